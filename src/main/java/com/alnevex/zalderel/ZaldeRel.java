/*
 * Defines the integer codes, string keys, defaults, limits and file paths that the rest of the app
 * shares, as static fields of one class plus small nested interfaces of int constants: setting
 * keys, event and message codes, key codes, call and line states, SIP status codes, and media and
 * audio-routing requests. Most fields are compile-time constants, which Java copies into every
 * reader, so reading them neither runs nor depends on this class's initializer. The other fields
 * are computed once, top to bottom, when the class initializes: they take the package name and
 * storage directories from ZaldeRelContextProvider's context, the model and OS level from Build
 * and the version from CommonUtils, then derive the app folder name and the paths beneath it. A
 * few public static fields stay writable and act as shared flags, while finals derived from them
 * keep the value seen at initialization. The same number recurs across groups, so a code has
 * meaning only to the code that receives it.
 */
package com.alnevex.zalderel;

import android.os.Build;

import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.utility.CommonUtils;

public class ZaldeRel {

    public static final String ACTION_EXTRA_EULA = "EULA";
    // Registration Parameters
    public static final int ACCOUNT_ID = 1;
    /**
     * Parameter keys and UI message codes in this run share one small range, so the same number
     * recurs under unrelated names: 8 is IS_PROXY, SPEAKER and DISPLAY_TOAST; 10 is MIC,
     * CHANGE_HANDSET and IS_ACCOUNT_ALIVE; 1 is ACCOUNT_ID, TRANSFER and WEB_URL. A value means
     * something only to the store or handler that receives it, and one Java switch cannot use two
     * names with the same value as case labels, because duplicate case constants do not compile.
     */
    public static final int ACCOUNT_NAME = 2;
    public static final int USER_NAME = 3;
    public static final int PASSWORD = 4;
    public static final int DISPLAY_NAME = 5;
    public static final int AUTH_NAME = 6;
    public static final int SERVER = 7;
    public static final int PROXY_ADDR = 9;
    public static final int IS_PROXY = 8;
    public static final int MIC = 10;
    public static final int SPEAKER = 8;
    public static final int CHANGE_HANDSET = 10;
    public static final int TRANSFER = 1;
    public static final int PROXY_BEHIND_NAT = 12;
    public static final int IS_ACCOUNT_ALIVE = 10;
    public static final int IS_ADVANCE_ENABLE = 11;
    public static final int PROMPT_PROVISIONING_POPUP = 11;
    public static final int TENANT = 13;
    public static final int PBX_DOMAIN = 14;
    public static final int HOLD = 4;
    public static final int RECALL = 5;
    public static final int WIFI_CODEC_NAME = 15;
    public static final int WIFI_CODEC_VALUE = 16;
    public static final int CELL_CODEC_NAME = 17;
    public static final int CELL_CODEC_VALUE = 18;
    public static final int WIFI_CODEC_ENABLE_VALUE = 24;
    public static final int CELL_CODEC_ENABLE_VALUE = 25;
    public static final int CELL_NUMBER = 38;
    public static final int DISPLAY_TOAST = 8;
    public static final int NAVIGATE_TO_DIALER = 5;
    public static final int NAVIGATE_TO_MISSED_CALL_LOG = 6;
    public static final int CONTACTS_LIST_REFRESH = 7;
    public static final int CONTACTS_LIST_REFRESH_FOR_UPDATE = 9;
    public static final int NAVIGATE_TO_MORE = 12;
    public static final int NAVIGATE_TO_INCALL = 13;
    public static final int ANSWER = 7;
    public static final int AEC = 19;
    /**
     * AUTO_CALL_PLACE (872) and CALL_CONFERENCE (850) are declared here but numbered inside the
     * core call-event run further down, between CANCEL_TIMER (871) and REINIT_SIPSTACK (873) and
     * between CALL_TALKTIME (849) and CALL_CONFERENCE_OK (851).
     */
    public static final int AUTO_CALL_PLACE = 872;
    public static final int CALL_CONFERENCE = 850;
    public static final int ANIMATE_VOICEMAIL = 20;
    public static final int DESTROY_VIEW = 21;
    public static final int AUDIO_MODE = 23;
    public static final int DTMF_MODE = 21;
    public static final int DTMF_DURATION = 22;
    public static final int BYPASS_SCREEN_LOCK = 15;
    public static final int DISMISS_SCREEN = 16;
    public static final int SHOW_LICENSE_MODE = 17;
    public static final int QUIT_APP = 18;
    public static final int DISPLAY_NUMBER_TO_DIALER = 25;
    public static final int SHOW_EULA = 19;
    public static final int EDIT_NUMBER_BOFORE_DIAL = 26;
    public static final int RESET_REGISTRATION = 24;
    public static final int REGISTER_EXPIRY = 27;
    public static final int CALL_PREFERENCE = 40;
    public static final int ECHO_TAIL_LENGTH = 20;
    public static final int SIP_TRANSPORT = 26;
    public static final int SIP_LOCAL_PORT = 28;
    public static final int SECURE_RTP = 29;
    public static final int ENABLE_RTP_QOS = 30;
    public static final int START_SERVICE = 34;
    public static final int START_PROGRESS = 35;
    public static final int STOP_PROGRESS = 36;
    public static final int SHOW_ALERT_MESSAGE = 37;
    public static final int MEXT_GROUP_DID = 37;
    public static final int WIFI_DISCONNECTION_ALERT = 39;
    public static final int EMERGENCY_911_DISCLAIMER = 38;
    public static final int PROVISIONING_FAILURE = 39;
    public static final int SHOW_ENSIP_OPTION = 14;
    public static final int DO_PROVISIONING = 61;
    public static final int RINGTONE = 48;
    public static final int TONE_LOCALIZATION = 49;
    public static final int PROFILE_MODE = 50;
    /**
     * The three URL_CALL_TYPE_* numbers are small choice values, not keys, although they sit among
     * the keys; VOIP 0 and ENTERPRISE 1 carry the same numbers as CALL_TYPE.WIFICALL and
     * CALL_TYPE.ENTCALL, and URL_CALL_TYPE (51) is the key itself.
     */
    public static final int URL_CALL_TYPE_VOIP = 0;
    public static final int URL_CALL_TYPE_ENTERPRISE = 1;
    public static final int URL_CALL_TYPE_USER_INPUT = 2;
    public static final int URL_CALL_TYPE = 51;
    public static final int ENABLE_ICE = 52;
    public static final int ENABLE_STUN = 53;
    public static final int STUN_SERVER = 54;
    public static final int KEEPALIVE_WIFI = 55;
    public static final int CELL_DATA_ALIVE_DURATION = 56;
    public static final int WIFI_ALIVE_TYPE = 57;
    public static final int CELL_ALIVE_TYPE = 58;
    public static final int IS_DIAL_WITH_SUFFIX = 43;
    public static final int SUFFIX_DELEMITER = 41;
    public static final int FMS_SITE_TAG = 90;
    public static final int ED_PAUSE_COUNT = 42;
    public static final int LOG_LEVEL = 44;
    public static final int OS_TYPE = 45;
    public static final int HOLD_TYPE = 47;
    public static final int JB_PREFETCH_DELAY = 110;
    public static final int JB_MAX_DELAY = 111;
    public static final int LOCK_PROFILE = 113;
    public static final int INITIAL_KEY_FRAME_COUNT = 114;
    public static final int KEY_FRAME_INTERVAL = 115;
    public static final int MULTI_PROXY_ADDR = 116;
    public static final int MULTI_DOMAIN = 117;
    public static final int MULTI_PROXY_TRANSPORT = 118;
    public static final int IS_MULTI_PROXY = 119;
    public static final int FCM_REG_DEVICE_TOKEN = 126;
    public static final int VOICE_MAIL_NUM = 76;
    public static final int VOICE_MAIL_PASSWORD = 77;
    public static final int CMP_ADDRESS = 98;
    public static final int DEVICE_MOBILITY_LIST = 112;
    public static final int CONNECTIVITY_MODE = 33;
    public static final int ENABLE_DNS = 35;
    public static final int DNS_SERVER = 36;
    public static final int SBC = 152;
    public static final int SIP_DSCP_VALUE = 34;
    public static final int INI_LAST_MODIFIED_TIME = 92;
    public static final int ACTIVATION_EXPIRY_DATE = 91;
    public static final int EXTENDED_EXPIRY_DATE = 93;
    public static final int IS_ACCOUNT_ONLINE = 94;
    public static final int IS_INI_RECEIVED = 95;
    public static final int IS_REGISTER_WITH_UMC = 96;
    public static final int IS_GRACE_TIME_ADDED = 97;
    public static final int OTA_SERVER = 62;
    public static final int OTA_USER_NAME = 63;
    public static final int OTA_PASSWORD = 64;
    public static final int UMC_ACTIVATION = 60;
    public static final int UC_URL = 70;
    public static final int UC_SERVER = 71;
    public static final int UC_USERNAME = 72;
    public static final int UC_PASSWORD = 73;
    public static final int PING_REGISTER = 925;
    public static final int RTP_PTIME = 32;
    public static final int RTP_DSCP_VALUE = 31;
    public static final int MDM_PROV = 66;
    /**
     * Unlike its neighbours this is a value, not a key; DEFAULT_SND_CLOCKRATE takes it on the
     * matched device models.
     */
    public static final int TC51_SND_CLOCK_RATE = 8000;
    public static final int INI_FILE_URL = 65;
    public static final int DIAL_PLAN_RULE = 80;
    public static final int DIAL_PLAN = 81;
    public static final int ED_OPTION = 82;
    public static final int EN_SIP_OPTION = 83;
    public static final int SNR_OVER_WIFI = 84;
    public static final int SNR_OVER_MOBILE = 85;
    public static final int CLIENT_MODE = 46;
    public static final int FEATURE = 6;
    public static final int WEB_URL = 1;
    public static final int HTTP_WEB_PROXY = 151;
    /**
     * 5060 is the standard SIP port; SIP_PORT further down is 5090, so the two names are not
     * interchangeable.
     */
    public static final int DEFAULT_PORT = 5060;
    /**
     * Video and media-buffer keys fill 101–109 one apart, from VIDEO_ENABLE (101) up to
     * CAPTURE_BUFFER (109), declared here in descending order; JB_PREFETCH_DELAY (110) and
     * JB_MAX_DELAY (111) continue the run.
     */
    public final static int CAPTURE_BUFFER = 109;
    public final static int PLAYBACK_BUFFER = 108;
    public final static int HIDDEN_LICENSE_URL = 107;
    public static final int VIDEO_PORT = 106;
    public static final int VIDEO_RESOLUTION = 105;
    public static final int MAXIMUM_BITRATE = 104;
    public static final int INITIAL_BITRATE = 103;
    public static final int VIDEO_FRAMES = 102;
    public static final int VIDEO_ENABLE = 101;
    public static final int CUST_RINGTONE_URL = 121;
    public static final int CUST_RINGTONE_PORT = 122;
    public static final int CUST_RINGTONE_DATA = 123;
    public static final int CUST_BLUE_CODE_RING_VOL = 124;
    public static final String VOICE_NUM = "123";
    public static final String VOICE_PASS = "123";
    public static final String NEC_MUSIC_ON_HOLD = "MUSIC";
    public static final String MUSICAPP_CMDPAUSE = "pause";
    public static final String MUSICAPP_CMDPLAY = "play";

    /**
     * Used as the return status for functions returning SUCCESS or FAILURE
     */
    public static final int ERROR = 0;
    public static final int SUCCESS = 1;


    /** Constant value for Phone Accounts **/
    public static final int INVALID_PILOT = -100;
    public static final int INVALID_NETWORK = -200;
    public static final int INVALID_CELLNUMBER = -300;

    public static final String EXTRA_CALL_ID = "CallID";
    public static final String EXTRA_WAITING_CALL = "callwaiting";
    public static final String EXTRA_INCOMING_CALL = "IncomingCall";
    public static final int CONTACT_NAME_DISP = 146;
    public static final int CONTACT_NUMBER_DISP = 147;
    public static final int CONTACT_EMAIL_ID = 148;
    public static final String STRING_OFF = "OFF";
    public static final String STRING_ON = "ON";
    public static final String PHONE_EXTRS_CALL_TYPE = "android.phone.extra.calltype";
    public static final String NO_STRING = "";
    public static final String EMPTY_STRING = "";
    public static final String SPACE = " ";
    public static final String LEFT_ROUND_BRACE = "(";
    public static final String RIGHT_ROUND_BRACE = ")";
    public final static String BIZ_FMS_PREFERENCE = "FMSPref";
    public final static String PREF_EULA_ACCEPTED = "eula";
    public final static String PREF_ASK_PERMISSION = "AskPermission";
    public final static String PREF_ASK_PERMISSION_FOR_FIRST_TIME = "Askpermissionfirsttime";
    public final static String PREF_SHOWN_PERMISSION = "ShownPermission";
    public final static String PREF_MIC_PERMISSION = "MICPermission";
    public final static String PREF_CONTACT_PERMISSION = "ContactPermission";
    /**
     * Read as java.text.SimpleDateFormat patterns, DATE_TIME_FORMAT zero-pads every field and
     * orders them from year down to second with HH (0–23), so its strings sort by time as plain
     * text and contain no spaces or colons; DEFAULT_DATE_TIME_FORMAT uses hh (1–12) with no AM/PM
     * marker, so 14:05 and 02:05 both print as 02:05.
     */
    public final static String DATE_TIME_FORMAT = "yyyy_MM_dd_HH_mm_ss";
    public final static String DEFAULT_DATE_TIME_FORMAT = "MM-dd-yyyy hh:mm";
    /**
     * PREF_DIALOG_COUNT and PREF_DAYS_COUNT hold the same key text, so when both are used in one
     * preferences file they read and write a single entry.
     */
    public static final String PREF_DIALOG_COUNT = "count";
    public static final String PREF_DAYS_COUNT = "count";
    public static final char COPYRIGHT = 169;
    public static final String DEVICE_MOBILITY_FROM_INCALL = "incall";

    public static final int SIP_PORT = 5090;
    /**
     * TRANSPORT_UDP/TCP/TLS (0, 1, 2) match STRING_UDP/TCP/TLS further down by meaning only;
     * converting between the numeric and text forms needs a lookup, because neither is derived
     * from the other.
     */
    public static final int TRANSPORT_UDP = 0;
    public static final int TRANSPORT_TCP = 1;
    public static final int TRANSPORT_TLS = 2;
    /**
     * DEFAULT_P_TIME picks one of these two at initialization, 40 on the matched device models and
     * 20 elsewhere; they equal the strings PTIME_40 and PTIME_20.
     */
    public static final int DEFAULT_RTP_TIME = 20;
    public static final int TC51_DEFAULT_RTP_TIME = 40;
    public static final int DEFAULT_REGISTER_EXPIRY = 3600;
    /**
     * A DSCP is a six-bit field, so both defaults fit in 0–63; placed in the IP traffic-class byte
     * it fills the top six bits, turning 46 into 46 << 2 = 184 and 48 into 48 << 2 = 192.
     */
    public static final int DEFAULT_RTP_DSCP_VALUE = 46;
    public static final int DEFAULT_SIP_DSCP_VALUE = 48;
    public static final int DEFAULT_CAPTURE_BUFFER = 10;
    public static final int DEFAULT_PLAY_BACK_BUFFER = 10;
    public static final int DEFAULT_JB_PREFETCH_DELAY = 60;
    public static final int DEFAULT_JB_MAX_DELAY = 160;
    public static final int DEFAULT_INITIAL_BITRATE = 1024;
    public static final int DEFAULT_MAXIMUM_BITRATE = 2048;
    public static final int DEFAULT_VIDEO_RESOLUTION = 2;

    public static final int DEFAULT_VIDEO_PORT = 19304;
    public static final int DEFAULT_AEC = 300;
    public static final int DEFAULT_BLUE_CODE_RING_VOL = 50;
    public static final int DEFAULT_CONNECTIVITY_MODE = 1;
    public static final int DEFAULT_DTMF_DURATION = 160;
    public static final int DEFAULT_ENSIP = 0;
    public static final int DEFAULT_LOCK_PROFILE = 0;
    /**
     * 7 equals MIC_SOURCE.VOICE_COMMUNICATION, whose 0–7 numbering follows
     * android.media.MediaRecorder.AudioSource, so the default can go to AudioRecord as an audio
     * source without translation.
     */
    public static final int DEFAULT_MIC_SOURCE = 7;

    /** CONSTANTs for Network Connection Type **/
    public static final int NETWORK_STATE_IDLE = 100;
    public static final int NETWORK_STATE_SIP = 101;
    public static final int NETWORK_STATE_ENSIP = 102;

    public static final int DEFAULT_INITIAL_KEY_FRAME_COUNT = 5;
    public static final String DEF_MBL_NUM = "9876543210";
    public static final int DEFAULT_KEY_FRAME_INTERVAL = 1;

    /** CONSTANTs for line State **/
    public static final int GUI_LINE_STATE_IDLE = 200;
    public static final int GUI_LINE_STATE_OUTGOING = 201;
    public static final int GUI_LINE_STATE_INCOMING = 202;
    public static final int GUI_LINE_STATE_WAITING = 203;
    public static final int GUI_LINE_STATE_PROCEEDING = 204;
    public static final int GUI_LINE_STATE_ANSWERING = 205;
    public static final int GUI_LINE_STATE_CONNECTED = 206;
    public static final int GUI_LINE_STATE_HOLDING = 207;
    public static final int GUI_LINE_STATE_HELD = 208;
    public static final int GUI_LINE_STATE_RESUMING = 209;
    public static final int GUI_LINE_STATE_REMOTE_HOLD = 210;
    public static final int GUI_LINE_STATE_DISCONNECTED = 211;

    public static final String HTTPS_FEATURE_PORT = "8443";

    /* HTTPS Port and Username LOCATION */
    public static final String SECURE_HTTP_PORT_KEY = "sPort";
    /**
     * NO_OF_PKEY (32) is the number of program keys ISIP_KEY_CODE_PROGRAM_KEY_1 to _32, and
     * NO_OF_SOFTKEY (4) the number of soft keys ISIP_KEY_CODE_SOFTKEY_1 to _4.
     */
    public static final int NO_OF_PKEY = 32;
    public static final String FEATURE_SETTING_JSP = ".jsp";
    public static final int NO_OF_DISPLAY_LINE = 4;
    public static final int NO_OF_SOFTKEY = 4;
    public static final int NO_OF_FKEY = 15;
    public static final String QUESTION_MARK = "?";
    public static final String SERVER_NAME = "server.vendor.example";
    public static final String SERVER_PORT = "7050";

    public static final String DOUBLE_FORWORD_SLASH = "//";
    /**
     * The first fragment opens a query with '?' and the others continue it with '&', so the
     * username part goes first when they are joined; the other two fragments already end in '='.
     */
    public static final String FEAUTER_SETTINGS_URL_USERNAME = "?usrname";
    public static final String FEAUTER_SETTINGS_URL_UMC_ID = "&umc_id=";
    public static final String FEAUTER_SETTINGS_URL_PASSWORD = "&pssword=";
    public static final String DEFAULT_LICENSE_URL = "license.vendor.example";
    public static final String FEATURE_SETTING_SUBURI = "umc/userlogin";
    public static final String PROTOCOL_UMOBILITY = "umobility://";
    public static final String PROTOCOL_UMOBILITYS = "umobilitys://";
    public static final String PROTOCOL_HTTPS = "https://";
    public static final String PROTOCOL_HTTP = "http://";
    public static final String SCHEME_UMOBILITY = "umobility";
    public static final String SCHEME_UMOBILITYS = "umobilitys";
    public static final String SCHEME_HTTPS = "https";
    public static final String SCHEME_HTTP = "http";
    public static final String HTTPS = "https";
    public static final String STRING_UDP = "UDP";
    public static final String STRING_TCP = "TCP";
    public static final String STRING_TLS = "TLS";
    public static final String NEW_LINE = "\n";
    public static final String CRLF = "\r\n";
    public static final int STARTUP_MODE_MAINACTIVITY = 0;
    public static final int STARTUP_MODE_PUSH = 1;
    public static final int PUSH_DISABLE = 0;
    public static final int PUSH_ENABLE = 1;
    public static final int HTTPS_PORT = 843;
    public static final int HTTP_PORT = 80;
    /**
     * Each digit key's code is the digit itself (KEY_CODE_7 is 7), so a digit character c maps to
     * c - '0' with no table; HASH is 10 and STAR 11, the two codes straight after the digits.
     */
    public static final int KEY_CODE_0 = 0;
    public static final int KEY_CODE_1 = 1;
    public static final int KEY_CODE_2 = 2;
    public static final int KEY_CODE_3 = 3;
    public static final int KEY_CODE_4 = 4;
    public static final int KEY_CODE_5 = 5;
    public static final int KEY_CODE_6 = 6;
    public static final int KEY_CODE_7 = 7;
    public static final int KEY_CODE_8 = 8;
    public static final int KEY_CODE_9 = 9;
    public static final int KEY_CODE_STAR = 11;
    public static final int KEY_CODE_HASH = 10;
    public static final int KEY_CODE_MOVE = 20;
    public static final int KEY_CODE_CALL = 13;
    public static final int KEY_CODE_MIC = 17;
    public static final int KEY_CODE_ROUTE_NONE = 33;
    public static final int KEY_CODE_BLUETOOTH = 34;
    public static final int KEY_CODE_SPEAKER = 18;
    public  static final int KEY_CODE_DM_FETCH = 37;
    public  static final int KEY_CODE_DM_MOVE = 36;
    public static final int KEY_CODE_ANSWER = 12;
    public static final int KEY_CODE_DECLINE = 14;
    public static final int KEY_CODE_HOLD = 15;
    public static final int KEY_CODE_RESUME = 16;
    public static final int KEY_CODE_TRANSFER = 19;
    public static final int KEY_CODE_FETCH = 21;
    public static final int KEY_CODE_SHUTTLE = 23;
    public static final int KEY_CODE_CONFERENCE = 24;
    public static final int KEY_CODE_SPLIT = 25;
    public static final int KEY_CODE_CLICK_TO_CONFERENCE = 26;
    public static final int KEY_CODE_STARTMEDIA = 27;
    public static final int KEY_CODE_STOPMEDIA = 28;
    public static final int KEY_CODE_ED_ANSWER = 29;
    public static final int KEY_CODE_CONFERENCING = 30;
    public static final int KEY_CODE_ANSWER_SPEAKER = 31;
    public static final int KEY_CODE_ANSWER_ENTERPRISE = 32;
    public static final int KEY_CODE_REJECT = 35;

    /**
     * -1 is what String.indexOf and List.indexOf return when nothing matches, so their results
     * compare directly with this constant.
     */
    public static final int NOT_FOUND = -1;
    /**
     * Flags stored as text use '1' and '0', the digits of ENABLE/DISABLE and ACTIVE/INACTIVE, so
     * Integer.parseInt(TRUE) equals ENABLE.
     */
    public static final String TRUE = "1";
    public static final String FALSE = "0";
    public static final String BASE_INI = "base_ini";
    public static final String USER_INI = "user_ini";
    public static final String LANRILOR_MDM_INI = "lanrilor.ini";

    public static final String EQUAL = "=";
    public static final String COMMA = ",";
    public static final String AT = "@";
    public static final String AND = "&";
    public static final String PLUS = "+";
    /**
     * These prompt-reply, notify and key-update codes belong to the run 1900–1937 and are declared
     * out of numeric order: SUBSCRIBE_ISIP_SERVICE (1900) and the TERM_* codes (1901–1904) come
     * after 1914–1924.
     */
    public static final int PROMPT_OVERRRIDE_YES = 1914;
    public static final int PROMPT_OVERRRIDE_NO = 1915;
    public static final int PROMPT_USER_OK = 1912;
    public static final int PROMPT_USER_CANCEL = 1913;
    public static final int SEND_NOTIFY = 1916;
    public static final int SEND_PENDING_NOTIFY = 1917;
    public static final int SEND_SQM_NOTIFY = 1918;
    public static final int SEND_VARAHA_CLIENT_SRV_NOTIFY = 1919;
    public static final int UPDATE_PKEYS = 1921;
    public static final int UPDATE_PKEYS_LAMP = 1922;
    public final static int UPDATE_PKEYS_ICON = 1923;
    public final static int UPDATE_FKEYS_LAMP = 1924;
    public final static int SUBSCRIBE_ISIP_SERVICE = 1900;
    public static final int TERM_CAPACITY_INFO = 1901;
    public static final int TERM_STATUS_INFO = 1902;
    public static final int TERM_OPTIONAL_INFO = 1903;
    public static final int TERM_WAKE_UP = 1904;
    public static final int KEY_PRESS = 1905;
    public static final int PLAY_TONE = 1906;
    public static final int PLAY_RING = 1907;
    public static final int STOP_RING = 1908;
    public static final int UPDATE_MUSIC_ON_HOLD = 1909;
    public static final int VOLUME_LEVEL = 1910;
    public static final int UPDATE_MIC_STATUS = 1911;
    public static final int PROMPT_HEADSET = 1935;
    public static final int PROMPT_OVERRIDE = 1934;
    public static final int PROMPT_USER = 1933;
    public static final int UPDATE_DATE_TIME_FORMAT = 1927;
    public static final int UPDATE_DISPLAY_DATE_TIME = 1928;
    public static final int UPDATE_TIME = 1929;
    public static final int UPDATE_KEY_UP_INFO = 1930;
    public static final int UPDATE_FIX_LAMP_STATUS = 1931;
    public static final int UPDATE_TALK_TIME = 1932;
    public static final int VOLUME_GUI = 1936;
    public static final int UPDATE_ICONSTATE = 1937;
    /**
     * Call and account events share one numbering that starts at CALL_EARLY_ANSWERED_OK (799) and
     * continues through later blocks up to INVALID_EVENT (942), leaving 864, 865, 894, 895, 923,
     * 935 and 936 unnamed in this class. Several members sit away from their neighbours, such as
     * CALL_ANSWERED_OK_SDP (888) here, TIMER_FIRED (870) listed after CANCEL_TIMER's neighbour
     * ADD_TIMER, and CLIENT_DND_UPDATE (893) near the end, so check the whole class before taking
     * a free number.
     */
    public static final int CALL_EARLY_ANSWERED_OK = 799;
    public static final int INCOMING_CALL = 800;
    public static final int OUTGOING_CALL = 801;
    public static final int CALL_WAITING = 802;
    public static final int CALL_PROCEEDING = 803;
    public static final int CALL_RINGING = 804;
    public static final int CALL_RINGBACK = 805;
    public static final int CALL_ANSWERED_OK = 806;
    public static final int CALL_CONNECTED_ACK = 807;
    public static final int CALL_HOLD = 808;
    public static final int CALL_HOLD_OK = 809;
    public static final int CALL_HOLD_FAILURE = 810;
    public static final int CALL_UNHOLD = 811;
    public static final int CALL_UNHOLD_OK = 812;
    public static final int CALL_UNHOLD_FAILURE = 813;
    public static final int CALL_REMOTE_HOLD = 814;
    public static final int CALL_REMOTE_UNHOLD = 815;
    public static final int CALL_CANCELLED = 816;
    public static final int CALL_DISCONNECTED = 817;
    public static final int CALL_REMOTE_DISCONNECTED = 818;
    public static final int CALL_FAILURE = 819;
    public static final int CALL_MISSED = 820;
    public static final int CALL_TRANSFER = 821;
    public static final int CALL_TRANSFER_OK = 822;
    public static final int CALL_TRANSFER_FAILURE = 823;
    public static final int CALL_REFERRED = 824;
    public static final int CALL_REPLACED = 825;
    public static final int CALL_DTMF = 826;
    public static final int CALL_MUTE = 827;
    public static final int CALL_UNMUTE = 828;
    public static final int CALL_ROUTE_CHANGE = 829;
    public static final int CALL_ANSWERED_OK_SDP = 888;
    public static final int ACTIVATE_ACCOUNT = 830;
    public static final int DEACTIVATE_ACCOUNT = 831;
    public static final int SIP_REGISTER = 832;
    public static final int SIP_REGISTER_OK = 833;
    public static final int SIP_REGISTER_FAILURE = 834;
    public static final int CALL_RINGBACK_REMOTEMEDIA = 835;
    public static final int CLEAR_LINE = 836;
    public static final int UPDATE_LINES = 837;
    public static final int VOICEMAIL_RECEIVED = 838;
    public static final int UPDATE_CONTACT_INFO = 839;
    public static final int OUTGOING_REPLACE_CALL = 840;
    public static final int OUTGOING_REFER_BY_CALL = 841;
    public static final int TRANSFER_NOTIFY = 842;
    public static final int TRANSFER_REFER = 843;
    public static final int STOP_CORE = 844;
    public static final int SIP_DEREGISTER = 845;
    public static final int SIP_DEREGISTER_OK = 846;
    public static final int UPDATE_ACCOUNT = 847;
    public static final int ACCOUNT_UPDATED = 848;
    public static final int CALL_TALKTIME = 849;
    public static final int CALL_CONFERENCE_OK = 851;
    public static final int CALL_SPLIT = 852;
    public static final int CALL_SPLIT_OK = 853;
    public static final int DOWNLOAD_FAILED = 854;
    public static final int ACTIVATE_AUTOCONFIG_ACCOUNT = 855;
    public static final int INCOMING_REFER = 856;
    public static final int OUTGOING_CALL_REFERED = 857;
    public static final int INCOMING_CALL_ALERTINFO = 858;
    public static final int NO_VOICEMAIL = 859;
    public static final int SUBSCRIBE_ALLOW_EVENTS = 860;
    public static final int SUBSCRIBE_3CSIP_SERVICE = 861;
    public static final int INCALL_NOTIFY = 862;
    public static final int OUT_OF_DIALOG_NOTIFY = 863;
    public static final int MICROBROWSER_DISPLAY = 866;
    public static final int INCALL_UPDATE = 867;
    public static final int CLICK_CALL_CONFERENCE = 868;
    public static final int ADD_TIMER = 869;
    public static final int CANCEL_TIMER = 871;
    public static final int TIMER_FIRED = 870;
    public static final int REINIT_SIPSTACK = 873;
    public static final int UPDATE_CORE_ACCOUNT_SETTINGS = 875;
    public static final int SIPSTACK_CREATED = 874;
    public static final int CALL_STARTMEDIA = 876;
    public static final int CALL_STOPMEDIA = 877;
    public static final int CALL_ENTERPRISE = 878;
    public static final int CALL_ENTERPRISE_FAILURE = 879;
    public static final int CALL_ENTERPRISE_CONNECTED = 880;
    public static final int CALL_ENTERPRISE_DISCONNECTED = 881;
    public static final int CALL_ENSIP = 882;
    public static final int CALL_ENSIP_DISCONNECTED = 883;
    public static final int CALL_ENSIP_HOLD = 884;
    public static final int CALL_ENSIP_HOLD_OK = 885;
    public static final int CALL_ENSIP_HOLD_FAILURE = 886;
    public static final int CALL_ENSIP_TRANSFER = 887;
    public static final int CALL_REINVITE = 889;
    public static final int HANGUP_ALL_ENT_CALL = 890;
    public static final int OUTGOING_ENSIP_CALL = 891;
    public static final int OTA_UPDATE_ACCOUNT = 892;
    /**
     * The only negative value among the events; it differs from NOT_FOUND (-1) and
     * AUDIO_TOOL_MODE.INVALID (-2).
     */
    public static final int INITIATEFORANNOUNCE = -3;
    public static final int SHOW_ANNOUNCE_XFER_ALERT = 924;

    /**
     * The ping codes are spread over the class: PING_REGISTER (925) is declared with the OTA keys,
     * PING_OPTIONS (926) near the end and the replies 927–929 here, yet together they form the
     * unbroken run 925–929.
     */
    public static final int PING_OPTIONS_OK = 927;
    public static final int PING_OPTIONS_FAIL = 928;
    public static final int PING_DUMMY_REGISTER = 929;
    public static final int CURRENT_ACTIVE_PROXY = 930;
    public static final int LDAP_AUTHENTICATION = 931;
    public static final int UPDATE_MIC_PERMISSION = 932;
    public static final int NOTIFY_TO_UMC_PUSH_ON_OFF = 933;
    public static final int RETRIEVE_PARKED_CALL = 934;
    public static final int SEND_PUSH_ID = 937;

    /*  LDAP settings keys */
    public static final int LDAP_USERNAME = 131;
    public static final int LDAP_PASSWORD = 132;
    public static final int LDAP_HOST = 133;
    public static final int LDAP_SERVER_PORT = 134;
    public static final int LDAP_ADMIN_SERVER = 136;
    public static final int LDAP_ADMIN_USERNAME = 137;
    public static final int LDAP_ADMIN_PASSWORD = 138;
    public static final int LDAP_ADMIN_USE_SSL = 139;
    public static final int LDAP_CONTACT_BASE = 140;
    public static final int LDAP_CONTACT_SCOPE = 141;
    public static final int LDAP_CONTACT_ATTRIBUTE = 142;
    public static final int LDAP_ADMIN_HOST = 143;
    public static final int FILTER_REPL_STRING = 145;
    public static final int LDAP_FILTER = 144;
    public static final int VIDEO_STATUS_NONE = 140;
    public static final int VIDEO_STATUS_AVAILABLE = 141;
    public static final int VIDEO_STATUS_STARTED = 142;
    public static final int VIDEO_STATUS_PAUSED = 143;
    public static final int VIDEO_STATUS_STOPPED = 144;
    /**
     * Each MIN_/MAX_ pair bounds the setting of the same name, and the defaults declared elsewhere
     * fall inside: initial bitrate 1024 in 30–2000, maximum bitrate 2048 in 30–10000, key-frame
     * interval 1 in 1–100 (the floor itself), initial key-frame count 5 in 0–20, resolution 2 in
     * 0–4 and video port 19304 in 1–65536.
     */
    public static final int MIN_TONE_LOCALIZATION = 0;
    public static final int MAX_TONE_LOCALIZATION = 29;
    public static final int MIN_MAXIMUM_BITRATE = 30;
    public static final int MIN_INITIAL_BITRATE = 30;
    public static final int MAX_INITIAL_BITRATE = 2000;
    public static final int MAX_MAXIMUM_BITRATE = 10000;
    public static final int MAX_KEY_FRAME_INTERVAL = 100;
    public static final int MIN_KEY_FRAME_INTERVAL = 1;
    public static final int MAX_INITIAL_KEY_FRAME_COUNT = 20;
    public static final int MIN_INITIAL_KEY_FRAME_COUNT = 0;
    public static final int MAX_VIDEO_FRAME = 32;
    public static final int MIN_VIDEO_FRAME = 1;
    public static final int MAX_VIDEO_RESOLUTION = 4;
    public static final int MIN_VIDEO_RESOLUTION = 0;
    public static final int MIN_VIDEO_PORT = 1;
    public static final int MAX_VIDEO_PORT = 65536;
    public static final int LDAP_DEFAULT_PORT = 389;
    public static final int LDAPS_DEFAULT_PORT = 636;

    /**
     * DEFAULT_JB_PREFETCH_DELAY (60) equals the floor of 60–240, DEFAULT_JB_MAX_DELAY (160) lies
     * in 0–1000, the capture and playback buffer defaults (10) lie in MIN_BUFFER–MAX_BUFFER
     * (0–1000) and DEFAULT_ECHO_TAIL_LENGTH (5) lies in 0–1000.
     */
    public static final int MIN_JB_PREFETCH_DELAY = 60;
    public static final int MAX_JB_PREFETCH_DELAY = 240;
    public static final int MIN_JB_MAX_DELAY = 0;
    public static final int MAX_JB_MAX_DELAY = 1000;
    public static final int MIN_BUFFER = 0;
    public static final int MAX_BUFFER = 1000;
    public static final int MIN_ECHO_TAIL_LENGTH = 0;
    public static final int MAX_ECHO_TAIL_LENGTH = 1000;
    public static final int MIN_RELOCK_TIME = 1;
    public static final int MAX_RELOCK_TIME = 3600;
    /**
     * Levels rise in steps of 10000 from ALL (0) to OFF (60000), so numeric order is severity
     * order: under a level >= threshold test, a threshold of WARN (30000) passes WARN, ERROR and
     * FATAL, and OFF (60000) passes none of them; DEFAULT_LOG_LEVEL (0) equals ALL.
     */
    public static final int LOG_LEVEL_ALL = 0;
    public static final int LOG_LEVEL_DEBUG = 10000;
    public static final int LOG_LEVEL_INFO = 20000;
    public static final int LOG_LEVEL_WARN = 30000;
    public static final int LOG_LEVEL_ERROR = 40000;
    public static final int LOG_LEVEL_FATAL = 50000;
    public static final int LOG_LEVEL_OFF = 60000;
    public static final int DEFAULT_ECHO_TAIL_LENGTH = 5;

    public static final String IP_ADDRESS_LOOPBACK = "127.0.0.1";
    public static final String IP_ADDRESS_ZERO = "0.0.0.0";

    public static final int DEFAULT_LOG_LEVEL = 0;
    public static final String MODEL_UT880_PROTO = "UT880_PROTO";
    public static final String MANUFACTURER_MOIMSTONE = "Moimstone";
    public static final String RELEASE_DATE = "270121";

    public static final int INCALL_UI_LOCK_TIMER_MS = 5;
    public static final int INCALL_UI_INIT_LOCK_TIMER_MS = 1;
    /**
     * The signal-quality notify codes 1948–1950 and the subscription codes 1951–1954 form a second
     * run above LAST_EVENT (1938), with 1939–1947 unnamed in this class.
     */
    public static final int SEND_SQM_NOTIFY_LOWRSSI = 1948;
    public static final int SEND_SQM_NOTIFY_HIGHRSSI = 1949;
    public static final int SEND_SQM_NOTIFY_RSSI = 1950;
    public static final int UMOBSUBSCRIBE_CLIENT_SERVICES = 1951;
    public static final int UMOBSUBSCRIBE_SQM_SERVICES = 1952;
    public static final int SUBSCRIBE_UMOBSERVER_SERVICE = 1953;
    public static final int SUBSCRIBE_UMOBSERVER_STOPSERVICE = 1954;
    public static final String STRING_LDAP_DEFAULT_CONT_ATTRS = "";
    public static final String LDAP_AUTH = "Authentication";
    public static final String PREF_CMP_ADDRESS ="ManagementAddress" ;

    /**
     * The values run 0–28 in declaration order, OTHER last, and are not telephone dialling codes;
     * each is written out explicitly, so a new region needs its own number rather than shifting
     * the others.
     */
    public interface MOBILE_COUNTRY_CODE {
        int AUSTRALIA = 0;
        int AUSTRIA = 1;
        int BELGIUM = 2;
        int BRAZIL = 3;
        int CHINA = 4;
        int DENMARK = 5;
        int GERMANY = 6;
        int GREAT_BRITAIN = 7;
        int GREECE = 8;
        int HONGKONG = 9;
        int ITALY = 10;
        int JAPAN = 11;
        int MALAYSIA = 12;
        int MEXICO = 13;
        int NETHERLAND = 14;
        int NEW_ZEALAND = 15;
        int NORTH_AMERICA = 16;
        int PHILIPPINES = 17;
        int SINGAPORE = 18;
        int SOUTH_AFRICA = 19;
        int SOUTH_KOREA = 20;
        int SPAIN = 21;
        int SRI_LANKA = 22;
        int SWEDEN = 23;
        int SWITZERLAND = 24;
        int TAIWAN = 25;
        int THAILAND = 26;
        int VIETNAM = 27;
        int OTHER = 28;
    }

    /* Network Master switch Events */
    public static final int NETWORK_EVENT_SIP_ENABLE = 300;
    public static final int NETWORK_EVENT_SIP_DISABLE = 301;
    public static final int NETWORK_EVENT_WIFI_READY = 302;
    public static final int NETWORK_EVENT_WIFI_GONE = 303;
    public static final int NETWORK_EVENT_ETHERNET_READY = 304;
    public static final int NETWORK_EVENT_ETHERNET_GONE = 305;
    public static final int NETWORK_EVENT_CELL_DATA_READY = 306;
    public static final int NETWORK_EVENT_CELL_DATA_GONE = 307;
    public static final int NETWORK_EVENT_VPN_READY = 308;
    public static final int NETWORK_EVENT_VPN_GONE = 309;
    public static final int NETWORK_EVENT_IP_CHANGE = 310;
    public static final int NETWORK_EVENT_CELL_READY = 311;
    public static final int NETWORK_EVENT_CELL_GONE = 312;
    public static final int NETWORK_EVENT_ENTERPRISE_ENABLE = 313;
    public static final int NETWORK_EVENT_ENTERPRISE_DISABLE = 314;
    public static final int NETWORK_EVENT_ENSIP_ENABLE = 315;
    public static final int NETWORK_EVENT_ENSIP_DISABLE = 316;
    public static final int NETWORK_EVENT_IP_INVALID = 317;
    public static final int NETWORK_EVENT_TRANSPORT_CLOSED = 318;
    public static final int NETWORK_UPUSH_SUBSCRIBE_DONE = 319;

    /**
     * Bluetooth states use 8000–8003; 8000 is also the sound clock-rate constant, a value of a
     * different kind.
     */
    public final static int BTDISABLED = 8000;
    public final static int BTENABLED = 8001;
    public final static int BTSELECTED = 8002;
    public final static int BTNORMAL = 8003;

    // Speaker state Events
    public static final int SPEAKER_STATE_IDLE = 120;
    public static final int SPEAKER_STATE_INTERNAL = 121;
    public static final int SPEAKER_STATE_SPEAKER = 122;
    public static final int SPEAKER_STATE_WIRED_HEADSET = 123;
    public static final int SPEAKER_STATE_BLUETOOTH_HEADSET = 124;
    public static final int SPEAKER_STATE_HANDSET = 125;

    //Mic state Events
    public static final int MIC_STATE_IDLE = 130;
    public static final int MIC_STATE_ACTIVE = 131;
    public static final int MIC_STATE_MUTE = 132;

    // Network state Events
    public static final int NETWORK_TYPE_IDLE = 110;
    public static final int NETWORK_TYPE_WIFI = 111;
    public static final int NETWORK_TYPE_ETHERNET = 112;
    public static final int NETWORK_TYPE_CELL_DATA = 113;
    public static final int NETWORK_TYPE_LTE = 114;
    public static final int NETWORK_TYPE_VPN = 115;
    public static final int NETWORK_TYPE_CELL_ONLY = 116;
    public static final int NETWORK_TYPE_VPN_CELL_DATA = 117;

    /**
     * Numbering starts at 1, so an int left at its default 0 matches none of the types.
     */
    public interface DATA_TYPE {
        int BOOLEAN = 1;
        int INT = 2;
        int LONG = 3;
        int STRING = 4;
    }

    /*  Interface for HTTPS Client Modules */
    public interface HTTP_MODULE {
        int TC51 = 0;
        int AUTOPROV = 1;
        int LICENSE = 2;
    }

    /*  Interface for Audio Tool bar Event */
    public interface AUDIO_TOOL_MODE {
        int INVALID = -2;
        int NORMAL = 0;
        int RINGTONE = 1;
        int IN_CALL = 2;
        int IN_COMMUNICATION = 3;
    }

    public static final int NO_OF_AUDIO_TOOL_STEPS = 12;
    /**
     * 3 is AUDIO_TOOL_MODE.IN_COMMUNICATION, the platform's MODE_IN_COMMUNICATION.
     */
    public static final int DEFAULT_AUDIO_MODE = 3;
    public static final int DEFAULT_ED = 0;
    public static final int DEFAULT_CALL_PREFERENCE = 0;

    //Mic source types
    public interface MIC_SOURCE {
        int DEFAULT = 0;
        int MIC = 1;
        int VOICE_UPLINK = 2;
        int VOICE_DOWNLINK = 3;
        int VOICE_CALL = 4;
        int CAMCORDER = 5;
        int VOICE_RECOGNITION = 6;
        int VOICE_COMMUNICATION = 7;
    }
    /** CONSTANTs for GUI Events **/
    public static final int GUI_EVENT_KEY_PRESS = 350;
    public static final int GUI_EVENT_ISIP_KEY_PRESS = 351;
    public static final int GUI_EVENT_STOP = 352;
    public static final int VIDEO_AVAILED = 370;
    public static final int VIDEO_STARTED = 371;
    public static final int VIDEO_PAUSED = 372;
    public static final int VIDEO_STOPPED = 373;
    public static final int VIDEO_RECEIVE = 374;

    public static final int VIDEO_START = 380;
    public static final int VIDEO_STOP = 381;
    public static final int VIDEO_START_TX = 382;
    public static final int VIDEO_STOP_TX = 383;
    public static final int VIDEO_START_RX = 384;
    public static final int VIDEO_STOP_RX = 385;
    public static final int VIDEO_START_PREVIEW = 387;
    public static final int VIDEO_STOP_PREVIEW = 388;
    public static final int VIDEO_STOP_RENDER = 390;
    public static final int VIDEO_START_RENDER = 389;
    public static final int VIDEO_SET_REMOTE_WINDOW = 340;
    public static final int VIDEO_CAMERA_TOGGLE = 386;
    public static final int VIDEO_ROTATION = 391;

    /**
     * Server types are 0–6, and the writable serverType_ further down starts at 0, SERVER_SIP.
     */
    public static final int SERVER_SIP = 0;
    public static final int SERVER_SV9100 = 1;
    public static final int SERVER_SV9300 = 2;
    public static final int SERVER_SV9500 = 3;
    public static final int SERVER_3CSIP = 4;
    public static final int SERVER_UMC_5X_Above = 5;
    public static final int SERVER_UMC_4X = 6;

    /** CONSTANTs for Media Events **/
    public static final int MEDIA_STARTTONE_RINGING = 1000;
    public static final int MEDIA_STARTTONE_PROGRESS = 1001;
    public static final int MEDIA_STARTTONE_RINGBACK = 1002;
    public static final int MEDIA_STARTTONE_WAITING = 1003;
    public static final int MEDIA_STARTTONE_BUSY = 1004;
    public static final int MEDIA_STARTTONE_ERROR = 1005;
    public static final int MEDIA_STARTTONE_TONE = 1006;

    public static final int MEDIA_STOPTONE_RINGING = 1012;
    public static final int MEDIA_STOPTONE_PROGRESS = 1013;
    public static final int MEDIA_STOPTONE_RINGBACK = 1014;
    public static final int MEDIA_STOPTONE_WAITING = 1015;
    public static final int MEDIA_STOPTONE_BUSY = 1016;
    public static final int MEDIA_STOPTONE_ERROR = 1017;
    public static final int MEDIA_ENABLESPEAKER = 1018;
    public static final int MEDIA_DISABLESPEAKER = 1019;
    public static final int MEDIA_TONE_NONE = 1020;
    public static final int SET_SERVER_TYPE = 1021;
    public static final int MEDIA_GET_VOLUME_LEVEL = 1022;
    public static final int MEDIA_MAX_VOLUME_LEVEL = 1023;
    public static final int MEDIA_SET_VOLUME_LEVEL = 1024;
    public static final int MEDIA_MUSICPLAYER_PAUSE = 1025;
    public static final int MEDIA_MUSICPLAYER_RESUME = 1026;
    public static final int MEDIA_GET_AUDIO_MODE = 1028;
    public static final int MEDIA_SET_AUDIO_MODE = 1027;
    public static final int MEDIA_ROUTE_AUDIO = 1029;
    public static final int MEDIA_WIFI_DISCONNECTION_ALERT = 1030;
    public static final int MEDIA_GET_SAMPLE_RATE = 1031;
    public static final int MEDIA_GET_AUDIO_FOCUS = 1032;
    public static final int MEDIA_RELEASE_AUDIO_FOCUS = 1033;
    public static final int MEDIA_ADJUST_AUDIO_ROUTE = 1034;

    /** CONSTANTs for Routing audio **/
    public static final int ROUTE_AUDIO_SPEAKER = 6001;
    public static final int ROUTE_AUDIO_HANDSET = 6002;
    public static final int ROUTE_AUDIO_WIRED_HEADSET = 6003;
    public static final int ROUTE_AUDIO_BLUETOOTH_HEADSET = 6004;
    public static final int ROUTE_AUDIO_INTERNAL = 6005;
    public static final int ROUTE_AUDIO_NONE = 6006;

    /**
     * Call directions 0–2 have the same numbers as CALL_LOG_MISSED_TYPE, CALL_LOG_INCOMING_TYPE
     * and CALL_LOG_OUTGOING_TYPE further down; CANCELLED (3) has no log type, and CALL_LOG_REFRESH
     * is 4, one past it.
     */
    public static final int CALL_DIRECTION_MISSED = 0;
    public static final int CALL_DIRECTION_IN = 1;
    public static final int CALL_DIRECTION_OUT = 2;
    public static final int CALL_DIRECTION_CANCELLED = 3;

    /**
     * REMOVE_INCOMING_CALL (1926) and ADD_INCOMING_CALL (1925) fill the middle of the 1900–1937
     * run, while the codes from 896 to 922 below continue the core event numbering.
     */
    public static final int REMOVE_INCOMING_CALL = 1926;
    public static final int ADD_INCOMING_CALL = 1925;
    public static final int PROMPT_BATTERY_OPTIMISATION = 31;
    public static final int PROMPT_FETCH = 32;
    public static final int DM_MOVE_CALL = 896;
    public static final int DM_FETCH_CALL = 897;
    public static final int HANDOFF_TO_CELL = 898;
    public static final int HANDOFF_TO_WIFI = 899;
    public static final int HANDOFF_TO_CELL_AVAIL = 900;
    public static final int HANDOFF_TO_WIFI_AVAIL = 901;
    public static final int ENTERPRISE_CALL_ACTIVE = 902;
    public static final int ENTERPRISE_CALL_ONHOLD = 903;
    public static final int ENTERPRISE_CALL_CONNECTING = 904;
    public static final int ADD_ENTERPRISE_CONTACT = 905;
    public static final int REMOVE_ENTERPRISE_CONTACT = 906;
    public static final int SIP_RESTRICTED_REGISTER_OK = 907;
    public static final int SIP_NON_RESTRICTED_REGISTER_OK= 908;
    public static final int CALL_ENSIP_OPTION_3 = 909;
    public static final int SHOW_ENSIP_OPTION_3_PROMPT= 910;
    public static final int DISMISS_ENSIP_OPTION_3_PROMPT = 911;
    public static final int UPDATE_SERVER_TYPE = 912;
    public static final int DM_MOVE_FETCH_SUCCESS = 913;
    public static final int DM_MOVE_FAIL = 914;
    public static final int DM_FETCH_FAIL = 915;
    public static final int DM_FETCH_AVAILABLE = 916;
    public static final int DM_FETCH_UNAVAILABLE = 917;
    public static final int DM_UNAVAILABLE = 918;
    public static final int DM_MOVE_TIMEOUT = 919;
    public static final int UPDATE_RTP_STATS = 920;
    public static final int PROMPT_TC51_USER = 921;
    public static final int CALL_VIDEO = 922;


    public static final int INACTIVE = 0;
    public static final int ACTIVE = 1;
    /**
     * DEFAULT_VIDEO_FRAMES (9) lies in MIN_VIDEO_FRAME–MAX_VIDEO_FRAME (1–32), and
     * DEFAULT_ENABLE_VIDEO (1) equals ACTIVE and ENABLE.
     */
    public static final int DEFAULT_VIDEO_FRAMES = 9;
    public static final int DEFAULT_ENABLE_VIDEO = 1;
    public static final String ASSETS_DIALPLAN = "dialplans";

    public static final int PING_OPTIONS = 926;


    public static final String FEAUTER_SETTINGS_URL = "URL";
    /**
     * Reading this or any other field whose initializer is not a constant expression triggers
     * class initialization, which runs the initializers here from top to bottom. This first one
     * asks ZaldeRelContextProvider for a context and dereferences the result at once, so the
     * provider must already hold one; if any initializer throws, initialization fails with
     * ExceptionInInitializerError and later uses of the class fail with NoClassDefFoundError.
     */
    public  static final String PACKAGE_CURRENT = ZaldeRelContextProvider.getContext().getApplicationContext().getPackageName();
    /**
     * True when the package name contains either fragment anywhere, not only as a whole segment;
     * PACKAGE_NEC's name matches the first. It is evaluated once, and EULA_STORE copies the result
     * during the same initialization, so a later assignment to isNEC reaches only code that reads
     * isNEC itself.
     */
    public static boolean isNEC = PACKAGE_CURRENT.contains("necumobility5") || PACKAGE_CURRENT.contains("quaverex.umobility");
    /**
     * Compares Build.MODEL with two model names, ignoring case. PACKED_APP_NAME, DEFAULT_P_TIME
     * and DEFAULT_SND_CLOCKRATE read it during initialization, so reassigning this writable field
     * later leaves them unchanged.
     */
    public static boolean isDeviceTC = Build.MODEL.equalsIgnoreCase("TC51") ||   Build.MODEL.equalsIgnoreCase("TC52");
    public static boolean isGenericClient = true;
    public static boolean isLanrilorEnable = true;
    public static final String PACKAGE_SYNERGY = "com.alnevex.zalderel.synergy";
    public static final String PACKAGE_NEC = "com.alnevex.zalderel.necumobility5";
    public static final String PACKAGE_BIZFMS = "com.alnevex.zalderel.fms";

    /**
     * Chooses the folder and archive name: a fixed name on the matched models, otherwise one
     * segment of the package name split on literal dots, where the regex escape stops '.' from
     * matching any character. PACKAGE_BIZFMS has four segments, giving index 3, 'fms'; a
     * three-segment name gives index 2, its last; five or more segments still give index 2. A name
     * with fewer than three segments makes the index lookup throw during class initialization.
     */
    public static final String PACKED_APP_NAME = isDeviceTC ? "BizFMS" :
            PACKAGE_CURRENT.split("\\.").length == 4 ? /*for synergy and NEC applications*/
            PACKAGE_CURRENT.split("\\.")[3] : PACKAGE_CURRENT.split("\\.")[2];
    /**
     * Read once from CommonUtils.getVersionName() when the class initializes; SEND_LOG_BODY
     * appends it during the same initialization, so assigning VERSION later leaves that text with
     * the old value.
     */
    public static String VERSION = CommonUtils.getVersionName();
    /**
     * Non-final and assigned in the static block below; if that block throws, this empty value is
     * what FMS_ROOT and the tone, dial-plan and provisioning paths are built from.
     */
    public static String ZALDEREL_EXTERNAL_PATH = "";
    static {
        // getExternalFilesDir(null) returns null when shared storage is not mounted, and the
        // chained getAbsolutePath() then throws; the catch takes that and any other exception, so
        // initialization goes on. On success the path is the external files directory, then
        // PACKED_APP_NAME and a slash, e.g. '<external>/fms/' for a four-segment package ending in
        // '.fms'.
        try {
            ZALDEREL_EXTERNAL_PATH = ZaldeRelContextProvider.getContext().getApplicationContext().getExternalFilesDir(null).getAbsolutePath() + "/" + PACKED_APP_NAME + "/";
        } catch (Exception e) {
            // external storage not available; the path stays empty
        }
    }
    /**
     * getParent() steps up from the app's internal files directory to the directory holding it,
     * and a slash is appended; this line has no try/catch, so an exception here fails class
     * initialization like the context lookup above.
     */
    public static final String ZALDEREL_INTERNAL_PATH = ZaldeRelContextProvider.getContext().getApplicationContext().getFilesDir().getParent() + "/";
    /**
     * These run after the static block only because they come below it in the source; moved above
     * it, they would capture the empty starting value. With root '<external>/fms/', ZALDEREL_TONES
     * is '<external>/fms/Tones/', DEFAULT_RINGTONE_PATH '<external>/fms/Tones/ringtone' and
     * ZALDEREL_DIALPLANS '<external>/fms/DialPlans/'; with an empty root they are relative names
     * such as 'Tones/ringtone'.
     */
    public static final String ZALDEREL_TONES = ZALDEREL_EXTERNAL_PATH + "Tones/";
    public static final String ZALDEREL_DIALPLANS = ZALDEREL_EXTERNAL_PATH + "DialPlans/";
    public  static final  String DEFAULT_RINGTONE_PATH = ZALDEREL_TONES + "ringtone";
    public  static final  String DEFAULT_CUSTOM_TONE_PATH = ZALDEREL_TONES + "CustomTones";
    public static final int DEFAULT_P_TIME = isDeviceTC ? TC51_DEFAULT_RTP_TIME : DEFAULT_RTP_TIME;
    /**
     * 8000 on the matched models and -1 on every other device, so a reader has to handle the
     * negative value apart from an actual rate.
     */
    public static final int DEFAULT_SND_CLOCKRATE = isDeviceTC ? TC51_SND_CLOCK_RATE : -1;
    /**
     * FMS_ROOT copies ZALDEREL_EXTERNAL_PATH as it stands now, and PROV_FILE and
     * SEND_LOG_ZIP_FILE_NAME build on it, so a later assignment to the writable
     * ZALDEREL_EXTERNAL_PATH moves none of them.
     */
    public static final String FMS_ROOT = ZALDEREL_EXTERNAL_PATH;
    public static final String PROV_FILE = FMS_ROOT + "umobility.txt";
    public  static final  String EXTRA_ENSIP_CALL = "ENSipCall";
    public static final String EXTRA_EVENT = "Event";
    public static final String EXTRA_CURRENT_POSITION = "CurrentPosition";

    public static final String COLON = ":";
    public static final String FORWORD_SLASH = "/";

    /**
     * One past the contiguous run 1900–1937, whose members are scattered through the class
     * (UPDATE_DISPLAY_LINE 1920, ADD_INCOMING_CALL 1925 and REMOVE_INCOMING_CALL 1926 sit far from
     * the rest); the next number in that run would equal this bound. The signal-quality and
     * subscription codes 1948–1954 lie above it.
     */
    public static final int LAST_EVENT = 1938;

    public static final int LAUNCH_AFTER_QUIT = 1;

    /**
     * Service states start at 1, so an int left at 0 matches none of them.
     */
    public static final int SERVICE_STATE_CREATE = 1;
    public static final int SERVICE_STATE_START = 2;
    public static final int SERVICE_STATE_DESTROY = 3;

    public static final String LOGGER_PROP_FILE = "test.properties";
    /**
     * Same text as android.content.Intent.EXTRA_PHONE_NUMBER, so it reads the number from intents
     * that use the platform key.
     */
    public static final String INTENT_EXTRA_PHONE_NUMBER = "android.intent.extra.PHONE_NUMBER";
    public static final String PREF_APP_KILLED = "AppKilled";
    public static final String PREF_DND_PER = "DNDPermission";
    public static final String FMS_PREFERENCE = "BizFMS";
    public static final String FMS_DISCLAIMER = "Disclaimer";
    public static final String FMS_IS_INCALL_LOCK = "isIncallLock";
    public static final String FMS_INCALL_LOCK_TIME = "IncallLockTime";
    public static final String FMS_IS_APP_QUIT = "IsAppQuit";
    public static final String FMS_INCOMING_UI_OPTION = "IncomingUIOption";
    public static final String FMS_IS_START_ON_BOOT = "isStartOnBoot";
    public static final String FMS_DND = "dnd";
    public static final String FMS_FIREBASE_TOKEN = "FirebaseToken";
    public static final String FMS_L2_ROAMING = "L2Roam";

    /**
     * ISIP key codes run 40–98, above every KEY_CODE_* key value (0–37), so a handler that
     * receives both sets can tell them apart by range; KEY_CODE_MICROBROWSER (99) sits just past
     * them.
     */
    public static final int ISIP_KEY_CODE_FEATURE = 44;
    public static final int ISIP_KEY_CODE_RECALL = 43;
    public static final int ISIP_KEY_CODE_SPEAKER = 42;
    public static final int ISIP_KEY_CODE_HOLD = 40;
    public static final int ISIP_KEY_CODE_TRANSFER = 41;
    public static final int ISIP_KEY_CODE_ANSWER = 45;
    public static final int ISIP_KEY_CODE_SEND_DTMF = 62;
    public static final int ISIP_KEY_CODE_PLACE_CALL = 61;
    public static final int ISIP_KEY_CODE_MENU = 47;
    public static final int ISIP_KEY_CODE_MIC = 46;
    public static final int ISIP_KEY_CODE_HANDSET_OFF = 48;
    public static final int ISIP_KEY_CODE_HANDSET_ON = 49;
    public static final int ISIP_KEY_CODE_SPEAKER_LONGPRESS = 98;
    /**
     * Soft key k (1–4) is 49 + k, e.g. soft key 3 is 52; EXIT (54) and HELP (55) follow, then the
     * joystick keys 56–60 in the order up, left, enter, right, down.
     */
    public static final int ISIP_KEY_CODE_SOFTKEY_1 = 50;
    public static final int ISIP_KEY_CODE_SOFTKEY_2 = 51;
    public static final int ISIP_KEY_CODE_SOFTKEY_3 = 52;
    public static final int ISIP_KEY_CODE_SOFTKEY_4 = 53;
    public static final int ISIP_KEY_CODE_SOFTKEY_EXIT = 54;
    public static final int ISIP_KEY_CODE_SOFTKEY_HELP = 55;
    public static final int ISIP_KEY_CODE_JKEY_UP = 56;
    public static final int ISIP_KEY_CODE_JKEY_DOWN = 60;
    public static final int ISIP_KEY_CODE_JKEY_LEFT = 57;
    public static final int ISIP_KEY_CODE_JKEY_RIGHT = 59;
    public static final int ISIP_KEY_CODE_JKEY_ENTER = 58;
    public static final int KEY_CODE_MICROBROWSER = 99;
    /**
     * Program key n (1–32) is ISIP_KEY_CODE_PROGRAM_KEY_BASE + n: key 1 is 65 + 1 = 66 and key 32
     * is 65 + 32 = 97, so a code can be computed from its 1-based index and turned back by
     * subtracting 65; the base itself names no key. SPEAKER_LONGPRESS (98) and
     * KEY_CODE_MICROBROWSER (99) follow directly after key 32.
     */
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_BASE = 65;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_1 = 66;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_2 = 67;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_3 = 68;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_4 = 69;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_5 = 70;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_6 = 71;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_7 = 72;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_8 = 73;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_9 = 74;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_10 = 75;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_11 = 76;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_12 = 77;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_13 = 78;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_14 = 79;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_15= 80;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_16 = 81;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_17= 82;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_18 = 83;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_19 = 84;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_20 = 85;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_21 = 86;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_22 = 87;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_23= 88;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_24 = 89;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_25 = 90;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_26 = 91;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_27 = 92;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_28 = 93;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_29= 94;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_30 = 95;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_31 = 96;
    public static final int ISIP_KEY_CODE_PROGRAM_KEY_32 = 97;
    /**
     * KEY_CODE_* leaves 22 free, and both KEYCODE_UPDATE_TALKTIME and KEY_GAURD_LOCK take it,
     * while KEY_GAURD_UNLOCK shares 23 with KEY_CODE_SHUTTLE.
     */
    public static final int KEYCODE_UPDATE_TALKTIME = 22;
    public static final int KEY_GAURD_LOCK = 22;
    public static final int KEY_GAURD_UNLOCK = 23;

    public static final String DEFAULT_RINGTONE = "Default";
    public static final String DEFAULT_MOBILE_DATA_ADAPTOR = "Default";
    public static final String DEFAULT_VPN_ADAPTOR = "Default";
    public static final String STOP_TONE = "StopTone";

    public static final String PTIME_20 = "20";
    public static final String PTIME_40 = "40";
    public static final int INDEX_PTIME_20 = 0;
    public static final int INDEX_PTIME_40 = 1;
    public static final int INDEC_PTIME_60 = 2;
    /**
     * CODEC_NAME lists codec indexes that decode through the G* strings below: '2,3,1,0' is G729,
     * G722, G711A, G711U, the same order as CODEC_LISTS, and CODEC_VALUES gives one flag per
     * position, all four '1'. Entries match by position after splitting on commas, so reordering
     * one list needs the same reordering in the others.
     */
    public static final String CODEC_NAME = "2,3,1,0";
    public static final String CODEC_LISTS = "G729,G722,G711A,G711U";
    public static final String CODEC_VALUES = "1,1,1,1";

    /**
     * WIFI_CODEC_ENABLE_VALUES and CODEC_CELL_NAME are defined from CODEC_VALUES and CODEC_NAME
     * and follow any change to them, whereas CELL_CODEC_ENABLE_VALUES, CODEC_CELL_LISTS and
     * CODEC_CELL_VALUES are separate literals that hold the same text only while both are edited
     * together.
     */
    public static final String CELL_CODEC_ENABLE_VALUES = "1,1,1,1";
    public static final String WIFI_CODEC_ENABLE_VALUES =CODEC_VALUES;

    public static final String CODEC_CELL_NAME = CODEC_NAME;
    public static final String CODEC_CELL_LISTS = "G729,G722,G711A,G711U";
    public static final String CODEC_CELL_VALUES = "1,1,1,1";

    public static final String G729_STR = "G729";
    public static final String G711A_STR = "G711A";
    public static final String G711U_STR = "G711U";
    public static final String G722_STR = "G722";

    /**
     * The *_REAL strings number each codec differently from the G729/G711A/G711U/G722 index
     * strings below; only G711U has '0' in both.
     */
    public static final String G729_REAL = "18";
    public static final String G711A_REAL = "8";
    public static final String G711U_REAL = "0";
    public static final String G722_REAL = "9";

    public static final String G729 = "2";
    public static final String G711A = "1";
    public static final String G711U = "0";
    public static final String G722 = "3";

    public static final String DATA_BIZ_SECTION = "ZALDEREL";
    public static final String DATA_BIZ_SECTION_MAC_PROP = "MAC";
    public static final String DATA_BIZ_SECTION_TOOLRESET_PROP = "TOOLRESET";

    public static final String UNDERSCORE = "_";
    public static final String LICENSE_TRAIL_MODE = "trial";
    public static final String LICENSE_ACTIVE_MODE = "activation";
    public static final String ACTION_MUSICAPP = "com.android.music.musicservicecommand";
    public static final String MUSICAPP_CMDNAME = "command";

    public static final int LAUNCH_BY_ACCOUNT_CHANGE = 0;

    public static final int SMART_PHONE = 0;
    public static final int TABLET = 1;
    public static final int HARD_PHONE = 2;

    /**
     * isTablet, serverType_ and deviceType_ are writable shared state: serverType_ starts at 0,
     * SERVER_SIP, deviceType_ at 0, SMART_PHONE, and this class does not tie isTablet to
     * deviceType_ == TABLET.
     */
    public static boolean isTablet = false;
    public static int serverType_ = 0;
    public static int deviceType_ = 0;

    public static final String LAUNCH_AREA = "LAUNCH_AREA";
    /**
     * A custom zone text with a fixed offset five and a half hours ahead of GMT;
     * java.util.TimeZone.getTimeZone accepts this form and applies no daylight-saving changes to
     * it.
     */
    public static final String TIME_ZONE = "GMT+05:30";
    /**
     * Read as a SimpleDateFormat pattern, the fields are year, month, day, week of year (w) and
     * 24-hour time, separated by colons.
     */
    public static final String IND_SET_TIME_FORMAT = "yyyy:MM:dd:w:HH:mm:ss";
    /**
     * Holds the same bit as android.content.Intent.FLAG_ACTIVITY_NEW_DOCUMENT (0x00080000 =
     * 524288), so OR-ing it into intent flags has the same effect as the platform constant.
     */
    public static final int FLAG_ACTIVITY_NEW_DOCUMENT = 0x00080000;

    /**
     * Writable limit starting at 10; readers see any value assigned at run time, unlike the final
     * constants.
     */
    public static int MAX_DEVICEMOBILITY_LIST = 10;
    public static final int  DTMF_MAX_DURATION =5000;

    public static boolean isLDAPAvailable_ = false;
    public static final int LAUNCH_FROM_LICENSE = 2;
    public static final String TC51_PROFILE_UNLOCK_PWD = "<profile-unlock-password>";
    /**
     * Both are read from Build.VERSION once at class initialization: DEVICE_API is the release
     * string, and DEVICE_API_LEVEL the integer SDK level, which is the one to compare numerically.
     */
    public static final String DEVICE_API = Build.VERSION.RELEASE;
    public static final int DEVICE_API_LEVEL = Build.VERSION.SDK_INT;

    public static final String EULA_STORE = isNEC ? "NEC_EULA" : "ZaldeRel_EULA";
    public static final String TC51_TENANT = "";
    public static final String TC51_OTA_IP = "ota.customer.example";

    /**
     * Each value is the SIP response status code in its name, so it compares directly with a
     * received status. SIP_ERROR (399) is one below the first 4xx code, so status > SIP_ERROR is
     * the same test as status >= 400, covering the 4xx, 5xx and 6xx failure classes.
     */
    public static final int SIP_ERROR = 399;
	public static final int SIP_400_BAD_REQUEST = 400;
    public static final int SIP_401_UNAUTHORIZED = 401;
    public static final int SIP_403_FORBIDDEN = 403;
    public static final int SIP_404_NOT_FOUND = 404;
    public static final int SIP_405_METHOD_NOT_FOUND = 405;
    public static final int SIP_407_PROXY_AUTHORIZATION_REQUIRED = 407;
    public static final int SIP_408_REQUEST_TIMEOUT = 408;
    public static final int SIP_423_INTERVAL_TOO_BRIEF = 423;
    public static final int SIP_486_BUSY_HERE = 486;
    public static final int SIP_488_NOT_ACCEPTABLE = 488;
	public static final int SIP_491_REQUEST_PENDING = 491;
    public static final int SIP_500_SERVER_INTERNAL_ERROR = 500;
	public static final int SIP_503_SERVICE_UNAVAILABLE = 503;
    public static final int SIP_489_UNKNOWN_CONTENT = 489;
    public static final int SIP_603_BUSY_DECLINE = 603;
    public static final int SIP_604_DOES_NOT_EXIST_ANYWHERE = 604;
    public static final int SIP_606_NOT_ACCEPTABLE = 606;
	/**
	 * 33 is also KEY_CODE_ROUTE_NONE and CONNECTIVITY_MODE, so this failure code is recognisable
	 * only in the context that reports it.
	 */
	public static final int AUDIO_BT_ROUTE_FAIL = 33;

    public static final String SEND_LOG_SUBJECT = "Umobilty FMS logs";
    public static final String SEND_LOG_EMAIL = "" ;
    /**
     * Built from FMS_ROOT, a slash, PACKED_APP_NAME and '.zip', e.g. '<external>/fms/' + '/' +
     * 'fms' + '.zip'; if the external path stayed empty the result is '/fms.zip', an absolute path
     * at the file-system root.
     */
    public static final String SEND_LOG_ZIP_FILE_NAME = FMS_ROOT + FORWORD_SLASH + PACKED_APP_NAME + ".zip";
    public static final String SEND_LOG_BODY = "Please find the attached logs for " + VERSION;
    public static final String PREF_LAST_MODIFIED = "lastMod";

    public static final int CLIENT_DND_UPDATE = 893;
    public static final String DEFAULT_DNS_SERVER = "8.8.8.8";


    public static final int GENERIC_OTA_SERVER = 135;

    public static final int UMC_PUSH_ENABLE = 125;


    public static final int ENABLE = 1;
    public static final int DISABLE = 0;

    public static final int INCOMING_SWIPE = 0;
    public static final int INCOMING_FOUR_BUTTON = 1;

    public static final int DEFAULT_CELL_ALIVE_TIME = 60;
    public static final int DEFAULT_WIFI_ALIVE_TIME = 30;
	public static final int DEFAULT_NOISE_SUPPRESSION = 1;
	public static final int DEFAULT_NOISE_SUPPRESSION_MODE = 3;

    /**
     * 0, 1 and 2 are the LDAP search scopes base object, single level and whole subtree, in the
     * same order and with the same numbers as javax.naming.directory.SearchControls OBJECT_SCOPE,
     * ONELEVEL_SCOPE and SUBTREE_SCOPE.
     */
    public interface LDAPScope {
        int SCOPE_BASE = 0;
        int SCOPE_ONE_LEVEL = 1;
        int SCOPE_SUB_TREE = 2;
    }

    public interface CALL_TYPE {
        int WIFICALL = 0;
        int ENTCALL = 1;
    }


    public static final int ADD_TO_EXISTING_CONTACT = 2;
    public static final int ADD_NEW_CONTACT = 1;


    public static final int LOCATION_SHARING = 162;
    public static final int IS_ENABLE_EMERGENCY = 163;
    public static final int EMERGENCY_LIST = 161;

    /**
     * 567 and 569 lie in the 5xx class, so a range check for server failures (500–599) also
     * catches them.
     */
    public static final int SIP_567_UMC_INVITE_REJECTERR = 567;
    public static final int SIP_569_UMC_INVITE_REJECTERR = 569;

    public static final int UPDATE_DISPLAY_LINE = 1920;
    public static final int INCOMING_UI_OPTION = 0;

    /* CONSTANTs for Call Log Types*/
    public static final int CALL_LOG_MISSED_TYPE = 0;
    public static final int CALL_LOG_INCOMING_TYPE = 1;
    public static final int CALL_LOG_OUTGOING_TYPE = 2;
    public static final int CALL_LOG_REFRESH = 4;

    public static final int SEND_IDLE_SYNC = 939;
    public static final int GET_AD_CONTACTS = 940;
    public static final int AD_CONTACT_LIST = 941;

    public static final int INVALID_EVENT = 942;
    public static final int CHECK_REGISTERATION_WITHUMC = 938;

    public static final int UPDATE_MEXT_GROUP_DID = 1052;
    public static final int UPDATE_DIAL_PLAN = 1051;
    public static final int UPDATE_CALL_LOG = 1050;

    /**
     * Request codes use their own thousands, clear of the event runs below 2000 and of
     * ROUTE_AUDIO_* (6001–6006): account and settings requests 2000–2012, device queries
     * 2050–2061, then 3000, 3005, 4006 and 4007.
     */
    public static final int GET_ACTIVE_ACCOUNT = 2000;
    public static final int UPDATE_USER_NAME = 2001;
    public static final int UPDATE_SETTINGS = 2002;
    public static final int GET_DEVICE_SETTINGS = 2003;
    public static final int UPDATE_CUST_RING_DATA = 2004;
    public static final int ACTIVATE_CLIENT = 2011;
    public static final int DEACTIVATE_CLIENT = 2012;
    public static final int GET_DEVICE_MAC = 2050;
    public static final int GET_DEVICE_TYPE = 2051;
    public static final int CREATE_DIRECTORY = 2052;
    public static final int CLEAN_DIRECTORY = 2053;
    public static final int GET_DEVICE_NAMESERVER = 2054;
    public static final int GET_DEVICE_LOCALIP = 2055;
    public static final int GET_DND = 2056;
    public static final int GET_CAMERA_ORIENTATION = 2057;
    public static final int GET_VERSION_NAME = 2058;
    public static final int GET_AUDIO_DRIVER = 2059;
    public static final int GET_IS_DEVICE_TC51 = 2060;
    public static final int GET_APP_FOLDER_NAME = 2061;
    public static final int GET_NAME = 3000;
    public static final int GUI_AUTO_PROVISIONING = 3005;
    public static final int UPDATE_CUSTOM_RINGTONE_DATA = 4006;
    public static final int CLEAR_CUSTOM_RINGTONE_DATA = 4007;
}
