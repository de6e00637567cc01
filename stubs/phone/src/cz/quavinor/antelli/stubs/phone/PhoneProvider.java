// Stand-in for the phone's contacts and SMS inbox providers, for the tests and the start.
package cz.quavinor.antelli.stubs.phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts and SMS inbox: serves content://com.android.contacts (contacts, their
 * phone numbers, a picked number's row, lookup by number) and content://sms/inbox.
 */
public class PhoneProvider extends ContentProvider {

    /** Rows {id, name, number}. */
    public static final List<String[]> CONTACTS = new ArrayList<>();
    /** Rows {address, body, date in ms}, newest first. */
    public static final List<String[]> SMS = new ArrayList<>();

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        if (uri.getAuthority().equals("sms")) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "address", "body", "person", "date"});
            for (int i = 0; i < SMS.size(); i++) {
                c.addRow(new Object[]{i, SMS.get(i)[0], SMS.get(i)[1], null, SMS.get(i)[2]});
            }
            return c;
        }
        if (path.get(0).equals("contacts")) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
            for (String[] row : CONTACTS) {
                c.addRow(new Object[]{row[0], row[1], "1"});
            }
            return c;
        }
        if (path.get(0).equals("data")) {
            MatrixCursor c = new MatrixCursor(new String[]{"data1"});
            for (String[] row : CONTACTS) {
                // The numbers of one contact, or the one row a picked Uri names.
                if (selection == null ? row[0].equals(uri.getLastPathSegment()) : selection.endsWith("= " + row[0])) {
                    c.addRow(new Object[]{row[2]});
                }
            }
            return c;
        }
        MatrixCursor c = new MatrixCursor(new String[]{"display_name", "photo_id"});
        for (String[] row : CONTACTS) {
            if (row[2].replace(" ", "").equals(path.get(1).replace(" ", ""))) {
                c.addRow(new Object[]{row[1], null});
            }
        }
        return c;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
