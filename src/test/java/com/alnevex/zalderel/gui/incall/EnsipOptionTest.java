package com.alnevex.zalderel.gui.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.utility.UtilityData;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The dialer's call button (enterprise/ENSIP call, 350/k32): the ENSIP option it sends in mEventCode.
 * Registered with a plain SIP server: option 1. With a UMC 5.x server (the server type the engine reports) and no
 * account default (acc[83] 0), the option dialog asks and its choice is sent. Registered, the engine connects the call
 * (the in-call tab shows it until its end button ends it). Not registered: 83, and the engine's cellular fall-back
 * (878) gives the phone's own call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.EnsipOptionTest" })
public class EnsipOptionTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		shadowOf(start.app).grantPermissions(Manifest.permission.CALL_PHONE);
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void callButtonSendsTheEnsipOption() {
		MainActivity activity = start.launchOnTrial();
		DialerActivity dialer = start.shownTab(DialerActivity.class);

		// This is a plain SIP server with no option dialog: option 1 for the number 7.
		assertEquals("eventCode :: 1", callButton(dialer, R.id.button_g));
		endConnectedCall("7");

		// the engine reports a UMC 5.x server; the account has a cellular number and no default option
		Account account = AccountInterface.getObject().getActiveAccount();
		account.setStringValues(38, "5550100");
		AccountInterface.getObject().updateAccount(account);
		start.service().getUtilityManager().onReceive(5, 1021, new UtilityData("", "", false, 5));
		// The dial is done step by step, not through callButton, because the option dialog has to
		// be answered before settling.
		DialerFragment.getInstance().setDialedNumber("");
		dialer.findViewById(R.id.button_h).performClick();
		dialer.findViewById(R.id.callbuttonensip).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		// enbutton2 is the choice sent as option 2.
		options.findViewById(R.id.enbutton2).performClick();
		start.settle();
		assertEquals("eventCode :: 2", lastEnsipOption("8"));
		endConnectedCall("8");

		// With the account deactivated the app is not registered, so the call goes out with 83 and
		// the fall-back gives tel:9.
		activity.deactivateActiveAccount();
		start.settle();
		// Clearing first makes the next started activity the fall-back call.
		shadowOf(start.app).clearNextStartedActivities();
		assertEquals("eventCode :: 83", callButton(dialer, R.id.button_i));
		Intent call = shadowOf(start.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:9", call.getDataString());
	}

	// the in-call tab shows the number connected; its end button ends the call
	private void endConnectedCall(String number) {
		InCallActivity inCall = start.shownTab(InCallActivity.class);
		assertEquals(number, ((TextView) inCall.findViewById(R.id.number)).getText().toString());
		// Only one line exists here, and it must be in state 206 before the end button is pressed.
		assertEquals(206, GUIController.guiLines_.values().iterator().next().lineState_);
		inCall.findViewById(R.id.handle_button).performClick();
		start.settle();
		// Ending the call removes its line, so the next call starts with no lines.
		assertTrue(GUIController.guiLines_.isEmpty());
		start.shownTab(DialerActivity.class);
	}

	// a one-digit number typed on the dialer, then the call button
	private String callButton(DialerActivity dialer, int digitKey) {
		DialerFragment.getInstance().setDialedNumber("");
		dialer.findViewById(digitKey).performClick();
		String number = DialerFragment.getInstance().getDialedNumber();
		dialer.findViewById(R.id.callbuttonensip).performClick();
		start.settle();
		return lastEnsipOption(number);
	}

	private static String lastEnsipOption(String number) {
		List<String> events = ZaldeRelStart.engineEvents(350);
		// Throws if no 350 event exists yet.
		String last = events.get(events.size() - 1);
		// If the check fails, the failure message shows the actual last event.
		assertTrue(last, last.startsWith("event :: 350, keyCode :: 32, callId :: -1, number :: " + number + ","));
		// Returns the tail from "eventCode" on, for example "eventCode :: 2".
		return last.substring(last.lastIndexOf("eventCode"));
	}
}
