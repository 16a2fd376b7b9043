/*
 * Stand-in for the HUAWEI ID sign-in parameters: the scopes a sign-in asks for.
 */
package com.huawei.hms.support.hwid.request;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HuaweiIdAuthParams {
    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM_GAME =
            new HuaweiIdAuthParams(Collections.singleton("game"));

    final Set<String> mScopes;

    HuaweiIdAuthParams(Set<String> scopes) {
        mScopes = new HashSet<>(scopes);
    }
}
