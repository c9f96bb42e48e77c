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
import d.f.a.i.image.Rectangle;
import app.ui.screen.FormView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A calendar sheet (element type 58) on a screen opened as the host opens one. */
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
            // A month: the weekday row over 6 weeks, the week column beside 7 days.
            assertEquals(7, cal.getRowCount());
            assertEquals(8, cal.getColumnCount());
            // The selected day (today) given a green fill (its cell stamp) and an entry, and drawn again.
            assertTrue(cal.setLongProp("", 0x00C000L));
            assertTrue(cal.handleCommand("Title", new CellValue("Meeting"), 0));
            assertEquals("Meeting", cal.createAttribute("Title", 0).toText());
            form.draw(new Canvas(shown));
            Rect r = AppHost.scaleLayoutRect(cal.findCellAt(cal.selectionStartX, 0).bounds).getRect();
            int fill = shown.getPixel(r.right - 5, r.bottom - 2), text = 0;
            assertTrue(Integer.toHexString(fill), Color.green(fill) > 0x80 && Color.red(fill) < 0x40);
            for (int y = r.top; y < r.bottom; y++) {
                for (int x = r.left; x < r.right; x++) {
                    if (Color.luminance(shown.getPixel(x, y)) < 0.2f) text++;
                }
            }
            assertTrue(text + " dark", text > 20);
            // The grid's lines reach its last row (its clip starts at its top).
            Rect last = AppHost.scaleLayoutRect(((EntryTable) cal.cells.item(55)).bounds).getRect();
            int line = 0;
            for (int y = last.top + 2; y < last.bottom - 2; y++) {
                if (Color.luminance(shown.getPixel(last.left, y)) < 0.5f || Color.luminance(shown.getPixel(last.left - 1, y)) < 0.5f) line++;
            }
            assertEquals(last.height() - 4, line);
            // Drawn again, scrolled (@341) or not, each cell keeps its own bounds: only the drawn copy is shifted and inset.
            cal.scrollOffset = 10;
            form.draw(new Canvas(shown));
            form.draw(new Canvas(shown));
            assertEquals(r, AppHost.scaleLayoutRect(cal.findCellAt(cal.selectionStartX, 0).bounds).getRect());
            assertEquals(last, AppHost.scaleLayoutRect(((EntryTable) cal.cells.item(55)).bounds).getRect());
            // A tap on a day's entry, kept for index 3, picks that index.
            cal.scrollOffset = 0;
            EntryTable day = (EntryTable) cal.cells.item(50);
            assertTrue(cal.isInside(day.bounds.center()));
            cal.onKeyChar(3);
            assertTrue(cal.handleCommand("Place", new CellValue("Room"), 0));
            form.draw(new Canvas(shown));
            Rectangle box = new Rectangle(((TextBuffer) day.items.item(0)).bounds);
            box.offsetPoint(day.bounds.topLeft());
            assertTrue(box.intersectWith(box, day.bounds) && cal.isInside(box.center()));
            assertEquals(3, cal.activeIndex);
        } finally {
            AppHost.pixelScale = scale;
        }
    }
}
