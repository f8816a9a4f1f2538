package com.alnevex.zalderel.gui.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/**
 * With the EULA accepted and an account provisioned but no licence (no site tag, no trial started),
 * initiateProcess goes to the licence process, which shows the licence screen and leaves the client deactivated:
 * the engine does not get 2011 (ACTIVATE_CLIENT) and answers a registration with 301.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.UnlicensedStartTest" })
public class UnlicensedStartTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		// Same start as the trial tests, except that neither a site tag nor the trial is given.
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void startWithoutLicenceShowsTheLicenceScreenAndDoesNotActivate() {
		MainActivity activity = start.launch();

		// Plain launch alone has to bring up the licence screen.
		assertNotNull(start.open(LicenseActivation.class));
		assertTrue(ZaldeRelStart.engineHandled(932));
		// No 2011 means the client was never activated.
		assertFalse(ZaldeRelStart.engineHandled(2011));
		assertFalse(activity.isActiveUserRegistered());

		// registering the account again (as switching accounts does): the deactivated client is refused
		activity.resetActiveAccountRegistration();
		// Waits for the engine to answer the new registration with 301.
		start.settle();
		assertFalse(activity.isActiveUserRegistered());
		// The refusal's reason replaces user@domain in networkReason_.
		assertEquals("Client deactivated", GUIController.networkDetails_.networkReason_);
		NotificationManager notifications = (NotificationManager) start.app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The status notification (1) marks the account inactive rather than online.
		assertEquals("alice " + activity.getString(R.string.ACCOUNT_INACTIVE_STRING),
				shadowOf(shadowOf(notifications).getNotification(1)).getContentText().toString());
	}
}
