package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;

import com.quaverex.umobility.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * The digit map rules the phone applies to a dialled number before it calls it (GuiManager: VoIP call, transfer
 * target): up to three rules from CallSettings (Config DigitMapRuleN Check / Type 0 add, 1 remove / Entry / Prefix)
 * and an exception rule (DigitMapExceptionCheck / Entry) that leaves a number as dialled and sends it to the
 * system dialer. Entries are digit maps: X any digit, '.' repeats the element before it, [a|b] and a,b
 * alternatives, <old:new> replaces the leading digits.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitMapHandlerTest {

	private final PhoneBench.ConfigChanges config = new PhoneBench.ConfigChanges();

	@Before
	public void startProcess() throws Exception {
		PhoneBench.startProcess();
		// Rules are set on, and read from, profile 1.
		Config.setActiveProfile(1);
	}

	@After
	public void restoreSettings() {
		// Restoring the settings keeps rules set in one test from leaking into the next.
		config.restore();
	}

	private void rule(int n, int type, String entry, String prefix) {
		config.set("DigitMapRule" + n + "Check", "true");
		config.set("DigitMapRule" + n + "Type", String.valueOf(type));
		config.set("DigitMapRule" + n + "Entry", entry);
		config.set("DigitMapRule" + n + "Prefix", prefix);
	}

	/** The rules are read when GuiManager starts (DigitMapHandler.initialize()), and applied to each number. */
	private String dial(String number) {
		// Initialized again on every dial because rules change between calls; otherwise the rules
		// read earlier would be applied.
		DigitMapHandler.initialize();
		return DigitMapHandler.processDialString(number);
	}

	@Test
	public void addPrefixRuleTakesOnlyNumbersItMatches() {
		rule(1, 0, "XXXX", "9");
		// "XXXX" matches exactly four digits, so 12345 (five digits) and *21 (not all digits) stay
		// as dialled.
		assertEquals("91234", dial("1234"));
		assertEquals("12345", dial("12345"));
		assertEquals("*21", dial("*21"));

		rule(1, 0, "[9|8]XXX", "5");
		assertEquals("59123", dial("9123"));
		assertEquals("58123", dial("8123"));
		assertEquals("7123", dial("7123"));

		rule(1, 0, "9XXX,8XXX", "5");
		assertEquals("58123", dial("8123"));
		assertEquals("7123", dial("7123"));
	}

	@Test
	public void removePrefixRuleRemovesOnlyThePrefixThere() {
		// "00X." needs two zeros first: 0049301234 loses "00" and becomes 49301234, while 0301234
		// does not match.
		rule(1, 1, "00X.", "00");
		assertEquals("49301234", dial("0049301234"));
		assertEquals("0301234", dial("0301234"));

		// the entry matches, the number does not start with the prefix: left as dialled
		rule(1, 1, "XXXX.", "12");
		// 12345 matches and starts with "12", so it becomes 345; 56789 matches but lacks the
		// prefix.
		assertEquals("345", dial("12345"));
		assertEquals("56789", dial("56789"));
	}

	@Test
	public void replaceRuleChangesTheLeadingDigits() {
		rule(1, 0, "<0:81>X.", "");
		// A leading 0 becomes 81: 0312345678 gives 81312345678, and 312345678 has no 0 to replace.
		assertEquals("81312345678", dial("0312345678"));
		assertEquals("312345678", dial("312345678"));

		rule(1, 0, "<+:00>X.", "");
		assertEquals("0049301234", dial("+49301234"));

		// a replacement that is not digits (here "+81") is not made
		rule(1, 0, "<0:+81>X.", "");
		assertEquals("0312345678", dial("0312345678"));
	}

	@Test
	public void firstMatchingRuleWinsAndExceptionLeavesNumberAsDialled() {
		rule(1, 0, "9XXX", "0");
		rule(2, 0, "XXXX", "1");
		rule(3, 1, "X.", "5");
		// Rules are tried in order. 9123 takes rule 1 (09123); 8123 fails rule 1 and takes rule 2
		// (18123); 51234 has five digits, so it fails both and rule 3 strips the 5, giving 1234.
		assertEquals("09123", dial("9123"));
		assertEquals("18123", dial("8123"));
		assertEquals("1234", dial("51234"));

		config.set("DigitMapRule1Check", "false");
		// With rule 1 off, 9123 falls through to rule 2.
		assertEquals("19123", dial("9123"));

		config.set("DigitMapExceptionCheck", "true");
		config.set("DigitMapExceptionEntry", "1XX,9XXX");
		// An exception match overrides every rule, so 9123 and 112 stay as dialled.
		assertEquals("9123", dial("9123"));
		assertEquals("112", dial("112"));
		// Returns 1 for a match and 0 otherwise; 8123 still goes through rule 2.
		assertEquals(1, DigitMapHandler.isExceptionRuleMatch("112"));
		assertEquals(0, DigitMapHandler.isExceptionRuleMatch("8123"));
		assertEquals("18123", dial("8123"));
	}
}
