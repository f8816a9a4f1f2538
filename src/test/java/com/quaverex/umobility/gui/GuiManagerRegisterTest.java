package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.quaverex.umobility.core.Registrar;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * J1 + J2: the GuiManager service, started as the manifest declares it, brings up its core thread and registers
 * with a real SIP peer on this machine (sipp as registrar on 127.0.0.1, scenario register_uas.xml); sipp's 200 OK
 * shows as registered in GuiManager's state and in the uMobilityNotification status notification.
 */
@RunWith(RobolectricTestRunner.class)
public class GuiManagerRegisterTest {

	private static final long WAIT_MS = 30000;

	private final File sippOutput = new File("target", "sipp-register.out");
	private final File sippMessages = new File("target", "sipp-register-messages.log");
	private InetAddress localhost;
	private int sippPort;
	private Process sipp;
	private ServiceController<? extends Service> service;

	@Before
	public void startSipPeer() throws Exception {
		localhost = InetAddress.getByName("127.0.0.1");
		sippPort = freeUdpPort();
		File scenario = new File(getClass().getResource("register_uas.xml").toURI());
		sippMessages.getParentFile().mkdirs();
		sippMessages.delete();
		sipp = new ProcessBuilder("sipp", "-sf", scenario.getAbsolutePath(), "-i", "127.0.0.1", "-p", String.valueOf(sippPort),
				"-t", "u1", "-nostdin", "-nd", "-deadcall_wait", "0", "-timeout", "120s",
				"-trace_msg", "-message_file", sippMessages.getAbsolutePath())
				.redirectErrorStream(true).redirectOutput(sippOutput).redirectInput(new File("/dev/null"))
				.start();
		// sipp listens once its port can no longer be bound
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			if (!sipp.isAlive())
				fail("sipp exited: " + read(sippOutput));
			try {
				new DatagramSocket(sippPort, localhost).close();
			} catch (BindException listening) {
				break;
			}
			if (System.currentTimeMillis() > end)
				fail("sipp is not listening on 127.0.0.1:" + sippPort);
			Thread.sleep(50);
		}
	}

	@After
	public void stop() throws Exception {
		if (service != null)
			service.destroy(); // GuiManager.onDestroy: de-register, then the GUI and core threads end
		if (sipp != null) {
			sipp.destroy();
			if (!sipp.waitFor(5, TimeUnit.SECONDS))
				sipp.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
		}
	}

	@Test
	public void registersWithSipPeer() throws Exception {
		Application app = RuntimeEnvironment.getApplication();

		// process start: Android creates the manifest's providers before any service; under Robolectric the test does
		ProviderInfo provider = app.getPackageManager().resolveContentProvider("com.quaverex.umobility.context", 0);
		assertNotNull(provider);
		Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);

		// the host: Wi-Fi connected, with this machine's address
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(localhost);
		shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifiManager).setConnectionInfo(wifi);
		wifiManager.setWifiEnabled(true);

		// the profile, through the code's own Config
		Config.setActiveProfile(1);
		Config.setValue("PrimaryProxy", "127.0.0.1");
		Config.setValue("PrimaryProxyPort", String.valueOf(sippPort));
		Config.setValue("Domain", "127.0.0.1");
		Config.setValue("SipUserName", "1001");
		Config.setValue("SipAuthName", "1001");
		Config.setValue("Password", "secret1001");
		Config.setValue("SIPTransportType", "UDP");
		Config.setValue("LocalPort", String.valueOf(freeUdpPort()));

		// start the service as the code does (uMobility.startService), resolved through the manifest
		uMobility.startService();
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		ResolveInfo declared = app.getPackageManager().resolveService(started, 0);
		assertNotNull("GuiManager is not declared in the manifest", declared);
		assertEquals(GuiManager.class.getName(), declared.serviceInfo.name);
		service = Robolectric.buildService(Class.forName(declared.serviceInfo.name).asSubclass(Service.class), started)
				.create().startCommand(0, 1);
		assertTrue(GuiManager.isInit());

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		String status = null;
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			status = statusText(notifications);
			if (GuiManager.getSipNetworkType() == 150 && "Registered over Wi-Fi".equals(status))
				break;
			Thread.sleep(50);
		}
		System.out.println("status notification: " + status);
		String messages = read(sippMessages);
		assertTrue("sipp got no REGISTER:\n" + messages, messages.contains("REGISTER sip:127.0.0.1 SIP/2.0"));
		assertTrue("sipp sent no 200 OK:\n" + messages, messages.contains("SIP/2.0 200 OK"));
		assertEquals(Registrar.REG_STATE_REGISTERED, Registrar.registerState);
		assertEquals(150, GuiManager.getSipNetworkType()); // registered over Wi-Fi
		assertEquals("Registered over Wi-Fi", status);
	}

	/** Text of the registration status notification that uMobilityNotification keeps, or null. */
	private static String statusText(NotificationManager notifications) {
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
			if (text != null && (text.toString().startsWith("Registered") || text.toString().startsWith("Not registered")))
				return text.toString();
		}
		return null;
	}

	private int freeUdpPort() throws Exception {
		DatagramSocket socket = new DatagramSocket(0, localhost);
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	private static String read(File file) throws Exception {
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}
}
