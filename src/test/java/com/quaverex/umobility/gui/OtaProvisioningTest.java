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
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Properties;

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

	@After
	public void stop() {
		if (web != null)
			web.stop(0);
	}

	@Test
	public void jadLinkProvisionsChosenProfile() throws Exception {
		PhoneBench.startProcess();
		Application app = RuntimeEnvironment.getApplication();
		Intent link = serve(JAD);
		ResolveInfo target = app.getPackageManager().resolveActivity(link, 0);
		assertNotNull("no activity takes the link", target);
		assertEquals(OTAReceiver.class.getName(), target.activityInfo.name);
		Robolectric.buildActivity(OTAReceiver.class, link).setup();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog profiles = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(profiles);
		assertEquals("Select Profile", shadowOf(profiles).getTitle().toString());
		shadowOf(profiles).clickOnItem(1); // Home
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		assertEquals("Home", Config.getActiveProfileName());
		Properties home = homeProfile();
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
		Intent main = shadowOf(app).getNextStartedActivity();
		assertNotNull(main);
		assertEquals(umobilityGUI.class.getName(), main.getComponent().getClassName());
	}

	/** A jad that only moves the proxy (no user name, none in the profile) fails in the merge: the profile stays whole. */
	@Test
	public void failedMergeKeepsProfile() throws Exception {
		PhoneBench.startProcess();
		Config.setActiveProfile(2);
		Config.setValue("SipUserName", "2001");
		Config.setValue("Password", "pw2001");
		Intent link = serve("settings\n[INIDetails]\nPrimaryProxy=127.0.0.2\n");
		Robolectric.buildActivity(OTAReceiver.class, link).setup();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // Home
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		Properties home = homeProfile();
		assertEquals("2001", home.getProperty("SipUserName"));
		assertEquals("pw2001", home.getProperty("Password"));
	}

	// a local HTTP server serving the jad; the umobility:// link to it
	private Intent serve(String jad) throws Exception {
		web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		web.createContext("/ota/uMobility.jad", exchange -> {
			byte[] body = jad.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		web.start();
		return new Intent(Intent.ACTION_VIEW, Uri.parse("umobility://127.0.0.1:" + web.getAddress().getPort() + "/ota/uMobility.jad"));
	}

	private static Properties homeProfile() throws Exception {
		Properties home = new Properties();
		try (FileInputStream in = new FileInputStream(Config.getIniConfigPath(2))) {
			home.load(in);
		}
		return home;
	}
}
