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
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.gui.incall.InCallScreen;
import com.quaverex.umobility.util.Config;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.BindException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Shared set-up of the com.quaverex tests that run the phone service against sipp on 127.0.0.1: starts sipp (as
 * the SIP server on a free port, or as a caller), brings up the GuiManager service from the manifest on a Wi-Fi host
 * with a profile pointing at sipp, opens the in-call screen GuiManager starts, and waits in bounded polls while
 * idling the main looper. close() ends what it started: screen, service, sipp.
 */
final class PhoneBench implements AutoCloseable {

	/**
	 * This is the bound for every waitFor poll and for each received() or sent() search.
	 */
	static final long WAIT_MS = 30000;

	private final String name;
	private final List<Sipp> sipps = new ArrayList<>();
	private ServiceController<? extends Service> service;
	private ActivityController<InCallScreen> screen;
	private long logStart;
	/**
	 * These are the settings given to startService, with their earlier values, which close() puts
	 * back.
	 */
	private final List<String[]> changedSettings = new ArrayList<>();

	/** @param name names the files left in target/ (sipp logs, the service's log) */
	PhoneBench(String name) {
		this.name = name;
	}

	static InetAddress localhost() throws Exception {
		return InetAddress.getByName("127.0.0.1");
	}

	/**
	 * Binding port 0 lets the OS choose a free port. The port is free only at that moment, and
	 * another process may take it before sipp binds, which is why server() tries up to 3 times.
	 */
	static int freeUdpPort() throws Exception {
		DatagramSocket socket = new DatagramSocket(0, localhost());
		int port = socket.getLocalPort();
		socket.close();
		return port;
	}

	static String read(File file) throws Exception {
		// A missing file reads as empty, so a search of a log not yet written finds nothing rather
		// than throwing.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** Polls the condition until it holds or WAIT_MS pass, idling the main looper between polls. */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (true) {
			// Tasks posted to the main looper run only when it is idled, so it is idled before
			// every check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return true;
			// The condition is checked once more after the deadline before this gives up.
			if (System.currentTimeMillis() > end)
				return false;
			Thread.sleep(50);
		}
	}

	/** Config values a test sets, each put back by restore() afterwards. */
	static final class ConfigChanges {
		private final List<String[]> changed = new ArrayList<>();

		void set(String key, String value) {
			// The value is saved as it was before this change.
			changed.add(new String[] { key, Config.getValue(key) });
			Config.setValue(key, value);
		}

		void restore() {
			// Values are put back in reverse order, so a key set twice ends at its first saved
			// value. For example, with A at "o", set("A","x") then set("A","y") restores A to "x"
			// and then to "o".
			for (int i = changed.size() - 1; i >= 0; i--)
				Config.setValue(changed.get(i)[0], changed.get(i)[1]);
		}
	}

	/** A sipp process on 127.0.0.1 running a scenario file of this package; its SIP messages go to a log. */
	static final class Sipp {
		final int port;
		final File messages;
		private final File output;
		private final Process process;

		private Sipp(int port, Process process, File output, File messages) {
			this.port = port;
			this.process = process;
			this.output = output;
			this.messages = messages;
		}

		String messages() throws Exception {
			return read(messages);
		}

		/**
		 * Waits (bounded) for the first SIP message that sipp received whose first line starts with the text,
		 * and returns it, or null.
		 */
		String received(String firstLine) throws Exception {
			return message("received", firstLine);
		}

		/** Waits (bounded) for the first SIP message that sipp sent whose first line starts with the text, or null. */
		String sent(String firstLine) throws Exception {
			return message("sent", firstLine);
		}

		private String message(String direction, String firstLine) throws Exception {
			// A one-element array lets the lambda hand the found message back.
			String[] found = new String[1];
			waitFor(() -> {
				// -trace_msg blocks: a "----- date" line, "UDP message received [n] bytes :" or
				// "UDP message sent (n bytes):", a blank line, then the message
				for (String block : messages().split("\\n-{10,} ")) {
					// Limit 2 splits only at the first blank line, so blank lines inside the
					// message, such as the one before an SDP body, stay in parts[1].
					String[] parts = block.split("\\n\\s*\\n", 2);
					if (parts.length == 2 && parts[0].contains("message " + direction) && parts[1].startsWith(firstLine)) {
						found[0] = parts[1];
						return true;
					}
				}
				return false;
			});
			// This is null when the wait ran out.
			return found[0];
		}

		void stop() throws Exception {
			process.destroy();
			// If sipp has not ended 5 s after being asked to, it is killed.
			if (!process.waitFor(5, TimeUnit.SECONDS))
				process.destroyForcibly().waitFor(5, TimeUnit.SECONDS);
		}
	}

	/**
	 * sipp as the SIP server (registrar, outbound proxy and far end) listening on a free port; returns once it
	 * listens. A port taken meanwhile by another process (sipp then exits at once) is replaced, at most 3 times.
	 */
	Sipp server(String scenario) throws Exception {
		for (int attempt = 1; ; attempt++) {
			int port = freeUdpPort();
			Sipp sipp = start(scenario, port);
			long end = System.currentTimeMillis() + 10000;
			while (sipp.process.isAlive()) {
				try {
					// Binding works while sipp is not yet listening, and a BindException means
					// sipp now holds the port.
					new DatagramSocket(port, localhost()).close();
				} catch (BindException listening) {
					return sipp;
				}
				if (System.currentTimeMillis() > end)
					fail("sipp is not listening on 127.0.0.1:" + port);
				Thread.sleep(50);
			}
			// After sipp exits, the bench retries only if it could not bind and fewer than 3
			// attempts were made. Any other exit fails at once with sipp's output.
			if (attempt == 3 || !read(sipp.output).contains("Unable to bind"))
				fail("sipp exited: " + read(sipp.output));
		}
	}

	/**
	 * sipp as a caller from a free port: one call from the number (the scenario's [caller]) to user 1001 at the
	 * phone's SIP port (Config LocalPort).
	 */
	Sipp caller(String scenario, String number) throws Exception {
		// The phone's LocalPort is the remote address, "-s 1001" is the user called, "-key caller"
		// fills [caller] with the number, and "-m 1" stops sipp after one call.
		return start(scenario, freeUdpPort(), "127.0.0.1:" + Config.getIntValue("LocalPort"), "-s", "1001",
				"-key", "caller", number, "-m", "1");
	}

	private Sipp start(String scenario, int port, String... extra) throws Exception {
		// A running number keeps two sipps of one scenario apart: the first "register_uas.xml"
		// logs as "register_uas-1".
		String file = scenario.replace(".xml", "") + "-" + (sipps.size() + 1);
		File script = new File(PhoneBench.class.getResource(scenario).toURI());
		File output = new File("target", name + "-sipp-" + file + ".out");
		File messages = new File("target", name + "-sipp-" + file + "-messages.log");
		messages.getParentFile().mkdirs();
		// An old log is removed so received() and sent() cannot match messages from an earlier
		// run.
		messages.delete();
		// The phone takes a remote media address of 127.0.0.1 for "no media" (RTPMediaManager.resetParameters):
		// sipp's SDP offers its media on 127.0.0.2, this machine's loopback too, so the call's media starts.
		List<String> command = new ArrayList<>(Arrays.asList("sipp", "-sf", script.getAbsolutePath(),
				"-i", "127.0.0.1", "-p", String.valueOf(port), "-mi", "127.0.0.2", "-mp", String.valueOf(freeUdpPort()),
				"-t", "u1", "-nostdin", "-nd", "-deadcall_wait", "0", "-timeout", "120s",
				"-trace_msg", "-message_file", messages.getAbsolutePath()));
		command.addAll(Arrays.asList(extra));
		// Both output streams go to one file, which server() reads for "Unable to bind", and stdin
		// is empty.
		Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(output)
				.redirectInput(new File("/dev/null")).start();
		Sipp sipp = new Sipp(port, process, output, messages);
		sipps.add(sipp);
		return sipp;
	}

	/** Process start: Android creates the manifest's providers (uMobilityContextProvider) first; here the test does. */
	static void startProcess() throws Exception {
		// The provider is found by its authority in the manifest, so the class the manifest
		// declares is the one created.
		ProviderInfo provider = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveContentProvider("com.quaverex.umobility.context", 0);
		assertNotNull(provider);
		Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
	}

	/**
	 * Brings the phone service up as the program does: the manifest's context provider as at process start, a
	 * Wi-Fi host with this machine's address, the profile through Config with sipp as proxy, then
	 * uMobility.startService() resolved through the manifest. Settings given as key, value pairs are set too.
	 */
	ServiceController<? extends Service> startService(Sipp proxy, String... settings) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		startProcess();

		// sounds (ring-back, ringtone) play as on a device: Robolectric's MediaPlayer needs to know each source
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));

		// These settings let the service find a connected Wi-Fi network whose address is
		// 127.0.0.1.
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(localhost());
		shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
		WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifiManager).setConnectionInfo(wifi);
		wifiManager.setWifiEnabled(true);

		Config.setActiveProfile(1);
		Config.setValue("PrimaryProxy", "127.0.0.1");
		Config.setValue("PrimaryProxyPort", String.valueOf(proxy.port));
		Config.setValue("Domain", "127.0.0.1");
		Config.setValue("SipUserName", "1001");
		Config.setValue("SipAuthName", "1001");
		Config.setValue("Password", "secret1001");
		Config.setValue("SIPTransportType", "UDP");
		// The phone's own SIP and media ports are free ports, so they do not clash with sipp's.
		Config.setValue("LocalPort", String.valueOf(freeUdpPort()));
		Config.setValue("MediaPort", String.valueOf(freeUdpPort()));
		// Settings come as pairs, and an odd last key is ignored. Each earlier value is saved for
		// close().
		for (int i = 0; i + 1 < settings.length; i += 2) {
			changedSettings.add(new String[] { settings[i], Config.getValue(settings[i]) });
			Config.setValue(settings[i], settings[i + 1]);
		}

		// The log's current size is noted so that close() copies only what this run wrote.
		logStart = new File(uMobility.uMOBILITY_LOG_LOCATION, "uMobility.log").length();
		uMobility.startService();
		// startService only sends an intent. The service is built from the class the manifest
		// resolves that intent to, so a missing declaration fails here.
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		ResolveInfo declared = app.getPackageManager().resolveService(started, 0);
		assertNotNull("GuiManager is not declared in the manifest", declared);
		assertEquals(GuiManager.class.getName(), declared.serviceInfo.name);
		service = Robolectric.buildService(Class.forName(declared.serviceInfo.name).asSubclass(Service.class), started)
				.create().startCommand(0, 1);
		assertTrue(GuiManager.isInit());
		return service;
	}

	/**
	 * Starts the service and waits until it has registered with sipp: the client subscribes to message-summary
	 * once it took the 200 OK to its REGISTER, and GuiManager then shows it registered over Wi-Fi.
	 */
	void startRegistered(Sipp proxy, String... settings) throws Exception {
		startService(proxy, settings);
		assertNotNull("no REGISTER:\n" + proxy.messages(), proxy.received("REGISTER sip:127.0.0.1"));
		assertNotNull("no SUBSCRIBE after the registration:\n" + proxy.messages(), proxy.received("SUBSCRIBE sip:1001@"));
		assertTrue("not shown as registered", waitFor(() -> GuiManager.getSipNetworkType() == 150));
	}

	/** Opens a sip: or tel: link on the phone, as the manifest resolves it (CustomUri places the call). */
	void openLink(String uri) throws Exception {
		Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
		ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
		assertNotNull("no activity takes " + uri, handler);
		assertEquals(CustomUri.class.getName(), handler.activityInfo.name);
		Robolectric.buildActivity(CustomUri.class, link).setup();
	}

	/**
	 * The in-call screen as GuiManager starts it (the last InCallScreen intent it started), created and resumed,
	 * with its binding to the service routed to the running GuiManager (Robolectric does not bind by itself).
	 */
	InCallScreen openInCallScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent[] intent = new Intent[1];
		assertTrue("GuiManager started no InCallScreen", waitFor(() -> {
			Intent started;
			// All started activities are drained, keeping the last InCallScreen intent.
			while ((started = shadowOf(app).getNextStartedActivity()) != null)
				if (InCallScreen.class.getName().equals(started.getComponent().getClassName()))
					intent[0] = started;
			return intent[0] != null;
		}));
		// Bindings are routed before setup(), so a bind the screen makes while being set up
		// reaches the running service.
		routeBindings(intent[0]);
		screen = Robolectric.buildActivity(InCallScreen.class, intent[0]).setup();
		return screen.get();
	}

	/** Routes the screens' bindings to GuiManager (with this intent) to the running service. */
	void routeBindings(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		// This needs startService to have run first, since service is set only there.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GuiManager.class),
				service.get().onBind(intent));
	}

	/** Presses an on-screen button of the in-call screen as the user would (it must be shown and enabled). */
	void press(int id) {
		// Pending UI work runs first, so the button's state is current.
		shadowOf(Looper.getMainLooper()).idle();
		View button = screen.get().findViewById(id);
		assertNotNull(button);
		assertTrue("button " + button.getResources().getResourceEntryName(id) + " is not shown or not enabled",
				shadowOf(button).checkedPerformClick());
	}

	/** Text of the first notification whose text starts with the prefix, or null. */
	static String notification(String prefix) {
		NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(notifications).getAllNotifications()) {
			CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
			// Notifications without text are skipped.
			if (text != null && text.toString().startsWith(prefix))
				return text.toString();
		}
		return null;
	}

	/**
	 * Closes the in-call screen, stops the service (GuiManager.onDestroy de-registers and ends its threads),
	 * copies the service's log to target/ for a look, puts back the settings the test gave, and stops sipp.
	 */
	@Override
	public void close() throws Exception {
		// The finally block stops the sipp processes even when closing the screen or the service
		// throws.
		try {
			if (screen != null)
				screen.pause().stop().destroy();
			if (service != null) {
				service.destroy();
				File log = new File(uMobility.uMOBILITY_LOG_LOCATION, "uMobility.log");
				if (log.exists()) {
					byte[] all = Files.readAllBytes(log.toPath());
					Files.write(new File("target", name + "-uMobility.log").toPath(),
							Arrays.copyOfRange(all, (int) Math.min(logStart, all.length), all.length));
				}
				for (String[] setting : changedSettings)
					Config.setValue(setting[0], setting[1]);
			}
		} finally {
			for (Sipp sipp : sipps)
				sipp.stop();
		}
	}
}
