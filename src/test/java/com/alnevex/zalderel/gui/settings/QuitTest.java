/*
 * Checks the Quit path from the settings list to the app closing. setUp stores LDAP credentials in
 * the device settings. The test then sets the disclaimer flag to 1, so each value can be seen to
 * change. After the positive confirm button and a settle, the test reads the state from the
 * application shadow, the ServiceManager singleton, the shared preferences, GUIController and
 * DeviceInterface. The @After shutdown then runs on an app that has already quit.
 */
package com.alnevex.zalderel.gui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.alnevex.zalderel.Screens;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.service.ZaldeRelService;
import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * "Quit" in the settings list asks for confirmation, then MainActivity.QuitApp unbinds and stops the service
 * (the account is deactivated, 831) and closes; the permission prompt, the E911 disclaimer and the LDAP login kept in the
 * device settings start over.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.QuitTest" })
public class QuitTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		// This is a read-change-write on the device settings: the changed object only reaches
		// storage through updateDeviceSettings.
		DeviceSettings device = DeviceInterface.getObject().getDeviceSettings();
		device.setLDAPUsername("alice.ldap");
		device.setLDAPPassword("secret");
		DeviceInterface.getObject().updateDeviceSettings(device);
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void quitStopsTheServiceAndClosesTheApp() {
		MainActivity activity = start.launch();
		// The flag is set after launch, so the 0 asserted at the end can only come from the quit
		// path.
		GUIController.setIsDisclaimerSown(1);
		SettingsActivity settings = start.openTab(SettingsActivity.class);

		Screens.clickItem((ListView) settings.findViewById(R.id.listView1), settings.getString(R.string.SETTING_LIST_QUIT));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Settling lets the work that the confirm click posted finish before the stopped service
		// and the finishing state are read.
		start.settle();

		// The shadow application returns stopped-service intents in order, and the service must be
		// the first one recorded.
		Intent stopped = shadowOf(start.app).getNextStoppedService();
		assertEquals(ZaldeRelService.class.getName(), stopped.getComponent().getClassName());
		assertFalse(ServiceManager.getInstance().isBindedToService());
		assertTrue(activity.isFinishing());
		assertTrue(ZaldeRelStart.engineHandled(831));

		// The default passed to getBoolean is false, so this passes only if the quit wrote true.
		assertTrue(start.app.getSharedPreferences("ShownPermission", Context.MODE_PRIVATE).getBoolean("AskPermission", false));
		assertEquals(0, GUIController.getIsDisclaimerShown());
		// Both LDAP fields must be empty strings after the quit, not just different from the
		// values stored in setUp.
		assertEquals("", DeviceInterface.getObject().getDeviceSettings().getLDAPUsername());
		assertEquals("", DeviceInterface.getObject().getDeviceSettings().getLDAPPassword());
	}
}
