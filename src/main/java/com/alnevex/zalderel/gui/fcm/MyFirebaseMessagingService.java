/*
 * Receives Firebase push data messages and turns them into app actions. onMessageReceived drops a
 * message when a stored quit flag is set or the payload has no entries, wraps the string map in a
 * JSONObject and passes it to handleDataMessage. That method reads the data, event and PushID
 * fields and branches on the event name, ignoring case. An incoming call either starts the service
 * and queues a GUIMessage or sends a core command through the active license process; a voicemail
 * event posts a notification while in background; enterprise call events add or delete a contact.
 * onNewToken passes refreshed tokens to GUIController.
 */
package com.alnevex.zalderel.gui.fcm;

import android.content.SharedPreferences;
import android.util.Log;

import com.zalderel.swig.RTCLogger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.BizNotification;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.GUIMessage;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.utility.CommonUtils;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

	/**
	 * Event names are compared to the payload's event field ignoring case; DATA, EVENT and PUSH_ID
	 * are the payload keys read.
	 */
	String INCOMING_CALL = "IncomingCall";
	String MWI = "MWI";
	String INCM_ENTER_CALL = "IncomingEnterpriseCall";
	String DISCON_ENTR_CALL = "DisconnectEnterpriseCall";
	String DATA = "data";
	String EVENT = "event";
	String PUSH_ID = "PushID";


	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);
		// The preference is read again on every message; a true flag or an empty map ends handling
		// before any logging or parsing.
		if (getIsApplicationQuit() || remoteMessage.getData().size() <= 0)
		{
			return;
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		{
			RTCLogger.getLogger().info("Data Payload :: " + remoteMessage.getData().toString());
		}
		try {
			Map<String, String> params = remoteMessage.getData();
			// The JSONObject built from the map holds every value as a string, so the getString
			// calls below return them unchanged.
			JSONObject json = new JSONObject(params);
			// handleDataMessage catches its own exceptions, so the catch below only sees failures
			// from reading or wrapping the map; the message is then dropped.
			handleDataMessage(json);

		} catch (Exception e) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			{
				RTCLogger.getLogger().error("Exception :: " + e.getMessage());
			}
		}
	}

	private void handleDataMessage(JSONObject json)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("Push json ::" + json.toString());
		}
		try
		{

			// A missing field becomes an empty string, which matches no event name, so a payload
			// without an event does nothing past logging.
			String message = json.has(DATA) ? json.getString(DATA) : "";



			String event = json.has(EVENT) ? json.getString(EVENT) : "";

			String pushID = json.has(PUSH_ID) ? json.getString(PUSH_ID) : "";
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			{
				RTCLogger.getLogger().info("App is in Background :: " + CommonUtils.isAppIsInBackground() + ", Event:: " + event + ", Service:: " + ServiceManager.getInstance().isBindedToService());
			}

			if (event.equalsIgnoreCase(INCOMING_CALL))
			{
				if (CommonUtils.isAppIsInBackground())
				{
					// In background with no bound service, the service is started, a GUIMessage
					// carrying the push ID is queued to NativeInterface and the ID is stored in
					// GUIController; with a bound service the command goes straight to the core.
					if (!ServiceManager.getInstance().isBindedToService())
					{
						ServiceManager.getInstance().startService(1);
						GUIMessage pushGuiMessage = new GUIMessage();
						pushGuiMessage.mEvent = 937;//background incoming call
						pushGuiMessage.mNumber = pushID;
						NativeInterface.getObject().addToQueue(pushGuiMessage);
						GUIController.setPushID(pushID);
					}
					else if(ServiceManager.getInstance().isBindedToService())
					{
						// The command is sent only while a license process exists and reports
						// active; otherwise the push is dropped without logging.
						if (GUIController.licenseProcess_ != null && GUIController.licenseProcess_.isLicenseActive())
						{
							GUIController.licenseProcess_.sendCommandToCore(934, pushID);
						}
					}
				}
				else
				{
					if (GUIController.licenseProcess_ != null && GUIController.licenseProcess_.isLicenseActive())
					{
						GUIController.licenseProcess_.sendCommandToCore(934, pushID);
					}
				}
			}
			else if (event.equalsIgnoreCase(MWI))
			{
				if (CommonUtils.isAppIsInBackground())
				{
					// A new BizNotification replaces the one shared through GUIController and is
					// initialized before its status is set.
					GUIController.notification_ = new BizNotification();
					GUIController.notification_.initialization();
					String mesageBody = this.getResources().getString(R.string.BIZ_NOTIFICATION_VOICE_MAIL_CONTENT);
					GUIController.notification_.setCallNotificationStatus(7, mesageBody, 0L, false);
				}
			}
			else if (event.equalsIgnoreCase(INCM_ENTER_CALL))
			{
				String trimmedString="";
				// For data "1234@host", arr[0] is "1234"; a contact name found for it becomes the
				// label, otherwise the number itself. Data without "@", or starting with it,
				// leaves trimmedString empty and no contact is added.
				if(message.contains("@"))
				{
					String arr[] = message.split("@");
					GUIController gui = null;
					// GUIController comes from the running service; without it the contact lookup
					// is skipped and the raw number is used.
					if (ServiceManager.getInstance() != null && ServiceManager.getInstance().getService() != null)
					{
						gui = ServiceManager.getInstance().getService().getGUIController();
					}
					String contactName = "";
					if(gui != null && arr[0] != null && arr[0].length() > 0)
					{
						contactName = gui.getContactFromNumber(this, arr[0]);
					}
					if(contactName.length() > 0)
					{
						trimmedString = "uMobility("+contactName+")";
					}
					else if(arr[0] != null && arr[0].length() > 0)
					{
						trimmedString = "uMobility("+arr[0]+")";
					}
				}

				Account account = AccountInterface.getObject().getActiveAccount();
				// The contact is added only when the active account has a non-blank value at index
				// 37 and a label was built.
				String sipUrl = account.getStringValues(37) != null ? account.getStringValues(37).trim() : "";
				if (sipUrl.length() > 0 && trimmedString.length() > 0)
				{
					GUIController.addContact(trimmedString,sipUrl);
				}
			}
			else if(event.equalsIgnoreCase(DISCON_ENTR_CALL))
			{
				// The contact is deleted first, then a GUIMessage carrying the raw data field as
				// its number is queued.
				GUIController.deleteContact();
				GUIMessage pushGuiMessage = new GUIMessage();
				pushGuiMessage.mEvent = 881;//disconnect enterprise call
				pushGuiMessage.mNumber = message;
				NativeInterface.getObject().addToQueue(pushGuiMessage);
			}
		}
		catch (
				Exception e)
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
			{
				RTCLogger.getLogger().error("Exception :: " + e.getMessage());
			}
		}
	}

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("Token:" + s);
		}
		// The token is passed on unchanged for GUIController to keep.
		GUIController.setFirebaseToken(s);
	}

	/**
	 * Reads the IsAppQuit flag from the private BizFMS preferences; it is false when never
	 * written.
	 */
	public boolean getIsApplicationQuit()
	{
		boolean isAppQuit;

		SharedPreferences sp = getSharedPreferences("BizFMS", MODE_PRIVATE);

		isAppQuit = sp.getBoolean("IsAppQuit", false);

		Log.d("ZaldeRel", "Is Quit? :: " + isAppQuit);

		return isAppQuit;
	}
}
