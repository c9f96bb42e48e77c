package app.ui.screen;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.device.AppBootstrap;
import app.formula.CellValue;
import app.host.AppHost;
import app.host.ViewResources;
import app.settings.AppSettings;
import app.sheet.SheetView;
import app.sheet2.PivotTable;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import standin.HttpDataSource;
import support.pager.widget.PagerView;

/** J16 pagers: a grid of the pager style shows its records a page each, as FormView draws it (ViewDispatcher, PagerController). */
@RunWith(RobolectricTestRunner.class)
public class GridPagerTest {

    @Test
    public void pagerGridShowsARecordAPageAndItsPageText() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FormView form = FormView.create(new ViewResources(activity), null, 480, 800);
        assertTrue(form.initLayout());
        AppHost.activity = activity;
        AppBootstrap.initialize(activity);
        AppSettings.switchSettingsFolder(AppHost.getAppDir(activity));
        // Start.mvf whose grid's options (after its script name) add style 64 (pager) and view type 1 (a page/total text)
        File view = new File(AppHost.getAppDir(activity), "View");
        String start = new String(Files.readAllBytes(new File(view, "Start.mvf").toPath()), ISO_8859_1);
        File screen = new File(view, "Pager.mvf");
        Files.write(screen.toPath(), start.replace("\1\0\1\0\5\0Start\7\0", "\43\0\1\0\5\0Start\100\0\1\0\7\0").getBytes(ISO_8859_1));
        AppSettings.writeIniValue(AppSettings.myFormPath, "Database", "DB1", "http,http://127.0.0.1:" + HttpDataSource.start() + "/sql.jsp");
        PivotTable.reset();
        try {
            assertTrue(form.openDocument(screen.getAbsolutePath()));
            activity.setContentView(form.view);
            ShadowLooper.idleMainLooper();
            form.layout(0, 0, 480, 800);
            form.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            SheetView grid = (SheetView) form.findControl("grdForm");
            PagerView pages = (PagerView) grid.painter.container.getChildAt(0);
            TextView text = (TextView) grid.painter.container.getChildAt(1);
            // the grid's select brings the three records of ITEMS: a page each (a page the rows of one record)
            assertTrue(form.handleCommand("grdForm.@Refresh", new CellValue(1), 0));
            ShadowLooper.idleMainLooper();
            assertEquals(3, pages.getAdapter().getCount());
            assertEquals(grid.templateRows.count(), grid.painter.visiblePages);
            assertEquals("1/3", text.getText().toString());
            pages.setCurrentItem(1);
            ShadowLooper.idleMainLooper();
            assertEquals("2/3", text.getText().toString());
            assertEquals(1, grid.anchorIndex);
        } finally {
            HttpDataSource.stop();
        }
    }
}
