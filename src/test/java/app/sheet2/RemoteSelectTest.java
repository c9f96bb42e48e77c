package app.sheet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.SqlFacade;
import app.device.AppBootstrap;
import app.device.Base64Util;
import app.file.FileManager;
import app.formula.CellValue;
import app.host.AppHost;
import app.settings.AppSettings;
import app.sheet.SheetView;
import app.ui.screen.FormView;
import app.ui.screen.HttpPoster;
import standin.FileServer;
import standin.HttpDataSource;
import standin.MinkServer;
import standin.SampleDb;

/**
 * On the Start screen that the host loads, the grid's select (its script's Select block) through the Mink
 * stand-in and the HTTP data source, run by a script's grdForm.Refresh(), fills the grid with SampleDb's ITEMS rows;
 * a statement through the Mink stand-in changes its database; encrypted results and a secure source's key are
 * decoded; a URL source's file lands in Work/; an insert through the HTTP data source adds its row.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSelectTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void tearDown() {
        HttpDataSource.stop();
        FileServer.stop();
    }

    /** The form host as LorsaNixActivity starts it, with DB1 pointing at the Mink stand-in's port. */
    private static FormView openForm() throws Exception {
        int minkPort = MinkServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppHost.activity = activity;
        AppBootstrap.initialize(activity);
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("home_file", activity.getString(com.zalmera.onehrdev.R.string.home_file));
        params.put("mink_url", "http://127.0.0.1:" + minkPort + "/mink"); // as LorsaNixActivity.getLayout passes it
        new AppHost(activity, params, 0);
        assertTrue(AppSettings.switchSettingsFolder(AppHost.getAppDir(activity)));
        PivotTable.reset();
        PivotTable.spec(1);
        PivotTable.sourceSpecs[1] = "server,http://127.0.0.1:" + minkPort + "/mink"; // the port this run got
        return FormView.getInstance();
    }

    @Test
    public void gridSelectsThroughMinkAndHttpFillTheGrid() throws Exception {
        FormView form = openForm();
        String http = "http,http://127.0.0.1:" + HttpDataSource.start() + "/sql.jsp";
        SheetView grid = (SheetView) form.findControl("grdForm");
        int firstRow = grid.firstRow, recordRows = grid.templateRows.count();
        File inf = new File(AppHost.activity.getFilesDir(), "Items.inf");
        Files.write(inf.toPath(), "[Items]\nOnClick = grdForm.Refresh()\n".getBytes(StandardCharsets.UTF_8));
        Script script = Script.loadScript(form, inf.getPath(), "Items");

        // the grid's select (Script.inf [Start] Select) on DB1, served by the HTTP data source and then by the Mink stand-in
        for (String source : new String[] { http, PivotTable.sourceSpecs[1] }) {
            PivotTable.sourceSpecs[1] = source;
            script.run(form, null, 32);
            assertEquals(source, 3, form.getValue("grdForm.@RecordCount").toInt());
            assertEquals(firstRow + 3 * recordRows, grid.rowList.count());
            assertTrue(form.handleCommand("grdForm.@Index", new CellValue(1), 0));
            assertEquals("Pear", grid.getOption("NAME").toText());
            assertEquals(5, grid.getOption("QTY").toInt());
        }
        // a script's "var name = select" keeps the rows as the array of that name
        Files.write(inf.toPath(), "[Fruit]\nOnLoad = var fruit = select NAME, QTY from ITEMS order by ID\n".getBytes(StandardCharsets.UTF_8));
        Script.loadScript(form, inf.getPath(), "Fruit").runBlock(39, false);
        assertEquals(3, form.getValue("fruit").toInt());
        assertEquals("Pear", ArrayValue.findArray(form, "fruit").fieldAt(1, "NAME").toText());
        PivotTable fromArray = form.createModel(PivotTable.ARRAYS);
        assertTrue(fromArray.writeText(form, "select NAME from fruit where QTY > 6", 0));
        assertEquals(2, fromArray.getRowCount());
        assertEquals("Plum", fromArray.getValue("NAME", 1).toText());

        // an option prefix is dropped before the statement goes to the server, and the statement still selects;
        // the last column's value ends at its line's end
        PivotTable.sourceSpecs[4] = http;
        for (String db : new String[] { "DB1", "DB4" }) {
            PivotTable prefixed = new PivotTable();
            assertTrue(db, prefixed.writeText(form, db + ": UTF8, select QTY, NAME from ITEMS where ID = 2", 0));
            assertEquals(db, "Pear", prefixed.getValue("NAME", 0).toText());
        }

        // the server's error is no result: the screen gets its text
        assertFalse(new PivotTable().writeText(form, "select NAME, NOPE from ITEMS", 0));
        assertTrue(SqlFacade.getQueryText(), SqlFacade.getQueryText().startsWith("[Error] -200"));
        assertFalse(new PivotTable().writeText(form, "DB4: select NAME, NOPE from ITEMS", 0));
    }

    @Test
    public void anUpdateThroughMinkChangesTheStandInsRow() throws Exception {
        FormView form = openForm();

        // an option prefix is dropped before the statement goes to the server
        assertTrue(form.createModel(1).writeText(form, "UTF8, update ITEMS set QTY = 12 where NAME = 'Apple'", 0));
        try (ResultSet rs = SampleDb.get().createStatement().executeQuery("select QTY from ITEMS where ID = 1")) {
            assertTrue(rs.next());
            assertEquals(12, rs.getInt(1));
        }

        // a failing statement is reported as failed (the server's answer is its error) and changes nothing
        assertFalse(form.createModel(1).writeText(form, "update ITEMS set QTY = 'many' where NAME = 'Apple'", 0));
        try (ResultSet rs = SampleDb.get().createStatement().executeQuery("select QTY from ITEMS where ID = 1")) {
            assertTrue(rs.next());
            assertEquals(12, rs.getInt(1));
        }

        // a text value for a column named thread is the column's value, not a background query's number
        SampleDb.get().createStatement().execute("alter table ITEMS add THREAD varchar(20)");
        try {
            assertTrue(form.createModel(1).writeText(form, "update ITEMS set THREAD = 'main', QTY = 11 where ID = 1", 0));
            try (ResultSet rs = SampleDb.get().createStatement().executeQuery("select THREAD, QTY from ITEMS where ID = 1")) {
                assertTrue(rs.next());
                assertEquals("main", rs.getString(1));
                assertEquals(11, rs.getInt(2));
            }
        } finally {
            SampleDb.get().createStatement().execute("alter table ITEMS drop column THREAD");
        }
    }

    @Test
    public void anInsertThroughTheHttpSourceAddsTheStandInsRow() throws Exception {
        FormView form = openForm();
        PivotTable.sourceSpecs[4] = "http,http://127.0.0.1:" + HttpDataSource.start() + "/sql.jsp";
        try {
            assertTrue(new PivotTable().writeText(form, "DB4: insert into ITEMS (ID, NAME, QTY) values (9, 'Kiwi', 2)", 0));
            assertFalse(SqlFacade.getQueryText().contains("Open URL failed"));
            PivotTable rows = new PivotTable();
            assertTrue(rows.writeText(form, "DB4: select NAME, QTY from ITEMS where ID = 9", 0));
            assertEquals("Kiwi", rows.getValue("NAME", 0).toText());
            assertEquals(2, rows.getValue("QTY", 0).toInt());
        } finally {
            SampleDb.get().createStatement().executeUpdate("delete from ITEMS where ID = 9");
        }
    }

    @Test
    public void encryptedResultsAndASecureSourcesKeyAreDecoded() throws Exception {
        FormView form = openForm();
        String mink = PivotTable.sourceSpecs[1];
        // the server encodes a value as the program's EncodedText does (RC4 with the default key, then Base64)
        String encoded = Base64Util.encodeBase64String(EncodedText.rc4Crypt("Quince".getBytes(StandardCharsets.UTF_8), null));
        PivotTable.sourceSpecs[2] = mink + ",encrypted";
        PivotTable result = new PivotTable();
        assertTrue(result.writeText(form, "DB2: select '" + encoded + "' as NAME from ITEMS where ID = 1", 0));
        assertEquals("Quince", result.getValue("NAME", 0).toText());

        PivotTable.sourceSpecs[3] = mink + ",secure";
        assertTrue(new PivotTable().writeText(form, "DB3: select NAME from ITEMS where ID = 2", 0));
        assertEquals(HttpDataSource.SERVER_KEY, HttpPoster.serverKey);
    }

    @Test
    public void aUrlSourcesFileLandsInWork() throws Exception {
        FormView form = openForm();
        File served = tmp.newFolder("served");
        Files.write(new File(served, "fruit.xml").toPath(), "<fruit><item NAME=\"Fig\" QTY=\"4\"/></fruit>".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(served, "page.html").toPath(), "<!DOCTYPE html>\n<html><body>Not here</body></html>".getBytes(StandardCharsets.UTF_8));
        PivotTable.sourceSpecs[5] = "url,http://127.0.0.1:" + FileServer.start(served);

        PivotTable result = new PivotTable();
        assertTrue(result.writeText(form, "DB5: 'fruit.xml'", 0));
        assertEquals("Fig", result.getValue("NAME", 0).toText());
        assertEquals(4, result.getValue("QTY", 0).toInt());
        assertTrue(new String(Files.readAllBytes(new File(FileManager.getWorkPath()).toPath()), StandardCharsets.UTF_8).startsWith("<fruit>"));

        // an HTML page is no result (its text is shown)
        assertFalse(new PivotTable().writeText(form, "DB5: 'page.html'", 0));
    }
}
