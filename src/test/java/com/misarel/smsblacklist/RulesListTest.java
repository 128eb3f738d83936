package com.misarel.smsblacklist;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.misarel.smsblacklist.DataHelper.Rule;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RulesListTest extends AppTest {

	private RulesList start() {
		return Robolectric.buildActivity(RulesList.class).setup().get();
	}

	private static List<String> shown(ListAdapter adapter) {
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			PhoneNumber number = (PhoneNumber) adapter.getItem(i);
			// A number with no contact name shows alone, as 5559999; a named one shows as Alice
			// +15550002.
			shown.add(number.mName == null ? number.mNumber : number.mName + " " + number.mNumber);
		}
		return shown;
	}

	private static List<String> shown(RulesList rules) {
		return shown(((ListView) rules.findViewById(R.id.listRules)).getAdapter());
	}

	private static int rulesStored(RulesList rules) {
		return DataHelper.getBlockedPhones(rules).size();
	}

	@Test
	public void listsRulesByNameOrNumberWithContactNames() {
		contact("Alice", "+15550002");
		RulesHelper.blockPhone(context, "+15550002");
		RulesHelper.blockPhone(context, "+15550001");
		RulesHelper.blockPhone(context, "5559999");

		// The expected order matches sorting by the shown text: '+' sorts before digits and digits
		// sort before letters, so +15550001, then 5559999, then Alice.
		assertEquals(Arrays.asList("+15550001", "5559999", "Alice +15550002"), shown(start()));
	}

	@Test
	public void addsTypedNumberWithoutSeparatorsAndNothingWhenEmpty() {
		RulesList rules = start();
		rules.findViewById(R.id.buttonAddRule).performClick();
		// With no phone data only "manually" is offered.
		assertArrayEquals(new CharSequence[] { "Manually" }, shadowOf(dialog()).getItems());
		// Choosing Manually and confirming with the field left empty must store no rule.
		pick(0);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rulesStored(rules));

		rules.findViewById(R.id.buttonAddRule).performClick();
		pick(0);
		((EditText) dialog().findViewById(R.id.editPhone)).setText("+1 (555) 123-4567");
		press(AlertDialog.BUTTON_POSITIVE);

		assertEquals(Rule.BLOCK, DataHelper.getRule(rules, "+15551234567"));
		assertEquals(Arrays.asList("+15551234567"), shown(rules));
	}

	@Test
	public void picksUnblockedNumbersOnceFromEachSource() {
		// The blocked +15550009 is in every source, and the SMS and call numbers appear twice, so
		// each picker must show exactly one row, unblocked and without duplicates.
		RulesHelper.blockPhone(context, "+15550009");
		long now = System.currentTimeMillis();
		sms("+15550001", "hi", now);
		sms("+15550001", "again", now - 1);
		sms("+15550009", "blocked", now - 2);
		contact("Carol", "+15550003");
		contact("Blocked", "+15550009");
		call("+15550004");
		call("+15550004");
		call("+15550009");
		RulesList rules = start();

		// The source index follows the dialog's item order: 0 is the messages log, 1 contacts, 2
		// the calls log.
		String[] numbers = { "+15550001", "+15550003", "+15550004" };
		for (int source = 0; source < 3; source++) {
			rules.findViewById(R.id.buttonAddRule).performClick();
			assertArrayEquals(new CharSequence[] { "From messages log", "From contacts",
					"From calls log", "Manually" }, shadowOf(dialog()).getItems());
			pick(source);
			AlertDialog picker = dialog();
			ListView list = picker.getListView();
			assertEquals(1, rows(list));
			assertEquals(numbers[source], ((PhoneNumber) list.getAdapter().getItem(0)).mNumber);
			// Tapping the row ticks it.
			list.getAdapter().getView(0, null, list).performClick();
			// A row drawn again, as after scrolling, shows the tick.
			assertTrue(((CheckBox) list.getAdapter().getView(0, null, list)
					.findViewById(R.id.checked)).isChecked());
			press(AlertDialog.BUTTON_POSITIVE);
			assertEquals(Rule.BLOCK, DataHelper.getRule(rules, numbers[source]));
		}
		// All four rules are listed, and the one blocked before start now shows its contact name,
		// Blocked.
		assertEquals(Arrays.asList("+15550001", "+15550004", "Blocked +15550009",
				"Carol +15550003"), shown(rules));
	}

	@Test
	public void tappingARuleAndDeleteRemovesIt() {
		RulesHelper.blockPhone(context, "+15550001");
		RulesHelper.blockPhone(context, "+15550002");
		RulesList rules = start();
		ListView list = (ListView) rules.findViewById(R.id.listRules);

		// By the sort order, row 0 is +15550001, so Delete must remove that rule and leave
		// +15550002.
		list.getAdapter().getView(0, null, list).performClick();
		assertArrayEquals(new CharSequence[] { "Delete" }, shadowOf(dialog()).getItems());
		pick(0);

		assertEquals(Arrays.asList("+15550002"), shown(rules));
		assertEquals(Rule.UNKNOWN, DataHelper.getRule(rules, "+15550001"));
	}

	@Test
	public void deleteAllClearsRulesAfterYesOnly() {
		RulesHelper.blockPhone(context, "+15550001");
		RulesHelper.blockPhone(context, "+15550002");
		RulesList rules = start();

		shadowOf(rules).clickMenuItem(R.id.delete_all);
		// Answering No must leave both rules stored.
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, rulesStored(rules));

		shadowOf(rules).clickMenuItem(R.id.delete_all);
		assertEquals("Delete all numbers from the black list?", shadowOf(dialog()).getMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, rulesStored(rules));
		assertEquals(0, shown(rules).size());
	}
}
