/*
 * Main tab screen. It starts BlockService, adds a blacklist tab that runs RulesList and a spam tab
 * that runs SpamList, and creates the settings, marking them initialized when they are not yet.
 * Creating and selecting menu items are passed to the tab activity that is showing.
 */
package com.misarel.smsblacklist;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;

public class SMSBlacklistActivity extends TabActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent updateIntent = new Intent(SMSBlacklistActivity.this, BlockService.class);
		startService(updateIntent);
		
		TabHost tabHost = getTabHost();
		Resources res = getResources();
		tabHost.addTab(tabHost.newTabSpec("tab1")
				.setIndicator(getString(R.string.black_list), res.getDrawable(R.drawable.tab1_states))
				.setContent(new Intent(this, RulesList.class)));
        tabHost.addTab(tabHost.newTabSpec("tab2")
				.setIndicator(getString(R.string.spam_list), res.getDrawable(R.drawable.tab2_states))
				.setContent(new Intent(this, SpamList.class)));
        // createSettings runs on every launch; the initialized flag is written only when it is not
        // already set.
        DataHelper.createSettings(this);
        if (!DataHelper.getSettingsInitialized(this)) {
        	DataHelper.setSettingsInitialized(this, 1);
        }
	}
	
	/**
	 * The action bar is this window's, so it shows the options menu of the tab that is showing.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Activity tab = getCurrentActivity();
		return tab != null && tab.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Activity tab = getCurrentActivity();
		// With no current tab, the selection is reported as not handled.
		return tab != null && tab.onOptionsItemSelected(item);
	}
	
}
