package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.alnevex.zalderel.ZaldeRelEngine;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.incall.DialerActivity;
import com.alnevex.zalderel.gui.incall.InCallActivity;
import com.alnevex.zalderel.gui.incall.InCallScreenFragment;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

/**
 * A voicemail server's message summary with new messages (the engine's 838 and utility event VOICEMAIL) gives
 * the voicemail notification and shows the dialer's voicemail key (MainActivity 20); the key dials the account's
 * voicemail number acc[76], and once that call is connected the account's PIN acc[77] goes out as DTMF digits, one a
 * second (on each voicemail call).
 * A summary with no new messages left takes the notification and the key away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.VoicemailTest" })
public class VoicemailTest {

	// This is an upper bound only. Two digits a second apart, plus the second the timer runs after
	// the last one, normally take about three seconds.
	private static final long PIN_TIMEOUT_MS = 30000L;

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		Account account = AccountInterface.getObject().getActiveAccount();
		account.setStringValues(76, "8000");
		// The two PIN characters reach the engine as keyCode 4 and keyCode 10, the events awaitPin
		// waits for.
		account.setStringValues(77, "4#");
		AccountInterface.getObject().updateAccount(account);
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void messageWaitingShowsTheVoicemailKeyWhichDialsVoicemailAndThePin() throws Exception {
		MainActivity activity = start.launchOnTrial();
		DialerActivity dialer = start.shownTab(DialerActivity.class);
		View voicemailKey = dialer.findViewById(R.id.voicemail);
		// The key stays hidden until a summary reports new messages.
		assertEquals(View.GONE, voicemailKey.getVisibility());

		ZaldeRelEngine.messageSummary("sip:alice@localhost", 2, 1);
		start.settle();

		// The voicemail notification is posted under id 5, and the same id is checked for removal
		// at the end.
		ShadowNotification waiting = shadowOf(shadowOf(notifications()).getNotification(5));
		assertEquals(activity.getString(R.string.BIZ_NOTIFICATION_VOICE_MAIL), waiting.getContentTitle().toString());
		assertEquals(View.VISIBLE, voicemailKey.getVisibility());

		voicemailKey.performClick();
		start.settle();

		// The dial carries acc[76] and callId -1, since no call exists yet.
		assertEquals("event :: 350, keyCode :: 12, callId :: -1, number :: 8000, eventCode :: -1", ZaldeRelStart.engineEvents(350).get(0));
		start.shownTab(InCallActivity.class);
		// The PIN is sent only once the line reaches state 206, so this is checked before waiting.
		assertEquals(206, GUIController.guiLines_.get("1").lineState_);
		awaitPin(1);

		// hung up and called again: the PIN goes out on this call too
		InCallScreenFragment.getInstance().getView().findViewById(R.id.handle_button).performClick();
		start.settle();
		start.shownTab(DialerActivity.class);
		voicemailKey.performClick();
		start.settle();
		// The second call is line "2", and awaitPin(2) checks that the digits carry that call id.
		assertEquals(206, GUIController.guiLines_.get("2").lineState_);
		awaitPin(2);

		ZaldeRelEngine.messageSummary("sip:alice@localhost", 0, 3);
		start.settle();

		assertNull(shadowOf(notifications()).getNotification(5));
		assertEquals(View.GONE, voicemailKey.getVisibility());
	}

	// the PIN goes out from GUIController's DTMF timer, a digit a second; the timer ends a second after the last one
	private void awaitPin(int callId) throws InterruptedException {
		List<String> pin = Arrays.asList("event :: 350, keyCode :: 4, callId :: " + callId + ", number :: , eventCode :: -1",
				"event :: 350, keyCode :: 10, callId :: " + callId + ", number :: , eventCode :: -1");
		GUIController gui = start.service().getGUIController();
		long deadline = System.currentTimeMillis() + PIN_TIMEOUT_MS;
		// This waits for both digits and for the timer field to be null, so the next step starts
		// with no DTMF timer running. The field is read by the name it has in GUIController; if
		// that name changes, getField throws.
		while (!ZaldeRelStart.engineEvents(350).containsAll(pin) || ReflectionHelpers.getField(gui, "dtmfSendingimer_") != null) {
			// On timeout the failure message lists every 350 event the engine got.
			assertTrue("the engine got " + ZaldeRelStart.engineEvents(350), System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	private NotificationManager notifications() {
		return (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
