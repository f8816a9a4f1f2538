package com.alnevex.zalderel.gui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.license.LicenseActivationProcess;
import com.alnevex.zalderel.network.NetworkDetails;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.utility.ContactsUtils;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;

public class GUIController implements GUIHandler {

    /** object to check hold,mute,rtp status for the call id */
    public static HashMap<String, GUILine> guiLines_ = new HashMap<String, GUILine>();

    public static boolean isCellularButtonClicked_ = false;

    private static String urlCallDialNumber_ = "";

    private static String voipRedial_ = "";


    private static String ensipRedial_ = "";

    private static String cellRedial_ = "";



    private static boolean isTransfer = false;


    private static int TrasfererrerCallID = -1;


    /**
     * This will return true if any call line is a VoIP call.
     */
    public boolean isAnyCallInEnterprise() {
        Set<String> lineKeyList = guiLines_.keySet();
        for (String keyId : lineKeyList) {
            GUILine guiLine = guiLines_.get(keyId);
            if (guiLine == null) {
                continue;
            }
            // type == 1 is for VoIP Call
            if (1 == guiLine.callType_) {
                return true;
            }
        }

        return false;
    }

    /** To place Call either via CMP */
    public static String handleOutgoingCall(Context context, Intent intent) {
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug(">>");
        }

        // get the phone number from intent
        String number = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
        int calltype = intent.getExtras().getInt("android.phone.extra.calltype");

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("Call Type :: " + calltype + "  Phone number :: " + number);

        int MO_NETWORK_CALL = 2;
        if (calltype == MO_NETWORK_CALL)
        {
            return number;
        }

        // service codes such as *23*...# are left to the native dialer
        if (number != null && !number.startsWith("***"))
        {
            if ((number.startsWith("*") && number.endsWith("#")))
            {
                return number;
            }
        }


        if (number != null && number.length() > 0) {
            if (number.length() >= 3) {
                String numberPrefix = number.substring(0, 3);
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().warn("Number Prefix :: " + numberPrefix);
            }

            int callPreferenceType = -1;
            Account activeAccount = AccountInterface.getObject().getActiveAccount();
            if (activeAccount != null)
                callPreferenceType = activeAccount.getINTValues(40);

            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("callPreferenceType :: " + callPreferenceType);
            }
            // if sim card not present
            if (ServiceManager.getInstance().getService() != null) {
                if (!ServiceManager.getInstance().getService().getNetworkListner().isSimCardReady()) {
                    ServiceManager.getInstance().getService().getGUIController().MakeCall(number);
                    if (RTCLogger.getLogger().isLogEnableFor(10000))
                        RTCLogger.getLogger().debug("<< NULL");
                    return null;
                }
            }


            // call preference 0 (background) or 1 (auto)
            if (0 == callPreferenceType || 1 == callPreferenceType) {

                if (networkDetails_.getNetworkState() == 100) {
                    if (activeAccount != null) {
                        boolean isCellularNumber = activeAccount.getStringValues(37).length() != 0 &&
                                activeAccount.getStringValues(38).length() != 0;
                        if (!isCellularNumber) {
                            return number;
                        }
                    }
                }

                if (0 == callPreferenceType) {
                    InitiateCall(context, number);
                } else if (1 == callPreferenceType && ServiceManager.getInstance().getService() != null) {
                    ServiceManager.getInstance().getService().getGUIController().MakeCall(number);
                }
            } else if (2 == callPreferenceType) {
                // for Voip only call preference
                String VOIPNumber = number.replaceAll(",p",",");

                intent.removeExtra(Intent.EXTRA_PHONE_NUMBER);
                intent.putExtra(Intent.EXTRA_PHONE_NUMBER, VOIPNumber);
                return VOIPNumber;
            }
        }
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().warn("<<");
        return null;
    }


    /** Initiate the call i.e. launch Dialer */
    public static void InitiateCall(Context context, String number) {
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("Device API level :: "+ZaldeRel.DEVICE_API_LEVEL);
        }
        Intent callPreference = new Intent(ZaldeRelContextProvider.getContext(), CallPreference.class);
        callPreference.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ZaldeRel.DEVICE_API_LEVEL >= 21)
        {
            callPreference.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        else
        {
            callPreference.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        }

         int CALL_PREFERENCE_FLAG = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP |
        Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;

        callPreference.addFlags(CALL_PREFERENCE_FLAG);

        callPreference.putExtra("number", number);
        context.startActivity(callPreference);
    }

    public static boolean isTransferInitiate() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");
        boolean isTransferInitiated = false;
        if (guiLines_.size() > 0) {
            isTransferInitiated = isTransfer;
        }
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<< " + isTransferInitiated);
        return isTransferInitiated;
    }

    public static void setIsTransfer(boolean bValue) {
        isTransfer = bValue;
        if (guiLines_.size() <= 0) {
            isTransfer = false;
        }
    }

    public static boolean getIsTransfer() {
        return isTransfer;
    }

    public void setIsCellularCallIsActive(boolean value) {
        isCellularCall_ = value;
    }
    public static boolean getIsCellularCallIsActive()
    {
        return isCellularCall_;
    }

    /** Utility function to place Call via Cellular */
    public static void placeCellCall(String number) {
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("==> fire tel uri for " + number);
        }
        // check permission for cellular call
        if (ZaldeRelContextProvider.getContext().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
                return;
        }
        if (number.length() > 0) {
            isCellularButtonClicked_ = true;
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + number));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            int FLAGCalllPreference = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
            intent.addFlags(FLAGCalllPreference);
            ZaldeRelContextProvider.getContext().startActivity(intent);
            setCellRedial(number);

        }
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("<== ");
        }
    }

    /** To get the Transferer ID */
    public static int getTransferrerID() {
        return TrasfererrerCallID;
    }

    /** To set the Transferer ID */
    public static void setTransferrerID(int callId) {
        TrasfererrerCallID = callId;
    }

    /** To set the number dialed through a URL */
    public static void setURLCallDialNumer(String number) {
        urlCallDialNumber_ = number;
    }

    /** To get the number dialed through a URL */
    public static String getURLCallDialNumer() {
        return urlCallDialNumber_;
    }


    /** To  set the cell redial number */
    public static void setCellRedial(String callerId) {
        cellRedial_ = callerId;
    }


    /** To get the Ensip Redial Number */
    public static String getEnsipRedial() {
        return ensipRedial_;
    }

    /** To get the Cell Number */
    public static String getCellRedial() {
        return cellRedial_;
    }



    /** To get the Voip Redial Number */
    public static String getVoipRedial() {
        return voipRedial_;
    }

    /** To set the Voip Redial Number */
    public static void setVoipRedial(String callerId) {
        voipRedial_ = callerId;
    }

    /** To set the Ensip Redial Number */
    public static void setEnsipRedial(String callerId) {
        ensipRedial_ = callerId;
    }

    /**
     * Sends a blind transfer of the transferrer call to the given number.
     */
    public static void initiateBlindTransfer(String callerNum) {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");

        if (callerNum.length() > 0) {
            GUIMessage newMsg = new GUIMessage();
            newMsg.mKeyCode = 19;
            newMsg.mCallId = getTransferrerID();
            newMsg.mNumber = ContactsUtils.getNormalizedNumber(callerNum);
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Number :: " + newMsg.mNumber);
            newMsg.mEvent = 350;
            NativeInterface.getObject().addToQueue(newMsg);
        }
        setIsTransfer(false);
        setTransferrerID(-1);

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<<");
    }

    private ZaldeRelBroadcastReceiver zaldeRelBroadcastReceiver_ = null;
    public static Uri uri_ = null;

    private static String presenceErrorData_ = "";

    public static NetworkDetails networkDetails_ = new NetworkDetails();

    Timer dtmfSendingimer_;
    DTMFSendingTimerTask dtmfSendingTimerTask_;

    /** Launches the call action for the given uri */
    public void makeECall(String callUri) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(callUri));
        ZaldeRelContextProvider.getContext().startActivity(intent);
    }

    public void registerSimStateListener() {
        IntentFilter simStateFilter = new IntentFilter();
        simStateFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
        ZaldeRelContextProvider.getContext().registerReceiver(zaldeRelBroadcastReceiver_, simStateFilter);
    }

    public void deregisterBroadcastListner() {
        if (zaldeRelBroadcastReceiver_ != null) {
            ZaldeRelContextProvider.getContext().unregisterReceiver(zaldeRelBroadcastReceiver_);
        }
    }

    public void registerPhoneStateListener() {
        IntentFilter phoneStateFilter = new IntentFilter();
        phoneStateFilter.addAction("android.intent.action.PHONE_STATE");
        ZaldeRelContextProvider.getContext().registerReceiver(zaldeRelBroadcastReceiver_, phoneStateFilter);
    }

    /** Starts the DTMF Timer for the given time */
    private void startDTMFTimer(long time, int DTMFType) {
        if (time > 0) {
            stopDTMFTimer();
            dtmfSendingimer_ = new Timer();
            dtmfSendingTimerTask_ = new DTMFSendingTimerTask(DTMFType);
            dtmfSendingimer_.schedule(dtmfSendingTimerTask_, time);
        }
    }

    /** To stop the DTMF Timer */
    private void stopDTMFTimer() {
        if (null != dtmfSendingimer_) {
            dtmfSendingimer_.cancel();
            dtmfSendingimer_.purge();
            dtmfSendingimer_ = null;
        }

        if (null != dtmfSendingTimerTask_) {
            dtmfSendingTimerTask_.cancel();
            dtmfSendingTimerTask_ = null;
        }
    }

    /** To send the DTMF tones to SIP Server */
    public static void sendDTMF(int keyCode, int mCallerId) {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("sendDTMF keyCode :: " + keyCode + "CALLID :: " + mCallerId);

        GUIMessage message = new GUIMessage();
        message.mKeyCode = keyCode;
        message.mCallId = mCallerId;
        message.mEvent = 350;
        NativeInterface.getObject().addToQueue(message);
    }

    public static boolean isVideoTransmission = true;

    public static boolean isCellularCall_ = false;


    public static boolean isSwitchCamera = false;

    /** Checks whether video can start on the given line id. */
    public static boolean canVideoStart(String currentLineId) {

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");

        // By default if no call, return false
        boolean canVideoStart = false;

        Set<String> lineKeyList = guiLines_.keySet();
        if (lineKeyList.size() > 0) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("GUI Line Size :: " + lineKeyList.size());

            GUILine guiLine = guiLines_.get(currentLineId);
            if (guiLine == null) {
                return false;
            }

            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("Call Id :: " + currentLineId + ", Line state :: "
                        + guiLine.lineState_ + ", Video Status :: "
                        + guiLine.videoStatus_ + ", isRemoteHold :: " + guiLine.isRemoteHold_);
            }

            if (206 == guiLine.lineState_
                    && 140 != guiLine.videoStatus_
                    && !guiLine.isRemoteHold_) {
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("VIDEO_STATUS :: " + guiLine.videoStatus_);
                }
                canVideoStart = true;
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<< " + canVideoStart);

        return canVideoStart;
    }

    public static int getVideoStatus(String callId) {
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug(">> :: " + callId);
        }
        int videoStatus = 140;
        Set<String> lineKeyList = guiLines_.keySet();
        if (lineKeyList.size() > 0) {
            GUILine guiLine = guiLines_.get(callId);
            if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("GUI Line :: " + guiLine);
            }

            if (guiLine != null) {
                videoStatus = guiLine.videoStatus_;
                if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                    RTCLogger.getLogger().info("Video Status :: " + videoStatus);
                }
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("<< " + videoStatus);
        }
        return videoStatus;
    }

    /** To get the video status for the current line id. */
    public static int getVideoStatus() {

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");

        // By default if no call, return 140
        int videoStatus = 140;

        Set<String> lineKeyList = guiLines_.keySet();
        if (lineKeyList.size() > 0) {
            int currLineId = NativeInterface.getObject().getCurrentLine();
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Current Call ID :: " + currLineId);
            if (-1 != currLineId) {
                GUILine guiLine = guiLines_.get(String.valueOf(currLineId));
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("GUI Line :: " + guiLine);
                if (guiLine != null) {
                    videoStatus = guiLine.videoStatus_;
                    if (RTCLogger.getLogger().isLogEnableFor(20000))
                        RTCLogger.getLogger().info("Video Status :: " + videoStatus);
                }
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<< " + videoStatus);

        return videoStatus;
    }

    /** This function will return the switch camera status */
    public static boolean getIsSwitchCameraStatus() {
        return isSwitchCamera;
    }

    /** This function will set the switch camera status */
    public static void setIsSwitchCameraStatus(boolean isSwitchCameraStatus) {
        isSwitchCamera = isSwitchCameraStatus;
    }

    /** This function will return the video transmission status */
    public static boolean getIsVideoTransmission() {
        return isVideoTransmission;
    }

    /** This function will set the video transmission status */
    public static void setIsVideoTransmission(boolean isVideoTransmit) {
        isVideoTransmission = isVideoTransmit;
    }

    public static void setIsIncallScreenLock(boolean isLock) {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences lockPref = ZaldeRelContextProvider.getContext().
                    getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            Editor prefEditor = lockPref.edit();
            prefEditor.putBoolean("isIncallLock", isLock);
            prefEditor.commit();
        }
    }

    public static boolean getIsIncallScreenLock() {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences lockPref = ZaldeRelContextProvider.getContext().getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            boolean isLock = lockPref.getBoolean("isIncallLock", ZaldeRel.isDeviceTC);
            return isLock;
        }
        return false;
    }

    public static void setIncallScreenLockTime(int time) {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences lockPref = ZaldeRelContextProvider.getContext().
                    getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            Editor prefEditor = lockPref.edit();
            prefEditor.putInt("IncallLockTime", time);
            prefEditor.commit();
        }
    }

    public static int getIncallScreenLockTime() {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences lockPref = ZaldeRelContextProvider.getContext().getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            int time = lockPref.getInt("IncallLockTime", 5);
            return time;
        }
        return 5;
    }

    public static void setIncomingCallOption(int optionValue) {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences incallOptionPref = ZaldeRelContextProvider.getContext().
                    getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            Editor prefEditor = incallOptionPref.edit();
            prefEditor.putInt("IncomingUIOption", optionValue);
            prefEditor.commit();
        }
    }

    public static int getIncomingCallOption() {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences incallOptionPref = ZaldeRelContextProvider.getContext().
                    getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            int optionValue = incallOptionPref.getInt("IncomingUIOption", 0);
            return optionValue;
        }
        return 0;
    }

    public static void setDefaultCMPAddress(String address)
    {
        if (ZaldeRelContextProvider.getContext() != null)
        {
            SharedPreferences managementAddress = ZaldeRelContextProvider.getContext().
                    getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            Editor prefEditor = managementAddress.edit();
            prefEditor.putString("ManagementAddress", address);
            prefEditor.commit();
        }
    }

    public static String getDefaultCMPAddress()
    {
        if (ZaldeRelContextProvider.getContext() != null)
        {
            SharedPreferences managementAddress = ZaldeRelContextProvider.getContext().
                    getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            return managementAddress.getString("ManagementAddress", "cmp.provisioning.example");
        }
        return "cmp.provisioning.example";
    }

    /** Sets the device type: 1 for large and extra large screens, otherwise 0 */
    public static void setDeviceType() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("==");

        boolean isLargeScreen;
        int screenSize = ZaldeRelContextProvider.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Extra Large sized screen");
            isLargeScreen = true;
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Large sized screen");
            isLargeScreen = true;
        } else {
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("Normal sized screen");
            } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("Small sized screen");
            } else if (RTCLogger.getLogger().isLogEnableFor(20000)) {
                RTCLogger.getLogger().info("Screen size is neither Xlarge, large, normal or small");
            }
            isLargeScreen = false;
        }

        if (isLargeScreen) {
            ZaldeRel.deviceType_ = 1;
        } else {
            ZaldeRel.deviceType_ = 0;
        }
    }

    public static void setErrorStatus(String errorData) {
        presenceErrorData_ = errorData;
    }

    public static String getErrorStatus() {
        return presenceErrorData_;
    }

    public static boolean isDNDSelected() {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences dndPref = ZaldeRelContextProvider.getContext().
                    getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            return dndPref.getBoolean("dnd", false);
        }
        return false;
    }

    /** Stores the DND setting and notifies the native layer */
    public static void setIsDNDSelected(boolean isDND) {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences dndPref = ZaldeRelContextProvider.getContext().
                    getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            Editor prefEditor = dndPref.edit();
            prefEditor.putBoolean("dnd", isDND);
            prefEditor.commit();
        }
        GUIMessage message = new GUIMessage();
        message.mEvent = 893;
        NativeInterface.getObject().addToQueue(message);
    }

    public static boolean isStartOnBoot() {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences bootPref = ZaldeRelContextProvider.getContext().
                    getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            return bootPref.getBoolean("isStartOnBoot", ZaldeRel.isDeviceTC);
        }
        return false;
    }

    public static void setIsStartOnBoot(boolean isStart) {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences bootPref = ZaldeRelContextProvider.getContext().
                    getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            Editor prefEditor = bootPref.edit();
            prefEditor.putBoolean("isStartOnBoot", isStart);
            prefEditor.commit();
        }
    }

    public static boolean isL2RoamLog() {
        SharedPreferences roamPref = ZaldeRelContextProvider.getContext().
                getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
        return roamPref.getBoolean("L2Roam", false);
    }

    public static void setL2RoamLog(boolean isEnabled) {
        SharedPreferences roamPref = ZaldeRelContextProvider.getContext().
                getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
        Editor prefEditor = roamPref.edit();
        prefEditor.putBoolean("L2Roam", isEnabled);
        prefEditor.commit();
    }

    public static Uri getUserUri() {
        return uri_;
    }

    public static void setUserUri(Uri uri) {
        uri_ = uri;
    }

    public static LicenseActivationProcess licenseProcess_;

    /** Flag to know whether the LicenseMainActivity is open or not */
    public static boolean isLicenseWindowOpen_ = false;

    public static void initiateLicenseProcess() {
        licenseProcess_.doLicenseProcess();
    }

    /** Method takes the flag to notify whether the LicenseMainActivity is open or not */
    public static void setIsLicenseMenuOpen(boolean isOpen) {
        isLicenseWindowOpen_ = isOpen;
    }

    /**
     * Function to know whether the LicenseMainActivity is already launched or not.
     */
    public static boolean getIsLicenseMenuOpen() {
        return isLicenseWindowOpen_;
    }

    public void launchMainActivity(String action) {
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("launch activity for action :: " + action);
        }
        Intent intent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
        intent.putExtra(action, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZaldeRelContextProvider.getContext().startActivity(intent);
    }

    public static void launchZaldeRelCallPrerence(String callerName, String CallerNumber) {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("Launch ZaldeRel call preference :: " + CallerNumber);
        if (ZaldeRelCallPreference.getInstance() != null) {
            ZaldeRelCallPreference.getInstance().finishActivity();
        }
        boolean isCellularSaved = false;
        Account activeAcc = AccountInterface.getObject().getActiveAccount();
        if (activeAcc != null && !activeAcc.getStringValues(38).equals(""))
            isCellularSaved = true;
        Intent launchOutCallScreen = new Intent(ZaldeRelContextProvider.getContext(), ZaldeRelCallPreference.class);
        launchOutCallScreen.putExtra("NAME", callerName);
        launchOutCallScreen.putExtra("NUMBER", CallerNumber);
        launchOutCallScreen.putExtra("CELL_SAVED", isCellularSaved);
        launchOutCallScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZaldeRelContextProvider.getContext().startActivity(launchOutCallScreen);
    }

}
