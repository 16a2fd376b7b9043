/*
 * Turns a failure from an HMS IAP call into a toast for the user and a status code for the caller.
 * Only an ApiException carries a code; anything else is logged and gives 0 with no toast.
 */
package cn.evtelix.gamesdk.impl.common;

import android.app.Activity;

import com.huawei.hms.common.ApiException;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.jarvis.Toast;

/**
 * 华为 IAP 异常处理：提示并返回异常携带的错误码
 */
public class ExceptionHandle {

    /**
     * Status codes the IAP service reports in an ApiException. Each named one gets its own toast
     * text, and any other code gets a generic message that includes the code.
     */
    public static final int ORDER_STATE_CANCEL = 60000;
    public static final int ORDER_HWID_NOT_LOGIN = 60050;
    public static final int ORDER_PRODUCT_OWNED = 60051;
    public static final int ORDER_PRODUCT_NOT_OWNED = 60052;
    public static final int ORDER_ACCOUNT_AREA_NOT_SUPPORTED = 60054;

    /**
     * The IAP error code the exception carries, after a toast; 0 when it carries none.
     */
    public static int handle(Activity activity, Exception e) {
        if (!(e instanceof ApiException)) {
            Logger.e("IAP exception : " + e);
            return 0;
        }
        int code = ((ApiException) e).getStatusCode();
        Logger.e("IAP returnCode : " + code);
        // Every branch returns the same code it toasted. For example, a user who backs out of
        // payment yields 60000, sees the cancel toast, and 60000 is returned.
        switch (code) {
            case ORDER_STATE_CANCEL:
                Toast.toastInfo(activity, "用户取消");
                break;
            case ORDER_HWID_NOT_LOGIN:
                Toast.toastInfo(activity, "请先登录华为帐号");
                break;
            case ORDER_PRODUCT_OWNED:
                Toast.toastInfo(activity, "商品已拥有");
                break;
            case ORDER_PRODUCT_NOT_OWNED:
                Toast.toastInfo(activity, "商品未拥有");
                break;
            case ORDER_ACCOUNT_AREA_NOT_SUPPORTED:
                Toast.toastInfo(activity, "当前国家或地区不支持华为支付");
                break;
            default:
                Toast.toastInfo(activity, "华为支付失败，错误码：" + code);
                break;
        }
        return code;
    }
}
