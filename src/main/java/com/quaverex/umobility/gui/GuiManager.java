/*
 * Runs as a bound, sticky Android service between the call screens and the core engine. A thread
 * started by initManager drains the GUI message queue in run() and routes each message by id to
 * the request, line-display, network, device-mobility or chat handlers. User requests are checked
 * against the current line's state in the static two-entry guiLines_ table and sent to the core as
 * RequestData through sendCommandToCore. Core events update that table and refresh the
 * InCallScreen. Steps that need a held call first park their follow-up in pendingRequest until the
 * hold result arrives, and cell or event-dialed calls go to the platform dialer instead.
 */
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
import com.quaverex.umobility.util.Compatibility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.uMobilityCallLogs;
import android.app.ActivityManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.quaverex.umobility.gui.incall.CallCard;
import android.text.TextUtils;
import android.content.IntentFilter;
import android.os.Build;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.view.KeyEvent;
import java.io.InputStream;

/**
 * 
 * GuiManager handles the Gui requests for the call lines according to 
 * the state of each line.
 */
/*
 * Handles GUI events for moving, fetching and line-state requests, and manages
 * the line shifting and call display screens.
 */
public class GuiManager extends Service implements Runnable {
    /**
     * Per-line snapshot that the call screens draw from. guiLines_ holds one per supported line,
     * and updateCallDialog hands the whole array to the InCallScreen. lineState holds a LineState
     * code. networkType holds a call type: isValidRequest allows type 101 only while SIP is up and
     * type 100 only while cell is up.
     */
    public static class GuiLineInfo {
        public String phoneNumber;
        public String name;
        public String status;
        public String callFailureReason;

        public int networkType;
        public int lineState;
        public int callDisconnectedReasonCode;

        /**
         * Zero until the line connects. CALL_CONNECTED (705) stores the wall-clock connect time
         * only while this is still zero, so an unhold or a repeated connect event does not restart
         * the call timer. clearLine sets it back to zero.
         */
        public long callDuration = 0;
        /**
         * Chronometer base carried over when shiftLine moves a call from line two to line one. It
         * is read from the shared CallCard timer, not from line two's stored value.
         */
        public long callElapsedBaseTime;
        boolean isMuted;
        boolean isEntCall;
        /**
         * Contact phone-number type read from the data2 column by ContactsInfo. Like person_photo
         * and isCallOverCellData_, clearLine leaves it untouched, so it keeps its last value until
         * a new lookup writes it.
         */
        public int mPhoneNumberType = 0;

        public boolean isCallOverCellData_;
        public Bitmap person_photo;

        /**
         * When true, updateTranferUIState closes the open transfer dialog, posts screen operation
         * 7 and then clears this flag. clearLine also resets it.
         */
        public boolean isTransferInitiated = false;

        GuiLineInfo() {
            clearLine();
        }

        /**
         * Restores idle defaults: state 800 (GSM_IDLE), network type 101 and empty strings rather
         * than null. Code that calls equals on phoneNumber or name, such as ContactsInfo.run and
         * the display handlers, depends on the empty strings.
         */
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

    /**
     * Static so that static helpers such as HangupAllLines and handleOutgoingCall can read the
     * lines from a broadcast context. Each constructor call reallocates it. Index 0 is LINE_ONE
     * and index 1 is LINE_TWO, and nothing here checks indexes against the length of 2.
     */
    static GuiLineInfo[] guiLines_;

    // Allocate these arrays in the start
    static final int GUI_LINES_SUPPORTED = 2;

    /**
     * Set by sendCommandToCore when a hold (event 610) is queued. The hold result events 706 and
     * 707 and a disconnect (713) clear it. While it is set, further hold commands are dropped but
     * still reported as sent, so a double tap does not queue two holds.
     */
    private boolean isCallHolding = false;

    /**
     * Counterpart of isCallHolding for resume (event 611). CALL_CONNECTED, CALL_UNHOLD,
     * CALL_UNHOLD_FAILED and CALL_DISCONNECTED clear it, and while it is set a second resume is
     * swallowed by sendCommandToCore.
     */
    private boolean isCallUnHolding = false;

    /**
     * Index 2 lies outside guiLines_. handleDisplayLine skips its per-line lookups when a message
     * carries it, and ContactsInfo uses it as its default line.
     */
    public static final int DUMMY_LINE_NUMBER = 2;

    public static final int LINE_TWO = 1;

    public static final int LINE_ONE = 0;

    public static final int FLAG_ACTIVITY_NEW_DOCUMENT = 524288;

	/** Holds the number of available lines.. */
    private static int availableLines_;

	/** Holds the current line.. */
    // state variables
    private static int currentLine_;

    static String TAG = "uMobility";

    /**
     * Created fresh by each initManager run and shut down by uninitManager. Its constructor
     * receives new GUI and core queues.
     */
    private CoreEngine core;

    /**
     * Holds one of the NetworkState codes: 850 IDLE, 851 SIP, 852 CELL or 853 SIP_CELL. Within
     * this class only the constructor and handleNetworkMessage write it. isValidRequest,
     * getCallType, the DND handlers, voicemail and getStatus read it to decide which call types
     * are allowed.
     */
    public static int guiNetworkState_;

    private String wifiEnterpriseName_;

    private String cellServiceProviderName_;

    /**
     * Number shown by the open MidCallFeatures screen. handleDMMessage closes that screen when a
     * mid-call event arrives for the same number. It is set together with midCallFeaturesActivity
     * and cleared with it.
     */
    private String MidCallNumber;

	/** boolean to decide if speaker is ON or not.. */
    private boolean isSpeakerON;

	/** boolean to decide if BLUETOOTH is ON or not.. */
    private boolean isBluetoothON;

    /**
     * Single slot for a follow-up command parked while a hold, or a hang-up, is in flight.
     * CALL_HOLD (706) and CALL_DISCONNECTED (713) send or drop it, and CALL_HOLD_FAILED (707)
     * sends it only for an announce transfer. Each of those handlers empties it. A new parked
     * request overwrites any earlier one.
     */
    private RequestData pendingRequest;

    private static boolean isTransferProceeding = false;

    private static boolean isHDVoiceCallInitiated = false;

    static private long cellCallTime = 0;
    static private String cellCallNumber = "";

	// isCellCallInitiated is set when someone clicks on cell phone number
    static private boolean isCellCallInitiated = false;

    /**
     * Per-instance notification helper that uninitManager tears down. Most notification updates in
     * this class go through static uMobilityNotification methods instead.
     */
    uMobilityNotification notification;

    /**
     * Number of the cell call most recently handed to the dialer by onMakeNewCall.
     * handleOutgoingCall compares the broadcast number with it so that this one call passes to the
     * platform unchanged, then clears the number and isCellCallInitiated.
     */
    private static String cell_Call_Number = "";

    /**
     * Alarm service and the repeating status PendingIntent created in initManager. uninitManager
     * cancels through these and then nulls both, so a second cancel is skipped.
     */
    AlarmManager statusam = null;
    private static PendingIntent mStatusAlarm = null;

	/** InCallScreen instance for handling the screen UI.. */
    private static InCallScreen callDialogActivity = null;
    /**
     * Latch that makes a second initManager call a no-op. Because it is static it outlives a
     * single service instance; the constructor and uninitManager reset it.
     */
    static private boolean isInit = false;

    private static final String INTENT_PHONE_NUMBER = "android.intent.extra.PHONE_NUMBER";

    private static final String INTENT_Call_TYPE = "android.phone.extra.calltype";

    private static final String OUTGOING_CALL_ACTION = "android.intent.action.NEW_OUTGOING_CALL";

    // for handling SIP or Verizon network connection/disconnection
    private static int sipNetworkType = 154;

    /**
     * The chat list and open-chat screens register themselves here so that chat events can post to
     * their handlers. null means the screen is not open, and the update is only logged.
     */
    private static Chats chatDialogActivity = null;
    private static OpenChat openChatDialogActivity = null;

    /**
     * Latches after the first registration-failure report, so later 720 events in IDLE or CELL
     * state do not repeat the report. Nothing in this class resets it.
     */
    private boolean isShownRegisterFailure = false;

    static final int CLOSE_DM_ALERT_TIMER = 5 * 1000;
    static final int REMOVE_ACTIVE_SCREEN_TIMER = 3 * 1000;

    /**
     * The MidCallFeatures screen currently open, registered by setMidCallFeaturesInstance.
     * removeMidCallFeaturesInstance finishes it and forgets it.
     */
    private MidCallFeatures midCallFeaturesActivity = null;

    private boolean isCallFetched_;

    private boolean isCallMoved_;

    private boolean isCallMoveInProgress_;

    /**
     * Set by DM_INIT (800) and cleared by DM_UNINIT (801). For a SIP call, canMoveCall needs this
     * true and isFetchAvailable false.
     */
    private boolean isMoveAvailable = false;

    /**
     * True from DM_CALL_AVAILABLE (804) until a fetch completes or a not-available or uninit event
     * arrives. It drives canFetchDMCall and, through it, the fetch notification.
     */
    private boolean isFetchAvailable = false;

    private Dialog dmAlertDialog = null;

    /**
     * Registered in onCreate and unregistered in onDestroy, as is mReceiver. Both must exist
     * before onDestroy runs, or the unregister calls there throw.
     */
    MediaButtonIntentReceiver mMediaButtonReceiver;

    BroadcastReceiver mReceiver;

    /**
     * Tracks up to two calls carried on the phone's own dialer for the mid-call features hold,
     * unhold and transfer. Slots are found by number with getLineNumber and claimed with
     * getFreeLine. These slots are separate from guiLines_ and can be in use while both GUI lines
     * are idle.
     */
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

        /**
         * Frees the slot so that getFreeLine can hand it out again and getLineNumber no longer
         * matches its old number.
         */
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

    /**
     * Bound to the looper of the thread that constructs the service, so the GUI thread posts Toast
     * requests here instead of showing them itself. msg.what reuses the device-mobility and
     * mid-call event codes as the selector, and codes without a case show nothing.
     */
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

                // Replaces the literal app name inside the WiFi-unavailable text with the app_name
                // resource, so the toast shows the configured name.
                case 739:
                    toast = Toast.makeText(getBaseContext(),
                        getString(R.string.wifi_unavailable_message).replace(
                            "uMobility",
                            getString(R.string.app_name)), Toast.LENGTH_LONG);
                    toast.show();

                    break;

                // Expects msg.obj to be set. handleDisplayLine fills it with the core's
                // callFailureReason_ text before posting.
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

                // The failure reason from msg.obj, set by handleDMMessage from callFailureReason_,
                // is appended straight after the resource text with no separator.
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

    /**
     * onBind returns this binder, so activities in the same process can call getService and use
     * this instance directly.
     */
    private final IBinder binder = new coreBinder();

    public class coreBinder extends Binder {
        public GuiManager getService() {
            return GuiManager.this;
        }
    }

    /**
     * Runs when the platform creates the service and resets the static line table, line counters
     * and network state. Any static state left by an earlier instance is therefore discarded. Both
     * lines start idle with type 101 and the network starts at 850 (IDLE); the thread and core are
     * set up later by initManager from onCreate.
     */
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

    /**
     * Returns the number at once as a placeholder name and starts a ContactsInfo thread. That
     * thread later writes the real name, photo and number type into guiLines_[lineNum] and
     * refreshes the screen, but only if that line still shows the same number. If no contact
     * matches, the line's name becomes the name passed here. For example, on an unknown number
     * with an empty name, the line shows the number until the thread sets the name to empty.
     */
    String getContactNameFromNumber(String number, String name, int lineNum) {
        ContactsInfo ci = new ContactsInfo(number, name, lineNum);
        ci.start();
        return number;
    }

    /**
     * Returns null. The photo arrives later from the ContactsInfo thread started by
     * getContactNameFromNumber, so callers store null first and the refresh from that thread shows
     * the picture.
     */
    Bitmap getContactPhotoFromNumber(String number) {
        Bitmap personPhoto = null;
        return personPhoto;
    }


    /**
     * Synchronous lookup through the legacy Contacts.Phones filter URI. It returns the first
     * display_name match. With no match it keeps the passed name, or falls back to the number when
     * that name is null or empty. The cursor is closed on every path before returning.
     */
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
            // Example: number 5551234 with an empty name and no contact returns "5551234"; the
            // same call with name "Desk" returns "Desk".
            if ((name == null) || (name.equals(""))) {
                name = number;
            }
        }

        return name;

    }

    /**
     * Looks up a contact photo in the legacy People table, first by the number as NetworkManager
     * normalizes it, then by a dashed form of it. It returns the loaded bitmap, or null when no
     * row matches or a query throws, since every exception is logged and swallowed.
     */
    Bitmap getContactPhotoFromNumberEx(String number) {
        Bitmap personPhoto = null;
        number = NetworkManager.getFinalNumber(number);
        // Dashed form (xxx-xxx-xxxx) used as a fallback lookup
        String fmtNm = number;
        // Builds the dashed fallback. Example: 5551234567 gives 555-123-4567 and 12345 gives
        // 123-45. Three or fewer characters stay as they are.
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
            // Numbers shorter than eight characters must match exactly. From eight characters on,
            // a substring LIKE match is used, so stored numbers with extra prefixes or formatting
            // still match.
            if (number.length() < 8) {
                cursor = getContentResolver().query(Contacts.People.CONTENT_URI, null,
                    "number = ?", new String[] { number }, null);
            }
            else {

                cursor = getContentResolver().query(Contacts.People.CONTENT_URI,
                    null, "number LIKE ?", new String[] { "%" + number + "%" }, null);
            }

            // Retries only when the first query found nothing, using the dashed form with the same
            // length rule. Example: 5551234567 becomes 555-123-4567, twelve characters, so the
            // retry is a LIKE match.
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

                // picture_dialing is passed as the placeholder resource for the legacy photo
                // loader. The cursor is closed only after the id has been read from it.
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

    /**
     * Called from onCreate. It builds the core engine with fresh GUI and core queues, starts the
     * GUI thread, initializes notifications and the digit map, checks for an automatic test call,
     * and schedules a status alarm. The engine is created before the thread because run() stops at
     * once if the static GUI queue is still null when it starts. The isInit latch makes repeat
     * calls log and return.
     */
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
            // First broadcast after 5 * 60 * 1000 = 300000 ms, then one every 300000 ms.
            // RTC_WAKEUP wakes the device for it. Request code 124 and the
            // APPLICATION_STATUS_ALARM action identify this PendingIntent for the cancel in
            // uninitManager.
            statusam.setRepeating(AlarmManager.RTC_WAKEUP, System
                .currentTimeMillis()
                + 5 * 60 * 1000, 5 * 60 * 1000, mStatusAlarm);

            isInit = true;
        }
    }

    /**
     * Shuts down in a fixed order. The core is told with event 632 and given 500 ms. The status
     * alarm is cancelled. The 10101 stop message is posted so the GUI thread leaves its loop, and
     * the thread is joined. Then the core and notifications are uninitialized, each in its own try
     * so one failure does not skip the other. Finally the thread reference and latches are reset
     * so initManager can run again.
     */
    synchronized void uninitManager() {
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("************ uninitManager ************");
        }
        keepRunning_ = false;

        RequestData command = new RequestData();
        command.event_ = 632;
        sendCommandToCore(command);
        // The half-second pause gives the core time to act on event 632 before the GUI thread is
        // stopped and the core torn down. Interruption is ignored.
        try {
            Thread.sleep(500);
        }
        catch (Exception e) {
        }

        if (TestToolHandler.getTestToolEnabled()) {
            TestToolHandler.setTestToolEnable("false");
        }

        // Only the alarm created by initManager is cancelled here; when initManager never ran,
        // mStatusAlarm is null and this step is skipped.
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
            // 10101 is the stop marker that run() checks before the message-id switch. It ends the
            // loop even while the thread is waiting inside getMessage, which clearing keepRunning_
            // alone would not reach.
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

    /**
     * Drains the GUI queue until the stop marker arrives or keepRunning_ turns false, handling one
     * message at a time. messageId_ selects the handler: 11 user requests, 12 line display events
     * from the core, 13 network changes, 14 device-mobility and mid-call events, 16 chat. An
     * exception in a handler is logged and the loop moves on to the next message, so one bad
     * message does not stop the thread.
     */
    @Override
    /**
     * The starting point.
     * This function keeps waiting for incoming messages and performs corresponding actions
     */
    public void run() {
        if (LogWriter.isValidLevel(Log.INFO)) {
            LogWriter.write("GUI Thread started");
        }
        // A negative niceness of -5 runs this thread ahead of default-priority threads, so call
        // events are not delayed behind background work.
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
                        // The stop marker is checked before messageId_, so it works whatever id
                        // the message carries.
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

    /**
     * Registering a screen pushes the current line at once so the screen starts in sync. Passing
     * null only forgets the screen; later updates then launch a new InCallScreen through
     * showCallDialog.
     */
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
        // Steps back only from LINE_TWO to LINE_ONE. On LINE_ONE it does nothing, so currentLine_
        // never drops below 0.
        if (currentLine_ == LINE_TWO) {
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
        // Clamped at GUI_LINES_SUPPORTED, so a repeated release, such as a failure event followed
        // by a disconnect for the same call, cannot push the count above 2.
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
        // Clamped at 0. A value above 2 is left unchanged instead of being decremented.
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
        // No bounds check; lineNumber must be 0 or 1.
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
        // Writes the line at currentLine_, not necessarily the line a request named. The move and
        // fetch paths depend on handleGUIRequest having already set the request's line to
        // currentLine_.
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

    /**
     * Reads the live state from SipCall on each call and caches it in the field, so the cached
     * value is only as fresh as the last call. Events 726 and 727 also write the field.
     */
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
        // Queues a command on the core queue and returns true when it was queued or deliberately
        // dropped. A hold (610) while a hold is outstanding, or a resume (611) while a resume is
        // outstanding, is dropped but reported as success, so double taps do not send two
        // requests. Returns false only when the core queue does not exist.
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
                // The in-flight flag is set only when the command is really queued; the hold,
                // unhold and disconnect result events in handleDisplayLine clear it.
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
        // Static so it can run without a bound instance. It puts hang-up event 616 straight on the
        // core queue for every line that is ACTIVE (802), ACTIVE_MUTED (803) or HOLD (804),
        // bypassing sendCommandToCore and its hold guards. Ringing, dialing and idle lines are
        // left alone, and line states wait for the core's disconnect events.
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

    /**
     * Picks a call type from the PreferredNetwork setting and the network state. It returns 101,
     * 100, 0 when nothing usable is up, or -1 to let the user choose. Preference 0 returns -1 only
     * when both networks are up (853); preference 1 favours 101 whenever SIP is up; preference 2
     * favours 100 whenever cell is up. Example: preference 2 in 851 gives 101, and preference 0 in
     * 850 gives 0.
     */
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
        // Type 101 is valid only in SIP (851) or SIP_CELL (853), and type 100 only in CELL (852)
        // or SIP_CELL. Any other type, including 0 and -1 from getCallType, is rejected. Example:
        // type 101 while in 852 returns false.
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
        // Places a parked new call (pendingRequest with event 600) once a hold or disconnect has
        // made room. It follows onMakeNewCall's routing but has no WiFi-threshold or 567-redial
        // handling. Event-dialed and cell calls go to the dialer and return false, so callers skip
        // the screen refresh. A core call always reports true, whatever sendCommandToCore
        // returned.
        boolean isSucceeded = false;
        // The line is cleared before validation, so an invalid request still leaves the line
        // empty.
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
                // Event dialing applies for SIP types 152 and 151, or whenever Is_SMM is set. The
                // exception is type 152 without Is_SMM and with CellDataOptions 1 or 3, which only
                // logs and then falls through to a normal core call below.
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
                        // dialNumber must be non-empty here because charAt(0) is read. A leading +
                        // is replaced by the PlusAlias setting, or 00 when that is empty: +44123
                        // becomes 0044123.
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
                        // A pause setting of 0 still yields one comma, and 3 yields ",,,". Each
                        // comma is a dialer pause before the PIN and the number.
                        if (edPause == 0) edPause = 1;
                        for (int i = 1; i <= edPause; ++i)
                            initPause += ",";
                        if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("InitPause :: " + initPause);
                            // Dial string: *** + SMC_DID + pauses + PIN with a trailing comma
                            // (when a PIN is set) + number + %23, the URL-encoded form of #.
                            // Example with DID 5550100, one pause, PIN 12 and number 200:
                            // ***5550100,12,200%23.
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
                            // Returning false tells the caller that no core call was made, so the
                            // line stays as cleared above and the screen is not refreshed.
                            return false;
                    }
                }
            } else if (reqData.callType_ == 100) {
                // A cell call is dialed with a *** prefix. handleOutgoingCall sees that prefix,
                // strips it and returns the plain number so the platform places an ordinary cell
                // call.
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
            // Core path: the line is filled and set to CALL_IN_PROGRESS (810) before the command
            // goes out, so the core's later events find the number, placeholder name and type
            // already on the line.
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
    /**
     * Steps back to line one if line two was current and redraws the screen with that line.
     */
    public void onCancel() {
        minusCurrentLine();
        displayActiveCallScreen(true, true, currentLine_);
    }

    /**
     * Processing when the Do Not Disturb button is pressed.
     * Communicates the specified call request to the NetworkManager 
     */ 
    private boolean onDNDPress(int line) {
        // Sends DND event 613 for the line without checking network state, unlike the ringing and
        // waiting handlers, which choose between 613 and 615.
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
        // Acts only when cell is up (852 or 853) and the number is non-empty. The line becomes
        // current, is reset to hold the voicemail number with type 100, and is marked
        // CALL_IN_PROGRESS before event 601 is queued. Otherwise it returns false and changes
        // nothing.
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
        // Requires SIP to be up (851 or 853); otherwise nothing happens and false is returned. The
        // event-dial branch returns false even when onMakeVoiceMail places the call, because that
        // call never reaches the core.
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
        // Does nothing unless the SIP type is 151 or 152 or Is_SMM is set. The dial string follows
        // the event-dial layout, then adds a comma and VoiceMailPassword after %23, so the mailbox
        // password is keyed after one more pause. The call leg is logged before the dialer starts.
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
            // Example with DID 5550100, one pause, no PIN, number 8000 and password 42:
            // ***5550100,8000%23,42.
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
            // The line shows ANSWER_IN_PROGRESS (809) before the core confirms; CALL_CONNECTED
            // later moves it to ACTIVE, and CALL_ANSWER_FAILED releases it.
            guiLines_[reqInfo.lineNumber_].lineState = 809;
            return sendCommandToCore(msg);
    }

    /**
     * Processing when active call is hung up by the user
     * @param reqInfo - specifies the request data for stopping the specified call
     */ 
    private boolean onHangupCall(GUIData reqInfo) {
        // Clears isTransferProceeding because a hang-up ends any transfer. The line state is left
        // for the core's disconnect event to update.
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
        // Reject event 614, also used as the hang-up for dialing and answer-in-progress lines. It
        // carries the line's network type and ends any transfer.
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
        // Speaker and Bluetooth switches send events 608/609 and 622/623 with the line's network
        // type. The resulting state is read back from SipCall when needed instead of being tracked
        // on the line.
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
        // The key code travels as decimal text; for example key 5 is sent as "5". The request is
        // dropped when the line's network is not up.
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
        // Name and number go with the hold so the core can identify the call. sendCommandToCore
        // drops the hold if one is already outstanding but still returns true.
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
        // Single swap event used only when both calls are cell calls; a mixed pair is swapped in
        // handleGsmActive by a hold plus a parked resume.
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

    /**
     * Flips the local mute flag before the core confirms and sends the new value with event 605.
     * MUTE_ON and MUTE_OFF (728 and 729) later set the confirmed value.
     */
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

	/**
	 * Places a user-started call. It returns false when the request is invalid or when the call
	 * goes to the platform dialer (cell calls and event-dialed SIP calls); a core call returns the
	 * queueing result. With isReoffer the command is parked in pendingRequest instead of being
	 * sent. A request carrying disconnect code 567 is a redial after a failure.
	 */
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
			// Poor-WiFi fallback applies only on SIP type 150 with a nonzero WiFiThreshold, while
			// WiFi is connected and the current RSSI is below the threshold. Example: threshold
			// -75 and RSSI -82 give -75 > -82, so the call is moved to event dialing, but only
			// when SMC_DID is longer than seven characters; otherwise it stays on SIP.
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
					// The flag lives in NetworkManager and is rewritten on every SIP call attempt,
					// so a previous call's fallback does not carry over.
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

				// Type 152 without Is_SMM and with CellDataOptions 1 or 3 is a SIP call over cell
				// data. Nothing is changed, and it continues to the core below without the
				// event-dial marker.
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
					// Any other type, a threshold fallback or a 567 redial is event-dialed here.
					// The remaining case, type 152 with other options, becomes a core call marked
					// with isED_N_SIPCall.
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
						// The 567 redial dials only *** plus SMC_DID, with no pause, PIN or target
						// number.
						phoneNumber = ("***" + Config.getValue("SMC_DID"));

					}

					// The call leg is logged with the user's number, not the dial string, and
					// before the dialer starts.
					uMobilityCallLogs.AddCallLeg(2, reqInfo.number_, System
							.currentTimeMillis(), 0L, 11);

					if (LogWriter.isValidLevel(Log.INFO))
					{
						LogWriter.write("Placing ED call :: " + reqInfo.number_);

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
			// Storing the number lets handleOutgoingCall recognize the broadcast for this exact
			// call and pass it to the platform unchanged, instead of sending it back into the
			// client.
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

		// Bit 0x1 of muMCCallType marks a core call placed on SIP type 152 outside the cell-data
		// option.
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

		// A parked call is sent later by the CALL_HOLD handler, which routes event 600 through
		// onNewCall. The line is already marked CALL_IN_PROGRESS here either way.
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

	/**
	 * Checks that the line's network is up, marks the current line MOVING (812), shows the moving
	 * toast and sends event 619 with the target number. The device-mobility results DM_CALL_MOVED,
	 * 806 and 808 return the line to ACTIVE.
	 */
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

	/**
	 * Has no network check. It marks the current line FETCHING (811) and sends event 621.
	 * DM_CALL_FETCHED, 807 and 809 return the line to IDLE.
	 */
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

	/**
	 * Handles requests while the current line is idle: a new call (901, and 909 after a memory
	 * log), local hang-up, DND, WiFi or cell voicemail, and fetching a call from another device.
	 * Other events return false.
	 */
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

			// The screen is refreshed only on success. Cell and event-dialed calls return false
			// and leave the screen untouched.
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

	/**
	 * Handles requests while the current line is ringing: answer, reject, DND with a
	 * network-dependent event, and volume. Other events are ignored.
	 */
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
			// DND uses 613 when the call's own network is down and 615 when it is up. Example: a
			// type 101 call in 852 or 850 gets 613, and in 851 or 853 gets 615. A line of any
			// other type is sent with the RequestData default event.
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
		// Handles requests while the current call is dialing. Hang-up here is a reject (614);
		// speaker, DND and mute are also accepted.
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
	
	/**
	 * While an answer is in flight, only hang-up is accepted, and it is sent as a reject.
	 */
	boolean handleGsmAnswerInProgress(GUIData reqInfo) {
		boolean isSucceeded = false;
		int line = reqInfo.lineNumber_;
		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("handleGsmAnswerInProgress :: LineNumber " +line); 
		}
		switch (reqInfo.event_) {
		case 902:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}
			isSucceeded = onRejectCall(reqInfo);

			break;

		}
		return isSucceeded;
	}

	/**
	 * Handles requests on an active call: DTMF, hang-up, hold, swap, mute, DND, a second call or
	 * voicemail, speaker, volume, transfer variants, Bluetooth and move. Unknown events return
	 * false.
	 */
	boolean handleGsmActive(GUIData reqInfo) {
		boolean isSucceeded= false;

		int line = reqInfo.lineNumber_;
		int code = reqInfo.key;
		
		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("handleGsmActive :: LineNumber " + line + " code " +code);
		}

		switch (reqInfo.event_) {
		case 900:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.DIGIT_PRESS");
			}
			isSucceeded = onSendDTMF(reqInfo);
			break;

		case 902:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}
			isSucceeded = onHangupCall(reqInfo);
			break;

		case 903:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.HOLD_PRESS");
			}
			isSucceeded = onHoldCall(reqInfo);

			break;

		case 905:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.SWAP_PRESS");
			}

			if(availableLines_ == 0){
				if (100 == guiLines_[0].networkType
						&& 100 == guiLines_[1].networkType) {
					if(LogWriter.isValidLevel(Log.INFO)){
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
				if(LogWriter.isValidLevel(Log.INFO)){
					LogWriter.write("Swap call event comes when available line is zero available line :: " + availableLines_);
				}
			}
			break;

		case 906:
		case 907:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.MUTE_PRESS");
			}

			isSucceeded = onMutePress(line);
			break;

		case 908:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.DND_PRESS");
			}

			isSucceeded = onDNDPress(line);
			break;
		case 913:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.VOICEMAIL_WIFI");
			}
			// falls through: voicemail is dialled like a new call
		case 909:

			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.NEWCALL_PRESS");
			}

			// As only one new Call is allowed 
			// Hold the first line call if allowed and then dial number of 
			// Second line. Only after success of Hold event. This is done by 
			// pending the request of making new Call for second line and then 
			// Handling pending call when Hold action is success.
			//
			if(802 == getLineState(0)){
				if(LogWriter.isValidLevel(Log.INFO)){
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
				// WiFi voicemail parks event 601 and anything else parks a new call, 600. For 600
				// the CALL_HOLD handler runs onNewCall, which applies the digit map; 601 is sent
				// as parked.
				if((913 == reqInfo.event_)){
					pendingRequest.event_ 		= 601;
				}else{
					pendingRequest.event_ 		= 600;
				}
			}
			break;

		case 911:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.SPEAKER_ON");
			}
			isSucceeded = onSpeakerON(reqInfo);


			break;

		case 912:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.SPEAKER_OFF");
			}
			isSucceeded = onSpeakerOFF(reqInfo);


			break;

		case 914:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.VOICEMAIL_CELL");
			}
			if(guiLines_[1].lineState== 800){
				reqInfo.lineNumber_ = 1;
				isSucceeded = onVoiceMailCell(reqInfo);
			}
			break;
		case 915:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.VOLUME_UP");
			}
			isSucceeded = onVolumeUp(line);


			break;
		case 916:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.VOLUME_DOWN");
			}
			isSucceeded = onVolumeDown(line);


			break;

		case 917:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("TRANSFER_PRESS");
			}
			isSucceeded = onTransferPressed(reqInfo);
			break;

		case 918:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("ANNOUNCE_TRANSFER_PRESS");
			}

			if(802 == getLineState(0) && 800 == getLineState(1) ){
				isSucceeded = onAnnounceTransferPressed(reqInfo);
			}
			break;

		case 919:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("TRANFER_CONFIRM_SUCCESS");
			}
			// Confirmation (919) goes ahead only while the current line is still active; otherwise
			// the transfer is abandoned by clearing isTransferProceeding.
			if(802 == getCurrentLineState()){
				isSucceeded = SendAnnounceTransfer();
			}else{
				isTransferProceeding = false;
			}

			break;

			case 920: 
				if(LogWriter.isValidLevel(Log.INFO)){
					LogWriter.write("TRANSFER_CONFIRM_FAILED");
				}
				isTransferProceeding = false;
				break;

			case 921:
				if(LogWriter.isValidLevel(Log.INFO)){
					LogWriter.write("GuiRequestEvent.BLUETOOTH_PRESS");
				}

				// Toggles according to the live Bluetooth state read from SipCall, not a stored
				// flag.
				if(isBluetoothON()){
					isSucceeded = onBluetoothOFF(reqInfo);
				}else{
					isSucceeded = onBluetoothON(reqInfo);
				}

				break;

			case 922:
				if(LogWriter.isValidLevel(Log.INFO)){
					LogWriter.write("MOVE_CALL");
				}
				isSucceeded = onMoveCall(reqInfo);
				break;

			default:
				break;
		}




		return isSucceeded;
	}

	/**
	 * Blind transfer: marks the line TRANSFERING (813) and sends event 617 with the target number
	 * for currentLine_, which matches reqInfo.lineNumber_ when called through handleGUIRequest. It
	 * returns true whether or not the command was queued.
	 */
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

	/**
	 * Completes an announced transfer, sending event 633 with the current line's number. With
	 * isAnnounce and AnnounceXferSupport 1, the current line is held and 633 is parked for the
	 * other line; the CALL_HOLD handler sends it and marks the current line TRANSFERING. With
	 * AnnounceXferSupport or DirectXferSupport 2, the other line is marked TRANSFERING and 633 is
	 * sent at once. Otherwise false is returned.
	 */
	private boolean SendAnnounceTransfer() {
		boolean isSucceeded = true;
		if (InCallScreen.isAnnounce
				&& Config.getIntValue("AnnounceXferSupport") == 1) {
			// Hold the current line call
			// and then send the Announcetransfer command
			if(LogWriter.isValidLevel(Log.INFO)){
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
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("Announce Transfer without second line hold");
			}
			// No hold is needed in this mode; the transfer event goes out while the second call
			// stays up.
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
		if(LogWriter.isValidLevel(Log.INFO)){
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
		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("set isTransferProceeding flage true");
		}
		isTransferProceeding = true;
		return true;
	}

	/**
	 * Reads the IsAppRunning flag from default shared preferences, which is false when it was
	 * never written.
	 */
	public static boolean on(Context context) {
		boolean bReturn = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("IsAppRunning",false);
		System.out.println("Get On Status: [" + bReturn + "]");
		return bReturn;
	}

	/**
	 * commit writes synchronously, so the flag is stored before this returns; onCreate sets it to
	 * true.
	 */
	public static void on(Context context, boolean on) {
		System.out.println("Set On Status :: "+ on);
		SharedPreferences.Editor e = PreferenceManager.getDefaultSharedPreferences(context).edit();
		e.putBoolean("IsAppRunning", on);
		e.commit();
	}

	public static boolean isInit() {
		return isInit;
	}

	/**
	 * Filters the platform's NEW_OUTGOING_CALL broadcast. It returns the number to pass on for a
	 * platform cell call, or null when this code handles the call itself or drops it. SIP calls
	 * and voicemail are posted to the GUI queue as requests 909 and 913. Cell numbers come back
	 * with their pauses rewritten.
	 */
	public static String handleOutgoingCall(Context context, Intent intent){
		
		if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

			String phoneNumber = null;
			//Getting the dial string.
			phoneNumber = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
			int icalltype = intent.getExtras().getInt(
					"android.phone.extra.calltype");
			if (LogWriter.isValidLevel(Log.INFO)) { LogWriter.write("icalltype :: " + icalltype + ", phoneNumber :: " + phoneNumber);}
			// Call type 2 from the intent extra is returned unchanged, before any other check.
			if(icalltype == 2){
				return phoneNumber;
			}
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("isHDVoiceCallInitiated :: " + isHDVoiceCallInitiated + ", cellCallNumber :: " + cellCallNumber);
			}
			// Service codes that start with a single * and end with #, such as *67#, are left to
			// the platform. Numbers starting with *** fall through to the checks below.
			if(phoneNumber != null && !phoneNumber.startsWith("***")){
				if(phoneNumber.startsWith("*")){
					if(phoneNumber.endsWith("#")){
						return phoneNumber;
					}
				}
			}
			if ((phoneNumber != null) && (phoneNumber.length() > 0)) {
				if (LogWriter.isValidLevel(Log.INFO)) { LogWriter.write("Caugth OutGoing Call event Number :: " + phoneNumber);}
				// Three fixed dial codes open internal screens instead of calling, and return null
				// so nothing is dialed; a failure to open the screen is only logged.
				if(phoneNumber.equals("##4682")){
					try{
						Intent hiddenSetting = new Intent(uMobilityContextProvider.getContext(),HiddenSetting.class);
						hiddenSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(hiddenSetting);
					}catch(Exception e){
						if (LogWriter.isValidLevel(Log.ERROR)) { LogWriter.write("Open HiddenSettings e :: " + e.toString());}
					}
					return null;
				}else if(phoneNumber.equals("##2876")){
					try{
						Intent hiddenSetting = new Intent(uMobilityContextProvider.getContext(),TestToolSettings.class);
						hiddenSetting.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(hiddenSetting);
					}catch(Exception e){
						if (LogWriter.isValidLevel(Log.ERROR)) { LogWriter.write("Open TestToolSetting e :: " + e.toString());}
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

				// Emergency numbers always go to the platform unchanged, after a toast.
				if(Config.IsEmergencyNumber(phoneNumber)) {
					if(LogWriter.isValidLevel(Log.INFO)){
						LogWriter.write("Calling Emergency Number :: " + phoneNumber);
					}
					Toast.makeText(context, context.getString(R.string.calling_emergency_number) + phoneNumber, Toast.LENGTH_LONG).show();  
					return phoneNumber;
				}else{
					
					// A digit-map exception rule (result 1) also leaves the number to the
					// platform.
					int result = DigitMapHandler.isExceptionRuleMatch(phoneNumber);
					if(result == 1){
						// call will give to android stack
						if(LogWriter.isValidLevel(Log.INFO)){
							LogWriter.write("Retrurn Calling Number as exception is enabled.");
						}
						return phoneNumber;
					}
					// check to avoid transfer dialing.
					int availableLine = getAvailableLines();
					// With both lines in use there is no room for a call, so it is dropped.
					if(availableLine == 0){
						if(LogWriter.isValidLevel(Log.INFO)){
							LogWriter.write("Not found availalbe lines");
						}
						return null;
					}
					// During a transfer the outgoing broadcast is ignored; the transfer flow sends
					// its own target number to the core.
					if(guiLines_[currentLine_].lineState == 813 || isTransferProceeding ){
						if(LogWriter.isValidLevel(Log.INFO)){
							LogWriter.write("int Transfering state ingnore : phoneNumber"+phoneNumber);
						}
						return null;
					}

					String str = "";
					if (phoneNumber.length() >= 3) {
						str = phoneNumber.substring(0, 3);
						if(LogWriter.isValidLevel(Log.INFO)){
							LogWriter.write("Number prefix: " + str);
						}
					}
					
					if(LogWriter.isValidLevel(Log.INFO)){
						LogWriter.write("isCellCallInitiated :: " + isCellCallInitiated + ", cell_Call_Number :: " + cell_Call_Number);
					}
					
					int callType = getCallType();
					if(LogWriter.isValidLevel(Log.INFO)){
						LogWriter.write("Call Type: "+callType);
					}
					
					// A *** prefix, or the number this client just dialed itself, is treated as a
					// cell call. The prefix is stripped only when no self-dialed marker is
					// pending; for example ***5551234 becomes 5551234. When a marker is pending,
					// the number is kept and the one-shot marker is cleared.
					if((str.equalsIgnoreCase("***")) || (isCellCallInitiated && phoneNumber.equals(cell_Call_Number) ) ){
						//Its a Cell Call so voip not need
						callType = 100;
						if(!isCellCallInitiated){
							phoneNumber = phoneNumber.substring(3, phoneNumber.length()); // Remove ***.
						}else{
							isCellCallInitiated = false;
							cell_Call_Number = "";
						}		
						// If the resulting cell number is the voicemail number, a SIP voicemail
						// request is posted instead and the platform call is dropped.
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
					// SIP path: a request (909, or 913 for voicemail) of type 101 goes through the
					// GUI thread, and the null return at the end drops the platform call.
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
										
						// Pause rewrite: each ",p" is first collapsed to ",", and then, when
						// ED_PostDialPause is 0, every "," becomes ",p". Example: 5551234,p99
						// becomes 5551234,99 and then 5551234,p99. The result is also written back
						// into the intent's phone-number extra.
						String temp = phoneNumber;
						// Remove the Existing Pause
						temp = temp.replaceAll(",p", ",");

						// Add the Phone Configuration Pause
						if(Config.getIntValue("ED_PostDialPause") == 0)
							temp = temp.replaceAll(",", ",p");
						else {
							if (LogWriter.isValidLevel(Log.INFO)) {
								LogWriter.write("No need to add pause");
							}
						}

						if (LogWriter.isValidLevel(Log.INFO)) {
							LogWriter.write("Placing Cell call to :: " + temp);
						}

						intent.removeExtra(Intent.EXTRA_PHONE_NUMBER);
						intent.putExtra(Intent.EXTRA_PHONE_NUMBER, temp);
						phoneNumber = temp;
						return phoneNumber;
					}else if(callType == -1){
						// -1 means both networks are up and the preference is to ask, so the
						// CallPreference screen opens with the number and null is returned.
						context.startActivity(new Intent(context, CallPreference.class).putExtra("number", phoneNumber).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * While transferring, only hang-up, speaker and DND are accepted.
	 */
	boolean handleGsmTransfering(GUIData reqInfo) {
		boolean isSucceeded= false;
		int line = reqInfo.lineNumber_;
		int code = reqInfo.key;

		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("handleGsmTransfering :: LineNumber " + line + " code " +code);
		}
		
		switch (reqInfo.event_) {
		case 902:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}
			isSucceeded = onHangupCall(reqInfo);


			break;
		case 911:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.SPEAKER_ON");
			}
			isSucceeded = onSpeakerON(reqInfo);

			break;

		case 912:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.SPEAKER_OFF");
			}
			isSucceeded = onSpeakerOFF(reqInfo);

			break;
		case 908:
			if(LogWriter.isValidLevel(Log.INFO)){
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
		
		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("handleGsmHold :: LineNumber " + line + " code " +code);
		}

		switch (reqInfo.event_) {
		case 904:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.RESUME_PRESS");
			}
			isSucceeded = onResumeCall(reqInfo);

			break;

		case 902:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}
			isSucceeded = onHangupCall(reqInfo);

			break;

		case 909:
			if(LogWriter.isValidLevel(Log.INFO)){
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
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.SPEAKER_ON");
			}
			isSucceeded = onSpeakerON(reqInfo);

			break;

		case 912:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.SPEAKER_OFF");
			}
			isSucceeded = onSpeakerOFF(reqInfo);

			break;

		case 913:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.VOICEMAIL_WIFI");
			}
			if(guiLines_[1].lineState== 800){
				reqInfo.lineNumber_ = 1;
				isSucceeded = onVoiceMailWifi(reqInfo);
			}
			break;
		case 914:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.VOICEMAIL_CELL");
			}
			if(guiLines_[1].lineState== 800){
				reqInfo.lineNumber_ = 1;
				isSucceeded = onVoiceMailCell(reqInfo);
			}
			break;
		case 908:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.DND_PRESS");
			}
			isSucceeded = onDNDPress(line);

			break;

		}


		return isSucceeded;
	}

	/**
	 * While a call is being set up, only hang-up is accepted, and it is sent as event 616 with the
	 * line's type.
	 */
	boolean handleGsmCallInProgress(GUIData reqInfo) {
		boolean isSucceeded= false;
		int line = reqInfo.lineNumber_;

		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("handleGsmCallInProgress :: LineNumber " + line);
		}

		switch (reqInfo.event_) {
		case 902:
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("GuiRequestEvent.HANGUP_PRESS");
			}
			isSucceeded = onHangupCall(reqInfo);


			break;

		}
		return isSucceeded;
	}

	/**
	 * While a call is moving to another device, the user can still hang up, mute, adjust volume or
	 * speaker and set DND.
	 */
	boolean handleGsmMoving(GUIData reqInfo) {
		int lineNumber = reqInfo.lineNumber_;
		int code = reqInfo.key;
		boolean retVal = false;
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("handleGsmMoving LineNumber :: " + lineNumber
					+ ", code :: " + code);
		}
		switch (reqInfo.event_) {
		case 902:
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("HANGUP_PRESS");
			}
			retVal = onHangupCall(reqInfo);
			break;
		case 906:
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("MUTE_PRESS");
			}
			retVal = onMutePress(lineNumber);
			break;
		case 915:
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("VOLUME_UP");
			}
			retVal = onVolumeUp(lineNumber);
			break;
		case 916:
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("VOLUME_DOWN");
			}
			retVal = onVolumeDown(lineNumber);
			break;
		case 911:
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("SPEAKER_ON");
			}
			retVal = onSpeakerON(reqInfo);
			break;
		case 912:
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("SPEAKER_OFF");
			}
			retVal = onSpeakerOFF(reqInfo);
			break;
		case 908:
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("DND_PRESS");
			}
			retVal = onDNDPress(lineNumber);
			break;
		}
		return retVal;
	}

	/**
	 * While fetching a call, only DND is accepted.
	 */
	boolean handleGsmFetching(GUIData reqInfo) {
		int lineNumber = reqInfo.lineNumber_;
		int code = reqInfo.key;
		boolean retVal = false;
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("handleGsmFetching LineNumber :: " + lineNumber
					+ ", code :: " + code);
		}
		switch (reqInfo.event_) {
		case 908:
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("DND_PRESS");
			}
			retVal = onDNDPress(lineNumber);
			break;
		}
		return retVal;
	}

	/**
	 * Entry point for user requests, where lineNumber_ is first overwritten with currentLine_, so
	 * callers need not set it. Messaging events 924 and 926 to 931 map to core events 624 and 626
	 * to 631, that is event minus 300, whatever the line state. Everything else is dispatched by
	 * the current line's state; states 803, 806 and 807 have no handler and return false.
	 */
	boolean handleGUIRequest(GUIData aReqInfo) {
		aReqInfo.lineNumber_ = currentLine_;
		boolean retVal = false;

		// Example: 924 carries number, unique id, message text and time to the core as 624.
		if (924 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.number_ = aReqInfo.number_;
			msg.event_ = 624;
			msg.uniqueId_ = aReqInfo.uniqueId_;
			msg.message_ = aReqInfo.message_;
			msg.dateTime_ = aReqInfo.dateTime_;
			retVal = sendCommandToCore(msg);

		} else if (928 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.event_ = 628;
			msg.number_ = aReqInfo.number_;
			retVal = sendCommandToCore(msg);

		} else if (930 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.event_ = 630;
			msg.uniqueId_ = aReqInfo.uniqueId_;
			msg.number_ = aReqInfo.number_;
			retVal = sendCommandToCore(msg);
		}

		else if (929 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.event_ = 629;
			msg.name_ = aReqInfo.name_;
			retVal = sendCommandToCore(msg);
		}

		else if (927 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.event_ = 627;
			msg.number_ = aReqInfo.number_;
			retVal = sendCommandToCore(msg);
		}

		else if (931 == aReqInfo.event_) {
			RequestData msg = new RequestData();
			msg.event_ = 631;
			retVal = sendCommandToCore(msg);
		}

		else if (926 == aReqInfo.event_) {
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("GuiManager : SEND_READ_RECEIPT");
			}

			RequestData msg = new RequestData();
			msg.uniqueId_ = aReqInfo.uniqueId_;
			msg.number_ = aReqInfo.number_;
			msg.name_ = aReqInfo.name_;
			msg.message_ = aReqInfo.message_;
			msg.event_ = 626;
			retVal = sendCommandToCore(msg);
		}

		else {
			// Dispatch by the state of the current line
			switch (getLineState(aReqInfo.lineNumber_)) {
			case 800:
				retVal = handleGsmIdle(aReqInfo);
				break;
			case 801:
				retVal = handleGsmRinging(aReqInfo);
				break;
			case 808:
				retVal = handleGsmWaiting(aReqInfo);
				break;
			case 805:
				retVal = handleGsmProceeding(aReqInfo);
				break;
			case 802:
				retVal = handleGsmActive(aReqInfo);
				break;
			case 813:
				retVal = handleGsmTransfering(aReqInfo);
				break;
			case 804:
				retVal = handleGsmHold(aReqInfo);
				break;
			case 810:
				retVal = handleGsmCallInProgress(aReqInfo);
				break;
			case 809:
				retVal = handleGsmAnswerInProgress(aReqInfo);
				break;
			case 812:
				retVal = handleGsmMoving(aReqInfo);
				break;
			case 811:
				retVal = handleGsmFetching(aReqInfo);
				break;
			}// End of SWITCH
		}// End of else
		return retVal;
	}// End of function

	void shiftLine() {
		currentLine_ = 0;

		if ((808 == guiLines_[1].lineState)
				|| (809 == guiLines_[1].lineState)) {
			guiLines_[0].lineState = 801;
		} else {
			guiLines_[0].lineState = guiLines_[1].lineState;
		}

		guiLines_[0].phoneNumber = guiLines_[1].phoneNumber;
		guiLines_[0].name = guiLines_[1].name;
		guiLines_[0].status = guiLines_[1].status;
		guiLines_[0].networkType = guiLines_[1].networkType;
		guiLines_[0].callDuration = guiLines_[1].callDuration;
		guiLines_[0].callElapsedBaseTime = CallCard.mElapsedTime.getBase();
		guiLines_[0].isEntCall = guiLines_[1].isEntCall;
		guiLines_[0].isMuted = guiLines_[1].isMuted;

		guiLines_[1].clearLine();
	}

	void showDisconnected(int lineNumber) {

		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("showDisconnected :: " + lineNumber);
		}

		guiLines_[lineNumber].lineState = 800;

		// availableLines_ must already be updated by the caller's plusAvailableLines for this test
		// to mean that no call is left.
		if (availableLines_ == 2) {
			guiLines_[currentLine_].lineState = guiLines_[0].lineState;
			isSpeakerON = false;
		} else {
			minusCurrentLine();
		}

		updateCallDilaog(guiLines_[lineNumber]);
	}

	void displayIncomingCallScreen() {
		updateCallDilaog(guiLines_[currentLine_]);
	}

	void displayActiveCallScreen(boolean isClubbed, boolean isRinging,
			int CurrentLine) {
		displayActiveCallScreen(isClubbed, isRinging, CurrentLine, -1);
	}

	/**
	 * newLine -1 means no second line. Both branches end in updateCallDilaog, which posts the
	 * whole guiLines_ array, so the screen sees every line whichever indexes are passed.
	 */
	void displayActiveCallScreen(boolean isClubbed, boolean isRinging,
			int currentLine, int newLine) {
		if (newLine == -1) {
			updateCallDilaog(guiLines_[currentLine], null);
		} else {
			updateCallDilaog(guiLines_[currentLine], guiLines_[newLine]);
		}
	}
	
	/**
	 * Applies a UI event from the core to the state of the addressed line
	 * and refreshes the call screens.
	 */
	void handleDisplayLine(GUIData msg) {
		// lineState 0 stands for no known line, for example when lineNumber_ is 2.
		int lineState = 0;
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("handleDisplayLine" + " currLine :: "
					+ currentLine_ + ", requested Line :: "
					+ msg.lineNumber_);
		}
		if ((msg.lineNumber_ < 2)
				&& (guiLines_[msg.lineNumber_] != null))
			lineState = guiLines_[msg.lineNumber_].lineState;
		if (LogWriter.isValidLevel(Log.INFO)) {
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
				// Setting event_ to 0 makes the event_ > 0 test below skip all processing. For
				// example, a late CALL_DISCONNECTED (713) for a line already idle or disconnected
				// is ignored.
				msg.event_ = 0;
				break;
			default:
				break;
			}
		}
		
		switch (lineState) {

		// An idle line also ignores proceeding, connected, hold and unhold results and contact
		// updates (702, 705 to 709, 730), so stale core events cannot revive it.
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

		// A ringing line drops most call events (700 to 703, 706 to 714, 716). CALL_CONNECTED
		// (705), CALL_MISSED (715) and non-call events such as network or speaker updates still
		// pass.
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
			// Any event that names a different non-empty number updates the line's number and
			// starts a contact lookup before the event itself is applied.
			if ((msg.lineNumber_ != 2) && !TextUtils.isEmpty(msg.number_)
					&& !(guiLines_[msg.lineNumber_].phoneNumber
							.equals(msg.number_))) {
				guiLines_[msg.lineNumber_].phoneNumber = msg.number_;
				guiLines_[msg.lineNumber_].name = getContactNameFromNumber(msg
						.number_, msg.name_, msg.lineNumber_);
				guiLines_[msg.lineNumber_].person_photo = getContactPhotoFromNumber(msg.number_);
			}
			switch (msg.event_) {

			// An incoming call takes a line: the line is cleared, made current, counted as used
			// and marked RINGING before the incoming screen is shown. msg.number_ must not be null
			// here, because equals is called on it.
			case 700:
				
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("GUIEvent CALL_RINGING");
				
				updateTranferUIState();
				
				guiLines_[msg.lineNumber_].clearLine();
				currentLine_ = msg.lineNumber_;
				// The decrement is clamped at 0, so a ring for a third call leaves the count at 0
				// rather than going negative.
				minusAvailableLines();
				guiLines_[msg.lineNumber_].networkType = msg.callType_;
				guiLines_[msg.lineNumber_].lineState = 801;

				// The line was just cleared, so any non-empty number differs and triggers a fresh
				// contact lookup.
				if (!msg.number_
						.equals(guiLines_[msg.lineNumber_].phoneNumber)) {
					guiLines_[msg.lineNumber_].phoneNumber = msg.number_;
					guiLines_[msg.lineNumber_].name = getContactNameFromNumber(
							msg.number_, msg.name_, msg.lineNumber_);
					guiLines_[msg.lineNumber_].person_photo = getContactPhotoFromNumber(msg.number_);
				}
				
				displayIncomingCallScreen();
				break;

			// An alerting call only updates state and type; no line is counted as used here.
			case 701:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.CALL_ALERTING");

				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].networkType = msg.callType_;
				guiLines_[msg.lineNumber_].lineState = 805;
				break;

			// An outgoing call counts as using a line from the proceeding event onward, and the
			// screen switches to the dialing view.
			case 702:

				if (LogWriter.isValidLevel(Log.INFO))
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

			// A failed answer gives the line back, sets the reason code and goes through
			// showDisconnected, which leaves the line idle.
			case 703:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CALL_ANSWER_FAILED");

				plusAvailableLines();
				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].status = "Call Failed";
				guiLines_[msg.lineNumber_].callDisconnectedReasonCode = msg.callDisconnectReasonCode_;
				guiLines_[msg.lineNumber_].lineState = 806;
				showDisconnected(msg.lineNumber_);
				displayActiveCallScreen(false, false, msg.lineNumber_);
				break;

			// On connect, a pending unhold is considered done. The name, enterprise flag and
			// connect time are recorded, the line becomes ACTIVE, and the screen, mute
			// notification and Bluetooth routing are updated.
			case 705:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("GUIEvent CALL_CONNECTED");

				isCallUnHolding = false;
				if ((1 == msg.lineNumber_)
						&& (100 == msg.callType_)) {
					if (802 == getLineState(0)) {
						if (LogWriter.isValidLevel(Log.INFO))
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

				// The core's name fills only an empty name, so a contact name already found is
				// kept.
				if ((null != msg.name_) && (msg.name_.length() > 0)
						&& (guiLines_[msg.lineNumber_].name.length() <= 0))
					guiLines_[msg.lineNumber_].name = msg.name_;
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("lineNumber :: " + msg.lineNumber_
							+ ", isEnterprisecall :: " + msg.isEnterpriseCall_);

				guiLines_[msg.lineNumber_].lineState = 802;
				// Reads currentLine_, which was set to the connected line just above, so this is
				// the same line.
				if (0 == guiLines_[currentLine_].callDuration) {
					guiLines_[currentLine_].callDuration = System.currentTimeMillis();
				}
				displayActiveCallScreen(true, true, msg.lineNumber_);
				if (LogWriter.isValidLevel(Log.INFO))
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
				// Routes audio to an available Bluetooth headset on connect if it is not already
				// on.
				if ((SipCall.isBluetoohHeadsetAvailable())
						&& !isBluetoothON()) {
					if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("CALL_CONNECTED TURN ON BLUETOOTH");
					onBluetoothON(msg);
				}
				break;
				
			// A hold result marks the line ON HOLD and then carries out whatever was parked while
			// the hold was pending. Without a parked request, the screen is simply redrawn.
			case 706:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.CALL_HOLD");
				isCallHolding = false;
				updateTranferUIState();
				guiLines_[msg.lineNumber_].status = "On Hold";
				guiLines_[msg.lineNumber_].lineState = 804;

				// The held line frees the way for the request queued while holding
				if (null != pendingRequest) {
					// By kind: 602 answers the waiting call and marks its line ANSWER_IN_PROGRESS;
					// 600 places the new call through onNewCall if a line is free; 601 sets up and
					// sends voicemail; 633 marks the current line TRANSFERING and sends the
					// transfer. Anything else, such as the swap resume 611, is sent as it is.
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
						if (LogWriter.isValidLevel(Log.INFO))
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

			// A failed hold returns the line to ACTIVE and ends any transfer. A parked announce
			// transfer is still sent, while any other parked request is destroyed.
			case 707:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CALL_HOLD_FAILED");
				isCallHolding = false;
				isTransferProceeding = false;
				
				currentLine_ = msg.lineNumber_;
				
				guiLines_[msg.lineNumber_].status = "Connected";
				guiLines_[msg.lineNumber_].lineState = 802;
				if (guiLines_[currentLine_].lineState != 808)
					guiLines_[currentLine_].lineState = 802;
				
				// The hold never happened, so a parked answer or new call would run against an
				// active line; only the transfer is allowed to continue.
				if (null != pendingRequest) {
					if (633 == pendingRequest.event_) {
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Pending request is announce Transfer");
						guiLines_[currentLine_].lineState = 813;
						sendCommandToCore(pendingRequest);		
						}else {
							if (LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("Clear pending request as receive hold failed");
						pendingRequest.destroy();
					}
					pendingRequest = null;
				}
				
				break;

			// After an unhold the line is ACTIVE again and the screen and mute notification are
			// refreshed.
			case 708:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.CALL_UNHOLD");

				isCallUnHolding = false;
				// The line becomes current unless the current line holds a waiting call (808), so
				// an incoming waiting call keeps the focus.
				if (guiLines_[currentLine_].lineState != 808)
					currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].status = "Connected";
				guiLines_[msg.lineNumber_].lineState = 802;
				displayActiveCallScreen(true, true, msg.lineNumber_);
				updateMuteState();
				break;

			case 709:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.CALL_UNHOLD_FAILED");
				isCallUnHolding = false;
				isTransferProceeding = false;
				guiLines_[msg.lineNumber_].status = "On Hold";
				guiLines_[msg.lineNumber_].lineState = 804;
				break;

			case 710:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CALL_FAILED");
				
				plusAvailableLines();
			
				isTransferProceeding = false;
				// The core's reason text is shown only for codes 300 and up with non-empty text.
				// Example: code 486 with text "Busy Here" shows that text, and code 0 shows "Call
				// Failed". callFailureReason_ must not be null.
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
				// The number is read after showDisconnected, which changes only state, so the
				// failed call's number is still on the line for the redial.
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

				if (LogWriter.isValidLevel(Log.INFO))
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

			// A rejected call releases its line like a failure and also restores a direct transfer
			// that failed.
			case 712:

				if (LogWriter.isValidLevel(Log.INFO))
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
					if (LogWriter.isValidLevel(Log.INFO))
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

			// A disconnect clears the hold, unhold and transfer flags and the transfer UI,
			// releases the line, redraws the screens, may redial on 567, and then runs or drops
			// the parked request.
			case 713:

				
				if (LogWriter.isValidLevel(Log.INFO))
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

				// With a call still up, the remaining current line is drawn first and then the
				// ended line.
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
						if (LogWriter.isValidLevel(Log.INFO)) {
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

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CALL_DND_DISCONNECTED");
				break;

			case 715:

				if (LogWriter.isValidLevel(Log.INFO))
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

			// Works like CALL_RINGING but marks the line CALL_WAITING (808), and any open transfer
			// dialog is closed first.
			case 716:

				if (LogWriter.isValidLevel(Log.INFO)) {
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

				// Closes the transfer dialog directly, in addition to updateTranferUIState, which
				// closes it only when the current line flagged a transfer.
				if( null != callDialogActivity )
					callDialogActivity.removeTransDialog();
				
				displayIncomingCallScreen();
				break;

			case 717:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.DND_ON");

				break;

			case 718:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.DND_OFF");

				Config.setDNDSettings(false);
				
				break;

			case 723:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.SIP_VOICEMAIL_ON");

				uMobilityNotification.setMWINotification(true);
				break;

			case 724:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.SIP_VOICEMAIL_OFF");

				uMobilityNotification.setMWINotification(false);
				break;

			case 725:

				if (LogWriter.isValidLevel(Log.INFO))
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

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.SPEAKER_ON");

				isSpeakerON = true;
				break;

			case 727:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.SPEAKER_OFF");

				isSpeakerON = false;
				break;

			case 728:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.MUTE_ON");

				guiLines_[msg.lineNumber_].isMuted = true;
				break;

			case 729:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.MUTE_OFF");

				guiLines_[msg.lineNumber_].isMuted = false;
				break;

			// A contact update makes the line current and redraws it. The number and name are
			// refreshed only when they differ, as tested below.
			case 730:

				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.UPDATE_CONTACT_INFO");

				currentLine_ = msg.lineNumber_;
				// && binds tighter than ||, so this reads: the number differs, or the name is
				// non-empty and differs. Example: the same number with a new name "Desk" updates
				// the line, and the same number with an empty name does not. msg.name_ must not be
				// null.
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

			// A failed transfer shows its code. After an announced transfer with hold support 1,
			// the line returns to ACTIVE; otherwise it returns to HOLD.
			case 732:

				if (LogWriter.isValidLevel(Log.INFO))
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
					if (LogWriter.isValidLevel(Log.INFO)){
						LogWriter.write("Transfer failed received for Direct transfer case 2");
					}
					
					if( (msg.lineNumber_ == 0) && (804 == getLineState(0)) 
							&& (802 == getLineState(1))) {
						if (LogWriter.isValidLevel(Log.INFO))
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
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("uMobility.GUIEvent.BLUETOOTH_UPDATE");
				}
				isBluetoothON = isBluetoothON();
				displayActiveCallScreen(true, true, msg.lineNumber_);
				break;

			// These are forwarded to the main-thread handler because a Toast needs a thread with a
			// looper. 741 also passes the reason text as obj.
			case 739:
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("WIFI_UNAVAILABLE");
				}
				Message message = Message.obtain();
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
				
			case 740:
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("OTHER_NETWORK_ERROR");
				}
				Message msg_d3 = Message.obtain();
				msg_d3.what = msg.event_;
				handler.sendMessage(msg_d3);
				break;

			case 741: 
			{
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("INVALID_MAC_ERROR");
				}
				Message msg_mac = Message.obtain();
				msg_mac.what = msg.event_;
				msg_mac.obj = msg.callFailureReason_;
				handler.sendMessage(msg_mac);
				break;
			}

			// Records whether the call runs over cell data, then refreshes the number and name
			// with the same rule as the contact update above.
			case 742:// for UI over Cell
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("uMobility.GUIEvent.UPDATE_CALL_STATUS");

				currentLine_ = msg.lineNumber_;
				guiLines_[msg.lineNumber_].isCallOverCellData_ = msg.isCallOverCellData_;

				if (LogWriter.isValidLevel(Log.INFO))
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

	/**
	 * Handles device-mobility and mid-call events. DM events change move and fetch availability
	 * and return MOVING or FETCHING lines to ACTIVE or IDLE. Mid-call events maintain
	 * midCallLines_ and their notifications, and most also forward their code to the main-thread
	 * handler for a toast. Afterwards the fetch notification is shown only when a fetch is
	 * possible and SIP is up.
	 */
	void handleDMMessage(GUIData msg) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("handleDMMessage Event :: " + msg.event_ + ", Network state :: " + guiNetworkState_);

		Message message = Message.obtain();

		switch (msg.event_) {
			// Codes 800 to 809 here are device-mobility events, not LineState values, even though
			// the numbers overlap.
			case 800:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("DM_INIT");
				isMoveAvailable = true;
				break;
			case 801:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("DM_UNINIT");
				isMoveAvailable = false;
				isFetchAvailable = false;
				break;
			case 802:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("DM_CALL_MOVED");
				if ((getCurrentLineState() == 812))
					setCurrentLineState(802);

				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 803:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("DM_CALL_FETCHED");
				isFetchAvailable = false;
				if ((getCurrentLineState() == 811))
					setCurrentLineState(800);

				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 804:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("DM_CALL_AVAILABLE");
				isFetchAvailable = true;
				message.what = msg.event_;
				handler.sendMessage(message);

				break;
			case 805:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("DM_CALL_NOT_AVAIL");
				isFetchAvailable = false;
				break;
			case 806:
				if (getCurrentLineState() == 812) {
					setCurrentLineState(802);
					message.what = msg.event_;
					message.obj = msg.callFailureReason_;
					handler.sendMessage(message);
				}
				// Re-enables mid-call features on the first in-use slot that had them disabled; at
				// most one slot changes per event.
				if ((midCallLines_[0].isLineInUse_) && !midCallLines_[0].isFeatureAvailable) {
					midCallLines_[0].isFeatureAvailable = true;
				} else if ((midCallLines_[1].isLineInUse_) && !midCallLines_[1].isFeatureAvailable) {
					midCallLines_[1].isFeatureAvailable = true;
				}
				break;
			case 807:
				if (getCurrentLineState() == 811) {
					setCurrentLineState(800);
					message.what = msg.event_;
					message.obj = msg.callFailureReason_;
					handler.sendMessage(message);
				}
				break;
			case 808:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("DM_MOVE_REQ_FAIL / DM_MOVE_REQ_TIMEOUT");
				if (getCurrentLineState() == 812) {
					setCurrentLineState(802);
					// The timeout toast is skipped when both lines are idle, meaning no call is
					// left to move.
					if (getLineState(0) != 800 || getLineState(1) != 800) {
						message.what = msg.event_;
						handler.sendMessage(message);
					}
				}
				if ((midCallLines_[0].isLineInUse_) && !midCallLines_[0].isFeatureAvailable) {
					midCallLines_[0].isFeatureAvailable = true;
				} else if ((midCallLines_[1].isLineInUse_) && !midCallLines_[1].isFeatureAvailable) {
					midCallLines_[1].isFeatureAvailable = true;
				}
				break;
			case 809:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("DM_FETCH_REQ_FAIL / DM_FETCH_REQ_TIMEOUT");
				if (getCurrentLineState() == 811) {
					setCurrentLineState(800);
					if ((getLineState(0) != 800 || getLineState(1) != 800)) {
						message.what = msg.event_;
						handler.sendMessage(message);
					}
				}
				break;
			case 822:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("MIDCALL_CALL_HOLD_SUCCESS");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 823:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("MIDCALL_CALL_UNHOLD_SUCCESS");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 824:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("MIDCALL_CALL_TRANSFER_SUCCESS");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 825:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("MIDCALL_HOLD_AVAILABLE");

				// Finds the slot holding this number, or claims a free one, since getFreeLine
				// marks it in use, and records the number, name and feature flags. For a new
				// number, msg.lineNumber_ is changed to the claimed slot before setLine writes to
				// it, so that slot's notification is chosen below.
				int lineNO = getLineNumber(msg.number_);
				if (lineNO != -1) {
					setLine(msg);
				} else {
					lineNO = getFreeLine();
					if (lineNO != -1) {
						msg.lineNumber_ = lineNO;
						setLine(msg);
					}
				}
				if (msg.lineNumber_ == 0)
					uMobilityNotification.setMidCallNotification1(true, msg.number_, midCallLines_[lineNO].name);
				else
					uMobilityNotification.setMidCallNotification2(true, msg.number_, midCallLines_[lineNO].name);
				// Closes the MidCallFeatures screen when it shows this number, so it does not keep
				// showing the old feature state.
				if ((midCallFeaturesActivity != null) && MidCallNumber.equals(msg.number_)) {
					removeMidCallFeaturesInstance();
				}
				message.what = msg.event_;
				handler.sendMessage(message);

				break;
			case 826:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("MIDCALL_UNHOLD_AVAILABLE");

				lineNO = getLineNumber(msg.number_);
				if (lineNO != -1) {
					midCallLines_[lineNO].isHoldAvailble = false;
					midCallLines_[lineNO].isFeatureAvailable = true;
				}
				if (msg.lineNumber_ == 0)
					uMobilityNotification.setMidCallNotification1(true, msg.number_, midCallLines_[lineNO].name);
				else
					uMobilityNotification.setMidCallNotification2(true, msg.number_, midCallLines_[lineNO].name);
				if ((midCallFeaturesActivity != null) && MidCallNumber.equals(msg.number_)) {
					removeMidCallFeaturesInstance();
				}
				message.what = msg.event_;
				handler.sendMessage(message);

				break;
			case 827:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("MIDCALL_TRANSFER_AVAILABLE");
				lineNO = getLineNumber(msg.number_);
				if (lineNO != -1) {
					midCallLines_[lineNO].isFeatureAvailable = true;
				} else {
					lineNO = getFreeLine();
					if (lineNO != -1) {
						midCallLines_[lineNO].isFeatureAvailable = true;
					}
				}
				if (msg.lineNumber_ == 0)
					uMobilityNotification.setMidCallNotification1(true, msg.number_, midCallLines_[lineNO].name);
				else
					uMobilityNotification.setMidCallNotification2(true, msg.number_, midCallLines_[lineNO].name);

				if ((midCallFeaturesActivity != null) && MidCallNumber.equals(msg.number_)) {
					removeMidCallFeaturesInstance();
				}
				message.what = msg.event_;
				handler.sendMessage(message);

				break;
			case 828:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("MIDCALL_HOLD_REQ_FAIL");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 829:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("MIDCALL_UNHOLD_REQ_FAIL");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 830:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("MIDCALL_TRANSFER_REQ_FAIL");
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 831:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("MIDCALL_REQ_TIMEOUT");

				lineNO = getLineNumber(msg.number_);
				if (lineNO != -1) {
					midCallLines_[lineNO].isFeatureAvailable = true;
				}

				if ((midCallFeaturesActivity != null) && MidCallNumber.equals(msg.number_)) {
					removeMidCallFeaturesInstance();
				}
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			case 833:
				if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("MIDCALL_DISCONNECTED");

				// A disconnect frees the matching slot and hides that slot's notification; an
				// unknown number leaves the slots unchanged.
				lineNO = getLineNumber(msg.number_);
				if (lineNO != -1) {
					midCallLines_[lineNO].clearLine();
					if (lineNO == 0)
						uMobilityNotification.setMidCallNotification1(false, msg.number_, midCallLines_[lineNO].name);
					else
						uMobilityNotification.setMidCallNotification2(false, msg.number_, midCallLines_[lineNO].name);
				}

				if ((midCallFeaturesActivity != null) && MidCallNumber.equals(msg.number_)) {
					removeMidCallFeaturesInstance();
				}
				message.what = msg.event_;
				handler.sendMessage(message);
				break;
			// Clears both mid-call slots and hides both notifications at once.
			case 834:
				midCallLines_[0].clearLine();
				uMobilityNotification.setMidCallNotification1(false, msg.number_, midCallLines_[0].name);
				midCallLines_[1].clearLine();
				uMobilityNotification.setMidCallNotification2(false, msg.number_, midCallLines_[1].name);
				break;
			default:
				break;
		}

		// Runs after every DM event, so the fetch notification follows both DM availability and
		// the network state.
		if (!canFetchDMCall() || !isEnterpriseAvailable()) {
			uMobilityNotification.setFetchNotification(false);
		} else {
			uMobilityNotification.setFetchNotification(true);
		}
	}

	public void setMidCallFeaturesInstance(MidCallFeatures obj, String number) {
		midCallFeaturesActivity = obj;
		MidCallNumber = number;
	}

	/**
	 * Requires a registered screen, since finish is called on it; callers check
	 * midCallFeaturesActivity first.
	 */
	public void removeMidCallFeaturesInstance() {
		midCallFeaturesActivity.finish();
		midCallFeaturesActivity = null;
		MidCallNumber = null;
	}

	/**
	 * Network state machine over NetworkState. Event 719 adds SIP and stores its type, 720 drops
	 * SIP and resets the type to 154, 721 adds cell and 722 drops it. Example: in CELL (852), 719
	 * moves to SIP_CELL (853); in SIP_CELL, 722 moves back to SIP (851). Events that do not fit
	 * the current state are ignored.
	 */
	void handleNetworkMessage(GUIData msg) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("handleNetworkMessage for Event : " + msg.event_ + " Current Network state : " + guiNetworkState_);

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("sipNetworkType :: " + sipNetworkType + ",  msg.sipNetworkType :: " + msg.sipNetworkType);

		switch (guiNetworkState_) {
			case 850:
				switch (msg.event_) {
					case 719:
						guiNetworkState_ = 851;
						sipNetworkType = msg.sipNetworkType;
						uMobilityNotification.setNetworkStatusNotification(msg.sipNetworkType, "");
						break;
					case 720:
						sipNetworkType = 154;
						// The failure is reported once per service lifetime, and only for codes
						// 400 and up or code 0.
						if (!isShownRegisterFailure) {
							if ((400 <= msg.callDisconnectReasonCode_) || (0 == msg.callDisconnectReasonCode_)) {
								isShownRegisterFailure = true;
								registerFailureDialog(msg.callDisconnectReasonCode_, msg.callFailureReason_);
							}
						}
						uMobilityNotification.setNetworkStatusNotification(sipNetworkType, msg.callFailureReason_);
						break;
					case 721:
						guiNetworkState_ = 852;
						break;
					default:
						break;
				}
				break;
			case 851:
				switch (msg.event_) {
					case 719:
						guiNetworkState_ = 851;
						sipNetworkType = msg.sipNetworkType;
						uMobilityNotification.setNetworkStatusNotification(msg.sipNetworkType, "");
						break;
					case 720:
						guiNetworkState_ = 850;
						sipNetworkType = 154;
						uMobilityNotification.setNetworkStatusNotification(154, msg.callFailureReason_);
						break;
					case 721:
						guiNetworkState_ = 853;
						break;
					default:
						break;
				}
				break;
			case 852:
				switch (msg.event_) {
					case 719:
						guiNetworkState_ = 853;
						sipNetworkType = msg.sipNetworkType;
						uMobilityNotification.setNetworkStatusNotification(msg.sipNetworkType, "");
						break;
					case 720:
						sipNetworkType = 154;
						if (!isShownRegisterFailure) {
							if ((400 <= msg.callDisconnectReasonCode_) || (0 == msg.callDisconnectReasonCode_)) {
								isShownRegisterFailure = true;
								registerFailureDialog(msg.callDisconnectReasonCode_, msg.callFailureReason_);
							}
						}
						uMobilityNotification.setNetworkStatusNotification(154, msg.callFailureReason_);
						break;
					case 722:
						guiNetworkState_ = 850;
						break;
					default:
						break;
				}
				break;
			case 853:
				switch (msg.event_) {
					case 719:
						guiNetworkState_ = 853;
						sipNetworkType = msg.sipNetworkType;
						uMobilityNotification.setNetworkStatusNotification(msg.sipNetworkType, "");
						break;
					case 720:
						// With SIP type 151, a 720 in SIP_CELL is ignored and the state stays 853.
						if (sipNetworkType != 151) {
							guiNetworkState_ = 852;
							sipNetworkType = 154;
							uMobilityNotification.setNetworkStatusNotification(154, "");
						}
						break;
					case 722:
						guiNetworkState_ = 851;
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Reports a registration failure by setting the status notification to type 154 with the
	 * reason text.
	 */
	public void registerFailureDialog(int reasonCode, String failureReason) {
		uMobilityNotification.setNetworkStatusNotification(154, failureReason);
	}


	/**
	 * A rebinding client gets the current line pushed at once, as with setInCallScreenInstance.
	 */
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("onReBind");
		updateCallDilaog(guiLines_[currentLine_]);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("onUnbind");

		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("onBind");

		return binder;
	}

	/**
	 * Both receivers are unregistered before uninitManager. If an unregister throws, the rest of
	 * the block, including uninitManager, is skipped and the exception is logged.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (LogWriter.isValidLevel(Log.DEBUG))LogWriter.write("uMobility Service going to Destroy");
		try {
			unregisterReceiver(mMediaButtonReceiver);
			unregisterReceiver(mReceiver);
			uninitManager();
			if (LogWriter.isValidLevel(Log.DEBUG))
				LogWriter.write("uMobility Service gone Destroyed");
		} catch (Exception e) {
			if (LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("uMobility Service Destroy Exception");
			LogWriter.err(e);
		}
	}

	/**
	 * Order matters. Configuration is reloaded and the log level applied before anything else
	 * logs. Then the device family and VoIP mode are set, the app is flagged as running, the
	 * media-button and screen on/off receivers are registered, and only then does initManager
	 * start the core and the GUI thread.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		Config.reload();

		LogWriter.setLogLevel(Config.getValue("LogLevel"));

		LogWriter.write("Log Level :: " + Config.getValue("LogLevel") + " :: " + LogWriter.getLogLevel());

		String ver = "1.5.0.31";

		String logString = getString(R.string.app_name) + " Client Version: " + ver + "\n" + "Os Build version : " + Build.VERSION.RELEASE + " : " + Build.VERSION.SDK + " : " + Build.VERSION.INCREMENTAL + "\n" +
				"Device Info : " + Build.DEVICE + " : " + Build.MODEL + "\n";

		LogWriter.write(logString);

		logString = "Audio Settings >>\n" +
				"Audio Mode :: VoIP : " + Config.getValue("Audio_Mode") + ", Cell : " + Config.getValue("Audio_Mode_Cell") + "\n" +
				"Mic Source : " + Config.getValue("MicSource") + ", PTime : " + Config.getValue("PacketizationTime") + "\n" +
				"AEC : " + Config.getBooleanValue("EchoCancellation") + ", AES : " + Config.getBooleanValue("EchoSuppression") + "\n" +
				"BPF : " + Config.getBooleanValue("LPF") + ", PLC : " + Config.getBooleanValue("PLCOn") + "\n" +
				"RTP QoS : " + Config.getBooleanValue("RTP_TOS_CHK") + ", DSCP Value : " + Config.getValue("RTP_TOS") + "\n" +
				"Rx Buffer : " + Config.getValue("Rx_Buf") + ", Tx Buffer : " + Config.getValue("Tx_Buf") + "\n" +
				"Rx Noise Filter : " + Config.getBooleanValue("RxNoiseSuppression") + ", Tx Noise Filter : " + Config.getBooleanValue("TxNoiseSuppression") + "\n" +
				"Mic Gain :: " + Config.getValue("MicGain") + ", Speaker Gain :: " + Config.getValue("SpeakerGain") + "\n";

		LogWriter.write(logString);

		// Sets the device family before initManager creates the core.
		setDeficeFamily();

		SharedPreferences uMobilityPreference = getSharedPreferences("uMobility", 0);
		if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("uMobility Preference :: " + uMobilityPreference);

		// The VoIP mode defaults to "1" when it was never saved. A value other than "0" or "1"
		// leaves both the GUI flag and the configuration unchanged.
		String voipMode = uMobilityPreference.getString("VoIPModeOnly", "1");
		if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("voipMode :: " + voipMode);
		if (voipMode.equals("0")) {
			umobilityGUI.setIsVoIPMode(false);
			Config.setVoipMode("0");
		} else if (voipMode.equals("1")) {
			umobilityGUI.setIsVoIPMode(true);
			Config.setVoipMode("1");
		}


		if (LogWriter.isValidLevel(Log.INFO))LogWriter.write("OnCreate Creating Service");
		// Stores IsAppRunning as true; the static on(Context) getter reads it back.
		on(uMobilityContextProvider.getContext(), true);

		mMediaButtonReceiver = new MediaButtonIntentReceiver();
		IntentFilter mediaFilter = new IntentFilter();
		mediaFilter.addAction("android.intent.action.MEDIA_BUTTON");
		registerReceiver(mMediaButtonReceiver, mediaFilter);

		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);

		mReceiver = new ScreenReceiver();
		registerReceiver(mReceiver, filter);
		initManager();
	}


	/**
	 * Two fixed model lists map to families 1 and 2. Any other model takes DeviceFamily from
	 * configuration.
	 */
	private void setDeficeFamily() {
		if (Build.MODEL.equals("XT720") || Build.MODEL.equals("Milestone")) // Milestone
			uMobility.DEVICE_FAMILY = 1;
		else if (Build.MODEL.equals("SHW-M110S") || Build.MODEL.equals("SHW-M130L") || Build.MODEL.equals("SHW-M250S") || Build.MODEL.equals("SHW-M130K") || Build.MODEL.equals("SHW-M250L") || Build.MODEL.equals("SHW-M250K")) {
			uMobility.DEVICE_FAMILY = 2;
		} else {
			uMobility.DEVICE_FAMILY = Config.getIntValue("DeviceFamily");
		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Device Type: " + uMobility.DEVICE_FAMILY);
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Creating Service Received start id : " + startId + " : " + intent);
		/*We want this service to continue running until it is explicitly
		*  stopped, so return sticky.
		*/
		return START_STICKY;
	}


	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.d("uMobility", "onLowMemory");
		if (LogWriter.isValidLevel(Log.ERROR))
			LogWriter.write("onLowMemory");
	}


	/**
	 * Static so that broadcast code can post requests without a bound instance. The request is
	 * handled later on the GUI thread. false means the GUI queue is null and nothing was posted.
	 */
	public static boolean sendCommandToGUI(GUIData dataToSent) {
		boolean isSucceeded = false;

		if (CoreEngine.messageQueue_GUI != null) {
			CoreEngine.messageQueue_GUI.putMessage(dataToSent);
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("GuiManager :: sendCommandToGUI :: " + dataToSent.event_);

			isSucceeded = true;
		}
		return isSucceeded;
	}


	/**
	 * Called when a new call arrives, a hold completes or a call ends, so a transfer UI opened on
	 * the current line is closed and its flag cleared.
	 */
	public void updateTranferUIState() {
		if (guiLines_[currentLine_].isTransferInitiated == true) {
			if (callDialogActivity != null) {
				callDialogActivity.removeTransDialog();
			}

			updateCallDialog(7);
			guiLines_[currentLine_].isTransferInitiated = false;
		}
	}

	/**
	 * Makes the mute notification match the current line's flag. The assignments inside keep the
	 * flag's existing value.
	 */
	public void updateMuteState() {
		if (guiLines_[currentLine_].isMuted == true) {
			uMobilityNotification.setMuteNotification(true);
			guiLines_[currentLine_].isMuted = true;
		} else {
			uMobilityNotification.setMuteNotification(false);
			guiLines_[currentLine_].isMuted = false;
		}
	}

	/**
	 * NEW_TASK is required because a service has no task of its own to start an activity in.
	 */
	void showCallDialog() {
		LogWriter.write("showCallDialog");
		Intent intent = new Intent(this, InCallScreen.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Codes stored in GuiLineInfo.lineState. handleGUIRequest has no request handler for 803, 806
	 * or 807.
	 */
	public interface LineState
	{
		public static final int GSM_IDLE = 800;
		public static final int GSM_RINGING = 801;
		public static final int GSM_ACTIVE = 802;
		public static final int GSM_ACTIVE_MUTED = 803;
		public static final int GSM_HOLD = 804;
		public static final int GSM_PROCEEDING = 805;
		public static final int GSM_DISCONNECTED = 806;
		public static final int GSM_DND_DISCONNECTED = 807;
		public static final int GSM_CALLWAITING = 808;
		public static final int GSM_ANSWER_IN_PROGRESS = 809;
		public static final int GSM_CALL_IN_PROGRESS = 810;
		public static final int GSM_FETCHING = 811;
		public static final int GSM_MOVING = 812;
		public static final int GSM_TRANSFERING = 813;
	};

	/**
	 * Values of guiNetworkState_. SIP_CELL means both networks are up; handleNetworkMessage owns
	 * the transitions.
	 */
	public interface NetworkState
	{
		public static final int IDLE = 850;
		public static final int SIP = 851;
		public static final int CELL = 852;
		public static final int SIP_CELL = 853;
	};

	void updateCallDilaog(GuiLineInfo callInfo)
	{
		updateCallDilaog(callInfo, null);
	}

	/**
	 * Posts an operation code with the whole line array to the in-call screen. With no screen
	 * registered, it launches InCallScreen instead and this update is not delivered.
	 * setInCallScreenInstance pushes a fresh update when the new screen registers.
	 */
	void updateCallDialog(int operation)
	{
		if(LogWriter.isValidLevel(Log.DEBUG))
			LogWriter.write("updateCallDialog");

		Message msg = Message.obtain();
		msg.what = operation;
		msg.obj = guiLines_;

		// The screen gets the live guiLines_ array, not a snapshot, so it sees later changes made
		// by the GUI thread.
		if(callDialogActivity != null)
			callDialogActivity.postMessage(msg);
		else
		{
			showCallDialog();
			if(LogWriter.isValidLevel(Log.DEBUG))
				LogWriter.write("Can't update, callDialog still not created");
		}
	}

	/**
	 * Skips every screen update in SMM mode and in signaling mode, which is SIP type 152 with
	 * CellDataOptions 2. Otherwise it always posts operation 1 with the full table; the line
	 * arguments are not forwarded.
	 */
	void updateCallDilaog(GuiLineInfo line1, GuiLineInfo line2)
	{
		if(Config.getBooleanValue("Is_SMM"))
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Client is in SMM mode. so, don't display GUI.");
			return;
		}

		if((sipNetworkType == 152) && (2 == Config.getIntValue("CellDataOptions")))
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Client is in Signaling mode. so, don't display GUI.");
			return;
		}

		updateCallDialog(1);
	}

	/**
	 * Posts operation 5 with the code as text; for example 486 becomes "486". Nothing is shown
	 * when no screen is registered.
	 */
	void showErrorCallDialog(InCallScreen.SuppService service, int code)
	{
		Message msg = Message.obtain();
		msg.what = 5;
		msg.obj = ""+code;

		if(callDialogActivity != null)
			callDialogActivity.postMessage(msg);
	}

	boolean canMoveCall()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("canMoveCall");
		boolean canMove = false;
		if((getLineState(0) == LineState.GSM_ACTIVE) && (getLineState(1) == LineState.GSM_IDLE))
		{
			if(getCurrentLineType() == 101)
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("isMoveAvailable :: "+isMoveAvailable+", isFetchAvailable :: "+isFetchAvailable);
				if((isMoveAvailable == true) && (isFetchAvailable == false))
					canMove = true;
			}
			else if(getCurrentLineType() == 100)
			{
				if(guiLines_[currentLine_].isEntCall == true)
				{
					canMove = true;
				}	
			}
		}
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("canMoveCall :: "+canMove);
		return canMove;
	}
	
	/**
	 * A fetch needs both lines free and a call reported as available.
	 */
	boolean canFetchDMCall()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("canFetchDMCall");
		boolean isFetchCallAvailable = false;
		if((availableLines_ == 2) && (isFetchAvailable == true))
		{	
			isFetchCallAvailable = true;
		}
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("canFetchCall :: "+isFetchCallAvailable);			
		return isFetchCallAvailable;
	}
	/**
	 * True only in SIP (851) or SIP_CELL (853); it logs unconditionally.
	 */
	public boolean isEnterpriseAvailable()
	{
		LogWriter.write("isEnterpriseAvailable :: NetworkState :"+guiNetworkState_);
		boolean isEnterpriseAvailable = false;
		if((NetworkState.SIP == guiNetworkState_) || (NetworkState.SIP_CELL == guiNetworkState_))
		{
			isEnterpriseAvailable = true;
		}
		else
		{
			isEnterpriseAvailable = false;
		}
		LogWriter.write("isEnterpriseAvailable :: "+isEnterpriseAvailable);
		return isEnterpriseAvailable;
	}

	/**
	 * Fills the slot at guiInfo.lineNumber_ with the number and enables all features. The name is
	 * the placeholder number from getContactNameFromNumber. If a step throws, the slot is cleared
	 * again.
	 */
	void setLine(GUIData guiInfo)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("MidCall setLine :: "+guiInfo.lineNumber_);
		try
		{
			midCallLines_[guiInfo.lineNumber_].phoneNumber = guiInfo.number_;
			midCallLines_[guiInfo.lineNumber_].isLineInUse_ = true;
			midCallLines_[guiInfo.lineNumber_].isFeatureAvailable = true;
			midCallLines_[guiInfo.lineNumber_].isHoldAvailble = true;
			midCallLines_[guiInfo.lineNumber_].name = getContactNameFromNumber(guiInfo.number_, "", guiInfo.lineNumber_);
		}
		catch(Exception e)
		{
			if(LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("Mid Call : setLine : "+e.toString());
			LogWriter.err(e);
			midCallLines_[guiInfo.lineNumber_].clearLine();
		}
	}

	/**
	 * phoneNumber must not be null. Returns the first in-use slot with an equal number, or -1.
	 */
	int getLineNumber(String phoneNumber)
	{
		int lineNumber = -1;
		for(int count = 0; count < 2; count++)
		{
			if((midCallLines_[count].isLineInUse_ == true) && (phoneNumber.equals(midCallLines_[count].phoneNumber)))
			{
				lineNumber = count;
				break;
			}
		}
		return lineNumber;
	}

	/**
	 * Claims as well as finds: the slot is marked in use before it is returned, so it stays taken
	 * even if the caller then does nothing. Returns -1 when both slots are in use.
	 */
	int getFreeLine()
	{
		int lineNumber = -1;
		for(int count = 0; count < 2; count++)
		{
			if(midCallLines_[count].isLineInUse_ == false)
			{
				midCallLines_[count].isLineInUse_ = true;
				lineNumber = count;
				break;
			}
		}
		return lineNumber;
	}

	boolean isLineInUse(int lineNumber)
	{
		boolean isLineInUse = false;
		if((lineNumber >= 0) && (lineNumber < (3)))
			isLineInUse = midCallLines_[lineNumber].isLineInUse_;
		return isLineInUse;
	}

	/**
	 * True when neither mid-call slot is in use.
	 */
	boolean isAllLinesFree()
	{
		boolean allLinesFree = true;
		for(int count = 0; count < 2; count++)
		{
			if(midCallLines_[count].isLineInUse_ == true)
			{
				allLinesFree = false;
				break;
			}
		}
		return allLinesFree;
	}

	/**
	 * Counts as registered only when SIP is up (851 or 853) and the SIP type is 150 or 152.
	 */
	static boolean getStatus()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("getStatus");
		boolean isRegistered = false;
		if(((NetworkState.SIP == guiNetworkState_) || 
				(NetworkState.SIP_CELL == guiNetworkState_)) &&
			((sipNetworkType == 150) ||
			 (sipNetworkType == 152)))
				isRegistered = true;
		return isRegistered;
	}

	/**
	 * Application manages one Chat Dialog
	 */
	public void setChatScreenInstance(Chats dialog)
	{
		chatDialogActivity = dialog;
	}

	public Chats getChatScreenInstance()
	{
		return chatDialogActivity;
	}

	/**
	 * Posts the operation and data to the chat list screen's handler; operation 1 is sent for a
	 * received chat.
	 */
	void updateChatDialog(int operation, GUIData guiInfo)
	{
		Message msg = Message.obtain();
		msg.what = operation;
		msg.obj = guiInfo;

		if(chatDialogActivity != null)
			chatDialogActivity.postMessage(msg);
		else
			if(LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("Can't update, chatDialog still not created");
	}

	
	void updateOpenChatDialog(int operation, GUIData guiInfo)
	{
		Message msg = Message.obtain();
		msg.what = operation;
		msg.obj = guiInfo;

		if(openChatDialogActivity != null)
			openChatDialogActivity.postMessage(msg);
		else
			if(LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("Can't update, OpenChatDialog still not created");
	}
	
	/**
	 * Keeps a per-profile chat list table in the app's message database. The chat row is inserted
	 * if new, then its unread ChatCount is incremented and the last message and time are updated.
	 * The number of chats with unread messages becomes UnreadCHAT and drives the chat
	 * notification. Both chat screens are updated even if the database work fails.
	 */
	void chatReceived(GUIData guiInfo)
	{	
		int unread;

		String activeProfileName_ = Config.getActiveProfileName();
		String ListTable = "ListChat" + activeProfileName_;
		try
		{
			// The table name is ListChat plus the active profile name; for example, profile work
			// gives ListChatwork, so each profile keeps its own list.
			SQLiteDatabase database = openOrCreateDatabase("VarahaMessages", 268435456, null);
			database.setVersion(1);

			String createListTable = "CREATE TABLE IF NOT EXISTS " + ListTable + " ( ListId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " + 
					" ChatName TEXT NOT NULL UNIQUE, "+
					" LastMessage TEXT, "+
					" DateTime DATETIME, "+
					" ChatCount INTEGER NOT NULL DEFAULT 0 );";

			database.execSQL(createListTable);

			String chatname = guiInfo.number_; 
			String lastMsg = guiInfo.message_;
			long msgTime = guiInfo.dateTime_;

			// INSERT OR IGNORE depends on the UNIQUE ChatName constraint, so an existing chat
			// keeps its row and count, and only the update below changes it.
			String insertList ="INSERT OR IGNORE INTO " + ListTable + " ( ChatName, LastMessage, DateTime ) "+ "VALUES ( ?,?,? )";
			database.execSQL(insertList, new Object[] { chatname, lastMsg, msgTime });

			int chatCount = 0;
			try
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("ChatName : "+chatname);
				Cursor c = database.query(ListTable, new String[] { "ChatCount"}, "ChatName=?",	new String[] { chatname }, null, null, null, null);

				if(c != null)
				{
					// Example: a stored count of 2 becomes 3, and a row just inserted with the
					// default 0 becomes 1.
					c.moveToFirst();
					unread = c.getInt(c.getColumnIndex("ChatCount"));
					chatCount =	unread + 1;
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("chatCount :: " + chatCount);
				}
				c.close();

				String whereClause = "ChatName=?";
				String[] whereArgs = new String[] { chatname };

				ContentValues cv = new ContentValues();

				cv.put("LastMessage", lastMsg);
				cv.put("DateTime", msgTime);
				cv.put("ChatCount", chatCount);

				database.update(ListTable, cv, whereClause,	whereArgs);

			}
			catch (Exception e) 
			{
				LogWriter.err(e);
			}

			// Counts chats, not messages: three unread messages in one chat count as 1.
			Cursor cursor = database.query(ListTable, null, "ChatCount !=0", null, null, null, null);

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("cursor count :: " + Integer.toString(cursor.getCount()));

			String count = Integer.toString(cursor.getCount());
			Config.setValue("UnreadCHAT", count);
			LogWriter.write("setCHATNotification : Count :: "+count);
			
			// The open chat screen's own object is checked so that a message for the chat already
			// on screen does not raise a notification.
			OpenChat openChat = OpenChat.getObject();
			// Don't show the notification if the message belongs to the currently open chat
			if(count.equals("0") || ((openChat != null) && (openChat.chatName.equals(guiInfo.number_))))
			{
				uMobilityNotification.setChatNotification(false);
			}
			else
			{
				uMobilityNotification.setChatNotification(true);
			}
			cursor.close();
			database.close();
		}
		catch (Exception e)
		{
			LogWriter.err(e);

		}
		// Operation 1 goes to both the chat list and the open chat screen; either is skipped with
		// a log when it is not registered.
		updateChatDialog(1, guiInfo);
		updateOpenChatDialog(1, guiInfo);
	}

	void deliveryReportReceived(GUIData guiInfo)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("deliveryReportReceived Name :: "+guiInfo.name_+", message :: "+guiInfo.callFailureReason_);
		updateOpenChatDialog(2, guiInfo);
	}

	void readReceiptReceived(GUIData guiInfo)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("readReceiptReceived Name :: "+guiInfo.name_+", message :: "+guiInfo.callFailureReason_);
		updateOpenChatDialog(3, guiInfo);
	}

	void chatFailed(GUIData guiInfo)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("chatFailed Name :: "+guiInfo.name_+", message :: "+guiInfo.callFailureReason_);
		updateOpenChatDialog(4, guiInfo);
	}

	/**
	 * Dispatches chat events: 735 received, 736 delivery report, 737 read receipt, 738 failure.
	 * Each maps to an open-chat operation (1 to 4), and received chats also update the list. Other
	 * events are ignored.
	 */
	void handleChatMessage(GUIData guiInfo)
	{

		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("handleChatMessage event :: "+guiInfo.event_);
		switch (guiInfo.event_)
		{
		case 735:
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("CHAT_RECEIVED");
			chatReceived(guiInfo);
			break;

		case 736:
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("DELIVERY_REPORT_RECEIVED");
			deliveryReportReceived(guiInfo);
			break;

		case 737:
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("READ_RECEIPT_RECEIVED");
			readReceiptReceived(guiInfo);
			break;

		case 738:
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("CHAT_FAILED");
			chatFailed(guiInfo);
			break;

		}
	}

	/**
	 * Application maintains one OpenChat Dialog
	 */
	public void setOpenChatScreenInstance(OpenChat dialog)
	{
		openChatDialogActivity = dialog;
	}

	public OpenChat getOpenChatScreenInstance()
	{
		return openChatDialogActivity;
	}

	/**
	 * This thread is used to get the Contact details such as contact name, phone number type,
	 * contact image, based on the incoming Caller ID, when a call is received.
	 */
	final class ContactsInfo extends Thread
	{
		/**
		 * Lookup results start as the caller's values: number, fallback name and line. They are
		 * written to guiLines_ only after the lookup completes.
		 */
		String mNumber = "";
		String mName = "";
		/**
		 * Defaults to 2, the out-of-range dummy line; the constructor always replaces it with the
		 * caller's line.
		 */
		int mLine = 2;
		Bitmap mPhoto=null;
		int mPhoneNumbertype = 0;
		ContentResolver currentResolver = null ;

		public ContactsInfo(String number, String disName, int lineNum)
		{
			mNumber = number;
			mName = disName;
			mLine = lineNum;
			currentResolver = uMobilityContextProvider.getContext().getContentResolver();
		}

		public void run()
		{
			//This method looks up contact information for the incoming call
			//based on the incoming phone number and fills in the following information
			//1.contact name 2.contact type(Office, home etc..) 3.contact photo (BitMap)
			getNameFromNumberEx1(mNumber);
			if(guiLines_[mLine].phoneNumber.equals(mNumber) == true)
			{
				//if this number is still on the line, store the contact information
				//and update the dialer
				guiLines_[mLine].name = mName;          //contact name
				guiLines_[mLine].person_photo = mPhoto; //Contact Photo (Bitmap)
				guiLines_[mLine].mPhoneNumberType = mPhoneNumbertype;
				updateCallDilaog(guiLines_[mLine]);
			}
		}

		/**
		 * PhoneLookup query that returns the display name, the number when the name is empty, or
		 * an empty string when nothing matches or the query throws.
		 */
		public String getNameFromNumberEx(String num)
		{
			String contactName = "";
			try
			{
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(num));
				Cursor phone = uMobilityContextProvider.getContext().getContentResolver()
				.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },	null, null, null);

				if (phone != null && phone.moveToFirst())
				{
					contactName = phone.getString(phone.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
					if (TextUtils.isEmpty(contactName))
						contactName = num;
					phone.close();
					return contactName;
				}
				if(phone != null)
					phone.close();		       
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			return "";
		}
		/**
		 * Looks up the number in the phone data table by its data1 column, with up to three
		 * queries. Short numbers (under eight characters) are tried exactly, then in
		 * platform-formatted form. Longer numbers are tried as a suffix LIKE, then as a formatted
		 * suffix. Last, the formatted original number is tried exactly. On a match it reads the
		 * contact id, the phone type (data2), the photo and the display name.
		 */
		public String getNameFromNumberEx1(String num)
		{
			String num1 = NetworkManager.getFinalNumber(num);
			Log.d(TAG,"Final Number: "+num1);

			ContentResolver cr = currentResolver;
			Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			Cursor phones;
			Cursor c;
			String contactId;
			
			// Example: a normalized 5551234 (seven characters) must match exactly, and 5551234567
			// is searched as LIKE %5551234567 so stored numbers with a country prefix still match.
			if(num1.length() < 8)
			{
				phones = cr.query(uri, null,
						"data1=?" , new String[] { num1 }, null);	//data1 Column name that represent the number of line.
				if(phones == null || !phones.moveToFirst())
				{
					if(phones != null)
						phones.close();

					Log.d(TAG,"second query  ='"+PhoneNumberUtils.formatNumber(num1)+"'");
					phones = cr.query(uri, null,
							"data1 =?" , new String[] { PhoneNumberUtils.formatNumber(num1) }, null);
				}
			}
			else
			{
				phones = cr.query(uri, null,
						"data1 LIKE ?" , new String[] { "%"+num1 }, null);	//data1 Column name that represent the number of line.
				if(phones == null || !phones.moveToFirst())
				{
					if(phones != null)
						phones.close();
					
					Log.d(TAG,"third query : LIKE '%"+PhoneNumberUtils.formatNumber(num1)+"'");
					phones = cr.query(uri, null,
							"data1 LIKE ?" , new String[] { "%"+PhoneNumberUtils.formatNumber(num1) }, null);	//data1 Column name that represent the number of line.
				}
			}
			// Final fallback uses the original number, not the NetworkManager-normalized one,
			// formatted by the platform.
			if((phones == null ) || (!phones.moveToFirst()))
			{
				if(phones != null)
					phones.close();
				Log.d(TAG,"forth query ='"+PhoneNumberUtils.formatNumber(num)+"'");
				phones = cr.query(uri, null,
						"data1=?" , new String[] { PhoneNumberUtils.formatNumber(num) }, null);	//data1 Column name that represent the number of line.
			}
			if(phones != null)
			{
				if(phones.moveToFirst()) 
				{
					contactId = phones.getString(phones.getColumnIndex("contact_id"));
					// mPhoneNumbertype and mPhoto are set as soon as the phone row is found; mName
					// changes only if the contacts row is found too, so an unnamed contact keeps
					// the caller's fallback name.
					mPhoneNumbertype = phones.getInt(phones.getColumnIndex("data2"));
					Uri my_contact_Uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
					InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(currentResolver, my_contact_Uri);

					Bitmap bitmap = BitmapFactory.decodeStream(is);
					mPhoto = bitmap;
					

					c = cr.query(ContactsContract.Contacts.CONTENT_URI, null, "_id=?", new String[] { contactId }, null);

					if (c.moveToFirst())
					{
						mName = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						Log.d(TAG,"searching in contect data...: name:"+mName);
					}

					if(c != null)
						c.close();
				}

				phones.close();
			}		
			return mName;  
		}
	}  
	
	/**
	 * Handles headset and media button presses while a call is present
	 */
	class MediaButtonIntentReceiver extends BroadcastReceiver 
	{

		public MediaButtonIntentReceiver() 
		{
		}

		/**
		 * On key-up, a headset hook press answers (901) a ringing or waiting current line, and
		 * hangs up (902) in any active, held, dialing, answer-in-progress or transferring state.
		 * The request goes through the GUI queue so it runs on the GUI thread. Other media keys
		 * are only logged.
		 */
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String intentAction = intent.getAction();
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Media Intent action :: " + intentAction);
			if (Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) 
			{
				KeyEvent event = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);

				if(event == null)
				{
					if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Event is null");
					return;
				}

				int keycode = event.getKeyCode();

				if(event.getAction() == KeyEvent.ACTION_UP) 
				{

					switch (keycode) 
					{

					case KeyEvent.KEYCODE_HEADSETHOOK:
						
							if (LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("KEYCODE_HEADSETHOOK, GUI Current Line state is: " + getLineState(currentLine_));
							// The request leaves lineNumber_ unset because handleGUIRequest fills
							// in currentLine_ anyway.
							if ((LineState.GSM_RINGING == getLineState(currentLine_))
									|| (LineState.GSM_CALLWAITING == getLineState(currentLine_))) 
							{
								GUIData req = new GUIData();
								req.messageId_ = 11;
								req.event_ = 901;
								sendCommandToGUI(req);
							}
							else if ((LineState.GSM_ACTIVE == getLineState(currentLine_))
									|| (LineState.GSM_HOLD == getLineState(currentLine_))
									|| (LineState.GSM_PROCEEDING == getLineState(currentLine_))
									|| (LineState.GSM_CALL_IN_PROGRESS == getLineState(currentLine_))
									|| (LineState. GSM_ANSWER_IN_PROGRESS == getLineState(currentLine_))
									|| (LineState.GSM_TRANSFERING == getLineState(currentLine_))) 
							{
								GUIData req = new GUIData();
								req.messageId_ = 11;
								req.event_ = 902;
								sendCommandToGUI(req);
							}
						break;

					case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("KEYCODE_MEDIA_PLAY_PAUSE");
						break;

					case KeyEvent.KEYCODE_MEDIA_STOP:
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("KEYCODE_MEDIA_STOP");
						break;

					case KeyEvent.KEYCODE_MEDIA_NEXT:
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("KEYCODE_MEDIA_NEXT");
						break;

					case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("KEYCODE_MEDIA_PREVIOUS");
						break;

					case KeyEvent.KEYCODE_VOLUME_DOWN:
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("KEYCODE_VOLUME_DOWN");
						break;

					case KeyEvent.KEYCODE_VOLUME_UP:
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("KEYCODE_VOLUME_UP");
						break;

					default:
						if (LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("Default");
						break;
					}// end of switch
				}// end of KeyUp

				// While the current line is neither idle nor disconnected, the broadcast is
				// aborted so lower-priority receivers do not also act on the key. This runs for
				// every key and for key-down events too.
				if ((LineState.GSM_IDLE != getLineState(currentLine_)
						&& (LineState.GSM_DISCONNECTED != getLineState(currentLine_)))) {
					abortBroadcast();
				}

			}
		}
	}

}
