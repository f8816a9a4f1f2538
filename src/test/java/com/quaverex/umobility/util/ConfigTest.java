/*
 * Checks Config, the profile settings store, against its profile files. Before each test the app's
 * context provider is created from its manifest entry, the files of profiles 1 to 3 are deleted,
 * and profile 1 is made active and reloaded, so every test starts from defaults. The tests set
 * values through Config and read them back two ways: through Config, and through stored(),
 * straight from the profile file. Reading the file shows what was actually written, apart from
 * what Config answers.
 */
package com.quaverex.umobility.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.ProviderInfo;

import com.quaverex.umobility.core.uMobility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * The rules of the profile settings every job reads: ProfileMap defaults (with the account overrides) until a value is
 * stored, stored values per profile file, the "restart required" flag, and the two forms of a flag.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(instrumentedPackages = { "com.quaverex.media.MediaSession", "com.quaverex.media.AEC",
		"umobility.process.configTest" })
public class ConfigTest {

	@Before
	public void freshProfiles() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Looked up by authority and created with its manifest ProviderInfo, as the app process
		// would create it before the settings are first used.
		ProviderInfo provider = app.getPackageManager().resolveContentProvider("com.quaverex.umobility.context", 0);
		Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
		// File.delete returns false for a file that does not exist, and that result is ignored: a
		// fresh profile simply has no file.
		for (int profile = 1; profile <= 3; profile++)
			new File(uMobility.uMOBILITY_LOCATION, "uMobility" + profile + ".cfg").delete();
		Config.setActiveProfile(1);
		// The reload drops values that a previous test left in memory.
		Config.reload();
	}

	@Test
	public void defaultsUntilStoredPerProfile() throws Exception {
		assertEquals("8800", Config.getValue("LocalPort"));
		assertEquals("0", Config.getValue("MultiProxy")); // account override of ProfileMap's "1"
		assertTrue(Config.getBooleanValue("RTP_TOS_CHK")); // account override of "0"
		// An unknown key reads as an empty string, not null.
		assertEquals("", Config.getValue("NoSuchKey"));
		assertEquals(0, Config.getIntValue("PrimaryProxyPort")); // empty default reads as 0

		Config.setValue("PrimaryProxy", "127.0.0.1");
		Config.setValue("LocalPort", "8800"); // the default: nothing to store
		assertNull(stored(1).getProperty("LocalPort"));
		assertEquals("127.0.0.1", stored(1).getProperty("PrimaryProxy"));

		// Profiles keep separate files. Profile 2, named Home, starts without profile 1's proxy,
		// and each value set lands only in the active profile's file.
		Config.setActiveProfile(2);
		assertEquals("Home", Config.getActiveProfileName());
		assertEquals("", Config.getValue("PrimaryProxy"));
		Config.setValue("PrimaryProxy", "localhost");
		Config.setActiveProfile(1);
		assertEquals("Work", Config.getActiveProfileName());
		assertEquals("127.0.0.1", Config.getValue("PrimaryProxy"));
		assertEquals("localhost", stored(2).getProperty("PrimaryProxy"));
	}

	@Test
	public void onlyChangedRestartKeysRequireRestart() {
		Config.setValue("LogLevel", "Debug"); // not a restart key
		assertFalse(Config.IsRestartRequired());
		// Setting a restart key to its current value does not raise the flag; only a change does.
		Config.setValue("SIPTransportType", "UDP"); // restart key, unchanged
		assertFalse(Config.IsRestartRequired());
		Config.setValue("SIPTransportType", "TCP");
		assertTrue(Config.IsRestartRequired());
		Config.reload(); // the restarted service reloads
		assertFalse(Config.IsRestartRequired());
		assertEquals("TCP", Config.getValue("SIPTransportType"));
	}

	@Test
	public void flagsKeepTheirForm() throws Exception {
		// A stored flag keeps the form of its default, true/false for one key and 1/0 for the
		// other, and getBooleanValue and getDNDSettings read both forms.
		Config.setBoolean("EchoSuppression", true); // default "false"
		Config.setBoolean("DND_Enable", true); // default "0"
		assertEquals("true", stored(1).getProperty("EchoSuppression"));
		assertEquals("1", stored(1).getProperty("DND_Enable"));
		assertTrue(Config.getBooleanValue("EchoSuppression"));
		assertTrue(Config.getDNDSettings());
		Config.setDNDSettings(false);
		assertEquals("0", stored(1).getProperty("DND_Enable"));

		// Entries are matched with the spaces around each entry and around the number asked for
		// trimmed. A match must be whole, so 11 fails although 112 is listed, and an empty number
		// fails.
		Config.setValue("EmergencyNumber", "911, 112 ,999");
		assertTrue(Config.IsEmergencyNumber("112"));
		assertTrue(Config.IsEmergencyNumber(" 999"));
		assertFalse(Config.IsEmergencyNumber("11"));
		assertFalse(Config.IsEmergencyNumber(""));
	}

	// Reads the profile file directly with Properties, bypassing Config, so the assertions see
	// exactly what was written.
	private static Properties stored(int profile) throws Exception {
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(Config.getIniConfigPath(profile))) {
			properties.load(in);
		}
		return properties;
	}
}
