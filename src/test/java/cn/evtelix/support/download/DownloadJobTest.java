/*
 * Runs DownloadJob against a local HTTP server in the JVM that serves a 300,000-byte file and
 * honours a start offset in the Range header. The tests cover a whole download, resuming from a
 * partial .tmp file, and a path the server does not serve, which gets a 404. download starts a
 * job, idles the main looper while it waits for a final state, and returns that state; these tests
 * expect 4 for a finished download and 5 for a failure.
 */
package cn.evtelix.support.download;

import android.content.Context;
import android.os.Looper;

import cn.evtelix.support.SDCardUtils;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobTest {

    private final byte[] apk = new byte[300_000];
    private HttpServer server;
    /**
     * Every Range header seen is appended, with "null" for requests without one; volatile because
     * the server's threads write it and the test thread reads it.
     */
    private volatile String ranges = "";

    @Before
    public void serve() throws Exception {
        Arrays.fill(apk, (byte) 7);
        // A different last byte makes a truncated or shifted file fail the byte-for-byte
        // comparisons.
        apk[apk.length - 1] = 9;
        // Port 0 takes any free port; download reads the real one from getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", ex -> {
            String range = ex.getRequestHeaders().getFirst("Range");
            // Only the digits are kept, so "bytes=1000-" becomes 1000; only an open-ended range
            // from a start offset is handled.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            ranges += range;
            // A range request gets 206 with the remaining length, otherwise 200 with the full
            // length; for bytes=1000- that is 299,000 bytes.
            ex.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(apk, from, apk.length - from);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private int download(String path, File file) {
        Context ctx = RuntimeEnvironment.getApplication();
        final AtomicInteger state = new AtomicInteger();
        DownloadJob job = new DownloadJob(ctx, "http://127.0.0.1:" + server.getAddress().getPort() + path, file, 1);
        job.setDownloadJobListener(new DownloadJobListener() {
            @Override
            public void onDownloadStateChanged(DownloadJob job, int s) {
                // Only states 4 and up are kept, so the loop below keeps waiting through the
                // earlier ones.
                if (s >= 4) state.set(s);
            }

            @Override
            public void onDownloading(DownloadJob job, long speed) {
            }
        });
        job.start();
        // Waits about 10 s at most, idling the main looper each round so callbacks posted there
        // are delivered.
        for (int i = 0; i < 100 && state.get() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (state.get() == 4) assertEquals(100, job.getProgress());
        return state.get();
    }

    @Test
    public void downloadsWholeFile() throws Exception {
        File file = new File(SDCardUtils.getPrivatePath(RuntimeEnvironment.getApplication(), "apks"), "game_.apk");
        assertEquals(4, download("/game.apk", file));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertTrue(SDCardUtils.isApkFileExists(file));
        // Removing the "null" markers leaves nothing, so no request carried a Range header.
        assertEquals("", ranges.replace("null", ""));
    }

    @Test
    public void goesOnFromWrittenBytes() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "part.apk");
        // The 1000 bytes already in the .tmp file make the job ask for bytes=1000-, and the
        // finished file must still match the whole source.
        try (FileOutputStream out = new FileOutputStream(file.getPath() + ".tmp")) {
            out.write(apk, 0, 1000);
        }
        assertEquals(4, download("/game.apk", file));
        assertEquals("bytes=1000-", ranges);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void failureLeavesNoFile() {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing.apk");
        assertEquals(5, download("/missing.apk", file));
        assertFalse(SDCardUtils.isApkFileExists(file));
    }
}
