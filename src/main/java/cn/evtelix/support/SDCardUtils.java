/*
 * Resolves directories under the app's private files folder and measures free space there.
 */
package cn.evtelix.support;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * 存储工具
 */
public class SDCardUtils {

    /**
     * 应用私有目录下的子目录（files/dir）
     */
    public static String getPrivatePath(Context context, String dir) {
        return new File(context.getFilesDir(), dir).getAbsolutePath();
    }

    /**
     * 私有目录所在分区的可用空间（字节）
     */
    public static long getFreeSpace(Context context, String dir) {
        File file = new File(getPrivatePath(context, dir));
        // StatFs needs an existing path, so the loop climbs to the nearest existing parent; the
        // result is 0 when none exists.
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? 0 : new StatFs(file.getPath()).getAvailableBytes();
    }

    /**
     * 下载完成的 apk 是否存在（下载中的文件用临时文件名，完成后才改名）
     */
    public static boolean isApkFileExists(File file) {
        // A zero-length file counts as absent.
        return file != null && file.isFile() && file.length() > 0;
    }
}
