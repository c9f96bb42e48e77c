package app.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import app.device.AppBootstrap;
import app.drawing.Point2;
import app.formula.CellValue;
import app.host.AppHost;
import app.host.ViewResources;
import app.settings.AppSettings;
import app.ui.screen.FormView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** J16: a calendar sheet (element type 58) on a screen opened as the host opens one. */
@RunWith(RobolectricTestRunner.class)
public class SheetView2Test {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aCalendarSheetLoadsDrawsItsMonthAndKeepsAnEntry() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FormView form = FormView.create(new ViewResources(activity), null, 480, 800);
        assertTrue(form.initLayout());
        AppHost.activity = activity;
        AppBootstrap.initialize(activity);
        AppSettings.switchSettingsFolder(AppHost.getAppDir(activity));
        // Start.mvf's month calendar (type 56) as a calendar sheet: type 58, whose record ends after the element's own part.
        File start = new File(AppHost.getAppDir(activity), "View/Start.mvf");
        byte[] b = Files.readAllBytes(start.toPath());
        int at = new String(b, StandardCharsets.ISO_8859_1).indexOf("calMonth");
        b[at - 24] = 58;
        byte[] sheet = new byte[b.length - 6];
        System.arraycopy(b, 0, sheet, 0, at + 17);
        System.arraycopy(b, at + 23, sheet, at + 17, b.length - at - 23);
        File file = new File(start.getParentFile(), "Sheet.mvf");
        Files.write(file.toPath(), sheet);
        assertTrue(form.openDocument(file.getAbsolutePath()));
        activity.setContentView(form.view);
        assertTrue(form.showPage(1));
        // Its name is read from its selection, which its record does not hold: found by type.
        Object cal0 = form.getElementList().getItem(1);
        assertTrue(cal0 instanceof SheetView2);
        SheetView2 cal = (SheetView2) cal0;
        float scale = AppHost.pixelScale;
        AppHost.pixelScale = 2;
        try {
            form.setMeasure(new Point2(480, 800));
            form.layout(0, 0, 480, 800);
            Bitmap shown = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            form.draw(new Canvas(shown));
            // The selected day's cell (today) given a green fill (its cell stamp) and drawn again.
            assertTrue(cal.setLongProp("", 0x00C000L));
            form.draw(new Canvas(shown));
            // A month: the weekday row over 6 weeks, the week column beside 7 days; today's cell drawn in its place.
            assertEquals(7, cal.getRowCount());
            assertEquals(8, cal.getColumnCount());
            EntryTable today = cal.findCellAt(cal.selectionStartX, 0);
            Rect r = AppHost.scaleLayoutRect(today.bounds).getRect();
            int fill = shown.getPixel(r.centerX(), r.centerY());
            assertTrue(Integer.toHexString(fill), Color.green(fill) > 0x80 && Color.red(fill) < 0x40);
        } finally {
            AppHost.pixelScale = scale;
        }
        // A value set on the selected day is read back from its entry.
        assertTrue(cal.handleCommand("Title", new CellValue("Meeting"), 0));
        assertEquals("Meeting", cal.createAttribute("Title", 0).toText());
    }
}
