/*
 * Serves three SQLite tables through one content provider. The UriMatcher maps each path under
 * DataHelper.AUTHORITY to that path's index in TABLES, and the same index picks the MIME type from
 * CONTENT_TYPES, so the two arrays must stay in the same order. Each insert, query, update and
 * delete passes its arguments straight to SQLiteDatabase on the table that the index names. A URI
 * that does not match throws IllegalArgumentException.
 */
package com.misarel.smsblacklist;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.misarel.smsblacklist.DataHelper.Message;
import com.misarel.smsblacklist.DataHelper.Rule;
import com.misarel.smsblacklist.DataHelper.Settings;

/**
 * The app's own storage: the message, rule and settings tables behind DataHelper's content URIs.
 */
public class DataProvider extends ContentProvider {

	private static final String DATABASE_NAME = "smsblacklist.db";
	/**
	 * onUpgrade is empty, so raising this number only changes the stored version and leaves the
	 * tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;

	// The table names are the URIs' paths.
	private static final String[] TABLES = { "message", "rule", "settings" };
	private static final String[] CONTENT_TYPES = { Message.CONTENT_TYPE,
			Rule.CONTENT_TYPE, Settings.CONTENT_TYPE };

	private static final UriMatcher sUriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);
	static {
		for (int i = 0; i < TABLES.length; i++) {
			// Path i gets code i; for example, the path rule matches 1, which gives table "rule"
			// and Rule.CONTENT_TYPE.
			sUriMatcher.addURI(DataHelper.AUTHORITY, TABLES[i], i);
		}
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE message (" + Message._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + Message.PHONE
					+ " TEXT, " + Message.MESSAGE + " TEXT, " + Message.TIME
					+ " INTEGER, " + Message.SPAM + " INTEGER, "
					+ Message.CONTACT_ID + " INTEGER, " + Message.SMS_ID
					+ " INTEGER)");
			db.execSQL("CREATE TABLE rule (" + Rule._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + Rule.PHONE
					+ " TEXT, " + Rule.RULE + " INTEGER, " + Rule.CONTACT_ID
					+ " INTEGER)");
			db.execSQL("CREATE TABLE settings (" + Settings._ID
					+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ Settings.INITIALIZED + " INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseHelper mOpenHelper;

	/**
	 * Rejecting here also guards the array lookups in the callers: NO_MATCH is -1, which would
	 * index outside TABLES.
	 */
	private static int match(Uri uri) {
		int table = sUriMatcher.match(uri);
		if (table == UriMatcher.NO_MATCH) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return table;
	}

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		// No database is opened here; the first getReadableDatabase or getWritableDatabase call
		// creates or opens the file.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return CONTENT_TYPES[match(uri)];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// A LIMIT may ride on the sort order; SQLite takes it as written.
		return mOpenHelper.getReadableDatabase().query(TABLES[match(uri)],
				projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(
				TABLES[match(uri)], null, values);
		// SQLiteDatabase.insert returns -1 on failure, which is passed back as a null URI;
		// otherwise the new row id is appended, as in message/5.
		return id < 0 ? null : ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// No notifyChange is sent on insert, update or delete, so observers of these URIs hear
		// nothing from this provider.
		return mOpenHelper.getWritableDatabase().update(TABLES[match(uri)],
				values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mOpenHelper.getWritableDatabase().delete(TABLES[match(uri)],
				selection, selectionArgs);
	}
}
