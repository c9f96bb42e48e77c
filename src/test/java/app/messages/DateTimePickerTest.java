package app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.formula.CellValue;
import app.tree.MaskedInputField;
import app.sheet.SheetView;
import app.draw.canvas.PageView;

/** The date and time pickers open on a field's value and hand the chosen value back to it. */
@RunWith(RobolectricTestRunner.class)
public class DateTimePickerTest {

    @Test
    public void datePickerAndTimePickerFillTheField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DateTimePicker picker = DateTimePicker.getInstance(activity);
        MaskedInputField field = new MaskedInputField();
        field.setOwner(new SheetView((PageView) null));
        field.format.pattern = "yyyyMMdd";
        field.setValue(new CellValue("20240305"));

        picker.showPicker(field);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(date.isShowing());
        assertEquals(2024, date.getDatePicker().getYear());
        date.getDatePicker().updateDate(2025, 11, 24);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("20251224", field.props.value);

        field.format.pattern = "HHmm";
        field.setValue(new CellValue("0930"));
        picker.showPicker(field);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(time.isShowing());
        time.updateTime(17, 45);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("1745", field.props.value);
    }

    /** A date pattern with a single-letter month and day ("yyyy-M-d") on a field holding plain digits still opens the date picker. */
    @Test
    public void datePickerOpensForAPatternWithSingleLetterMonthAndDay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaskedInputField field = new MaskedInputField();
        field.setOwner(new SheetView((PageView) null));
        field.format.pattern = "yyyy-M-d";
        field.setValue(new CellValue("20240305"));

        // the picker's parse of the value (showDatePicker's first step), on a thread of its own so that an endless loop fails the test
        Thread parse = new Thread(() -> DateTimePicker.parseDate("20240305", "yyyy-M-d"));
        parse.setDaemon(true);
        parse.setUncaughtExceptionHandler((t, e) -> { }); // a value the pattern cannot read makes the picker open on today
        parse.start();
        parse.join(10000);
        assertFalse(parse.isAlive());

        DateTimePicker.getInstance(activity).showPicker(field);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
