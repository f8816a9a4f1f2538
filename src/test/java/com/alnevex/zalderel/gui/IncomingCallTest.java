/*
 * Runs incoming-call scenarios end to end under Robolectric through ZaldeRelStart. Each test
 * launches the app on the local trial with an accepted EULA and one provisioned account. It then
 * injects a call with ZaldeRelEngine.incomingCall and calls settle so the main looper, AsyncTasks
 * and engine queue drain. Checks cover the static GUIController.guiLines_ states, notification ids
 * 2 and 3, the answer/decline dialog and the tab activities. Actions click dialog buttons, fire
 * BizNotificationEventReceiver, or hand queued MainActivity starts over with deliverToMain. setUp
 * prepares device state before any launch, and tearDown's shutdown ends the service, the engine's
 * queue thread and the activities.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.zalderel.ZaldeRelEngine;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.calllogs.CallLogActivity;
import com.alnevex.zalderel.gui.incall.DialerActivity;
import com.alnevex.zalderel.gui.incall.InCallActivity;
import com.alnevex.zalderel.gui.settings.DeviceSettings;
import com.alnevex.zalderel.utility.ToneHandler;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotification;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A call for this client (the engine's INVITE, 800) rings: the incoming-call notification and MainActivity's
 * answer/decline dialog show the caller. Answer on the notification goes through BizNotificationEventReceiver to
 * MainActivity, which answers the ringing line (350/k12); 806/807 connect it and the in-call tab shows it; the caller's
 * hang-up ends it (817). A call its caller ends unanswered is missed (820): the missed-call notification and a row in
 * the call log tab's missed list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER })
public class IncomingCallTest {

	// A new one is built for each test; its constructor overrides the AsyncTask executor and sets
	// up Wi-Fi, the licence address and the service binding, so it must exist before launch.
	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		// Both write preferences and the account database before launch, so the start skips the
		// EULA and has account alice@localhost to take the call on.
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
	}

	@After
	public void tearDown() {
		// Without shutdown the engine's queue thread and the activities of one test would keep
		// running into the next.
		start.shutdown();
	}

	// Each test names its own package in instrumentedPackages, one no class is in, so Robolectric
	// gives it a separate sandbox and statics such as GUIController.guiLines_ start fresh.
	@Test
	@Config(instrumentedPackages = "process.IncomingCallTest.answer")
	public void incomingCallRingsAndIsAnsweredFromTheNotification() {
		// launchOnTrial settles after the trial is taken, so the service is created and bound
		// before the call arrives.
		MainActivity activity = start.launchOnTrial();
		// Showing the dialer tab starts its activity; shownTab later pauses it when the in-call
		// tab is shown.
		start.shownTab(DialerActivity.class);

		// The returned call id, as a string, is the key of the line in guiLines_.
		int callId = ZaldeRelEngine.incomingCall("202", "Bob");
		start.settle();

		// A lone ringing line must be in state 202; the waiting-call test expects 203 for a call
		// that arrives during another.
		assertEquals(202, GUIController.guiLines_.get(String.valueOf(callId)).lineState_);
		// Notification id 2 carries the ringing call and later the in-call state; the caller's
		// name and number appear as "Bob (202)".
		ShadowNotification ringing = shadowOf(shadowOf(notifications()).getNotification(2));
		assertEquals(activity.getString(R.string.BIZ_NOTIFICATION_INCOMING_CALL), ringing.getContentTitle().toString());
		assertEquals("Bob (202)", ringing.getContentText().toString());
		// Kept so the test can check later that answering dismissed it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Bob (202)", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		// Answer on the notification (its answer action: BizNotificationEventReceiver, action "16")
		new BizNotificationEventReceiver().onReceive(start.app,
				new Intent(start.app, BizNotificationEventReceiver.class).setAction("16"));
		// The receiver only asks for MainActivity to start; deliverToMain passes that intent to
		// the running activity's onNewIntent, which answers, and fails if no such start was
		// queued.
		start.deliverToMain();

		// get(0) works because the sandbox is fresh, so this is the first 350 event logged:
		// keyCode 12 with the call id, an empty number and eventCode -1.
		assertEquals("event :: 350, keyCode :: 12, callId :: " + callId + ", number :: , eventCode :: -1",
				ZaldeRelStart.engineEvents(350).get(0));
		assertEquals(206, GUIController.guiLines_.get(String.valueOf(callId)).lineState_);
		assertFalse(dialog.isShowing());
		// shownTab fails unless MainActivity switched to the in-call tab; it pauses the dialer
		// activity and starts InCallActivity from the tab's intent.
		InCallActivity inCall = start.shownTab(InCallActivity.class);
		assertEquals("Bob", ((TextView) inCall.findViewById(R.id.name)).getText().toString());
		assertEquals("202", ((TextView) inCall.findViewById(R.id.number)).getText().toString());
		// The same id 2 now has the in-call title, so the ringing notification was replaced rather
		// than a new one added.
		ShadowNotification talking = shadowOf(shadowOf(notifications()).getNotification(2));
		assertEquals(activity.getString(R.string.BIZ_NOTIFICATION_IN_CALL), talking.getContentTitle().toString());

		// After the far side hangs up, the line map is empty and ids 2 and 3 are both gone, so an
		// answered call leaves no missed-call notification.
		ZaldeRelEngine.callerHangUp(callId);
		start.settle();
		assertTrue(GUIController.guiLines_.isEmpty());
		assertNull(shadowOf(notifications()).getNotification(2));
		assertNull(shadowOf(notifications()).getNotification(3));
	}

	@Test
	@Config(instrumentedPackages = "process.IncomingCallTest.missed")
	public void callItsCallerEndsUnansweredIsMissed() {
		MainActivity activity = start.launchOnTrial();
		// No tab is shown and nothing answers, so the call rings until its caller hangs up.
		int callId = ZaldeRelEngine.incomingCall("202", "Bob");
		start.settle();

		ZaldeRelEngine.callerHangUp(callId);
		start.settle();

		assertTrue(GUIController.guiLines_.isEmpty());
		// The latest wake lock must no longer be held once the missed call has ended.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertNull(shadowOf(notifications()).getNotification(2));
		ShadowNotification missed = shadowOf(shadowOf(notifications()).getNotification(3));
		assertEquals(activity.getString(R.string.BIZ_NOTIFICATION_MISS_CALL), missed.getContentTitle().toString());
		// The text counts missed calls; one unanswered call gives "1 missed calls".
		assertEquals("1 missed calls", missed.getContentText().toString());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// openTab selects the tab tagged with CallLogActivity's simple name and starts the
		// activity from that tab's intent.
		CallLogActivity logs = start.openTab(CallLogActivity.class);
		// With the missed filter selected, the list must hold exactly one row, titled with the
		// caller's name.
		logs.findViewById(R.id.missedbuttonLog).performClick();
		ListView list = (ListView) logs.findViewById(R.id.listView_for_calllog);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Bob", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.support.v4.R.id.title)).getText().toString());
	}

	@Test
	@Config(instrumentedPackages = "process.IncomingCallTest.decline")
	public void declineInTheDialogEndsTheRingingCall() {
		MainActivity activity = start.launchOnTrial();
		int callId = ZaldeRelEngine.incomingCall("202", "Bob");
		start.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		// The negative button is decline.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		start.settle();

		// Decline reaches the engine as event 350 with keyCode 14 and the call id; only that
		// prefix is compared.
		assertTrue(ZaldeRelStart.engineEvents(350).get(0).startsWith("event :: 350, keyCode :: 14, callId :: " + callId + ","));
		assertTrue(GUIController.guiLines_.isEmpty());
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(notifications()).getNotification(2));
		// Ending the declined call shows a toast of the app name and error code 603.
		assertEquals(activity.getString(R.string.APP_NAME) + ": Error code::603", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(instrumentedPackages = "process.IncomingCallTest.background")
	public void incomingCallBringsThePausedAppToTheFront() {
		MainActivity activity = start.launchOnTrial();
		// MainActivity is paused before the call arrives, so the app must start MainActivity for
		// the call.
		start.main.pause();
		int callId = ZaldeRelEngine.incomingCall("202", "Bob");
		start.settle();

		start.main.resume();
		// Resume comes before delivery so the queued start reaches the resumed activity's
		// onNewIntent, a second way it hears of the call besides event 800.
		start.deliverToMain();

		// one answer/decline dialog, however MainActivity hears of the call (its start with the call id, the event 800)
		List<Dialog> incoming = new ArrayList<Dialog>();
		// Dialogs are counted by their incoming-call title, because both ways of hearing of the
		// call could open one and exactly one is required.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && activity.getString(R.string.BIZ_NOTIFICATION_INCOMING_CALL).equals(
					shadowOf((AlertDialog) shown).getTitle().toString()))
				incoming.add(shown);
		}
		assertEquals(1, incoming.size());
		AlertDialog dialog = (AlertDialog) incoming.get(0);
		assertTrue(dialog.isShowing());
		assertEquals("Bob (202)", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The positive button answers; the line then reaches 206, as it does after the
		// notification answer.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		start.settle();
		assertEquals(206, GUIController.guiLines_.get(String.valueOf(callId)).lineState_);
	}

	@Test
	@Config(instrumentedPackages = "process.IncomingCallTest.waiting")
	public void waitingCallAnsweredPutsTheFirstCallOnHold() {
		start.launchOnTrial();
		// An outgoing call is placed first through the service's GUIController; the test later
		// finds it under key "1".
		start.service().getGUIController().MakeCall("201");
		start.settle();
		InCallActivity inCall = start.shownTab(InCallActivity.class);

		int waitingId = ZaldeRelEngine.incomingCall("202", "Bob");
		start.settle();
		// A call that arrives while another is active gets 203, not 202.
		assertEquals(203, GUIController.guiLines_.get(String.valueOf(waitingId)).lineState_);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bob (202)", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		start.settle();

		// Answering the waiting call moves the first call to 208 and the new one to 206.
		assertEquals(208, GUIController.guiLines_.get("1").lineState_);
		assertEquals(206, GUIController.guiLines_.get(String.valueOf(waitingId)).lineState_);
		// Showing the in-call tab again resumes the same InCallActivity instead of building a new
		// one, so its number field now shows the answered call.
		start.shownTab(InCallActivity.class);
		assertEquals("202", ((TextView) inCall.findViewById(R.id.number)).getText().toString());
	}

	@Test
	@Config(instrumentedPackages = "process.IncomingCallTest.ringtone")
	public void ringtoneThatCannotBeOpenedRingsWithTheBuiltInTone() {
		Uri gone = Uri.parse("content://media/internal/audio/media/404");
		// With this exception registered, MediaPlayer throws IOException for this URI, so the
		// configured ringtone cannot be opened.
		ShadowMediaPlayer.addException(DataSource.toDataSource(start.app, gone), new IOException("no such ringtone"));
		DeviceSettings device = DeviceInterface.getObject().getDeviceSettings();
		device.setRingtone(gone.toString());
		// The ringtone is saved before launch, so it is the setting in place when the call rings.
		DeviceInterface.getObject().updateDeviceSettings(device);
		start.launchOnTrial();

		ZaldeRelEngine.incomingCall("202", "Bob");
		start.settle();

		// ToneHandler's static player is read by reflection; its source must be the packaged raw
		// ringtone and it must be playing, which ZaldeRelStart's MediaInfo provider allows for any
		// source.
		MediaPlayer ringing = ReflectionHelpers.getStaticField(ToneHandler.class, "ringTonePlayer");
		assertEquals(DataSource.toDataSource(start.app, Uri.parse("android.resource://" + start.app.getPackageName() + "/" + R.raw.nec_iphone_ringtone)),
				shadowOf(ringing).getDataSource());
		assertTrue(ringing.isPlaying());
	}

	// Looked up from the app context each time; its Robolectric shadow lets the tests read
	// notifications by id.
	private NotificationManager notifications() {
		return (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
