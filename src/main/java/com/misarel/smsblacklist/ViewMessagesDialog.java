/*
 * Builds and shows a dialog that lists the stored spam messages from one phone number, with Close
 * and Delete buttons. The rows come from DataHelper.getMessagesByPhone with the IS_SPAM flag and
 * are shown by a MessagesAdapter inside an inflated layout. Delete removes the messages of the
 * given messageType for the number and then refreshes SpamList.
 */
package com.misarel.smsblacklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class ViewMessagesDialog {
	
	public static void show(final Context context, final String phone, final int messageType) {
		AlertDialog alert;
		DialogInterface.OnClickListener listener;
		LayoutInflater inflater;
		View layout;
		Cursor cursor;
		String name;
		String message;
		long messageTime;
		MessagesAdapter adapter;
		ListView lv;
		ArrayList<MessageInfo> messages;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.view_messages, null);
		cursor = DataHelper.getMessagesByPhone(context, phone, DataHelper.Message.IS_SPAM);
		messages = new ArrayList<MessageInfo>();
		
		// The display name is looked up once and copied into each MessageInfo.
		name = DataHelper.getPhoneDisplayName(context, phone);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				message = cursor.getString(cursor.getColumnIndex(DataHelper.Message.MESSAGE));
				messageTime = cursor.getLong(cursor.getColumnIndex(DataHelper.Message.TIME));
				messages.add(new MessageInfo(message, name, phone, messageTime));
			}
			cursor.close();
		}
		
		lv = (ListView)layout.findViewById(R.id.listMessages);
		adapter = new MessagesAdapter(context, R.layout.view_messages_item, messages, false);
		lv.setAdapter(adapter);
		lv.setItemsCanFocus(false);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(DataHelper.getPhoneDisplayName(context, phone));
		
		listener = new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		};
		builder.setNegativeButton(R.string.close, listener);
		listener = new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The messages are deleted before the dialog closes, and SpamList is refreshed
				// last so it reads the updated data.
				DataHelper.deleteMessages(context, phone, messageType);
				dialog.dismiss();
				SpamList.refresh();
			}
			
		};
		builder.setPositiveButton(R.string.delete, listener);
		
		alert = builder.create();
		// Zero spacing on all four sides puts the message list flush with the dialog edges.
		alert.setView(layout, 0, 0, 0, 0);
		alert.show();
	}
	
}
