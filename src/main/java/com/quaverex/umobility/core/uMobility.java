package com.quaverex.umobility.core;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.quaverex.umobility.gui.GuiManager;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.util.LogWriter;

import java.io.File;

/**
 * Application wide constants (folders, device information, intent actions)
 * and start/restart of the phone service.
 */
public final class uMobility {

	public static String uMOBILITY_LOCATION = "";
	public static String uMOBILITY_LOG_LOCATION = "";
	static {
		// Runs on first use of this class, so the context provider must already have a context by
		// then.
		Context context = uMobilityContextProvider.getContext();
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			// external storage not available: keep the files inside the application folder
			dir = context.getFilesDir();
		}
		// For example, "/x" gives "/x/uMobility/" and logs in "/x/uMobility/Logs/". mkdirs creates
		// both folders.
		uMOBILITY_LOCATION = dir.getAbsolutePath() + "/uMobility/";
		uMOBILITY_LOG_LOCATION = uMOBILITY_LOCATION + "Logs/";
		new File(uMOBILITY_LOG_LOCATION).mkdirs();
	}

	/**
	 * The device model also names the INI section with this model's settings.
	 */
	public static final String DEVICE_NAME = Build.MODEL;
	public static final String OS_VERSION = Build.VERSION.RELEASE;
	// section of a provisioning INI file that holds the settings of this device model
	public static final String DEVICE_BASE_SECTION = DEVICE_NAME;
	// 1 = Milestone/XT720, 2 = Samsung SHW-*, else Config "DeviceFamily" (set by GuiManager)
	public static int DEVICE_FAMILY = 0;
	// audio mode of the phone during a VoIP call
	public static int MODE_IN_VOIP_CALL = AudioManager.MODE_IN_CALL;

	public static final String APPLICATION_STATUS_ALARM = "com.quaverex.umobility.APPLICATION_STATUS_ALARM";
	public static final String ACTION_ALARM_GOES_OFF = "com.quaverex.umobility.ACTION_ALARM_GOES_OFF";
	public static final String ACTION_SHOW_INCALL_SCREEN = "com.quaverex.umobility.ACTION_SHOW_INCALL_SCREEN";
	public static final String MISSCALL_OPENED = "com.quaverex.umobility.MISSCALL_OPENED";
	public static final String FETCH_CALL = "com.quaverex.umobility.FETCH_CALL";

	private uMobility() {
	}

	public static void startService() {
		Context context = uMobilityContextProvider.getContext();
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("uMobility startService");
		context.startService(new Intent(context, GuiManager.class));
	}

	public static void restartService() {
		Context context = uMobilityContextProvider.getContext();
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("uMobility restartService");
		// Stop comes first so the service runs its start-up again instead of only getting another
		// start request.
		context.stopService(new Intent(context, GuiManager.class));
		context.startService(new Intent(context, GuiManager.class));
	}
}
