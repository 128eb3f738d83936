/*
 * Launches SMSBlacklistActivity and checks three things: it starts BlockService, it builds two
 * tabs whose labels and content intents lead to RulesList and SpamList, and it marks the settings
 * initialized. A second launch must then leave exactly one settings row, with the flag set.
 */
package com.misarel.smsblacklist;

import android.widget.TabHost;

import com.misarel.smsblacklist.DataHelper.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SMSBlacklistActivityTest extends AppTest {

	@Test
	public void launchShowsBothTabsStartsServiceAndInitializesSettingsOnce() {
		SMSBlacklistActivity main = Robolectric.buildActivity(SMSBlacklistActivity.class).setup().get();

		assertEquals(BlockService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		// The tags are the ones the activity gives its tabs, so renaming them there breaks these
		// lookups.
		TabHost.TabSpec rules = tabs.getSpecByTag("tab1");
		TabHost.TabSpec spam = tabs.getSpecByTag("tab2");
		assertEquals("Black list", shadowOf(rules).getIndicatorLabel());
		assertEquals(RulesList.class.getName(),
				shadowOf(rules).getContentAsIntent().getComponent().getClassName());
		assertEquals("Spam list", shadowOf(spam).getIndicatorLabel());
		assertEquals(SpamList.class.getName(),
				shadowOf(spam).getContentAsIntent().getComponent().getClassName());
		assertTrue(DataHelper.getSettingsInitialized(main));

		// A second launch finds the settings row and adds none.
		Robolectric.buildActivity(SMSBlacklistActivity.class).setup();
		assertEquals(1, count(Settings.CONTENT_URI, Settings.INITIALIZED + " = 1"));
		assertEquals(1, count(Settings.CONTENT_URI, null));
	}
}
