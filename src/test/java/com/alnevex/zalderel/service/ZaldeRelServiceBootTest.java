/*
 * Checks the first start without a stored account. Only the EULA is accepted in setUp. The test
 * launches MainActivity and then checks the service, its binding, its three components, the
 * "Default" account and the Wi-Fi flag. It also checks the permissions the activity requested
 * last.
 */
package com.alnevex.zalderel.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.network.NetworkDetails;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** MainActivity starts ZaldeRelService, whose onCreate brings up GUIController, UtilityManager and NetworkListener. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.ZaldeRelServiceBootTest" })
public class ZaldeRelServiceBootTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		// No account is provisioned, so the "Default" account asserted below must come from the
		// first start itself.
		start = new ZaldeRelStart().eulaAccepted();
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void mainActivityBootsTheService() {
		MainActivity activity = start.launch();

		assertTrue(start.isServiceCreated());
		ZaldeRelService service = start.service();
		assertTrue(ServiceManager.getInstance().isBindedToService());
		// The bound service must be the very same instance the start helper reports, not just an
		// equal one.
		assertSame(service, ServiceManager.getInstance().getService());
		assertNotNull(service.getGUIController());
		assertNotNull(service.getUtilityManager());
		assertNotNull(service.getNetworkListner());
		assertTrue(ZaldeRelService.isServiceRunning());

		// the first start made the "Default" account; NetworkListener told the engine about Wi-Fi
		assertEquals("Default", AccountInterface.getObject().getActiveAccount().getStringValues(2));
		assertTrue(((NetworkDetails) NativeInterface.getObject().getNetworkDetails()).isWiFiAvailable_);

		// connected, MainActivity.initialise asks for the permissions
		assertArrayEquals(new String[] { Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE },
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}
}
