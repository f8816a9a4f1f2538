/*
 * Receives system broadcasts and maps each one onto the app's call and network state. When the
 * service is not running, only boot completion is acted on: it opens MainActivity if start-on-boot
 * is set. Every other broadcast is then ignored. With the service up, outgoing calls get their
 * dialed number replaced by GUIController.handleOutgoingCall. SIM changes become native
 * network-state updates. Phone-state changes set the cellular-call flags on GUIController and
 * NativeInterface and can queue GUIMessages for the active line. Screen and headset events go to
 * MainActivity or the controller. lastPhoneState_ carries the previous phone state between
 * broadcasts handled by the same instance.
 */
package com.alnevex.zalderel.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.service.ServiceManager;

public class ZaldeRelBroadcastReceiver extends BroadcastReceiver
{
	/**
	 * Compared against the "ss" extra of a SIM state broadcast; together with SIM_READY these are
	 * the only two SIM states acted on.
	 */
	private final String NO_SIM = "ABSENT";
	private final String SIM_READY = "READY";

	public static final String REBOOT_ACTION = "android.intent.action.BOOT_COMPLETED";
	public static final String SIM_STATE_CHANGE = "android.intent.action.SIM_STATE_CHANGED";
/// GUIController Instance
	GUIController guiController_ = null;
	/**
	 * Starts empty, so the first RINGING or OFFHOOK seen by this instance is always processed.
	 */
	private String lastPhoneState_ = "";


    /**
     * ZaldeRelBroadcastReceiver - constructor .
     */
	public ZaldeRelBroadcastReceiver()
	{
		// The public no-argument form lets the system instantiate the receiver; guiController_
		// then stays null.
		guiController_ = null;
	}


    /**
     * ZaldeRelBroadcastReceiver - constructor .
     *
     * @param guiController_
     */
	public ZaldeRelBroadcastReceiver(GUIController guiController_)
	{
		this.guiController_ = null;
		this.guiController_ = guiController_;
	}


	interface NetworkState
	{
		int NET_DISCONNECTED = 0;
		int NET_CONNECTED = 1;
		int NET_UNAVAILABLE = 2;
	}

	interface NetworkType
	{
		int NETWORKUNAVAILABLE = 0;
		int WIFI =  1;
		int CELLDATA =  2;
		int VPNOverWiFi = 3;
		int VPNOverCellData = 4;
		int CELL = 5;
	}

	
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		/// For Boot start uMobility Application
        boolean isServiceAvaliable = true;
        System.out.println("zalderel***********action :: " + action);
        // Without a service, nothing past this block runs; only the boot action can start
        // MainActivity here.
        if (ServiceManager.getInstance().getService() == null)
		{
			isServiceAvaliable = false;
			if (action.equals(REBOOT_ACTION))
			{
				if (GUIController.isStartOnBoot())
				{
					Intent mainActivity = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
					mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ZaldeRelContextProvider.getContext().startActivity(mainActivity);
				}
			}
		}

		if (isServiceAvaliable == false)
			return;

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		{
			RTCLogger.getLogger().info("Intent :: " + intent.toString());
		}
			

		// setResultData replaces the number the system will dial with whatever string
		// handleOutgoingCall returns.
		if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL))
			setResultData(GUIController.handleOutgoingCall(context, intent));
		else if (action.equals(SIM_STATE_CHANGE))
		{
			Bundle It = intent.getExtras();
			if (It != null)
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				{
					RTCLogger.getLogger().info("Extra State :: " + It.get("ss"));
				}
				// Reports type 5 with state 1 when the SIM is ready and state 0 when it is absent.
				// These match NetworkType.CELL, NET_CONNECTED and NET_DISCONNECTED declared above.
				// Other SIM states send nothing.
				if (It.get("ss").equals(SIM_READY))
				{
			
					NativeInterface.getObject().updateNetworkState(5,1,"0.0.0.0");	
				}
				else if (It.get("ss").equals(NO_SIM))
				{
					/// Send cell call Status
					NativeInterface.getObject().updateNetworkState(5,0,"0.0.0.0");
				}
			}
		}
		else if(action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
		{
			GUILine currentLine = null;
			String state = null;
			if (intent.hasExtra(TelephonyManager.EXTRA_STATE))
			{
				state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			}

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			{
				RTCLogger.getLogger().info("Phone State :: " + state);
			}
				

			// Idle clears both cellular flags and queues event 890 with key code -1; sendMessage
			// queues it without the -1 filter that sendCoreMessage applies.
			if(state != null && state.equals(TelephonyManager.EXTRA_STATE_IDLE))
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				{
					RTCLogger.getLogger().info("Cell call state idle");
				}
					

				if (guiController_ != null)
				{
					guiController_.setIsCellularCallIsActive(false);
				}
				if (NativeInterface.getObject() != null)
				{
					NativeInterface.getObject().setCellCallStatus(false);
				}

				/// Send To GUICore
				sendMessage(890, -1);
			}
			else if (state != null && (state.equals(TelephonyManager.EXTRA_STATE_RINGING) ||
                    state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)))
			{
				String IncomingNUmber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                {
                    RTCLogger.getLogger().info("Cell call state answered :: " + IncomingNUmber);
                }

				if (guiController_ != null)
				{
					guiController_.setIsCellularCallIsActive(true);
				}
				if (NativeInterface.getObject() != null)
				{
					NativeInterface.getObject().setCellCallStatus(true);
				}
				/// IF same state Dont process it
				if (lastPhoneState_.equals(state))
					return;
				if (guiController_ != null)
				{
					currentLine = guiController_.getCurrentActiveLine();
				}
				if (currentLine != null)
				{
					// Only lines with callType_ 0 react. Line states 206 or 210 send key code 15,
					// state 204 sends 14, and any other state sends nothing.
					if(currentLine.callType_ == 0)
					{
						if(206 == currentLine.lineState_ || 210 == currentLine.lineState_)
						{
							sendCoreMessage(15, currentLine.callID_);
						}
						else if(204 == currentLine.lineState_)
						{
							sendCoreMessage(14, currentLine.callID_);
						}
					}
				}
			}
			/// Update last Phone state
			lastPhoneState_ = state;
			// Re-syncs the native flag from GUIController's static value, so that value is the
			// last one reported.
			if (NativeInterface.getObject() != null)
			{
				NativeInterface.getObject().setCellCallStatus(GUIController.getIsCellularCallIsActive());
			}
		}
		else if (action.equals(Intent.ACTION_SCREEN_OFF) || action.equals(Intent.ACTION_USER_PRESENT))
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			{
				RTCLogger.getLogger().info("Screen Off/User present");
			}
			// Screen off sends 22 and user present sends 23 to MainActivity, with arg1 set to -1.
			if (action.equals(Intent.ACTION_SCREEN_OFF) )
				sendData(22);
			else
				sendData(23);
		}else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
			// The headset extra is 0 when unplugged and 1 when plugged; any other value, or a
			// missing extra that defaults to 0 here, falls into the switch below.
			int state = intent.getIntExtra("state",0);
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			{
				RTCLogger.getLogger().info("Wired jack plug head set state :: " + state);
			}

			switch (state){
				case 0:
					/*
					 * Headset is unplugged
					 */
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					{
						RTCLogger.getLogger().info("Wired Headset unplugged ");
					}
					guiController_.setIsWiredHeadsetConnected(false);
					break;
				case 1:
					/*
					 * Headset is plugged
					 */
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					{
						RTCLogger.getLogger().info("Wired Headset plugged");
					}
					guiController_.setIsWiredHeadsetConnected(true);
					break;
				default:
					break;
			}
		}
	}



	/**
	 * The message is dropped when MainActivity has no live instance.
	 */
	void sendData(int value)
	{
		Message message = Message.obtain();
		message.what = value;
		message.arg1 = -1;
		MainActivity activity = MainActivity.getInstance();
		if (activity != null)
			activity.sendData(message);
	}

	/**
	 * Queues event 350 for a call only while at least one GUI line exists and the key code is not
	 * -1.
	 */
	void sendCoreMessage(int keyCode, int callId)
	{
		if(GUIController.guiLines_.size() > 0)
		{
			GUIMessage message = new GUIMessage();
			message.mEvent = 350;
			message.mKeyCode = keyCode;
			message.mCallId = callId;
			if(-1 != message.mKeyCode)
			{
				NativeInterface.getObject().addToQueue(message);
			}
		}
	}

	void sendMessage(int value, int keyCode){
		GUIMessage message = new GUIMessage();
		message.mEvent = value;
		message.mKeyCode = keyCode;
		NativeInterface.getObject().addToQueue(message);
	}
}
