/*
 * Keeps a process-wide flag of whether the screen is on: a screen-off broadcast sets it false, a
 * screen-on broadcast sets it true, and any other action leaves it as it is.
 */
package com.quaverex.umobility.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quaverex.umobility.util.LogWriter;

public class ScreenReceiver extends BroadcastReceiver {

	/**
	 * Starts true, so it reads as on before any broadcast arrives.
	 */
	public static boolean isScreenOn = true;

	@Override
	public void onReceive(Context context, Intent intent) {

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("ACTION_SCREEN_OFF");
			}
			isScreenOn = false;
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("ACTION_SCREEN_ON");
			}
			isScreenOn = true;
		}

	}

}
