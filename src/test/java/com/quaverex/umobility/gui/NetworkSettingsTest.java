package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.quaverex.umobility.util.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * J12 settings screens: with the phone service running, the user picks TCP as SIP transport in NetworkSettings
 * (opened from the manifest); the choice is written to the active profile's file through Config, and since
 * SIPTransportType needs a restart, leaving the screen restarts the GuiManager service.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = { "com.quaverex.media.MediaSession", "com.quaverex.media.AEC",
		"umobility.process.networkSettingsTest" })
public class NetworkSettingsTest {

	private final PhoneBench bench = new PhoneBench("network-settings");

	@After
	public void stop() throws Exception {
		bench.close();
	}

	@Test
	public void transportChoiceIsSavedAndRestartsService() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A registered service must be running, because leaving the screen is expected to restart
		// it.
		bench.startRegistered(bench.server("register_uas.xml"));

		Intent open = new Intent(app, NetworkSettings.class);
		ResolveInfo declared = app.getPackageManager().resolveActivity(open, 0);
		assertNotNull("NetworkSettings is not declared in the manifest", declared);
		ActivityController<NetworkSettings> screen = Robolectric.buildActivity(NetworkSettings.class, open).setup();
		// With no call active, opening the screen must show no dialog.
		assertEquals("no call is active, so no warning", null, ShadowDialog.getLatestDialog());

		// the user taps "SIP transport" and picks TCP in its list
		PreferenceScreen root = screen.get().getPreferenceScreen();
		Preference transport = root.findPreference("sip_trans_preference");
		assertEquals("UDP", transport.getSummary());
		// The preference is clicked at its position in the root adapter, as a tap would do, which
		// opens its list dialog.
		for (int i = 0; i < root.getRootAdapter().getCount(); i++)
			if (root.getRootAdapter().getItem(i) == transport)
				root.onItemClick(null, null, i, 0);
		AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(choices);
		// Item 1 of the list is TCP, as the summary and saved value below confirm.
		shadowOf(choices).clickOnItem(1);
		// ListPreference dismisses its dialog through a runnable posted to the dialog's window, which Robolectric
		// does not attach; the dismissal (and with it the change) then reaches the preference through the looper
		choices.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("TCP", transport.getSummary());
		assertEquals("TCP", Config.getValue("SIPTransportType"));
		// The profile file is read back as properties to check the value on disk itself.
		Properties profile = new Properties();
		try (FileInputStream in = new FileInputStream(Config.getAbsoluteConfigFilePath())) {
			profile.load(in);
		}
		assertEquals("TCP", profile.getProperty("SIPTransportType"));

		// leaving the screen restarts the service for the new transport
		while (shadowOf(app).getNextStartedService() != null)
			;
		// The restart happens when the screen is left, not when the value changes.
		screen.pause().stop();
		Intent[] stopped = new Intent[1];
		Intent[] started = new Intent[1];
		// The stop and the start are each kept once seen, and both must show up.
		assertTrue("the service was not restarted", PhoneBench.waitFor(() -> {
			if (stopped[0] == null)
				stopped[0] = shadowOf(app).getNextStoppedService();
			if (started[0] == null)
				started[0] = shadowOf(app).getNextStartedService();
			return stopped[0] != null && started[0] != null;
		}));
		assertEquals(GuiManager.class.getName(), stopped[0].getComponent().getClassName());
		assertEquals(GuiManager.class.getName(), started[0].getComponent().getClassName());
	}
}
