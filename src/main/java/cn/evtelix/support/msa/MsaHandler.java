/*
 * Fetches the device OAID through the MSA SDK and reports it to a MsaInitCallback.
 */
package cn.evtelix.support.msa;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

/**
 * 通过移动安全联盟 MSA SDK 获取 OAID
 */
public class MsaHandler {

    /**
     * Created lazily by getInstance under the class lock.
     */
    private static MsaHandler instance;

    public static synchronized MsaHandler getInstance() {
        if (instance == null) {
            instance = new MsaHandler();
        }
        return instance;
    }

    public void init(Context context, final MsaInitCallback callback) {
        try {
            // A failure here is printed, and InitSdk is still tried.
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                // Without support or a supplier the callback gets code -1.
                if (!isSupport || idSupplier == null) {
                    callback.error(-1, "不支持获取OAID");
                    return;
                }
                callback.success(idSupplier.getOAID());
            }
        });
        // A non-zero code from InitSdk is reported to the callback with that code.
        if (code != 0) {
            callback.error(code, "MSA 初始化失败");
        }
    }
}
