package app.ui.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.app.AlertDialog;
import app.host.ViewResources;
import app.settings.AppSettings;
import app.sheet.SheetView;
import app.tree.EditBox;
import app.tree.MaskedInputField;
import android.widget.EditText;
import com.calralix.core.jcore.ui.EditTextController;
import java.io.File;
import java.nio.file.Files;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** J16: a screen file opened through FormView.create / openDocument, as AppHost does. */
@RunWith(RobolectricTestRunner.class)
public class FormViewTest {
    Activity activity;
    FormView form;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        form = FormView.create(new ViewResources(activity), null, 480, 800);
        assertTrue(form.initLayout());
    }

    @Test
    public void startScreenShowsItsElements() {
        assertTrue(form.openDocument(new File("src/main/basic/View/Start.mvf").getAbsolutePath()));
        assertEquals(2, form.getPageCount());
        assertNotNull(form.findControl("tabMain"));
        SheetView grid = (SheetView) form.findControl("grdForm");
        for (String cell : new String[] {"lblTitle", "edtName", "edtDate", "btnOk", "lstColor", "imgLogo", "chtSales"}) {
            assertNotNull(cell, grid.findCellByText(cell, true));
        }
        form.layout(0, 0, 480, 800);
        Bitmap shown = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        form.draw(new Canvas(shown));
        int[] px = new int[480 * 800];
        shown.getPixels(px, 0, 480, 0, 0, 480, 800);
        assertTrue(java.util.Arrays.stream(px).distinct().count() > 1);
        assertTrue(form.showPage(1));
        assertNotNull(form.findControl("calMonth"));
    }

    @Test
    public void tapOnButtonRunsItsEvent() {
        AppSettings.switchSettingsFolder(new File("src/main/basic").getAbsolutePath());
        assertTrue(form.openDocument(new File("src/main/basic/View/Start.mvf").getAbsolutePath()));
        SheetView grid = (SheetView) form.findControl("grdForm");
        grid.selectCell(0, "btnOk", true, null, null);
        assertEquals("btnOk", form.getValue("Tapped").toText());
    }

    @Test
    public void typingIntoEditBoxesKeepsTheValue() {
        assertTrue(form.openDocument(new File("src/main/basic/View/Start.mvf").getAbsolutePath()));
        SheetView grid = (SheetView) form.findControl("grdForm");
        EditBox name = (EditBox) grid.findCellByText("edtName", true);
        name.insertText("Kim", false);
        assertEquals("Kim", name.getText());
        MaskedInputField date = (MaskedInputField) grid.findCellByText("edtDate", true);
        date.nativeInput = new EditTextController(date);
        date.nativeInput.showEditor(date);
        ((EditText) form.getContentView().findViewById(0x181818)).setText("20261216");
        assertEquals("20261216", date.getInnerText());
    }

    @Test
    public void missingOrBadScreenGivesMessage5153() throws Exception {
        assertFalse(form.openDocument("/nonexistent/View/None.mvf"));
        File bad = File.createTempFile("bad", ".mvf");
        Files.write(bad.toPath(), "not a screen file".getBytes());
        assertFalse(form.openDocument(bad.getAbsolutePath()));
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Cannot open the file: " + bad.getAbsolutePath()));
    }
}
