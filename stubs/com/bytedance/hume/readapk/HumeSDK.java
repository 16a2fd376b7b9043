/*
 * Stand-in for ByteDance's Hume channel reader: the channel written into the app's own apk, here
 * read as the apk's zip comment (the end of central directory record's comment); "" when the apk
 * has none or can't be read.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public class HumeSDK {
    private static final int EOCD_SIZE = 22;

    public static String getChannel(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getPackageCodePath(), "r")) {
            long length = apk.length();
            int tail = (int) Math.min(length, EOCD_SIZE + 0xFFFF);
            byte[] buffer = new byte[tail];
            apk.seek(length - tail);
            apk.readFully(buffer);
            // The record starts with PK\5\6; its comment length (little endian) is at offset 20.
            for (int i = tail - EOCD_SIZE; i >= 0; i--) {
                if (buffer[i] == 0x50 && buffer[i + 1] == 0x4b && buffer[i + 2] == 5 && buffer[i + 3] == 6) {
                    int commentLength = (buffer[i + 20] & 0xff) | (buffer[i + 21] & 0xff) << 8;
                    if (i + EOCD_SIZE + commentLength == tail) {
                        return new String(buffer, i + EOCD_SIZE, commentLength, StandardCharsets.UTF_8).trim();
                    }
                }
            }
        } catch (Exception e) {
            android.util.Log.w("HumeSDK", "no channel: " + e);
        }
        return "";
    }
}
