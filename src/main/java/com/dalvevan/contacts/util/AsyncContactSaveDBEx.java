/*
 * Rebuilds the same LORSANIX_CONTACT table from a single query over the contacts Data table,
 * instead of a lookup per contact. Rows come back sorted by contact_id, and the loop treats each
 * run of equal ids as one contact. Fields accumulate across that contact's rows by MIME type, and
 * the collected values are inserted when the id changes and again after the final row. Emails
 * still come from ContactUtility for each contact, while the photo and company name columns are
 * written empty. As in AsyncContactSaveDB, the delete and inserts share one transaction, and the
 * listener receives the row count as text.
 */
package com.dalvevan.contacts.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.dalvevan.contacts.data.Email;
import com.dalvevan.listener.IContactListener;

import app.log.LogDispatcher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AsyncContactSaveDBEx extends AsyncTask<String, Void, String> {

    /**
     * Provides the database path and the content resolver for the Data query and the email
     * lookups.
     */
    private Context mContext;
    /**
     * Receives the count string, or null, from onPostExecute.
     */
    private IContactListener mListner;
    /**
     * The only first argument that triggers the rebuild; anything else returns "0" untouched.
     */
    public static final String TYPE_SAVE_DB = "save_db";


    public AsyncContactSaveDBEx(Context context, IContactListener listner) {
        mContext = context;
        mListner = listner;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... arg0) {

        // Counts inserted rows; it becomes the result string.
        int nCount = 0;

        List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
        JSONObject jResult = new JSONObject();
        JSONObject jBody = new JSONObject();

        if (arg0[0].equals(TYPE_SAVE_DB) == true) {

            LogDispatcher.writeTrace("AsyncContactSaveDB DB Path :: " + mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator +  "Data/LORSANIX_CM.sqlit");

            // This path neither creates the Data folder nor the table. A missing folder makes this
            // open fail before the try block, and a missing table makes the delete fail inside it,
            // which the catch turns into 0.
            SQLiteDatabase db = mContext.openOrCreateDatabase(mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator +  "Data/LORSANIX_CM.sqlit", Context.MODE_PRIVATE, null);

            db.beginTransaction();

            try {

                // Cleared inside the transaction, so a later failure restores the previous rows.
                db.execSQL("delete from LORSANIX_CONTACT;");

                String phoneShort = "contact_id";
                // A null projection returns every Data column. Sorting by contact_id keeps each
                // contact's rows adjacent, which the grouping below depends on.
                final Cursor phones = mContext.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + " = ? ", new String[] {"1"}, phoneShort);

                LogDispatcher.writeTrace("AsyncContactSaveDB curor value :: " + phones.toString());

                try {

                String strId = "";
                String strDisplayName = "";
                String strDepartment = "";
                String strPosition = "";
                String strPhoneNo = "";
                String strEmail = "";
                String strTel = "";
                String strBirthDate = "";
                String strFaxNo = "";
                // -1 marks that no contact has started yet, so the first row flushes nothing.
                int previousContactId = -1;

                // With no matching rows the loop never runs, and the emptied table is committed.
                while (phones.moveToNext()) {

                    int contactId = phones.getInt(phones.getColumnIndex(ContactsContract.Data.CONTACT_ID));

                    // On an id change, the previous contact is written and every field reset
                    // before this row is read. Example: ids 5,5,7 insert contact 5 when the row
                    // with id 7 arrives, and contact 7 at the last row, for a count of 2.
                    if (previousContactId != contactId) {

                        if (previousContactId != -1) {

                            LogDispatcher.writeTrace("AsyncContactSaveDB DATA :: " + String.format("insert into LORSANIX_CONTACT values('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');", strId, strDisplayName, strPhoneNo, strEmail, "", strTel, "", strDepartment, strPosition, strBirthDate, strFaxNo, "", "", ""));

                            // 값 입력
                            ContentValues newValues = new ContentValues();
                            newValues.put("id", strId);
                            newValues.put("name", strDisplayName);
                            newValues.put("phoneno", strPhoneNo);
                            newValues.put("tel", strTel);
                            newValues.put("email", strEmail);
                            newValues.put("companyname", "");
                            newValues.put("department", strDepartment);
                            newValues.put("position", strPosition);
                            newValues.put("imagepath", "");
                            newValues.put("birthdate", strBirthDate);
                            newValues.put("fax", strFaxNo);
                            newValues.put("remark1", "");
                            newValues.put("remark2", "");
                            newValues.put("remark3", "");
                            db.insert("LORSANIX_CONTACT", null, newValues);

                            nCount++;
                        }

                        // The stored id is the numeric contact id as text; it is also the key for
                        // the email lookup below.
                        strId = "" + contactId;
                        strDisplayName = "";
                        strPhoneNo = "";
                        strEmail = "";
                        strTel = "";
                        strFaxNo = "";
                        strDepartment = "";
                        strPosition = "";
                        strBirthDate = "";

                        previousContactId = contactId;
                    }

                    String mimetype = phones.getString(phones.getColumnIndex(ContactsContract.Data.MIMETYPE));

                    if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        // For a structured-name row, data1 holds the display name.
                        strDisplayName = phones.getString(phones.getColumnIndex("data1"));
                    }

                    if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        // do something with the Phone number
                        int phoneType = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        // Mobile, work and work-fax numbers go to phoneno, tel and fax. A later
                        // row of the same type overwrites an earlier one, and other types are
                        // ignored.
                        if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                            strPhoneNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }

                        if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                            strTel = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }

                        if (phoneType == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK) {
                            strFaxNo = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        }
                    }

                    // Emails are loaded by contact id on the contact's first row, and again on
                    // later rows only while none have been found. The label:address^ format is the
                    // same as in AsyncContactSaveDB.
                    if (strEmail.equals("") == true) {
                    for (Email email : ContactUtility.getEmails(strId, mContext.getContentResolver())) {

                        String strEmailType = "";

                        if (true == email.getType().equals(String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_WORK))) {
                            strEmailType = "회사";
                        } else if (true == email.getType().equals(String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_HOME))) {
                            strEmailType = "집";
                        } else if (true == email.getType().equals(String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_MOBILE))) {
                            strEmailType = "개인";
                        } else if (true == email.getType().equals(String.valueOf(ContactsContract.CommonDataKinds.Email.TYPE_OTHER))) {
                            strEmailType = "기타";
                        } else {

                            // Custom types use the stored label, or the other-type label when that
                            // label is null or empty.
                            strEmailType = email.getLabel();

                            if (strEmailType == null || strEmailType.equals("")) {
                                strEmailType = "기타";
                            }
                        }

                        if (strEmail.equals("") == true) {
                            strEmail = strEmailType + ":" + email.getValue();
                        } else {
                            strEmail = strEmail + "^" + strEmailType + ":" + email.getValue();
                        }
                    }
                    }

                    // An event row's data1 date is kept only when data2 marks it as a birthday; a
                    // later birthday row overwrites an earlier one.
                    if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        if (phones.getInt(phones.getColumnIndex("data2")) == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) {
                            strBirthDate = phones.getString(phones.getColumnIndex("data1"));
                        }
                    }

                    if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimetype)) {
                        // Only custom-type organization rows are used; data4 fills position and
                        // data5 fills department.
                        if (phones.getInt(phones.getColumnIndex("data2")) == ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM) {
                            // the company column is read but not stored
                            phones.getString(phones.getColumnIndex("data1"));
                            strPosition = phones.getString(phones.getColumnIndex("data4"));
                            strDepartment = phones.getString(phones.getColumnIndex("data5"));
                        }
                    }

                    // The last group has no following id change, so it is written on its final row.
                    if (phones.isLast()) {
                    // The text is only logged; the row itself is written through ContentValues
                    // below.
                    LogDispatcher.writeTrace("AsyncContactSaveDB DATA :: " + String.format("insert into LORSANIX_CONTACT values('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');", strId, strDisplayName, strPhoneNo, strEmail, "", strTel, "", strDepartment, strPosition, strBirthDate, strFaxNo, "", "", ""));

                    // 값 입력
                    ContentValues newValues = new ContentValues();
                    newValues.put("id", strId);
                    newValues.put("name", strDisplayName);
                    newValues.put("phoneno", strPhoneNo);
                    newValues.put("tel", strTel);
                    newValues.put("email", strEmail);
                    newValues.put("companyname", "");
                    newValues.put("department", strDepartment);
                    newValues.put("position", strPosition);
                    newValues.put("imagepath", "");
                    newValues.put("birthdate", strBirthDate);
                    newValues.put("fax", strFaxNo);
                    newValues.put("remark1", "");
                    newValues.put("remark2", "");
                    newValues.put("remark3", "");
                    db.insert("LORSANIX_CONTACT", null, newValues);

                    nCount++;
                    }
                }
                } finally {
                    // Closing here, inside the outer try, releases the cursor even when an insert
                    // throws, and before the transaction ends.
                    phones.close();
                }

                // Reached only if every row was written; otherwise endTransaction also rolls back
                // the delete.
                db.setTransactionSuccessful();

            } catch (Exception e) {

                LogDispatcher.writeTrace("AsyncContactSaveDB Exception :: " + e.getMessage());
                // A failed run reports 0 rather than a partial count, matching the rolled-back
                // table.
                nCount = 0;

            } finally {

                // Logs the final count, which is 0 after a failure.
                LogDispatcher.writeTrace("AsyncContactSaveDB End :: " + nCount);
                // Commits or rolls back depending on whether setTransactionSuccessful ran, then
                // closes the handle.
                db.endTransaction();
                db.close();

            }
        }
        // Decimal count as text; it is also "0" when the command did not match.
        return ""+nCount;
    }

    @Override
    protected void onPostExecute(String result) {

        // Cancelled runs give the listener null instead of a count.
        if (isCancelled()) {

            result = null;

        }

        mListner.complete(result);
    }

}
