package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnevex.zalderel.FreshData;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.utility.UtilityManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
 * Job 26: custom (Blue-Code) ringtones of the active account, handed to the engine as RingtoneDownloadInfo; the engine
 * downloads the files not yet downloaded from the account's ringtone server (here on 127.0.0.1) into the custom tone
 * folder and reports each (2004) to the UtilityManager the service registers. In an app process of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "process.RingtoneTest")
public class RingtoneTest {

	private final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();
	private final List<String> requested = Collections.synchronizedList(new ArrayList<String>());
	private HttpServer server;
	private long accountId;

	@Before
	public void freshData() throws Exception {
		FreshData.reset();
		GUIController.clearToneFolder();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tones/", exchange -> {
			requested.add(exchange.getRequestURI().getPath());
			byte[] body = served.get(exchange.getRequestURI().getPath().substring("/tones/".length()));
			exchange.sendResponseHeaders((body == null) ? 404 : 200, (body == null) ? -1 : body.length);
			if (body != null)
				exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		new UtilityManager().initialize();
		Account account = new Account();
		account.setBooleanValues(10, true);
		account.setStringValues(121, " http://127.0.0.1/tones ");
		account.setINTValues(122, server.getAddress().getPort());
		accountId = AccountInterface.getObject().insertAccount(account);
	}

	@After
	public void dropData() throws Exception {
		server.stop(0);
		FreshData.reset();
	}

	@Test
	public void ringtonesAreDownloadedUntilEachIsThere() throws Exception {
		AccountInterface.getObject().updateCustomRingtoneData(tones(tone("boss.wav", "2001", true), tone("team.wav", "2*", false)), accountId);
		served.put("boss.wav", new byte[] { 'R', 'I', 'F', 'F', 1 });

		// team.wav is missing on the server: only boss.wav is downloaded, and the next time only team.wav is asked for
		assertEquals(Arrays.asList("/tones/boss.wav", "/tones/team.wav"), sendToTheEngine());
		served.put("team.wav", new byte[] { 'R', 'I', 'F', 'F', 2 });
		assertEquals(Arrays.asList("/tones/team.wav"), sendToTheEngine());
		assertEquals(Collections.emptyList(), sendToTheEngine());

		for (String name : new String[] { "boss.wav", "team.wav" })
			assertArrayEquals(served.get(name), Files.readAllBytes(new File(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH, name).toPath()));
	}

	@Test
	public void reprovisioningKeepsDownloadedTonesAndDeletesDroppedOnes() throws Exception {
		AccountInterface.getObject().updateCustomRingtoneData(tones(tone("boss.wav", "2001", true), tone("team.wav", "2*", false)), accountId);
		CustomRingtone downloaded = tone("boss.wav", "2001", true);
		downloaded.setIsFileDownloaded(true);
		new UtilityManager().onReceive(1, 2004, downloaded);
		File dropped = new File(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH, "team.wav");
		dropped.getParentFile().mkdirs();
		assertTrue(dropped.createNewFile());

		AccountInterface.getObject().updateCustomRingtoneData(tones(tone("boss.wav", "2001", true), tone("night.wav", "3*", false)), accountId);
		assertEquals(Arrays.asList("/tones/night.wav"), sendToTheEngine());
		assertFalse(dropped.exists());
	}

	private List<String> sendToTheEngine() {
		requested.clear();
		GUIController.sendCustomRingtoneDataToCore();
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
		return new ArrayList<CustomRingtone>(Arrays.asList(tones));
	}
}
