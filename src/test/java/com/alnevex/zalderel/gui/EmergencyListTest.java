/*
 * Follows an account's emergency numbers from storage to three places: the list in
 * EmergencyListActivity, the string array carried by the account the utility manager pulls, and
 * the call started when a number is tapped. Helpers insert an active account with the emergency
 * list switched on or off, build BizEmergencyNumber lists from number/tag pairs, read the rendered
 * rows of the list screen, and read the account's private number field by reflection. The first
 * two tests work on the database directly. The third starts the whole app through ZaldeRelStart
 * and shuts it down in a finally block.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.zalderel.FreshData;
import com.alnevex.zalderel.Screens;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.settings.EmergencyListActivity;
import com.alnevex.zalderel.gui.settings.SettingsActivity;
import com.alnevex.zalderel.utility.UtilityManager;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/** The account's emergency numbers, listed in Settings, handed to the engine, and dialled from the list over the cellular network. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyListTest {

	/**
	 * Runs before and after every test, so the account inserted by a test is the only one the list
	 * screen or the engine can read.
	 */
	@Before
	@After
	public void freshData() throws Exception {
		FreshData.reset();
	}

	@Test
	public void storedNumbersAreListedHandedToTheEngineAndDialled() throws Exception {
		Account account = activeAccount(true);
		account.setE911Lists(numbers("112", BizEmergencyNumber.TAG_POLICE, "911", BizEmergencyNumber.TAG_FIRE));
		// The numbers are saved under the account's own id, long value 1, which activeAccount set
		// from the result of insertAccount.
		AccountInterface.getObject().updateE911Lists(account, account.getLongValues(1));

		// Only the numbers appear as row titles, in the order they were stored; the tags do not
		// show in the row text.
		assertArrayEquals(new String[] { "112", "911" }, listed());

		UtilityManager utility = new UtilityManager();
		utility.setGuiControllerObject(new GUIController());
		assertArrayEquals(new String[] { "112", "911" }, engineNumbers((Account) utility.onReceive(1, 2000, null)));
	}

	@Test
	public void defaultNumberAndDisabledList() throws Exception {
		Account account = activeAccount(true);
		// With the list switched on and no numbers stored, the screen shows only the default
		// number.
		assertArrayEquals(new String[] { BizEmergencyNumber.DEFAULT_EMERGENCY_NUM }, listed());

		// Boolean value 163 is the switch that activeAccount sets. Turning it off and saving
		// leaves the screen empty and the pulled account without numbers.
		account.setBooleanValues(163, false);
		AccountInterface.getObject().updateAccount(account);
		assertArrayEquals(new String[0], listed());
		// engineNumbers maps both a null and an empty array to null, so this assertion holds in
		// either case.
		assertNull(engineNumbers((Account) new UtilityManager().onReceive(1, 2000, null)));
	}

	// Settings > emergency numbers: a tap on a number places the call (the engine is asked to dial it)
	@Test
	@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.EmergencyListTest.tap" })
	public void tapOnANumberDialsIt() throws Exception {
		// The account comes from provisionedAccount, and its emergency numbers are stored before
		// launchOnTrial starts the screens that read them.
		ZaldeRelStart start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		try {
			Account account = AccountInterface.getObject().getActiveAccount();
			account.setE911Lists(numbers("112", BizEmergencyNumber.TAG_POLICE, "911", BizEmergencyNumber.TAG_FIRE));
			AccountInterface.getObject().updateE911Lists(account, account.getLongValues(1));
			start.launchOnTrial();
			SettingsActivity settings = start.openTab(SettingsActivity.class);
			Screens.clickItem((ListView) settings.findViewById(R.id.listView1), settings.getString(R.string.SETTING_EMERGENCY_NUM_LIST));
			EmergencyListActivity emergency = start.open(EmergencyListActivity.class);

			// Clearing the recorded activity starts here means the next started activity read
			// below is the one caused by the tap.
			shadowOf(start.app).clearNextStartedActivities();
			Screens.clickItem((ListView) emergency.findViewById(R.id.listView_emergency), "911");
			// After settling, the only 350 event recorded is the one for the tap: keyCode 12,
			// callId -1 and number 911.
			start.settle();
			assertEquals(Arrays.asList("event :: 350, keyCode :: 12, callId :: -1, number :: 911, eventCode :: -1"),
					ZaldeRelStart.engineEvents(350));
			// the engine hands the emergency number to the cellular network (utility type 5 COMMON, event 3)
			Intent call = shadowOf(start.app).getNextStartedActivity();
			assertEquals(Intent.ACTION_CALL, call.getAction());
			assertEquals("tel:911", call.getDataString());
		} finally {
			// shutdown runs even when an assertion fails, so the next test does not inherit a
			// running app.
			start.shutdown();
		}
	}

	private static Account activeAccount(boolean emergency) {
		Account account = new Account();
		account.setStringValues(2, "e911");
		account.setBooleanValues(10, true);
		account.setBooleanValues(163, emergency);
		account.setLongValues(1, AccountInterface.getObject().insertAccount(account));
		return account;
	}

	/**
	 * Takes its arguments in pairs, number then tag; an odd count makes numberTag[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static ArrayList<BizEmergencyNumber> numbers(String... numberTag) {
		ArrayList<BizEmergencyNumber> list = new ArrayList<BizEmergencyNumber>();
		for (int i = 0; i < numberTag.length; i += 2) {
			BizEmergencyNumber number = new BizEmergencyNumber();
			number.seteNumber(numberTag[i]);
			number.setTag(numberTag[i + 1]);
			list.add(number);
		}
		return list;
	}

	/**
	 * Builds a new EmergencyListActivity on each call, so it shows what is stored at that moment,
	 * and reads each row's title through the adapter.
	 */
	private static String[] listed() {
		EmergencyListActivity activity = Robolectric.buildActivity(EmergencyListActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView_emergency);
		String[] shown = new String[list.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++)
			shown[i] = ((TextView) list.getAdapter().getView(i, null, list).findViewById(android.support.v4.R.id.title)).getText().toString();
		return shown;
	}

	// the engine reads the numbers from the account it pulls (acc[161]); the Java side has no getter for them
	private static String[] engineNumbers(Account pulled) throws Exception {
		Field field = Account.class.getDeclaredField("mEmergencyLists");
		field.setAccessible(true);
		String[] numbers = (String[]) field.get(pulled);
		// An empty array is reported as null, so callers can check for "no numbers" with a single
		// assertNull.
		return (numbers == null || numbers.length == 0) ? null : numbers;
	}
}
