/*
 * Shows a list of PhoneNumber rows, each with a checkbox, and keeps each item's mChecked in step
 * with what the user taps. getView fills a new row from the shared mNumbers list and attaches two
 * listeners that hold the row's position. Tapping the row flips both the checkbox and the item,
 * while tapping the checkbox copies its new state into the item. The list passed in is the one the
 * ArrayAdapter base holds, so the caller can read the checked flags from its own list.
 */
package com.misarel.smsblacklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;

public class NumbersAdapter extends ArrayAdapter<PhoneNumber> {
	
	ArrayList<PhoneNumber> mNumbers = null;
	private LayoutInflater mInflater;
	private int mLayout;
	
	public NumbersAdapter(Context context, int textViewResourceId, ArrayList<PhoneNumber> numbers) {
		super(context, textViewResourceId, numbers);
		mNumbers = numbers;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mLayout = textViewResourceId;
	}
	
	@Override
	public PhoneNumber getItem(int position) {
		return mNumbers.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = mInflater.inflate(mLayout, parent, false);
		TextView tvName = (TextView) view.findViewById(R.id.textName);
		TextView tvNumber = (TextView) view.findViewById(R.id.textNumber);
		PhoneNumber number = mNumbers.get(position);
		// A number with no contact name is shown once, in the name view, and the second text line
		// is removed from the layout.
		if (number.mName != null) {
			tvName.setText(number.mName);
			tvNumber.setText(number.mNumber);
		} else {
			tvName.setText(number.mNumber);
			tvNumber.setVisibility(View.GONE);
		}
		view.setOnClickListener(new NumberOnClickListener(position));
        view.setClickable(true);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checked);
        checkBox.setChecked(number.mChecked);
        checkBox.setOnClickListener(new CheckOnClickListener(position));
		return view;
	}
	
	@Override
	public int getCount() {
		return mNumbers.size();
	}
	
	public class NumberOnClickListener implements View.OnClickListener {
		
		/**
		 * Position captured when the row was bound; it indexes mNumbers directly.
		 */
		private int mPosition = -1;
		
		public NumberOnClickListener(int position) {
			this.mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
            CheckBox cb = (CheckBox)v.findViewById(R.id.checked);
            // The row's own checkbox is found from the clicked row view and inverted, so a row tap
            // and a checkbox tap end in the same model value.
            boolean checked = !cb.isChecked();
            cb.setChecked(checked);
            PhoneNumber information = mNumbers.get(mPosition);
            information.mChecked = checked;
            // mChecked was already set on the shared object, so this writes the same reference
            // back to the same slot.
            mNumbers.set(mPosition, information);
		}
		
	}
	
	public class CheckOnClickListener implements View.OnClickListener {
		
		private int mPosition = -1;
		
		public CheckOnClickListener(int position) {
			this.mPosition = position;
		}
		
		@Override
		public void onClick(View v) {
            // The checkbox has already toggled itself before this listener runs, so its current
            // state is the new value.
            CheckBox cb = (CheckBox)v;
            boolean checked = cb.isChecked();
            PhoneNumber information = mNumbers.get(mPosition);
            information.mChecked = checked;
            mNumbers.set(mPosition, information);
		}
		
	}
	
}
