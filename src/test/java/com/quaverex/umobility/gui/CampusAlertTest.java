/*
 * Starts the phone registered with chat switched off, lets sipp play a caller scenario as
 * varaha_sca, and checks that the text comes back as a campus alert. The test checks the 200 OK
 * first, then drains the activities the application started until it finds PopupAct. It runs that
 * activity with the captured intent and checks the alert dialog's title and text and a 1000 ms
 * vibration. The bench is created per test instance and closed after each test.
 */
package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * J23 (with J11's receive path): with chat off, a text/plain SIP MESSAGE from the service user varaha_sca
 * (campus_alert_uac.xml) is answered 200 OK and shown as a campus alert: PopupAct opens an alert with the sender and
 * the text, and the phone vibrates.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = { "com.quaverex.media.MediaSession", "com.quaverex.media.AEC",
		"umobility.process.campusAlertTest" })
public class CampusAlertTest {

	// A fresh bench per test instance; stop closes it after the test whether the test passed or
	// failed.
	private final PhoneBench bench = new PhoneBench("campus-alert");

	@After
	public void stop() throws Exception {
		bench.close();
	}

	@Test
	public void campusAlertPopsUp() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The extra pair sets ShowChat to "0", so chat is off before the alert arrives.
		bench.startRegistered(bench.server("register_uas.xml"), "ShowChat", "0");

		PhoneBench.Sipp server = bench.caller("campus_alert_uac.xml", "varaha_sca");
		assertNotNull("no 200 OK for the alert:\n" + server.messages(), server.received("SIP/2.0 200 OK"));

		Intent[] popup = new Intent[1];
		// waitFor keeps polling this lambda until it returns true; popup is a one-element array so
		// the lambda can write the intent it finds.
		assertTrue("no popup started", PhoneBench.waitFor(() -> {
			Intent started;
			// getNextStartedActivity hands out each started intent once, so every pass drains the
			// queue and keeps only the intent that resolves to PopupAct.
			while ((started = shadowOf(app).getNextStartedActivity()) != null) {
				ResolveInfo declared = app.getPackageManager().resolveActivity(started, 0);
				if (declared != null && PopupAct.class.getName().equals(declared.activityInfo.name))
					popup[0] = started;
			}
			return popup[0] != null;
		}));
		// Runs PopupAct with the intent the service started, so it gets what the service put in
		// it.
		Robolectric.buildActivity(PopupAct.class, popup[0]).setup();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(alert);
		assertTrue(alert.isShowing());
		assertEquals("uMobility Message", shadowOf(alert).getTitle().toString());
		// trim drops whitespace around the dialog text before the exact comparison.
		assertEquals("From: Campus\nMessage: Fire drill at 10:00", shadowOf(alert).getMessage().toString().trim());
		assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}
}
