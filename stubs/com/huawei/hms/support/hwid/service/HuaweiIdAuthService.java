/*
 * Stand-in for the HUAWEI ID sign-in service (see HuaweiIdAuthManager).
 */
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public interface HuaweiIdAuthService {
    Task<AuthHuaweiId> silentSignIn();

    Intent getSignInIntent();
}
