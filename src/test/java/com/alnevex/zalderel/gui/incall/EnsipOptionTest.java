package com.alnevex.zalderel.gui.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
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
 * Job 14, the dialer's call button (enterprise/ENSIP call, 350/k32): the ENSIP option it sends in mEventCode.
 * Registered with a plain SIP server: option 1. With a UMC 5.x server (the server type the engine reports) and no
 * account default (acc[83] 0), the option dialog asks and its choice is sent. Not registered: 83.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.EnsipOptionTest" })
public class EnsipOptionTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void callButtonSendsTheEnsipOption() {
		MainActivity activity = start.launchOnTrial();
		DialerActivity dialer = start.shownTab(DialerActivity.class);

		assertEquals("eventCode :: 1", callButton(dialer, R.id.button_g));

		// the engine reports a UMC 5.x server; the account has a cellular number and no default option
		Account account = AccountInterface.getObject().getActiveAccount();
		account.setStringValues(38, "5550100");
		AccountInterface.getObject().updateAccount(account);
		start.service().getUtilityManager().onReceive(5, 1021, new UtilityData("", "", false, 5));
		DialerFragment.getInstance().setDialedNumber("8");
		dialer.findViewById(R.id.callbuttonensip).performClick();
		Dialog options = ShadowDialog.getLatestDialog();
		options.findViewById(R.id.enbutton2).performClick();
		start.settle();
		assertEquals("eventCode :: 2", lastEnsipOption("8"));

		activity.deactivateActiveAccount();
		start.settle();
		assertEquals("eventCode :: 83", callButton(dialer, R.id.button_i));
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
		String last = events.get(events.size() - 1);
		assertTrue(last, last.startsWith("event :: 350, keyCode :: 32, callId :: -1, number :: " + number + ","));
		return last.substring(last.lastIndexOf("eventCode"));
	}
}
