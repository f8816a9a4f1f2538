package com.quaverex.umobility.gui;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Contacts;
import android.util.Log;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.CoreEngine;
import com.quaverex.umobility.core.CoreMessageQueue;
import com.quaverex.umobility.core.GUIData;
import com.quaverex.umobility.core.GuiMessageQueue;
import com.quaverex.umobility.core.NetworkManager;
import com.quaverex.umobility.core.RequestData;
import com.quaverex.umobility.core.SipCall;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.gui.incall.InCallScreen;
import com.quaverex.umobility.util.LogWriter;

public class GuiManager extends Service implements Runnable {
    public static class GuiLineInfo {
        public String phoneNumber;
        public String name;
        public String status;
        public String callFailureReason;

        public int networkType;
        public int lineState;
        public int callDisconnectedReasonCode;

        public long callDuration = 0;
        public long callElapsedBaseTime;
        boolean isMuted;
        boolean isEntCall;
        public int mPhoneNumberType = 0;

        public boolean isCallOverCellData_;
        public Bitmap person_photo;

        public boolean isTransferInitiated = false;

        GuiLineInfo() {
            clearLine();
        }

        public void clearLine() {
            phoneNumber = "";
            name = "";
            status = "";
            callFailureReason = "";
            networkType = 101;
            lineState = 800;
            callDisconnectedReasonCode = 0;
            callDuration = 0;
            callElapsedBaseTime = 0;
            isEntCall = false;
            isMuted = false;
            isTransferInitiated = false;
        }

    };

    static GuiLineInfo[] guiLines_;

    // Allocate these arrays in the start
    static final int GUI_LINES_SUPPORTED = 2;

    private boolean isCallHolding = false;

    private boolean isCallUnHolding = false;

    public static final int DUMMY_LINE_NUMBER = 2;

    public static final int LINE_TWO = 1;

    public static final int LINE_ONE = 0;

    public static final int FLAG_ACTIVITY_NEW_DOCUMENT = 524288;

    private static int availableLines_;

    private static int currentLine_;

    static String TAG = "uMobility";

    private CoreEngine core;

    public static int guiNetworkState_;

    private String wifiEnterpriseName_;

    private String cellServiceProviderName_;

    private String MidCallNumber;

    private boolean isSpeakerON;

    private boolean isBluetoothON;

    private RequestData pendingRequest;

    private static boolean isTransferProceeding = false;

    private static boolean isHDVoiceCallInitiated = false;

    static private long cellCallTime = 0;
    static private String cellCallNumber = "";

    static private boolean isCellCallInitiated = false;

    uMobilityNotification notification;

    private static String cell_Call_Number = "";

    AlarmManager statusam = null;
    private static PendingIntent mStatusAlarm = null;

    private static InCallScreen callDialogActivity = null;
    static private boolean isInit = false;

    private static final String INTENT_PHONE_NUMBER = "android.intent.extra.PHONE_NUMBER";

    private static final String INTENT_Call_TYPE = "android.phone.extra.calltype";

    private static final String OUTGOING_CALL_ACTION = "android.intent.action.NEW_OUTGOING_CALL";

    private static int sipNetworkType = 154;

    private static Chats chatDialogActivity = null;
    private static OpenChat openChatDialogActivity = null;

    private boolean isShownRegisterFailure = false;

    static final int CLOSE_DM_ALERT_TIMER = 5 * 1000;
    static final int REMOVE_ACTIVE_SCREEN_TIMER = 3 * 1000;

    private MidCallFeatures midCallFeaturesActivity = null;

    private boolean isCallFetched_;

    private boolean isCallMoved_;

    private boolean isCallMoveInProgress_;

    private boolean isMoveAvailable = false;

    private boolean isFetchAvailable = false;

    private Dialog dmAlertDialog = null;

    MediaButtonIntentReceiver mMediaButtonReceiver;

    BroadcastReceiver mReceiver;

    class MidCallLineInfo {
        public String phoneNumber = "";
        public String name = "";
        public boolean isLineInUse_ = false;
        public boolean isFeatureAvailable = false;
        public boolean isHoldAvailble = false;
        public boolean isMoveAvailable = false;

        MidCallLineInfo() {
            clearLine();
        }

        public void clearLine() {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("Mid Call : Clear Line");
            }
            phoneNumber = "";
            name = "";
            isLineInUse_ = false;
            isFeatureAvailable = false;
            isHoldAvailble = false;
            isMoveAvailable = false;
        }
    }

    MidCallLineInfo[] midCallLines_;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("GuiManger Device Mobility Handler : msg.what :"
                        + Integer.toString(msg.what));
            }

            Toast toast;

            switch (msg.what) {

                case 619:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.DM_moving_call, Toast.LENGTH_LONG);
                    toast.show();
                    break;

                case 621:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.DM_fetching_call, Toast.LENGTH_LONG);
                    toast.show();
                    break;

                case 739:
                    toast = Toast.makeText(getBaseContext(),
                        getString(R.string.wifi_unavailable_message).replace(
                            "uMobility",
                            getString(R.string.app_name)), Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 741:
                    toast = Toast.makeText(getBaseContext(),
                        (getString(R.string.uRoam_error) + " " + msg.obj.toString()),
                        Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 802:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.DM_call_moved_successfully,
                            Toast.LENGTH_LONG);
                    toast.show();
                    break;

                case 803:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.DM_call_fetched_successfully,
                            Toast.LENGTH_LONG);
                    toast.show();
                    break;

                case 804:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.DM_call_available, Toast.LENGTH_LONG);
                    toast.show();
                    break;

                case 806:

                    toast = Toast
                            .makeText(getBaseContext(),
                                    getString(R.string.DM_move_reqest_fail)
                                            + msg.obj.toString(),
                                    Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 807:
                    toast = Toast.makeText(getBaseContext(),
                            getString(R.string.DM_fetch_reqest_fail)
                                    + msg.obj.toString(), Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 808:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.DM_move_reqest_timeout, Toast.LENGTH_LONG);
                    toast.show();
                    break;

                case 809:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.DM_fetch_reqest_timeout, Toast.LENGTH_LONG);
                    toast.show();
                    break;

                case 822:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.mid_call_hold_success, Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 823:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.mid_call_unhold_success, Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 824:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.mid_call_transfer_success,
                            Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 825:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.mid_call_hold_available,
                            Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 826:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.mid_call_unhold_available,
                            Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 827:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.mid_call_transfer_available,
                            Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 828:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.mid_call_hold_req_fail, Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 829:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.mid_call_unhold_req_fail, Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 830:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.mid_call_transfer_req_fail,
                            Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 831:
                    toast = Toast.makeText(getBaseContext(),
                            R.string.mid_call_req_timeout, Toast.LENGTH_LONG);
                    toast.show();

                    break;

                case 833:
                	toast = Toast.makeText(getBaseContext(),
                			getString(R.string.app_name) + " " +getString(R.string.uMobility_call_disconnected),
                			Toast.LENGTH_LONG);
                	toast.show();
                	break;

            }
        }
    };

    private final IBinder binder = new coreBinder();

    public class coreBinder extends Binder {
        public GuiManager getService() {
            return GuiManager.this;
        }
    }

    public GuiManager() {

        guiLines_ = new GuiLineInfo[GUI_LINES_SUPPORTED];
        int counter;
        for (counter = 0; counter < GUI_LINES_SUPPORTED; counter++) {
            guiLines_[counter] = new GuiLineInfo();
            guiLines_[counter].lineState = 800;
            guiLines_[counter].networkType = 101;
        }

        midCallLines_ = new MidCallLineInfo[GUI_LINES_SUPPORTED];

        for (counter = 0; counter < GUI_LINES_SUPPORTED; counter++) {
            midCallLines_[counter] = new MidCallLineInfo();
        }

        guiThread_ = null;
        keepRunning_ = true;
        currentLine_ = LINE_ONE;
        availableLines_ = GUI_LINES_SUPPORTED;
        guiNetworkState_ = 850;
        isSpeakerON = false;
        isBluetoothON = false;
        pendingRequest = null;
        isTransferProceeding = false;
        notification = new uMobilityNotification();
        isInit = false;
        isCallHolding = false;
        isCallUnHolding = false;
    }

    public void onMainScreenDisplay() {
    }

    String getContactNameFromNumber(String number, String name, int lineNum) {
        ContactsInfo ci = new ContactsInfo(number, name, lineNum);
        ci.start();
        return number;
    }

    Bitmap getContactPhotoFromNumber(String number) {
        Bitmap personPhoto = null;
        return personPhoto;
    }


    String getContactNameFromNumberEx(String number, String name) {
        String[] projection = new String[] {
            "display_name",
            "number",
        };

        Uri personUri = Uri.withAppendedPath(Contacts.Phones.CONTENT_FILTER_URL,
            Uri.encode(number));
        Cursor cur = getContentResolver().query(personUri, projection, null, null, null);

        if ((cur != null) && cur.moveToFirst()) {
            name = cur.getString(cur
                .getColumnIndex("display_name"));
            cur.close();
        }
        else {
            if (cur != null) {
                cur.close();
            }
            if ((name == null) || (name.equals(""))) {
                name = number;
            }
        }

        return name;

    }

    Bitmap getContactPhotoFromNumberEx(String number) {
        Bitmap personPhoto = null;
        number = NetworkManager.getFinalNumber(number);
        // Dashed form (xxx-xxx-xxxx) used as a fallback lookup
        String fmtNm = number;
        if ((number.length() > 3) && (number.length() <= 6)) {
            String fli = number.substring(0, 3);
            String sli = number.substring(3);
            fmtNm = fli + "-" + sli;
        }
        else {
            if (number.length() > 6) {
                String fli = number.substring(0, 3);
                String sli = number.substring(3, 6);
                String tli = number.substring(6);
                fmtNm = fli + "-" + sli + "-" + tli;
            }
        }
        try {
            Cursor cursor = null;
            if (number.length() < 8) {
                cursor = getContentResolver().query(Contacts.People.CONTENT_URI, null,
                    "number = ?", new String[] { number }, null);
            }
            else {

                cursor = getContentResolver().query(Contacts.People.CONTENT_URI,
                    null, "number LIKE ?", new String[] { "%" + number + "%" }, null);
            }

            if ((cursor == null) || (!cursor.moveToFirst())) {
                if (cursor != null) {
                    cursor.close();
                }
                if (fmtNm.length() < 8) {
                    cursor = getContentResolver().query(Contacts.People.CONTENT_URI, null,
                        "number = ?", new String[] { fmtNm }, null);
                }
                else {
                    cursor = getContentResolver().query(Contacts.People.CONTENT_URI,
                        null, "number LIKE ?", new String[] { "%" + fmtNm + "%" }, null);
                }
            }

            if ((cursor != null) && (cursor.moveToFirst())) {
                String prsn_number = cursor
                    .getString(cursor.getColumnIndex("number"));
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("person Number:" + prsn_number
                        + "..........number" + number);
                }
                long personId = cursor.getLong(cursor
                    .getColumnIndexOrThrow("_id"));
                Uri contactUri = ContentUris.withAppendedId(
                    Contacts.People.CONTENT_URI, personId);

                personPhoto = Contacts.People.loadContactPhoto(this, contactUri,
                    R.drawable.picture_dialing, null);
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("photo found.........");
                }
                cursor.close();
                personPhoto = Bitmap.createBitmap(personPhoto);
            }
            else {
                if (cursor != null) {
                    cursor.close();
                }
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("photo not found.............");
                }

            }
        }
        catch (Exception e) {
            LogWriter.err(e);
        }
        return personPhoto;

    }

    public static int getSipNetworkType() {
        return sipNetworkType;
    }

    void initManager() {
        LogWriter.write("initManager");
        if (isInit) { // Avoid re-initialization
            LogWriter.write("Already initialized");
        }
        else {
            core = new CoreEngine(new GuiMessageQueue(), new CoreMessageQueue());
            keepRunning_ = true;

            if (guiThread_ == null) {
                guiThread_ = new Thread(this);
                guiThread_.start();
            }

            uMobilityNotification.initialization();

            isCallHolding = false;
            isCallUnHolding = false;

            DigitMapHandler.initialize();

            TestToolHandler.checkForAutoMakeCall();

            // Repeating 5 minute status alarm
            statusam = (AlarmManager) uMobilityContextProvider.getContext()
                .getSystemService(Context.ALARM_SERVICE);

            Intent intent_status =
                new Intent(uMobilityContextProvider.getContext(),
                    SystemEventReveiver.class);
            intent_status.setAction(uMobility.APPLICATION_STATUS_ALARM);
            mStatusAlarm =
                PendingIntent.getBroadcast(uMobilityContextProvider
                    .getContext(), 124, intent_status, 0);
            statusam.setRepeating(AlarmManager.RTC_WAKEUP, System
                .currentTimeMillis()
                + 5 * 60 * 1000, 5 * 60 * 1000, mStatusAlarm);

            isInit = true;
        }
    }

    synchronized void uninitManager() {
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("************ uninitManager ************");
        }
        keepRunning_ = false;

        RequestData command = new RequestData();
        command.event_ = 632;
        sendCommandToCore(command);
        try {
            Thread.sleep(500);
        }
        catch (Exception e) {
        }

        if (TestToolHandler.getTestToolEnabled()) {
            TestToolHandler.setTestToolEnable("false");
        }

        if (mStatusAlarm != null) {
            statusam.cancel(mStatusAlarm);
            statusam = null;
            mStatusAlarm = null;
        }
        

        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("Thread is told to quit");
        }

        if ((guiThread_ != null) && (guiThread_.isAlive())) {
            // send message to GUI queue containing the message that thread
            // needs to exit
            GUIData message = new GUIData();
            message.event_ = 10101;
            CoreEngine.messageQueue_GUI.putMessage(message);
            try {
                guiThread_.join();
            }
            catch (Exception e) {
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("uninitManager e :: " + e.toString());
                }
            }
        }

        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("GUI Thread is terminated now");
        }

        try {
            core.uninitializeCore();
        }
        catch (Exception e) {
            LogWriter.err(e);
        }

        try {
            notification.uninitialization();
        }
        catch (Exception e) {
            LogWriter.err(e);
        }

        // Make it null so that it can be created again on next initManager
        guiThread_ = null;
        isCallHolding = false;
        isCallUnHolding = false;
        isInit = false;
    }


    /** The main thread */
    private Thread guiThread_;

    /** The boolean to control running of thread */
    private boolean keepRunning_;

    @Override
    /**
     * The starting point.
     * This function keeps waiting for incoming messages and performs corresponding actions
     */
    public void run() {
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("GUI Thread started");
        }
        android.os.Process.setThreadPriority(-5);
        GUIData msg;
        if (CoreEngine.messageQueue_GUI != null) {
            while (keepRunning_) {
                try {
                    msg = CoreEngine.messageQueue_GUI.getMessage();
                    if (msg != null) {
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("GUIThread Message received event :: "
                                + msg.event_ + ", Type :: " + msg.messageId_);
                        }
                        if (msg.event_ == 10101) {
                            if (LogWriter.isValidLevel(Log.INFO)) {
                                LogWriter.write("Thread is required to stop, so exit now");
                            }
                            break;
                        }

                        switch (msg.messageId_) {
                            case 11:
                                handleGUIRequest(msg);
                                break;

                            case 12:
                                handleDisplayLine(msg);
                                break;

                            case 13:
                                handleNetworkMessage(msg);
                                break;

                            case 14:

                                handleDMMessage(msg);
                                break;

                            case 16:
                                handleChatMessage(msg);
                                break;

                            default:
                                if (LogWriter.isValidLevel(Log.ERROR)) {
                                    LogWriter.write("default Message id :: "
                                        + msg.messageId_);
                                }

                                break;
                        }// end of switch
                    } // end of if
                }
                catch (Exception e) {
                    if (LogWriter.isValidLevel(Log.ERROR)) {
                        LogWriter.write("GUI Thread e :: " + e.toString());
                    }
                }
            }// end of while
        }
        else {
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter.write("GUI Message Queue is EMPTY");
            }
        } // end of if else

        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("GUI Thread stopped");
        }
    }

    public void setInCallScreenInstance(InCallScreen theDialog) {
        callDialogActivity = theDialog;
        if (theDialog != null) {
            updateCallDilaog(guiLines_[currentLine_]);
        }
    }

    public InCallScreen getInCallScreenInstance() {
        return callDialogActivity;
    }

    // **************************************************************************
    /**
     * This call decrements the varaible storing current line number.
     */
    // ****************************

    private void minusCurrentLine() {
        if (currentLine_ == (int) LINE_TWO) {
            currentLine_--;
        }
    }

    // **************************************************************************
    /**
     * This function increments the variable indicating number of available
     * lines for use
     */
    // ****************************

    private void plusAvailableLines() {
        if (availableLines_ < GUI_LINES_SUPPORTED) {
            availableLines_++;
        }
    }

    // **************************************************************************
    /**
     * This function decrements the variable indicating number of available
     * lines for use
     */
    // ****************************

    private void minusAvailableLines() {
        if ((availableLines_ > 0) && (availableLines_ <= GUI_LINES_SUPPORTED)) {
            availableLines_--;
        }
    }

    // **************************************************************************
    /**
     * This function returns the variable indicating current line number
     */
    // ****************************

    int getCurrentLine() {
        return currentLine_;
    }

    // **************************************************************************
    /**
     * This returns opposite line against the current line
     */
    // ****************************

    int getOtherLine() {
        return (currentLine_ == LINE_ONE) ? LINE_TWO : LINE_ONE;
    }

    static int getAvailableLines() {
        return availableLines_;
    }

    // **************************************************************************
    /**
     * This function returns the network "type" on currently active line
     */
    // ****************************

    int getCurrentLineType() {
        return guiLines_[currentLine_].networkType;
    }

    // **************************************************************************
    /**
     * This function returns the state of a line
     */
    // ****************************

    int getLineState(int lineNumber) {
        return guiLines_[lineNumber].lineState;
    }

    // **************************************************************************
    /**
     * This function returns the state of the current line
     */
    // ****************************

    int getCurrentLineState() {
        return guiLines_[currentLine_].lineState;
    }

    // **************************************************************************
    /**
     * This function sets the state of current line
     */
    // ****************************

    void setCurrentLineState(int state) {
        guiLines_[currentLine_].lineState = state;
    }

    // **************************************************************************
    /**
     * This function returns true if current line is muted
     */
    // ****************************

    public boolean isCurrentLineMuted() {
        return guiLines_[currentLine_].isMuted;
    }

    public boolean isSpeakerON() {
        isSpeakerON = SipCall.getSpeakerState();

        return isSpeakerON;
    }

    public boolean isBluetoothON() {
        isBluetoothON = SipCall.getBluetoothState();

        return isBluetoothON;
    }

    // **************************************************************************
    /**
     * SendCommand to the core
     */
    // ****************************

    private boolean sendCommandToCore(RequestData request) {
        boolean isSucceeded = false;
        if ((isCallHolding == true)
            && (request.event_ == 610)) {
            isSucceeded = true;
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter
                    .write("Do not Send Hold Command as call is in holding state");
            }
        }
        else if ((isCallUnHolding == true)
            && (request.event_ == 611)) {
            isSucceeded = true;
            if (LogWriter.isValidLevel(Log.INFO)) {
                LogWriter
                    .write("Do not Send Hold Command as call is in holding state");
            }
        }
        else {
            // Send to Core queue for furthur action

            if (CoreEngine.messageQueue_CORE != null) {
                if (request.event_ == 610) {
                    isCallHolding = true;
                }
                else if (request.event_ == 611) {
                    isCallUnHolding = true;
                }

                CoreEngine.messageQueue_CORE.putMessage(request);
                if (LogWriter.isValidLevel(Log.INFO)) {
                    LogWriter.write("GUIManager : sendCommandToCore :: "
                        + request.event_ + " Line : " + request.lineNumber_);
                }
                isSucceeded = true;
            }
        }
        return isSucceeded;
    }

    // **************************************************************************

    public static void HangupAllLines() {
        try {
            for (int i = 0; i < GUI_LINES_SUPPORTED; i++) {
                // If a call is in progress on line i then hang it up
                if (((802 == guiLines_[i].lineState))
                    || (803 == guiLines_[i].lineState)
                    || (804 == guiLines_[i].lineState)) {
                    RequestData command = new RequestData();

                    command.lineNumber_ = i;
                    command.event_ = 616;
                    command.callType_ = guiLines_[i].networkType;

                    isTransferProceeding = false;

                    if (CoreEngine.messageQueue_CORE != null) {
                        CoreEngine.messageQueue_CORE.putMessage(command);
                        if (LogWriter.isValidLevel(Log.INFO)) {
                            LogWriter.write("GUIManager : sendCommandToCore :: "
                                + command.event_ + " Line : "
                                + command.lineNumber_);
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
