package com.alnevex.zalderel.gui.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotification;

/**
 * On the licence screen the user starts the trial. The licence server (on this machine) does not answer,
 * so the local 7-day trial applies: the client is activated (2011), the engine pulls the account (utility event 2000)
 * and registers it (300), which shows as registered.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.TrialRegistrationTest" })
public class TrialRegistrationTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		// Without a licence, launch leaves the licence screen up; the trial button is pressed from
		// there.
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void trialActivatesAndTheAccountRegisters() {
		MainActivity activity = start.launch();
		LicenseActivation licence = start.open(LicenseActivation.class);

		licence.findViewById(R.id.trialButton).performClick();
		start.settle();

		// The licence server URL points at this machine. Nothing answers there, so the local trial
		// is used.
		assertTrue(GUIController.licenseProcess_.URL.startsWith("https://127.0.0.1:"));
		assertTrue(ZaldeRelStart.engineHandled(2011));
		assertTrue(activity.isActiveUserRegistered());
		// Once registered, networkReason_ holds user@domain; after a refusal it holds the reason
		// text instead.
		assertEquals("alice@localhost", GUIController.networkDetails_.networkReason_);
		NotificationManager notifications = (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification 1 shows the account status; notification 2 is used by calls.
		ShadowNotification status = shadowOf(shadowOf(notifications).getNotification(1));
		assertEquals("alice " + activity.getString(R.string.ACCOUNT_ONLINE_STRING), status.getContentText().toString());
	}
}
