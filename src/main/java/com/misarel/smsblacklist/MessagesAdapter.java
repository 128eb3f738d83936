/*
 * Adapts a list of MessageInfo to list rows, filling each freshly inflated row with its text and
 * time. When mShowCounter is set, the row also gets a name, a phone and a spam count, with one
 * provider query per row. Each row gets its own click listener that opens a one-item menu. The
 * menu's only option opens ViewMessagesDialog for that sender's spam messages.
 */
package com.misarel.smsblacklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.misarel.smsblacklist.DataHelper.Message;

import java.text.DateFormat;
import java.util.ArrayList;

public class MessagesAdapter extends ArrayAdapter<MessageInfo> {

	/**
	 * The same list handed to the superclass; getCount and getItem read it directly.
	 */
	ArrayList<MessageInfo> mMessages;
	private LayoutInflater mInflater;
	private int mLayout;
	Context mContext;
	/**
	 * Turns on the name, phone and counter part of each row.
	 */
	private boolean mShowCounter;

	/** Constructor to set the list of custom items */
	public MessagesAdapter(Context context, int textViewResourceId,
			ArrayList<MessageInfo> messages, boolean showcounter) {
		super(context, textViewResourceId, messages);
		mMessages = messages;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayout = textViewResourceId;
		mContext = context;
		mShowCounter = showcounter;
	}

	public class MessageOnClickListener implements View.OnClickListener {

		private int mPosition;

		public MessageOnClickListener(int position) {
			mPosition = position;
		}

		/**
		 * Blocks a second menu from this listener until the first is dismissed; getView creates a
		 * new listener, and so a fresh flag, each time a row is built.
		 */
		private boolean mItemClickAllowed = true;

		public void onClick(View v) {
			if (mItemClickAllowed) {
				mItemClickAllowed = false;

				final CharSequence[] items = { mContext
						.getString(R.string.view_messages) };
				// The item is looked up by the position stored when the row was built.
				final MessageInfo item = mMessages.get(mPosition);

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(item.mName);
				builder.setItems(items, new SpamListClickListener(mPosition));
				AlertDialog alert = builder.create();

				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						mItemClickAllowed = true;
					}
				});

				alert.show();
			}
		}

	}

	public class SpamListClickListener implements
			DialogInterface.OnClickListener {

		private int mPosition;

		public SpamListClickListener(int position) {
			mPosition = position;
		}

		public void onClick(DialogInterface dialog, int itemId) {
			final MessageInfo item = mMessages.get(mPosition);
			// The menu built in MessageOnClickListener has one entry, so only itemId 0 is handled.
			switch (itemId) {
			case 0: // View messages
				ViewMessagesDialog
						.show(mContext, item.mNumber, Message.IS_SPAM);
				break;
			}
		}
	}

	/** Return the number of items in the list */
	public int getCount() {
		return mMessages.size();
	}

	public MessageInfo getItem(int index) {
		return mMessages.get(index);
	}

	/** @return a View to display an item in the list */
	public View getView(int index, View convertView, ViewGroup parent) {
		View view = mInflater.inflate(mLayout, parent, false);

		TextView itemText = (TextView) view.findViewById(R.id.messageItemText);
		TextView itemTime = (TextView) view.findViewById(R.id.messageItemTime);

		MessageInfo item = mMessages.get(index);
		if (mShowCounter) {
			TextView name = (TextView) view.findViewById(R.id.messageItemName);
			TextView phone = (TextView) view.findViewById(R.id.messageItemPhone);
			// The name and number are both shown only when a name exists and differs from the
			// number; otherwise the number fills the name slot and the phone view is hidden.
			if (item.mName != null && !item.mName.equals(item.mNumber)) {
				name.setText(item.mName);
				phone.setText(item.mNumber);
			} else {
				name.setText(item.mNumber);
				phone.setVisibility(View.GONE);
			}
			// The count uses getMessagesCount's suffix matching, so it can include spam saved
			// under other formats of the same number.
			int count = DataHelper.getMessagesCount(mContext, item.mNumber,
					Message.IS_SPAM);
			String counter = "(" + count + ")";
			TextView itemCountText = (TextView) view
					.findViewById(R.id.messageItemCount);
			itemCountText.setText(counter);
		}
		itemText.setText(item.mMessage);
		// Shows only the time for messages from today and a short date otherwise.
		itemTime.setText(DateUtils.formatSameDayTime(item.mDate,
				System.currentTimeMillis(), DateFormat.SHORT, DateFormat.SHORT));

		// A new listener per built row carries that row's index into the click handling.
		view.setOnClickListener(new MessageOnClickListener(index));
		view.setClickable(true);

		return view;
	}

}
