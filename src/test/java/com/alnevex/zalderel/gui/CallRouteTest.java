package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ListView;

import com.alnevex.zalderel.Screens;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.settings.AccountSettings;
import com.alnevex.zalderel.gui.settings.SettingsActivity;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * A call dialled on the phone's own dialer (NEW_OUTGOING_CALL) reaches the manifest's ZaldeRelBroadcastReceiver,
 * which applies the account's call preference acc[40] (chosen on the account's settings screen) through
 * GUIController.handleOutgoingCall and sets the result data the phone dials (null: the phone's call is dropped).
 * Then the cases the phone keeps its call.
 * Each test runs in an app process (sandbox) of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER })
public class CallRouteTest {

	// Rebuilt for every test and shut down after it, so no call line, event or dialog carries over
	// between tests.
	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		// The EULA is accepted up front so the launch goes past the first-start dialog to the
		// tabs.
		start = new ZaldeRelStart().eulaAccepted();
		// a phone with a SIM, where the user granted the call permission MainActivity asks for
		shadowOf((TelephonyManager) start.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(start.app).grantPermissions(Manifest.permission.CALL_PHONE);
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	@Config(instrumentedPackages = "process.CallRouteTest.preference")
	public void callPreferenceRoutesThePhonesCall() {
		start.provisionedAccount("alice", "localhost").launchOnTrial();
		// Clears the activities the launch started, so the later getNextStartedActivity returns
		// the call the ask screen starts.
		shadowOf(start.app).clearNextStartedActivities();

		// 2, cellular: the phone dials the number itself (pauses ",p" become ",")
		setCallPreference(2);
		assertEquals("201,1234", dialOnThePhone("201,p1234"));
		// With the cellular preference the number never reaches the engine, so no 350 event is
		// logged.
		assertEquals(Collections.emptyList(), ZaldeRelStart.engineEvents(350));

		// 0, ask: the phone's call is dropped and the call preference screen asks; the cellular choice calls out
		setCallPreference(0);
		assertNull(dialOnThePhone("202"));
		// Picks up the CallPreference screen the dropped call opened.
		CallPreference ask = start.open(CallPreference.class);
		ask.findViewById(R.id.button_cellpreference).performClick();
		start.settle();
		assertEquals("tel:202", shadowOf(start.app).getNextStartedActivity().getDataString());
		// Choosing cellular both starts the phone's call and closes the ask screen.
		assertTrue(ask.isDestroyed());

		// 1, automatic: the phone's call is dropped and placed as a VoIP call
		setCallPreference(1);
		assertNull(dialOnThePhone("203"));
		assertEquals(Arrays.asList("event :: 350, keyCode :: 12, callId :: -1, number :: 203, eventCode :: -1"),
				ZaldeRelStart.engineEvents(350));
		// The VoIP call takes the line keyed "1", the first line of this sandbox.
		assertEquals(206, GUIController.guiLines_.get("1").lineState_);
	}

	@Test
	@Config(instrumentedPackages = "process.CallRouteTest.phoneKeeps")
	public void phoneKeepsItsCallWhenNotRegisteredAndForServiceCodes() {
		// the trial activates the client, but an account without SIP domain or proxy does not register
		start.provisionedAccount("alice", "").launchOnTrial();
		// Automatic would otherwise drop the phone's call, so both dials below show the phone
		// keeping it despite the preference.
		setCallPreference(1);

		// not registered and no cellular numbers for the enterprise: the phone dials
		assertEquals("203", dialOnThePhone("203"));
		// a service code (*..#) stays with the phone whatever the preference
		assertEquals("*21#", dialOnThePhone("*21#"));
		// Neither number reached the engine.
		assertEquals(Collections.emptyList(), ZaldeRelStart.engineEvents(350));
	}

	// the user's choice (0 ask, 1 the app, 2 cellular) of "Call Preference" on the account's settings screen, saved on leaving it
	private void setCallPreference(int preference) {
		SettingsActivity settings = start.openTab(SettingsActivity.class);
		Screens.clickItem((ListView) settings.findViewById(R.id.listView1), settings.getString(R.string.SETTING_LIST_ACCOUNT));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the account list takes no tap within 1 s
		Screens.clickItem((ListView) settings.findViewById(R.id.listView_aoount), "alice");
		AccountSettings account = start.open(AccountSettings.class);
		// Opens the account setting keyed "25", whose list dialog holds the choices in the order
		// 0, 1, 2.
		Screens.clickPreference(account, "25");
		ListView choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		// Position and id are both the preference, and a real row view is passed, so the dialog's
		// item listener receives the same values as a tap.
		choices.performItemClick(choices.getAdapter().getView(preference, null, choices), preference, preference);
		start.settle();
		// Back needs both the down and the up event to leave the screen; leaving asks whether to
		// save, and the positive button saves.
		account.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		account.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		start.settle();
	}

	// what the phone's dialer does: the ordered NEW_OUTGOING_CALL broadcast, whose final result data it dials
	private String dialOnThePhone(String number) {
		// Stays "not delivered" if the final receiver never runs, so a null result can only mean
		// the call was dropped.
		final String[] dialled = { "not delivered" };
		Intent outgoing = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
		// The initial result data is the number; each receiver in order may rewrite or null it,
		// and this final receiver reads what is left.
		start.app.sendOrderedBroadcast(outgoing, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dialled[0] = getResultData();
			}
		}, null, Activity.RESULT_OK, number, null);
		// The ordered broadcast is only delivered once the looper runs.
		start.settle();
		return dialled[0];
	}
}
