package com.alnevex.zalderel.gui.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * A VoIP call placed through GUIController.MakeCall (the entry the contacts, call log, emergency list and call
 * preference screens use) goes to the engine as 350/k12; its 803..807 bring the in-call tab up with the line, and the
 * in-call screen's end button (350/k14) ends it (817, a call-log row). Then the dial refused by the engine (819) and the toast it
 * gives, by the reason of the refusal.
 * Each test runs in an app process (sandbox) of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER })
public class VoipCallTest {

	private ZaldeRelStart start;

	@After
	public void tearDown() {
		// start is assigned inside each test, so it is still null if a test fails before that.
		if (start != null)
			start.shutdown();
	}

	@Test
	@Config(instrumentedPackages = "process.VoipCallTest.placed")
	public void placedCallShowsInTheInCallTabUntilHungUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		MainActivity activity = start.launchOnTrial();
		start.shownTab(DialerActivity.class);

		// The engine gets only the digits: "(201) 555-0100" goes out as "2015550100", and the
		// screen, notification and call log all show that form.
		start.service().getGUIController().MakeCall("(201) 555-0100");
		start.settle();

		// So far the dial (k12) is the only 350 event. It has callId -1 because no line exists
		// yet.
		assertEquals(Arrays.asList("event :: 350, keyCode :: 12, callId :: -1, number :: 2015550100, eventCode :: -1"),
				ZaldeRelStart.engineEvents(350));
		start.shownTab(InCallActivity.class);
		InCallScreenFragment screen = InCallScreenFragment.getInstance();
		assertEquals("2015550100", screen.number_.getText().toString());
		// The first line is keyed "1". 206 is the same state a resumed call shows in
		// InCallControlsTest.
		assertEquals(206, GUIController.guiLines_.get("1").lineState_);
		assertTrue(screen.hold_.isEnabled() && screen.mic_.isEnabled() && screen.transfer_.isEnabled());
		ShadowNotification inCall = shadowOf(shadowOf(notifications()).getNotification(2));
		assertEquals(activity.getString(R.string.BIZ_NOTIFICATION_IN_CALL), inCall.getContentTitle().toString());
		assertEquals("2015550100", inCall.getContentText().toString());

		screen.getView().findViewById(R.id.handle_button).performClick();
		start.settle();

		// Index 1: the end key's event comes right after the dial's event at index 0.
		assertTrue(ZaldeRelStart.engineEvents(350).get(1).startsWith("event :: 350, keyCode :: 14, callId :: 1,"));
		assertTrue(GUIController.guiLines_.isEmpty());
		assertEquals("2015550100", GUIController.callLogText_.get(0).getNum());
		start.shownTab(DialerActivity.class);
		// Notification 2, the call notification, is removed once the call ends.
		assertNull(shadowOf(notifications()).getNotification(2));
		assertEquals(activity.getString(R.string.APP_NAME) + ": Call Disconnected ( 2015550100 )", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(instrumentedPackages = "process.VoipCallTest.unregistered")
	public void dialWhileUnregisteredIsRefusedWithItsErrorCode() throws Exception {
		// the trial activates the client, but an account without SIP domain or proxy does not register
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "");
		MainActivity activity = start.launchOnTrial();

		start.service().getGUIController().MakeCall("201");
		start.settle();

		// A refused dial leaves no line, and the tab host stays on tab 0 instead of the in-call
		// tab.
		assertTrue(ZaldeRelStart.engineHandled(350));
		assertTrue(GUIController.guiLines_.isEmpty());
		assertEquals(0, activity.getTabHost().getCurrentTab());
		// The toast carries the engine's error code for this refusal.
		assertEquals(activity.getString(R.string.APP_NAME) + ": Error code::503", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(instrumentedPackages = "process.VoipCallTest.deactivated")
	public void dialWithoutLicenceIsRefusedAsDisconnected() throws Exception {
		// no licence taken: the client stays deactivated
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		// Plain launch starts no trial, so no licence is taken and the engine reports the refusal
		// as a disconnect.
		MainActivity activity = start.launch();

		start.service().getGUIController().MakeCall("201");
		start.settle();

		assertTrue(ZaldeRelStart.engineHandled(350));
		assertTrue(GUIController.guiLines_.isEmpty());
		assertEquals(0, activity.getTabHost().getCurrentTab());
		// The number is shown as it was dialled.
		assertEquals(activity.getString(R.string.APP_NAME) + ": Call Disconnected ( 201 )", ShadowToast.getTextOfLatestToast());
	}

	private NotificationManager notifications() {
		return (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
