/*
 * On every broadcast it receives, starts BlockService and then immediately asks the same service
 * to stop.
 */
package com.misarel.smsblacklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent sms = new Intent(context, BlockService.class);
		context.startService(sms);
		context.stopService(sms);
	}

}
