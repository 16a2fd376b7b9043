/*
 * Renders an activity's window decor view into a bitmap and writes it as a PNG to the app's
 * pictures directory, showing a toast on success. It returns the written file, or null when the
 * view has no size yet or writing fails.
 */
package cn.evtelix.core.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import cn.evtelix.gamesdk.base.utils.Logger;
import cn.evtelix.support.jarvis.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 把界面保存为 PNG 图片（应用的图片目录）
 */
public class ScreenshotUtil {

    public static File saveScreenshotFromActivity(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Before the first layout the size is 0, and createBitmap throws for a zero width or
        // height.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            Logger.e("截图失败：界面还没有大小");
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead.
        if (dir == null) {
            dir = new File(activity.getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        dir.mkdirs();
        File file = new File(dir, "evtelix_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            Toast.toastInfo(activity, "账号信息截图已保存");
            return file;
        } catch (Exception e) {
            Logger.e("截图保存失败 : " + e);
            return null;
        } finally {
            // Runs whether writing worked or failed, releasing the bitmap's pixel memory in both
            // cases.
            bitmap.recycle();
        }
    }
}
