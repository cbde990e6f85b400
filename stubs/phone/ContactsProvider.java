/*
 * Answers only the two lookups by _id and ignores projection, selection and sort order. Update and
 * delete change nothing, unlike the platform's contacts provider.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stand-in for the phone's contacts provider (authority "com.android.contacts"): content://
 * com.android.contacts/contacts/<id> gives the contact's display_name, and .../contacts/<id>/photo
 * its photo blob in column data15, from one SQLite table.
 */
public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase Db;

	@Override
	public boolean onCreate() {
		Db = SQLiteDatabase.create(null);
		Db.execSQL("create table contacts (_id integer primary key, display_name text, photo blob)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String[] Id = { uri.getPathSegments().get(1) };
		if (uri.getPathSegments().size() > 2) {
			return Db.rawQuery("select photo as " + ContactsContract.CommonDataKinds.Photo.PHOTO + " from contacts where _id = ?", Id);
		}
		return Db.rawQuery("select _id, display_name from contacts where _id = ?", Id);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, Db.insert("contacts", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return ContactsContract.Contacts.CONTENT_ITEM_TYPE;
	}
}
