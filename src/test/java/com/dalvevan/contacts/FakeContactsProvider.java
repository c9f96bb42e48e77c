/*
 * Stands in for the platform contacts provider in tests with an in-memory SQLite database: the
 * tables raw_contacts and data, and three views shaped like the contacts, data and phone-lookup
 * results. target maps a URI's path segments to a table or view plus an id or type condition.
 * query reads straight from that view, while update and delete pick matching _id values through
 * the view and then change the base table. Inserting a raw contact sets its contact_id to its own
 * _id, so each raw contact is a contact of its own. All three views hide raw contacts whose
 * deleted flag is not 0.
 */
package com.dalvevan.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.List;

/**
 * Test helper: a small contacts provider (raw contacts, data rows, and the contacts, data and
 * phone-lookup views the app reads) on an in-memory SQLite database, registered for
 * ContactsContract.AUTHORITY by the tests.
 */
public class FakeContactsProvider extends ContentProvider {

    /**
     * MIME types are wrapped in single quotes so that they can be spliced into view definitions
     * and conditions as SQL string literals.
     */
    private static final String NAME = "'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
    private static final String PHONE = "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
    private static final String EMAIL = "'" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";
    private static final String PHOTO = "'" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so the rows last only as long as this provider
        // instance.
        db = SQLiteDatabase.create(null);
        StringBuilder cols = new StringBuilder();
        // Adds data1 to data14 as TEXT; data15 is declared separately as BLOB, matching the column
        // names of ContactsContract.Data.
        for (int i = 1; i <= 14; i++) {
            cols.append(", data").append(i).append(" TEXT");
        }
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_type TEXT,"
                + " account_name TEXT, aggregation_mode INTEGER, deleted INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, mimetype TEXT,"
                + " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, data_version INTEGER DEFAULT 0" + cols + ", data15 BLOB)");
        // The display name is data1 of the raw contact's structured-name row, or null when it has
        // none.
        String name = "(SELECT n.data1 FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = " + NAME + ")";
        // 1 when the raw contact has at least one phone row, otherwise 0; the CAST turns the
        // EXISTS result into an integer column.
        String hasPhone = "CAST(EXISTS (SELECT 1 FROM data p WHERE p.raw_contact_id = r._id AND p.mimetype = " + PHONE + ") AS INTEGER)";
        db.execSQL("CREATE VIEW data_view AS SELECT d.*, r.contact_id AS contact_id, " + name + " AS display_name, "
                + hasPhone + " AS has_phone_number FROM data d JOIN raw_contacts r ON r._id = d.raw_contact_id WHERE r.deleted = 0");
        // _id here is contact_id; since contact_id equals the raw contact's _id, there is one row
        // per raw contact.
        db.execSQL("CREATE VIEW contacts_view AS SELECT r.contact_id AS _id, " + name + " AS display_name, " + hasPhone
                + " AS has_phone_number, (SELECT f._id FROM data f WHERE f.raw_contact_id = r._id AND f.mimetype = " + PHOTO
                + ") AS photo_id FROM raw_contacts r WHERE r.deleted = 0");
        // One row per phone data row, so a contact with two numbers appears twice; lookups match
        // the number column exactly.
        db.execSQL("CREATE VIEW phone_lookup AS SELECT r.contact_id AS _id, " + name + " AS display_name, p.data1 AS number,"
                + " p.data2 AS type, p.data3 AS label FROM data p JOIN raw_contacts r ON r._id = p.raw_contact_id"
                + " WHERE p.mimetype = " + PHONE + " AND r.deleted = 0");
        return true;
    }

    /** {table or view, extra condition} for a URI. */
    private static String[] target(Uri uri) {
        // Example: data/phones gives segments [data, phones] and maps to data_view restricted to
        // phone rows; contacts/5 maps to contacts_view with "_id = 5".
        List<String> seg = uri.getPathSegments();
        String first = seg.get(0);
        String id = seg.size() > 1 ? seg.get(1) : null;
        switch (first) {
            case "raw_contacts":
                // Long.parseLong throws on a non-numeric id, so only digits reach the SQL text.
                return new String[] {"raw_contacts", id == null ? null : "_id = " + Long.parseLong(id)};
            case "contacts":
                return new String[] {"contacts_view", id == null ? null : "_id = " + Long.parseLong(id)};
            case "phone_lookup":
                // The number from the path is escaped as an SQL string literal before it is
                // compared.
                return new String[] {"phone_lookup", "number = " + android.database.DatabaseUtils.sqlEscapeString(id)};
            case "data":
                if ("phones".equals(id)) return new String[] {"data_view", "mimetype = " + PHONE};
                if ("emails".equals(id)) return new String[] {"data_view", "mimetype = " + EMAIL};
                // Any other second segment under data is read as a data row id; with no second
                // segment all data rows match.
                return new String[] {"data_view", id == null ? null : "_id = " + Long.parseLong(id)};
            default:
                throw new IllegalArgumentException("not served: " + uri);
        }
    }

    /**
     * Joins two conditions with AND, for example ("_id = 5", "mimetype = ?") gives "(_id = 5) AND
     * (mimetype = ?)"; an empty or null b returns a unchanged, and a null a returns b.
     */
    private static String and(String a, String b) {
        if (b == null || b.isEmpty()) return a;
        return a == null ? b : "(" + a + ") AND (" + b + ")";
    }

    private static String where(String[] t, String selection) {
        String w = and(t[1], selection);
        // Example: data/phones with selection "raw_contact_id = ?" gives "_id IN (SELECT _id FROM
        // data_view WHERE (mimetype = '…') AND (raw_contact_id = ?))". With no conditions the
        // subquery selects every _id of the table or view.
        return "_id IN (SELECT _id FROM " + t[0] + (w == null ? "" : " WHERE " + w) + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        String[] t = target(uri);
        // The view's own condition is joined with the caller's selection; projection, arguments
        // and sort order pass through unchanged.
        return db.query(t[0], projection, and(t[1], selection), args, null, null, sort);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only a raw_contacts URI creates a raw contact; every other URI inserts into data.
        if (uri.getPathSegments().get(0).equals("raw_contacts")) {
            long id = db.insertOrThrow("raw_contacts", null, values);
            // contact_id can be set only after the insert, because it copies the new row's _id.
            db.execSQL("UPDATE raw_contacts SET contact_id = _id WHERE _id = " + id);
            return ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, id);
        }
        return ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, db.insertOrThrow("data", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] t = target(uri);
        // Views cannot be written, so the change goes to a base table, limited by the _id subquery
        // that where() builds from the target.
        String table = t[0].equals("raw_contacts") ? "raw_contacts" : "data";
        return db.update(table, values, where(t, selection), args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String[] t = target(uri);
        String table = t[0].equals("raw_contacts") ? "raw_contacts" : "data";
        return db.delete(table, where(t, selection), args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
