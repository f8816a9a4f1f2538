package com.quaverex.umobility.gui;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.NetworkManager;
import com.quaverex.umobility.core.RequestData;
import com.quaverex.umobility.util.Compatibility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;
import com.quaverex.umobility.util.uMobilityCallLogs;

public class GuiManager extends Service implements Runnable {

    public static int guiNetworkState_;                  // Flag to denote if SIP or CELL N/W state
    static GuiLineInfo[] guiLines_;        // Structure holding all GUI lines
    // state variables
    private static int currentLine_;            // Currently selected line

    private static boolean isTransferProceeding = false;

    // for handling SIP or Verizon network connection/disconnection
    private static int sipNetworkType = 154;

    public static int getCallType() {
        switch(Config.getIntValue("PreferredNetwork")) {
        case 0:
            return(guiNetworkState_ == 853 ? -1
                : guiNetworkState_ == 851 ? 101
                : guiNetworkState_ == 852 ? 100 : 0);
        case 1:
            return (guiNetworkState_ == 851 || guiNetworkState_ == 853 ? 101
                : guiNetworkState_ == 852 ? 100 : 0);
        case 2:
            return (guiNetworkState_ == 852 || guiNetworkState_ == 853 ? 100
                : guiNetworkState_ == 851 ? 101 : 0);
        default:
            return 0;
        }
    }

    /**
     * Placeholder handler; only reports that a result arrived.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                Toast.makeText(getApplicationContext(), "Got Activity resut", Toast.LENGTH_LONG).show();
                if (LogWriter.isValidLevel(Log.INFO))               LogWriter.write("Got Activity resut");
    }
    /*
     * Checks if the specified call request can be placed. 
     * Conditions to verify: 
     * 1 - if cell NW is not connected, call\vmail not to be placed 
     * 2 - if Sip NW is not connected, call\vmail not to be placed
     */
    boolean isValidRequest(int nwType) {
        boolean isValid = true;
        if (LogWriter.isValidLevel(Log.INFO))     LogWriter.write("Call Type : "+ nwType + ", NetworkState : "+ guiNetworkState_);
        // conditions 1 and 2
        if (nwType ==  101) {
            if (guiNetworkState_ == 852 || guiNetworkState_ == 850) {
                isValid = false;
            }
        } else if (nwType == 100) {
            if (guiNetworkState_ == 851
                || guiNetworkState_ == 850) {
                isValid = false;
            }
        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Processing when a new call is initiated by the user. 
     * Instructs NetworkManager to create a new call structure for this request 
     * or reject this call.
     * @param reqData - specifies the request data
     */
    private boolean onNewCall(RequestData reqData) {
        boolean isSucceeded = false;
        guiLines_[reqData.lineNumber_].clearLine();
        if (!isValidRequest(reqData.callType_)) {
            if (LogWriter.isValidLevel(Log.INFO))            LogWriter.write("Not a valid Request for line :: "+ reqData.lineNumber_);
            reqData.destroy();
            TestToolHandler.checkForAutoMakeCall();
        } else {
            if (LogWriter.isValidLevel(Log.INFO))         LogWriter.write("onNewCall callType :: "+ reqData.callType_ + ", lineNumber :: "+ reqData.lineNumber_);
            String dialNumber = "";
            if (reqData.callType_ == 101) {
                // Process digitMap
                dialNumber = DigitMapHandler.processDialString(reqData.number_);
                if (sipNetworkType == 152
                    || sipNetworkType == 151
                    || Config.getBooleanValue("Is_SMM")) {
                    if (sipNetworkType == 152
                        && Config.getBooleanValue("Is_SMM") == false
                        && (1 == Config.getIntValue("CellDataOptions") || 3 == Config.getIntValue("CellDataOptions"))) {
                            if (LogWriter.isValidLevel(Log.INFO))                         LogWriter.write("Call Over Cell Data");
                    } else {
                        // ED features should be triggered only here
                        String phoneNumber;
                        if (dialNumber.charAt(0) == '+') {
                            String plusSignAlias = Config.getValue("PlusAlias");
                            if (plusSignAlias.length() == 0) plusSignAlias = "00";
                            phoneNumber = plusSignAlias + dialNumber.substring(1);
                        } else {
                            phoneNumber = dialNumber;
                        }
                        String pin = Config.getValue("ED_PIN");
                        if(pin.length() > 0) pin += ",";
                        uMobilityCallLogs.AddCallLeg(2, reqData.number_,
                        System.currentTimeMillis(), 0L, 11);
                        String initPause = "";
                        int edPause = Config.getIntValue("EDInitialPause");
                        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("ED pause :: " + edPause);
                        if (edPause == 0) edPause = 1;
                        for (int i = 1; i <= edPause; ++i)
                            initPause += ",";
                        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("InitPause :: " + initPause);
                            phoneNumber = "***" + Config.getValue("SMC_DID") + initPause + pin + phoneNumber + "%23";
                            // The dial string carries the PIN, so only the dialed number is logged
                            if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("Placing ED call :: " + reqData.number_);
                            NetworkManager.changeCurrCellNumberonED(phoneNumber);
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            if (Compatibility.getAPILevel() >= 21) {
                            }
                            intent.addFlags(872939520);
                            startActivity(intent);
                            return false;
                    }
                }
            } else if (reqData.callType_ == 100) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:***"+ reqData.number_));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                if (Compatibility.getAPILevel() >= 21) {
                }
                intent.addFlags(872939520);
                startActivity(intent);
                return false;
            }
            reqData.dialNumber_ = dialNumber;
            reqData.event_ = 600;
            guiLines_[reqData.lineNumber_].lineState = 810;
            guiLines_[reqData.lineNumber_].name = getContactNameFromNumber(reqData.number_, reqData.name_, reqData.lineNumber_);
            guiLines_[reqData.lineNumber_].person_photo = getContactPhotoFromNumber(reqData.number_);
            guiLines_[reqData.lineNumber_].phoneNumber = reqData.number_;
            guiLines_[reqData.lineNumber_].networkType = reqData.callType_;
            isSucceeded = sendCommandToCore(reqData);
            if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("onNewCall isSucceded :: " + isSucceeded);
            isSucceeded = true;
        }
        return isSucceeded;
    }
    public void onCancel() {
        minusCurrentLine();
        displayActiveCallScreen(true, true, currentLine_);
    }

    /**
     * Processing when the Do Not Disturb button is pressed.
     * Communicates the specified call request to the NetworkManager 
     */ 
    private boolean onDNDPress(int line) {
        RequestData cmdMsg = new RequestData();
        cmdMsg.event_ = 613;
        cmdMsg.lineNumber_ = line;
        return sendCommandToCore(cmdMsg);
    }

    /**
     * Processing when before cell VoiceMail is to be placed.
     * Communicates the call information(to make the voicemail) to NetworkManager. 
     * @param reqInfo - specifies the request data for placing the voicemail
     */ 
    private boolean onVoiceMailCell(GUIData reqInfo) {
        boolean isSucceeded = false;
        // Verify the condition for Activating CellVoiceMail
        if ( (guiNetworkState_ == 852 || guiNetworkState_ == 853) 
            && reqInfo.number_.length() != 0 && guiLines_[reqInfo.lineNumber_] != null) {
            currentLine_ = reqInfo.lineNumber_;
            guiLines_[reqInfo.lineNumber_].clearLine();
            guiLines_[reqInfo.lineNumber_].phoneNumber = reqInfo.number_;
            guiLines_[reqInfo.lineNumber_].networkType = 100;
            RequestData cmdMsg = new RequestData();
            cmdMsg.event_ = 601;
            cmdMsg.number_ = reqInfo.number_;
            // In Case of VoiceMail number_ and dialNumber are same.
            cmdMsg.dialNumber_ = reqInfo.number_;
            cmdMsg.callType_ = 100;
            cmdMsg.lineNumber_ = reqInfo.lineNumber_;
            guiLines_[reqInfo.lineNumber_].lineState = 810;
            isSucceeded = sendCommandToCore(cmdMsg);
        }
        return isSucceeded;
    }

    /**
     * Processing when before SIP VoiceMail is to be placed.
     * Communicates the call information(to make the voicemail) to NetworkManager. 
     * @param reqInfo - specifies the request data for placing the voicemail
     */ 
    private boolean onVoiceMailWifi(GUIData reqInfo) {
        boolean isSucceeded = false;
        // Verify the condition for Wifi VoiceMail
        if (guiNetworkState_ == 851 || guiNetworkState_ == 853) {
            // Network type 150 sends the voicemail call to the core, others place it as an ED call
            if (sipNetworkType == 150) {
                if (reqInfo.number_.length() != 0 && guiLines_[reqInfo.lineNumber_] != null) {
                    currentLine_ = reqInfo.lineNumber_;
                    guiLines_[reqInfo.lineNumber_].clearLine();
                    guiLines_[reqInfo.lineNumber_].phoneNumber = reqInfo.number_;
                    guiLines_[reqInfo.lineNumber_].networkType = 101;
                    RequestData cmdMsg = new RequestData();
                    cmdMsg.event_ = 601;
                    cmdMsg.number_ = reqInfo.number_;
                    // In Case of VoiceMail number_ and dialNumber are same.
                    cmdMsg.dialNumber_ = reqInfo.number_;
                    cmdMsg.callType_ = 101;
                    cmdMsg.lineNumber_ = reqInfo.lineNumber_;
                    guiLines_[reqInfo.lineNumber_].lineState = 810;
                    isSucceeded = sendCommandToCore(cmdMsg);
                } 
            } else {
                onMakeVoiceMail(reqInfo.number_);
            }
        }
        return isSucceeded;
    }

    /**
     * Places the voicemail call as an ED call through the phone dialer.
     * @param VoiceMailNumber - specifies the VoiceMail number 
     */  
    private void onMakeVoiceMail(String VoiceMailNumber) {
        if (sipNetworkType == 152
            || sipNetworkType == 151
            || Config.getBooleanValue("Is_SMM")) {
            String phoneNumber = VoiceMailNumber;
            String PIN = Config.getValue("ED_PIN");
            if (!PIN.equals("")) PIN += ",";
            uMobilityCallLogs.AddCallLeg(2, phoneNumber,
            System.currentTimeMillis(), 0L, 11);
            String initPause = "";
            int edPause = Config.getIntValue("EDInitialPause");
            if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("ED pause is: " + edPause);
            if (edPause == 0) edPause = 1;
            for (int i = 1; i <= edPause; ++i) {
                initPause += ",";
                if (LogWriter.isValidLevel(Log.INFO))
                    LogWriter.write("InitPause :: " + initPause);
            }
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("final InitPause :: " + initPause);
            phoneNumber = "***" + Config.getValue("SMC_DID") + initPause + PIN + phoneNumber + "%23," + Config.getValue("VoiceMailPassword");
            // The dial string carries the PIN and voicemail password, so only the voicemail number is logged
            if (LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("Placing EDCall :: " + VoiceMailNumber);
            NetworkManager.changeCurrCellNumberonED(phoneNumber);
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            if (Compatibility.getAPILevel() >= 21) {
            }
            intent.addFlags(872939520);
            startActivity(intent);
        }
    }

    /**
     * Processing when incoming call is accepted.
     * Communicates the call request to NetworkManager which accepts the call on the specified line.
     * @param reqInfo - specifies the request data for accepting the incoming call
     */ 
    private boolean onAnswerCall(GUIData reqInfo) {
        // Verify the request against the network state; the call is answered either way
        if (!isValidRequest(guiLines_[reqInfo.lineNumber_] .networkType)) {
            if (LogWriter.isValidLevel(Log.ERROR))
                LogWriter.write("******** Not a valid Request :: " + reqInfo.event_);
            }
            RequestData msg = new RequestData();
            msg.lineNumber_ = reqInfo.lineNumber_;
            msg.event_ = 602;
            guiLines_[reqInfo.lineNumber_].lineState = 809;
            return sendCommandToCore(msg);
    }

    /**
     * Processing when active call is hung up by the user
     * @param reqInfo - specifies the request data for stopping the specified call
     */ 
    private boolean onHangupCall(GUIData reqInfo) {
        RequestData msg = new RequestData();
        msg.lineNumber_ = reqInfo.lineNumber_;
        msg.event_ = 616;
        msg.callType_ = guiLines_[reqInfo.lineNumber_] .networkType;
        isTransferProceeding = false;
        return sendCommandToCore(msg);
    }

    private boolean onHangupPress(int line) {
        guiLines_[line].clearLine();
        if (line == 0) {
            guiLines_[currentLine_].lineState = 800;
        } else {
            currentLine_ = 0;
        }
        return true;
    }

    /**
     * Processing when incoming call is rejected by the user
     * @param reqInfo - specifies the request data for rejecting the call
     */ 
    private boolean onRejectCall(GUIData reqInfo) {
        RequestData msg = new RequestData();
        msg.lineNumber_ = reqInfo.lineNumber_;
        msg.event_ = 614;
        msg.callType_ = guiLines_[reqInfo.lineNumber_] .networkType;
        isTransferProceeding = false;
        return sendCommandToCore(msg);
    }

    /**
     * Processing when speaker is to be enabled for an active call
     * @param reqInfo - specifies the request data for enabling speaker
     */ 
    private boolean onSpeakerON(GUIData reqInfo) {
        RequestData msg = new RequestData();
        msg.lineNumber_ = reqInfo.lineNumber_;
        msg.event_ = 608;
        msg.callType_ = guiLines_[reqInfo.lineNumber_] .networkType;
        return sendCommandToCore(msg);
    }

    /**
     * Processing when speaker is to be disabled for an active call
     * @param reqInfo - specifies the request data for disabling speaker
     */ 
    private boolean onSpeakerOFF(GUIData reqInfo) {
        RequestData msg = new RequestData();
        msg.lineNumber_ = reqInfo.lineNumber_;
        msg.event_ = 609;
        msg.callType_ = guiLines_[reqInfo.lineNumber_] .networkType;
        return sendCommandToCore(msg);
    }

    private boolean onBluetoothON(GUIData reqInfo) {
        RequestData msg = new RequestData();
        msg.lineNumber_ = reqInfo.lineNumber_;
        msg.event_ = 622;
        msg.callType_ = guiLines_[reqInfo.lineNumber_] .networkType;
        return sendCommandToCore(msg);
    }

    private boolean onBluetoothOFF(GUIData reqInfo) {
        RequestData msg = new RequestData();
        msg.lineNumber_ = reqInfo.lineNumber_;
        msg.event_ = 623;
        msg.callType_ = guiLines_[reqInfo.lineNumber_] .networkType;
        return sendCommandToCore(msg);
    }
    /**
     * Processing when a key is to be sent to the other side on the specified line
     * @param reqInfo - specifies the request data containing the key number
     */
    private boolean onSendDTMF(GUIData reqInfo) {
        boolean isSucceeded = false;
        // Verify the condition to allow SendDTMF over the requested line
        if (!isValidRequest(guiLines_[reqInfo.lineNumber_] .networkType)) {
            if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("Not a valid Request : " + reqInfo.event_            );
        } else {
            RequestData msg = new RequestData();
            msg.lineNumber_ = reqInfo.lineNumber_;
            msg.DTMF_ = String.valueOf(reqInfo.key);
            msg.event_ = 604;
            msg.callType_ = guiLines_[reqInfo.lineNumber_] .networkType;
            isSucceeded = sendCommandToCore(msg);
        }
        return isSucceeded;
    }
    
    /**
     * Processing when the call on the specified line is to be put on Hold
     * @param reqInfo - specifies the request data containing the line number
     */
    private boolean onHoldCall(GUIData reqInfo) {
        boolean isSucceeded = false;
        // Verify the condition to allow HoldCall over the requested line
        if (!isValidRequest(guiLines_[reqInfo.lineNumber_] .networkType)) {
            if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("Not a valid Request : " + reqInfo.event_);
        } else {
            RequestData msg = new RequestData();
            msg.lineNumber_ = reqInfo.lineNumber_;
            msg.event_ = 610;
            msg.name_ = guiLines_[reqInfo.lineNumber_] .name;
            msg.number_ = guiLines_[reqInfo.lineNumber_] .phoneNumber;
            isSucceeded = sendCommandToCore(msg);
        }

        return isSucceeded;
    }

    /**
     * Processing when the held call on the specified line is to be resumed
     * @param reqInfo - specifies the request data containing the line number
     */
    private boolean onResumeCall(GUIData reqInfo) {
        boolean isSucceeded = false;
        // Verify the condition to allow ResumeCall over the requested line
        if (!isValidRequest(guiLines_[reqInfo.lineNumber_] .networkType)) {
            if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("Not a valid Request : " + reqInfo.event_);
        } else {
            RequestData msg = new RequestData();
            msg.lineNumber_ = reqInfo.lineNumber_;
            msg.event_ = 611;
            msg.name_ = guiLines_[reqInfo.lineNumber_] .name;
            msg.number_ = guiLines_[reqInfo.lineNumber_] .phoneNumber;
            isSucceeded = sendCommandToCore(msg);
        }
        return isSucceeded;
    }

    /**
     * Processing when currently active call is to be put on hold and previous call is to be resumed
     * @param reqInfo - specifies the request data containing the line number
     */
    private boolean onSwapCall(GUIData reqInfo) {
        boolean isSucceeded = false;
        // Verify the condition to allow SwapCall over the requested line
        if (!isValidRequest(guiLines_[reqInfo.lineNumber_] .networkType)) {
            if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("Not a valid Request : " + reqInfo.event_);
        } else {
            RequestData msg = new RequestData();
            msg.lineNumber_ = reqInfo.lineNumber_;
            msg.event_ = 612;
            msg.name_ = guiLines_[reqInfo.lineNumber_] .name;
            msg.number_ = guiLines_[reqInfo.lineNumber_] .phoneNumber;
            isSucceeded = sendCommandToCore(msg);
        }
        return isSucceeded;
    }

    private boolean onMutePress(int line) {
        boolean isSucceeded = false;
        // Verify the condition to allow Mute on the line
        if (!isValidRequest(guiLines_[line] .networkType)) {
            if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("Not a valid Request for line : " + line);
        } else {
            guiLines_[line].isMuted = !guiLines_[line].isMuted;
            RequestData msg = new RequestData();
            msg.lineNumber_ = line;
            msg.event_ = 605;
            msg.isMute_ = guiLines_[line].isMuted;
            isSucceeded = sendCommandToCore(msg);
        }
        return isSucceeded;
    }

}
