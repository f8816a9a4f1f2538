package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaverex.umobility.util.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * J13, installer branch: an Installer.ini left for the app (OTAReceiver.handleSetting "InstallerSettings") that names
 * its profile and carries no server address (the profile has none yet either) is applied to that profile, the SIP user
 * name taken from the auth name; the installer file is removed and the install marked successful.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = { "com.quaverex.media.MediaSession", "com.quaverex.media.AEC",
		"umobility.process.installerSettingsTest" })
public class InstallerSettingsTest {

	@Test
	public void installerSettingsWithoutServerAreApplied() throws Exception {
		PhoneBench.startProcess();
		File installer = new File(Config.getAbsoluteInstallerPath(), "Installer.ini");
		// There is no SipUserName and no server address. The user name must come from SipAuthName,
		// and the missing server must not block the apply.
		Files.write(installer.toPath(), ("[INIDetails]\n"
				+ "ProfileType=Other\n"
				+ "SipAuthName=3001\n"
				+ "Password=pw3001\n"
				+ "Expiry=600\n").getBytes(StandardCharsets.UTF_8));
		HashMap<String, String> setting = new HashMap<String, String>();
		setting.put("InstallerSettings", installer.getAbsolutePath());

		// A null context is enough for the installer branch.
		assertTrue(OTAReceiver.handleSetting(null, setting));

		assertEquals("Other", Config.getActiveProfileName());
		assertEquals("3001", Config.getValue("SipUserName"));
		assertEquals("pw3001", Config.getValue("Password"));
		assertEquals(600, Config.getExpiry());
		// The installer file is used up: it is deleted once applied.
		assertFalse(installer.exists());
		assertTrue(umobilityGUI.isInstallerSuccess);
	}
}
