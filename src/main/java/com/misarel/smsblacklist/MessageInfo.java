/*
 * Plain public-field holder for one message's text with its sender's name, number and time in
 * milliseconds.
 */
package com.misarel.smsblacklist;

public class MessageInfo {

	public String mMessage;
	public String mName;
	public String mNumber;
	public long mDate;

	public MessageInfo(String message, String name, String number, long date) {
		mMessage = message;
		mName = name;
		mNumber = number;
		mDate = date;
	}
}
