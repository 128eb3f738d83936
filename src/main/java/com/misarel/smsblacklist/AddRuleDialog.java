/*
 * Builds and shows dialogs that add block rules, choosing the source by a type code in show. The
 * message-log, contacts and call-log paths each read a cursor into a list of PhoneNumber entries.
 * While reading, they skip numbers already listed and numbers whose trimmed form is already
 * blocked. They then pass the list to addFromDialog, which shows it through NumbersAdapter and, on
 * Add, blocks every entry whose mChecked flag is set. The manual path reads one typed number
 * instead, and every path calls show() itself, so callers get a dialog that is already visible.
 */
package com.misarel.smsblacklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.misarel.smsblacklist.DataHelper.SmsRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

public class AddRuleDialog {

	/**
	 * Sender names come from a map keyed on the exact contact number string, so a log address
	 * written differently from the stored contact number gets a null name.
	 */
	private static AlertDialog addFromMessagesLog(final Context context) {
		// get contacts for names
		HashMap<String, String> contactsMap = new HashMap<String, String>();
		Cursor contacts = DataHelper.getContacts(context);
		if (contacts != null) {
			while (contacts.moveToNext()) {
				String phone = contacts.getString(contacts
						.getColumnIndex(Phone.NUMBER));
				String name = contacts.getString(contacts
						.getColumnIndex(Phone.DISPLAY_NAME));
				// When two contacts share a number string the later row wins; getContacts sorts by
				// display name ascending, so the alphabetically last name is kept.
				contactsMap.put(phone, name);
			}
			contacts.close();
		}

		// getBlockedPhones returns trimmed forms, so each candidate is compared by its trimmed
		// form: a sender "+15551234567" is skipped when any blocked number also ends in "1234567".
		Vector<String> blocked = DataHelper.getBlockedPhones(context);
		ArrayList<PhoneNumber> phones = new ArrayList<PhoneNumber>();
		// Duplicates are detected on the raw string, so one number logged in two formats can be
		// listed twice.
		ArrayList<String> addedPhones = new ArrayList<String>();
		Cursor messages = DataHelper.getMessagesLog(context);

		if (messages != null) {
			while (messages.moveToNext()) {
				String phone = messages.getString(messages
						.getColumnIndex(SmsRecord.PHONE));
				String shortphone = DataHelper.trimPhone(phone);
				if (!addedPhones.contains(phone)
						&& !blocked.contains(shortphone)) {
					String name = contactsMap.get(phone);
					phones.add(new PhoneNumber(name, phone));
					addedPhones.add(phone);
				}
			}
			messages.close();
		}
		// The list keeps cursor order, newest incoming message first, drawn from at most 500
		// messages.
		return addFromDialog(context, phones, R.string.from_messages_log);
	}

	private static AlertDialog addFromContacts(final Context context) {
		Vector<String> blocked = DataHelper.getBlockedPhones(context);
		ArrayList<PhoneNumber> phones = new ArrayList<PhoneNumber>();
		ArrayList<String> addedPhones = new ArrayList<String>();
		// Name and number come from the same contact row, so no lookup map is needed here.
		Cursor contacts = DataHelper.getContacts(context);
		if (contacts != null) {
			while (contacts.moveToNext()) {
				String name = contacts.getString(contacts
						.getColumnIndex(Phone.DISPLAY_NAME));
				String phone = contacts.getString(contacts
						.getColumnIndex(Phone.NUMBER));
				String shortphone = DataHelper.trimPhone(phone);
				if (!addedPhones.contains(phone)
						&& !blocked.contains(shortphone)) {
					phones.add(new PhoneNumber(name, phone));
					addedPhones.add(phone);
				}
			}
			contacts.close();
		}
		return addFromDialog(context, phones, R.string.from_contacts);
	}

	private static AlertDialog addFromCallsLog(final Context context) {
		Vector<String> blocked = DataHelper.getBlockedPhones(context);
		ArrayList<PhoneNumber> phones = new ArrayList<PhoneNumber>();
		ArrayList<String> addedPhones = new ArrayList<String>();
		Cursor calls = DataHelper.getCallsLog(context);
		if (calls != null) {
			while (calls.moveToNext()) {
				// The name is the call log's cached name for that call, not a fresh contacts
				// lookup.
				String name = calls.getString(calls
						.getColumnIndex(CallLog.Calls.CACHED_NAME));
				String phone = calls.getString(calls
						.getColumnIndex(CallLog.Calls.NUMBER));
				String shortphone = DataHelper.trimPhone(phone);
				if (!addedPhones.contains(phone)
						&& !blocked.contains(shortphone)) {
					phones.add(new PhoneNumber(name, phone));
					addedPhones.add(phone);
				}
			}
			calls.close();
		}
		return addFromDialog(context, phones, R.string.from_calls_log);
	}

	private static AlertDialog addManually(final Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.manual_add, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.manually);
		// Add the buttons
		builder.setPositiveButton(R.string.add,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						EditText edit = (EditText) layout
								.findViewById(R.id.editPhone);
						String phone = edit.getText().toString();
						// stripSeparators drops characters such as dashes and spaces, so
						// "555-1234" is blocked as "5551234"; input that strips to nothing blocks
						// nothing.
						phone = PhoneNumberUtils.stripSeparators(phone);
						if (phone.length() > 0) {
							RulesHelper.blockPhone(context, phone);
							dialog.dismiss();
						}
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		dialog.setView(layout, 0, 0, 0, 0);
		dialog.show();
		return dialog;
	}

	/**
	 * Shared by the three list paths: titleId names the source, and phones may be empty, in which
	 * case Add blocks nothing.
	 */
	private static AlertDialog addFromDialog(final Context context,
			ArrayList<PhoneNumber> phones, int titleId) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(R.layout.rule_add, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(titleId);

		final NumbersAdapter adapter = new NumbersAdapter(context,
				R.layout.phone_list_item, phones);
		// Tapping a row does nothing here; the selection lives in each PhoneNumber's mChecked
		// flag, which is read only when Add is pressed.
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// do nothing
			}
		});

		// Add the buttons
		builder.setPositiveButton(R.string.add,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The count is taken at click time and every item is checked, so blocking
						// happens in list order.
						int total = adapter.getCount();
						for (int i = 0; i < total; i++) {
							PhoneNumber phone = adapter.getItem(i);
							if (phone.mChecked) {
								RulesHelper.blockPhone(context, phone.mNumber);
							}
						}
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		// Create the AlertDialog
		AlertDialog dialog = builder.create();
		dialog.setView(layout, 0, 0, 0, 0);
		dialog.show();
		return dialog;
	}

	/**
	 * Type 0 reads the messages log, 1 contacts and 2 the calls log; any other value, including
	 * negatives, opens manual entry.
	 */
	public static AlertDialog show(final Context context, int type) {
		AlertDialog dialog;
		switch (type) {
		case 0:
			dialog = addFromMessagesLog(context);
			break;
		case 1:
			dialog = addFromContacts(context);
			break;
		case 2:
			dialog = addFromCallsLog(context);
			break;
		default:
			dialog = addManually(context);
		}
		return dialog;
	}
}
