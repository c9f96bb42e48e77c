/*
 * Tests that a contact saved through CMinkContacts.saveContact comes back through the picker and
 * is copied by AsyncContactSaveDB into the LORSANIX_CONTACT table. setUp registers
 * FakeContactsProvider for the contacts authority before building an activity, so each save and
 * query in these tests uses that in-memory provider. It then saves one contact, given as a
 * pipe-separated string of key=value pairs with form-encoded values. The picker tests start
 * CMinkContacts with form id F3, answer its pick request with the first contact's URI, and read
 * the "result" extra, which starts with that form id.
 */
package com.dalvevan.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import androidx.test.core.app.ApplicationProvider;

import com.dalvevan.action.CMinkContacts;
import com.dalvevan.contacts.util.AsyncContactSaveDB;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Contacts "save", then "read" (picker) and "readall" (into LORSANIX_CONTACT) find the contact. */
@RunWith(RobolectricTestRunner.class)
public class ContactsCommandTest {

    private Activity activity;

    @Before
    public void setUp() {
        // Registration has to come before saveContact, or the resolver has no provider for
        // ContactsContract.AUTHORITY to write to.
        Robolectric.setupContentProvider(FakeContactsProvider.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Values are form-encoded: "+" decodes to a space and %40 to "@", which is why the
        // database test expects a name with a space and an email containing "@". The empty fax and
        // note check that blank fields are accepted.
        CMinkContacts.saveContact(activity, "name=Kim+Minsu|phoneno=01011112222|tel=0212345678|email=kim%40example.com"
                + "|companyname=Acme|department=Sales|position=Manager|birthdate=1990-01-02|fax=|note=");
    }

    @Test
    public void savedContactIsReadBackByThePicker() {
        // setUp has already run the save, so the latest toast is the one shown after saving.
        assertEquals("저장되었습니다.", ShadowToast.getTextOfLatestToast());
        Intent in = new Intent(activity, CMinkContacts.class).putExtra("formid", "F3");
        CMinkContacts pick = Robolectric.buildActivity(CMinkContacts.class, in).create().get();
        // Creating the activity starts a request for a result; the shadow hands that intent back
        // so the test can answer it as the picker would.
        Intent asked = shadowOf(pick).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, asked.getAction());
        // Only the contact from setUp exists in the fresh provider, so the first row is that
        // contact.
        Cursor c = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] {"_id"}, null, null, null);
        c.moveToFirst();
        Uri picked = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, c.getString(0));
        c.close();
        // receiveResult delivers RESULT_OK and the picked URI to the activity's result handling,
        // which builds the "result" extra.
        shadowOf(pick).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));

        String result = shadowOf(pick).getResultIntent().getStringExtra("result");
        // The result is the form id and then the fields in the same key order as the saved string,
        // still form-encoded.
        assertTrue(result, result.startsWith("F3|name=Kim+Minsu|phoneno=01011112222|"));
        assertTrue(result, result.contains("|tel=0212345678|"));
        assertTrue(result, result.contains("|position=Manager|"));
    }

    @Test
    public void pickedContactSavedBackKeepsItsCompanyText() throws Exception {
        String picked = pickedContact();
        // As read back, companyname is empty and the company and department text is joined in
        // department; the test checks that this form survives being saved again.
        assertTrue(picked, picked.contains("|companyname=|department=Acme+Sales|"));
        // The form saves the picked contact back unchanged: it overwrites the same contact.
        CMinkContacts.saveContact(activity, picked);
        // Saving the picked contact shows an alert dialog; clicking its positive button lets the
        // save go ahead.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper, so the save is finished before the
        // contact is read again.
        shadowOf(Looper.getMainLooper()).idle();

        String again = pickedContact();
        assertTrue(again, again.contains("|companyname=|department=Acme+Sales|"));
        // The labelled email comes back as it went out, not as a label on a label.
        String email = "|email=" + java.net.URLEncoder.encode("회사:kim@example.com", "UTF-8") + "|";
        assertTrue(picked, picked.contains(email));
        assertTrue(again, again.contains(email));
    }

    /** The picker's result for the first contact, without the form id. */
    private String pickedContact() {
        Intent in = new Intent(activity, CMinkContacts.class).putExtra("formid", "F3");
        CMinkContacts pick = Robolectric.buildActivity(CMinkContacts.class, in).create().get();
        Intent asked = shadowOf(pick).getNextStartedActivityForResult().intent;
        Cursor c = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] {"_id"}, null, null, null);
        c.moveToFirst();
        Uri picked = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, c.getString(0));
        c.close();
        shadowOf(pick).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(picked));
        // Drops the "F3|" prefix so that callers compare only the fields.
        return shadowOf(pick).getResultIntent().getStringExtra("result").substring("F3|".length());
    }

    @Test
    public void readAllFillsLorsanixContact() throws Exception {
        // A one-element array lets the lambda store the count the task reports; null means the
        // task has not reported yet.
        String[] count = {null};
        new AsyncContactSaveDB(activity, n -> count[0] = n).execute(AsyncContactSaveDB.TYPE_SAVE_DB);
        // Polls up to 200 times, idling the main looper so the task's callback can run, with a 10
        // ms sleep between checks.
        for (int i = 0; i < 200 && count[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // "1" is the single contact from setUp, copied into the table.
        assertEquals("1", count[0]);
        // The database lives in the Data folder under the app's external files directory.
        File file = new File(activity.getExternalFilesDir(null), "Data/LORSANIX_CM.sqlit");
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT name, phoneno, tel, email, position FROM LORSANIX_CONTACT", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Kim Minsu", c.getString(0));
            assertEquals("01011112222", c.getString(1));
            assertEquals("0212345678", c.getString(2));
            // The stored email keeps its label prefix, decoded from the form encoding.
            assertEquals("회사:kim@example.com", c.getString(3));
            assertEquals("Manager", c.getString(4));
        }
    }
}
