/*
 * Copies device contacts into a private SQLite file under the app's external files directory.
 * doInBackground acts only on the save_db command: it opens the database, creates the table if
 * needed and clears it. Then, for each listed contact, it asks ContactUtility for phones, emails,
 * organization, events and photo, and flattens them into one text row per contact. onPostExecute
 * hands the count string to the listener on the main thread. Each run opens and closes its own
 * database handle, so the task keeps no state between runs beyond the context and listener.
 */
package com.dalvevan.contacts.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.dalvevan.contacts.data.Contact;
import com.dalvevan.contacts.data.Email;
import com.dalvevan.contacts.data.Event;
import com.dalvevan.contacts.data.Organization;
import com.dalvevan.contacts.data.Phone;
import com.dalvevan.listener.IContactListener;
import com.minkutil.Base64;

import app.log.LogDispatcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Background task that replaces every row of LORSANIX_CONTACT with a snapshot of the device contacts
 * that have a phone number. The listener receives the number of rows written, as a decimal string.
 */
public class AsyncContactSaveDB extends AsyncTask<String, Void, String> {

    /**
     * Supplies both the external files directory used for the database path and the content
     * resolver used for every contact lookup.
     */
    private Context mContext;
    /**
     * Called once with the result, from onPostExecute.
     */
    private IContactListener mListner;
    /**
     * The only command doInBackground acts on; any other first argument skips all database work
     * and yields "0".
     */
    public static final String TYPE_SAVE_DB = "save_db";


    /**
     * Only stores references; no work starts until the task is executed with a command argument.
     */
    public AsyncContactSaveDB(Context context, IContactListener listner) {
        mContext = context;
        mListner = listner;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected String doInBackground(String... arg0) {

        // Rows inserted so far; this becomes the task result.
        int nCount = 0;

        // Reads the first argument, so executing with no arguments throws before the database is
        // opened.
        if (arg0[0].equals(TYPE_SAVE_DB) == true) {

            LogDispatcher.writeTrace("AsyncContactSaveDB DB Path :: " + mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator +  "Data/LORSANIX_CM.sqlit");

            // Creates the Data subfolder first, so the database file opened next has an existing
            // folder to be created in.
            new File(mContext.getExternalFilesDir(null), "Data").mkdirs();
            SQLiteDatabase db = mContext.openOrCreateDatabase(mContext.getExternalFilesDir(null).getAbsolutePath() + File.separator +  "Data/LORSANIX_CM.sqlit", Context.MODE_PRIVATE, null);

            // The delete and all inserts share this transaction, so the table is either replaced
            // as a whole or left as it was.
            db.beginTransaction();
            Cursor cursor = null;

            try {

                // Fourteen text columns; the insert below fills each one by name, and the three
                // remark columns are always empty strings.
                db.execSQL("CREATE TABLE IF NOT EXISTS LORSANIX_CONTACT (id TEXT, name TEXT, phoneno TEXT, email TEXT, imagepath TEXT, tel TEXT, "
                        + "companyname TEXT, department TEXT, position TEXT, birthdate TEXT, fax TEXT, remark1 TEXT, remark2 TEXT, remark3 TEXT);");
                db.execSQL("delete from LORSANIX_CONTACT;");

                String[] projection = new String[] {
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME
                };

                // Only contacts flagged as having a phone number are listed; the others never
                // reach the table.
                String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ? ";
                String[] selectionArgs = new String[] {"1"};

                cursor = mContext.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, selection, selectionArgs, null);

                if (cursor.getCount() > 0) {

                    while (cursor.moveToNext()) {

                        // Column 0 is _ID because of the projection order above.
                        String strContactId = cursor.getString(0);

                        if (strContactId != null) {

                            Contact contact = ContactUtility.getContact(strContactId, mContext.getContentResolver());

                            // Contacts whose display name is empty are skipped and not counted.
                            if (contact.getDisplay_name().equals("") == false) {

                                String strId = contact.getContactId();
                                String strDisplayName = contact.getDisplay_name();

                                String strPhoneNo = "";
                                String strTel = "";
                                String strFaxNo = "";

                                // Each phone is sorted by type: work goes to tel, mobile to
                                // phoneno and work fax to fax. Other types are dropped, and when a
                                // contact has two numbers of one type, the later one in the list
                                // wins.
                                for (Phone phone : ContactUtility.getPhones(strId, mContext.getContentResolver())) {
                                    if (true == phone.getType().equals(String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_WORK))) {
                                        strTel = phone.getNo();
                                    }

                                    if (true == phone.getType().equals(String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE))) {
                                        strPhoneNo = phone.getNo();
                                    }

                                    if (true == phone.getType().equals(String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK))) {
                                        strFaxNo = phone.getNo();
                                    }
                                }

                                String strEmail = "";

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

                                        // For custom types the user's label is used, falling back
                                        // to the same label as TYPE_OTHER when it is null or
                                        // empty.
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

                                String strCompanyName = "";
                                String strDepartment = "";
                                String strPosition = "";

                                // A null organization leaves position and department empty.
                                // companyname is never filled, and the department column receives
                                // the organization's company value.
                                Organization organization = ContactUtility.getOrganization(strId, mContext.getContentResolver());
                                if (organization != null) {
                                    strPosition = organization.getTitle();
                                    strDepartment = organization.getCompany();
                                }

                                String strBirthDate = "";
                                // Only the first birthday event is kept; the loop stops there.
                                for (Event event : ContactUtility.getEvents(strId, mContext.getContentResolver())) {
                                    if (true == event.getType().equals(String.valueOf(ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY))) {
                                        strBirthDate = event.getValue();
                                        break;
                                    }
                                }

                                String strImagePath = "";
                                // The photo, if any, is stored inline in the imagepath column as
                                // Base64 text of a quality-100 JPEG, not as a file path.
                                Bitmap bitmap = ContactUtility.getPhoto(strId, mContext.getContentResolver());
                                if(bitmap != null)
                                {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    byte[] imageBytes = baos.toByteArray();

                                    try {
                                        strImagePath = new String(Base64.encode(imageBytes), "UTF-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }

                                // This formatted statement only goes to the trace log; the row is
                                // actually written by db.insert below, which binds the values as
                                // arguments.
                                LogDispatcher.writeTrace("AsyncContactSaveDB DATA :: " + String.format("insert into LORSANIX_CONTACT values('%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s','%s');", strId, strDisplayName, strPhoneNo, strEmail, strImagePath, strTel, strCompanyName, strDepartment, strPosition, strBirthDate, strFaxNo, "", "", ""));

                                // 값 입력
                                ContentValues newValues = new ContentValues();
                                newValues.put("id", strId);
                                newValues.put("name", strDisplayName);
                                newValues.put("phoneno", strPhoneNo);
                                newValues.put("tel", strTel);
                                newValues.put("email", strEmail);
                                newValues.put("companyname", strCompanyName);
                                newValues.put("department", strDepartment);
                                newValues.put("position", strPosition);
                                newValues.put("imagepath", strImagePath);
                                newValues.put("birthdate", strBirthDate);
                                newValues.put("fax", strFaxNo);
                                newValues.put("remark1", "");
                                newValues.put("remark2", "");
                                newValues.put("remark3", "");

                                // 입력
                                db.insert("LORSANIX_CONTACT", null, newValues);

                                // Counted whenever the insert call returns, since its result is
                                // not checked.
                                nCount++;
                            }
                        }
                    }
                }

                // Reached only when nothing threw. Otherwise the catch logs, the delete is
                // rolled back, and nCount is reset to 0.
                db.setTransactionSuccessful();

            } catch (Exception e) {

                LogDispatcher.writeTrace("AsyncContactSaveDB Exception :: " + e.getMessage());
                nCount = 0;

            } finally {

                LogDispatcher.writeTrace("AsyncContactSaveDB End :: " + nCount);
                // The cursor is still null if the failure came before the query ran, hence the
                // check.
                if (cursor != null) {
                    cursor.close();
                }
                // Commits only if setTransactionSuccessful was reached, then closes the handle, so
                // every run reopens the file.
                db.endTransaction();
                db.close();

            }
        }
        // The count as decimal text, for example "12" for twelve rows.
        return ""+nCount;
    }

    @Override
    protected void onPostExecute(String result) {

        // A cancelled task hands null instead of a count, so the listener can tell cancellation
        // apart from a run that wrote 0 rows.
        if (isCancelled()) {

            result = null;

        }

        mListner.complete(result);
    }

}
