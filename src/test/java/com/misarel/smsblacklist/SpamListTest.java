/*
 * start() stores three spam messages from two senders, gives one sender a contact name and
 * launches SpamList. The first test checks one row per sender, showing the newest text, the name
 * or number, and the count. It then opens that sender's messages from the row and confirms, which
 * deletes them. The second test checks that confirming delete-all empties both the list and the
 * message table.
 */
package com.misarel.smsblacklist;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.misarel.smsblacklist.DataHelper.Message;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SpamListTest extends AppTest {

	private SpamList start() {
		// With these times +15550001's newest is 3000, ahead of +15550002's 2000, so it is row 0
		// and shows "newest" rather than "first".
		DataHelper.saveMessage(context, "first", "+15550001", 1000, Message.IS_SPAM);
		DataHelper.saveMessage(context, "newest", "+15550001", 3000, Message.IS_SPAM);
		DataHelper.saveMessage(context, "other", "+15550002", 2000, Message.IS_SPAM);
		contact("Dave", "+15550002");
		return Robolectric.buildActivity(SpamList.class).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void showsEachSenderWithCountAndViewMessagesDeletesThem() {
		ListView list = (ListView) start().findViewById(R.id.listMessages);
		// The sender's messages that are not spam are neither counted nor listed.
		DataHelper.saveMessage(context, "not spam", "+15550001", 4000, 0);
		assertEquals(2, rows(list));
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("+15550001", text(row, R.id.messageItemName));
		assertEquals("newest", text(row, R.id.messageItemText));
		assertEquals("(2)", text(row, R.id.messageItemCount));
		View named = list.getAdapter().getView(1, null, list);
		assertEquals("Dave", text(named, R.id.messageItemName));
		assertEquals("(1)", text(named, R.id.messageItemCount));

		row.performClick();
		assertArrayEquals(new CharSequence[] { "View messages" }, shadowOf(dialog()).getItems());
		pick(0);
		ListView messages = (ListView) dialog().findViewById(R.id.listMessages);
		assertEquals(2, rows(messages));
		assertEquals("newest", text(messages.getAdapter().getView(0, null, messages),
				R.id.messageItemText));
		// Confirming deletes that sender's spam and rebuilds the list, leaving only Dave's row.
		press(AlertDialog.BUTTON_POSITIVE);

		assertEquals(1, rows(list));
		assertEquals(0, DataHelper.getMessagesCount(context, "+15550001", Message.IS_SPAM));
	}

	@Test
	public void deleteAllClearsSpamAfterYes() {
		SpamList spam = start();
		shadowOf(spam).clickMenuItem(R.id.delete_all);
		assertEquals("Delete all messages from the spam list?", shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);

		assertEquals(0, rows((ListView) spam.findViewById(R.id.listMessages)));
		// This test stores only spam, so a null selection must find no rows left.
		assertEquals(0, count(Message.CONTENT_URI, null));
	}
}
