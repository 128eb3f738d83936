/*
 * Holds a contact name (null when unknown), a number and a selection flag.
 */
package com.misarel.smsblacklist;

public class PhoneNumber {
	public String mName = null;
	public String mNumber = null;
	public boolean mChecked = false;
	
	public PhoneNumber(String name, String number) {
		mName = name;
		mNumber = number;
	}
}
