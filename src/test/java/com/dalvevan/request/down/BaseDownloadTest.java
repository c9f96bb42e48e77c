/*
 * Downloads a 5000-byte file served by FileServer through BaseDownload, then checks where it lands
 * and which thread delivers progress to the listener. The listener records each progress value
 * tagged with its thread and stores the final path or an empty string on failure. The test polls,
 * idling the main looper, until one of the two is set.
 */
package com.dalvevan.request.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.FileServer;

/** A download lands under the app's folder and reports its progress where a listener may update views. */
@RunWith(RobolectricTestRunner.class)
public class BaseDownloadTest {
    /**
     * TemporaryFolder provides the served folder and deletes it after the test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        // Stopping the server after each test frees it for the next start.
        FileServer.stop();
    }

    @Test
    public void progressReachesTheListenerOnTheUiThread() throws Exception {
        File served = tmp.newFolder("served");
        Files.write(new File(served, "a.bin").toPath(), new byte[5000]);
        int port = FileServer.start(served);
        Context context = ApplicationProvider.getApplicationContext();
        // A thread-safe list, because progress could arrive on a background thread; the checks
        // below would catch that.
        List<String> progress = new CopyOnWriteArrayList<>();
        // null means still running, "" means the download failed, and any other value is the saved
        // path.
        String[] landed = {null};

        new BaseDownload(context, new BaseDownload.DownloadListener() {
            @Override public void onLoadingComplete(String filePath, Object object) { landed[0] = filePath; }
            @Override public void onLoadingFailed() { landed[0] = ""; }
            @Override public void onProgressUpdating(String[] values) {
                // Tags each value with the thread it arrived on, so one background call shows up
                // in the assertion.
                progress.add((Looper.myLooper() == Looper.getMainLooper() ? "ui " : "background ") + values[0]);
            }
        }).execute("http://127.0.0.1:" + port + "/a.bin", "down", "a.bin");
        // Up to 100 rounds of 50 ms, idling the main looper so the callbacks posted to it can run.
        for (int i = 0; i < 100 && landed[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(new File(context.getFilesDir(), "down/a.bin").getPath(), landed[0]);
        assertFalse(progress.toString(), progress.toString().contains("background"));
        // The last progress value must be 100, delivered on the UI thread.
        assertEquals("ui 100", progress.get(progress.size() - 1));
    }
}
