package com.misarel.smsblacklist;

import android.app.Application;
import android.content.Intent;

import com.misarel.smsblacklist.DataHelper.Message;
import com.misarel.smsblacklist.DataHelper.SmsRecord;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class BlockServiceTest extends AppTest {

	private static final String BLOCKED = "+15551234567";

	private int copies() {
		// Counts only spam rows with a positive SMS id, which are the ones BlockService copied
		// from the store.
		return count(Message.CONTENT_URI, Message.SPAM + " = 1 AND " + Message.SMS_ID + " > 0");
	}

	private int inbox(String phone) {
		return count(SmsRecord.CONTENT_URI, SmsRecord.PHONE + " = ?", phone);
	}

	@Test
	public void startCommandCopiesRecentBlockedSmsAndRemovesIt() {
		RulesHelper.blockPhone(context, BLOCKED);
		long now = System.currentTimeMillis();
		sms("+15550001", "friend", now - 60000);
		sms(BLOCKED, "spam", now);

		// The friend's SMS is older and so never the first row, which is why it stays in the
		// store.
		Robolectric.buildService(BlockService.class).create().startCommand(0, 1);

		assertEquals(1, copies());
		assertEquals(0, inbox(BLOCKED));
		assertEquals(1, inbox("+15550001"));
	}

	@Test
	public void smsIsCopiedOnceByItsId() {
		RulesHelper.blockPhone(context, BLOCKED);
		// Older than clearBlockedSms reaches, so it stays in the store.
		sms(BLOCKED, "spam", System.currentTimeMillis() - 60000);

		ServiceController<BlockService> service = Robolectric.buildService(BlockService.class);
		service.create().startCommand(0, 1).startCommand(0, 2);

		assertEquals(1, copies());
		// The blocked SMS stays in the store, so both starts find it first; only the id check
		// keeps the copy count at one.
		assertEquals(1, inbox(BLOCKED));
	}

	@Test
	public void changeInSmsStoreWhileRunningIsChecked() {
		RulesHelper.blockPhone(context, BLOCKED);
		ServiceController<BlockService> service = Robolectric.buildService(BlockService.class).create();
		sms(BLOCKED, "spam", System.currentTimeMillis());
		// The observer's onChange is queued on the main looper, so the copy happens only during
		// idle().
		idle();

		assertEquals(1, copies());
		assertEquals(0, inbox(BLOCKED));
		service.destroy();
		// After destroy the observer is unregistered, so this SMS goes unchecked and the count
		// stays at one.
		sms(BLOCKED, "after", System.currentTimeMillis());
		idle();
		assertEquals(1, copies());
	}

	@Test
	public void bootAndUpdateStartAndStopTheService() {
		ShadowApplication app = shadowOf((Application) context);
		for (String action : new String[] { Intent.ACTION_BOOT_COMPLETED,
				Intent.ACTION_MY_PACKAGE_REPLACED }) {
			context.sendBroadcast(new Intent(action));
			idle();
			assertEquals(BlockService.class.getName(),
					app.getNextStartedService().getComponent().getClassName());
			assertEquals(BlockService.class.getName(),
					app.getNextStoppedService().getComponent().getClassName());
		}
	}
}
