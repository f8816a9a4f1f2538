package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.quaverex.umobility.util.Config;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * J13 OTA provisioning: a umobility:// link to a settings "jad" (served by a local HTTP server) opens OTAReceiver;
 * the user picks the Home profile; the file's [INIDetails], [GENERAL SETTINGS] and this device's section land in
 * that profile through Config, the legacy keys (Proxy/Port, Proxy2/Port2, no SipUserName) are migrated, the display
 * name is kept Base64, the profile is locked, and the changed settings restart the service.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = { "com.quaverex.media.MediaSession", "com.quaverex.media.AEC",
		"umobility.process.otaProvisioningTest" })
public class OtaProvisioningTest {

	private static final String JAD = "uMobility settings for 2001\n"
			+ "[INIDetails]\n"
			+ "SipAuthName=2001\n"
			+ "Password=pw2001\n"
			+ "Domain=127.0.0.1\n"
			+ "Proxy=127.0.0.1\n"
			+ "Port=5070\n"
			+ "Proxy2=127.0.0.1\n"
			+ "Port2=5072\n"
			+ "DisplayName=Desk 2001\n"
			+ "[GENERAL SETTINGS]\n"
			+ "VoIPModeOnly=1\n"
			+ "LockProfile=1\n"
			+ "[robolectric]\n"
			+ "Audio_Mode=Normal\n"
			+ "[GT-I9300]\n"
			+ "MicSource=MIC\n";

	private HttpServer web;
	private volatile CountDownLatch held = new CountDownLatch(0); // the server answers once it is counted down
	private volatile boolean isAnswered = false;

	@After
	public void stop() {
		if (web != null)
			web.stop(0);
	}

	@Test
	public void jadLinkProvisionsChosenProfile() throws Exception {
		PhoneBench.startProcess();
		Application app = RuntimeEnvironment.getApplication();
		Intent link = serve("/ota/uMobility.jad", JAD);
		ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
		assertNotNull("no activity takes the link", target);
		assertEquals(OTAReceiver.class.getName(), target.activityInfo.name);
		Robolectric.buildActivity(OTAReceiver.class, link).setup();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog profiles = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(profiles);
		assertEquals("Select Profile", shadowOf(profiles).getTitle().toString());
		held = new CountDownLatch(1);
		shadowOf(profiles).clickOnItem(1); // Home
		assertFalse("the screen waited for the download", isAnswered);
		held.countDown();
		Intent main = awaitGui(app);

		assertEquals("Home", Config.getActiveProfileName());
		Properties home = profile(2);
		assertEquals("127.0.0.1", home.getProperty("PrimaryProxy"));
		assertEquals("5070", home.getProperty("PrimaryProxyPort"));
		assertEquals("127.0.0.1", home.getProperty("SecondaryProxy"));
		assertEquals("5072", home.getProperty("SecondaryProxyPort"));
		assertNull(home.getProperty("Proxy"));
		assertNull(home.getProperty("Port"));
		assertNull(home.getProperty("Proxy2"));
		assertEquals("2001", Config.getValue("SipUserName"));
		assertEquals("pw2001", Config.getValue("Password"));
		assertFalse("Desk 2001".equals(home.getProperty("DisplayName")));
		assertEquals("Desk 2001", Config.getDisplayName());
		assertEquals("Normal", Config.getValue("Audio_Mode"));
		assertEquals("VOICE_COMMUNICATION", Config.getValue("MicSource")); // another device's section is left out
		assertTrue(umobilityGUI.isProfileLock());
		assertEquals("1", app.getSharedPreferences("uMobility", Context.MODE_PRIVATE).getString("VoIPModeOnly", null));

		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull("the service was not restarted", stopped);
		assertEquals(GuiManager.class.getName(), stopped.getComponent().getClassName());
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull("the service was not restarted", started);
		assertEquals(GuiManager.class.getName(), started.getComponent().getClassName());
		assertEquals(umobilityGUI.class.getName(), main.getComponent().getClassName());
	}

	/** A jad that only moves the proxy (no user name, none in the profile) moves it and keeps the rest of the profile. */
	@Test
	public void jadWithoutUserNameMovesTheProxy() throws Exception {
		PhoneBench.startProcess();
		Config.setActiveProfile(2);
		Config.setValue("SipUserName", "2001");
		Config.setValue("Password", "pw2001");
		Intent link = serve("/ota/uMobility.jad", "settings\n[INIDetails]\nPrimaryProxy=127.0.0.2\n");
		Robolectric.buildActivity(OTAReceiver.class, link).setup();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // Home
		awaitGui(RuntimeEnvironment.getApplication());

		Properties home = profile(2);
		assertEquals("127.0.0.2", home.getProperty("PrimaryProxy"));
		assertEquals("2001", home.getProperty("SipUserName"));
		assertEquals("pw2001", home.getProperty("Password"));
	}

	/** A second link reaching the screen while it is open (onNewIntent) is the one provisioned, into the Work profile. */
	@Test
	public void newLinkWhileOpenIsTheOneProvisioned() throws Exception {
		PhoneBench.startProcess();
		ActivityController<OTAReceiver> screen = Robolectric.buildActivity(OTAReceiver.class,
				serve("/ota/uMobility.jad", "settings\n[INIDetails]\nPrimaryProxy=127.0.0.2\n")).setup();
		screen.newIntent(serve("/new/uMobility.jad", "settings\n[INIDetails]\nPrimaryProxy=127.0.0.3\n"));
		assertTrue(PhoneBench.waitFor(() -> "127.0.0.3".equals(profile(1).getProperty("PrimaryProxy"))));
	}

	// a local HTTP server serving the jad at this path; the umobility:// link to it
	private Intent serve(String path, String jad) throws Exception {
		if (web == null) {
			web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
			web.start();
		}
		web.createContext(path, exchange -> {
			try {
				held.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new IOException(e);
			}
			isAnswered = true;
			byte[] body = jad.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		return new Intent(Intent.ACTION_VIEW, Uri.parse("umobility://127.0.0.1:" + web.getAddress().getPort() + path));
	}

	// the chosen profile is set up on a thread of its own; then the screen opens the GUI (the intent it started)
	private static Intent awaitGui(Application app) throws Exception {
		Intent[] gui = new Intent[1];
		assertTrue("the GUI was not opened", PhoneBench.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			return (gui[0] = shadowOf(app).getNextStartedActivity()) != null;
		}));
		return gui[0];
	}

	private static Properties profile(int number) throws Exception {
		Properties profile = new Properties();
		try (FileInputStream in = new FileInputStream(Config.getIniConfigPath(number))) {
			profile.load(in);
		}
		return profile;
	}
}
