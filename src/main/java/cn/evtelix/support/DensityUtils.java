/*
 * Reports the display's full pixel size as text.
 */
package cn.evtelix.support;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕工具
 */
public class DensityUtils {

    /**
     * 全屏分辨率，格式 宽x高
     */
    public static String getResolutionByFullScreen(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics counts system bars too, so a 1080 by 2340 panel gives 1080x2340.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
