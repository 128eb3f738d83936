/*
 * Keeps a ContentObserver on the SMS store from onCreate to onDestroy, and runs checkLastSms on
 * every change the observer reports and on every start command. The check reads only the first row
 * of DataHelper.getMessagesLog. If that sender's rule is BLOCK and no spam copy has that SMS id
 * yet, it runs four steps in this order: it saves the copy, trims the spam store, calls
 * clearBlockedSms and rebuilds a SpamList that is showing.
 */
package com.misarel.smsblacklist;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.IBinder;

import com.misarel.smsblacklist.DataHelper.Message;
import com.misarel.smsblacklist.DataHelper.Rule;
import com.misarel.smsblacklist.DataHelper.SmsRecord;

/**
 * Watches the phone's SMS store. An incoming SMS from a blocked number that reached it is copied
 * to spam once, by its SMS id, and removed from the inbox.
 */
public class BlockService extends Service {

	private ContentObserver mObserver = null;

	/**
	 * Checks the newest incoming SMS only.
	 */
	private void checkLastSms() {
		Cursor sms = DataHelper.getMessagesLog(this);
		if (sms != null) {
			if (sms.moveToNext()) {
				int smsId = sms.getInt(sms.getColumnIndex(SmsRecord._ID));
				String phone = sms.getString(sms.getColumnIndex(SmsRecord.PHONE));
				// Without the id check, an SMS that clearBlockedSms leaves in the store would be
				// copied again on each later change or start.
				if (DataHelper.getRule(this, phone) == Rule.BLOCK
						&& !DataHelper.isSmsCopyExist(this, smsId)) {
					DataHelper.saveMessage(this,
							sms.getString(sms.getColumnIndex(SmsRecord.MESSAGE)), phone,
							sms.getLong(sms.getColumnIndex(SmsRecord.DATE)),
							Message.IS_SPAM, smsId);
					DataHelper.limitMessages(this);
					DataHelper.clearBlockedSms(this, phone);
					SpamList.refresh();
				}
			}
			sms.close();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mObserver = new ContentObserver(new Handler()) {

			@Override
			public void onChange(boolean selfChange) {
				checkLastSms();
			}
		};
		getContentResolver().registerContentObserver(SmsRecord.CONTENT_URI, true, mObserver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		checkLastSms();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
