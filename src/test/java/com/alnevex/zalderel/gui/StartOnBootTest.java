package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.alnevex.zalderel.Screens;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.settings.ExternalSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * At boot the manifest's ZaldeRelBroadcastReceiver starts MainActivity, in a task of its own, only once
 * "Start on boot" is set in the device settings (off by default on a device that is not a TC51/TC52).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.StartOnBootTest" })
public class StartOnBootTest {

	@Test
	public void bootStartsTheAppOnceStartOnBootIsSet() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		boot(app);
		// Start on boot is off by default, so the first boot starts nothing.
		assertNull(shadowOf(app).getNextStartedActivity());

		// Opened with UnlockProfile set, then the startonboot preference is clicked to turn it on.
		ExternalSettings settings = Robolectric.buildActivity(ExternalSettings.class,
				new Intent(app, ExternalSettings.class).putExtra("UnlockProfile", true)).setup().get();
		Screens.clickPreference(settings, "startonboot");

		boot(app);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/*
	 * What Android does at boot for the receiver the manifest declares: a new instance, onReceive. (A broadcast would
	 * also reach the older half's boot receiver (com.quaverex), a separate issue.)
	 */
	private static void boot(Application app) throws Exception {
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		String receiver = null;
		for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(boot, 0)) {
			// Only the receiver under com.alnevex.zalderel. is taken, since others may answer the
			// same action.
			if (info.activityInfo.name.startsWith("com.alnevex.zalderel."))
				receiver = info.activityInfo.name;
		}
		assertEquals(ZaldeRelBroadcastReceiver.class.getName(), receiver);
		((BroadcastReceiver) Class.forName(receiver).getConstructor().newInstance()).onReceive(app, boot);
		// Runs whatever onReceive posted to the main thread before the started activity is
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
