package cn.evtelix.gamesdk.fuse.walle;

import android.content.Context;

import cn.evtelix.gamesdk.base.utils.Logger;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 渠道信息读取: the channel map that packing wrote into the APK Signing Block of the app's own apk,
 * as a JSON object of strings under the id 0x71777777.
 */
public class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final int EOCD_MIN_SIZE = 22;
    private static final String APK_SIG_BLOCK_MAGIC = "APK Sig Block 42";

    /**
     * @return the channel map, or null when the apk has no signing block or no channel in it
     */
    public static Map<String, String> getChannelInfoMap(Context context) {
        try {
            String json = readChannelJson(new File(context.getApplicationInfo().sourceDir));
            if (json == null) {
                return null;
            }
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, jsonObject.getString(key));
            }
            return map;
        } catch (Exception e) {
            Logger.e("read channel fail : " + e);
            return null;
        }
    }

    private static String readChannelJson(File apk) throws Exception {
        if (!apk.isFile()) {
            return null;
        }
        try (RandomAccessFile file = new RandomAccessFile(apk, "r")) {
            long cdOffset = findCentralDirOffset(file);
            if (cdOffset < 32) {
                return null;
            }
            // block footer: size of block (uint64), magic (16 bytes)
            ByteBuffer footer = read(file, cdOffset - 24, 24);
            long blockSize = footer.getLong(0);
            byte[] magic = new byte[16];
            footer.position(8);
            footer.get(magic);
            if (!APK_SIG_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))
                    || blockSize < 24 || blockSize > cdOffset - 8) {
                return null;
            }
            long blockStart = cdOffset - blockSize - 8;
            if (read(file, blockStart, 8).getLong(0) != blockSize) {
                return null;
            }
            // id-value pairs, each prefixed with its length (uint64)
            ByteBuffer pairs = read(file, blockStart + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int id = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (id == CHANNEL_BLOCK_ID) {
                    return new String(value, StandardCharsets.UTF_8);
                }
            }
            return null;
        }
    }

    /**
     * Finds the End of Central Directory record (it ends the file, after a comment of at most
     * 65535 bytes) and returns the central directory's offset, or -1.
     */
    private static long findCentralDirOffset(RandomAccessFile file) throws Exception {
        long fileSize = file.length();
        if (fileSize < EOCD_MIN_SIZE) {
            return -1;
        }
        int tailSize = (int) Math.min(fileSize, EOCD_MIN_SIZE + 0xFFFF);
        ByteBuffer tail = read(file, fileSize - tailSize, tailSize);
        for (int pos = tailSize - EOCD_MIN_SIZE; pos >= 0; pos--) {
            if (tail.getInt(pos) == EOCD_SIGNATURE
                    && (tail.getShort(pos + 20) & 0xFFFF) == tailSize - EOCD_MIN_SIZE - pos) {
                return tail.getInt(pos + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile file, long offset, int size) throws Exception {
        byte[] bytes = new byte[size];
        file.seek(offset);
        file.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
