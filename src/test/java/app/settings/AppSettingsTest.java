/*
 * Robolectric tests of the settings layer. A settings folder is switched to and its ini and define
 * files are read, screens are synced from a local file server, a changed start script runs at app
 * launch, a second folder is swapped in, and an encrypted ini is saved back. setUp serves a
 * temporary folder holding two screens, bootstraps the app on a fresh activity and switches to its
 * home folder, so every test starts from the unzipped basic settings. Tests push a server file's
 * modification time into the future to make it count as changed.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.device.AppBootstrap;
import app.formula.TextUtil;
import app.host.AppHost;
import app.sheet2.PivotTable;
import app.ui.screen.FormView;
import app.util.TextUtils2;
import com.zalmera.onehrdev.LorsaNixActivity;
import standin.FileServer;
import standin.MinkServer;

/** Settings from the unzipped basic.zip, sync of screens from the file server. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File server;
    private String home;

    @Before
    public void setUp() throws Exception {
        server = tmp.newFolder("server");
        new File(server, "View").mkdirs();
        write(new File(server, "View/A.mvf"), "screen A v1");
        write(new File(server, "View/B.mvf"), "screen B v1");
        FileServer.start(server);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppHost.activity = activity;
        AppBootstrap.initialize(activity);
        home = AppHost.getAppDir(activity);
        // Both homes are cleared first, so the later asserts show that switchSettingsFolder filled
        // them in.
        AppSettings.localHome = "";
        AppSettings.remoteHome = "";
        assertTrue(AppSettings.switchSettingsFolder(home));
    }

    @After
    public void tearDown() {
        FileServer.stop();
        AppHost.themeId = -1; // LorsaNixActivity's theme stays with the host class; the other tests' forms have none
    }

    @Test
    public void readsItsSettingsFromTheUnzippedBasicZip() {
        assertEquals(home, AppSettings.localHome);
        // The remote home points at the file server started in setUp, while the upload URL on
        // another port is read back as plain text.
        assertEquals("http://127.0.0.1:18082", AppSettings.remoteHome);
        assertEquals(home + "/Work", AppSettings.workDir);
        assertEquals("http://127.0.0.1:18081/mink", AppSettings.readControlText("UploadURL"));
        assertEquals("cmd", AppSettings.readIniSetting("HTTPKEY", "cmd", "none"));
        assertEquals("~Menu", AppSettings.readDefineFileValue("Default", "~Menu"));
        // a number setting: the file's value, its default when the key is missing
        assertEquals(1, app.draw.canvas.FileInfo2.readConfigValue("Control", "LoadMode", "7", null, 0, home + "/Data/MyForm.inf"));
        assertEquals(7, app.draw.canvas.FileInfo2.readConfigValue("Control", "NoSuchKey", "7", null, 0, home + "/Data/MyForm.inf"));
    }

    @Test
    public void syncFetchesAChangedScreenKeepsAnUnchangedOneAndReportsAMissingOne() throws Exception {
        // The first sync of each screen fetches it from the server and returns its local path.
        String a = AppSettings.syncFile("View", "A.mvf");
        String b = AppSettings.syncFile("View", "B.mvf");
        assertEquals("screen A v1", read(new File(a)));
        assertEquals("screen B v1", read(new File(b)));

        // A changes on the server; the local B is marked (same size) to show it is not fetched again
        write(new File(server, "View/A.mvf"), "screen A, version 2");
        // Setting the time a minute ahead makes the server copy newer than the local one.
        new File(server, "View/A.mvf").setLastModified(System.currentTimeMillis() + 60000);
        write(new File(b), "screen B xx");
        AppSettings.checkDataFiles();

        assertEquals("screen A, version 2", read(new File(AppSettings.syncFile("View", "A.mvf"))));
        // The local text survives both checkDataFiles and a second sync.
        assertEquals("screen B xx", read(new File(AppSettings.syncFile("View", "B.mvf"))));
        // A screen missing on the server syncs to an empty path and leaves no local file behind.
        assertEquals("", AppSettings.syncFile("View", "C.mvf"));
        assertFalse(new File(home, "View/C.mvf").exists());
    }

    @Test
    public void aChangedScriptBlockOnTheServerRunsOnTheHostsStartScreenAfterTheSyncWithItsProgressShown() throws Exception {
        FileUtils.copyDirectory(new File("src/main/basic"), server);
        File script = new File(server, "Data/Script.inf");
        write(script, read(script).replace("\"Welcome\"", "\"Welcome back\""));
        script.setLastModified(System.currentTimeMillis() + 60000);
        MinkServer.start();
        AppSettings.localHome = ""; // the app starts afresh

        // Setting up the launcher activity runs the whole start: the sync with its progress shown,
        // then the start screen and its script.
        Robolectric.buildActivity(LorsaNixActivity.class).setup();

        // The label shows the server's changed text, which means the new script ran after the
        // sync.
        assertEquals("Welcome back", FormView.currentForm.getValue("lblTitle.@Text").toText());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(FileUtils.listFiles(server, null, true).size() - 1, progress.getMax()); // each file but Work/Client.inf
        // The progress bar ended full and was then closed.
        assertEquals(progress.getMax(), progress.getProgress());
        assertFalse(progress.isShowing());
    }

    @Test
    public void aSecondFolderOpenedAfterTheFirstGivesItsOwnStringsAndDatabases() throws Exception {
        // Before the switch, this string id gives the basic folder's text.
        assertEquals("Row", TextUtil.getText(5264 + 1024));
        File second = tmp.newFolder("second");
        new File(second, "Data").mkdirs();
        // A minimal second folder with its own language, one SQLite database and one replaced
        // string.
        write(new File(second, "Data/MyForm.inf"), "[Control]\nLanguage=English\n[Database]\nDB1=sqlite,second.sqlit\n");
        write(new File(second, "Data/StrEng.inf"), "[String]\n5264=Line\n");

        assertTrue(AppSettings.switchSettingsFolder(second.getPath()));
        assertEquals("Line", TextUtil.getText(5264 + 1024));
        // Database source 1 now comes from the second folder's DB1 line.
        assertEquals(PivotTable.TYPE_SQLITE, PivotTable.getSourceType(1));
    }

    @Test
    public void anEncryptedSettingsFileIsSavedBackEncryptedWithTheChangedValue() throws Exception {
        File inf = new File(home, "Data/Secret.inf");
        byte[] text = "[Main]\r\nKey=one\r\n".getBytes(StandardCharsets.UTF_8);
        // Encrypts the text in place with RC4 and the key string the ini reader is expected to
        // use. RC4 is symmetric, so the same transform both encrypts and decrypts.
        TextUtils2.rc4Transform(text, text.length, "MyBuilderEncoding.inf");
        // The header bytes are written first, then the encrypted text is appended because of the
        // true argument.
        FileUtils.writeByteArrayToFile(inf, new byte[] {4, 0, 'D', 'E', 0, 0, 0});
        FileUtils.writeByteArrayToFile(inf, text, true);
        IniFile ini = new IniFile();
        assertTrue(ini.load(inf.getPath()));
        ini.setValue("Main", "Key", "two");
        assertTrue(ini.save());

        IniFile again = new IniFile();
        assertTrue(again.load(inf.getPath()));
        // The saved file is still recognized as encrypted and yields the new value.
        assertTrue(again.isEncrypted());
        assertEquals("two", again.findSection("Main").get("Key"));
    }

    private static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
