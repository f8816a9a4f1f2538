/*
 * Checks two ways a dial plan reaches an account's rules. The first test loads the bundled plans
 * through a GUIController loader called by reflection. It attaches one plan by name to a newly
 * inserted account and reads the rule strings back from the account that the utility manager
 * returns. The second test writes small INI files to the app cache directory, parses them and
 * checks the resulting rule list.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnevex.zalderel.FreshData;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.dialplan.DialPlan;
import com.alnevex.zalderel.gui.dialplan.DialPlanRule;
import com.alnevex.zalderel.utility.UtilityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;

/** Dial plans, from assets/dialplans and from a provisioned INI, to the rules the engine pulls with the account. */
@RunWith(RobolectricTestRunner.class)
public class DialPlanTest {

	/**
	 * Annotated with both Before and After, so each test starts and ends with the stored data
	 * reset and an account inserted by one test can't be the one another test pulls.
	 */
	@Before
	@After
	public void freshData() throws Exception {
		FreshData.reset();
	}

	@Test
	public void assetPlanChosenForTheAccountReachesTheEngine() throws Exception {
		// what GUIController.initialize() does at start
		Method load = GUIController.class.getDeclaredMethod("loadDialPlanRegionsFromResource");
		// getDeclaredMethod finds the loader whatever its access, and setAccessible lets invoke
		// call it even when it is not accessible from this class.
		load.setAccessible(true);
		load.invoke(new GUIController());

		// the account screen picks a plan by name and saves the account
		Account account = new Account();
		account.setStringValues(2, "dialplan");
		account.setBooleanValues(10, true);
		// insertAccount returns the new row id, which is stored back as long value 1 so that the
		// account carries its own id for the later save.
		account.setLongValues(1, AccountInterface.getObject().insertAccount(account));
		DialPlan plan = GUIController.getDialplanByName("United States");
		plan.setIsActive(1);
		account.getDialPlan(81).add(plan);
		AccountInterface.getObject().reStructureDialPlan(account);

		// the engine pulls the active account (utility type 1 DATABASE, event 2000)
		Account pulled = (Account) new UtilityManager().onReceive(1, 2000, null);
		// The pulled account's string value 80 must hold these three rule strings, in this order,
		// for the "United States" plan.
		assertArrayEquals(new String[] { "1S0S911S", "1S0SxxxxxxxxxxS1", "1S1S+1xxxxxxxxxxS+" }, pulled.getStringValue(80));
	}

	@Test
	public void ruleKindsOfAProvisionedPlan() throws Exception {
		GUIController gui = new GUIController();
		// The rules are written out of order (3, 1, 2) and checked in number order. The line with
		// only four fields is dropped, so only the exception rule and two numbered rules come
		// back.
		DialPlan plan = gui.parseDialPlanFromResource(write("plan.ini", "[DialPlan]",
				"DP_Rule3=\"Strip,0,2,9xxxxxxx,9\"",
				"DP_Rule1=\"Local,1,1,xxxxxxx,NONE\"",
				"DP_Rule2=\"Broken,1,1,xxxx\""));
		// no DP_Exception: the exception rule is still first, empty and off
		assertEquals(3, plan.getRules().size());
		assertRule(plan.getRules().get(0), "Exception", 0, 0, "", "");
		// Strip's second field 0 becomes enabled 0, and its type field 2 matches
		// RULE_TYPE_REMOVE_PREFIX. For Local, the prefix NONE comes back as an empty string.
		assertRule(plan.getRules().get(1), "Strip", 0, DialPlanRule.RULE_TYPE_REMOVE_PREFIX, "9xxxxxxx", "9");
		assertRule(plan.getRules().get(2), "Local", 1, DialPlanRule.RULE_TYPE_ADD_PREFIX, "xxxxxxx", "");

		// A file without a [DialPlan] section gives null rather than an empty plan.
		assertNull(gui.parseDialPlanFromResource(write("other.ini", "[Advanced]", "Codec=0")));
	}

	private static void assertRule(DialPlanRule rule, String name, int enabled, int type, String pattern, String prefix) {
		assertEquals(name, rule.getName());
		assertEquals(enabled, rule.getEnabled());
		assertEquals(type, rule.getType());
		assertEquals(pattern, rule.getPattern());
		assertEquals(prefix, rule.getPrefix());
	}

	/**
	 * Writes each line with a trailing newline into the app cache directory, replacing any file of
	 * that name, and returns the path for the parser.
	 */
	private static String write(String name, String... lines) throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileWriter out = new FileWriter(file);
		for (String line : lines)
			out.write(line + "\n");
		out.close();
		return file.getPath();
	}
}
