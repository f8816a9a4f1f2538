package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * The phone's two call lines (LineManager's LineContainer, GuiManager's lines): with a call answered on the first
 * line, a second incoming call takes the second line and is shown waiting; a third finds no free line and is
 * turned down busy (486) without touching the two calls. When the Wi-Fi address changes, the call still waiting on
 * the second line is hung up.
 */
@RunWith(PhoneTestRunner.class)
@Config(shadows = ShadowPlatformAudioManager.class)
public class GuiManagerLinesTest {

	private final PhoneBench bench = new PhoneBench("lines");

	@After
	public void close() throws Exception {
		bench.close();
	}

	@Test
	public void secondCallWaitsAndThirdIsBusy() throws Exception {
		firstCallAnswered();

		PhoneBench.Sipp second = bench.caller("incoming_uac.xml", "3003");
		assertNotNull("the second call does not ring:\n" + second.messages(), second.received("SIP/2.0 180 Ringing"));
		assertTrue("the second call is not shown waiting on the second line: " + GuiManager.guiLines_[1].lineState + ", "
				+ PhoneBench.notification("Call"), PhoneBench.waitFor(() -> GuiManager.guiLines_[1].lineState == 808
				&& "3003".equals(GuiManager.guiLines_[1].phoneNumber)
				&& "Call waiting : 3003".equals(PhoneBench.notification("Call"))));

		PhoneBench.Sipp third = bench.caller("incoming_uac.xml", "4004");
		assertNotNull("the third call is not turned down busy:\n" + third.messages(), third.received("SIP/2.0 486 "));
		assertEquals(802, GuiManager.guiLines_[0].lineState);
		assertEquals("2002", GuiManager.guiLines_[0].phoneNumber);
		assertEquals(808, GuiManager.guiLines_[1].lineState);
		assertEquals("3003", GuiManager.guiLines_[1].phoneNumber);
	}

	@Test
	public void waitingCallOnSecondLineIsHungUpWhenWifiAddressChanges() throws Exception {
		firstCallAnswered();
		bench.caller("incoming_uac.xml", "3003");
		assertTrue("the second call is not waiting", PhoneBench.waitFor(() -> GuiManager.guiLines_[1].lineState == 808));

		changeWifiAddress("127.0.0.3");
		assertTrue("the waiting call on the second line is left: " + GuiManager.guiLines_[1].lineState,
				PhoneBench.waitFor(() -> GuiManager.guiLines_[1].lineState == 800));
	}

	// registered with the proxy; a call from 2002 rings, shown and notified, and the user answers it on the first line
	private void firstCallAnswered() throws Exception {
		bench.startRegistered(bench.server("call_uas.xml"));
		PhoneBench.Sipp first = bench.caller("incoming_uac.xml", "2002");
		bench.openInCallScreen();
		assertTrue("the first call is not shown ringing", PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 801
				&& "Incoming call : 2002".equals(PhoneBench.notification("Incoming"))));
		bench.press(R.id.answerButton);
		assertNotNull("the first call is not answered", first.received("SIP/2.0 200 OK"));
		assertTrue("the first call is not active", PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 802));
	}

	/** The host's Wi-Fi gets a new address: its connection info changes and it broadcasts the network state. */
	private static void changeWifiAddress(String address) throws Exception {
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName(address));
		shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		Intent changed = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		changed.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(changed);
	}
}
