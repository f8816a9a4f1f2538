package com.quaverex.umobility.gui;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.RequestData;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.gui.incall.InCallScreen;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

/**
 * 
 * GuiManager handles the Gui requests for the call lines according to 
 * the state of each line.
 */

public class GuiManager extends Service implements Runnable{
	
	private static int availableLines_;
	private static int currentLine_;
	static GuiLineInfo guiLines_[];
	private static boolean isTransferProceeding = false;
	private static boolean isHDVoiceCallInitiated = false;
	private static String cellCallNumber = "";
	private static boolean isCellCallInitiated = false;
	private static String cell_Call_Number = "";
	private static boolean isInit = false;
	private boolean isBluetoothON;
	
	boolean handleGsmAnswerInProgress(GUIData reqInfo) {
		boolean isSucceeded = false;
		int line = reqInfo.lineNumber_;
		if(LogWriter.isValidLevel(4)){
			LogWriter.write("handleGsmAnswerInProgress :: LineNumber " +line); 
		}
		switch (reqInfo.event_) {
		case 902:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}
			isSucceeded = onRejectCall(reqInfo);

			break;

		}
		return isSucceeded;
	}

	boolean handleGsmActive(GUIData reqInfo) {
		boolean isSucceeded= false;

		int line = reqInfo.lineNumber_;
		int code = reqInfo.key;
		
		if(LogWriter.isValidLevel(4)){
			LogWriter.write("handleGsmActive :: LineNumber " + line + " code " +code);
		}

		switch (reqInfo.event_) {
		case 900:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.DIGIT_PRESS");
			}
			isSucceeded = onSendDTMF(reqInfo);
			break;

		case 902:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}
			isSucceeded = onHangupCall(reqInfo);
			break;

		case 903:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.HOLD_PRESS");
			}
			isSucceeded = onHoldCall(reqInfo);

			break;

		case 905:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.SWAP_PRESS");
			}

			if(availableLines_ == 0){
				if (100 == guiLines_[0].networkType
						&& 100 == guiLines_[1].networkType) {
					if(LogWriter.isValidLevel(4)){
						LogWriter.write("Both call is cell so fired swap command");
					}
					isSucceeded = onSwapCall(reqInfo);
				}else{
					isSucceeded = onHoldCall(reqInfo);
					if (isSucceeded) {
						// As the one of two lines is in active and the other one
						// is done with the Hold, now need to Resume a line
						// So the following code is used to Pending request to
						// resume the other line
						pendingRequest = new RequestData();
						pendingRequest.lineNumber_ = 1
						- reqInfo.lineNumber_;
						pendingRequest.event_ 			= 611;
						pendingRequest.name_ 			= guiLines_[pendingRequest.lineNumber_].name;
						pendingRequest.number_ 			= guiLines_[pendingRequest.lineNumber_].phoneNumber;
					}
				}
				break; 
			}else{
				if(LogWriter.isValidLevel(4)){
					LogWriter.write("Swap call event comes when available line is zero available line :: " + availableLines_);
				}
			}
			break;

		case 906:
		case 907:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.MUTE_PRESS");
			}

			isSucceeded = onMutePress(line);
			break;

		case 908:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.DND_PRESS");
			}

			isSucceeded = onDNDPress(line);
			break;
		case 913:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.VOICEMAIL_WIFI");
			}
			// falls through: voicemail is dialled like a new call
		case 909:

			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.NEWCALL_PRESS");
			}

			// As only one new Call is allowed 
			// Hold the first line call if allowed and then dial number of 
			// Second line. Only after success of Hold event. This is done by 
			// pending the request of making new Call for second line and then 
			// Handling pending call when Hold action is success.
			//
			if(802 == getLineState(0)){
				if(LogWriter.isValidLevel(4)){
					LogWriter.write("Hold active first line call");
				}

				RequestData msg = new RequestData();
				msg.lineNumber_ 	= 0;
				msg.event_ 			= 610;
				msg.name_ 			= guiLines_[msg.lineNumber_].name;
				msg.number_ 		= guiLines_[msg.lineNumber_].phoneNumber;
				isSucceeded = sendCommandToCore(msg);


				pendingRequest = new RequestData();
				pendingRequest.lineNumber_ 	= 1;
				pendingRequest.number_ 		= reqInfo.number_;
				pendingRequest.dialNumber_ 	= reqInfo.number_;
				pendingRequest.callType_	= reqInfo.callType_;
				if((913 == reqInfo.event_)){
					pendingRequest.event_ 		= 601;
				}else{
					pendingRequest.event_ 		= 600;
				}
			}
			break;

		case 911:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.SPEAKER_ON");
			}
			isSucceeded = onSpeakerON(reqInfo);


			break;

		case 912:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.SPEAKER_OFF");
			}
			isSucceeded = onSpeakerOFF(reqInfo);


			break;

		case 914:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.VOICEMAIL_CELL");
			}
			if(guiLines_[1].lineState== 800){
				reqInfo.lineNumber_ = 1;
				isSucceeded = onVoiceMailCell(reqInfo);
			}
			break;
		case 915:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.VOLUME_UP");
			}
			isSucceeded = onVolumeUp(line);


			break;
		case 916:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.VOLUME_DOWN");
			}
			isSucceeded = onVolumeDown(line);


			break;

		case 917:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("TRANSFER_PRESS");
			}
			isSucceeded = onTransferPressed(reqInfo);
			break;

		case 918:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("ANNOUNCE_TRANSFER_PRESS");
			}

			if(802 == getLineState(0) && 800 == getLineState(1) ){
				isSucceeded = onAnnounceTransferPressed(reqInfo);
			}
			break;

		case 919:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("TRANFER_CONFIRM_SUCCESS");
			}
			if(802 == getCurrentLineState()){
				isSucceeded = SendAnnounceTransfer();
			}else{
				isTransferProceeding = false;
			}

			break;

			case 920: 
				if(LogWriter.isValidLevel(4)){
					LogWriter.write("TRANSFER_CONFIRM_FAILED");
				}
				isTransferProceeding = false;
				break;

			case 921:
				if(LogWriter.isValidLevel(4)){
					LogWriter.write("GuiRequestEvent.BLUETOOTH_PRESS");
				}

				if(isBluetoothON()){
					isSucceeded = onBluetoothOFF(reqInfo);
				}else{
					isSucceeded = onBluetoothON(reqInfo);
				}

				break;

			case 922:
				if(LogWriter.isValidLevel(4)){
					LogWriter.write("MOVE_CALL");
				}
				isSucceeded = onMoveCall(reqInfo);
				break;

			default:
				break;
		}




		return isSucceeded;
	}
	
	private RequestData pendingRequest ; 

	private boolean onTransferPressed(GUIData reqInfo) {
		int line = reqInfo.lineNumber_;
		guiLines_[line].lineState = 813; 
		RequestData request       = new RequestData() ;
		request.lineNumber_ 	       = currentLine_ ; 
		request.event_ 	               = 617 ; 
		request.number_ 		   = reqInfo.number_ ;
		sendCommandToCore(request) ;
		displayActiveCallScreen(true, false, line);
		return true;
	}

	private boolean SendAnnounceTransfer() {
		boolean isSucceeded = true;
		if (InCallScreen.isAnnounce
				&& Config.getIntValue("AnnounceXferSupport") == 1) {
			// Hold the current line call
			// and then send the Announcetransfer command
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("Announce Transfer with Hold");
			}
			RequestData msg = new RequestData();
			msg.lineNumber_ = currentLine_;
			msg.event_ = 610;
			msg.name_ = guiLines_[currentLine_].name;
			msg.number_ = guiLines_[currentLine_].phoneNumber;
			isSucceeded = sendCommandToCore(msg);

			pendingRequest = new RequestData();
			pendingRequest.lineNumber_ = getOtherLine();
			pendingRequest.event_ = 633;
			pendingRequest.number_ = guiLines_[currentLine_].phoneNumber;
		} else if ((Config.getIntValue("AnnounceXferSupport") == 2)||
				 (Config.getIntValue("DirectXferSupport") == 2)) {
			// Send the announce transfer event after changing the other line state to transfering
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("Announce Transfer without second line hold");
			}
			guiLines_[getOtherLine()].lineState = 813;
			RequestData request = new RequestData();
			request.lineNumber_ = getOtherLine();
			request.event_ = 633;
			request.number_ = guiLines_[currentLine_].phoneNumber;

			sendCommandToCore(request);
		}else{
			isSucceeded = false;
		}
		return isSucceeded;
	}

	private boolean onAnnounceTransferPressed(GUIData reqInfo) {
		if(LogWriter.isValidLevel(4)){
			LogWriter.write("onAnnounceTransferPressed, Hold active first line call");
		}
		//Hold the first line call and dial the number on the second line
		RequestData msg = new RequestData();
		msg.lineNumber_ = 0;
		msg.event_ = 610;
		msg.name_ = guiLines_[msg.lineNumber_].name;
		msg.number_ = guiLines_[msg.lineNumber_].phoneNumber;
		sendCommandToCore(msg);


		pendingRequest = new RequestData();
		pendingRequest.lineNumber_ = 1;
		pendingRequest.number_ = reqInfo.number_;
		pendingRequest.callType_ = 101;
		pendingRequest.event_ = 600;
		if(LogWriter.isValidLevel(4)){
			LogWriter.write("set isTransferProceeding flage true");
		}
		isTransferProceeding = true;
		return true;
	}

	public static boolean on(Context context) {
		boolean bReturn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsAppRunning",false);
		System.out.println("Get On Status: [" + bReturn + "]");
		return bReturn;
	}

	public static void on(Context context, boolean on) {
		System.out.println("Set On Status :: "+ on);
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putBoolean("IsAppRunning", on);
		e.commit();
	}

	public static boolean isInit() {
		return isInit;
	}

	public static String handleOutgoingCall(Context context, Intent intent){
		
		if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

			String phoneNumber = null;
			//Getting the dial string.
			phoneNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
			int icalltype = intent.getExtras().getInt(
					"android.phone.extra.calltype");
			if (LogWriter.isValidLevel(4)) { LogWriter.write("icalltype :: " + icalltype + ", phoneNumber :: " + phoneNumber);}
			if(icalltype == 2){
				return phoneNumber;
			}
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("isHDVoiceCallInitiated :: " + isHDVoiceCallInitiated + ", cellCallNumber :: " + cellCallNumber);
			}
			if(phoneNumber != null && !phoneNumber.startsWith("***")){
				if(phoneNumber.startsWith("*")){
					if(phoneNumber.endsWith("#")){
						return phoneNumber;
					}
				}
			}
			if ((phoneNumber != null) && (phoneNumber.length() > 0)) {
				if (LogWriter.isValidLevel(4)) { LogWriter.write("Caugth OutGoing Call event Number :: " + phoneNumber);}
				if(phoneNumber.equals("##4682")){
					try{
						Intent hiddenSetting = new Intent(uMobilityContextProvider.getContext(),HiddenSetting.class);
						hiddenSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(hiddenSetting);
					}catch(Exception e){
						if (LogWriter.isValidLevel(6)) { LogWriter.write("Open HiddenSettings e :: " + e.toString());}
					}
					return null;
				}else if(phoneNumber.equals("##2876")){
					try{
						Intent hiddenSetting = new Intent(uMobilityContextProvider.getContext(),TestToolSettings.class);
						hiddenSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(hiddenSetting);
					}catch(Exception e){
						if (LogWriter.isValidLevel(6)) { LogWriter.write("Open TestToolSetting e :: " + e.toString());}
					}
					return null;
				}else if(phoneNumber.equals("##827242")){
					try{
						Intent varahaIntent = new Intent(uMobilityContextProvider.getContext(), PopupAct.class);

						StringBuffer message = new StringBuffer()
						.append(uMobilityContextProvider.getContext().getString(R.string.uMobility))
						.append(" ")
						.append(uMobilityContextProvider.getContext().getText(R.string.Android_uMobility_Client))
						.append(" ")
						.append("5.0.31").append("\n")
						.append(uMobilityContextProvider.getContext().getText(R.string.CopyRight)).append("\n")
						.append("Model Name : ").append(uMobility.DEVICE_NAME).append("\n")
						.append("Android Version : ").append(uMobility.OS_VERSION);
						String title = uMobilityContextProvider.getContext().getText(R.string.About).toString();


						varahaIntent.putExtra("Title", title);
						varahaIntent.putExtra("Message", message.toString());
						varahaIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						uMobilityContextProvider.getContext().startActivity(varahaIntent);
					}catch (Exception e) {
						LogWriter.err(e);
					}
					return null;
				}

				if(Config.IsEmergencyNumber(phoneNumber)) {
					if(LogWriter.isValidLevel(4)){
						LogWriter.write("Calling Emergency Number :: " + phoneNumber);
					}
					Toast.makeText(context, context.getString(R.string.calling_emergency_number) + phoneNumber, Toast.LENGTH_LONG).show();  
					return phoneNumber;
				}else{
					
					int result = DigitMapHandler.isExceptionRuleMatch(phoneNumber);
					if(result == 1){
						// call will give to android stack
						if(LogWriter.isValidLevel(4)){
							LogWriter.write("Retrurn Calling Number as exception is enabled.");
						}
						return phoneNumber;
					}
					// check to avoid transfer dialing.
					int availableLine = getAvailableLines();
					if(availableLine == 0){
						if(LogWriter.isValidLevel(4)){
							LogWriter.write("Not found availalbe lines");
						}
						return null;
					}
					if(guiLines_[currentLine_].lineState == 813 || isTransferProceeding ){
						if(LogWriter.isValidLevel(4)){
							LogWriter.write("int Transfering state ingnore : phoneNumber"+phoneNumber);
						}
						return null;
					}

					String str = "";
					if (phoneNumber.length() >= 3) {
						str = phoneNumber.substring(0, 3);
						if(LogWriter.isValidLevel(4)){
							LogWriter.write("Number prefix: " + str);
						}
					}
					
					if(LogWriter.isValidLevel(4)){
						LogWriter.write("isCellCallInitiated :: " + isCellCallInitiated + ", cell_Call_Number :: " + cell_Call_Number);
					}
					
					int callType = getCallType();
					if(LogWriter.isValidLevel(4)){
						LogWriter.write("Call Type: "+callType);
					}
					
					if((str.equalsIgnoreCase("***")) || (isCellCallInitiated && phoneNumber.equals(cell_Call_Number) ) ){
						//Its a Cell Call so voip not need
						callType = 100;
						if(!isCellCallInitiated){
							phoneNumber = phoneNumber.substring(3, phoneNumber.length()); // Remove ***.
						}else{
							isCellCallInitiated = false;
							cell_Call_Number = "";
						}		
						if(phoneNumber.equals(Config.getValue("VoiceMailNumber"))){
							GUIData req = new GUIData();

							req.messageId_ = 11;
							req.event_     = 913;
							req.number_    = phoneNumber;
							req.name_	   = phoneNumber; // Need to enhance
							req.callType_  = 101;

							sendCommandToGUI(req);
							return null;
						}
					}
					if (callType == 101) {
						
						if(phoneNumber.equals(Config.getValue("VoiceMailNumber"))){
							GUIData req = new GUIData();

							req.messageId_ = 11;
							req.event_     = 913;
							req.number_    = phoneNumber;
							req.name_	   = phoneNumber; // Need to enhance
							req.callType_  = 101;

							sendCommandToGUI(req);
							return null;
						}
						GUIData req = new GUIData();

						req.messageId_ = 11;
						req.event_     = 909;
						req.number_    = phoneNumber;
						req.name_	   = phoneNumber; // Need to enhance
						req.callType_  = 101;

						sendCommandToGUI(req);
					} else if (callType == 100) {
										
						String temp = phoneNumber;
						// Remove the Existing Pause
						temp = temp.replaceAll(",p", ",");

						// Add the Phone Configuration Pause
						if(Config.getIntValue("ED_PostDialPause") == 0)
							temp = temp.replaceAll(",", ",p");
						else {
							if (LogWriter.isValidLevel(4)) {
								LogWriter.write("No need to add pause");
							}
						}

						if (LogWriter.isValidLevel(4)) {
							LogWriter.write("Placing Cell call to :: " + temp);
						}

						intent.removeExtra(Intent.EXTRA_PHONE_NUMBER);
						intent.putExtra(Intent.EXTRA_PHONE_NUMBER, temp);
						phoneNumber = temp;
						return phoneNumber;
					}else if(callType == -1){
						CallLauncher.InitiateCall(context, phoneNumber);
					}
				}
			}
		}
		return null;
	}
	
	boolean handleGsmTransfering(GUIData reqInfo) {
		boolean isSucceeded= false;
		int line = reqInfo.lineNumber_;
		int code = reqInfo.key;

		if(LogWriter.isValidLevel(4)){
			LogWriter.write("handleGsmTransfering :: LineNumber " + line + " code " +code);
		}
		
		switch (reqInfo.event_) {
		case 902:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}
			isSucceeded = onHangupCall(reqInfo);


			break;
		case 911:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.SPEAKER_ON");
			}
			isSucceeded = onSpeakerON(reqInfo);

			break;

		case 912:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.SPEAKER_OFF");
			}
			isSucceeded = onSpeakerOFF(reqInfo);

			break;
		case 908:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.DND_PRESS");
			}

			isSucceeded = onDNDPress(line);
			break;

		}
		return isSucceeded;
		
	}

	boolean handleGsmHold(GUIData reqInfo) {
		boolean isSucceeded= false;

		int line = reqInfo.lineNumber_;
		int code = reqInfo.key;
		
		if(LogWriter.isValidLevel(4)){
			LogWriter.write("handleGsmHold :: LineNumber " + line + " code " +code);
		}

		switch (reqInfo.event_) {
		case 904:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.RESUME_PRESS");
			}
			isSucceeded = onResumeCall(reqInfo);

			break;

		case 902:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}
			isSucceeded = onHangupCall(reqInfo);

			break;

		case 909:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.NEWCALL_PRESS");
			}
			boolean ret = false;

			if (availableLines_ >= 1) {
				reqInfo.lineNumber_ = 1;
				ret = onMakeNewCall(reqInfo, false);
				if (ret) {
					currentLine_ = reqInfo.lineNumber_;
					guiLines_[reqInfo.lineNumber_].lineState = 805;
					updateCallDilaog(guiLines_[reqInfo.lineNumber_]);
				}
			}
			break;

		case 911:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.SPEAKER_ON");
			}
			isSucceeded = onSpeakerON(reqInfo);

			break;

		case 912:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.SPEAKER_OFF");
			}
			isSucceeded = onSpeakerOFF(reqInfo);

			break;

		case 913:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.VOICEMAIL_WIFI");
			}
			if(guiLines_[1].lineState== 800){
				reqInfo.lineNumber_ = 1;
				isSucceeded = onVoiceMailWifi(reqInfo);
			}
			break;
		case 914:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.VOICEMAIL_CELL");
			}
			if(guiLines_[1].lineState== 800){
				reqInfo.lineNumber_ = 1;
				isSucceeded = onVoiceMailCell(reqInfo);
			}
			break;
		case 908:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.DND_PRESS");
			}
			isSucceeded = onDNDPress(line);

			break;

		}


		return isSucceeded;
	}

	boolean handleGsmCallInProgress(GUIData reqInfo) {
		boolean isSucceeded= false;
		int line = reqInfo.lineNumber_;

		if(LogWriter.isValidLevel(4)){
			LogWriter.write("handleGsmCallInProgress :: LineNumber " + line);
		}

		switch (reqInfo.event_) {
		case 902:
			if(LogWriter.isValidLevel(4)){
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}
			isSucceeded = onHangupCall(reqInfo);


			break;

		}
		return isSucceeded;
	}

}
