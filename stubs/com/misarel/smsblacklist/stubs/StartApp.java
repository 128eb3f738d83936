/*
 * The start: runs the app in its host here, Robolectric, with the phone-provider stand-ins
 * registered. It launches SMSBlacklistActivity as the launcher does, then the two tabs' screens,
 * and prints what they show. It is no test: the README's start command runs it by name.
 */
package com.misarel.smsblacklist.stubs;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TabHost;

import com.misarel.smsblacklist.DataHelper;
import com.misarel.smsblacklist.R;
import com.misarel.smsblacklist.RulesList;
import com.misarel.smsblacklist.SMSBlacklistActivity;
import com.misarel.smsblacklist.SpamList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		PhoneProviders.register();
		SMSBlacklistActivity main = Robolectric.buildActivity(SMSBlacklistActivity.class).setup().get();
		Intent service = shadowOf(main).getNextStartedService();
		System.out.println("Launched SMSBlacklistActivity; started "
				+ (service == null ? "no service" : service.getComponent().getShortClassName())
				+ "; settings initialized: " + DataHelper.getSettingsInitialized(main));
		TabHost tabs = main.getTabHost();
		for (String tag : new String[] { "tab1", "tab2" }) {
			ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabs).getSpecByTag(tag));
			System.out.println("Tab " + spec.getIndicatorLabel() + ": "
					+ spec.getContentAsIntent().getComponent().getShortClassName());
		}
		show(Robolectric.buildActivity(RulesList.class).setup().get(), R.id.listRules);
		show(Robolectric.buildActivity(SpamList.class).setup().get(), R.id.listMessages);
	}

	private static void show(Activity activity, int listId) {
		ListView list = (ListView) activity.findViewById(listId);
		System.out.println(activity.getClass().getSimpleName() + " shows "
				+ list.getAdapter().getCount() + " rows");
	}
}
