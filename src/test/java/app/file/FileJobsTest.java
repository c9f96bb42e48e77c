/*
 * Robolectric tests for file work driven from scripts. They cover copy, rename and delete commands
 * on temporary files, reading stored items and lists, an HTTP download from a local file server,
 * and an upload to a local mink server. File commands report failure through their boolean result
 * and SqlFacade's status message, which the tests read right after each call. The file server is
 * stopped after each test so that the next test can start it again.
 */
package app.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.api.SqlFacade;
import app.formula.StringList;
import app.net.download.Downloader;
import app.net.download.FileResult;
import app.device.AppBootstrap;
import app.host.AppHost;
import app.settings.AppSettings;
import app.ui.screen.FormView;
import app.ui.screen.HttpPoster;
import java.util.Hashtable;
import org.robolectric.Robolectric;
import standin.FileServer;
import standin.MinkServer;

/** The file commands of scripts act on real files; a download reports progress and lands. */
@RunWith(RobolectricTestRunner.class)
public class FileJobsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        FileServer.stop();
    }

    /**
     * Builds the argument list a file command takes: each path is wrapped in double quotes, in the
     * given order, with the source first and then the target.
     */
    private static StringList args(File... files) {
        StringList list = new StringList();
        for (File f : files) list.addAndGetIndex("\"" + f.getPath() + "\"");
        return list;
    }

    @Test
    public void copyRenameAndDeleteActOnRealFiles() throws Exception {
        File a = tmp.newFile("a.txt");
        Files.write(a.toPath(), "data".getBytes(StandardCharsets.UTF_8));
        // b sits in a subfolder that does not exist yet, and the copy must still leave readable
        // content there.
        File b = new File(tmp.getRoot(), "sub/b.txt");
        File c = new File(tmp.getRoot(), "c.txt");

        assertTrue(FileManager.runFileCommand(null, 254, args(a, b)));
        assertEquals("data", new String(Files.readAllBytes(b.toPath()), StandardCharsets.UTF_8));
        // The second command moves b to c and the third removes c; the assertions check both ends
        // of each step.
        assertTrue(FileManager.runFileCommand(null, 242, args(b, c)));
        assertFalse(b.exists());
        assertTrue(c.exists());
        assertTrue(FileManager.runFileCommand(null, 241, args(c)));
        assertFalse(c.exists());

        // Removing c a second time fails and leaves the status message FILE NOT FOUND.
        assertFalse(FileManager.runFileCommand(null, 241, args(c)));
        assertEquals("FILE NOT FOUND", SqlFacade.getStatusMessage());
    }

    @Test
    public void downloadReportsProgressAndLandsTheFile() throws Exception {
        File served = tmp.newFolder("served");
        byte[] body = new byte[5000];
        // Byte values cycle through 0 to 255, so a shifted or truncated copy will not compare
        // equal.
        for (int i = 0; i < body.length; i++) body[i] = (byte) i;
        Files.write(new File(served, "big.bin").toPath(), body);
        FileServer.start(served);
        File target = new File(tmp.getRoot(), "big.bin");
        long[] progress = {0, 0};
        FileResult[] result = {null};

        Downloader downloader = new Downloader();
        downloader.setProgressListener((value, length) -> { progress[0] = value; progress[1] = length; });
        downloader.setResultListener(r -> result[0] = r);
        downloader.download("http://127.0.0.1:18082/big.bin", target.getPath(), null);
        // Polls for up to about five seconds (100 rounds of 50 ms), idling the main looper each
        // round so that listener calls queued there are delivered.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(result[0]);
        assertEquals(target, result[0].file);
        // The last progress report should cover the whole 5000-byte body, both as the count read
        // and as the total length.
        assertEquals(5000L, progress[0]);
        assertEquals(5000L, progress[1]);
        assertTrue(java.util.Arrays.equals(body, Files.readAllBytes(target.toPath())));
    }

    @Test
    public void anUploadReachesTheServer() throws Exception {
        int port = MinkServer.start();
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The activity, bootstrap, host instance and settings folder are set up in this order
        // before the upload uses FormView.getInstance.
        AppHost.activity = activity;
        AppBootstrap.initialize(activity);
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("home_file", activity.getString(com.zalmera.onehrdev.R.string.home_file));
        params.put("mink_url", "http://127.0.0.1:" + port + "/mink"); // as LorsaNixActivity passes it
        new AppHost(activity, params, 0);
        AppSettings.switchSettingsFolder(AppHost.getAppDir(activity));
        File file = tmp.newFile("report.txt");
        Files.write(file.toPath(), "line 1\nline 2".getBytes(StandardCharsets.UTF_8));

        assertTrue(HttpPoster.uploadFile(FormView.getInstance(), file.getPath(), "up/report.txt",
                "http://127.0.0.1:" + port + "/mink", true, false, false, false));
        // The mink server keeps the uploaded body under the remote name that was passed to
        // uploadFile.
        assertEquals("line 1\nline 2", MinkServer.uploaded("up/report.txt"));
    }

    /** A gauge's stored item with a 0x400 string keeps its HTML (0x1000) after it. */
    @Test
    public void aStoredItemReadsItsHtmlAfterItsOtherString() throws Exception {
        File f = tmp.newFile("item.bin");
        Files.write(f.toPath(), "\0\24\0\0\1\0\1\0x\1\0\4\0<b/>\1\0\0\0".getBytes(StandardCharsets.ISO_8859_1));
        model.data.Item item = new model.data.Item();
        // Reads the record back through the app's binary reader; only the trailing HTML string is
        // checked.
        item.read(new app.formula.BinaryReader(f));
        assertEquals("<b/>", item.extra);
    }

    /** A stored list (a pivot table's calculated items) is one record whose items a form feed separates. */
    @Test
    public void aStoredListKeepsEveryItem() throws Exception {
        File f = tmp.newFile("list.bin");
        Files.write(f.toPath(), "\1\0\7\0a=1\fb=2".getBytes(StandardCharsets.ISO_8859_1));
        StringList items = new StringList();
        FileManager.readLines(new app.formula.BinaryReader(f), items);
        // Both items come out of the single record, and the second one is intact.
        assertEquals(2, items.count());
        assertEquals("b=2", items.getItem(1));
    }

    /** A rename that cannot be done (into a folder that is not there) reports its failure. */
    @Test
    public void aFailedRenameSaysSo() throws Exception {
        File a = tmp.newFile("r.txt");
        // The target's folder does not exist, so the rename returns false and sets RENAME FAILED.
        assertFalse(FileManager.runFileCommand(null, 242, args(a, new File(tmp.getRoot(), "none/r.txt"))));
        assertEquals("RENAME FAILED", SqlFacade.getStatusMessage());
    }
}
