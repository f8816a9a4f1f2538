package com.alnevex.zalderel.gui.contacts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * Test plumbing, not a test: the phone book a device has (the ContactsContract provider), which Robolectric lacks.
 * It answers the two queries the app makes: contacts (_id, display_name, photo_id) and their phone numbers
 * (contact_id, data1 number, data2 type).
 */
public class PhoneContactsProvider extends ContentProvider {

	private SQLiteDatabase db_;

	/** Puts the phone book in place, as on a device, before the app starts. */
	public static PhoneContactsProvider install() {
		// This registers under ContactsContract.AUTHORITY so the app's contact queries reach this
		// instance. It must run before the app starts reading.
		return Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database that lives as long as this provider.
		db_ = SQLiteDatabase.create(null);
		db_.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, photo_id INTEGER)");
		db_.execSQL("CREATE TABLE phones (_id INTEGER PRIMARY KEY, contact_id INTEGER, data1 TEXT, data2 INTEGER)");
		return true;
	}

	public void add(String name, String number, int type) {
		ContentValues contact = new ContentValues();
		contact.put("display_name", name);
		ContentValues phone = new ContentValues();
		// insert returns the new contact's row id (or -1 on failure), which links the phone row to
		// it.
		phone.put("contact_id", db_.insert("contacts", null, contact));
		phone.put("data1", number);
		phone.put("data2", type);
		db_.insert("phones", null, phone);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		// Only these two exact URIs are answered. Any other URI, including one with an appended
		// id, gets a null cursor.
		if (uri.equals(ContactsContract.Contacts.CONTENT_URI))
			builder.setTables("contacts");
		else if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI))
			builder.setTables("phones");
		else
			return null;
		// Projection, selection and sort order pass through unchanged, so the app may name only
		// the columns created above.
		return builder.query(db_, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// The phone book is read-only, so any write throws and names the URI.
		throw new UnsupportedOperationException(uri.toString());
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException(uri.toString());
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException(uri.toString());
	}
}
