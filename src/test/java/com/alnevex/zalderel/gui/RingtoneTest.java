/*
 * Drives custom ringtone downloads from a local HttpServer that serves tone files by name from
 * served and records every path requested. The tests store ringtone rules on an account whose
 * ringtone server points at that server and hand them to the engine. downloadsReported joins the
 * engine's RingtoneDownload threads and returns the recorded paths, so each check compares exactly
 * which files a hand-over asked for. In the start test the server holds its answers until the
 * service has registered its UtilityManager, and the test then checks the files on disk and the
 * Settings list. The other tests check the stored device ringtone and re-provisioning.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import com.alnevex.zalderel.FreshData;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.Screens;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.settings.DeviceSettings;
import com.alnevex.zalderel.gui.settings.SettingsActivity;
import com.alnevex.zalderel.utility.UtilityManager;
import com.quaverex.umobility.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Custom (Blue-Code) ringtones of the active account, handed to the engine as RingtoneDownloadInfo; the engine
 * downloads the files not yet downloaded from the account's ringtone server (here on 127.0.0.1) into the custom tone
 * folder on a thread of its own and reports each (2004) to the UtilityManager the service registers. In an app
 * process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "process.RingtoneTest")
public class RingtoneTest {

	/**
	 * File bodies keyed by the name after /tones/; a name absent here gets 404. It is concurrent
	 * because server threads read it while the test adds to it.
	 */
	private final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();
	/**
	 * Paths in arrival order, added by server threads and cleared by sendToTheEngine before each
	 * hand-over.
	 */
	private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * Only the start test sets this; otherwise the handler answers at once.
	 */
	private volatile boolean isAnsweringAfterStart = false;
	private HttpServer server;

	@Before
	public void freshData() throws Exception {
		FreshData.reset();
		// The folder starts empty, so the file comparisons and the deletion check see only files
		// this test made.
		GUIController.clearToneFolder();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tones/", exchange -> {
			requested.add(exchange.getRequestURI().getPath());
			// the network is slower than the start: the server answers once the service has registered its UtilityManager
			for (long deadline = System.currentTimeMillis() + 30000L; isAnsweringAfterStart && System.currentTimeMillis() < deadline
					&& ReflectionHelpers.getField(NativeInterface.getObject(), "utilityHandler_") == null;)
				Thread.yield();
			// The name is the path after /tones/, e.g. /tones/boss.wav looks up boss.wav.
			byte[] body = served.get(exchange.getRequestURI().getPath().substring("/tones/".length()));
			// A length of -1 sends the 404 with no body; otherwise the exact length of the stored
			// bytes is sent.
			exchange.sendResponseHeaders((body == null) ? 404 : 200, (body == null) ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void dropData() throws Exception {
		server.stop(0);
		FreshData.reset();
	}

	/*
	 * From MainActivity's start: the service hands the ringtones over before it registers its UtilityManager; the
	 * server answers later, and the file that is there is recorded as downloaded. The missing one is asked for at each
	 * hand-over (as provisioning does) until it is there; then Settings lists both.
	 */
	@Test
	@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.RingtoneTest.start" })
	public void ringtonesAreDownloadedUntilEachIsThereAndListedInSettings() throws Exception {
		ZaldeRelStart start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		try {
			long accountId = ringtoneServerAccount(AccountInterface.getObject().getActiveAccount());
			// boss.wav is a blue-code tone for rule 55*, team.wav a plain one for 5501; only
			// boss.wav has a body yet, so team.wav gets 404 at the first hand-over.
			AccountInterface.getObject().updateCustomRingtoneData(tones(tone("boss.wav", "55*", true), tone("team.wav", "5501", false)), accountId);
			served.put("boss.wav", new byte[] { 'R', 'I', 'F', 'F', 1 });

			// Set just before the launch, so the handler holds its answers until utilityHandler_
			// is set or 30 s pass.
			isAnsweringAfterStart = true;
			start.launchOnTrial();
			assertEquals(Arrays.asList("/tones/boss.wav", "/tones/team.wav"), downloadsReported());

			served.put("team.wav", new byte[] { 'R', 'I', 'F', 'F', 2 });
			// Now that team.wav is served, only it is asked for: boss.wav was recorded as
			// downloaded at start.
			assertEquals(Arrays.asList("/tones/team.wav"), sendToTheEngine());
			// With both recorded, a further hand-over requests nothing.
			assertEquals(Collections.emptyList(), sendToTheEngine());
			for (String name : new String[] { "boss.wav", "team.wav" })
				assertArrayEquals(served.get(name), Files.readAllBytes(new File(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH, name).toPath()));

			SettingsActivity settings = start.openTab(SettingsActivity.class);
			Screens.clickItem((ListView) settings.findViewById(R.id.listView1), settings.getString(R.string.SETTING_LIST_CUSTOM_RINGTONE));
			ListView listed = ShadowAlertDialog.getLatestAlertDialog().getListView();
			List<Object> names = new ArrayList<Object>();
			for (int i = 0; i < listed.getAdapter().getCount(); i++)
				names.add(listed.getAdapter().getItem(i));
			// Default comes first, then each tone's file name without its extension.
			assertEquals(Arrays.asList("Default", "boss", "team"), names);
		} finally {
			start.shutdown();
		}
	}

	@Test
	@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.RingtoneTest.ok" })
	public void okWithoutPickingKeepsTheStoredRingtone() throws Exception {
		ZaldeRelStart start = new ZaldeRelStart().eulaAccepted().provisionedAccount("alice", "localhost");
		ContentValues tone = new ContentValues();
		tone.put(MediaStore.MediaColumns.TITLE, "Chimes");
		tone.put(MediaStore.MediaColumns.DISPLAY_NAME, "Chimes.ogg");
		tone.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, 1);
		// Inserted into the internal audio table as a ringtone; its DATA column gives the path
		// stored as the device ringtone.
		Uri chimes = start.app.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, tone);
		String path;
		try (Cursor row = start.app.getContentResolver().query(chimes, new String[] { MediaStore.MediaColumns.DATA }, null, null, null)) {
			row.moveToFirst();
			path = row.getString(0);
		}
		DeviceSettings device = DeviceInterface.getObject().getDeviceSettings();
		device.setRingtone(path);
		DeviceInterface.getObject().updateDeviceSettings(device);
		try {
			start.launch();
			SettingsActivity settings = start.openTab(SettingsActivity.class);
			Screens.clickItem((ListView) settings.findViewById(R.id.listView1), settings.getString(R.string.ACCOUNT_FIELD_TITLE_RINGTONE));
			// OK is pressed without choosing an entry, and the stored path must stay as it was.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			start.settle();
			assertEquals(path, DeviceInterface.getObject().getDeviceSettings().getRingtone());
		} finally {
			start.shutdown();
		}
	}

	@Test
	public void reprovisioningKeepsDownloadedTonesAndDeletesDroppedOnes() throws Exception {
		Account account = new Account();
		// The account is not stored yet, so ringtoneServerAccount inserts it.
		account.setBooleanValues(10, true);
		long accountId = ringtoneServerAccount(account);
		AccountInterface.getObject().updateCustomRingtoneData(tones(tone("boss.wav", "2001", true), tone("team.wav", "2*", false)), accountId);
		CustomRingtone downloaded = tone("boss.wav", "2001", true);
		downloaded.setIsFileDownloaded(true);
		// Reports boss.wav as downloaded the way the engine does with event 2004, so the next
		// hand-over skips it.
		new UtilityManager().onReceive(1, 2004, downloaded);
		File dropped = new File(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH, "team.wav");
		dropped.getParentFile().mkdirs();
		// The leftover team.wav stands for a tone downloaded under the old rules.
		assertTrue(dropped.createNewFile());

		// boss.wav stays and team.wav gives way to night.wav: only night.wav is requested, and the
		// file of the dropped tone is deleted.
		AccountInterface.getObject().updateCustomRingtoneData(tones(tone("boss.wav", "2001", true), tone("night.wav", "3*", false)), accountId);
		assertEquals(Arrays.asList("/tones/night.wav"), sendToTheEngine());
		assertFalse(dropped.exists());
	}

	private long ringtoneServerAccount(Account account) {
		// The URL carries no port; the local server's port goes into int value 122.
		account.setStringValues(121, " http://127.0.0.1/tones ");
		account.setINTValues(122, server.getAddress().getPort());
		// An id above zero means the account is already stored, so it is updated; otherwise it is
		// inserted and the new id returned.
		if (account.getLongValues(1) > 0) {
			AccountInterface.getObject().updateAccount(account);
			return account.getLongValues(1);
		}
		return AccountInterface.getObject().insertAccount(account);
	}

	private List<String> sendToTheEngine() throws InterruptedException {
		// Cleared first so the result holds only this hand-over's requests.
		requested.clear();
		GUIController.sendCustomRingtoneDataToCore();
		return downloadsReported();
	}

	// the files asked for, once the engine's download threads have reported them
	private List<String> downloadsReported() throws InterruptedException {
		// getAllStackTraces is a snapshot, so only download threads alive at this moment are
		// joined.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if ("RingtoneDownload".equals(thread.getName()))
				Screens.join(thread);
		}
		// A copy, so a later clear does not change the list returned.
		return new ArrayList<String>(requested);
	}

	private static CustomRingtone tone(String name, String rule, boolean blueCode) {
		CustomRingtone tone = new CustomRingtone();
		tone.setRingToneName(name);
		tone.setRingToneRule(rule);
		tone.setIsBlueCodeRingEnable(blueCode);
		return tone;
	}

	private static ArrayList<CustomRingtone> tones(CustomRingtone... tones) {
		// Arrays.asList is fixed-size; wrapping it gives the ArrayList that
		// updateCustomRingtoneData takes.
		return new ArrayList<CustomRingtone>(Arrays.asList(tones));
	}
}
