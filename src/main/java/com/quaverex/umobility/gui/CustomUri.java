/*
 * Turns a dial link opened from outside the app into a call request for the app's core. It starts
 * the service, switches the GUI manager on, and takes the number from the link's scheme-specific
 * part. For sip and umob links, a GUIData message goes onto the core's GUI queue. Other links go
 * to a worker thread that waits for GuiManager to initialise, then hands it an outgoing-call
 * intent on the UI thread.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.quaverex.umobility.core.CoreEngine;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.LogWriter;

public class CustomUri extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Uri dialUri ;
		uMobility.startService();

		GuiManager.on(this, true);

		dialUri = getIntent().getData();

		String number = "";
		String scheme = dialUri.getScheme();

		// Any other scheme leaves the number empty and falls to the else branch, which dials an
		// empty string.
		if (scheme.equals("sip") || scheme.equals("umob") || scheme.equals("tel")) {
			number = dialUri.getSchemeSpecificPart();
		}

		if (number.startsWith("//")) {
			number = number.substring(2);
		}

		if (scheme.equals("sip") || scheme.equals("umob")) {
			GUIData request = new GUIData();
			request.messageId_ = 11;
			request.event_ = 909;
			request.number_ = number;
			request.callType_ = 101;
			CoreEngine.messageQueue_GUI.putMessage(request);
		}
		else {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("***********");

			final String dialled = number;
			new Thread(new Runnable() { // the wait for GuiManager runs off the UI thread, which starts it
				public void run() {
					call(dialled);
				}
			}).start();
		}
	}

	void call(String uri) {
		int duration = 0;
		long startTime = System.currentTimeMillis();

		// wait up to 10 seconds for the GUI manager to initialise
		while (!GuiManager.isInit()) {
			// The loop sleeps in one-second steps, and once the limit is reached the call goes
			// ahead whether or not GuiManager has finished initialising.
			if (duration >= 10000) {
				break;
			}

			try {
				Thread.sleep(1000);
			} catch (Exception exception) {
				exception.printStackTrace();
			}

			duration = (int)(System.currentTimeMillis() - startTime);
		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("call :: " + uri);

		final Intent intent = new Intent("android.intent.action.NEW_OUTGOING_CALL");
	    intent.putExtra("android.intent.extra.PHONE_NUMBER", uri);
	    intent.putExtra("android.phone.extra.calltype", 0);

		runOnUiThread(new Runnable() { // the call may show a toast or open a screen
			public void run() {
				GuiManager.handleOutgoingCall(uMobilityContextProvider.getContext(), intent);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Finishing on pause means this screen does not stay in the back stack once another screen
		// comes forward.
		finish();
	}
}
