/*
 * Reads and writes device contacts through the ContactsContract provider, using a ContentResolver
 * passed into every static method. The get* methods query Data, Contacts, RawContacts and
 * PhoneLookup rows and map them onto the app's Contact, Phone, Email, Event, Address, Note and
 * Organization objects, storing type codes and row ids as decimal strings. getContact puts a full
 * Contact together by calling the per-kind getters with one contact id, while getContactInfo walks
 * every data row once and flattens it into a JSON string. The saveContact, insertContact and
 * updateContact methods each build a list of ContentProviderOperation inserts or updates and
 * submit it in a single applyBatch call. updateContact reuses getPhones, getEmails, getEvents,
 * getNote, getOrganization and getPhotoId to decide, item by item, whether to update an existing
 * data row or insert a new one.
 */
package com.dalvevan.contacts.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.dalvevan.contacts.data.Address;
import com.dalvevan.contacts.data.Contact;
import com.dalvevan.contacts.data.Email;
import com.dalvevan.contacts.data.Event;
import com.dalvevan.contacts.data.Note;
import com.dalvevan.contacts.data.Organization;
import com.dalvevan.contacts.data.Phone;
import com.minkutil.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and no field changes after class loading, so callers need no instance and
 * the methods do not depend on one another's earlier calls.
 */
public class ContactUtility implements ISqliteQuery {
    /**
     * These are the numeric ContactsContract Email.TYPE_* codes written as decimal strings, which
     * is the form getEmails stores through String.valueOf(type); for example, a work address read
     * back has type "2" and equals EMAIL_TYPE_WORK.
     */
    public static final String EMAIL_TYPE_CUSTOM = "0";
    public static final String EMAIL_TYPE_HOME = "1";
    public static final String EMAIL_TYPE_MOBILE = "4";
    public static final String EMAIL_TYPE_OTHER = "3";
    public static final String EMAIL_TYPE_WORK = "2";
    /**
     * Used as the "no value" marker: replaceNull returns it for null, the name fields in
     * saveContact and insertContact start from it, and the photo strings equal to it are skipped.
     */
    public static final String EMPTY = "";
    /**
     * String forms of the Event.TYPE_* codes, matching what getEvents stores, so a birthday read
     * back has type "3".
     */
    public static final String EVNET_TYPE_ANNIVERSARY = "1";
    public static final String EVNET_TYPE_BIRTHDAY = "3";
    public static final String EVNET_TYPE_OTHER = "2";
    /**
     * String forms of the Phone.TYPE_* codes; these six are exactly the types getPhones keeps, so
     * every Phone it returns has one of these type strings.
     */
    public static final String PHONE_TYPE_CUSTOM = "0";
    public static final String PHONE_TYPE_HOME = "1";
    public static final String PHONE_TYPE_MOBILE = "2";
    public static final String PHONE_TYPE_OTHER = "7";
    public static final String PHONE_TYPE_WORK = "3";
    public static final String PHONE_TYPE_WORK_FAX = "4";
    /**
     * String forms of the StructuredPostal.TYPE_* codes; getAddresses keeps only rows with one of
     * these four types.
     */
    public static final String STRUCTUREDPOSTAL_TYPE_CUSTOM = "0";
    public static final String STRUCTUREDPOSTAL_TYPE_HOME = "1";
    public static final String STRUCTUREDPOSTAL_TYPE_OTHER = "3";
    public static final String STRUCTUREDPOSTAL_TYPE_WORK = "2";

    /**
     * get the postal addresses (id, street, city, postcode, type ...) of the contact
     */
    private static ArrayList<Address> getAddresses(String contactId, ContentResolver contentResolver) {
        // One Address per matching data row, in the provider's cursor order, since the query
        // passes no sort order.
        ArrayList<Address> addresses = new ArrayList<>();

        String projection[] = new String[] {StructuredPostal.STREET,
                StructuredPostal.CITY,
                StructuredPostal.REGION,
                StructuredPostal.POBOX,
                StructuredPostal.POSTCODE,
                StructuredPostal.COUNTRY,
                StructuredPostal.TYPE,
                StructuredPostal.LABEL,
                ContactsContract.Data._ID};
        // The Data table holds every kind of detail, so the MIMETYPE condition keeps only postal
        // rows; both values are bound through the ? placeholders in the same order as whereParams.
        String whereClause = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ? ";
        String[] whereParams = new String[] {contactId,
                StructuredPostal.CONTENT_ITEM_TYPE};
        // A null sort order leaves row order to the provider.
        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, whereClause, whereParams, null);
        while (cursor.moveToNext()) {
            // Column to field mapping: STREET becomes street, REGION becomes state, POBOX becomes
            // poBox and POSTCODE becomes postcode, whatever the local variable names say.
            String address = cursor.getString(cursor.getColumnIndex(StructuredPostal.STREET));
            String city = cursor.getString(cursor.getColumnIndex(StructuredPostal.CITY));
            String province = cursor.getString(cursor.getColumnIndex(StructuredPostal.REGION));
            String area = cursor.getString(cursor.getColumnIndex(StructuredPostal.POBOX));
            String num = cursor.getString(cursor.getColumnIndex(StructuredPostal.POSTCODE));
            String country = cursor.getString(cursor.getColumnIndex(StructuredPostal.COUNTRY));
            int type = cursor.getInt(cursor.getColumnIndex(StructuredPostal.TYPE));
            int _id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data._ID));

            // Home, work and other rows are copied without a label; rows of any type outside these
            // and custom are skipped, so the list can be shorter than the number of postal rows.
            if (type == StructuredPostal.TYPE_HOME || type == StructuredPostal.TYPE_WORK
                    || type == StructuredPostal.TYPE_OTHER) {
                Address addressObj = new Address();
                addressObj.setCity(city);
                addressObj.setCountry(country);
                addressObj.setPoBox(area);
                addressObj.setState(province);
                addressObj.setType(String.valueOf(type));
                addressObj.set_id(String.valueOf(_id));
                addressObj.setPostcode(num);
                addressObj.setStreet(address);
                addresses.add(addressObj);
            } else if (type == StructuredPostal.TYPE_CUSTOM) {
                String label = cursor.getString(cursor.getColumnIndex(StructuredPostal.LABEL));
                Address addressObj = new Address();
                addressObj.setCity(city);
                addressObj.setCountry(country);
                addressObj.setPoBox(area);
                addressObj.setState(province);
                addressObj.setType(String.valueOf(type));
                addressObj.set_id(String.valueOf(_id));
                addressObj.setPostcode(num);
                addressObj.setStreet(address);
                addressObj.setLabel(label);
                addresses.add(addressObj);
            }
        }
        // Closed after the loop; an empty result just gives an empty list.
        cursor.close();
        return addresses;
    }

    /**
     * get the ids of the all the contact in all accounts
     */
    public static ArrayList<String> getAllContacts(ContentResolver contentResolver) {
        // Lists the contact id of every raw contact not marked deleted, across all accounts;
        // because there is one row per raw contact, a contact joined from two raw contacts appears
        // twice, e.g. raw contacts 7 and 9 both under contact 3 give ["3", "3"].
        ArrayList<String> contacts = new ArrayList<>();
        String projection[] = new String[] {ContactsContract.RawContacts.CONTACT_ID};
        // RawContacts.DELETED is 1 for raw contacts marked for deletion but not yet removed, so
        // comparing it with "0" keeps only live ones.
        String selection = ContactsContract.RawContacts.DELETED + " = ? ";
        String[] selectionArgs = new String[] {
                "0"};
        Cursor cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                // Rows whose CONTACT_ID is null are left out, so the list never holds null.
                if (contactId != null) {
                    contacts.add(contactId);
                }
            }
        }
        cursor.close();
        return contacts;
    }

    public static ArrayList<String> getAllContactsID(ContentResolver contentResolver) {
        // Runs the same query as getAllContacts and returns the same list, repeated ids included.
        ArrayList<String> contacts = new ArrayList<>();
        String projection[] = new String[] {ContactsContract.RawContacts.CONTACT_ID};
        String selection = ContactsContract.RawContacts.DELETED + " = ? ";
        String[] selectionArgs = new String[] {
            "0"};
        Cursor cursor = contentResolver.query(ContactsContract.RawContacts.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.CONTACT_ID));
                if (contactId != null) {
                    contacts.add(contactId);// 把ID存入到一个数组当中
                }
            }
        }
        cursor.close();
        return contacts;
    }

    public static Contact getContact(String contactId, ContentResolver contentResolver) {
        // Makes seven provider queries with the same id: name, phones, emails, note, addresses,
        // events and organization; the photo is not loaded, and the note and organization stay
        // null when the contact has none.
        Contact contact = new Contact();
        contact.setContactId(contactId);
        String[] name = getFirstNameLastName(contactId, contentResolver);
        contact.setFirstName(name[0]);
        contact.setLastName(name[1]);

        // First name and last name are joined with no separator, e.g. "Ann" and "Lee" give
        // "AnnLee", and a contact with no name row gets "" because getFirstNameLastName defaults
        // both parts to "".
        contact.setDisplay_name(name[0] + name[1]);
        // The details of the person
        contact.setPhones(getPhones(contactId, contentResolver));
        // Each getter runs its own query, so the parts are not read as one snapshot.
        contact.setEmails(getEmails(contactId, contentResolver));
        contact.setNote(getNote(contactId, contentResolver));
        contact.setAddresses(getAddresses(contactId, contentResolver));
        contact.setEvents(getEvents(contactId, contentResolver));
        contact.setOrganization(getOrganization(contactId, contentResolver));

        return contact;
    }

    /**
     * get contact id by phone number, or "" if none is found
     */
    public static String getContactIDByNumber(ContentResolver cr, String incomingNumber) {

        // PhoneLookup matches the number against stored numbers on the provider side; Uri.encode
        // keeps characters such as '+' or '#' inside the single path segment, and PhoneLookup._ID
        // is the contact id.
        Cursor cursor = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber)),
                new String[] {
                        ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.TYPE},
                null, null, null);

        // Only the first matching row is used; if several contacts share the number, the one
        // returned depends on the provider's order.
        if (null != cursor && cursor.moveToNext()) {
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));
            cursor.close();
            return contactId;
        } else {
            if (null != cursor) {
                cursor.close();
            }
            // The empty string, not null, signals no match, for both a null cursor and an empty
            // result.
            return "";
        }

    }

    public static String getContactInfo(ContentResolver contentResolver) throws JSONException {
        // The outer object maps "contact0", "contact1", ... to one flat object per raw contact,
        // with the keys chosen by data kind and type below.
        JSONObject jsonObject = new JSONObject();
        JSONObject contactJson = new JSONObject();

        // A null projection returns every column, which the branches below need because each kind
        // reads different DATA columns; sorting by RAW_CONTACT_ID makes all rows of one raw
        // contact adjacent, which the grouping below relies on.
        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null, null, null, ContactsContract.Data.RAW_CONTACT_ID);

        // -1 acts as "no group yet", so the first row always opens a new object.
        int oldId = -1;
        String mimetype = "";
        int count = 0;
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
            // A change of raw contact id starts a new object; for example, rows with raw ids 5, 5,
            // 8 produce contact0 from both rows of 5 and contact1 from the row of 8.
            if (oldId != id) {
                // a new raw contact starts
                contactJson = new JSONObject();
                // The child is attached before it is filled; put keeps the reference, so later
                // puts on contactJson still appear in the output.
                jsonObject.put("contact" + count, contactJson);
                count++;

                oldId = id;
            }
            // The literal strings in the branches below are the CONTENT_ITEM_TYPE values of the
            // matching CommonDataKinds classes; each row matches at most one branch.
            mimetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
            // name
            if ("vnd.android.cursor.item/name".equals(mimetype)) {
                // MIDDLE_NAME goes to "middleName" and FAMILY_NAME to "lastname", whatever the
                // local variable names say.
                String firstName = cursor.getString(cursor.getColumnIndex(StructuredName.GIVEN_NAME));
                String preFix = cursor.getString(cursor.getColumnIndex(StructuredName.PREFIX));
                String firstName2 = cursor.getString(cursor.getColumnIndex(StructuredName.MIDDLE_NAME));
                String lastName = cursor.getString(cursor.getColumnIndex(StructuredName.FAMILY_NAME));
                String suffix = cursor.getString(cursor.getColumnIndex(StructuredName.SUFFIX));
                String PHONETIC_GIVEN_NAME = cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_GIVEN_NAME));
                String PHONETIC_MIDDLE_NAME = cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_MIDDLE_NAME));
                String PHONETIC_FAMILY_NAME = cursor.getString(cursor.getColumnIndex(StructuredName.PHONETIC_FAMILY_NAME));
                // With org.json, putting a null value removes the key, so name parts the contact
                // lacks simply do not appear in its object.
                contactJson.put("prefix", preFix);
                contactJson.put("firstName", firstName);
                contactJson.put("middleName", firstName2);
                contactJson.put("lastname", lastName);

                contactJson.put("suffix", suffix);
                contactJson.put("phoneticFirstName", PHONETIC_GIVEN_NAME);
                contactJson.put("phoneticMiddleName", PHONETIC_MIDDLE_NAME);
                contactJson.put("phoneticLastName", PHONETIC_FAMILY_NAME);
            }

            // phone
            if ("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
                // data1 is the phone number, data2 its type
                int data2 = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.DATA2));
                // Each phone type writes one fixed key, so a second number of the same type in the
                // same raw contact overwrites the first; types with no branch here, and custom
                // numbers, are not exported.
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE) {
                    contactJson.put("mobile", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_HOME) {
                    contactJson.put("homeNum", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_WORK) {
                    contactJson.put("jobNum", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK) {
                    contactJson.put("workFax", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME) {
                    contactJson.put("homeFax", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_PAGER) {
                    contactJson.put("pager", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK) {
                    contactJson.put("quickNum", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN) {
                    contactJson.put("jobTel", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_CAR) {
                    contactJson.put("carNum", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_ISDN) {
                    contactJson.put("isdn", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_MAIN) {
                    contactJson.put("tel", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_RADIO) {
                    contactJson.put("wirelessDev", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_TELEX) {
                    contactJson.put("telegram", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD) {
                    contactJson.put("tty_tdd", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE) {
                    contactJson.put("jobMobile", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER) {
                    contactJson.put("jobPager", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }

                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT) {
                    contactJson.put("assistantNum", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Phone.TYPE_MMS) {
                    contactJson.put("mms", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));

                }
            }

            // email
            if ("vnd.android.cursor.item/email_v2".equals(mimetype)) {
                // Every email, whatever its type, goes to the single key "mobileEmail", so only
                // the last email row of a raw contact survives.
                contactJson.put("mobileEmail", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA)));

            }

            // event(birthday,anniversary)
            if ("vnd.android.cursor.item/contact_event".equals(mimetype)) {
                // DATA2 is the event type column, and START_DATE holds the date text as stored;
                // events other than birthday and anniversary are not exported.
                int data2 = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.DATA2));
                if (data2 == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY) {
                    contactJson.put("birthday", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE)));

                }
                if (data2 == ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY) {
                    contactJson.put("anniversary", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE)));

                }
            }

            // IM, by protocol
            if ("vnd.android.cursor.item/im".equals(mimetype)) {
                // Protocol codes 0 and 1 both write "workMsg" and code 4 writes "instantsMsg"; IM
                // rows with any other protocol are dropped.
                int data5 = cursor.getInt(cursor.getColumnIndex(Im.PROTOCOL));
                if (data5 == 0 || 1 == data5) {
                    contactJson.put("workMsg", cursor.getString(cursor.getColumnIndex(Im.DATA)));

                }
                if (4 == data5) {
                    contactJson.put("instantsMsg", cursor.getString(cursor.getColumnIndex(Im.DATA)));

                }
            }

            // note
            if ("vnd.android.cursor.item/note".equals(mimetype)) {
                // Only one "remark" survives per raw contact if several note rows exist, since
                // each put replaces the last.
                contactJson.put("remark", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)));

            }

            // nickName
            if ("vnd.android.cursor.item/nickname".equals(mimetype)) {
                // Nickname.DATA1 is the nickname text column.
                contactJson.put("nickName", cursor.getString(cursor.getColumnIndex(Nickname.DATA1)));

            }

            // company/title/department
            if ("vnd.android.cursor.item/organization".equals(mimetype)) {
                // Only organization rows of type custom are exported; DATA1, DATA4 and DATA5 are
                // the company, title and department columns of the Organization kind.
                int data2 = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA2));
                if (data2 == ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM) {
                    contactJson.put("company", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA1)));

                    contactJson.put("jobTitle", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA4)));

                    contactJson.put("department", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA5)));

                }
            }

            // WebSite
            if ("vnd.android.cursor.item/website".equals(mimetype)) {
                int data2 = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.TYPE));
                // Custom and home websites share the key "home", so whichever row comes later
                // wins.
                if (data2 == Website.TYPE_CUSTOM || data2 == Website.TYPE_HOME) {
                    contactJson.put("home", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA)));

                }
                if (data2 == Website.TYPE_HOMEPAGE) {
                    contactJson.put("homePage", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA)));

                }
                if (data2 == Website.TYPE_WORK) {
                    contactJson.put("workPage", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Website.DATA)));

                }
            }

            // address
            if ("vnd.android.cursor.item/postal-address_v2".equals(mimetype)) {
                // Work addresses use unprefixed keys, home and other use "home" and "other"
                // prefixes; custom addresses are not exported, and NEIGHBORHOOD fills the "area"
                // keys.
                int data2 = cursor.getInt(cursor.getColumnIndex(StructuredPostal.TYPE));
                if (data2 == StructuredPostal.TYPE_WORK) {
                    contactJson.put("street", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)));

                    contactJson.put("ciry", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)));

                    contactJson.put("box", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX)));

                    contactJson.put("area", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD)));

                    contactJson.put("state", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION)));

                    contactJson.put("zip", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)));

                    contactJson.put("country", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)));

                }
                if (data2 == StructuredPostal.TYPE_HOME) {
                    contactJson.put("homeStreet", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)));

                    contactJson.put("homeCity", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)));

                    contactJson.put("homeBox", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX)));

                    contactJson.put("homeArea", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD)));

                    contactJson.put("homeState", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION)));

                    contactJson.put("homeZip", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)));

                    contactJson.put("homeCountry", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)));

                }
                if (data2 == StructuredPostal.TYPE_OTHER) {
                    contactJson.put("otherStreet", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET)));

                    contactJson.put("otherCity", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY)));

                    contactJson.put("otherBox", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX)));

                    contactJson.put("otherArea", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.NEIGHBORHOOD)));

                    contactJson.put("otherState", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION)));

                    contactJson.put("otherZip", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE)));

                    contactJson.put("otherCountry", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY)));

                }
            }

        }
        cursor.close();
        // The whole JSON string, with every exported field, is written to the info log under the
        // tag "contactData" before it is returned.
        Log.i("contactData", jsonObject.toString());
        return jsonObject.toString();
    }

    public static ArrayList<Email> getEmails(String contactId, ContentResolver contentResolver) {

        // Emails of one contact across all its raw contacts, in cursor order.
        ArrayList<Email> emails = new ArrayList<>();

        // DATA3 is the Email LABEL column, read below only for custom-type rows.
        String projection[] = new String[] {ContactsContract.CommonDataKinds.Email.DATA, // 邮件地址
                ContactsContract.CommonDataKinds.Email.TYPE, // 邮件类型
                ContactsContract.CommonDataKinds.Email.DATA3, ContactsContract.CommonDataKinds.Email._ID};
        // The contact_id column has the same name in every CommonDataKinds class, so this filter
        // works on the email URI as well.
        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ";
        String[] selectionArgs = new String[] {contactId};
        // Email.CONTENT_URI already returns only email rows, so no MIMETYPE condition is needed
        // here, unlike getAddresses.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);

        while (cursor.moveToNext()) {
            String email = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));
            int _id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID));
            // Home, work, other and mobile emails are kept without a label; any other type except
            // custom is skipped.
            if (type == ContactsContract.CommonDataKinds.Email.TYPE_HOME || type == ContactsContract.CommonDataKinds.Email.TYPE_WORK
                    || type == ContactsContract.CommonDataKinds.Email.TYPE_OTHER || type == ContactsContract.CommonDataKinds.Email.TYPE_MOBILE) {
                Email emailObj = new Email();
                emailObj.setType(String.valueOf(type));
                emailObj.set_id(String.valueOf(_id));
                emailObj.setValue(email);
                emails.add(emailObj);
            } else if (type == ContactsContract.CommonDataKinds.Email.TYPE_CUSTOM) {
                String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.LABEL));
                Email emailObj = new Email();
                emailObj.setType(String.valueOf(type));
                emailObj.set_id(String.valueOf(_id));
                emailObj.setValue(email);
                emailObj.setLabel(label);
                emails.add(emailObj);
            }
        }
        cursor.close();
        return emails;
    }

    public static ArrayList<Event> getEvents(String contactId, ContentResolver contentResolver) {

        // Events of one contact, in cursor order, each with its row id so updateContact can target
        // it.
        ArrayList<Event> events = new ArrayList<>();

        // For the Event kind, DATA1 holds the start date text and DATA3 the label.
        String projection[] = new String[] {ContactsContract.Data.DATA1, // event
                ContactsContract.CommonDataKinds.Event.TYPE, // 类型
                ContactsContract.Data.DATA3, // label
                ContactsContract.CommonDataKinds.Event._ID};
        // The Data table holds every kind, so the MIMETYPE condition limits rows to events; the
        // contact id is bound first and the mime type second, matching the order of the
        // placeholders.
        String selection = ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Event.MIMETYPE + " = ? ";
        String[] selectionArgs = new String[] {contactId, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);

        while (cursor.moveToNext()) {
            // The date is kept exactly as stored, with no parsing.
            String event = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA1));
            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
            int _id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event._ID));
            // Anniversary, birthday and other events are kept without a label; anything other than
            // custom is skipped.
            if (type == ContactsContract.CommonDataKinds.Event.TYPE_ANNIVERSARY || type == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY
                    || type == ContactsContract.CommonDataKinds.Event.TYPE_OTHER) {
                Event eventObj = new Event();
                eventObj.setType(String.valueOf(type));
                eventObj.set_id(String.valueOf(_id));
                eventObj.setValue(event);
                events.add(eventObj);
            } else if (type == ContactsContract.CommonDataKinds.Event.TYPE_CUSTOM) {
                // Custom events also carry the label.
                String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.LABEL));
                Event eventObj = new Event();
                eventObj.setType(String.valueOf(type));
                eventObj.set_id(String.valueOf(_id));
                eventObj.setValue(event);
                eventObj.setLabel(label);
                events.add(eventObj);
            }
        }
        cursor.close();
        return events;
    }

    /**
     * get the first & last name of id
     */
    public static String[] getFirstNameLastName(String contactId, ContentResolver contentResolver) {

        // A null projection returns every column, so the GIVEN_NAME and FAMILY_NAME lookups below
        // always find their columns.
        String projection[] = null;
        String selection = ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = ? ";
        // Argument order matches the selection: mime type first, then contact id.
        String[] selectionArgs = new String[] {ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, contactId};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);
        // Both parts start as "" so callers never get null, even when the contact has no name row.
        String backValue[] = new String[2];
        backValue[0] = "";
        backValue[1] = "";
        // A contact can have one name row per raw contact; a later non-null part replaces an
        // earlier one, e.g. rows (Ann, null) then (null, Lee) give ["Ann", "Lee"], while rows
        // (Ann, Lee) then (Bo, null) give ["Bo", "Lee"].
        while (cursor.moveToNext()) {
            String firstName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME)); // 名字
            String lastName = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME)); // 姓氏
            if (firstName != null) {
                backValue[0] = firstName;
            }
            if (lastName != null) {
                backValue[1] = lastName;
            }
        }

        cursor.close();
        return backValue;
    }

    public static Note getNote(String contactId, ContentResolver contentResolver) {

        // The row _ID is kept so updateContact can update this exact data row.
        String projection[] = new String[] {ContactsContract.CommonDataKinds.Note.NOTE, ContactsContract.CommonDataKinds.Note._ID};
        String selection = ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.StructuredName.MIMETYPE + " = ? ";
        String[] selectionArgs = new String[] {contactId, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);
        Note noteObj = null;
        // Only the first note row is read; the method returns null when the contact has no note.
        if (cursor.moveToFirst()) {
            String note = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
            int _id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note._ID));

            noteObj = new Note();
            noteObj.set_id(String.valueOf(_id));
            noteObj.setValue(note);

        }

        cursor.close();
        return noteObj;
    }

    public static Organization getOrganization(String contactId, ContentResolver contentResolver) {

        // Only company and title are read, plus the row id that updateContact uses to target the
        // row.
        String projection[] = new String[] {ContactsContract.CommonDataKinds.Organization.COMPANY, ContactsContract.CommonDataKinds.Organization.TITLE, ContactsContract.CommonDataKinds.Organization._ID};
        String selection = ContactsContract.CommonDataKinds.Organization.CONTACT_ID + " = ? AND " + ContactsContract.CommonDataKinds.Organization.MIMETYPE + " = ? ";
        String[] selectionArgs = new String[] {contactId, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE};

        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);
        Organization organizationObj = null;
        // Only the first organization row is used; the method returns null when there is none.
        if (cursor.moveToFirst()) {
            String title = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TITLE));
            String company = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY));
            int _id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization._ID));

            organizationObj = new Organization();
            organizationObj.setTitle(title);
            organizationObj.setCompany(company);
            organizationObj.set_id(String.valueOf(_id));
        }

        cursor.close();
        return organizationObj;
    }

    /**
     * get the phone numbers of the id
     */
    public static ArrayList<Phone> getPhones(String contactId, ContentResolver contentResolver) {

        // Phones of one contact across all its raw contacts, in cursor order.
        ArrayList<Phone> phones = new ArrayList<>();

        String projection[] = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.LABEL};
        String selection = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ";
        String[] selectionArgs = new String[] {contactId};
        // Phone.CONTENT_URI returns only phone rows, so filtering by contact id is enough.
        Cursor cursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);
        while (cursor.moveToNext()) {// 取得电话号码(可能存在多个号码)
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            int type = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
            int _id = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
            // Home, work, other, mobile and work fax numbers are kept; any other type except
            // custom, such as pager, is skipped, so it is also invisible to the matching in
            // updateContact.
            if (type == ContactsContract.CommonDataKinds.Phone.TYPE_HOME || type == ContactsContract.CommonDataKinds.Phone.TYPE_WORK
                    || type == ContactsContract.CommonDataKinds.Phone.TYPE_OTHER || type == ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE
                    || type == ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK) {

                Phone phoneObj = new Phone();
                phoneObj.setNo(number);
                phoneObj.setType(String.valueOf(type));
                phoneObj.set_id(String.valueOf(_id));
                phones.add(phoneObj);

            } else if (type == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                String label = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));
                Phone phoneObj = new Phone();
                phoneObj.setNo(number);
                phoneObj.setType(String.valueOf(type));
                phoneObj.set_id(String.valueOf(_id));
                phoneObj.setLabel(label);
                phones.add(phoneObj);
            }
        }
        cursor.close();
        return phones;
    }// getPhones

    /**
     * get the photo of the contact
     */
    public static Bitmap getPhoto(String contactId, ContentResolver contentResolver) {

        // Contacts.PHOTO_ID is the _ID of the Data row that holds the contact's chosen photo.
        String[] PHONES_PROJECTION = new String[] {ContactsContract.Contacts.PHOTO_ID};

        // Queries the aggregated Contacts table, so contactId is a contact id, not a raw contact
        // id.
        Cursor phoneCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, PHONES_PROJECTION, ContactsContract.Contacts._ID + "=?", new String[] {contactId}, null);
        String photoid = "";
        Bitmap bitmap = null;
        if (phoneCursor.moveToFirst()) {
            // PHOTO_ID is null when the contact has no photo, in which case bitmap stays null.
            photoid = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
            if (photoid != null) {
                // The second query loads the photo bytes from that Data row.
                bitmap = queryContactBitmap(photoid, contentResolver);
            }
            phoneCursor.close();
        } else {
            phoneCursor.close();
            // An unknown contact id also gives null, so callers cannot tell it apart from a
            // contact without a photo.
            return null;
        }

        return bitmap;
    }

    private static String getPhotoId(String contactId, ContentResolver contentResolver) {
        // Same lookup as getPhoto but without loading the image; updateContact uses the id to
        // choose between updating the photo row and inserting a new one.
        String[] PHONES_PROJECTION = new String[] {ContactsContract.Contacts.PHOTO_ID};
        String selection = ContactsContract.Contacts._ID + " = ? ";
        String[] selectionArgs = new String[] {contactId};

        Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                PHONES_PROJECTION,
                selection,
                selectionArgs,
                null);

        String photoid = null;

        if (cursor.moveToFirst()) {
            photoid = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
        }
        cursor.close();

        // Null when the contact is missing or has no photo.
        return photoid;
    }

    /**
     * get the raw contact id of the contact in the given account, or 0 if none is found
     */
    public static Long getRawContactId(String contactId, ContentResolver contentResolver, String accountType, String accountName) {
        // 0 stands for "not found", since the method returns 0 when no raw contact of that contact
        // belongs to the given account.
        Long rawContactId = 0L;
        // All three conditions must hold: account type, account name and contact id, bound in that
        // order.
        Cursor cursor = contentResolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
                RawContacts.ACCOUNT_TYPE + " = ? AND " + RawContacts.ACCOUNT_NAME + " = ? AND " + RawContacts.CONTACT_ID + " = ? ",
                new String[] {accountType, accountName, contactId}, null);
        if (null != cursor) {
            if (cursor.moveToFirst()) {
                // Only the first match is returned if the contact has several raw contacts in the
                // same account.
                rawContactId = cursor.getLong(cursor.getColumnIndex(RawContacts._ID));
            }
            cursor.close();
        }
        return rawContactId;
    }

    private static Bitmap queryContactBitmap(String photoId, ContentResolver contentResolver) {

        // Looks up the Data row by its own _ID, the value taken from Contacts.PHOTO_ID, and reads
        // the Photo.PHOTO blob.
        Cursor cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,

                new String[] {ContactsContract.CommonDataKinds.Photo.PHOTO}, // 照片
                ContactsContract.Data._ID + "=?",
                new String[] {photoId}, null);

        Bitmap bitmap = null;

        if (cursor.moveToFirst()) {
            byte[] photoBytes = cursor.getBlob(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO));
            // decodeByteArray returns null when the bytes are not a decodable image, so the result
            // can be null even for an existing row.
            bitmap = BitmapFactory.decodeByteArray(photoBytes, 0, photoBytes.length);
        }

        cursor.close();
        return bitmap;
    }

    /**
     * Turns null into EMPTY and returns any other string unchanged.
     */
    public static String replaceNull(String string) {
        if (string == null) {
            return EMPTY;
        }
        return string;
    }

    /**
     * insert phone contact 给本机(默认模块)
     */
    public static int saveContact(Contact contact, ContentResolver contentResolver) {

        // Delegates with EMPTY for both account type and account name, which are written as-is
        // into the new raw contact.
        return saveContact(contact, EMPTY, EMPTY, contentResolver);
    }//saveContact

    /**
     * insert phone contact into the given account
     *
     * @return the id of the new contact, or -1
     */
    public static int saveContact(Contact contact, String accountType, String accountName, ContentResolver contentResolver) {
        // Stays -1 unless the new contact id is read back after the batch.
        int contactID = -1;
        if (null == contact)
            return contactID;

        String firstName = EMPTY;
        String lastName = EMPTY;
        String nameTotal = EMPTY;

        // The first and last names must be non-null; empty strings are allowed and leave the
        // defaults of EMPTY.
        if (!contact.getFirstName().isEmpty()) {
            firstName = contact.getFirstName();
        }
        if (!contact.getLastName().isEmpty()) {
            lastName = contact.getLastName();
        }
        // The display name is last name then first name with no separator, e.g. first "Ann" and
        // last "Lee" give "LeeAnn", the reverse of the order getContact uses.
        if (!contact.getLastName().isEmpty() || !contact.getFirstName().isEmpty()) {
            nameTotal = contact.getLastName() + contact.getFirstName();
        }
        // Batch operations allow you to update multiple content providers in a single transaction, //多个内容提供者
        // which means Either all operations succeed, or all fail.
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<>();
        // save raw contact ,modify the save source of the contact in this block

        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
        // 3 is the platform's AGGREGATION_MODE_DISABLED, so the provider does not merge this new
        // raw contact with existing contacts that look like it.
        builder.withValue(ContactsContract.RawContacts.AGGREGATION_MODE, 3);

        builder.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);// change type
        builder.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, accountName);// change name
        // This raw contact insert must stay operation 0, because every data row below points back
        // to that index.
        operationList.add(builder.build());
        // Index of the raw contact insert inside operationList, not a database id.
        int rawContactID = 0;// index of the raw contact insert within the batch

        // save contact name
        builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        // withValueBackReference fills RAW_CONTACT_ID at apply time with the id produced by
        // operation 0, so all rows attach to the raw contact created in this same batch.
        builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactID);
        builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nameTotal);
        operationList.add(builder.build());
        // save contact details
        // note

        if (null != contact.getNote()) {
            // The note is written only when the contact has a Note object; its value may still be
            // null.
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, rawContactID);
            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.Note.DATA1, contact.getNote().getValue());
            operationList.add(builder.build());
        }

        // address
        Collection<Address> addresses = contact.getAddresses();

        if (null != addresses) {
            Iterator<Address> iterator = addresses.iterator();
            while (iterator.hasNext()) {
                Address addressObj = iterator.next();

                // Each address becomes one postal row holding only the postcode and the formatted
                // text from getAddress; street, city and the other parts are not written here,
                // unlike insertContact.
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, rawContactID);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                builder.withValue(StructuredPostal.POSTCODE, addressObj.getPostcode());
                builder.withValue(StructuredPostal.FORMATTED_ADDRESS, addressObj.getAddress());
                operationList.add(builder.build());
            }

        }// if (null != addresses)

        // Email
        Collection<Email> emails = contact.getEmails();
        if (null != emails) {

            Iterator<Email> iterator = emails.iterator();

            while (iterator.hasNext()) {
                Email emailObj = iterator.next();

                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawContactID);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                // An empty or null type falls back to TYPE_WORK; otherwise the stored string, such
                // as "1", goes into the type column.
                builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, TextUtils.isEmpty(emailObj.getType()) ? ContactsContract.CommonDataKinds.Email.TYPE_WORK : emailObj.getType());
                builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, emailObj.getValue());
                builder.withValue(ContactsContract.CommonDataKinds.Email.LABEL, emailObj.getLabel());
                operationList.add(builder.build());
            }

        }//if (null != emails)

        // insert phone
        Collection<Phone> phones = contact.getPhones();
        if (null != phones) {

            Iterator<Phone> iterator = phones.iterator();

            while (iterator.hasNext()) {
                Phone phoneObj = iterator.next();

                // One phone row per Phone; a null collection writes no phones.
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);

                builder.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactID);

                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                // An empty or null type falls back to TYPE_MOBILE.
                builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, TextUtils.isEmpty(phoneObj.getType()) ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE : phoneObj.getType());
                builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneObj.getNo());
                builder.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phoneObj.getLabel());
                operationList.add(builder.build());
            }

        }//if (null != phones)

        // photo
        String imgPathB64 = contact.getPhotoBase64();
        if ((null != imgPathB64) && (!EMPTY.equals(imgPathB64))) {
            try {
                // The Base64 text is decoded and re-encoded as JPEG at quality 100; if the bytes
                // are not an image, decodeByteArray returns null and compress throws, and the
                // catch drops only the photo operation while the rest of the batch still runs.
                byte[] photo = Base64.decode(contact.getPhotoBase64());
                Bitmap bmp = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(ContactsContract.CommonDataKinds.Photo.RAW_CONTACT_ID, rawContactID);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, os.toByteArray());
                operationList.add(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // company
        Organization organization = contact.getOrganization();
        // Only company and title are written; department and office location are not used here.
        if (null != organization) {
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValueBackReference(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, rawContactID);
            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organization.getCompany());
            builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, organization.getTitle());
            operationList.add(builder.build());
        }

        // event
        Collection<Event> events = contact.getEvents();
        if (null != events) {

            Iterator<Event> iterator = events.iterator();

            while (iterator.hasNext()) {
                Event eventObj = iterator.next();

                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValueBackReference(ContactsContract.CommonDataKinds.Event.RAW_CONTACT_ID, rawContactID);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                // An empty or null type falls back to TYPE_BIRTHDAY.
                builder.withValue(ContactsContract.CommonDataKinds.Event.TYPE, TextUtils.isEmpty(eventObj.getType()) ? ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY : eventObj.getType());
                builder.withValue(ContactsContract.CommonDataKinds.Event.DATA, eventObj.getValue());
                builder.withValue(ContactsContract.CommonDataKinds.Event.LABEL, eventObj.getLabel());
                operationList.add(builder.build());
            }

        }//if (null != events)

        try {
            // All operations go to the provider in one batch; results[i] corresponds to
            // operationList[i], so results[0] is the raw contact insert.
            ContentProviderResult[] results = contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
            // the first result is the inserted raw contact; look up the contact it belongs to
            if (results != null && results.length > 0) {
                // The URI returned for the raw contact insert ends in the new raw contact's row
                // id, which the selection matches to read the contact id the provider assigned.
                Cursor cursor = contentResolver.query(results[0].uri, new String[] {RawContacts.CONTACT_ID},
                        RawContacts._ID + " = ? ",
                        new String[] {results[0].uri.getLastPathSegment()}, null);
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // One row is expected; if several came back, the last one's id would be
                        // kept.
                        contactID = cursor.getInt(cursor.getColumnIndex(RawContacts.CONTACT_ID));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            // Any failure during the batch or the follow-up query is logged, and the method
            // returns -1 unless contactID was already set.
            Log.e("RawContacts save", e.getMessage()!=null?e.getMessage():EMPTY);
        }

        return contactID;

    }//saveContact

    /**
     * 批量插入
     */
    public static ArrayList<Integer> saveContact(ArrayList<Contact> contactList, ContentResolver contentResolver) {
        // Saves each contact in its own batch, so one failure does not undo the others; a failed
        // save puts -1 at that contact's position, and a null list gives an empty result.
        ArrayList<Integer> returnIDs = new ArrayList<>();
        if (contactList != null) {

            Contact contact = null;
            Iterator<Contact> iterator = contactList.iterator();

            while (iterator.hasNext()) {
                contact = iterator.next();
                // Each contact goes through the two-argument overload, so it gets EMPTY account
                // type and name.
                returnIDs.add(saveContact(contact, contentResolver));
            }//while (iterator.hasNext())

        }//if (contactList != null)

        return returnIDs;
    }//saveContact

    /**
     * 批量插入
     */
    public static ArrayList<Integer> saveContact(ArrayList<Contact> contactList, String accountType, String accountName, ContentResolver contentResolver) {

        // Same loop as above but passes the given account to every contact; result positions match
        // the input order.
        ArrayList<Integer> returnIDs = new ArrayList<>();
        if (contactList != null) {

            Contact contact = null;
            Iterator<Contact> iterator = contactList.iterator();

            while (iterator.hasNext()) {

                contact = iterator.next();
                returnIDs.add(saveContact(contact, accountType, accountName, contentResolver));
            }//while (iterator.hasNext())

        }//if (contactList != null)

        return returnIDs;
    }//saveContact

    /**
     * insert the details of a contact under the first raw contact of the contact
     *
     * @return that id, or -1 if the contact is null
     */
    public static int insertContact(Contact contact, ContentResolver contentResolver) {
        // A null contact is rejected before any query, and the method returns -1.
        if (null == contact)
            return -1;

        String contactId = contact.getContactId();
        // The contact id must be "" or a decimal number: "" gives 0, and any other non-numeric
        // text makes Integer.valueOf throw; this parsed value is what the method returns, whether
        // or not the batch succeeds.
        int rawContactID = !contactId.equals(EMPTY) ? Integer.valueOf(contact.getContactId()) : 0;
        // The details go under the first raw contact of that contact, found as in updateContact;
        // 0 when it has none.
        long rawId = 0L;
        // Looks up the first raw contact of this contact; with no match rawId stays 0 and the rows
        // below are inserted with raw contact id 0.
        Cursor cur = contentResolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
                RawContacts.CONTACT_ID + " = ? ", new String[] {contactId}, null);
        if (null != cur) {
            if (cur.moveToFirst()) {
                rawId = cur.getLong(cur.getColumnIndex(RawContacts._ID));
            }
            cur.close();
        }

        String firstName = EMPTY;
        String lastName = EMPTY;
        String nameTotal = EMPTY;

        if (!contact.getFirstName().isEmpty()) {
            firstName = contact.getFirstName();
        }
        if (!contact.getLastName().isEmpty()) {
            lastName = contact.getLastName();
        }
        if (!contact.getLastName().isEmpty() || !contact.getFirstName().isEmpty()) {
            nameTotal = contact.getLastName() + contact.getFirstName();
        }
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        // save contact name
        ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        // No raw contact is created in this batch, so RAW_CONTACT_ID is set directly from rawId
        // instead of by back reference.
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawId);
        builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, firstName);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, lastName);
        builder.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, nameTotal);
        operationList.add(builder.build());

        // note
        if (null != contact.getNote()) {
            // The note is written only when a Note object exists, adding a new row next to any
            // note already stored.
            builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
            builder.withValue(ContactsContract.CommonDataKinds.Note.RAW_CONTACT_ID, rawId);
            builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);
            builder.withValue(ContactsContract.CommonDataKinds.Note.DATA1, contact.getNote().getValue());
            operationList.add(builder.build());
        }

        // address
        Collection<Address> addresses = contact.getAddresses();
        if (null != addresses) {
            Iterator<Address> iterator = addresses.iterator();
            while (iterator.hasNext()) {
                Address addressObj = iterator.next();

                // Unlike saveContact, every address part is written separately, and an empty or
                // null type falls back to TYPE_HOME.
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValue(ContactsContract.CommonDataKinds.StructuredPostal.RAW_CONTACT_ID, rawId);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
                builder.withValue(StructuredPostal.TYPE, TextUtils.isEmpty(addressObj.getType()) ? StructuredPostal.TYPE_HOME : addressObj.getType());
                builder.withValue(StructuredPostal.STREET, addressObj.getStreet());
                builder.withValue(StructuredPostal.CITY, addressObj.getCity());
                builder.withValue(StructuredPostal.REGION, addressObj.getState());
                builder.withValue(StructuredPostal.POBOX, addressObj.getPoBox());
                builder.withValue(StructuredPostal.POSTCODE, addressObj.getPostcode());
                builder.withValue(StructuredPostal.COUNTRY, addressObj.getCountry());
                builder.withValue(StructuredPostal.LABEL, addressObj.getLabel());
                operationList.add(builder.build());
            }
        }// if (null != addresses)

        // Email
        Collection<Email> emails = contact.getEmails();
        if (null != emails) {
            Iterator<Email> iterator = emails.iterator();
            while (iterator.hasNext()) {
                Email emailObj = iterator.next();

                // Email rows are always inserted, never matched with existing ones, so re-running
                // this adds duplicates; an empty type falls back to TYPE_WORK.
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValue(ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID, rawId);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, TextUtils.isEmpty(emailObj.getType()) ? ContactsContract.CommonDataKinds.Email.TYPE_WORK : emailObj.getType());
                builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, emailObj.getValue());
                builder.withValue(ContactsContract.CommonDataKinds.Email.LABEL, emailObj.getLabel());
                operationList.add(builder.build());
            }
        }//if (null != emails)

        // insert phone
        Collection<Phone> phones = contact.getPhones();
        if (null != phones) {
            Iterator<Phone> iterator = phones.iterator();
            while (iterator.hasNext()) {
                Phone phoneObj = iterator.next();

                // Phone rows are inserted the same way, with an empty type defaulting to
                // TYPE_MOBILE.
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValue(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawId);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, TextUtils.isEmpty(phoneObj.getType()) ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE : phoneObj.getType());
                builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phoneObj.getNo());
                builder.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, phoneObj.getLabel());
                operationList.add(builder.build());
            }
        }//if (null != phones)

        // photo from a file
        String imgPath = contact.getPhotoPath();
        // The photo comes from a file path here, not from the Base64 field used by saveContact and
        // updateContact.
        if ((null != imgPath) && (!EMPTY.equals(imgPath))) {
            File imgFile = new File(imgPath);
            // Only an existing regular file is read; directories and missing paths skip the photo.
            if (true == imgFile.isFile()) {

                Bitmap bmp;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding into ARGB_8888 keeps full color and alpha before the image is
                // re-encoded.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bmp = BitmapFactory.decodeFile(imgPath, options);
                // A file that is not a decodable image gives null and the photo is skipped without
                // error.
                if (null != bmp) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // PNG is lossless, so Bitmap.compress ignores the quality value of 100 for
                    // this format.
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                    byte[] photo = os.toByteArray();
                    builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValue(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawId);
                    builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                    builder.withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, photo);
                    operationList.add(builder.build());
                }
            }

        }
        // company
        builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
        // The organization row is always added, even when both values are null, and it takes its
        // values from getDepartment and getOfficeLocation rather than from getOrganization.
        builder.withValue(ContactsContract.CommonDataKinds.Organization.RAW_CONTACT_ID, rawId);
        builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        builder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getDepartment());
        builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getOfficeLocation());
        operationList.add(builder.build());

        try {
            // A failed batch is only logged; the caller still receives the parsed contact id, so a
            // successful write cannot be inferred from the return value.
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
        } catch (Exception e) {
            Log.e("RawContacts save", e.getMessage()!=null?e.getMessage():EMPTY);
        }

        return rawContactID;
    }//insertContact

    public static boolean isContactByName(ContentResolver contentResolver, String Name) {
        Cursor cursor = null;
        String name = null;
        try {
            // Display names must match exactly, including case and spacing, since the selection
            // uses plain equality.
            cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, new String[] {ContactsContract.Contacts.DISPLAY_NAME},
                    ContactsContract.Contacts.DISPLAY_NAME + " = ?",
                    new String[] {Name}, null);
            while (cursor.moveToNext()) {
                name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
            }
            // True when at least one matching contact has a non-null display name; because the
            // cursor closes in finally, it is released even if the query or reads throw.
            return name == null ? false : true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static boolean isContactByNumber(ContentResolver contentResolver, String incomingNumber) {
        Cursor cursor = null;
        String name = null;
        try {
            // Uses the provider's phone-number matching on the encoded number, as in
            // getContactIDByNumber.
            cursor = contentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber)),
                    new String[] {
                            // display_name
                            ContactsContract.Contacts.DISPLAY_NAME},
                    null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                // The display name column has the same name in Contacts and PhoneLookup, so the
                // projection entry is found under the PhoneLookup constant.
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));

            }
            // False both for no match and for a first match without a display name.
            return name == null ? false : true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 获取联系人id by name & number
     */
    public static List<String> isContactByNumberAndName(ContentResolver contentResolver, String incomingNumber, String name) {
        // Returns contact ids whose number matches incomingNumber, whose phone type is mobile and
        // whose display name equals name exactly; the list is empty when nothing qualifies or the
        // cursor is null.
        List<String> ids = new ArrayList<>();
        Cursor cursor = contentResolver.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(incomingNumber)),
                new String[] {ContactsContract.PhoneLookup.NUMBER,
                        ContactsContract.PhoneLookup.DISPLAY_NAME,
                        ContactsContract.PhoneLookup._ID,
                        ContactsContract.PhoneLookup.TYPE},
                null, null, null);

        if (cursor != null) {

            while (cursor.moveToNext()) {
                // Every column of every matched row is written to the log at error level under the
                // tag "cursor".
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    Log.e("cursor", cursor.getColumnName(i) + "  " + cursor.getString(i));
                }
                String type = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.TYPE));
                // TYPE is read as text and compared with "2", the string form of TYPE_MOBILE, so
                // matches through home, work or other numbers are ignored.
                if (String.valueOf(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).equals(type)) {// 只过滤手机号
                    String tempname = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME)); // 显示名字
                    // name must be non-null, because equals is called on it; the comparison is
                    // exact and case-sensitive.
                    if (name.equals(tempname)) {
                        // PhoneLookup._ID is the contact id.
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup._ID));

                        ids.add(contactId);
                    }
                }

            }
            cursor.close();
        }
        return ids;
    }

    /**
     * update the phones, note, emails, events, company and photo of an existing contact
     */
    public static Boolean updateContact(Contact contact, ContentResolver contentResolver) {

        // A null contact returns false without touching the provider.
        if (null == contact)
            return false;

        // Set to true only when applyBatch completes without throwing.
        Boolean flag = false;
        final ArrayList<ContentProviderOperation> operationList = new ArrayList<>();

        ContentProviderOperation.Builder builder = null;

        // raw contactId
        Cursor cur = contentResolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts._ID},
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ",
                new String[] {contact.getContactId()}, null);
        // The first raw contact of the contact receives every inserted row; with no raw contact
        // this stays 0.
        Long rawContactId = 0L;
        if (null != cur) {
            if (cur.moveToFirst()) {
                rawContactId = cur.getLong(cur.getColumnIndex(RawContacts._ID));
            }
            cur.close();
        }
        // phone
        Collection<Phone> phones = contact.getPhones();// 请求内容
        // Existing phones come from getPhones, so only types it keeps take part in matching; a
        // stored pager number is invisible here, and a new pager number is always inserted.
        Collection<Phone> phonesDB = getPhones(contact.getContactId(), contentResolver);// 数据库内容
        // Unlike saveContact, the phone, email and event collections must be non-null here, and
        // each item's type must be non-null for the equals calls below.
        for (Phone PhoneNew : phones) {// 请求内容
            Boolean contentIsInDB = false;
            for (Phone PhoneDB : phonesDB) {
                // Items are paired by their type string with the first stored row of that type;
                // for example, stored mobile "2" with number 555 and a new mobile "2" with 777
                // give one update, while a new home "1" with no stored home row gives an insert.
                if (PhoneNew.getType().equals(PhoneDB.getType())) {// 类型相同
                    if (!PhoneNew.getNo().equals(PhoneDB.getNo())) {//数据不同

                        builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
                        // The update targets the single Data row by its _ID and changes only
                        // DATA1, the number; type and label stay as stored.
                        builder.withSelection(ContactsContract.Data._ID + " = ? ", new String[] {PhoneDB.get_id()});
                        builder.withValue(ContactsContract.Data.DATA1, PhoneNew.getNo());
                        operationList.add(builder.build());
                    }
                    // A matching type counts as present even when the number is unchanged, so no
                    // operation is added for it.
                    contentIsInDB = true;
                    break;
                }

            }

            // Rows whose type found no match are inserted; stored rows missing from the request
            // are never deleted.
            if (!contentIsInDB) {
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, TextUtils.isEmpty(PhoneNew.getType()) ? ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE : PhoneNew.getType());
                builder.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, PhoneNew.getNo());
                builder.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, PhoneNew.getLabel());
                operationList.add(builder.build());
            }
        }

        // note
        Note note = getNote(contact.getContactId(), contentResolver);
        // A request without a Note leaves any stored note untouched; with one, the first stored
        // note is updated or, if there is none, a new note row is inserted.
        if (null != contact.getNote()) {
            if (null != note) {
                builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
                builder.withSelection(ContactsContract.Data._ID + " = ? ", new String[] {note.get_id()});

            } else {// insert
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE);

            }//update or insert
            // The value is set after the branch so it applies to both the update and the insert
            // builder.
            builder.withValue(ContactsContract.CommonDataKinds.Note.DATA1, contact.getNote().getValue());
            operationList.add(builder.build());
        }//if (null != contact.getNote())

        // Email
        Collection<Email> emails = contact.getEmails();
        // Emails follow the same rules as phones: pair by type string, update DATA1 (the address)
        // when it differs, insert otherwise, and never delete.
        Collection<Email> emailDB = getEmails(contact.getContactId(), contentResolver);
        for (Email emailNew : emails) {
            Boolean contentIsInDB = false;
            for (Email emailDB2 : emailDB) {
                if (emailNew.getType().equals(emailDB2.getType())) {
                    if (!emailNew.getValue().equals(emailDB2.getValue())) {
                        builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
                        builder.withSelection(ContactsContract.Data._ID + " = ? ", new String[] {emailDB2.get_id()});
                        // For the Email kind, DATA1 holds the address itself.
                        builder.withValue(ContactsContract.Data.DATA1, emailNew.getValue());
                        operationList.add(builder.build());
                    }

                    contentIsInDB = true;
                    break;

                }
            }
            if (!contentIsInDB) {
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Email.TYPE, TextUtils.isEmpty(emailNew.getType()) ? ContactsContract.CommonDataKinds.Email.TYPE_WORK : emailNew.getType());
                builder.withValue(ContactsContract.CommonDataKinds.Email.DATA, emailNew.getValue());
                builder.withValue(ContactsContract.CommonDataKinds.Email.LABEL, emailNew.getLabel());
                operationList.add(builder.build());
            }
        }

        // event
        Collection<Event> events = contact.getEvents();
        // Events follow the same pairing by type; DATA1 is the start date text.
        Collection<Event> eventDB = getEvents(contact.getContactId(), contentResolver);
        for (Event eventNew : events) {
            Boolean contentIsInDB = false;
            for (Event eventDB2 : eventDB) {

                if (eventNew.getType().equals(eventDB2.getType())) {
                    if (!eventNew.getValue().equals(eventDB2.getValue())) {
                        builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
                        builder.withSelection(ContactsContract.Data._ID + " = ? ", new String[] {eventDB2.get_id()});
                        builder.withValue(ContactsContract.Data.DATA1, eventNew.getValue());
                        operationList.add(builder.build());
                    }
                    contentIsInDB = true;
                    break;
                }
            }

            if (!contentIsInDB) {
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE);
                builder.withValue(ContactsContract.CommonDataKinds.Event.TYPE, TextUtils.isEmpty(eventNew.getType()) ? ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY : eventNew.getType());
                builder.withValue(ContactsContract.CommonDataKinds.Event.DATA, eventNew.getValue());
                builder.withValue(ContactsContract.CommonDataKinds.Event.LABEL, eventNew.getLabel());
                operationList.add(builder.build());
            }
        }

        // company
        Organization organizationDB = getOrganization(contact.getContactId(), contentResolver);
        // A request without an Organization leaves the stored one untouched; otherwise the first
        // stored organization row is updated or a new one is inserted.
        if (null != contact.getOrganization()) {
            if (null != organizationDB) {
                builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
                builder.withSelection(ContactsContract.Data._ID + " = ? ", new String[] {organizationDB.get_id()});
            } else {// insert
                builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                builder.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);

            }
            // Both company and title are written, so a null in the request overwrites the stored
            // value with null.
            builder.withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, contact.getOrganization().getCompany());
            builder.withValue(ContactsContract.CommonDataKinds.Organization.TITLE, contact.getOrganization().getTitle());
            operationList.add(builder.build());
        }

        String imgPathB64 = contact.getPhotoBase64();

        // Runs only when the Base64 photo text is non-null and non-empty.
        if ((null != imgPathB64) && (!EMPTY.equals(contact.getPhotoBase64()))) {

            try {

                // The image is decoded and re-encoded as JPEG at quality 100, so the stored bytes
                // are never the raw input; a bad image throws and only the photo step is skipped.
                byte[] photo = Base64.decode(contact.getPhotoBase64());
                Bitmap bmp = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                // The contact's PHOTO_ID is the _ID of its current photo Data row, so the update
                // replaces that row's bytes; without one, a new photo row is inserted under
                // rawContactId.
                String contactPhotoID = getPhotoId(contact.getContactId(), contentResolver);
                if (null != contactPhotoID) {
                    builder = ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI);
                    builder.withSelection(ContactsContract.Data._ID + " = ? ", new String[] {contactPhotoID});
                } else {
                    builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI);
                    builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    builder.withValue(ContactsContract.Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
                }

                builder.withValue(Photo.PHOTO, os.toByteArray());
                operationList.add(builder.build());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Every update and insert built above is submitted together, after all the reads are done.
        try {
            // applyBatch(认为原子性操作，all or nonoe)
            contentResolver.applyBatch(ContactsContract.AUTHORITY, operationList);
            flag = true;
        } catch (Exception e) {
            flag = false;
            // The message is logged under the tag "insertContact", and the method returns false.
            Log.e("insertContact", "RawContacts update Exception\n" + (e.getMessage()!=null?e.getMessage():EMPTY));
        }

        return flag;
    }

}
