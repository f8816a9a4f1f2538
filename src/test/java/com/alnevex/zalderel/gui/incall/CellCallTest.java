package com.alnevex.zalderel.gui.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.alnevex.zalderel.ZaldeRelStart;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A number typed on the dialer and the cell button give the phone's own call (ACTION_CALL tel:); the field
 * is cleared, and the cell button on an empty field brings the last cell number back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.CellCallTest" })
public class CellCallTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		// a phone with a SIM, where the user granted the call permission MainActivity asks for
		shadowOf((TelephonyManager) start.app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(start.app).grantPermissions(Manifest.permission.CALL_PHONE);
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void cellButtonCallsTheTypedNumberThroughThePhone() {
		start.launchOnTrial();
		DialerActivity dialer = start.shownTab(DialerActivity.class);
		// These five keys type "55501", as the next assertion shows.
		for (int key : new int[] { R.id.button_e, R.id.button_e, R.id.button_e, R.id.button_k, R.id.button_a })
			dialer.findViewById(key).performClick();
		assertEquals("55501", DialerFragment.getInstance().getDialedNumber());
		// Clearing first makes the next started activity the cell call itself.
		shadowOf(start.app).clearNextStartedActivities();

		dialer.findViewById(R.id.callbuttoncell).performClick();
		start.settle();

		Intent call = shadowOf(start.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:55501", call.getDataString());
		// Only one activity is started for the call.
		assertNull(shadowOf(start.app).getNextStartedActivity());
		assertEquals("", DialerFragment.getInstance().getDialedNumber());

		// On an empty field the cell button puts the last cell number back and starts no call.
		dialer.findViewById(R.id.callbuttoncell).performClick();
		assertEquals("55501", DialerFragment.getInstance().getDialedNumber());
		assertNull(shadowOf(start.app).getNextStartedActivity());
	}
}
