/*
 * Checks that broadcasts about Wi-Fi and SIM changes reach the engine. The @Config shadows entry
 * installs ReportedNetworkState over NativeInterface.updateNetworkState. Each call is recorded as
 * "type,state,ip" in a shared list and then passed on to the real method. The test clears the list
 * before each broadcast and settles after it, so each contains check sees only the reports that
 * broadcast caused.
 */
package com.alnevex.zalderel.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.ZaldeRelStart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The running service tells the engine about the bearers (NI.updateNetworkState(type, state, ip)): Wi-Fi from
 * NetworkListener's Wi-Fi receiver when Wi-Fi is switched off (1, 0), the cellular network from the SIM state receiver
 * (5, 1 ready / 5, 0 absent).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.NetworkMonitoringTest" },
		shadows = NetworkMonitoringTest.ReportedNetworkState.class)
public class NetworkMonitoringTest {

	private ZaldeRelStart start;

	@Before
	public void setUp() throws Exception {
		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
	}

	@After
	public void tearDown() {
		start.shutdown();
	}

	@Test
	public void wifiAndSimChangesAreReportedToTheEngine() {
		start.launch();
		// At launch, Wi-Fi must already have been reported up with address 127.0.0.1.
		assertTrue(ReportedNetworkState.reports.toString(), ReportedNetworkState.reports.contains("1,1,127.0.0.1"));

		WifiManager wifi = (WifiManager) start.app.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		// The connection info is replaced with a fresh WifiInfo before the broadcast, so the
		// receiver reads no current connection.
		shadowOf(wifi).setConnectionInfo(ShadowWifiInfo.newInstance());
		ReportedNetworkState.reports.clear();
		// The broadcast carries both the new state (disabled) and the previous state (enabled).
		start.app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED)
				.putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		start.settle();
		assertTrue(ReportedNetworkState.reports.toString(), ReportedNetworkState.reports.contains("1,0,0.0.0.0"));

		ReportedNetworkState.reports.clear();
		// The SIM broadcast carries its state in the "ss" extra: READY here and ABSENT below.
		start.app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "READY"));
		start.settle();
		assertTrue(ReportedNetworkState.reports.toString(), ReportedNetworkState.reports.contains("5,1,0.0.0.0"));

		ReportedNetworkState.reports.clear();
		start.app.sendBroadcast(new Intent("android.intent.action.SIM_STATE_CHANGED").putExtra("ss", "ABSENT"));
		start.settle();
		assertTrue(ReportedNetworkState.reports.toString(), ReportedNetworkState.reports.contains("5,0,0.0.0.0"));
	}

	/** Test plumbing, not a test: notes each network state the app reports and hands it on to the engine. */
	@Implements(value = NativeInterface.class, isInAndroidSdk = false)
	public static class ReportedNetworkState {

		/**
		 * The list is static so the test can read what the shadow recorded, and it is synchronized
		 * so each add, clear and toString call runs under one lock.
		 */
		static final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

		/**
		 * Robolectric injects the NativeInterface instance this shadow stands over.
		 */
		@RealObject
		private NativeInterface realObject;

		@Implementation
		protected void updateNetworkState(int type, int state, String ip) {
			reports.add(type + "," + state + "," + ip);
			// @Direct calls NativeInterface's own method, which skips this shadow and so avoids
			// calling back into it forever.
			reflector(Bridge.class, realObject).updateNetworkState(type, state, ip);
		}

		@ForType(NativeInterface.class)
		interface Bridge {
			@Direct
			void updateNetworkState(int type, int state, String ip);
		}
	}
}
