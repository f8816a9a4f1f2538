/*
 * Checks three device-level screens. The virtual MAC tool is reached from ExternalSettings: it
 * shows a generated MAC, saves it to the device settings after a confirmation dialog, and refuses
 * to offer another MAC when opened again. The About page shows a MAC stored before the app starts.
 * The audio tool is driven through one recorded test to its end page and then recreated. Dialog
 * clicks and thread work are flushed with main-looper idles, so the checks that follow see their
 * effects.
 */
package com.alnevex.zalderel.gui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnevex.zalderel.Screens;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.FieldValidator;
import com.alnevex.zalderel.gui.VirtualMacToolActivity;
import com.alnevex.zalderel.gui.audiotool.AudioToolActivity;
import com.alnevex.zalderel.gui.audiotool.AudioToolFragment;
import com.alnevex.zalderel.utility.CommonUtils;
import com.quaverex.umobility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * In the device settings the virtual MAC tool takes a MAC from the engine (NI.generateMac), saves it as the
 * device's MacID once the user confirms, and is locked after that (tool reset). The audio tool's screen is made again
 * (rotation) from its saved end page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.DeviceSettingsTest" })
public class DeviceSettingsTest {

	@Test
	public void virtualMacIsGeneratedSavedAndTheToolLocked() {
		Application app = RuntimeEnvironment.getApplication();
		// The UnlockProfile extra is set so the settings screen can be used; clicking the
		// VIRTUAL_MAC preference starts the tool, which openTool picks up.
		ExternalSettings settings = Robolectric.buildActivity(ExternalSettings.class,
				new Intent(app, ExternalSettings.class).putExtra("UnlockProfile", true)).setup().get();
		Screens.clickPreference(settings, null, R.string.VIRTUAL_MAC);

		VirtualMacToolActivity tool = openTool(app);
		tool.findViewById(R.id.virtualmactoolbtn).performClick();
		String shown = ((TextView) tool.findViewById(R.id.virtualmactooltxt)).getText().toString();
		// The shown text is used as the assertion message, so a failure prints what the tool
		// displayed.
		assertTrue(shown, shown.startsWith("Generated unique ID: "));
		String mac = shown.substring("Generated unique ID: ".length());
		assertTrue(mac, FieldValidator.isValidMacAd(mac));

		tool.findViewById(R.id.virtualmactoolsavebtn).performClick();
		// Saving first asks for confirmation; the idle after the positive click runs the work it
		// posts.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		DeviceSettings saved = DeviceInterface.getObject().getDeviceSettings();
		assertEquals(mac, saved.getDeviceMAC());
		// istoolReset reads 1 once the MAC has been saved, which is what locks the tool.
		assertEquals(1, saved.istoolReset());
		assertEquals(tool.getString(R.string.STRING_MAC_GEN_RESTART),
				((TextView) tool.findViewById(R.id.virtualmactooltxthelp)).getText().toString());

		// opened again, the tool offers no new MAC
		VirtualMacToolActivity again = Robolectric.buildActivity(VirtualMacToolActivity.class).setup().get();
		assertEquals(View.GONE, again.findViewById(R.id.virtualmactoolbtn).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.linear_error).getVisibility());
	}

	@Test
	public void aboutShowsTheStoredMacWithColonsAfterTheStart() throws Exception {
		// Empties the static macAddress_ before the app starts, so the MAC shown can only come
		// from what this run stores.
		ReflectionHelpers.setStaticField(CommonUtils.class, "macAddress_", "");
		ZaldeRelStart start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		DeviceSettings device = DeviceInterface.getObject().getDeviceSettings();
		// Stored before launch, so the app reads it while starting.
		device.setDeviceMAC("AA:BB:CC:DD:EE:FF");
		DeviceInterface.getObject().updateDeviceSettings(device);
		try {
			start.launch();
			SettingsActivity settings = start.openTab(SettingsActivity.class);
			Screens.clickItem((ListView) settings.findViewById(R.id.listView1), settings.getString(R.string.SETTING_LIST_ABOUT));
			start.settle();
			settings.findViewById(R.id.infoimage).performClick();
			assertEquals("AA:BB:CC:DD:EE:FF", ((TextView) settings.findViewById(R.id.infotext_id)).getText().toString());
		} finally {
			start.shutdown();
		}
	}

	@Test
	public void audioToolScreenIsRecreatedFromItsEndPage() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ExternalSettings settings = Robolectric.buildActivity(ExternalSettings.class,
				new Intent(app, ExternalSettings.class).putExtra("UnlockProfile", true)).setup().get();
		Screens.clickPreference(settings, null, R.string.AUDIO_TOOL);
		ActivityController<AudioToolActivity> tool = Robolectric.buildActivity(AudioToolActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		tool.get().findViewById(R.id.begin).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// one test of the first mode, rated good: the end page
		View recorder = tool.get().findViewById(R.id.recorder);
		// The first click starts a test thread, read by reflection; the second stops it, and the
		// join waits for it to end before the idle delivers the rating dialog.
		recorder.performClick();
		Thread test = ReflectionHelpers.getField(AudioToolFragment.getInstance(), "audioToolTest_");
		recorder.performClick();
		Screens.join(test);
		shadowOf(Looper.getMainLooper()).idle();
		// Rating the test good leads to the success end page.
		ShadowDialog.getLatestDialog().findViewById(R.id.goodbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.STRING_AUDIO_TOOL_END_PAGE_SUCCESS),
				((TextView) tool.get().findViewById(R.id.helptext)).getText().toString());

		// rotated, the screen is made again from its saved fragments
		tool.recreate();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, tool.get().findViewById(R.id.begin).getVisibility());
	}

	// Fails at once if the last click started some other screen, then builds the tool with the
	// same intent.
	private static VirtualMacToolActivity openTool(Application app) {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(VirtualMacToolActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(VirtualMacToolActivity.class, started).setup().get();
	}
}
