/*
 * Robolectric tests that open the app's styled dialogs on a real activity, drive their buttons,
 * lists and pickers, and check what each one hands back. Confirm and list choices are collected
 * into a list; a picked date or time goes into a masked field taken from the Start screen. Each
 * dialog is reached through BaseView.dialogRef or its window's view tree. The main looper is idled
 * after every click so that queued callbacks run before the asserts.
 */
package app.engine.dialogs.styled;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.ListView;
import androidx.fragment.app.FragmentActivity;
import app.grid.view.BaseView;
import app.host.AppHost;
import app.host.ViewResources;
import app.messages.MessageHelper;
import app.sheet.SheetView;
import app.tree.MaskedInputField;
import app.ui.screen.FormView;
import java.io.File;
import com.calralix.core.jcore.ui.DialogHelper;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The styled dialogs open and hand back the choice. */
@RunWith(RobolectricTestRunner.class)
public class StyledDialogsTest {
    @After
    public void tearDown() {
        // Puts the host theme back so that a theme set by one test does not carry into later tests
        // in the same run.
        AppHost.themeId = -1;
    }

    @Test
    public void confirmAndListDialogsHandBackTheChoice() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> chosen = new ArrayList<>();
        AppHost.themeId = 0;
        DialogHelper.showConfirmDialog(activity, "Title", "Delete?", true,
                "Yes", (d, w) -> chosen.add("yes"), "No", (d, w) -> chosen.add("no"));
        MessageDialog confirm = (MessageDialog) BaseView.dialogRef.get();
        // Pressing the negative button should run only the "No" listener, which adds "no" to
        // chosen.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        ListDialog list = ListDialog.createBuilder(activity, activity.getSupportFragmentManager())
                .setItems(new String[] {"Red", "Green"}).setSelectedIndex(0).show();
        // The listener is attached after show and before the click, and it receives the item's
        // text and its index.
        list.setListListener((text, which) -> chosen.add(text + which));
        ListView view = firstList(list.getWindow().getDecorView());
        // Clicks the second row, so the listener gets "Green" and 1 and records "Green1". The
        // dialog is expected to close after the choice.
        view.performItemClick(view.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("no", "Green1"), chosen);
        assertFalse(list.isShowing());
    }

    @Test
    public void datePickerWritesThePickedDateIntoTheMaskedField() {
        MaskedInputField date = startDateField();
        DialogHelper.showDatePicker(date);
        DateDialog dialog = (DateDialog) BaseView.dialogRef.get();
        // DatePicker months are zero-based, so 11 is December and the field should read 20261216.
        dialog.picker.updateDate(2026, 11, 16);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("20261216", date.getContent().getText());
    }

    @Test
    public void numberPickerOnATimeFieldWritesThePickedNumbersIntoIt() {
        MaskedInputField time = startDateField();
        time.format.pattern = "HHmmss"; // the screen's masked box as a time field, mask 11:11:11 (digit placeholders)
        time.format.mask = "\1\1:\1\1:\1\1";
        MessageHelper.showReport(time);
        NumberDialog dialog = (NumberDialog) BaseView.dialogRef.get();
        dialog.pickers[0].setValue(9);
        dialog.pickers[1].setValue(30);
        dialog.pickers[2].setValue(5);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Hours 9, minutes 30 and seconds 5 fill HHmmss two digits each with leading zeros, giving
        // 093005.
        assertEquals("093005", time.getValue().toText());
        assertFalse(dialog.isShowing());
    }

    /**
     * Searches a view tree depth-first for the first ListView and returns null when there is none.
     */
    private static ListView firstList(android.view.View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = firstList(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Start's masked date box, on a form that opened the screen as the host opens one. */
    private static MaskedInputField startDateField() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FormView form = FormView.create(new ViewResources(activity), null, 480, 800);
        form.initLayout();
        // Fails the test at once if the Start screen cannot be opened, before the field lookup
        // runs.
        assertTrue(form.openDocument(new File("src/main/basic/View/Start.mvf").getAbsolutePath()));
        return (MaskedInputField) ((SheetView) form.findControl("grdForm")).findCellByText("edtDate", true);
    }
}
