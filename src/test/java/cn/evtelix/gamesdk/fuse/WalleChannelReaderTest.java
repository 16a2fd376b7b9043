/*
 * Checks that WalleChannelReader.getChannelInfoMap reads the key/value map kept in an APK Signing
 * Block, and returns null when the apk has none. useApk writes a small zip into the app's cache
 * directory, optionally splices a signing block in front of its central directory, and points the
 * application's sourceDir at the file. Each call replaces sourceDir, so the second half of the
 * test reads the plain zip.
 */
package cn.evtelix.gamesdk.fuse;

import android.content.Context;

import cn.evtelix.gamesdk.fuse.walle.WalleChannelReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class WalleChannelReaderTest {

    /**
     * Makes the app's own apk a small zip; with a channel, an APK Signing Block holding it (id
     * 0x71777777) sits before the central directory, after a pair of another id.
     */
    static void useApk(Context context, String channelJson) throws IOException {
        // The zip is built in memory first because the block has to go in the middle and the
        // central directory offset has to be patched before anything is written.
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        byte[] zip = zipBytes.toByteArray();
        File apk = File.createTempFile("base", ".apk", context.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(apk)) {
            if (channelJson == null) {
                out.write(zip);
            } else {
                ByteBuffer zipBuffer = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN);
                // No archive comment is set, so the end-of-central-directory record is the last 22
                // bytes, and offset 16 within it holds where the central directory starts.
                int eocd = zip.length - 22;
                int cdOffset = zipBuffer.getInt(eocd + 16);
                byte[] value = channelJson.getBytes(StandardCharsets.UTF_8);
                // Layout: 8-byte size, a pair of 8-byte length, id 0x7109871a and a 4-byte zero
                // value (16 bytes), the channel pair (8-byte length, 4-byte id, JSON), then the
                // size again and the 16-byte magic; the test's 32-byte JSON gives 8+16+8+4+32+24 =
                // 92.
                ByteBuffer block = ByteBuffer.allocate(8 + 16 + 8 + 4 + value.length + 24).order(ByteOrder.LITTLE_ENDIAN);
                // The size at both ends counts everything but the leading size field itself, so 92
                // - 8 = 84 for the test's JSON.
                long size = block.capacity() - 8;
                block.putLong(size).putLong(8).putInt(0x7109871a).putInt(0);
                block.putLong(4 + value.length).putInt(0x71777777).put(value);
                block.putLong(size).put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
                // zipBuffer wraps the same array, so this shift of the central directory offset by
                // the block's length lands in the bytes written below.
                zipBuffer.putInt(eocd + 16, cdOffset + block.capacity());
                // Order matters: entries, then the block ending right before the central
                // directory, then the central directory and the patched end record.
                out.write(zip, 0, cdOffset);
                out.write(block.array());
                out.write(zip, cdOffset, zip.length - cdOffset);
            }
        }
        // Pointing sourceDir at the temp file makes it the app's own apk for this Robolectric
        // application.
        context.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void readsTheChannelFromTheSigningBlock() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        useApk(context, "{\"HL_CID\":\"234\",\"HL_GID\":\"1001\"}");
        Map<String, String> channel = WalleChannelReader.getChannelInfoMap(context);
        assertEquals("234", channel.get("HL_CID"));
        assertEquals("1001", channel.get("HL_GID"));

        // Without a block the result is null, not an empty map.
        useApk(context, null);
        assertNull(WalleChannelReader.getChannelInfoMap(context));
    }
}
