/*
 * On each broadcast it receives, it starts BlockService and then asks the system to stop it.
 */
package com.misarel.smsblacklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdateReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent updateIntent = new Intent(context, BlockService.class);
		context.startService(updateIntent);
		context.stopService(updateIntent);
	}
	
}
