/*
 * Checks the settings fetch end to end against a local HTTP server that plays the uMC web server.
 * Its provisioning path answers with a 302 whose Location points back at the same server, and its
 * files path serves a settings text. The phone is started registered with that server as webIP and
 * webPort, the service starts recorded so far are drained, and SwManager.updateSettings is called.
 * The test then expects exactly two requests in order, the new values in the active profile, and a
 * stop and start of GuiManager.
 */
package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.quaverex.umobility.core.SipManager;
import com.quaverex.umobility.core.SwManager;
import com.quaverex.umobility.util.Config;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * J14 fetch settings: with the service up, "update settings" asks the profile's uMC web server (webIP:webPort, a
 * local HTTP server) for this phone's settings; the server redirects to a settings file, which is fetched and applied
 * to the profile its [INIDetails] ProfileType names; the changed settings restart the service, and the SIP manager
 * waits for that restart.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = { "com.quaverex.media.MediaSession", "com.quaverex.media.AEC",
		"umobility.process.settingsFetchTest" })
public class SettingsFetchTest {

	// The text served as the settings file: the values under [INIDetails] are the ones asserted
	// after the fetch, and ProfileType selects Work as the active profile.
	private static final String SETTINGS = "uMobility settings for 5551234\n"
			+ "[INIDetails]\n"
			+ "ProfileType=Work\n"
			+ "SipUserName=1001\n"
			+ "Expiry=1800\n"
			+ "DM_Number1=5551234\n";

	// Stays null until the test creates it, so stop() checks it, because @After also runs when the
	// test failed before that point.
	private HttpServer web;
	private final PhoneBench bench = new PhoneBench("settings-fetch");

	@After
	public void stop() throws Exception {
		bench.close();
		if (web != null)
			web.stop(0);
	}

	@Test
	public void fetchedSettingsUpdateProfile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The handlers run on the server's dispatcher thread while the test thread reads the list,
		// so the list must be thread-safe.
		List<String> asked = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system pick a free port, which is read back on the next line; a backlog
		// of 0 takes the system default.
		web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		int port = web.getAddress().getPort();
		web.createContext("/umc/servlet/prov", exchange -> {
			asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			exchange.getResponseHeaders().add("Location", "umobility://127.0.0.1:" + port + "/umc/files/uMobility5551234.jad");
			// A length of -1 sends the redirect with no body.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		web.createContext("/umc/files/", exchange -> {
			asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			byte[] body = SETTINGS.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		web.start();

		bench.startRegistered(bench.server("register_uas.xml"), "webIP", "127.0.0.1", "webPort", String.valueOf(port),
				"PhoneNumber", "5551234");
		// Empties the shadow's record of services started so far, so the getNextStartedService
		// call below can only return the restart's start.
		while (shadowOf(app).getNextStartedService() != null)
			;

		SwManager.updateSettings(Config.getValue("webIP"), Config.getValue("webPort"), "");

		assertEquals(2, asked.size());
		// val is the PhoneNumber seeded into the profile at start-up.
		assertEquals("GET /umc/servlet/prov?action=getsettings&ty=cell&val=5551234&os=A", asked.get(0));
		assertEquals("POST /umc/files/uMobility5551234.jad", asked.get(1));
		assertEquals("Work", Config.getActiveProfileName());
		assertEquals(1800, Config.getExpiry());
		assertEquals("5551234", Config.getValue("DM_Number1"));
		assertEquals("127.0.0.1", Config.getValue("PrimaryProxy")); // kept
		assertTrue(SipManager.shouldWaitForRestart);
		// The restart shows as a stop followed by a start, both of GuiManager.
		Intent stopped = shadowOf(app).getNextStoppedService();
		assertNotNull("the service was not restarted", stopped);
		assertEquals(GuiManager.class.getName(), stopped.getComponent().getClassName());
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull("the service was not restarted", started);
		assertEquals(GuiManager.class.getName(), started.getComponent().getClassName());
	}
}
