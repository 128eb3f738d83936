package com.misarel.smsblacklist;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;

import com.misarel.smsblacklist.DataHelper.SmsRecord;
import com.misarel.smsblacklist.stubs.PhoneProviders;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as its host joins it: its own provider from the manifest, the phone's providers from
 * stubs/, and helpers to fill them and to answer dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Context context;

	@Before
	public void registerPhoneProviders() {
		context = RuntimeEnvironment.getApplication();
		// Providers are registered before every test because Robolectric starts each test with a
		// fresh application.
		PhoneProviders.register();
	}

	protected void sms(String address, String body, long date) {
		ContentValues values = new ContentValues();
		values.put(SmsRecord.PHONE, address);
		values.put(SmsRecord.MESSAGE, body);
		// The date is in milliseconds like System.currentTimeMillis; tests pass offsets such as
		// now - 60000 to order rows.
		values.put(SmsRecord.DATE, date);
		values.put(SmsRecord.TYPE, SmsRecord.INCOMING);
		context.getContentResolver().insert(SmsRecord.CONTENT_URI, values);
	}

	protected void contact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		context.getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	protected void call(String number) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		// Every call gets the current time, so calls inserted one after another can share a date.
		values.put(CallLog.Calls.DATE, System.currentTimeMillis());
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	protected int count(Uri uri, String selection, String... args) {
		Cursor cursor = context.getContentResolver().query(uri, null, selection, args, null);
		// A null selection counts every row; the args fill the ? marks in order.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	protected static void idle() {
		// Runs everything already posted to the main looper, such as ContentObserver onChange
		// calls and broadcast deliveries, which otherwise stay queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static AlertDialog dialog() {
		// Returns null if no AlertDialog has been shown, in which case pick and press throw
		// NullPointerException.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps an item of the latest dialog's list. */
	protected static void pick(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	/** Taps a button (AlertDialog.BUTTON_POSITIVE, ...) of the latest dialog. */
	protected static void press(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected static int rows(ListView list) {
		// This counts adapter items rather than drawn views, so it needs no layout pass.
		return list.getAdapter().getCount();
	}
}
