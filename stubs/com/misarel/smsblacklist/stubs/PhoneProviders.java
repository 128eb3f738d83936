/*
 * Stand-in for the phone's SMS, contacts and call-log providers, which Robolectric, the app's host
 * here, does not have. Built with the tests only, not into the app. Each authority it is registered
 * under (sms, com.android.contacts, call_log) gets its own SQLite table that stores what is
 * inserted, answers queries and deletes, and reports each change with notifyChange.
 */
package com.misarel.smsblacklist.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.misarel.smsblacklist.DataHelper.SmsRecord;

import org.robolectric.Robolectric;

public class PhoneProviders extends ContentProvider {

	public static final String SMS = "sms";
	public static final String CONTACTS = "com.android.contacts";
	public static final String CALL_LOG = "call_log";

	/** Registers a stand-in under each of the three authorities. */
	public static void register() {
		for (String authority : new String[] { SMS, CONTACTS, CALL_LOG }) {
			Robolectric.setupContentProvider(PhoneProviders.class, authority);
		}
	}

	private SQLiteOpenHelper mHelper;

	// Dates and numbers that the app compares are INTEGER columns, so "date > ?" compares numbers.
	@Override
	public boolean onCreate() {
		mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + SMS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ SmsRecord.PHONE + " TEXT, " + SmsRecord.CONTACT + " INTEGER, "
						+ SmsRecord.MESSAGE + " TEXT, " + SmsRecord.DATE + " INTEGER, "
						+ SmsRecord.TYPE + " INTEGER, " + SmsRecord.THREAD_ID + " INTEGER)");
				db.execSQL("CREATE TABLE " + table(CONTACTS) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ Phone.NUMBER + " TEXT, " + Phone.DISPLAY_NAME + " TEXT, "
						+ Phone.IN_VISIBLE_GROUP + " INTEGER DEFAULT 1)");
				db.execSQL("CREATE TABLE " + table(CALL_LOG) + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ Calls.NUMBER + " TEXT, " + Calls.CACHED_NAME + " TEXT, "
						+ Calls.DATE + " INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static String table(String authority) {
		return authority.replace('.', '_');
	}

	private String table(Uri uri) {
		return table(uri.getAuthority());
	}

	private void changed(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// A LIMIT riding on the sort order is taken as written, as the phone's providers do.
		return mHelper.getReadableDatabase().query(table(uri), projection, selection,
				selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mHelper.getWritableDatabase().insert(table(uri), null, values);
		changed(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Any update throws here, while the phone's SMS provider accepts updates to its rows.
		throw new UnsupportedOperationException("The app updates none of the phone's providers");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		changed(uri);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Every URI gets a null MIME type here, while the phone's providers name a type for the
		// URIs they serve.
		return null;
	}
}
