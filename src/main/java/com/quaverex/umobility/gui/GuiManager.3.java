package com.quaverex.umobility.gui;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.NetworkManager;
import com.quaverex.umobility.core.RequestData;
import com.quaverex.umobility.util.Compatibility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;
import com.quaverex.umobility.util.uMobilityCallLogs;

public class GuiManager extends Service implements Runnable
{
	static GuiLineInfo[] guiLines_;

	public static int guiNetworkState_;

	// isCellCallInitiated is set when someone clicks on cell phone number
	private static boolean isCellCallInitiated = false;

	private static String cell_Call_Number = "";

	private static int sipNetworkType = 154;

	private RequestData pendingRequest;

	private boolean onMakeNewCall(GUIData reqInfo, boolean isReoffer)
	{

		boolean isSucceded = false;
		boolean isED_N_SIPCall = false;

		if (LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("onMakeNewCall");
		}
		guiLines_[reqInfo.lineNumber_].clearLine();

		if (!isValidRequest(reqInfo.callType_))
		{
			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("Invalid Request for line :: " + reqInfo.lineNumber_);
			}
			TestToolHandler.checkForAutoMakeCall();
			return isSucceded;
		}
		if (LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("callType :: " + reqInfo.callType_ + ", " + "lineNumber :: " + reqInfo.lineNumber_);
		}

		String dialNumber = "";

		if (reqInfo.callType_ == 101)
		{

			dialNumber = DigitMapHandler.processDialString(reqInfo.number_);

			/** Checks whether to make call over cell when WiFi quality is poor **/
			int wifiThreshold = Config.getIntValue("WiFiThreshold");

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("wifiThreshold :: " + wifiThreshold + ", " + "RSSI :: " + NetworkManager.getCurrRSSI());
			}
			if (150 == sipNetworkType
					&& 0 != wifiThreshold
					&& (wifiThreshold > NetworkManager
							.getCurrRSSI()) && NetworkManager.isWifiConnected())
			{
				if (Config.getValue("SMC_DID").length() > 7)
				{
					Intent intent = new Intent(uMobilityContextProvider.getContext(), PopupAct.class);
					intent.putExtra("Title", "WiFiThreshold");
					intent.putExtra(
							"Message",
							getText(R.string.UnAcceptable_WiFi_Quality));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					uMobilityContextProvider.getContext().startActivity(intent);
					NetworkManager.isThresholdCellCall = true;
				}
				else
				{
					NetworkManager.isThresholdCellCall = false;
				}
			}
			else
			{
				NetworkManager.isThresholdCellCall = false;
			}

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("WiFi Threshold :: " + NetworkManager.isThresholdCellCall);
			}

			if (sipNetworkType == 152
					|| sipNetworkType == 151 || Config.getBooleanValue("Is_SMM")
					|| NetworkManager.isThresholdCellCall || reqInfo.callDisconnectReasonCode_ == 567)
			{
				String phoneNumber = null;

				// Handle for International numbers, remove + and add default
				// value
				if (dialNumber.charAt(0) == '+')
				{
					String plusSignAlias = Config
							.getValue("PlusAlias");
					if (plusSignAlias.length() == 0)
					{
						plusSignAlias = "00";
					}
					phoneNumber = plusSignAlias + dialNumber.substring(1);
				}
				else
				{
					phoneNumber = dialNumber;
				}

				if (LogWriter.isValidLevel(Log.INFO))
				{
					LogWriter.write("guiNetworkState :: " + guiNetworkState_);
				}

				if ((sipNetworkType == 152)
						&& ((!Config.getBooleanValue("Is_SMM")))
						&& (1 == Config.getIntValue("CellDataOptions") || (3 == Config
								.getIntValue("CellDataOptions"))))
				{
					if (LogWriter.isValidLevel(Log.INFO))
					{
						LogWriter.write("Call Over Cell Data");
					}

				}
				else if ((sipNetworkType != 152)
						|| (reqInfo.callDisconnectReasonCode_ == 567))
				{
					if (reqInfo.callDisconnectReasonCode_ != 567)
					{

						// Event Dialing
						String pin = Config.getValue("ED_PIN");
						if (pin.length() > 0)
							pin += ",";

						String initPause = "";

						int edPause = Config.getIntValue("EDInitialPause");

						if (LogWriter.isValidLevel(Log.INFO))
						{
							LogWriter.write("ED pause :: " + edPause);
						}
						if (0 == edPause)
						{
							edPause = 1;
						}
						for (int i = 1; i <= edPause; i++)
						{
							initPause += ",";
						}

						if (LogWriter.isValidLevel(Log.INFO))
						{
							LogWriter.write("InitPause :: " + initPause);
						}

						phoneNumber = ("***" + Config.getValue("SMC_DID")
								+ initPause
								+ pin 
								+ phoneNumber + "%23");
					}
					else
					{
						if (LogWriter.isValidLevel(Log.WARN))
						{
							LogWriter.write("ED call made due to 567 error response");
						}
						phoneNumber = ("***" + Config.getValue("SMC_DID"));

					}

					uMobilityCallLogs.AddCallLeg(2, reqInfo.number_, System
							.currentTimeMillis(), 0L, 11);

					if (LogWriter.isValidLevel(Log.INFO))
					{
						LogWriter.write("Placing ED call :: " + phoneNumber);

					}
					NetworkManager.changeCurrCellNumberonED(phoneNumber);

					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phoneNumber));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

					if (Compatibility.getAPILevel() >= 21)
					{
						// noop
					}

					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

					startActivity(intent);

					return false;
				}
				else
				{
					if (LogWriter.isValidLevel(Log.INFO))
					{
						LogWriter.write("Set isED_N_SIPCall");
					}
					isED_N_SIPCall = true;
				}

			}
		}
		else if (reqInfo.callType_ == 100)
		{
			isCellCallInitiated = true;
			cell_Call_Number = reqInfo.number_;

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("Placing cell call : cell_Call_Number :: "
						+ cell_Call_Number + ", isCellCallInitiated :: "
						+ isCellCallInitiated);
			}

			Intent intent = new Intent(Intent.ACTION_CALL);
			
			intent.setData(Uri.parse("tel:" + reqInfo.number_));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

			if (Compatibility.getAPILevel() >= 21)
			{
				// noop
			}

			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			startActivity(intent);
			return false;
		}

		RequestData msg = new RequestData();
		msg.lineNumber_ = reqInfo.lineNumber_;
		msg.number_ = reqInfo.number_;
		msg.dialNumber_ = dialNumber;
		msg.callType_ = reqInfo.callType_;
		msg.event_ = 600;

		if (isED_N_SIPCall)
		{
			msg.muMCCallType |= 0x1;
		}

		guiLines_[reqInfo.lineNumber_].lineState = 810;

		guiLines_[reqInfo.lineNumber_].name = getContactNameFromNumber(
				reqInfo.number_, reqInfo.name_, msg.lineNumber_);

		guiLines_[reqInfo.lineNumber_].person_photo = getContactPhotoFromNumber(reqInfo.number_);

		guiLines_[reqInfo.lineNumber_].phoneNumber = reqInfo.number_;
		guiLines_[reqInfo.lineNumber_].networkType = reqInfo.callType_;

		if (isReoffer)
		{
			isSucceded = true;
			pendingRequest = msg;
			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("onMakeNewCall pending");
			}
		}
		else
		{
			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("onMakeNewCall sentToCore");
			}
			isSucceded = sendCommandToCore(msg);
		}
		if (LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("onMakeNewCall isSucceded :: " + isSucceded);
		}

		return isSucceded;
	}

	private boolean onVolumeUp(int line)
	{
		RequestData msg = new RequestData();
		msg.lineNumber_ = line;
		msg.event_ = 606;
		msg.callType_ = guiLines_[msg.lineNumber_].networkType;

		return sendCommandToCore(msg);
	}

	private boolean onVolumeDown(int line)
	{
		RequestData msg = new RequestData();
		msg.lineNumber_ = line;
		msg.event_ = 607;
		msg.callType_ = guiLines_[msg.lineNumber_].networkType;

		return sendCommandToCore(msg);
	}

	private boolean onMoveCall(GUIData reqInfo)
	{
		boolean isSucceded = false;

		if (!isValidRequest(guiLines_[reqInfo.lineNumber_].networkType))
		{
			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("Not a valid Request : " + reqInfo.event_);
			}
			return false;
		}
		setCurrentLineState(812);

		Message message = Message.obtain();
		message.what = 619;
		handler.sendMessage(message);

		RequestData msg = new RequestData();
		msg.lineNumber_ = reqInfo.lineNumber_;
		msg.event_ = 619;
		msg.number_ = reqInfo.number_;
		isSucceded = sendCommandToCore(msg);

		return isSucceded;
	}

	private boolean onFetchCall(GUIData reqInfo)
	{

		setCurrentLineState(811);

		Message message = Message.obtain();
		message.what = 621;
		handler.sendMessage(message);

		RequestData msg = new RequestData();
		msg.lineNumber_ = reqInfo.lineNumber_;
		msg.event_ = 621;
		return sendCommandToCore(msg);
	}

	boolean handleGsmIdle(GUIData reqInfo)
	{
		boolean isSucceded = false;
		int line = reqInfo.lineNumber_;

		if (LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("handleGsmIdle :: LineNumber : " + line + " Event : " + reqInfo.event_);

		}

		switch (reqInfo.event_)
		{

		case 909:
			/** Fetching memory info */
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) this.getSystemService( ACTIVITY_SERVICE );
            activityManager.getMemoryInfo(mi);
            Log.i("TAG", "minfo.availMem " + mi.availMem);
            Log.i("TAG", "minfo.lowMemory " + mi.lowMemory);
            Log.i("TAG", "minfo.threshold " + mi.threshold);
            // falls through to the ANSWER handling

		/***********************************
		 * Handle ANSWER Button
		 ***********************************/

		case 901:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.ANSWER_PRESS");
			}

			isSucceded = onMakeNewCall(reqInfo, false);
			if (isSucceded)
				updateCallDilaog(guiLines_[line]);
			break;

		case 902:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}
			onHangupPress(line);
			break;

		/**************************************
		 * Set DND ON for resposiding line
		 **************************************/
		case 908:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.DND_PRESS");
			}

			isSucceded = onDNDPress(line);
			break;

		case 913:
			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.VOICEMAIL_WIFI");
			}

			isSucceded = onVoiceMailWifi(reqInfo);
			break;

		case 914:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.VOICEMAIL_CELL");
			}

			isSucceded = onVoiceMailCell(reqInfo);
			break;

		case 923:
			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("FETCH_CALL");
			}

			isSucceded = onFetchCall(reqInfo);
			break;

		default:

		}
		return isSucceded;

	}

	boolean handleGsmRinging(GUIData reqInfo)
	{
		boolean isSucceded = false;
		int line = reqInfo.lineNumber_;

		if (LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("handleGsmRinging :: LineNumber : " + line + " Event : " + reqInfo.event_);

		}

		switch (reqInfo.event_)
		{

		/***********************************
		 * Handle ANSWER Button
		 ***********************************/

		case 901:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.ANSWER_PRESS");
			}

			onAnswerCall(reqInfo);
			break;

		case 902:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}

			isSucceded = onRejectCall(reqInfo);
			break;

		/**************************************
		 * Set DND ON for resposiding line
		 **************************************/

		case 908:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.DND_PRESS");
			}

			RequestData msg = new RequestData();
			msg.lineNumber_ = line;
			if (guiLines_[line].networkType == 101)
			{
				if (guiNetworkState_ == 852 || guiNetworkState_ == 850)
				{
					msg.event_ = 613;
				}
				else
				{
					msg.event_ = 615;
				}
			}
			else if (guiLines_[line].networkType == 100)
			{
				if (guiNetworkState_ == 851 || guiNetworkState_ == 850)
				{
					msg.event_ = 613;
				}
				else
				{
					msg.event_ = 615;
				}
			}
			msg.callType_ = guiLines_[line].networkType;
			isSucceded = sendCommandToCore(msg);
			break;

		/**************************************
		 * Increases Volume
		 **************************************/

		case 915:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.VOLUME_UP");
			}

			isSucceded = onVolumeUp(line);
			break;

		/**************************************
		 * Decrease Volume
		 **************************************/
		case 916:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.VOLUME_DOWN");
			}

			isSucceded = onVolumeDown(line);
			break;
		default:
		}

		return isSucceded;
	}

	/********************************************************************************************************************
	 * GSM_WAITING
	 ********************************************************************************************************************/
	boolean handleGsmWaiting(GUIData reqInfo)
	{
		boolean isSucceded = false;
		int line = reqInfo.lineNumber_;

		if (LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("handleGsmWaiting :: LineNumber : " + line + " Event : " + reqInfo.event_);

		}

		switch (reqInfo.event_)
		{

		/***********************************
		 * Handle ANSWER Button
		 ***********************************/

		case 901:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.ANSWER_PRESS");
			}
			if (802 == getLineState(0))
			{
				if (LogWriter.isValidLevel(Log.INFO))
				{
					LogWriter.write("Hold active first line call");
				}
				RequestData msg = new RequestData();
				msg.lineNumber_ = 0;
				msg.event_ = 610;
				msg.name_ = guiLines_[msg.lineNumber_].name;
				msg.number_ = guiLines_[msg.lineNumber_].phoneNumber;
				isSucceded = sendCommandToCore(msg);

				pendingRequest = new RequestData();

				pendingRequest.lineNumber_ = reqInfo.lineNumber_;
				pendingRequest.event_ = 602;

				return isSucceded;
			}

			onAnswerCall(reqInfo);
			break;

		case 902:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}

			isSucceded = onRejectCall(reqInfo);
			break;

		/**************************************
		 * Set DND ON for resposiding line
		 **************************************/

		case 908:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.DND_PRESS");
			}

			RequestData msg = new RequestData();
			msg.lineNumber_ = line;
			if (guiLines_[line].networkType == 101)
			{
				if (guiNetworkState_ == 852 || guiNetworkState_ == 850)
				{
					msg.event_ = 613;
				}
				else
				{
					msg.event_ = 615;
				}
			}
			else if (guiLines_[line].networkType == 100)
			{
				if (guiNetworkState_ == 851 || guiNetworkState_ == 850)
				{
					msg.event_ = 613;
				}
				else
				{
					msg.event_ = 615;
				}
			}
			msg.callType_ = guiLines_[line].networkType;
			isSucceded = sendCommandToCore(msg);
			break;

		default:
		}

		return isSucceded;
	}

	/********************************************************************************************************************
	 * GSM_PROCEEDING
	 ********************************************************************************************************************/

	boolean handleGsmProceeding(GUIData reqInfo)
	{
		boolean isSucceded = false;
		int line = reqInfo.lineNumber_;
		int code = reqInfo.key;

		if (LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("handleGsmProceeding :: LineNumber " + line + " code " + code);
		}

		switch (reqInfo.event_)
		{

		case 902:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}

			isSucceded = onRejectCall(reqInfo);

			break;

		/**************************************
		 * Speaker OFF
		 **************************************/
		case 912:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.SPEAKER_OFF");
			}

			isSucceded = onSpeakerOFF(reqInfo);

			break;

		/**********************************
		 * Speaker ON
		 **********************************/

		case 911:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.SPEAKER_ON");
			}

			isSucceded = onSpeakerON(reqInfo);

			break;

		/********************************************
		 * DND for the line
		 ********************************************/
		case 908:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.DND_PRESS");
			}

			isSucceded = onDNDPress(line);

			break;

		/*************************************
		 * Mute for a line
		 *************************************/

		case 906:

			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("GuiRequestEvent.MUTE_PRESS");
			}

			isSucceded = onMutePress(line);

			break;
		default:
			break;
		}

		return isSucceded;
	}

}
