/*
 * Shows the end-user licence agreement, as long as it has not been accepted, in a dialog that
 * cannot be cancelled and whose text is read from a bundled asset. showAgreement returns true when
 * it was already accepted; otherwise it shows the dialog and returns false. Accepting records the
 * choice and asks MainActivity to start the service and then prompt about battery optimisation.
 * Declining records the refusal, sets an "AskPermission" preference and asks MainActivity to quit.
 */
package com.alnevex.zalderel.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Message;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class Eula {

	/**
	 * Kept in a static field so closeEula can reach the builder after showAgreement returns.
	 */
	static AlertDialog.Builder dialogBuilder;

	public Eula() {
	}

	public static boolean showAgreement(Context context) {
		if (!GUIController.isEulaAccepted()) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
				RTCLogger.getLogger().debug(">>");
			}
			dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setTitle(R.string.STRING_EULA_TITLE);
			dialogBuilder.setMessage(readEula());
			// Not cancellable, so the dialog can only be closed by choosing accept or decline.
			dialogBuilder.setCancelable(false);

			dialogBuilder.setPositiveButton(R.string.STRING_CALL_ACCEPT, 
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					
					GUIController.setEulaAccepted(true);
					MainActivity mainActivityObj = MainActivity.getInstance();
					// The messages are sent only when a MainActivity instance exists, with the
					// start-service message sent before the battery-optimisation prompt.
					if (mainActivityObj != null) {
						Message m = Message.obtain();
						m.what = ZaldeRel.START_SERVICE;
						mainActivityObj.sendData(m);
						Message m3 = Message.obtain();
						m3.what = ZaldeRel.PROMPT_BATTERY_OPTIMISATION;
						mainActivityObj.sendData(m3);
					}
				}
			});

			dialogBuilder.setNegativeButton(R.string.STRING_CALL_DECLINE,
					new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					GUIController.setEulaAccepted(false);
					SharedPreferences pref = 
							ZaldeRelContextProvider.getContext().getSharedPreferences("ShownPermission", Context.MODE_PRIVATE);
					// commit writes the preference synchronously, so it is stored before the quit
					// message is sent.
					pref.edit().putBoolean("AskPermission", true).commit();
					
					Message msg = Message.obtain();
					msg.what = ZaldeRel.QUIT_APP;
					MainActivity activity = MainActivity.getInstance();
					if(activity != null)
						activity.sendData(msg);
				}});

			final AlertDialog dialog = dialogBuilder.create();
			dialog.show();

			return false;
		}
		else {
			return true;
		}

	}

	private static CharSequence readEula() {

		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(ZaldeRelContextProvider.getContext().getAssets()
					.open(ZaldeRel.EULA_STORE)));
			String line;
			StringBuilder buffer = new StringBuilder();
			while ((line = in.readLine()) != null) {
				// readLine strips line endings, so each line gets its '\n' back to keep the
				// original line breaks.
				buffer.append(line).append('\n');
			}
			return buffer;
		} catch (IOException e) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
				RTCLogger.getLogger().error("E :: " + e.toString());
			}
			// On a read failure the method returns null, so the dialog is shown with no message
			// text.
			return null;
		} finally {
			// Closing in finally releases the asset stream after both a successful read and a
			// failed one.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
						RTCLogger.getLogger().error("E :: " + e.toString());
					}
				}
			}
		}
	}

	public static void closeEula() {
		if (dialogBuilder != null) {
			AlertDialog ad = dialogBuilder.create();
			ad.dismiss();
		}
	}
}
