/*
 * Sends SMS and WAP push broadcasts and checks what the app's manifest receiver does with them.
 * receive() adds a later receiver that records each action reaching it, so an empty passedOn means
 * the app's receiver aborted the ordered broadcast. spam() reads the saved spam as "phone: text"
 * in the order getMessages returns. The cases cover a blocked two-part SMS, an unblocked SMS, an
 * MMS notification from a blocked number, and trimming of the spam store.
 */
package com.misarel.smsblacklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;

import com.misarel.smsblacklist.DataHelper.Message;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SmsReceiverTest extends AppTest {

	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private static final String WAP_PUSH_RECEIVED = "android.provider.Telephony.WAP_PUSH_RECEIVED";
	// A GSM deliver PDU from +31641600986 saying "How are you?".
	private static final byte[] PDU = new BigInteger(
			"07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07", 16)
			.toByteArray();

	/**
	 * This list is fresh for each test, since JUnit creates a new instance for every test method.
	 */
	private final List<String> passedOn = new ArrayList<String>();

	/**
	 * Sends the broadcast as the phone does: ordered, with a receiver behind the app's. Robolectric
	 * registers the manifest's receivers by their actions alone, so an MMS push goes without its
	 * MIME type.
	 */
	private void receive(Intent intent) {
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				passedOn.add(i.getAction());
			}
		}, new IntentFilter(intent.getAction()), Context.RECEIVER_EXPORTED);
		context.sendOrderedBroadcast(intent, null);
		idle();
	}

	private List<String> spam() {
		List<String> spam = new ArrayList<String>();
		Cursor cursor = DataHelper.getMessages(context, Message.IS_SPAM);
		while (cursor.moveToNext()) {
			spam.add(cursor.getString(cursor.getColumnIndex(Message.PHONE)) + ": "
					+ cursor.getString(cursor.getColumnIndex(Message.MESSAGE)));
		}
		cursor.close();
		return spam;
	}

	@Test
	public void smsFromBlockedNumberIsAbortedAndSavedJoined() {
		RulesHelper.blockPhone(context, "+31641600986");
		// Two parts arriving together must be saved as a single spam message, with their texts
		// joined in pdus order.
		receive(new Intent(SMS_RECEIVED).putExtra("pdus", new Object[] { PDU, PDU }));

		assertEquals(0, passedOn.size());
		assertEquals(List.of("+31641600986: How are you?How are you?"), spam());
	}

	@Test
	public void smsFromOtherNumberPasses() {
		RulesHelper.blockPhone(context, "+31600000000");
		receive(new Intent(SMS_RECEIVED).putExtra("pdus", new Object[] { PDU }));

		assertEquals(List.of(SMS_RECEIVED), passedOn);
		assertTrue(spam().isEmpty());
	}

	@Test
	public void mmsPushFromBlockedNumberIsSavedAsMms() {
		RulesHelper.blockPhone(context, "+15551234567");
		ByteArrayOutputStream push = new ByteArrayOutputStream();
		// m-notification-ind, a transaction id with a '/', then the From header: length,
		// address-present, address.
		push.writeBytes(new byte[] { (byte) 0x8C, (byte) 0x82, (byte) 0x98, 'T', '/', '1', 0 });
		// 24 counts the 0x80 byte plus the 23 bytes of the address and the closing 0 written next.
		push.writeBytes(new byte[] { (byte) 0x89, 24, (byte) 0x80 });
		push.writeBytes("+15551234567/TYPE=PLMN\0".getBytes());
		receive(new Intent(WAP_PUSH_RECEIVED).putExtra("data", push.toByteArray()));

		assertEquals(0, passedOn.size());
		// An MMS is saved with the text MMS rather than any content.
		assertEquals(List.of("+15551234567: MMS"), spam());
	}

	@Test
	public void spamStoreIsTrimmedToTheNewest1000() {
		RulesHelper.blockPhone(context, "+31641600986");
		// The 1005 old rows at times 1 to 1005, plus the new SMS, make 1006. Trimming to 1000
		// drops the six oldest, times 1 to 6, which the TIME < 7 count checks.
		for (int time = 1; time <= 1005; time++) {
			DataHelper.saveMessage(context, "old", "+31600000000", time, Message.IS_SPAM);
		}
		receive(new Intent(SMS_RECEIVED).putExtra("pdus", new Object[] { PDU }));

		assertEquals(1000, count(Message.CONTENT_URI, null));
		assertEquals(0, count(Message.CONTENT_URI, Message.TIME + " < 7"));
		// The new SMS carries the current time, so it comes first in newest-first order.
		assertEquals("+31641600986: How are you?", spam().get(0));
	}
}
