package com.quaverex.umobility.gui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

/**
 * Main activity of uMobility: shows the EULA until it is accepted, then starts
 * the phone service. Also holds the application wide GUI state.
 */
public class umobilityGUI extends Activity implements Eula.OnEulaAgreedTo {

	// VoIP only mode (SharedPreferences "uMobility" VoIPModeOnly, default "1"), set by GuiManager
	private static boolean isVoIPMode = true;

	// set by OTAReceiver when the settings of an Installer.ini were applied
	public static boolean isInstallerSuccess = false;

	public static int deviceScreenWidth = 0;
	public static int deviceScreenHeight = 0;

	public static boolean isVoIPMode() {
		return isVoIPMode;
	}

	public static void setIsVoIPMode(boolean voipMode) {
		isVoIPMode = voipMode;
	}

	/**
	 * @return true if the provisioning locked the profile (SharedPreferences "uMobility" LockProfile = "1"):
	 * the settings screens are then read only.
	 */
	public static boolean isProfileLock() {
		return "1".equals(uMobilityContextProvider.getContext().getSharedPreferences("uMobility", Context.MODE_PRIVATE)
				.getString("LockProfile", "0"));
	}

	/**
	 * Starts the phone service after boot when "start on boot" is set.
	 */
	public static void onBootComplited(Context context) {
		boolean isOnStartup = Config.getBooleanValue("IsOnStartup");
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("onBootComplited IsOnStartup :: " + isOnStartup);
		if (isOnStartup)
			uMobility.startService();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Eula.show(this))
			onEulaAgreedTo();
	}

	public void onEulaAgreedTo() {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("umobilityGUI start service");
		uMobility.startService();
		finish();
	}

	public void onEulaRefuse() {
		finish();
	}
}
