/*
 * Static gateway to the app's own provider tables (message, rule, settings under AUTHORITY) and to
 * the system SMS, contacts and call-log providers. Phone matching is mostly by suffix: when
 * trimPhone shortens a number, a query switches from exact equality to LIKE '%' plus the last
 * seven characters. So "+15551234567" matches every stored number ending in "1234567". The cursor
 * helpers read only the first row and close the cursor they are given. Settings are kept as a
 * single row that createSettings must insert before setSettingsInitialized can change it.
 */
package com.misarel.smsblacklist;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;

import java.util.Vector;

public class DataHelper {
	// The authority is the symbolic name for the provider class
	public static final String AUTHORITY = "com.misarel.smsblacklist.DataProvider";

	// columns of the message table
	public static final class Message implements BaseColumns {
		// Constructor
		private Message() {
		}

		/**
		 * Column names of the app's own message table; SMS_ID holds the system SMS id so
		 * isSmsCopyExist can tell whether a copy was already saved.
		 */
		public static final String PHONE = "phone";
		public static final String MESSAGE = "message";
		public static final String TIME = "time";
		public static final String SPAM = "spam";
		public static final String CONTACT_ID = "contact_id";
		public static final String SMS_ID = "sms_id";

		/** for the ContentProvider */
		// The content URI for this table
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/message");

		// The MIME type of CONTENT_URI providing a directory of messages
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.misarel.smsblacklist.message";

		// The MIME type of a CONTENT_URI sub-directory of a single message.
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.misarel.smsblacklist.message";
		/**
		 * Values stored in the SPAM column; limitMessages prunes only IS_SPAM rows.
		 */
		public static final int IS_SPAM = 1;
		public static final int IS_UNKNOWN = 0;
	}

	// columns of the rule table
	public static final class Rule implements BaseColumns {
		// Constructor
		private Rule() {
		}

		public static final String PHONE = "phone";
		public static final String RULE = "rule";
		public static final String CONTACT_ID = "contact_id";

		/** for the ContentProvider */
		// The content URI for this table
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/rule");
		/**
		 * UNKNOWN is also the default getRule returns when nothing matches, so addRule treats a
		 * stored rule of 0 the same as no rule at all.
		 */
		public static final int ALLOW = 1;
		public static final int BLOCK = 2;
		public static final int UNKNOWN = 0;

		// The MIME type of CONTENT_URI providing a directory of rules
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.misarel.smsblacklist.rule";

		// The MIME type of a CONTENT_URI sub-directory of a single rule.
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.misarel.smsblacklist.rule";
	}

	// columns of the settings table
	public static final class Settings implements BaseColumns {
		// Constructor
		private Settings() {
		}

		public static final String INITIALIZED = "initialized";

		/** for the ContentProvider */
		// The content URI for this table
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/settings");

		// The MIME type of CONTENT_URI providing a directory of settings
		public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
				+ "/vnd.misarel.smsblacklist.settings";

		// The MIME type of a CONTENT_URI sub-directory of a single settings row.
		public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
				+ "/vnd.misarel.smsblacklist.settings";
	}

	// columns of the system SMS table
	public static final class SmsRecord implements BaseColumns {
		// Constructor
		private SmsRecord() {
		}

		// The content URI for this table
		public static final Uri CONTENT_URI = Uri.parse("content://sms");

		/**
		 * These follow the system SMS provider's column names, so PHONE reads the sender address
		 * column.
		 */
		public static final String PHONE = "address";
		public static final String TYPE = "type";
		public static final String CONTACT = "person";
		public static final String DATE = "date";
		public static final String THREAD_ID = "thread_id";
		public static final String MESSAGE = "body";
		/**
		 * Values of TYPE. getMessagesLog keeps only INCOMING.
		 */
		public static final int INCOMING = 1;
		public static final int OUTCOMING = 2;
	}

	/**
	 * MESSAGES_LIMIT caps how many spam messages limitMessages keeps; the other two are appended
	 * to sort orders as SQL LIMIT clauses.
	 */
	private final static int MESSAGES_LIMIT = 1000;
	private final static int CALLS_LOG_LIMIT = 500;
	private final static int MESSAGES_LOG_LIMIT = 500;

	/**
	 * Returns true when the cursor has at least one row and false for null or empty; any non-null
	 * cursor is closed either way.
	 */
	private static boolean checkCursorEmptyAndClose(Cursor cursor) {
		boolean res = false;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				res = true;
			}
			cursor.close();
		}
		return res;
	}

	/**
	 * Reads only the first row; further rows are ignored, and the default is returned when the
	 * cursor is null or empty.
	 */
	private static String getCursorStringAndClose(Cursor cursor,
			String columnName, String defaultValue) {
		String res = defaultValue;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				res = cursor
						.getString(cursor.getColumnIndex(columnName));
			}
			cursor.close();
		}
		return res;
	}

	/**
	 * Same first-row rule as the string variant, for integer columns.
	 */
	private static int getCursorIntAndClose(Cursor cursor, String columnName,
			int defaultValue) {
		int res = defaultValue;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				res = cursor.getInt(cursor.getColumnIndex(columnName));
			}
			cursor.close();
		}
		return res;
	}

	/** general use functions **/
	public static boolean isNumberDialable(String number) {
		// Null or empty input counts as not dialable.
		if ((number == null) || (number.length() == 0)) {
			return false;
		}
		// Every character must be 0-9, *, # or +; a single dash or space makes the whole number
		// non-dialable.
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (!PhoneNumberUtils.isReallyDialable(c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Examples: "+15551234567" becomes "1234567", "5551234" stays as is because it is exactly
	 * seven long, and "555-1234" comes back unchanged because the dash fails isNumberDialable.
	 * Null also comes back as null. Callers compare the result with the input to choose suffix or
	 * exact matching.
	 */
	public static String trimPhone(String phone) {
		if (isNumberDialable(phone)) {
			// strip separators and keep only the last 7 characters
			phone = PhoneNumberUtils.stripSeparators(phone);
			int length = phone.length();
			if (length > 7) {
				phone = phone.substring(length - 7);
			}
		}
		return phone;
	}

	/**
	 * Calls getRule first. If the result is UNKNOWN, a row is inserted with the phone exactly as
	 * given. If it is a different rule, the rows getRule matched are updated. If it is the same
	 * rule, nothing changes.
	 */
	public static void addRule(Context c, String phone, int rule) {
		ContentValues values = new ContentValues();
		values.put(Rule.PHONE, phone);
		values.put(Rule.RULE, rule);
		int oldrule = getRule(c, phone);
		if (oldrule == Rule.UNKNOWN) { // there is no such rule
			// insert
			c.getContentResolver().insert(Rule.CONTENT_URI, values);
		} else if (oldrule != rule) { // old rule is different
			// update
			String clause = Rule.PHONE + " = ?";
			String[] selArgs = { phone };
			String shortphone = trimPhone(phone);
			// matches the rows that getRule found
			if (!shortphone.equals(phone)) {
				// With a trimmed phone the update hits every rule ending in the same seven
				// characters, so changing "+15551234567" also rewrites a rule stored as
				// "5551234567".
				clause = Rule.PHONE + " LIKE ?";
				selArgs = new String[] { "%" + shortphone };
			}
			c.getContentResolver().update(Rule.CONTENT_URI, values, clause,
					selArgs);
		} // nothing changed
	}

	/**
	 * Unlike getRule, deletion uses exact equality only, so the string must match the stored phone
	 * character for character.
	 */
	public static void deleteRule(Context c, String phone) {
		String clause = Rule.PHONE + " = ?";
		String[] selArgs = { phone };
		c.getContentResolver().delete(Rule.CONTENT_URI, clause, selArgs);
	}

	/**
	 * A null selection removes every rule row.
	 */
	public static void clearRules(Context c) {
		c.getContentResolver().delete(Rule.CONTENT_URI, null, null);
	}

	/**
	 * smsId ties the saved copy to the system SMS row; isSmsCopyExist looks it up later.
	 */
	public static void saveMessage(Context c, String message, String phone,
			long millis, int spam, int smsId) {
		ContentValues values = new ContentValues();
		values.put(Message.PHONE, phone);
		values.put(Message.MESSAGE, message);
		values.put(Message.TIME, millis);
		values.put(Message.SPAM, spam);
		values.put(Message.SMS_ID, smsId);
		c.getContentResolver().insert(Message.CONTENT_URI, values);
	}

	public static void saveMessage(Context c, String message, String phone,
			long millis, int spam) {
		// Copies saved through this overload carry SMS_ID 0.
		saveMessage(c, message, phone, millis, spam, 0);
	}

	public static Cursor getMessages(Context c, int spam) {
		String[] projection = { Message._ID, Message.PHONE, Message.MESSAGE,
				Message.TIME };
		// spam is concatenated into the SQL as a number; results come newest first.
		String clause = Message.SPAM + " = " + spam;
		String sorting = Message.TIME + " DESC";
		return c.getContentResolver().query(Message.CONTENT_URI, projection,
				clause, null, sorting);
	}

	/**
	 * Uses the same suffix-or-exact choice as getRule, so one thread can gather messages saved
	 * under differently formatted numbers.
	 */
	public static Cursor getMessagesByPhone(Context c, String phone, int spam) {
		String[] projection = { Message._ID, Message.MESSAGE, Message.TIME };
		String clause = Message.PHONE + " = ? AND " + Message.SPAM + " = "
				+ spam;
		String[] selArgs = { phone };
		String shortphone = trimPhone(phone);
		if (!shortphone.equals(phone)) {
			clause = Message.PHONE + " LIKE ? AND " + Message.SPAM + " = " + spam;
			selArgs = new String[] { "%" + shortphone };
		}
		String sorting = Message.TIME + " DESC";
		return c.getContentResolver().query(Message.CONTENT_URI, projection,
				clause, selArgs, sorting);
	}

	/**
	 * Counts by suffix like getMessagesByPhone; the number is the row count of the query cursor,
	 * and a null cursor gives 0.
	 */
	public static int getMessagesCount(Context c, String phone, int spam) {
		String[] projection = { Message.TIME };
		String clause = Message.PHONE + " = ? AND " + Message.SPAM + " = "
				+ spam;
		String[] selArgs = { phone };
		String shortphone = trimPhone(phone);
		if (!shortphone.equals(phone)) {
			clause = Message.PHONE + " LIKE ? AND " + Message.SPAM + " = " + spam;
			selArgs = new String[] { "%" + shortphone };
		}
		int count = 0;
		Cursor messages = c.getContentResolver().query(Message.CONTENT_URI,
				projection, clause, selArgs, null);
		if (messages != null) {
			count = messages.getCount();
			messages.close();
		}
		return count;
	}

	public static void deleteMessage(Context c, int id) {
		// id is written into the clause as an integer literal.
		String clause = Message._ID + " = " + id;
		c.getContentResolver().delete(Message.CONTENT_URI, clause, null);
	}

	/**
	 * Exact equality here, unlike getMessagesCount, so rows counted under another format of the
	 * same number are not removed; the return value is the deleted row count.
	 */
	public static int deleteMessages(Context c, String phone, int spam) {
		String clause = Message.PHONE + " = ? AND " + Message.SPAM + " = "
				+ spam;
		String[] selArgs = { phone };
		return c.getContentResolver().delete(Message.CONTENT_URI, clause,
				selArgs);
	}

	public static void clearMessages(Context c, int spam) {
		String clause = Message.SPAM + " = " + spam;
		c.getContentResolver().delete(Message.CONTENT_URI, clause, null);
	}

	/** datahelper use functions **/
	public static int getRule(Context c, String phone) {
		// When several rules share a suffix, the first row the provider returns decides the
		// result, since no sort order is given.
		String projection[] = { Rule.RULE };
		String clause = Rule.PHONE + " = ?";
		String[] selArgs = { phone };
		String shortphone = trimPhone(phone);
		if (!shortphone.equals(phone)) {
			clause = Rule.PHONE + " LIKE ?";
			selArgs = new String[] { "%" + shortphone };
		}
		Cursor rule = c.getContentResolver().query(Rule.CONTENT_URI,
				projection, clause, selArgs, null);
		// returns 0 if cursor is null
		return getCursorIntAndClose(rule, Rule.RULE, Rule.UNKNOWN);
	}

	/**
	 * Returns the trimmed form of every BLOCK rule, so callers must trim a candidate before
	 * comparing; two numbers with the same last seven characters give duplicate entries.
	 */
	public static Vector<String> getBlockedPhones(Context c) {
		String projection[] = { Rule.PHONE };
		String clause = Rule.RULE + " = ?";
		// The rule code is passed as a string selection argument.
		String rule = Integer.toString(Rule.BLOCK);
		String[] selArgs = new String[] { rule };
		Vector<String> phones = new Vector<String>();
		Cursor phonec = c.getContentResolver().query(Rule.CONTENT_URI,
				projection, clause, selArgs, null);
		if (phonec != null) {
			while (phonec.moveToNext()) {
				String phone = phonec.getString(phonec
						.getColumnIndex(Rule.PHONE));
				phones.add(trimPhone(phone));
			}
			phonec.close();
		}
		return phones;
	}

	public static Cursor getRules(Context c) {
		String[] projection = { Rule._ID, Rule.PHONE, Rule.CONTACT_ID,
				Rule.RULE };
		// Highest id first, so the newest inserted rules lead the list.
		String sorting = Rule._ID + " DESC";
		return c.getContentResolver().query(Rule.CONTENT_URI, projection, null,
				null, sorting);
	}

	/** listener/observer use functions **/
	public static boolean isSmsCopyExist(Context c, int smsId) {
		// True as soon as any saved message has this SMS_ID; a query for 0 is true once any copy
		// was saved without an id.
		String projection[] = { Message._ID };
		String clause = Message.SMS_ID + " = " + smsId;
		Cursor sms = c.getContentResolver().query(Message.CONTENT_URI,
				projection, clause, null, null);
		return checkCursorEmptyAndClose(sms);
	}

	/**
	 * Always matches by LIKE on the trimmed suffix against visible contacts and returns the first
	 * match's name. If the cursor is null or empty, it falls back to the phone string itself. A
	 * contact number stored with separators does not end in the same characters and is not found.
	 */
	public static String getPhoneDisplayName(Context c, String phone) {
		Uri lookupUri = Phone.CONTENT_URI;
		String[] projection = { Phone.NUMBER, Phone.DISPLAY_NAME };
		String clause = Phone.NUMBER + " LIKE ? AND "
				+ Phone.IN_VISIBLE_GROUP + " = 1";
		String[] args = { "%" + trimPhone(phone) };
		Cursor contact = c.getContentResolver()
				.query(lookupUri, projection, clause, args, null);
		return getCursorStringAndClose(contact, Phone.DISPLAY_NAME, phone);
	}

	/** add use functions **/
	public static Cursor getMessagesLog(Context c) {
		// Incoming messages only, newest first, with the LIMIT appended to the sort order capping
		// the result at 500 rows.
		String[] projection = { SmsRecord._ID, SmsRecord.PHONE,
				SmsRecord.CONTACT, SmsRecord.MESSAGE, SmsRecord.DATE };
		Uri uri = SmsRecord.CONTENT_URI;
		String clause = SmsRecord.TYPE + " = " + SmsRecord.INCOMING;
		String sorting = SmsRecord.DATE + " DESC LIMIT "
				+ MESSAGES_LOG_LIMIT;
		return c.getContentResolver().query(uri, projection, clause, null,
				sorting);
	}

	public static Cursor getContacts(Context c) {
		Uri uri = Phone.CONTENT_URI;
		String[] projection = { Phone._ID, Phone.NUMBER, Phone.DISPLAY_NAME };
		// Only contacts in visible groups, ordered by display name.
		String clause = Phone.IN_VISIBLE_GROUP + " = 1";
		String sorting = Phone.DISPLAY_NAME + " ASC";
		return c.getContentResolver().query(uri, projection, clause, null,
				sorting);
	}

	public static Cursor getCallsLog(Context c) {
		String[] projection = { CallLog.Calls._ID, CallLog.Calls.NUMBER,
				CallLog.Calls.CACHED_NAME };
		String mSelectionClause = CallLog.Calls.NUMBER + " <> '-1'";
		// Newest 500 calls; the same number can appear many times, and callers remove duplicates.
		String sortOrder = CallLog.Calls.DATE + " DESC LIMIT "
				+ CALLS_LOG_LIMIT;
		return c.getContentResolver().query(CallLog.Calls.CONTENT_URI,
				projection, mSelectionClause, null, sortOrder);
	}

	/**
	 * Example: with 1200 spam rows sorted newest first, position 999 is the 1000th newest, and
	 * every spam row with a strictly older time is deleted. Rows sharing that boundary time
	 * survive, so slightly more than 1000 can remain. Non-spam rows are never touched.
	 */
	public static void limitMessages(Context c) {
		String[] projection = { Message.TIME };
		String clause = Message.SPAM + " = " + Message.IS_SPAM;
		String order = Message.TIME + " DESC";
		Cursor msgc = c.getContentResolver().query(Message.CONTENT_URI,
				projection, clause, null, order);
		if (msgc != null) {
			int count = msgc.getCount();
			if (count > MESSAGES_LIMIT) {
				if (msgc.moveToPosition(MESSAGES_LIMIT - 1)) {
					long time = msgc.getLong(msgc
							.getColumnIndex(Message.TIME));
					clause = Message.SPAM + " = " + Message.IS_SPAM + " AND "
							+ Message.TIME + " < " + time;
					c.getContentResolver().delete(Message.CONTENT_URI, clause,
							null);
				}
			}
			msgc.close();
		}
	}

	public static void createSettings(Context c) {
		Cursor settings = c.getContentResolver().query(Settings.CONTENT_URI,
				new String[] { Settings.INITIALIZED }, null, null, null);
		// Inserts the single row with INITIALIZED 0 when the query fails or the table is empty; an
		// existing row is left alone, so repeated calls are harmless.
		if (settings == null || !settings.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put(Settings.INITIALIZED, 0);
			c.getContentResolver().insert(Settings.CONTENT_URI, values);
		}
		if (settings != null) {
			settings.close();
		}
	}

	public static boolean getSettingsInitialized(Context c) {
		Cursor settings = c.getContentResolver().query(Settings.CONTENT_URI,
				new String[] { Settings.INITIALIZED }, null, null, null);
		// No row or a null cursor reads as not initialized.
		return getCursorIntAndClose(settings, Settings.INITIALIZED, 0) != 0;
	}

	public static void setSettingsInitialized(Context c, int initialized) {
		ContentValues values = new ContentValues();
		values.put(Settings.INITIALIZED, initialized);
		// Updates every settings row; with no row present nothing changes, so createSettings must
		// run first.
		c.getContentResolver().update(Settings.CONTENT_URI, values, null, null);
	}

	public static void clearBlockedSms(Context c, String phone) {
		String clause = SmsRecord.TYPE + " = " + SmsRecord.INCOMING + " AND "
				+ SmsRecord.DATE + " > ? AND " + SmsRecord.PHONE + " LIKE ?";
		// Only incoming system SMS dated within the last 5000 ms whose address ends in the trimmed
		// phone are deleted, e.g. "+15551234567" matches addresses ending "1234567".
		long time = System.currentTimeMillis() - 5000;
		String[] selArgs = { "" + time, "%" + trimPhone(phone) };
		c.getContentResolver().delete(SmsRecord.CONTENT_URI, clause, selArgs);
	}
}
