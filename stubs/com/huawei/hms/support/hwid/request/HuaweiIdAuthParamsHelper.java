/*
 * Stand-in for the HUAWEI ID sign-in parameters builder: the parameters it starts from.
 */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {
    private final HuaweiIdAuthParams mBase;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams base) {
        mBase = base;
    }

    public HuaweiIdAuthParams createParams() {
        return mBase;
    }
}
