package com.misarel.smsblacklist;

import android.content.Context;

public class RulesHelper {
	
	/**
	 * Type 2 is the value SmsReceiver checks before blocking a message.
	 */
	public static void blockPhone(Context context, String phone) {
		// rule type 2 = block
		DataHelper.addRule(context, phone, 2);
	}
	
}
