/*
 * Holds the signed-in Huawei account in one process-wide instance, created when the class loads.
 */
package cn.evtelix.gamesdk.impl.sdk.entity;

import com.huawei.hms.support.hwid.result.AuthHuaweiId;

/**
 * 华为帐号登录信息：当前登录的 AuthHuaweiId
 */
public class SignInCenter {

    private static final SignInCenter INSTANCE = new SignInCenter();

    /**
     * Null until updateAuthHuaweiId is first called; each call replaces the stored account.
     */
    private AuthHuaweiId mAuthHuaweiId;

    public static SignInCenter get() {
        return INSTANCE;
    }

    public void updateAuthHuaweiId(AuthHuaweiId authHuaweiId) {
        mAuthHuaweiId = authHuaweiId;
    }
}
