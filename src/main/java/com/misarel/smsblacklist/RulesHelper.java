package com.misarel.smsblacklist;

import android.content.Context;

public class RulesHelper {
	
	/**
	 * Rule.BLOCK is the value SmsReceiver checks before blocking a message.
	 */
	public static void blockPhone(Context context, String phone) {
		DataHelper.addRule(context, phone, DataHelper.Rule.BLOCK);
	}
	
}
