/*
 * Lists blocking rules by contact name or number and lets the user delete one through a per-row
 * dialog. getView binds a row and attaches a RulesOnClickListener. A tap opens a one-item dialog
 * titled with the number, and choosing that item deletes the rule from storage through DataHelper,
 * drops it from the shared list and redraws. mNumbers is the list handed to the ArrayAdapter base,
 * so removals and sorts done through the adapter act on the same list.
 */
package com.misarel.smsblacklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class RulesAdapter extends ArrayAdapter<PhoneNumber> {
	
	ArrayList<PhoneNumber> mNumbers = null;
	private Context mContext = null;
	private LayoutInflater mInflater;
	private int mLayout;
	
	public RulesAdapter(Context context, int textViewResourceId, ArrayList<PhoneNumber> numbers) {
		super(context, textViewResourceId, numbers);
		mNumbers = numbers;
		mContext = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayout = textViewResourceId;
	}
	
	@Override
	public PhoneNumber getItem(int position) {
		return mNumbers.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on every call; convertView is not reused.
		View view = mInflater.inflate(mLayout, parent, false);
		TextView tvName = (TextView) view.findViewById(R.id.textName);
		TextView tvNumber = (TextView) view.findViewById(R.id.textNumber);
		PhoneNumber number = mNumbers.get(position);
		if (number.mName != null) {
			tvName.setText(number.mName);
			tvNumber.setText(number.mNumber);
		} else {
			tvName.setText(number.mNumber);
			tvNumber.setVisibility(View.GONE);
		}
		view.setOnClickListener(new RulesOnClickListener(position));
        view.setClickable(true);
		return view;
	}
	
	@Override
	public int getCount() {
		return mNumbers.size();
	}
	
	public class RulesDialogClickListener implements DialogInterface.OnClickListener {
		
		private int mPosition = -1;
		
		public RulesDialogClickListener(int position) {
			this.mPosition = position;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int item) {
			// Read before removal; index 0 is the only entry the dialog offers, the delete label.
			PhoneNumber number = getItem(mPosition);
			switch (item) {
			// Storage is updated first by number, then the in-memory list; notifyDataSetChanged
			// then rebinds the rows, so the remaining listeners get positions that match the
			// shortened list.
			case 0: DataHelper.deleteRule(mContext, number.mNumber);
				mNumbers.remove(mPosition);
				notifyDataSetChanged();
				break;
			}
		}
		
	}
	
	public class RulesOnClickListener implements View.OnClickListener {
		
		private int mPosition = -1;
		/**
		 * Stops a second dialog from opening for the same row while one is showing; the dismiss
		 * listener turns it back on.
		 */
		private boolean mItemClickAllowed = true;
		
		public RulesOnClickListener(int position) {
			this.mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
			if (mItemClickAllowed) {
				mItemClickAllowed = false;
				CharSequence items[] = {mContext.getString(R.string.delete)};
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(getItem(mPosition).mNumber);
				builder.setItems(items, new RulesDialogClickListener(mPosition));
				final AlertDialog alert = builder.create();
				alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						mItemClickAllowed = true;
					}
				});
				alert.show();
			}
		}
		
	}
	
}
