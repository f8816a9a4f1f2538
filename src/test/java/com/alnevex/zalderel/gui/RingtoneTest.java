package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnevex.zalderel.FreshData;
import com.alnevex.zalderel.ShadowNativeInterface;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.utility.UtilityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Job 26: custom (Blue-Code) ringtones of the active account, handed to the engine to download as RingtoneDownloadInfo. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeInterface.class)
public class RingtoneTest {

	private long accountId;

	@Before
	public void freshData() throws Exception {
		FreshData.reset();
		ShadowNativeInterface.ringtoneData.clear();
		Account account = new Account();
		account.setBooleanValues(10, true);
		account.setStringValues(121, " http://127.0.0.1/tones ");
		account.setINTValues(122, 8080);
		accountId = AccountInterface.getObject().insertAccount(account);
	}

	@After
	public void dropData() throws Exception {
		FreshData.reset();
	}

	@Test
	public void ringtonesGoToTheEngineUntilDownloaded() throws Exception {
		AccountInterface.getObject().updateCustomRingtoneData(tones(tone("boss.wav", "2001", true), tone("team.wav", "2*", false)), accountId);

		GUIController.sendCustomRingtoneDataToCore();
		RingtoneDownloadInfo info = last();
		assertEquals(4006, info.ringEvent_);
		assertEquals("http://127.0.0.1/tones", info.downloadPath_);
		assertEquals(8080, info.port_);
		assertArrayEquals(new String[] { "boss.wav", "team.wav" }, info.ringtoneNames_);
		assertArrayEquals(new String[] { "2001", "2*" }, info.ringtoneRules_);
		assertArrayEquals(new boolean[] { true, false }, info.isBlueCodeEnable_);
		assertArrayEquals(new String[] { "boss.wav", "team.wav" }, info.filesToDownload_);

		// the engine reports a finished download (utility type 1 DATABASE, event 2004)
		CustomRingtone done = tone("boss.wav", "2001", true);
		done.setIsFileDownloaded(true);
		new UtilityManager().onReceive(1, 2004, done);
		GUIController.sendCustomRingtoneDataToCore();
		assertArrayEquals(new String[] { "team.wav" }, last().filesToDownload_);

		GUIController.clearRingtoneData();
		assertEquals(4007, last().ringEvent_);
		assertEquals(0, last().ringtoneNames_.length);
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
		GUIController.sendCustomRingtoneDataToCore();
		assertArrayEquals(new String[] { "boss.wav", "night.wav" }, last().ringtoneNames_);
		assertArrayEquals(new String[] { "night.wav" }, last().filesToDownload_);
		assertFalse(dropped.exists());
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

	private static RingtoneDownloadInfo last() {
		return ShadowNativeInterface.ringtoneData.get(ShadowNativeInterface.ringtoneData.size() - 1);
	}
}
