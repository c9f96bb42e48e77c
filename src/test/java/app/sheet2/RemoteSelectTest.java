package app.sheet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Hashtable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.device.AppBootstrap;
import app.host.AppHost;
import app.settings.AppSettings;
import app.ui.screen.FormView;
import standin.HttpDataSource;
import standin.MinkServer;

/** J20: selects through the Mink stand-in (DB1) and the HTTP data source (DB4) fill a result with SampleDb's rows. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSelectTest {
    @After
    public void tearDown() {
        HttpDataSource.stop();
    }

    @Test
    public void selectsThroughMinkAndHttpReturnTheSampleRows() throws Exception {
        int minkPort = MinkServer.start();
        HttpDataSource.start();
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
        PivotTable.sourceSpecs[1] = "server,http://127.0.0.1:" + minkPort + "/mink"; // the port this run got

        for (String sql : new String[] { "select NAME, QTY from ITEMS order by ID", "DB4: select NAME, QTY from ITEMS order by ID" }) {
            PivotTable result = new PivotTable();
            assertTrue(sql, result.writeText(form, sql, 0));
            assertEquals(3, result.getRowCount());
            assertEquals("Pear", result.getValue("NAME", 1).toText());
            assertEquals(7, result.getValue("QTY", 2).toInt());
        }
    }
}
