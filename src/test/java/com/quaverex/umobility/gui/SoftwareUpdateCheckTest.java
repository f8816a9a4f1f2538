/*
 * Checks that a newer OS version reported by the uRoam server opens SwUpdateAlert. A local HTTP
 * server answers every provisioning request with the headers responsenumber 202 and os 5.0.40 and
 * no body. The service is started with that server as its uRoam server and with OTAID 7. The test
 * polls the started activities for the alert's intent, then checks the single request, the
 * intent's extras and its manifest entry. Finally it builds the alert screen and presses Yes,
 * expecting a view intent for the download link.
 */
package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * J15 software update check: on its first valid IP address the starting service asks the uRoam server of the
 * profile (a local HTTP server) for software details of its build; the answer "responsenumber 202" with the new OS
 * version opens SwUpdateAlert with the download link; the alert stays open and Yes opens the download.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = { "com.quaverex.media.MediaSession", "com.quaverex.media.AEC",
		"umobility.process.softwareUpdateCheckTest" })
public class SoftwareUpdateCheckTest {

	private HttpServer uRoam;
	private final PhoneBench bench = new PhoneBench("software-update");

	@After
	public void stop() throws Exception {
		bench.close();
		if (uRoam != null)
			uRoam.stop(0);
	}

	@Test
	public void newerSoftwareOpensUpdateAlert() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		List<String> asked = new CopyOnWriteArrayList<String>();
		// Port 0 picks a free port, which is read back both for the profile settings and for the
		// expected download link.
		uRoam = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		uRoam.createContext("/uroam/servlet/prov", exchange -> {
			asked.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
			// The headers alone carry the answer: a 200 with length -1 sends no body.
			exchange.getResponseHeaders().add("responsenumber", "202");
			exchange.getResponseHeaders().add("os", "5.0.40");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		uRoam.start();
		String server = "127.0.0.1:" + uRoam.getAddress().getPort();

		bench.startService(bench.server("register_uas.xml"), "uROAM_Server", "127.0.0.1",
				"uROAM_Server_Port", String.valueOf(uRoam.getAddress().getPort()), "OTAID", "7");

		// A one-element array, because the lambda below can only change a captured variable
		// through an effectively final holder.
		Intent[] alert = new Intent[1];
		assertTrue("no update alert; the server was asked " + asked, PhoneBench.waitFor(() -> {
			Intent started;
			// Each poll drains every activity start recorded so far and keeps the SwUpdateAlert
			// one, so the start read after the Yes click can only be the download.
			while ((started = shadowOf(app).getNextStartedActivity()) != null)
				if (SwUpdateAlert.class.getName().equals(started.getComponent().getClassName()))
					alert[0] = started;
			return alert[0] != null;
		}));
		assertEquals(1, asked.size());
		// id=7 is the OTAID given to the service.
		assertEquals("POST /uroam/servlet/prov?action=softwaredetails&devicename=Android&os=A&id=7&productversion=010500&ddmmyy=260416",
				asked.get(0));
		// resolveActivity returns null when no activity declared in the manifest matches the
		// intent.
		ResolveInfo declared = app.getPackageManager().resolveActivity(alert[0], 0);
		assertNotNull("SwUpdateAlert is not declared in the manifest", declared);
		// The link joins the uRoam host and port with the OTAID and the version from the os
		// header.
		assertEquals("http://" + server + "/uroam/servlet/prov?action=download&id=7&osversion=5.0.40", alert[0].getStringExtra("URI"));
		assertEquals(app.getString(com.quaverex.umobility.R.string.upgrade_available), alert[0].getStringExtra("message"));

		// the alert stays open over its screen; Yes opens the download link
		SwUpdateAlert screen = Robolectric.buildActivity(SwUpdateAlert.class, alert[0]).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue("the update alert is not shown", dialog.isShowing() && !screen.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main looper before the started activities are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(alert[0].getStringExtra("URI"), download.getDataString());
		assertTrue(screen.isFinishing());
	}
}
