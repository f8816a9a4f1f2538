package com.quaverex.umobility.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quaverex.umobility.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J1 start on boot: the system's BOOT_COMPLETED broadcast reaches the manifest's SystemEventReveiver, which starts the
 * GuiManager service because the profile keeps "start on boot" (IsOnStartup, on by default).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = { "com.quaverex.media.MediaSession", "com.quaverex.media.AEC",
		"umobility.process.bootStartTest" })
public class BootStartTest {

	@Test
	public void bootStartsPhoneService() throws Exception {
		PhoneBench.startProcess();
		Application app = RuntimeEnvironment.getApplication();
		// Precondition: the profile's default has start on boot turned on. If that default
		// changes, the test fails here rather than at the service check.
		assertTrue(Config.getBooleanValue("IsOnStartup"));

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The receiver only runs once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		boolean started = false;
		Intent service;
		// All started services are drained, and the test passes if any one of them is GuiManager,
		// since others may start as well.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			assertNotNull(service.getComponent());
			started |= GuiManager.class.getName().equals(service.getComponent().getClassName());
		}
		assertTrue("GuiManager was not started", started);
	}
}
