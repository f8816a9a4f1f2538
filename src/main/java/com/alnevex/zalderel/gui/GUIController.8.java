package com.alnevex.zalderel.gui;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Message;
import android.os.PowerManager;
import android.provider.ContactsContract;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.CustomRingtoneInterface;
import com.alnevex.zalderel.utility.ContactsUtils;
import com.alnevex.zalderel.utility.ToneHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class GUIController implements GUIHandler {
    private static String countryISOCode_ = Locale.getDefault().getCountry();
    private static int missedCallCount_;
    public static HashMap<String, GUILine> guiLines_ = new HashMap<String, GUILine>();
    public static BizNotification notification_ = null;

    private class CallLogThread extends Thread {
        @Override
        public void run() {
            try {
                loadCallLogs();
                sendUpdateOnUIThread(4);
            } catch (Exception e) {
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("e:: " + e.toString());
            }
        }
    }

    private ContactThread contactThead_;

    private CallLogThread callLogThread_;

    private ContactContentObserver contactContentObserver_;

    public void startContactThread(int event_, String name_, int phoneType_) {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">> " + event_);
        if (contactThead_ == null)
            contactThead_ = new ContactThread();
        switch (event_) {
            case 4:
                contactThead_.setEvent(event_);
                break;
            case 1:
            case 2:
            case 3:
                contactThead_.setEvent(event_, name_);
                break;
            case 5:
                contactThead_.setEvent(event_, name_, phoneType_);
            default:
                break;
        }

        if (!contactThead_.isAlive())
            contactThead_.start();
    }

    public void stopContactThread() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");
        if (contactThead_ != null) {
            contactThead_.isRunning_ = false;
            if (contactThead_.isAlive()) {
                try {
                    contactThead_.interrupt();
                    contactThead_.join();
                } catch (Exception e) {
                    if (RTCLogger.getLogger().isLogEnableFor(40000))
                        RTCLogger.getLogger().error("Contact Thread e :: " + e.toString());
                }
            }

        }
        contactThead_ = null;
    }

    public void startCallLogThread() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");
        stopCallLogThread();
        callLogThread_ = new CallLogThread();
        callLogThread_.start();
    }

    public void stopCallLogThread() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");
        if (callLogThread_ != null && callLogThread_.isAlive()) {
            try {
                callLogThread_.interrupt();
                callLogThread_.join();
            } catch (Exception e) {
                if (RTCLogger.getLogger().isLogEnableFor(40000))
                    RTCLogger.getLogger().error("e :: " + e.toString());
            }
        }
        callLogThread_ = null;
    }

    public void postToMainActivity(int mEvent, String name) {
        MainActivityUITask task = new MainActivityUITask();
        task.setEvent(mEvent, name);
        task.execute(new Void[0]);
    }

    public class ContactContentObserver extends ContentObserver {
        public ContactContentObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (RTCLogger.getLogger().isLogEnableFor(10000))
                RTCLogger.getLogger().debug("Contacts change selfChange :: " + selfChange);
            contactUpdation(1, "", -1);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (RTCLogger.getLogger().isLogEnableFor(10000))
                RTCLogger.getLogger().debug("Contacts change selfChange :: " + selfChange + ", uri :: " + uri.toString());
        }
    }

    public static boolean isIgnoreBatteryOptimization() {

        boolean isIgnoring = false;

        if (ZaldeRel.DEVICE_API_LEVEL >= 23) {

            PowerManager pm = (PowerManager) ZaldeRelContextProvider.getContext().getSystemService(
                    Context.POWER_SERVICE);
            isIgnoring = pm.isIgnoringBatteryOptimizations(ZaldeRelContextProvider.getContext().getPackageName());
        } else {
            isIgnoring = true;
        }
        return isIgnoring;
    }

    // post to the listner of the mainaactivty
    public void sendEventToMainActivity(int event) {
        sendEventToMainActivity(event, "", -1, -1, "", false);
    }

    public void sendEventToMainActivity(int event, Object obj) {
        sendEventToMainActivity(event, obj, -1, -1, "", false);
    }

    public void sendEventToMainActivity(int event_, Object obj, String action, boolean moveToFront) {
        sendEventToMainActivity(event_, obj, -1, -1, action, moveToFront);
    }

    /*
     * send the event to MA for handling
     */
    private void sendEventToMainActivity(int event_, Object obj, int arg1, int arg2, String action, boolean moveToFront) {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("event :: " + event_ + " obj :: " + obj + " arg1 :: " + arg1 + " arg2 :: " + arg2 + " extra :: " + action + " launch :: " + moveToFront);

        if (MainActivity.getInstance() != null) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("MainActivity not null");
            if (moveToFront && MainActivity.getInstance().isPause()) {
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info(">> 1");
                Intent mainAct = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
                mainAct.putExtra(action, true);
                if (800 == event_ ||
                        802 == event_)
                    mainAct.putExtra("callID", (String) obj);

                mainAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ZaldeRelContextProvider.getContext().startActivity(mainAct);

                if (800 == event_ ||
                        802 == event_) {
                    if (ZaldeRel.DEVICE_API_LEVEL > 28) {
                        Message msg = Message.obtain();
                        msg.what = event_;
                        msg.obj = obj;
                        msg.arg1 = arg1;
                        msg.arg2 = arg2;
                        MainActivity.getInstance().sendData(msg);
                    }
                }
            } else {
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info(">> 2");
                Message msg = Message.obtain();
                msg.what = event_;
                msg.obj = obj;
                msg.arg1 = arg1;
                msg.arg2 = arg2;
                MainActivity.getInstance().sendData(msg);
            }
        } else {
            if (moveToFront) {
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("inflate main activity");
                Intent intent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
                intent.putExtra(action, true);
                if (800 == event_ ||
                        802 == event_)
                    intent.putExtra("callID", (String) obj);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ZaldeRelContextProvider.getContext().startActivity(intent);

                if (800 == event_ ||
                        802 == event_) {
                    if (ZaldeRel.DEVICE_API_LEVEL > 28) {
                        Message msg = Message.obtain();
                        msg.what = event_;
                        msg.obj = obj;
                        msg.arg1 = arg1;
                        msg.arg2 = arg2;

                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().sendData(msg);
                        }
                    }
                }
            }
        }
    }

    void registerContactContentObserver() {
        unregisterContactContentObserver();
        if (getIsContactPermissioAllowed()) {
            contactContentObserver_ = new ContactContentObserver();
            ZaldeRelContextProvider.getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactContentObserver_);
        }
    }

    void unregisterContactContentObserver() {
        if (contactContentObserver_ != null) {
            ZaldeRelContextProvider.getContext().getContentResolver().unregisterContentObserver(contactContentObserver_);
            contactContentObserver_ = null;
        }
    }

    private static boolean isWiredHeadsetConnected_ = false;
    private ZaldeRelBroadcastReceiver zaldeRelBroadcastReceiver_ = null;

    void registerHeadsetPlugin() {
        IntentFilter bizFilter = new IntentFilter();
        bizFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        Intent intent = ZaldeRelContextProvider.getContext().registerReceiver(zaldeRelBroadcastReceiver_, bizFilter);
        if ((intent) != null) {
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Register headset plugin :: " + intent.toString());
            isWiredHeadsetConnected_ = intent.getIntExtra("state", 0) == 1;
        }
    }

    public static boolean getIsBluetoothHeadsetConnected() {
        return ToneHandler.isBluetoothHeadsetConnected();
    }

    public static boolean getIsWiredHeadsetConnected() {
        return isWiredHeadsetConnected_;
    }

    public void setIsWiredHeadsetConnected(boolean flag) {
        isWiredHeadsetConnected_ = flag;
    }

    /*
     * Set the device country ISO code
     *
     * @return void
     */
    public static void setCountryISOCode(String countryISOCode) {
        countryISOCode_ = countryISOCode.toUpperCase();
    }

    /*
     * Get the device country ISO code
     *
     * @return String
     */
    public static String getCountryISOCode() {
        return countryISOCode_;
    }

    /**
     * Get the counter for missed calls
     */
    public static int getMissedCallCounter() {
        return missedCallCount_;
    }

    /**
     * Set the counter for missed call
     */
    public static void setMissedCallCounter(int val) {
        missedCallCount_ = val;
    }

    private void increaseMissedCallCounter() {
        ++missedCallCount_;
    }

    /*
     * check if bluetooth device is currently connected or not
     * @return true if device is connected
     *
     * */

    boolean isBluetoothHeadsetConnected() {


        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">>");
        boolean flag = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (RTCLogger.getLogger().isLogEnableFor(20000)) {
            RTCLogger.getLogger().info("Bluetooth Adapter :: " + mBluetoothAdapter);
            if (mBluetoothAdapter != null) {
                RTCLogger.getLogger().info("Bluetooth Adapter Enable :: " + mBluetoothAdapter.isEnabled());
                RTCLogger.getLogger().info("Bluetooth Profile State :: " + mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET));
            }
        }
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() &&
                BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET))
            flag = true;
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<< " + flag);

        return flag;
    }

    public static boolean canUseProximity() {
        if (guiLines_.isEmpty())
            return false;
        return isProximity_;
    }

    // Remove the missed call notification
    public static void removeMissCallNotification() {
        if (notification_ != null)
            notification_.removeMiscallNotification();
    }

    // handle the enabling and disabling of EnSip code
    Dialog dialog_ = null;

    public void showEnSipOptionsSelections(Context context, final String number_) {
        dialog_ = new Dialog(context);
        dialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_.setCancelable(false);
        dialog_.setContentView(R.layout.enterpise_option_selection);
        dialog_.getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground());
        TextView title = (TextView) dialog_.findViewById(android.support.v4.R.id.title);

        LinearLayout enbutton1 = (LinearLayout) dialog_.findViewById(R.id.enbutton1);
        LinearLayout enbutton2 = (LinearLayout) dialog_.findViewById(R.id.enbutton2);
        LinearLayout enbutton3 = (LinearLayout) dialog_.findViewById(R.id.enbutton3);

        title.setText(R.string.ACCOUNT_FIELD_ENSIP_OPTION_TITLE);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int qty = 0;
                switch (v.getId()) {
                    case R.id.enbutton1:
                        qty = 1;
                        break;
                    case R.id.enbutton2:
                        qty = 2;
                        break;
                    case R.id.enbutton3:
                        // keep as default 0
                    default:
                }
                dismissEnsipDialog();
                if (ZaldeRelCallPreference.getInstance() != null)
                    ZaldeRelCallPreference.getInstance().finishActivity();
                if (qty != 0)
                    placeEnsipCall(number_, qty);
            }
        };

        enbutton1.setOnClickListener(clickListener);
        enbutton2.setOnClickListener(clickListener);
        enbutton3.setOnClickListener(clickListener);

        dialog_.show();
    }

    private void dismissEnsipDialog() {
        if (dialog_ != null) {
            dialog_.dismiss();
            dialog_ = null;
        }
    }

    // send an event to make a redial call with the additional event code
    public void placeEnsipCall(String number_, int ensipOption_) {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">> ::" + number_);
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug(">> ensipOption::" + ensipOption_);
        GUIMessage mesg = new GUIMessage();
        mesg.mKeyCode = 32;
        mesg.mNumber = ContactsUtils.getNormalizedNumber(number_);
        mesg.mEvent = 350;
        mesg.mEventCode = ensipOption_;
        NativeInterface.getObject().addToQueue(mesg);
        setEnsipRedial(number_);
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("<<");
    }

    private static boolean isProximity_ = false;

    private static void sendRingtoneMessage(int event_, String ringToneServerPath, ArrayList<String> ringToneRules, ArrayList<String> ringToneNames, ArrayList<String> filesToDownload, ArrayList<Boolean> blueCodeRingEnable, int port_) {
        RingtoneDownloadInfo ringtoneDownloadInfo = new RingtoneDownloadInfo();
        ringtoneDownloadInfo.ringEvent_ = event_;
        ringtoneDownloadInfo.downloadPath_ = ringToneServerPath.trim();
        ringtoneDownloadInfo.port_ = port_;
        ringtoneDownloadInfo.ringtoneRules_ = ringToneRules.toArray(new String[ringToneRules.size()]);
        ringtoneDownloadInfo.ringtoneNames_ = ringToneNames.toArray(new String[ringToneRules.size()]);
        ringtoneDownloadInfo.filesToDownload_ = filesToDownload.toArray(new String[filesToDownload.size()]);

        ringtoneDownloadInfo.isBlueCodeEnable_ = new boolean[blueCodeRingEnable.size()];
        for (int i = 0; i < ringtoneDownloadInfo.isBlueCodeEnable_.length; i++) {
            ringtoneDownloadInfo.isBlueCodeEnable_[i] = blueCodeRingEnable.get(i);
        }

        NativeInterface.getObject().sendRingtoneData(ringtoneDownloadInfo);

    }

    /**
     * Send data for Once user Login to connect UMC to the Core
     */
    public static void sendCustomRingtoneDataToCore() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("==");
        Account acc = AccountInterface.getObject().getActiveAccount();
        if (acc != null) {
            ArrayList<CustomRingtone> customRing = CustomRingtoneInterface.getObject().getAllCustomRingData(acc.getLongValues(1));

            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("Custom ring size :: " + customRing.size());

            ArrayList<String> ringtoneRules = new ArrayList<>();
            ArrayList<String> ringtoneName = new ArrayList<>();
            ArrayList<String> fileToDownLoad = new ArrayList<>();
            ArrayList<Boolean> isBlueCodeRingEnable = new ArrayList<>();
            String serverPath = acc.getStringValues(121);
            int serverPort = acc.getINTValues(122);

            for (int i = 0; i < customRing.size(); i++) {
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("Ring name :: " + customRing.get(i).getRingToneName());
                ringtoneRules.add(customRing.get(i).getRingToneRule());
                ringtoneName.add(customRing.get(i).getRingToneName());
                isBlueCodeRingEnable.add(customRing.get(i).getIsBlueCodeRingEnable());
                if (!customRing.get(i).getIsFileDownloaded()) {
                    if (RTCLogger.getLogger().isLogEnableFor(10000))
                        RTCLogger.getLogger().debug("File to download ::" + customRing.get(i).getRingToneName());
                    fileToDownLoad.add(customRing.get(i).getRingToneName());
                }
            }
            if (RTCLogger.getLogger().isLogEnableFor(20000))
                RTCLogger.getLogger().info("ring size :: " + ringtoneName.size());

            if (ringtoneName.size() > 0)
                sendRingtoneMessage(4006, serverPath, ringtoneRules, ringtoneName, fileToDownLoad, isBlueCodeRingEnable, serverPort);
        }
    }

    /**
     * clear the ringtone data in the core
     */
    public static void clearRingtoneData() {

        ArrayList<String> tempsting = new ArrayList<>();

        sendRingtoneMessage(4007, "", tempsting, tempsting, tempsting, new ArrayList<>(), -1);
    }

    /**
     * Delete all files in the custom tone folder
     */
    public static void clearToneFolder() {
        try {
            File rs = new File(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH);
            if (rs.isDirectory()) {
                String childList[] = rs.list();
                for (int i = 0; i < childList.length; i++) {
                    new File(rs, childList[i]).delete();
                }
            }
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("Exception :: " + e.toString());
        }
    }

    /**
     * Update the custom ringtone data of the active account
     */
    public static void updateCustomValueToDB(String customRingtoneName, boolean isBlueCodeEnable) {

        Account acc = AccountInterface.getObject().getActiveAccount();
        if (acc != null) {
            long accountId = acc.getLongValues(1);
            CustomRingtoneInterface.getObject().updateCustomRingData(accountId, customRingtoneName, isBlueCodeEnable);
        }
    }

    public static boolean isAccountRegisterWithUMC() {
        boolean flag = false;
        Account acc = AccountInterface.getObject().getActiveAccount();
        if (acc != null)
            flag = acc.getBooleanValues(96);

        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("== ::" + flag);
        return flag;
    }

    public static boolean isTC51RegisterWithUMC() {
        boolean flag = false;
        Account acc = AccountInterface.getObject().getActiveAccount();
        if (acc != null)
            flag = acc.getBooleanValues(96);
        if (flag && ZaldeRel.isDeviceTC)
            flag = true;
        else
            flag = false;
        if (RTCLogger.getLogger().isLogEnableFor(20000))
            RTCLogger.getLogger().info("== ::" + flag);
        return flag;
    }

    public static void byPassCertificate() {

        // Install a socket factory backed by the platform's default trust managers

        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(40000))
                RTCLogger.getLogger().error("Exception :: " + e.toString());
        }

    }

    public String encryptByBase64Algo(String orgStr) {
        String encryptedSrt = null;
        encryptedSrt = Base64.encodeToString(orgStr.getBytes(), Base64.DEFAULT);
        return encryptedSrt;
    }

    public static void setIsDisclaimerSown(int value) {
        if (ZaldeRelContextProvider.getContext() != null)
            ZaldeRelContextProvider.getContext().getSharedPreferences("BizFMS", Context.MODE_PRIVATE).edit().putInt("Disclaimer", value).commit();
    }

    public static int getIsDisclaimerShown() {
        if (ZaldeRelContextProvider.getContext() != null)
            return ZaldeRelContextProvider.getContext().getSharedPreferences("BizFMS", Context.MODE_PRIVATE).getInt("Disclaimer", 0);

        return 0;
    }

    /**
     * If UMC push is enabled and a Firebase token is present, run the foreground handler;
     * if UMC push is disabled, stop it
     */
    public static void checkFCMRegistrationToken() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().info("==");

        Account acc = AccountInterface.getObject().getActiveAccount();
        if (acc != null) {
            if (acc.getBooleanValues(125)) {
                if (RTCLogger.getLogger().isLogEnableFor(20000))
                    RTCLogger.getLogger().info("RunInBackground PushEnabled:");
                String token = getFirebaseToken();
                if (token != null && !token.trim().equalsIgnoreCase(""))
                    ZaldeRelContextProvider.runForgroundHandler();
            } else {
                ZaldeRelContextProvider.stopRunForgroundHandler();
            }
        }
    }

    /**
     * method is used to check the push on off setting
     * returns true if there is no active account or push is off, else false
     */
    public static boolean isRuninBackground() {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("==");
        boolean RTMenableFlag = false;
        Account acc = AccountInterface.getObject().getActiveAccount();
        if (acc != null) {
            RTMenableFlag = !acc.getBooleanValues(125);
        } else {
            RTMenableFlag = true;
        }
        return RTMenableFlag;
    }

    //notify to UMC  ITEM_PUSH_BURBBLE_ON_OFF
    public static void notifyToUMCPushOnOff(int onoffFlag) {
        if (RTCLogger.getLogger().isLogEnableFor(10000))
            RTCLogger.getLogger().debug("== :: " + onoffFlag);
        if (onoffFlag != -1) {
            GUIMessage mesg = new GUIMessage();
            mesg.mKeyCode = onoffFlag;
            mesg.mEvent = 933;
            NativeInterface.getObject().addToQueue(mesg);
        }
    }
}
