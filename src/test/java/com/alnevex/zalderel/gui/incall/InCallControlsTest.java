/*
 * Drives one connected outgoing call through each in-call key in turn, checking fields of the
 * single GUILine, the hold notification, recorded engine events and the AudioManager route. The
 * steps share that line, so each one starts from what the previous one left, and the transfer ends
 * the call, so it has to come last. A second test, with its own instrumented process package,
 * picks the speaker while Bluetooth SCO is on. setUp only provisions; each test launches on trial
 * itself.
 */
package com.alnevex.zalderel.gui.incall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.AudioDeviceSelection;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.GUILine;
import com.alnevex.zalderel.gui.MainActivity;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The in-call screen's keys on a connected call: hold and resume (350/k15, k16: 809, 807), mute (k17: 827),
 * a DTMF digit from the pad (k5), the speaker route (829/6001 through AudioDeviceSelection) and the blind transfer
 * (transfer key, number on the dialer, direct transfer: k19 with the number), which ends the call here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.InCallControlsTest" })
public class InCallControlsTest {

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
	public void inCallKeysChangeTheLine() {
		MainActivity activity = start.launchOnTrial();
		DialerActivity dialer = start.shownTab(DialerActivity.class);
		// The call is placed on the controller directly rather than from the dialer keys; settle
		// lets the line exist before the in-call tab is taken.
		start.service().getGUIController().MakeCall("201");
		start.settle();
		InCallActivity inCall = start.shownTab(InCallActivity.class);
		// Key "1" matches callId 1 in the engine events asserted below.
		GUILine line = GUIController.guiLines_.get("1");

		inCall.findViewById(R.id.hold).performClick();
		start.settle();
		assertEquals(208, line.lineState_);
		// The on-hold notification is looked up by id 2 and its title compared with the app's
		// string.
		assertEquals(activity.getString(R.string.BIZ_NOTIFICATION_ON_HOLD_CALL),
				shadowOf(shadowOf(notifications()).getNotification(2)).getContentTitle().toString());

		// The same hold key again moves lineState_ to 206.
		inCall.findViewById(R.id.hold).performClick();
		start.settle();
		assertEquals(206, line.lineState_);

		inCall.findViewById(R.id.mic).performClick();
		start.settle();
		assertEquals(132, line.micState_);
		assertEquals(8002, line.micButtonState_);

		// The dtmf key opens the pad first; only then is dtmf5 clickable.
		inCall.findViewById(R.id.dtmf).performClick();
		inCall.findViewById(R.id.dtmf5).performClick();
		start.settle();
		assertEquals("5", ((TextView) inCall.findViewById(R.id.dtmf_text)).getText().toString());
		assertTrue(ZaldeRelStart.engineEvents(350).contains("event :: 350, keyCode :: 5, callId :: 1, number :: , eventCode :: -1"));

		inCall.findViewById(R.id.audio_source).performClick();
		// audio_source opens AudioDeviceSelection, taken here as the activity started.
		start.open(AudioDeviceSelection.class).findViewById(R.id.externalspeakerButton).performClick();
		start.settle();
		assertTrue(((AudioManager) start.app.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());

		// transfer: the dialer comes up for the number, then the direct (blind) transfer
		inCall.findViewById(R.id.transfer).performClick();
		start.settle();
		start.shownTab(DialerActivity.class);
		// Checked before typing, since the transfer is sent from this button.
		assertEquals(View.VISIBLE, dialer.findViewById(R.id.directTransfer).getVisibility());
		// Keys b, k, b type "202", the number the k19 event must carry.
		for (int key : new int[] { R.id.button_b, R.id.button_k, R.id.button_b })
			dialer.findViewById(key).performClick();
		dialer.findViewById(R.id.directTransfer).performClick();
		start.settle();
		assertTrue(ZaldeRelStart.engineEvents(350).contains("event :: 350, keyCode :: 19, callId :: 1, number :: 202, eventCode :: -1"));
		// No line is left here once the transfer goes out.
		assertTrue(GUIController.guiLines_.isEmpty());
	}

	@Test
	@Config(instrumentedPackages = "process.InCallBluetoothSpeaker")
	public void speakerChosenWhileOnBluetoothPlaysOnTheSpeaker() {
		start.launchOnTrial();
		start.service().getGUIController().MakeCall("201");
		start.settle();
		InCallActivity inCall = start.shownTab(InCallActivity.class);
		AudioManager audio = (AudioManager) start.app.getSystemService(Context.AUDIO_SERVICE);
		// SCO is switched on after the call connects and before the speaker is picked, so the
		// choice must still turn the speakerphone on.
		audio.setBluetoothScoOn(true);

		inCall.findViewById(R.id.audio_source).performClick();
		start.open(AudioDeviceSelection.class).findViewById(R.id.externalspeakerButton).performClick();
		start.settle();
		assertTrue(audio.isSpeakerphoneOn());
	}

	private NotificationManager notifications() {
		return (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
