package phone;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the phone's SMS provider (authority "sms"): content://sms/inbox is one SQLite
 * table with the columns that the app reads, queried, updated and filled through the usual calls.
 */
public class SmsProvider extends ContentProvider {

	private SQLiteDatabase Db;

	@Override
	public boolean onCreate() {
		Db = SQLiteDatabase.create(null);
		Db.execSQL("create table inbox (_id integer primary key, thread_id integer, address text, person integer, date integer, body text)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return Db.query("inbox", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, Db.insert("inbox", null, values));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return Db.update("inbox", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return Db.delete("inbox", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/sms";
	}
}
