/*
 * Stand-in for the HUAWEI ID sign-in parameters. The sign-in stand-in asks for no scopes, so the
 * parameters hold nothing.
 */
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME = new HuaweiIdAuthParams();
}
