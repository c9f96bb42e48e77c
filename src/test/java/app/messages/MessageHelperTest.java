package app.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.api.SqlFacade;

/** A script's message box opens and hands the button pressed back as the result text. */
@RunWith(RobolectricTestRunner.class)
public class MessageHelperTest {

    private static String press(int code, int button) {
        MessageHelper.showMessageBox("Save", "Save the record?", 0, code, null, false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
        return SqlFacade.getStatusMessage();
    }

    @Test
    public void yesNoAndYesNoCancelBoxesReportTheButton() {
        new MessageHelper(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("YES", press(5124, DialogInterface.BUTTON_POSITIVE));
        assertEquals("NO", press(5124, DialogInterface.BUTTON_NEGATIVE));
        // in the three-button box No answers "" and the third button CANCEL
        assertEquals("", press(5125, DialogInterface.BUTTON_NEGATIVE));
        assertEquals("CANCEL", press(5125, DialogInterface.BUTTON_NEUTRAL));
    }

    /** The message ids of the page, item and area chart labels, and the file dialog titles between the documents title (6151) and the guide title (6158), each give their own string. */
    @Test
    public void chartLabelsAndFileDialogTitlesHaveTheirStrings() {
        new MessageHelper(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals("Page", MessageHelper.getResourceString(6271));
        assertEquals("Item", MessageHelper.getResourceString(6281));
        assertEquals("Area", MessageHelper.getResourceString(6499));
        assertEquals("Pictures", MessageHelper.getResourceString(6152));
        assertEquals("Read-only", MessageHelper.getResourceString(6157));
        assertEquals("Custom", MessageHelper.getResourceString(6162));
    }
}
