/*
 * Shows a short toast from any thread, ignoring a null context.
 */
package cn.evtelix.support.jarvis;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 提示信息：在主线程显示
 */
public class Toast {

    public static void toastInfo(final Context context, final String msg) {
        if (context == null) return;
        // On the main thread the toast is shown at once; from any other thread it is posted to the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    android.widget.Toast.makeText(context, msg, android.widget.Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
