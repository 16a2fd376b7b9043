/*
 * Stand-in for HUAWEI ID sign-in. There is no HUAWEI account on the device: the account is one this
 * stand-in makes for the app (its label, random ids and token) and keeps in the app's
 * SharedPreferences once the user signs in. Silent sign-in fails until then (status 2001, not
 * signed in); the sign-in Intent stands for the sign-in screen: it carries the screen's answer
 * under HUAWEIID_SIGNIN_RESULT, and reading that answer (HuaweiIdAuthResult) signs the account in.
 */
package com.huawei.hms.support.hwid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class HuaweiIdAuthManager {
    public static final int SIGN_IN_REQUIRED = 2001;
    private static Context sContext;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("hms_standin_account", Context.MODE_PRIVATE);
    }

    /** The account signed in on this app, or null. */
    public static AuthHuaweiId getAuthResult(Context context) {
        try {
            String json = prefs(context).getString("account", null);
            return json == null ? null : new AuthHuaweiId(new JSONObject(json));
        } catch (Exception e) {
            return null;
        }
    }

    /** The sign-in screen's answer was read: its account is the one signed in from now on. */
    public static void signIn(AuthHuaweiId account) throws JSONException {
        prefs(sContext).edit().putString("account", account.toJson().toString()).apply();
    }

    public static HuaweiIdAuthService getService(final Activity activity, HuaweiIdAuthParams params) {
        sContext = activity.getApplicationContext();
        return new HuaweiIdAuthService() {
            @Override
            public Task<AuthHuaweiId> silentSignIn() {
                AuthHuaweiId account = getAuthResult(activity);
                if (account == null) {
                    return Task.fromException(new ApiException(new Status(SIGN_IN_REQUIRED, "sign in required", null)));
                }
                return Task.fromResult(account);
            }

            @Override
            public Intent getSignInIntent() {
                Intent intent = new Intent("com.huawei.hms.account.signIn");
                try {
                    AuthHuaweiId account = getAuthResult(activity);
                    if (account == null) {
                        CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
                        JSONObject json = new JSONObject()
                                .put("displayName", label + "玩家")
                                .put("openId", UUID.randomUUID().toString().replace("-", ""))
                                .put("unionId", UUID.randomUUID().toString().replace("-", ""))
                                .put("accessToken", UUID.randomUUID().toString());
                        account = new AuthHuaweiId(json);
                    }
                    JSONObject result = new JSONObject()
                            .put("status", new JSONObject().put("statusCode", 0).put("statusMessage", "success"))
                            .put("huaweiId", account.toJson());
                    intent.putExtra("HUAWEIID_SIGNIN_RESULT", result.toString());
                } catch (Exception e) {
                    android.util.Log.e("HuaweiIdAuthManager", "sign in failed", e);
                }
                return intent;
            }
        };
    }
}
