/*
 * Builds one list row per spam sender from DataHelper.getMessages, keeping the first row read for
 * each phone. Each build sets a fresh MessagesAdapter on the list, so the list shows the store as
 * it is at that moment. BlockService uses the static refresh() to rebuild the screen that is
 * showing after it copies a blocked SMS. The options menu's delete-all asks for confirmation
 * first, then clears all spam and rebuilds.
 */
package com.misarel.smsblacklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.misarel.smsblacklist.DataHelper.Message;

import java.util.ArrayList;

/**
 * Lists the spam senders, one row each with the newest message and the sender's message count.
 */
public class SpamList extends Activity {

	/**
	 * The list that is showing, if any; refresh() rebuilds it.
	 */
	private static SpamList mInstance = null;

	/**
	 * BlockService calls this from its observer, whose Handler was made on the main thread, and
	 * populateMessages touches views, so callers must stay on the main thread.
	 */
	public static void refresh() {
		if (mInstance != null) {
			mInstance.populateMessages();
		}
	}

	private void populateMessages() {
		ArrayList<MessageInfo> messages = new ArrayList<MessageInfo>();
		ArrayList<String> phones = new ArrayList<String>();
		String phone = null;

		// Newest first, so the first row of each sender holds its newest message.
		Cursor cursor = DataHelper.getMessages(this, Message.IS_SPAM);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				phone = cursor.getString(cursor.getColumnIndex(Message.PHONE));
				// Senders are matched by the exact phone string, so +15550001 and 15550001 make
				// two rows. contains is a linear search, so a build costs messages times senders.
				if (!phones.contains(phone)) {
					phones.add(phone);
					messages.add(new MessageInfo(
							cursor.getString(cursor.getColumnIndex(Message.MESSAGE)),
							DataHelper.getPhoneDisplayName(this, phone), phone,
							cursor.getLong(cursor.getColumnIndex(Message.TIME))));
				}
			}
			cursor.close();
		}

		ListView lv = (ListView)findViewById(R.id.listMessages);
		// Building a new adapter, rather than changing the old one, drops every row from the
		// previous build.
		lv.setAdapter(new MessagesAdapter(this, R.layout.message_item, messages, true));
		lv.setItemsCanFocus(false);
	}

	private void deleteAll() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delete_all));
		builder.setMessage(getString(R.string.confirm_delete_all_spam));
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				DataHelper.clearMessages(SpamList.this, Message.IS_SPAM);
				// The list is rebuilt at once; otherwise the cleared rows would stay visible until
				// something else calls refresh.
				populateMessages();
			}
		});
		builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spam_list);
		mInstance = this;
		populateMessages();
	}

	@Override
	public void onDestroy() {
		if (mInstance == this) {
			// This check stops an older SpamList, destroyed late, from clearing a newer one that
			// has already taken mInstance.
			mInstance = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.spam_list_options, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case R.id.delete_all: deleteAll();
		handled = true;
		break;
		default: handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

}
