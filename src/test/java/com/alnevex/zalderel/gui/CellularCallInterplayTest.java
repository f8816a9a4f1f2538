package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.alnevex.zalderel.ZaldeRelEngine;
import com.alnevex.zalderel.ZaldeRelStart;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * VoIP calls with the phone's own calls (PHONE_STATE): a GSM call arriving puts the connected VoIP call on hold
 * (350/k15); while it lasts the engine is told a cellular call is active (a VoIP call for this client is refused) and
 * a VoIP dial is refused with the alert; the phone going idle tells the engine (890) and VoIP calls go again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.CellularCallInterplayTest" })
public class CellularCallInterplayTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		// Each test gets a fresh start with the provisioned account "alice" on "localhost".
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void gsmCallHoldsTheVoipCallAndBlocksVoipUntilIdle() {
		MainActivity activity = start.launchOnTrial();
		GUIController gui = start.service().getGUIController();
		// The VoIP call that the GSM call will put on hold; it takes line "1".
		gui.MakeCall("201");
		start.settle();
		GUILine line = GUIController.guiLines_.get("1");
		assertEquals(206, line.lineState_);

		phoneState(TelephonyManager.EXTRA_STATE_RINGING);

		// Checked with contains, since the list also holds the earlier dial of 201.
		assertTrue(ZaldeRelStart.engineEvents(350).contains("event :: 350, keyCode :: 15, callId :: 1, number :: , eventCode :: -1"));
		assertEquals(208, line.lineState_);
		NotificationManager notifications = (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(activity.getString(R.string.BIZ_NOTIFICATION_ON_HOLD_CALL),
				shadowOf(shadowOf(notifications).getNotification(2)).getContentTitle().toString());
		// A VoIP call for this client is refused (-1) while the cellular call lasts.
		assertEquals(-1, ZaldeRelEngine.incomingCall("202", "Bob"));

		gui.MakeCall("203");
		start.settle();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(activity.getString(R.string.STRING_VOIP_NOT_ALOWED_CELL_ACTIVE),
				((TextView) alert.findViewById(android.R.id.message)).getText().toString());
		// The refused dial never reaches the engine.
		assertEquals(Collections.emptyList(), numbersDialled("203"));

		phoneState(TelephonyManager.EXTRA_STATE_IDLE);

		assertTrue(ZaldeRelStart.engineHandled(890));
		gui.MakeCall("203");
		start.settle();
		// Exactly one dial of 203 in the whole test: the one after idle.
		assertEquals(1, numbersDialled("203").size());
	}

	// what the phone broadcasts when its own call state changes
	private void phoneState(String state) {
		// Only the state extra is set; no number is needed for these changes.
		start.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, state));
		start.settle();
	}

	private static List<String> numbersDialled(String number) {
		List<String> dials = new ArrayList<String>();
		for (String event : ZaldeRelStart.engineEvents(350)) {
			// The trailing comma after the number keeps "203" from matching "2030" as well.
			if (event.startsWith("event :: 350, keyCode :: 12,") && event.contains("number :: " + number + ","))
				dials.add(event);
		}
		return dials;
	}
}
