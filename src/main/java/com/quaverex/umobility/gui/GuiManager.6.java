package com.quaverex.umobility.gui;

import android.app.Service;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.RequestData;
import com.quaverex.umobility.core.SipCall;
import com.quaverex.umobility.gui.incall.InCallScreen;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class GuiManager extends Service implements Runnable {

	/** InCallScreen instance for handling the screen UI.. */
	private static InCallScreen callDialogActivity = null;
	
	/** boolean to decide if speaker is ON or not.. */
	private boolean isSpeakerON;
	/** boolean to decide if BLUETOOTH is ON or not.. */
	private boolean isBluetoothON;
	
	/** Holds the current line.. */
	private static int currentLine_;
	/** Holds the number of available lines.. */
	private static int availableLines_;
	
	private static boolean isTransferProceeding = false;
	
	static GuiLineInfo[] guiLines_;

	private RequestData pendingRequest;
	private boolean isCallHolding = false;
	private boolean isCallUnHolding = false;
	
	/**
	 * Applies a UI event from the core to the state of the addressed line
	 * and refreshes the call screens.
	 */
	void handleDisplayLine(GUIData msg) {
		int lineState = 0;
		if (LogWriter.isValidLevel(4)) {
			LogWriter.write("handleDisplayLine" + " currLine :: "
					+ currentLine_ + ", requested Line :: "
					+ msg.lineNumber_);
		}
		if ((msg.lineNumber_ < 2)
				&& (guiLines_[msg.lineNumber_] != null))
			lineState = guiLines_[msg.lineNumber_].lineState;
		if (LogWriter.isValidLevel(4)) {
			LogWriter.write("lineState :: " + lineState + ", event :: "
					+ msg.event_);
		}
		
		// Drop events that do not apply to the current line state
		if ((lineState == 806) || (lineState == 800)) {
			switch (msg.event_) {
			case 701:
			case 703:
			case 710:
			case 711:
			case 712:
			case 713:
				msg.event_ = 0;
				break;
			default:
				break;
			}
		}
		
		switch (lineState) {

		case 800:

			switch (msg.event_) {

			case 702:
			case 705:
			case 706:
			case 707:
			case 708:
			case 709:
			case 730:
				msg.event_ = 0;				
				break;
			default:
				break;
			}
			break;

		case 801:

			switch (msg.event_) {

			case 700:
			case 701:			
			case 702:			
			case 703:
			case 706:			
			case 707:
			case 708:
			case 709:
			case 710:
			case 711:				
			case 712:				
			case 713:
			case 714:
			case 716:
				msg.event_ = 0;
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
		
		if (msg.event_ > 0) {
			if ((msg.lineNumber_ != 2) && !TextUtils.isEmpty(msg.number_)
					&& !(guiLines_[msg.lineNumber_].phoneNumber
							.equals(msg.number_))) {
				guiLines_[msg.lineNumber_].phoneNumber = msg.number_;
				guiLines_[msg.lineNumber_].name = getContactNameFromNumber(msg
						.number_, msg.name_, msg.lineNumber_);
				guiLines_[msg.lineNumber_].person_photo = getContactPhotoFromNumber(msg.number_);
			}
			switch (msg.event_) {

			case 700:
				
				if (LogWriter.isValidLevel(4))
					LogWriter.write("GUIEvent CALL_RINGING");
				
				updateTranferUIState();
				
				guiLines_[msg.lineNumber_].clearLine();
				currentLine_ = msg.lineNumber_;
				minusAvailableLines();
				guiLines_[msg.lineNumber_].networkType = msg.callType_;
				guiLines_[msg.lineNumber_].lineState = 801;

				if (!msg.number_
						.equals(guiLines_[msg.lineNumber_].phoneNumber)) {
					guiLines_[msg.lineNumber_].phoneNumber = msg.number_;
					guiLines_[msg.lineNumber_].name = getContactNameFromNumber(
							msg.number_, msg.name_, msg.lineNumber_);
					guiLines_[msg.lineNumber_].person_photo = getContactPhotoFromNumber(msg.number_);
				}
				
				displayIncomingCallScreen();
				break;

			case 701:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.CALL_ALERTING");

				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].networkType = msg.callType_;
				guiLines_[msg.lineNumber_].lineState = 805;
				break;

			case 702:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.CALL_PROCEEDING");

				minusAvailableLines();
				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].status = "Calling";
				guiLines_[msg.lineNumber_].networkType = msg.callType_;
				guiLines_[msg.lineNumber_].lineState = 805;
				guiLines_[msg.lineNumber_].name = getContactNameFromNumber(
						msg.number_, msg.name_, msg.lineNumber_);
				guiLines_[msg.lineNumber_].person_photo = getContactPhotoFromNumber(msg.number_);
				displayActiveCallScreen(true, false, msg.lineNumber_);
				break;

			case 703:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("CALL_ANSWER_FAILED");

				plusAvailableLines();
				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].status = "Call Failed";
				guiLines_[msg.lineNumber_].callDisconnectedReasonCode = msg.callDisconnectReasonCode_;
				guiLines_[msg.lineNumber_].lineState = 806;
				showDisconnected(msg.lineNumber_);
				displayActiveCallScreen(false, false, msg.lineNumber_);
				break;

			case 705:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("GUIEvent CALL_CONNECTED");

				isCallUnHolding = false;
				if ((1 == msg.lineNumber_)
						&& (100 == msg.callType_)) {
					if (802 == getLineState(0)) {
						if (LogWriter.isValidLevel(4))
							LogWriter.write("Hold active call");
						RequestData request = new RequestData();
						request.lineNumber_ = 0;
						request.event_ = 610;
						request.name_ = guiLines_[request.lineNumber_].name;
						request.number_ = guiLines_[request.lineNumber_].phoneNumber;
						sendCommandToCore(request);
					}
				}
				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].status = "Connected";
				guiLines_[msg.lineNumber_].networkType = msg.callType_;
				guiLines_[msg.lineNumber_].isEntCall = msg.isEnterpriseCall_;

				if ((null != msg.name_) && (msg.name_.length() > 0)
						&& (guiLines_[msg.lineNumber_].name.length() <= 0))
					guiLines_[msg.lineNumber_].name = msg.name_;
				if (LogWriter.isValidLevel(4))
					LogWriter.write("lineNumber :: " + msg.lineNumber_
							+ ", isEnterprisecall :: " + msg.isEnterpriseCall_);

				guiLines_[msg.lineNumber_].lineState = 802;
				if (0 == guiLines_[currentLine_].callDuration) {
					guiLines_[currentLine_].callDuration = System.currentTimeMillis();
				}
				displayActiveCallScreen(true, true, msg.lineNumber_);
				if (LogWriter.isValidLevel(4))
					LogWriter.write("isTransferProceeding :: "
							+ isTransferProceeding + ", Line :: "
							+ msg.lineNumber_);

				if ((isTransferProceeding) && (1 == msg.lineNumber_)
						&& (804 == getLineState(0))) {
					if (InCallScreen.isAnnounce) {
						Intent transcall = new Intent(uMobilityContextProvider
								.getContext(), TransferPreference.class);
						transcall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(transcall);
					} else if(!InCallScreen.isAnnounce 
							&& (Config.getIntValue("DirectXferSupport") == 2)) {
						SendAnnounceTransfer();
					}
				}
				TestToolHandler.checkForAutoHangupCall();
				updateMuteState();
				if ((SipCall.isBluetoohHeadsetAvailable())
						&& !isBluetoothON()) {
					if (LogWriter.isValidLevel(4))
						LogWriter.write("CALL_CONNECTED TURN ON BLUETOOTH");
					onBluetoothON(msg);
				}
				break;
				
			case 706:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.CALL_HOLD");
				isCallHolding = false;
				updateTranferUIState();
				guiLines_[msg.lineNumber_].status = "On Hold";
				guiLines_[msg.lineNumber_].lineState = 804;

				// The held line frees the way for the request queued while holding
				if (null != pendingRequest) {
					if (602 == pendingRequest.event_) {
						sendCommandToCore(pendingRequest);
						guiLines_[pendingRequest.lineNumber_].lineState = 809;
					} else if (600 == pendingRequest.event_) {

						LogWriter.write("availableLines_ " + availableLines_);
						if (availableLines_ >= 1) {
							if (onNewCall(pendingRequest))
								displayActiveCallScreen(true, true,
										pendingRequest.lineNumber_,
										msg.lineNumber_);
						} 
					} else if (601 == pendingRequest.event_) {
						guiLines_[pendingRequest.lineNumber_].clearLine();
						guiLines_[pendingRequest.lineNumber_].phoneNumber = pendingRequest.number_;
						guiLines_[pendingRequest.lineNumber_].networkType = pendingRequest.callType_;
						sendCommandToCore(pendingRequest);
						guiLines_[pendingRequest.lineNumber_].lineState = 810;
					}
					else if (633 == pendingRequest.event_) {
						if (LogWriter.isValidLevel(4))
							LogWriter.write("Pending request is announce Transfer");
						guiLines_[currentLine_].lineState = 813;
						sendCommandToCore(pendingRequest);
					} else {
						sendCommandToCore(pendingRequest);
					}
					pendingRequest = null;

					
				} else {
					displayActiveCallScreen(true, true, msg.lineNumber_);
				}
				updateMuteState();
				break;

			case 707:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("CALL_HOLD_FAILED");
				isCallHolding = false;
				isTransferProceeding = false;
				
				currentLine_ = msg.lineNumber_;
				
				guiLines_[msg.lineNumber_].status = "Connected";
				guiLines_[msg.lineNumber_].lineState = 802;
				if (guiLines_[currentLine_].lineState != 808)
					guiLines_[currentLine_].lineState = 802;
				
				if (null != pendingRequest) {
					if (633 == pendingRequest.event_) {
						if (LogWriter.isValidLevel(4))
							LogWriter.write("Pending request is announce Transfer");
						guiLines_[currentLine_].lineState = 813;
						sendCommandToCore(pendingRequest);		
						}else {
							if (LogWriter.isValidLevel(4))
								LogWriter.write("Clear pending request as receive hold failed");
						pendingRequest.destroy();
					}
					pendingRequest = null;
				}
				
				break;

			case 708:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.CALL_UNHOLD");

				isCallUnHolding = false;
				if (guiLines_[currentLine_].lineState != 808)
					currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].status = "Connected";
				guiLines_[msg.lineNumber_].lineState = 802;
				displayActiveCallScreen(true, true, msg.lineNumber_);
				updateMuteState();
				break;

			case 709:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.CALL_UNHOLD_FAILED");
				isCallUnHolding = false;
				isTransferProceeding = false;
				guiLines_[msg.lineNumber_].status = "On Hold";
				guiLines_[msg.lineNumber_].lineState = 804;
				break;

			case 710:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("CALL_FAILED");
				
				plusAvailableLines();
			
				isTransferProceeding = false;
				if (msg.callFailureReason_.length() != 0
						&& msg.callDisconnectReasonCode_ >= 300)
					guiLines_[msg.lineNumber_].status = msg.callFailureReason_;
				else
					guiLines_[msg.lineNumber_].status = "Call Failed";

				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].callDisconnectedReasonCode = msg.callDisconnectReasonCode_;
				guiLines_[msg.lineNumber_].lineState = 806;
				showDisconnected(msg.lineNumber_);
				displayActiveCallScreen(false, false, msg.lineNumber_);
				if(msg.callDisconnectReasonCode_ == 567) {
					GUIData reqInfo = new GUIData();
					reqInfo.callDisconnectReasonCode_ = 567;
					reqInfo.callType_ = 101;
					reqInfo.number_ = guiLines_[msg.lineNumber_].phoneNumber;
					reqInfo.event_ = 602;
					reqInfo.lineNumber_ = 0;
					onMakeNewCall(reqInfo, false);
				}
				
				TestToolHandler.checkForAutoMakeCall();
				break;

			case 711:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("CALL_CANCELED");

				plusAvailableLines();

				if (msg.callFailureReason_.length() != 0
						&& msg.callDisconnectReasonCode_ >= 300)
					guiLines_[msg.lineNumber_].status = msg.callFailureReason_;
				else
					guiLines_[msg.lineNumber_].status = "Call Cancelled";

				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].callDisconnectedReasonCode = msg.callDisconnectReasonCode_;
				guiLines_[msg.lineNumber_].lineState = 806;
				showDisconnected(msg.lineNumber_);
				displayActiveCallScreen(false, false, msg.lineNumber_);
				TestToolHandler.checkForAutoMakeCall();
				break;

			case 712:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("CALL_REJECTED");
					
				plusAvailableLines();

				if (msg.callFailureReason_.length() != 0
						&& msg.callDisconnectReasonCode_ >= 300) {
					guiLines_[msg.lineNumber_].status = msg.callFailureReason_;
				} else
					guiLines_[msg.lineNumber_].status = "Call Rejected";

				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].callDisconnectedReasonCode = msg.callDisconnectReasonCode_;
				guiLines_[msg.lineNumber_].lineState = 806;
				showDisconnected(msg.lineNumber_);
				displayActiveCallScreen(false, false, msg.lineNumber_);
				
				if( isTransferProceeding 
						&& !InCallScreen.isAnnounce 
							&& (Config.getIntValue("DirectXferSupport") == 2) 
								&& (msg.lineNumber_ == 1) 
									&& (guiLines_[0].lineState == 804) ){
					if (LogWriter.isValidLevel(4))
						LogWriter.write("Direct Transfer case 2 hit unhold that call");
					RequestData sndmsg = new RequestData();
					sndmsg.lineNumber_ = 0;
					sndmsg.event_ = 611;
					sndmsg.name_ = guiLines_[0].name;
					sndmsg.number_ = guiLines_[0].phoneNumber;
					sendCommandToCore(sndmsg);
					showErrorCallDialog(InCallScreen.SuppService.TRANSFER,msg.callDisconnectReasonCode_);
				}
				
				if(msg.callDisconnectReasonCode_ == 567) {
					GUIData reqInfo = new GUIData();
					reqInfo.callDisconnectReasonCode_ = 567;
					reqInfo.callType_ = 101;
					reqInfo.number_ = guiLines_[msg.lineNumber_].phoneNumber;
					reqInfo.event_ = 602;
					reqInfo.lineNumber_ = 0;
					onMakeNewCall(reqInfo, false);
				}
 				
 				isTransferProceeding = false;
 				TestToolHandler.checkForAutoMakeCall();
				break;

			case 713:

				
				if (LogWriter.isValidLevel(4))
					LogWriter.write("GUIEvent CALL_DISCONNECTED");
				isCallHolding = false;
				isCallUnHolding = false;
				updateTranferUIState();
				plusAvailableLines();

				if (msg.lineNumber_ < currentLine_) {
					if (availableLines_ == 2)
						shiftLine();
					else
						guiLines_[msg.lineNumber_].lineState = 800;
				} else {
					if (msg.callFailureReason_.length() != 0
							&& msg.callDisconnectReasonCode_ >= 300) {
						guiLines_[msg.lineNumber_].status = msg.callFailureReason_;
					} else
						guiLines_[msg.lineNumber_].status = "Call Disconnected";
					currentLine_ = msg.lineNumber_;
					guiLines_[msg.lineNumber_].callDisconnectedReasonCode = msg.callDisconnectReasonCode_;
					guiLines_[msg.lineNumber_].lineState = 806;
					showDisconnected(msg.lineNumber_);
				}

				if (availableLines_ < 2)
					displayActiveCallScreen(true, true, currentLine_);
				displayActiveCallScreen(false, false, msg.lineNumber_);
				if(msg.callDisconnectReasonCode_ == 567) {
					GUIData reqInfo = new GUIData();
					reqInfo.callDisconnectReasonCode_ = 567;
					reqInfo.callType_ = 101;
					reqInfo.number_ = guiLines_[msg.lineNumber_].phoneNumber;
					reqInfo.event_ = 602;
					reqInfo.lineNumber_ = 0;
					onMakeNewCall(reqInfo, false);
				}
				isTransferProceeding = false;
				if (null != pendingRequest) {
					if (600 == pendingRequest.event_) {
						if (LogWriter.isValidLevel(4)) {
							LogWriter.write("Make a call on first line if all lines are free "
											+ ": availableLines_ "
											+ availableLines_);
						}
						if (availableLines_ == 2) {
							pendingRequest.lineNumber_ = 0;
							if (onNewCall(pendingRequest))
								displayActiveCallScreen(true, true,
										pendingRequest.lineNumber_,
										msg.lineNumber_);
						}
					} else if (601 == pendingRequest.event_) {
						pendingRequest.lineNumber_ = 0;
						guiLines_[pendingRequest.lineNumber_].clearLine();
						guiLines_[pendingRequest.lineNumber_].phoneNumber = pendingRequest.number_;
						guiLines_[pendingRequest.lineNumber_].networkType = pendingRequest.callType_;
						sendCommandToCore(pendingRequest);
						guiLines_[pendingRequest.lineNumber_].lineState = 810;
					} else if (611 == pendingRequest.event_) {
						sendCommandToCore(pendingRequest);
					}
					else {
						pendingRequest.destroy();
					}
					pendingRequest = null;
				}
				updateMuteState();				
				TestToolHandler.checkForAutoMakeCall();
				break;

			case 714:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("CALL_DND_DISCONNECTED");
				break;

			case 715:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("CALL_MISSED");

				plusAvailableLines();
				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].status = "";
				guiLines_[msg.lineNumber_].phoneNumber = "";
				guiLines_[msg.lineNumber_].name = "";
				guiLines_[msg.lineNumber_].callDisconnectedReasonCode = msg.callDisconnectReasonCode_;
				guiLines_[msg.lineNumber_].lineState = 806;
				showDisconnected(msg.lineNumber_);
				displayActiveCallScreen(false, false, msg.lineNumber_);
				break;

			case 716:

				if (LogWriter.isValidLevel(4)) {
					LogWriter.write("uMobility.GUIEvent.CALL_WAITING");
				}
				updateTranferUIState();
				guiLines_[msg.lineNumber_].clearLine();
				currentLine_ = msg.lineNumber_;
				minusAvailableLines();
				guiLines_[msg.lineNumber_].networkType = msg.callType_;
				guiLines_[msg.lineNumber_].lineState = 808;

				if (!msg.number_
						.equals(guiLines_[msg.lineNumber_].phoneNumber)) {
					guiLines_[msg.lineNumber_].phoneNumber = msg.number_;
					guiLines_[msg.lineNumber_].name = getContactNameFromNumber(
							msg.number_, msg.name_, msg.lineNumber_);
					guiLines_[msg.lineNumber_].person_photo = getContactPhotoFromNumber(msg.number_);
				}

				if( null != callDialogActivity )
					callDialogActivity.removeTransDialog();
				
				displayIncomingCallScreen();
				break;

			case 717:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.DND_ON");

				break;

			case 718:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.DND_OFF");

				Config.setDNDSettings(false);
				
				break;

			case 723:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.SIP_VOICEMAIL_ON");

				uMobilityNotification.setMWINotification(true);
				break;

			case 724:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.SIP_VOICEMAIL_OFF");

				uMobilityNotification.setMWINotification(false);
				break;

			case 725:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.LINE_SHIFT");
				shiftLine();
				if (guiLines_[currentLine_].lineState == 801)
					displayIncomingCallScreen();
				int line = 0;
				if (msg.lineNumber_ == 0) {
					line = 1;
				}
				String temp = guiLines_[line].name;
				if ((null == temp) || (temp.length() == 0))
					temp = guiLines_[line].phoneNumber;

				displayActiveCallScreen(true, true, msg.lineNumber_);
				updateMuteState();
				break;

			case 726:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.SPEAKER_ON");

				isSpeakerON = true;
				break;

			case 727:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.SPEAKER_OFF");

				isSpeakerON = false;
				break;

			case 728:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.MUTE_ON");

				guiLines_[msg.lineNumber_].isMuted = true;
				break;

			case 729:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.MUTE_OFF");

				guiLines_[msg.lineNumber_].isMuted = false;
				break;

			case 730:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.UPDATE_CONTACT_INFO");

				currentLine_ = msg.lineNumber_;
				if (!(msg.number_
						.equals(guiLines_[msg.lineNumber_].phoneNumber))
						|| !(msg.name_.equals(""))
						&& !(msg.name_.equals(guiLines_[msg.lineNumber_].name))) {
					guiLines_[msg.lineNumber_].phoneNumber = msg.number_;
					guiLines_[msg.lineNumber_].person_photo = getContactPhotoFromNumber(msg.number_);
					guiLines_[msg.lineNumber_].name = getContactNameFromNumber(
							msg.number_, msg.name_, msg.lineNumber_);
				}
				displayActiveCallScreen(true, false, msg.lineNumber_);
				break;

			case 732:

				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.CALL_TRANSFER_FAILED");

				isTransferProceeding = false;
				guiLines_[msg.lineNumber_].status = "Transfer faild : "
						+ msg.callDisconnectReasonCode_;

				if (InCallScreen.isAnnounce
						&& Config.getIntValue("AnnounceXferSupport") == 1) {
					guiLines_[msg.lineNumber_].lineState = 802;
				} else {
					guiLines_[msg.lineNumber_].lineState = 804;
				}

				if( (Config.getIntValue("DirectXferSupport") == 2) && !InCallScreen.isAnnounce ){
					if (LogWriter.isValidLevel(4)){
						LogWriter.write("Transfer failed received for Direct transfer case 2");
					}
					
					if( (msg.lineNumber_ == 0) && (804 == getLineState(0)) 
							&& (802 == getLineState(1))) {
						if (LogWriter.isValidLevel(4))
							LogWriter.write("Disconnect second call and Unhold first call");
						RequestData sndmsg = new RequestData();
						sndmsg.lineNumber_ = 1;
						sndmsg.event_ = 616;
						sndmsg.callType_ = guiLines_[1].networkType;
						sendCommandToCore(sndmsg);
						pendingRequest = new RequestData();
						pendingRequest.lineNumber_ = 0;
						pendingRequest.event_ = 611;
						pendingRequest.name_ = guiLines_[0].name;
						pendingRequest.number_ = guiLines_[0].phoneNumber;
					}
				} 

				displayActiveCallScreen(true, false, msg.lineNumber_);
				showErrorCallDialog(InCallScreen.SuppService.TRANSFER, msg.callDisconnectReasonCode_);
				break;

			case 733:

				updateCallDialog(6);

				break;

			case 734:
				if (LogWriter.isValidLevel(4)) {
					LogWriter.write("uMobility.GUIEvent.BLUETOOTH_UPDATE");
				}
				isBluetoothON = isBluetoothON();
				displayActiveCallScreen(true, true, msg.lineNumber_);
				break;

			case 739:
				if (LogWriter.isValidLevel(4)) {
					LogWriter.write("WIFI_UNAVAILABLE");
				}
				Message message = Message.obtain();
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
				
			case 740:
				if (LogWriter.isValidLevel(4)) {
					LogWriter.write("OTHER_NETWORK_ERROR");
				}
				Message msg_d3 = Message.obtain();
				msg_d3.what = msg.event_;
				handler.sendMessage(msg_d3);
				break;

			case 741: 
			{
				if (LogWriter.isValidLevel(4)) {
					LogWriter.write("INVALID_MAC_ERROR");
				}
				Message msg_mac = Message.obtain();
				msg_mac.what = msg.event_;
				msg_mac.obj = msg.callFailureReason_;
				handler.sendMessage(msg_mac);
				break;
			}

			case 742:// for UI over Cell
				if (LogWriter.isValidLevel(4))
					LogWriter.write("uMobility.GUIEvent.UPDATE_CALL_STATUS");

				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].isCallOverCellData_ = msg.isCallOverCellData_;

				if (LogWriter.isValidLevel(4))
					LogWriter.write("isCallOverCellData_ :: " + msg.isCallOverCellData_);
				
				if (!(msg.number_
						.equals(guiLines_[msg.lineNumber_].phoneNumber))
						|| !(msg.name_.equals(""))
						&& !(msg.name_.equals(guiLines_[msg.lineNumber_].name))) {
					guiLines_[msg.lineNumber_].phoneNumber = msg.number_;
					guiLines_[msg.lineNumber_].person_photo = getContactPhotoFromNumber(msg.number_);
					guiLines_[msg.lineNumber_].name = getContactNameFromNumber(
							msg.number_, msg.name_, msg.lineNumber_);
				}
				displayActiveCallScreen(true, false, msg.lineNumber_);
				break;

			default:
				break;
			}
		}

		if (msg.lineNumber_ != 2) {
			String name = guiLines_[msg.lineNumber_].name;
			if (null == name || name.length() == 0)
				name = guiLines_[msg.lineNumber_].phoneNumber;
		}		
	}	
}
