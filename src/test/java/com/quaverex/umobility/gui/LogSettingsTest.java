/*
 * Drives the log screens under Robolectric, talking to small servers the tests run on 127.0.0.1.
 * Each test calls PhoneBench.startProcess, builds LogSettings or LogUpload, types into its fields,
 * clicks a button, then polls with PhoneBench.waitFor for the result. The e-mail test follows the
 * started ACTION_SEND intent to its zip and reads it with unzip. The upload test records the
 * method and body of the POST its HttpServer receives. The FTP test answers only the greeting,
 * USER and PASS on a raw socket. Both servers bind port 0 and are stopped in a finally block or by
 * try-with-resources.
 */
package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.Config;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * J16 log settings and log upload: in LogSettings the user sets the log level to Debug (kept in Config; LogWriter then
 * writes into the log folder), describes the issue and sends the logs by e-mail: a zip in the log folder holding the
 * log, the issue text and a copy of the active profile is handed to an ACTION_SEND.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = { "com.quaverex.media.MediaSession", "com.quaverex.media.AEC",
		"umobility.process.logSettingsTest" })
public class LogSettingsTest {

	@Test
	public void debugLogIsZippedAndSent() throws Exception {
		PhoneBench.startProcess();
		Application app = RuntimeEnvironment.getApplication();
		// Profile 1 is made active before the screen opens so that SipUserName is stored in the
		// profile whose .ini copy the zip must hold.
		Config.setActiveProfile(1);
		Config.setValue("SipUserName", "1001");

		Intent open = new Intent(app, LogSettings.class);
		// Resolving the intent through the package manager checks that the manifest declares the
		// activity before it is built.
		ResolveInfo declared = app.getPackageManager().resolveActivity(open, 0);
		assertNotNull("LogSettings is not declared in the manifest", declared);
		LogSettings screen = Robolectric.buildActivity(LogSettings.class, open).setup().get();
		((Spinner) screen.findViewById(R.id.loglevelspin)).setSelection(0); // Debug
		// Idling the main looper runs the spinner's pending selection work, so Config is checked
		// only after the screen could store "Debug".
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Debug", Config.getValue("LogLevel"));

		((EditText) screen.findViewById(R.id.list_view)).setText("calls drop after 30 s");
		// checkedPerformClick fails the test if the button is not shown and enabled, and its
		// result says whether a click listener handled the click.
		assertTrue(shadowOf((View) screen.findViewById(R.id.btn_email)).checkedPerformClick());
		Intent[] send = new Intent[1];
		// The array holds what the lambda finds, because a lambda cannot assign a local variable,
		// and polling allows for the intent to be started later.
		assertTrue("no e-mail was started", PhoneBench.waitFor(() -> (send[0] = shadowOf(app).getNextStartedActivity()) != null));
		assertEquals(Intent.ACTION_SEND, send[0].getAction());

		File zip = new File(((Uri) send[0].getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		// Canonical paths are compared so that relative segments or links in either path do not
		// break the folder check.
		assertEquals(new File(uMobility.uMOBILITY_LOG_LOCATION).getCanonicalPath(), zip.getParentFile().getCanonicalPath());
		Map<String, String> entries = unzip(zip);
		assertTrue(entries.keySet().toString(), entries.get("uMobility.log").contains("Log Level :: Debug"));
		String issue = null, profile = null;
		// Issue and profile entries are matched by prefix and suffix rather than by full name; if
		// several entries match, the last one seen in map order wins.
		for (Map.Entry<String, String> entry : entries.entrySet()) {
			if (entry.getKey().startsWith("issue_") && entry.getKey().endsWith(".log"))
				issue = entry.getValue();
			if (entry.getKey().startsWith("uMobility") && entry.getKey().endsWith(".ini"))
				profile = entry.getValue();
		}
		assertNotNull(entries.keySet().toString(), issue);
		assertTrue(issue, issue.startsWith("calls drop after 30 s"));
		assertTrue(issue, issue.contains("uMobility.log"));
		assertNotNull(entries.keySet().toString(), profile);
		assertTrue(profile, profile.contains("LogLevel=Debug"));
		assertTrue(profile, profile.contains("SipUserName=1001"));
	}

	/** LogUpload: the upload button sends the zipped logs to the HTTP address the user typed. */
	@Test
	public void uploadButtonPostsLogsToServer() throws Exception {
		PhoneBench.startProcess();
		Application app = RuntimeEnvironment.getApplication();
		String[] posted = new String[1];
		HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		web.createContext("/upload", exchange -> {
			// ISO-8859-1 turns each byte into exactly one char, so any request body, zip bytes
			// included, becomes a string that contains can search.
			posted[0] = exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		web.start();
		try {
			Intent open = new Intent(app, LogUpload.class);
			assertNotNull("LogUpload is not declared in the manifest", app.getPackageManager().resolveActivity(open, 0));
			LogUpload screen = Robolectric.buildActivity(LogUpload.class, open).setup().get();
			EditText address = (EditText) screen.findViewById(R.id.server_addr);
			address.requestFocus();
			address.setText("http://127.0.0.1:" + web.getAddress().getPort() + "/upload");
			EditText issue = (EditText) screen.findViewById(R.id.list_view);
			issue.requestFocus();
			issue.setText("no audio on hold");
			assertTrue(shadowOf((View) screen.findViewById(R.id.btn_ftp)).checkedPerformClick());
			assertTrue("nothing was uploaded", PhoneBench.waitFor(() -> posted[0] != null));
			assertTrue(posted[0], posted[0].startsWith("POST ") && posted[0].contains("issue_"));
			// String.valueOf turns a null message into "null", so the check simply fails and
			// polling goes on.
			assertTrue("no success was shown", PhoneBench.waitFor(() -> "Logs uploaded successfully"
					.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
		} finally {
			web.stop(0);
		}
	}

	/** FTP upload: a user name and password holding '@', ':' and '/' reach the FTP server as typed. */
	@Test
	public void ftpButtonLogsInWithReservedCharacters() throws Exception {
		PhoneBench.startProcess();
		// A copy-on-write list lets the server thread add lines while the test thread reads the
		// size.
		List<String> login = new CopyOnWriteArrayList<String>();
		// A backlog of 1 is enough because the screen opens a single connection.
		try (ServerSocket ftpServer = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket peer = ftpServer.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
					OutputStream out = peer.getOutputStream();
					// Each reply is written before the matching command is read, in the order
					// greeting, USER, password request, PASS, login; the socket then closes, so
					// any later step fails.
					out.write("220 ready\r\n".getBytes(StandardCharsets.UTF_8));
					login.add(in.readLine());
					out.write("331 password\r\n".getBytes(StandardCharsets.UTF_8));
					login.add(in.readLine());
					out.write("230 in\r\n".getBytes(StandardCharsets.UTF_8));
				} catch (Exception e) {
				}
			}).start();
			LogSettings screen = Robolectric.buildActivity(LogSettings.class).setup().get();
			EditText address = (EditText) screen.findViewById(R.id.server_addr);
			address.requestFocus();
			address.setText("ftp://127.0.0.1:" + ftpServer.getLocalPort());
			((EditText) screen.findViewById(R.id.name)).requestFocus();
			((EditText) screen.findViewById(R.id.name)).setText("ann@pbx");
			((EditText) screen.findViewById(R.id.pswd)).setText("p@ss:w/rd");
			assertTrue(shadowOf((View) screen.findViewById(R.id.btn_ftp)).checkedPerformClick());
			assertTrue("no login reached the FTP server", PhoneBench.waitFor(() -> login.size() == 2));
			// Both values must arrive exactly as typed, with "ann@pbx" not split at '@' and the
			// password not percent-encoded.
			assertEquals(Arrays.asList("USER ann@pbx", "PASS p@ss:w/rd"), login);
			// the server leaves after the login: the upload ends with its error and the progress closes
			assertTrue(PhoneBench.waitFor(() -> !screen.pbarDialog.isShowing()));
		}
	}

	/** File name (without folders) to text of each entry of the zip. */
	private static Map<String, String> unzip(File zip) throws Exception {
		Map<String, String> entries = new HashMap<String, String>();
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int read;
				// read returns -1 at the end of each entry, which ends this loop, and the next
				// getNextEntry call moves on to the following entry.
				while ((read = in.read(buffer)) > 0)
					text.write(buffer, 0, read);
				// Entries are keyed by their last path segment, so two entries with the same file
				// name in different folders keep only the later text.
				entries.put(new File(entry.getName()).getName(), new String(text.toByteArray(), StandardCharsets.UTF_8));
			}
		}
		return entries;
	}
}
