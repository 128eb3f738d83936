/*
 * Shows the blacklist rules and lets the user add or clear them. populateRules matches the
 * contacts cursor to the rules cursor by phone string to attach names, sorts the result and
 * installs a RulesAdapter. It runs on create, after "delete all" is confirmed, and when an
 * add-rule dialog closes. A static flag lets only one add chooser open at a time. The add chooser
 * offers only sources whose cursor has a row, plus manual entry.
 */
package com.misarel.smsblacklist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Vector;

public class RulesList extends Activity {
		
	/**
	 * Static, so it is shared by every instance of this activity; cleared when the chooser opens
	 * and set again on dismiss and on resume.
	 */
	private static boolean mItemClickAllowed = true;
	
	private void populateRules() {
		HashMap<String,String> contacts = new HashMap<String,String>();
		String phone = null;
		String name = null;
		String display = null;
		
		Cursor cursor = DataHelper.getContacts(this);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
				display = cursor.getString(cursor.getColumnIndex(Contacts.DISPLAY_NAME));
				// A number listed under several contacts keeps the name from the last row read
				// with it.
				contacts.put(phone, display);
			}
			cursor.close();
		}
		
		ArrayList<PhoneNumber> rules = new ArrayList<PhoneNumber>();
		cursor = DataHelper.getRules(this);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				phone = cursor.getString(cursor.getColumnIndex(DataHelper.Rule.PHONE));
				// The match is by exact string, so "+1 555" and "1555" do not match, and such a
				// rule is listed with a null name.
				name = contacts.get(phone);
				rules.add(new PhoneNumber(name, phone));
			}
			cursor.close();
		}

		ListView lv = (ListView)findViewById(R.id.listRules);
		RulesAdapter ad = new RulesAdapter(this, R.layout.rule_item, rules);
		// Sorting through the adapter reorders the same list it was built on, before the ListView
		// shows it.
		ad.sort(new PhoneNumberComparator());
		lv.setAdapter(ad);
		lv.setItemsCanFocus(false);
	}
	
	private void deleteAll() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.delete_all));
		builder.setMessage(getString(R.string.confirm_delete_all_filters));
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// Clears storage, then rebuilds the adapter from the rules cursor, which is now
				// empty.
				DataHelper.clearRules(RulesList.this);
				populateRules();				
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
		setContentView(R.layout.filters_list);
		populateRules();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Coming back to this screen re-enables the add button.
		mItemClickAllowed = true;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.rules_list_options, menu);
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
	
	public void onClickAddRule(View v) {
		if (mItemClickAllowed) {
			mItemClickAllowed = false;
			// source types: 0 = messages log, 1 = contacts, 2 = calls log, 3 = manual entry
			Vector<Integer> actions = new Vector<Integer>();
			Vector<CharSequence> names = new Vector<CharSequence>();
			CharSequence items[];
			Cursor phoneCursor;
			AlertDialog.Builder builder;
			AlertDialog alert;
			phoneCursor = DataHelper.getMessagesLog(this);
			if (phoneCursor != null) {
				// One moveToNext is enough to tell whether the source has any rows; the cursor is
				// closed either way.
				if (phoneCursor.moveToNext()) {
					actions.add(0);
					names.add(getString(R.string.from_messages_log));
				}
				phoneCursor.close();
			}
			phoneCursor = DataHelper.getContacts(this);
			if (phoneCursor != null) {
				if (phoneCursor.moveToNext()) {
					actions.add(1);
					names.add(getString(R.string.from_contacts));
				}
				phoneCursor.close();
			}
			phoneCursor = DataHelper.getCallsLog(this);
			if (phoneCursor != null) {
				if (phoneCursor.moveToNext()) {
					actions.add(2);
					names.add(getString(R.string.from_calls_log));
				}
				phoneCursor.close();
			}
			// Manual entry is offered last, even when the other three sources are empty.
			actions.add(3);
			names.add(getString(R.string.manually));
			items = names.toArray(new CharSequence[0]);
			builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.add);
			// actions maps a dialog index to a source type. For example, with an empty messages
			// log the items are contacts, calls log and manually, and actions is [1, 2, 3], so
			// tapping index 0 passes 1.
			builder.setItems(items, new RulesAddClickListener(actions));
			alert = builder.create();
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					mItemClickAllowed = true;					
				}
			});
			alert.show();
		}
	}
	
	public class RulesAddClickListener implements DialogInterface.OnClickListener {
		
		Vector<Integer> mCommands = null;
		
		public RulesAddClickListener(Vector<Integer> commands) {
			mCommands = commands;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int item) {
			// The chosen source code goes to AddRuleDialog.show; the dismiss listener on that
			// dialog reloads the list so that a new rule appears.
			AlertDialog alert = AddRuleDialog.show(RulesList.this, mCommands.get(item));
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					populateRules();
					mItemClickAllowed = true;
				}
			});
		}
		
	}
	
	public class PhoneNumberComparator implements Comparator<PhoneNumber> {

		@Override
		public int compare(PhoneNumber number1, PhoneNumber number2) {
			String name1 = number1.mName;
			if (name1 == null) {
				name1 = number1.mNumber;
			}
			String name2 = number2.mName;
			if (name2 == null) {
				name2 = number2.mNumber;
			}
			// Case-sensitive String.compareTo on the name, or on the number when there is no name;
			// for example, "+15550100" sorts before "Bob" because '+' (43) is below 'B' (66).
			return name1.compareTo(name2);
		}
		
	}
	
}
