package app.sheet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.device.AppBootstrap;
import app.formula.CellValue;
import app.host.AppHost;
import app.settings.AppSettings;
import app.sheet.SheetView;
import app.ui.screen.FormView;
import standin.HttpDataSource;
import standin.MinkServer;

/**
 * J20: on the Start screen that the host loads, the grid's select through the Mink stand-in (DB1)
 * and through the HTTP data source (DB4), run by a script's grdForm.Refresh(), fills the grid with
 * SampleDb's ITEMS rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteSelectTest {
    @After
    public void tearDown() {
        HttpDataSource.stop();
    }

    @Test
    public void gridSelectsThroughMinkAndHttpFillTheGrid() throws Exception {
        int minkPort = MinkServer.start();
        int httpPort = HttpDataSource.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppHost.activity = activity;
        AppBootstrap.initialize(activity);
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("home_file", activity.getString(com.zalmera.onehrdev.R.string.home_file));
        params.put("mink_url", "http://127.0.0.1:" + minkPort + "/mink"); // as LorsaNixActivity.getLayout passes it
        new AppHost(activity, params, 0);
        FormView form = FormView.getInstance();
        assertTrue(AppSettings.switchSettingsFolder(AppHost.getAppDir(activity)));
        PivotTable.reset();
        PivotTable.spec(1);
        PivotTable.sourceSpecs[1] = "server,http://127.0.0.1:" + minkPort + "/mink"; // the ports this run got
        PivotTable.sourceSpecs[4] = "http,http://127.0.0.1:" + httpPort + "/sql.jsp";
        SheetView grid = (SheetView) form.findControl("grdForm");
        int firstRow = grid.firstRow, recordRows = grid.templateRows.count();
        File inf = new File(activity.getFilesDir(), "Items.inf");
        Files.write(inf.toPath(), "[Items]\nOnClick = grdForm.Refresh()\n".getBytes(StandardCharsets.UTF_8));
        Script script = Script.loadScript(form, inf.getPath(), "Items");

        for (String sql : new String[] { "select NAME, QTY from ITEMS order by ID", "DB4: select NAME, QTY from ITEMS order by ID" }) {
            grid.expression = sql; // the grid's select, as a screen file gives it
            script.run(form, null, 32);
            assertEquals(sql, 3, form.getValue("grdForm.@RecordCount").toInt());
            assertEquals(firstRow + 3 * recordRows, grid.rowList.count());
            assertTrue(form.handleCommand("grdForm.@Index", new CellValue(1), 0));
            assertEquals("Pear", grid.getOption("NAME").toText());
            assertEquals(5, grid.getOption("QTY").toInt());
        }
        assertEquals(4, grid.getModel().level);
    }
}
