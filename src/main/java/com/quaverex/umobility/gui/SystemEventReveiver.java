/*
 * Dispatches system and app broadcasts. Boot completion is passed to umobilityGUI.onBootComplited,
 * and the status alarm starts GuiManager as a service. The wake-up alarm takes a partial wake lock
 * and queues a core-engine request, and in-call screen actions become GUI-queue messages. Shutdown
 * stops the service and exits the process. acquireLock and releaseLock share one static wake lock,
 * so acquiring always drops any earlier lock first, and exceptions from any branch are logged and
 * swallowed.
 */
package com.quaverex.umobility.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.quaverex.umobility.core.CoreEngine;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.RequestData;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.LogWriter;

/**
 * Receives various system generated events
 */
public class SystemEventReveiver extends BroadcastReceiver {

	/**
	 * Static so that a lock taken while one broadcast is handled can be released by a later call
	 * from anywhere.
	 */
	static PowerManager.WakeLock wl = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("SystemEventReveiver onReceive Action :: " + action);
				LogWriter.write("Broadcast :: " + intent.getStringExtra("VOIP_ACTION"));
			}

			if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
				umobilityGUI.onBootComplited(context);
			} else if (action.equalsIgnoreCase(uMobility.APPLICATION_STATUS_ALARM)) {
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("Broadcast receive for application status");
				}
				Intent serviceIntent = new Intent(context, GuiManager.class);
				context.startService(serviceIntent);

			} else if (action.equalsIgnoreCase(uMobility.ACTION_ALARM_GOES_OFF)) {
				// The lock is taken before queueing, so the CPU can stay up after onReceive
				// returns while the core engine works through the message.
				acquireLock();

				// hand the alarm over to the core engine
				RequestData msg = new RequestData();
				msg.event_ = 618;
				CoreEngine.messageQueue_CORE.putMessage(msg);

			} else if (action.equalsIgnoreCase(uMobility.ACTION_SHOW_INCALL_SCREEN)) {
				// hangup_voip is only logged, movetotop_voip sends a GUI event and answer_voip a
				// GUI command; a missing or unknown extra does nothing.
				String strBroadCast = intent.getStringExtra("VOIP_ACTION");
				if (strBroadCast != null) {
					if (strBroadCast.equals("hangup_voip")) {
						if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("Broadcast hangup_voip");
						}
						Log.i("uMobility", "Broadcast: hangup_voip");
					} else if (strBroadCast.equals("movetotop_voip")) {
						if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("Broadcast movetotop_voip");
						}
						Log.i("uMobility", "Broadcast: movetotop_voip");

						sendGUIEvent(733);
					} else if (strBroadCast.equals("answer_voip")) {
						sendGUICommand(901);
					}
				}
			} else if (action.equalsIgnoreCase(Intent.ACTION_SHUTDOWN) || action.equalsIgnoreCase("android.intent.action.QUICKBOOT_POWEROFF")) {
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("stopService as Device is shutting down");
				}

				final Intent serviceIntent = new Intent(uMobilityContextProvider.getContext(), GuiManager.class);
				
				// GuiManager.on is called with false before the service is stopped, and the
				// process exits even when stopService returns false, which is only logged.
				GuiManager.on(uMobilityContextProvider.getContext(), false);  
				
				boolean stoppedCheck = uMobilityContextProvider.getContext().stopService(serviceIntent);
				if (stoppedCheck != true) {
					if (LogWriter.isValidLevel(Log.ERROR)) {
						LogWriter.write("stopService as Device is shutting down");
					}
				}
				System.exit(0);

			}

		} catch (Exception e) {
			LogWriter.err(e);
		}

	}

	/**
	 * Sends an event message to the GUI queue
	 * @param event
	 */
	private void sendGUIEvent(int event) {
		GUIData req = new GUIData();
		// Events are sent as message id 12 with line number 0; commands use id 11 and leave the
		// line number as constructed.
		req.messageId_ = 12;
		req.event_ = event;
		req.lineNumber_ = 0;
		sendCommandToGUI(req);
	}

	/**
	 * Sends a command message to the GUI queue
	 * @param command
	 */
	private void sendGUICommand(int command) {
		GUIData req = new GUIData();
		req.messageId_ = 11;

		req.event_ = command;

		sendCommandToGUI(req);
	}

	/**
	 * @param msg
	 * @return true if the GUI queue exists and the message was put on it
	 */
	public boolean sendCommandToGUI(GUIData msg) {
		// When the GUI queue has not been created yet, the message is dropped and false is
		// returned.
		boolean isSucceeded = false;
		if (CoreEngine.messageQueue_GUI != null) {
			CoreEngine.messageQueue_GUI.putMessage(msg);
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("sendCommandToGUI :: " + msg.event_);
			}
			isSucceeded = true;
		}
		return isSucceeded;
	}

	public static void acquireLock() {

		PowerManager pm = (PowerManager) uMobilityContextProvider.getContext()
				.getSystemService(Context.POWER_SERVICE);
		releaseLock();

		if (pm != null) {
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"uMobility.receiver");
		}
		// Skips acquiring when the power service was unavailable and no lock was created.
		if (wl != null && !wl.isHeld()) {
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("Acquire Wakeup lock");
			}
			wl.acquire();
		}

	}

	/**
	 * Release the wake lock
	 */
	public static void releaseLock() {
		if (wl != null) {
			// Clearing the field makes a second release call a no-op.
			wl.release();
			wl = null;
		}
	}
}
