/*
 * Checks each incoming SMS or MMS push against the blacklist, and when the sender has a BLOCK
 * rule, stops the broadcast and stores the message as spam. For SMS, the sender comes from the
 * first parsed part, and the body joins all parts in order. For MMS, the sender is cut out of the
 * raw push bytes, and the body is a fixed label.
 */
package com.misarel.smsblacklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class SmsReceiver extends BroadcastReceiver {
	
	private static final int PDU_FROM = 0x89;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String from = "";
		String msg = "";
		Object[] pdus;
		SmsMessage smsMessage;
		byte[] data;
		String text;
		int start;
		int end;
		int i;
		if (bundle != null) {
			pdus = (Object[]) bundle.get("pdus");
			if (pdus != null) {
				for (int n = 0; n < pdus.length; n++) {
					smsMessage = SmsMessage.createFromPdu((byte[])pdus[n]);
					if (smsMessage != null) {
						// Only the first non-null part sets the sender; later parts only add text.
						if (from.length() == 0) {
							from = smsMessage.getOriginatingAddress();
						}
						msg += smsMessage.getMessageBody().toString();
					}
				}
			} else {
				// MMS push: the sender address follows the "From" header byte and ends at '/'
				data = intent.getByteArrayExtra("data");
				if (data != null) {
					for (i = 0; i < data.length; i++) {
						if ((data[i] & 0xff) == PDU_FROM) {
							// The '/' is searched from start. If there is none, from keeps its
							// earlier value.
							text = new String(data);
							// Example: a marker at index 10 gives start 13, and a '/' at index 20
							// makes from the seven characters at 13 through 19.
							start = i + 3;
							end = text.indexOf('/', start);
							if (start <= end) {
								from = text.substring(start, end);
							}
							msg = context.getString(R.string.mms);
							// Only the first marker byte is used.
							break;
						}
					}
				}
			}
		}
		if (DataHelper.getRule(context, from) == DataHelper.Rule.BLOCK) {
			// Aborting stops only the later receivers of an ordered broadcast.
			abortBroadcast();
			DataHelper.saveMessage(context, msg, from, System.currentTimeMillis(),
					DataHelper.Message.IS_SPAM);
			DataHelper.limitMessages(context);
			SpamList.refresh();
		}
	}
	
}
