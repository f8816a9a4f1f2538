/*
 * Keeps the active profile's settings in memory as a Properties set read from that profile's file,
 * loading it lazily on the first read while activeProfile is still 0. Reads fall back to the
 * ProfileMap default when the file has no entry, and the typed getters parse that string. Each
 * changed value rewrites the whole file at once and raises the restart flag for keys that
 * ProfileMap marks as needing a restart. Switching profile commits the number to the shared
 * preferences before reloading, so load() picks up the new file.
 */
package com.quaverex.umobility.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.gui.uMobilityContextProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * Settings of the active profile: one properties file per profile,
 * uMobility&lt;N&gt;.cfg in the uMobility folder (N = 1 Work, 2 Home, 3 Other),
 * with the defaults and the "restart required" flags of ProfileMap.
 * The active profile, VoIP-only mode and profile lock are kept in the
 * "uMobility" shared preferences.
 */
public class Config {

	private static final String[] PROFILE_NAMES = { "Work", "Home", "Other" };

	private static Properties properties = new Properties();
	/**
	 * 0 means nothing has been loaded yet; each public getter that sees 0 calls load() first.
	 */
	private static int activeProfile = 0;
	private static boolean isRestartRequired = false;

	private static SharedPreferences getPreferences() {
		return uMobilityContextProvider.getContext().getSharedPreferences("uMobility", Context.MODE_PRIVATE);
	}

	/**
	 * The new set replaces the old one only after reading, so a failed read leaves this profile
	 * with no entries, and every getter then returns the defaults.
	 */
	private static synchronized void load() {
		activeProfile = getPreferences().getInt("ActiveProfile", 1);
		Properties props = new Properties();
		try {
			FileInputStream in = new FileInputStream(getIniConfigPath(activeProfile));
			props.load(in);
			in.close();
		} catch (Exception e) {
			LogWriter.err(e);
		}
		properties = props;
	}

	/**
	 * Writes every property over the active profile's file, not just the key that changed.
	 */
	private static synchronized void save() {
		try {
			FileOutputStream out = new FileOutputStream(getIniConfigPath(activeProfile));
			properties.store(out, "uMobility Configuration File");
			out.close();
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}

	public static synchronized void reload() {
		load();
		// A fresh load holds what was saved, so earlier changes no longer count as needing a
		// restart.
		isRestartRequired = false;
	}

	public static synchronized String getValue(String key) {
		if (activeProfile == 0)
			load();
		String value = properties.getProperty(key);
		if (value == null)
			value = ProfileMap.getDefaultValue(key);
		return value;
	}

	public static int getIntValue(String key) {
		String value = getValue(key);
		try {
			// Trimming lets " 5" parse to 5; any text that is not a number gives 0.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			if (LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("Config :: " + key + " is not a number :: " + value);
			return 0;
		}
	}

	public static float getFloatValue(String key) {
		String value = getValue(key);
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			if (LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("Config :: " + key + " is not a number :: " + value);
			return 0;
		}
	}

	public static boolean getBooleanValue(String key) {
		String value = getValue(key).trim();
		// Only "1" or "true" in any case is true, so "yes" or "" read as false.
		return value.equals("1") || value.equalsIgnoreCase("true");
	}

	public static synchronized void setValue(String key, String value) {
		// A null or unchanged value writes nothing and leaves the restart flag alone.
		if (value == null || value.equals(getValue(key)))
			return;
		properties.setProperty(key, value);
		save();
		if (ProfileMap.getConfig(key).restartRequired)
			isRestartRequired = true;
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Config :: " + key + " = " + value);
	}

	/**
	 * Stores a flag in the form its current value has ("true"/"false" or "1"/"0").
	 */
	public static void setBoolean(String key, boolean value) {
		// Example: a current "false" becomes "true" and a current "0" becomes "1"; any other form,
		// such as "", gets "1"/"0".
		String current = getValue(key).trim();
		if (current.equalsIgnoreCase("true") || current.equalsIgnoreCase("false"))
			setValue(key, value ? "true" : "false");
		else
			setValue(key, value ? "1" : "0");
	}

	public static boolean IsRestartRequired() {
		return isRestartRequired;
	}

	public static String getIniConfigPath(int profile) {
		String path = uMobility.uMOBILITY_LOCATION + "uMobility" + profile + ".cfg";
		try {
			File file = new File(path);
			// Creating the folder and an empty file means load() finds a file even for a profile
			// that was never saved.
			file.getParentFile().mkdirs();
			file.createNewFile();
		} catch (Exception e) {
			LogWriter.err(e);
		}
		return path;
	}

	public static String getAbsoluteConfigFilePath() {
		if (activeProfile == 0)
			load();
		return getIniConfigPath(activeProfile);
	}

	public static String getAbsoluteInstallerPath() {
		return uMobility.uMOBILITY_LOCATION;
	}

	public static String getActiveProfileName() {
		if (activeProfile == 0)
			load();
		// Profile 1 gives "Work" and 3 gives "Other"; the modulo maps 4 back to "Work".
		return PROFILE_NAMES[(activeProfile - 1) % PROFILE_NAMES.length];
	}

	public static void setActiveProfile(int profile) {
		getPreferences().edit().putInt("ActiveProfile", profile).commit();
		load();
	}

	public static void setVoipMode(String voipMode) {
		getPreferences().edit().putString("VoIPModeOnly", voipMode).commit();
	}

	public static void setProfileLock(String profileLock) {
		getPreferences().edit().putString("LockProfile", profileLock).commit();
	}

	/**
	 * DisplayName is stored Base64 encoded (see OTAReceiver).
	 */
	public static String getDisplayName() {
		String displayName = getValue("DisplayName");
		// android.util.Base64 exists only from API 8, so older devices get the stored text
		// undecoded; a failed decode also keeps it.
		if (Compatibility.getAPILevel() >= 8) {
			try {
				displayName = new String(Base64.decode(displayName, Base64.DEFAULT), "UTF-8");
			} catch (Exception e) {
				LogWriter.err(e);
			}
		}
		return displayName;
	}

	public static int getExpiry() {
		return getIntValue("Expiry");
	}

	public static boolean getDNDSettings() {
		return getBooleanValue("DND_Enable");
	}

	public static void setDNDSettings(boolean dnd) {
		setBoolean("DND_Enable", dnd);
	}

	/**
	 * @return true if the number is in the comma separated "EmergencyNumber" list
	 */
	public static boolean IsEmergencyNumber(String number) {
		if (number == null)
			return false;
		// Example: the list "112, 911" matches " 911" because both sides are trimmed; empty
		// entries from ",," never match.
		for (String emergency : getValue("EmergencyNumber").split(",")) {
			if (emergency.trim().length() > 0 && emergency.trim().equals(number.trim()))
				return true;
		}
		return false;
	}
}
