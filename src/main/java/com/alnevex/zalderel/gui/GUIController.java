package com.alnevex.zalderel.gui;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Chronometer;
import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.LanriLor.LanriLor;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.calllogs.CallLog;
import com.alnevex.zalderel.gui.calllogs.CallLogDetailHolder;
import com.alnevex.zalderel.gui.contacts.ContactsPeople;
import com.alnevex.zalderel.gui.dialplan.DialPlan;
import com.alnevex.zalderel.gui.ldap.ADContactDetails;
import com.alnevex.zalderel.gui.ldap.LDAPContact;
import com.alnevex.zalderel.gui.ldap.LDAPProcess;
import com.alnevex.zalderel.gui.ldap.LDAPUserMatchProcess;
import com.alnevex.zalderel.gui.license.LicenseActivationProcess;
import com.alnevex.zalderel.gui.license.LicenseAlert;
import com.alnevex.zalderel.gui.license.LicenseProvPopUp;
import com.alnevex.zalderel.gui.mdm.MDMFileParsing;
import com.alnevex.zalderel.gui.settings.DeviceSettings;
import com.alnevex.zalderel.network.NetworkDetails;
import com.alnevex.zalderel.network.NetworkListener;
import com.alnevex.zalderel.service.ZaldeRelService;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.utility.CommonUtils;
import com.alnevex.zalderel.utility.GeoLocation;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.Vector;
import android.content.Intent;
import android.os.SystemClock;
import com.alnevex.zalderel.utility.ContactsUtils;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import com.alnevex.zalderel.gui.ldap.LDAPLogin;
import android.content.res.AssetManager;
import com.alnevex.zalderel.gui.DataStorage.EmergencyListInterface;
import com.alnevex.zalderel.gui.dialplan.DialPlanRule;
import com.alnevex.zalderel.utility.INIFile;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import java.util.Set;
import android.graphics.Bitmap;
import com.alnevex.zalderel.gui.DataStorage.CallLogInterface;
import com.alnevex.zalderel.gui.calllogs.CallLogActivity;
import com.alnevex.zalderel.gui.calllogs.CallLogProcessorAndOrganiser;
import com.alnevex.zalderel.gui.contacts.ContactActivity2;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.gui.DataStorage.CustomRingtoneInterface;
import com.alnevex.zalderel.utility.ToneHandler;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import android.os.AsyncTask;
import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.alnevex.zalderel.gui.dialplan.DialPlanAdvancedMain;
import com.alnevex.zalderel.gui.settings.AccountSettings;
import com.alnevex.zalderel.gui.settings.CellularCodecSettings;
import com.alnevex.zalderel.gui.settings.ExternalSettings;
import com.alnevex.zalderel.gui.settings.FeatureSettingsUtility;
import com.alnevex.zalderel.gui.settings.SettingsActivity;
import com.alnevex.zalderel.gui.settings.WifiCodecSettings;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.util.TimerTask;

/**
 * 
 * This class implements all the handler for call of GUI, Network, Call & other.
 *
 */
public class GUIController implements GUIHandler {

  /**
   * Contact event codes for contactUpdation and startContactThread. Every one of them starts
   * ContactThread, but its run loop does work only for RELOAD_CONTACT (reload contacts, then
   * re-sync call logs) and INITIALIZE (call logs first, then contacts). INITIALIZE is also the
   * value sendUpdateOnUIThread sends to the call-log screen.
   */
  public static final  int RELOAD_CONTACT				= 1;
  public static final  int UPDATE_LOAD_CONTACT   = 2;
  public static final  int ADD_LOAD_CONTACT	    = 3;
  public static final  int INITIALIZE	          = 4;
  public static final  int DELETE_LOAD_CONTACT   = 5;
	
  /**
   * Drawable ID of the presence icon returned by getActiveResourceID. setPresenceStatus replaces
   * it for each account event, and it starts as the inactive icon until the first such event
   * arrives.
   */
  private static int Resource = R.drawable.user_inactive_icon;
  
	/**
	 * Index of the next character of the account's auto-DTMF string (string 77) that
	 * DTMFSendingTimerTask will send. CALL_PROCEEDING resets it to 0, so each new outgoing call
	 * starts again from the first digit.
	 */
	private int dtmfCounter_ = 0;
	public static int userSelectedRoute_ = -1;
	/**
	 * Registration state returned by isUserRegistered. setPresenceStatus sets it true only for
	 * event 300, and sets it false for events 301, 303, 313 and 315.
	 */
	private boolean isRegistered = false; 
	public static int announceXferID_ = -1;
	/**
	 * Running missed-call total. Each CALL_MISSED event increments it once, and callers read or
	 * reset it through the static getter and setter.
	 */
	private static int missedCallCount_;

	public static int  screenWidthSize_ ,screenHeigthSize_;
  /**
   * Created by initialize(). Static helpers such as initiateLicenseProcess and setPresenceStatus
   * dereference it, so they must not run before initialize().
   */
  public static LicenseActivationProcess licenseProcess_;
	public static LDAPProcess ldapProcess_;
	/**
	 * Ongoing-call chronometer created by initilizeUIData. Its base, an elapsedRealtime value, is
	 * passed to the call notification as the call start time, so reInitChronoMeter has to run
	 * before changeGuiCallnotificationStatus is called for a connected or held state.
	 */
	static private Chronometer onGoingchronometer;
	/**
	 * Presence text returned by getActivatedMessage. It is initialized when the class loads, so
	 * ZaldeRelContextProvider must already hold a context at that point.
	 */
	private static String statusMessage_ = ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_INACTIVE_STRING); 
	/**
	 * Region used by handleBizEvent to format enterprise contact numbers into E.164. It starts as
	 * the default locale's country, and setCountryISOCode stores an upper-cased replacement.
	 */
	private static String countryISOCode_ = Locale.getDefault().getCountry(); 
	public static boolean isContactModifiedBySelf = false;
	
	/**
	 * True from an incoming-call event until that call is answered, connected, missed, failed or
	 * disconnected.
	 */
	public static boolean isRinging_ = false;
    /** Flag to know whether the LicenseMainActivity is open or not */
	public static boolean isLicenseWindowOpen_= false;
  public static boolean isProvisioningFromResponse_ = false;
  public static boolean isProvisioninngOverURL_ = false;
	/**
	 * When set, the SIP enable (300) and EnSIP enable (315) events ask MainActivity to dial the
	 * pending URL number once registration has completed.
	 */
	public static boolean isURLCallDialTimerRunning_ = false;
	/**
	 * Set by initializeContactsAndCallLogs. Cleared once call logs have been read from the
	 * database, either by getCalllogsFromDBAndUpdate or after the full reload in ContactThread.
	 */
	public static boolean isInitializingCallLogs_ = false;
	/**
	 * When set on a TC device that is not a generic client, the end of the last remaining call
	 * runs tc51Prov_.initTC51 and clears the flag, so provisioning waits until no call is left.
	 */
	public static boolean  isWaitingForProvToDone_ = false;
	public static boolean  isAutomaticOTASend_ = false;
	public static boolean isLDAPAuthDone_ = false;
	/**
	 * Set true after SIP enable (300) or EnSIP enable (315), and false after SIP disable (301).
	 */
	public static boolean isActiveUserRegistered_ = false;
	/**
	 * Set on each SIP enable from the server type, true for types 5 and 6. closeApplication
	 * finishes screens only while it is true.
	 */
	public static  boolean isRegisteredWithuMc_ = false;
	public static boolean isCellularButtonClicked_ = false;
	/**
	 * Set together with isAutoLDAPReqSend_ when the account already holds an LDAP user name
	 * (string 131) and the LDAP process starts automatically. On LDAP success it makes the handler
	 * update the active account, rather than the stored LDAP account.
	 */
	public static boolean isLDAPAccountMatched_ = false;
	public static boolean isAutoLDAPReqSend_ = false;
	/**
	 * Launch area of the last LDAP login. On LDAP success, a value other than 1 builds the account
	 * through doAfterSuccessWork; on failure the login screen reopens with the same area.
	 */
	public static int lastLaunchedPlace_ = -1;
	public static boolean isCallTimerAddedOnce_ = false;
    /** object to check hold,mute,rtp status for the call id */
  public static HashMap<String, GUILine> guiLines_ = new HashMap<String, GUILine>();
  /**
   * Snapshot holders that the network, biz and LDAP handlers overwrite from each incoming event of
   * their kind. Readers see only the values of the most recent event, not a history.
   */
  public static  NetworkDetails networkDetails_ = new NetworkDetails();
  public static  BizFmsDetails bizDetails_ = new BizFmsDetails();
  public static ADContactDetails adContactDetails_ = new ADContactDetails();
  /**
   * Call IDs in the order they were added; an ID's position here is its in-call screen index.
   * addLine and removeLine update it together with guiLines_, and addLine skips an ID whose key
   * already exists in the map.
   */
  private  static Vector<String> CallIDvector =  new Vector<String>();
  
  /**
   * Device contacts. initialize() creates the list empty, and copyContact later refreshes it in
   * place under the list's monitor, so references that other classes hold stay valid across
   * reloads.
   */
  public  static ArrayList<ContactsPeople> contactList_ = null;
  public static   VoicemailMessage voiceMail = new VoicemailMessage();
  /**
   * Call logs grouped for display: all calls here, missed calls only in the next field. Both are
   * null when the database holds no call logs. loadCallLogs, refreshCallLogs and
   * getCalllogsFromDBAndUpdate rebuild them, and addCallLogs patches their top entries.
   */
  public static ArrayList<CallLogDetailHolder> callLogText_= null;
  public static ArrayList<CallLogDetailHolder> callLogTextMissed_= null;
  /**
   * Dial plans parsed from the bundled assets during initialize(). getDialplanByName hands out
   * copies of these entries.
   */
  public static ArrayList<DialPlan> dialPlans_= null;
  /**
   * Directory search results, rebuilt from scratch on each successful LDAP contact-list event
   * (941).
   */
  public static ArrayList<LDAPContact> ldapContacts_ = new ArrayList<LDAPContact>();
  /**
   * One receiver object registered for SIM state, phone state and headset plug intents.
   * deregisterBroadcastListner removes all three registrations with a single unregister call.
   */
  private ZaldeRelBroadcastReceiver zaldeRelBroadcastReceiver_ =null;
	public static Uri uri_ = null;
    // handle the enabling and disabling of EnSip code
	Dialog dialog_ = null;

  /**
   * Enterprise contacts written to the device address book, keyed by display name with the E.164
   * number as the value, so deleteContact() can later remove each of them.
   */
  private static HashMap<String,String> entrprsCnctMap_ = new HashMap<String,String>();
  /**
   * Reason text from the last SIP disable, empty when there was none. setErrorStatus can also set
   * it directly.
   */
  private static String presenceErrorData_ = "";
  
  public static boolean isSwitchCamera = false;
  public static boolean isVideoTransmission = true;
  public static boolean isCellularCall_ = false;
  public static BizNotification notification_ = null;
  /**
   * Provisioning helper. uninitialize() sets it to null, and the paths that provision create a new
   * one when it is null.
   */
  public static TC51Prov tc51Prov_= null;
  /**
   * Transfer state. isTransfer is forced false whenever no call line exists, and both fields are
   * cleared when the transferrer's line is removed or when a blind or announced transfer is sent.
   */
  private static boolean isTransfer = false;
  private static int  TrasfererrerCallID = -1;
  private static String urlCallDialNumber_ = "";
  /**
   * Wired headset state. It is seeded at startup from the sticky headset-plug broadcast and then
   * updated through setIsWiredHeadsetConnected.
   */
  private static boolean isWiredHeadsetConnected_ = false;
	/**
	 * Proximity flag set by changeUIState: false while the line is in state 202, true for any
	 * other state. canUseProximity also requires at least one call line.
	 */
	private static boolean isProximity_ = false;
  /**
   * Permission flags refreshed by updatePermissionStatus. initialize() reports the MIC flag to the
   * core, and the contacts flag gates both the content observer and loadContacts.
   */
  private static boolean isMICPermissionGiven_ = false;
  private static boolean isContactPermissioAllowed_=true;
  /**
   * Last numbers dialed through the VoIP, EnSIP and cellular paths, each kept separately for
   * redial.
   */
  private static String voipRedial_ = "";
  private static String ensipRedial_ = "";
  private static String cellRedial_ = "";
  private static String pushID_ = "";
  public static boolean isIncomingScreenVisible = false;
  /**
   * Set by LanrilorRequest after it parses plain comma-separated settings into lanriLor.
   * initiateProcess consumes it once, runs the LDAP user match and then clears it.
   */
  static boolean isDirectLDAPOn_= false; 
  /**
   * Proxy index reported by biz event 930 through its errorCode_ field.
   */
  public static int currentProxyIndex_ = -1;
  
  /**
   * Screen wake lock, created on the first incoming call and reused for later calls.
   */
  private static PowerManager.WakeLock wakeLock = null;
  private static PowerManager pm = null;
  /**
   * Location helper, created on first use by isGeoLocationServiceEnabled or MakeCall.
   */
  private static  GeoLocation mGlocation = null;

  // sorts contacts by name, ignoring case
  public static Comparator<ContactsPeople> stringAscComparator = new Comparator<ContactsPeople>() {
    @Override
    public int compare(ContactsPeople people, ContactsPeople people1) {
      String name = people.getName();
      String name1 = people1.getName();
      // A null name on either side returns 0, so such contacts compare equal to everything instead
      // of throwing. For "bob" against "Alice" the result is positive, so Alice sorts first.
      return name != null && name1 != null ? name.compareToIgnoreCase(name1) : 0;
    }
  };

  /**
   * Background thread that reloads call logs. startCallLogThread stops and replaces it on each
   * call.
   */
  private CallLogThread callLogThread_;
  private ContactContentObserver contactContentObserver_;
  /**
   * Reused while it is alive, so new events are merged into the pass that is already running.
   * stopContactThread sets it to null, so the next event starts a fresh Thread, because a Thread
   * that has finished cannot be started again.
   */
  private ContactThread contactThead_;
  /**
   * Pending auto-DTMF task and its timer. startDTMFTimer cancels any previous pair before
   * scheduling, so at most one is pending at a time.
   */
  DTMFSendingTimerTask dtmfSendingTimerTask_;
  Timer dtmfSendingimer_;
  /**
   * Non-null only in push startup mode. It holds the 30-second idle check, which an incoming call
   * cancels.
   */
  public Handler mPushCheckHandler;
  /**
   * Network listener set from outside. setPresenceStatus treats a null listener the same as no SIM
   * card ready.
   */
  private NetworkListener netListner_ = null;
  /**
   * Settings that LanrilorRequest parses on a background thread. initiateProcess consumes them on
   * the main thread and then clears this field.
   */
  LanriLor lanriLor = null;

  // stops the service when the app stays idle in background without any call
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      // All three conditions must hold: push is on (isRuninBackground returns false), the app is
      // in the background, and no call line exists. Otherwise the service keeps running.
      if (!GUIController.isRuninBackground() && CommonUtils.isAppIsInBackground()
          && GUIController.guiLines_ != null && GUIController.guiLines_.size() == 0) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
          RTCLogger.getLogger().info("Idle Timer fired in BG. Push Enabled so Stopping Service");
        }
        // The stop is attempted only while the controller is bound to the service.
        if (ServiceManager.getInstance().isBindedToService()) {
          ServiceManager.getInstance().stopService();
        }
      }
    }
  };

	/**
	 * Raw call logs from the database, newest first. addCallLogs inserts new entries at index 0.
	 */
	private ArrayList<CallLog>  callLogs_ = new ArrayList<CallLog>();

  /**
   * Watches the device contacts and reloads the whole contact list on any change.
   */
  public class ContactContentObserver extends ContentObserver {
    public ContactContentObserver() {
      // With a null Handler, onChange is delivered on a binder thread rather than on a looper
      // thread. The work is handed straight to ContactThread.
      super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
        RTCLogger.getLogger().debug("Contacts change selfChange :: " + selfChange);
      }
      // Each change triggers a full RELOAD_CONTACT pass. The empty string and -1 are placeholders;
      // ContactThread keeps only the event code.
      contactUpdation(RELOAD_CONTACT, "", -1);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
      // The base implementation forwards to onChange(boolean), so the reload still runs through
      // the one-argument override. Without this super call, a change delivered through this
      // overload would only be logged.
      super.onChange(selfChange, uri);
      if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
        RTCLogger.getLogger().debug("Contacts change selfChange :: " + selfChange + ", uri :: " + uri.toString());
      }
    }
  }

  /**
   * Set by the owner of this controller; getNetworkListner returns the same object.
   */
  public void setNetworkListner(NetworkListener netListner) {
  	netListner_ = netListner;
  }

  public NetworkListener getNetworkListner() {
  	return netListner_;
  }
  
	/**
	 * Brings the controller up in a fixed order. Locks and permission flags come first, then the
	 * objects later steps rely on (licenseProcess_, ldapProcess_, contactList_, notification_, the
	 * chronometer and the broadcast receiver), then registration with the core, data loading and
	 * receivers, and finally the EULA and licensing chain. Moving a step ahead of something it
	 * depends on, such as calling initialiseDefaultProfile before licenseProcess_ exists, would
	 * fail with a null reference.
	 */
	public void initialize() {

    // On TC devices, the main screen is launched here when it does not exist yet.
    if ((ZaldeRel.isDeviceTC) &&  (MainActivity.getInstance() == null)) {
      if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_WARN)) {
        RTCLogger.getLogger().warn ( "Launching Main Activity");
      }
      launchMainActivity ("") ;
    }

    // Both locks are released again in uninitialize().
    NetworkListener.acquireWifiLock ();
    NetworkListener.acquirePowerLock ();
    // Must come before registerContactContentObserver and the contact load, which read the
    // permission flags set here.
    updatePermissionStatus();
 		setDeviceType();
		// licenseProcess_ is created here, before initialiseDefaultProfile, setPresenceStatus and
		// initiateProcess use it.
		licenseProcess_ = new LicenseActivationProcess (this);

		ldapProcess_ = new LDAPProcess (this);
     
		// Created empty before the contact thread starts, because loadContacts copies into this
		// list under its monitor.
		contactList_ = new ArrayList<ContactsPeople>();

	  // From this point the core may call onReceive, so every object its handlers use must already
	  // exist.
	  NativeInterface.getObject().registerCallBack(this, ZaldeRelService.REGISTER_GUI_CONTROLLER);
		
		notification_ = new BizNotification();
		notification_.initialization ();

    // Creates the chronometer that call events and call notifications read.
    initilizeUIData();

    // Starts ContactThread with event 4: call logs from the database first, then contacts, then a
    // full call-log reload.
    initializeContactsAndCallLogs ();

    initialiseDefaultProfile();
    // Parses every bundled dial plan synchronously on this thread.
    loadDialPlanRegionsFromResource ();
    // Applies the active account's log level (int 44). With no account, the level is left
    // unchanged.
    setLogLevel ();
    
    // Created before the three register calls below, which all pass this receiver.
    zaldeRelBroadcastReceiver_ = new ZaldeRelBroadcastReceiver(this);

    registerSimStateListener ();
    
    registerPhoneStateListener ();

    registerContactContentObserver ();
    
    registerHeadsetPlugin ();
    
    GUIMessage aGuiMessage = new GUIMessage();
    // Event 932 tells the core whether audio recording permission is granted: event code 1 when it
    // is, 0 when it is not.
    aGuiMessage.mEvent = 932;
    
    
    if (getIsMICPermissioGiven())
    {
    	aGuiMessage.mEventCode = 1;
    }
    else
    {
    	aGuiMessage.mEventCode = 0;
    }

		sendCommandtoCore (aGuiMessage);
		
		// Without UMC registration (account flag 96), an activation request timer of 86400000 ms,
		// which is 24 hours, is scheduled.
		if (!isAccountRegisterWithUMC()) {
			licenseProcess_.addActivatingRequestTimer (86400000L);
		}
		
		// Pushes the active account's custom ringtones to the core; nothing is sent when the
		// account has none.
		sendCustomRingtoneDataToCore();
		
		tc51Prov_ = new TC51Prov();

		// Starts the licensing chain: either the EULA prompt, or the optional Lanrilor settings
		// fetch followed by initiateProcess.
		processEula ();
		
		// in push startup mode, check after a delay whether the service can be stopped
		if (ServiceManager.getInstance().getStartupMode() == 1) {

			mPushCheckHandler = new Handler();
			// In push startup mode the idle runnable fires after 30000 ms, that is 30 seconds, and
			// stops the service if the app is in the background with no call.
			mPushCheckHandler.postDelayed (runnable, 30000L);
		}
		else {

			// Outside push mode there is no idle check, and the incoming-call path skips
			// cancelling it.
			mPushCheckHandler = null;      
		}

		/*
		 * Request for DND permission
		 */
		if ((ZaldeRel.DEVICE_API_LEVEL >=23) && (!isDNDPermissionAsked())) {

			// Asked at most once per install, because the flag is saved in FMSPref right after the
			// request.
			notification_.requestForDNDPermission ();
			setDNDPermissionAsked (true);
		}
	}
	
	/**
	 * Chooses how the app gets licensed or provisioned after the EULA and the optional Lanrilor
	 * fetch. Precedence: parsed Lanrilor settings first, then the MDM branch (a user INI file or
	 * account flag 66), then the regular branch. In the regular branch, an account that has been
	 * online (flag 94) tries LDAP, then SIP credentials with an OTA server; an account that has
	 * not goes to licensing or to the LDAP login. The method ends by clearing the saved killed
	 * flag, so each restart after a kill is handled once.
	 */
	public void initiateProcess () {
    
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("== :: " + isIgnoreBatteryOptimization());
		}
		// Below API 23 isIgnoreBatteryOptimization reports true, so the prompt can appear only on
		// newer devices, and only when the main screen exists.
		if (!isIgnoreBatteryOptimization()){
			if (MainActivity.getInstance() != null) {
				Message aMsg =   Message.obtain();
				aMsg.what = ZaldeRel.PROMPT_BATTERY_OPTIMISATION;
				MainActivity.getInstance().sendData(aMsg);
			}
		}
		
		
		Account acct = AccountInterface.getObject().getActiveAccount();
		
		boolean isActivReqSend = false;
		// With no active account, the token copy and the flag read are skipped and isActivReqSend
		// stays false.
		if (acct != null) {

			// Account string 126 is copied into preferences only when preferences hold no token
			// and the account does hold one, so a token already stored is not overwritten here.
			String firebaseToken = acct.getStringValues (126);
			if (	
							(getFirebaseToken().trim().equals (""))
							&&
							(!firebaseToken.trim().equals (""))
					) {

				setFirebaseToken (firebaseToken);
			}
			
			isActivReqSend = acct.getBooleanValues(66);
		}

   if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
     RTCLogger.getLogger().info("IS APPLICATION KILLED " + isApplicationKilled());
   }
   
	// Lanrilor settings take priority. lanriLor and the flag are both cleared afterwards, so this
	// branch runs once per fetch.
	if (isDirectLDAPOn_){
			if (lanriLor != null) {
				new LDAPUserMatchProcess().startProcess(lanriLor);
			}
			
			lanriLor = null;
			isDirectLDAPOn_ = false;
 
		}else{
     // Path of the first .ini file in FMS_ROOT, or an empty string when there is none.
     String filePath = isUserFileExist();

			if (filePath.length() > 0 || isActivReqSend) {
			  
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
          RTCLogger.getLogger().debug("Licensing Through MDM/Lanrilor");
        }
			  
				// After a kill, licensing restarts directly, before any MDM file or LDAP account
				// is considered.
				if (isApplicationKilled()){
			    
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
						RTCLogger.getLogger().info("APPLICATION KILLED");
					}

					initiateLicenseProcess(); 
				}
				
				else if (filePath.length() > 0) {
					
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			      RTCLogger.getLogger().info("FIle Found :: " + filePath);
			    }
			    
					// The MDM INI file drives provisioning through MDMFileParsing.
					MDMFileParsing processMDMIniFile = new MDMFileParsing (filePath, this);

					processMDMIniFile.parseMDMINI ();
					 
					showEmergencyAlert();
				} 
				
				else if (acct.getStringValues(131).length() > 0){
				  
          // Account string 131 is the LDAP user name, which SIP enable copies into the device
          // settings. When it is present, the LDAP process starts as an automatic request and the
          // account is flagged as matched.
          LicenseActivationProcess.isAutomaticReqSend_ = true;
					isLDAPAccountMatched_ = true;
        	isAutoLDAPReqSend_ = true;
				  ldapProcess_.startLDAPProcess();
        	showEmergencyAlert(); 
				}
				
				else {
					initiateLicenseProcess ();
					showEmergencyAlert();
				}
			} 
			else {
			  
		  if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
		    RTCLogger.getLogger().debug("Licensing Through Regular Method");
		  }
	      
        // Device settings are needed for the sharing-mode check below.
        DeviceSettings deviceSettings = DeviceInterface.getObject().getDeviceSettings();

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
          RTCLogger.getLogger().info("== :: " + deviceSettings.getLDAPUsername());
        }
        
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("== :: " + acct.getBooleanValues(94));
				}
	      
				
				// Flag 94 is set by the SIP enable handler the first time registration succeeds,
				// so this branch covers accounts that have been online at least once.
				if (acct.getBooleanValues(94)){
					 
					 
				 if (isApplicationKilled()){
			    
				      if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				        RTCLogger.getLogger().info("APPLICATION KILLED");
				      }
					    initiateLicenseProcess(); 
				 }else{
				   
					
			      if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("Device sharing mode :: " + deviceSettings.getDeviceSharingMode());
			      }
			      
            // In device sharing mode, each user signs in through the LDAP login screen with launch
            // area 1.
            if (deviceSettings.getDeviceSharingMode()){
          
              launchLDAPLogin (1, "");

            }else{
            	
			        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			          RTCLogger.getLogger().info("LDAP USERNAME :: " + acct.getStringValues(131));
			        }
              
              // Same automatic LDAP start as in the MDM branch.
              if (acct.getStringValues(131).length() > 0){
                LicenseActivationProcess.isAutomaticReqSend_ = true;
              isLDAPAccountMatched_ = true;
				          isAutoLDAPReqSend_ = true;
				          ldapProcess_.startLDAPProcess();
				          showEmergencyAlert();
				        }else if (acct.getStringValues(3).length() > 0) {

		              // Created again here because uninitialize() may have set it to null.
		              if (tc51Prov_ == null) {
		                tc51Prov_ = new TC51Prov();
		              }
		              
				           // Account strings 3, 4, 135 and 13 are passed to provisioning as user
				           // name, password, OTA server and tenant.
				           String userName = acct.getStringValues (3);
				           String password = acct.getStringValues (4);
				           String otaServer = acct.getStringValues (135);
				           String tenant = acct.getStringValues (13);


				           // Both the user name and the OTA server must be non-blank, while
				           // password and tenant may be empty. Without them the license process
				           // runs instead.
				           if ((userName.trim().length() > 0) && (otaServer.trim().length() > 0)) {

				           	 tc51Prov_.doProv (userName, password, otaServer, tenant);
				           }
				           else {

				             initiateLicenseProcess ();
				           }
						          showEmergencyAlert();
              } 
			  }
				}
			}
			else if (!licenseProcess_.isActivationPeriodRemain() && licenseProcess_.isTrialLeft()) {

				// Account never online: if the activation period is over but trial time remains,
				// licensing runs.
				initiateLicenseProcess ();
				showEmergencyAlert();
			}
			
			else if (!isApplicationKilled()){
				// Otherwise the LDAP login opens, unless the app was killed; in that case nothing
				// is launched from here.
				launchLDAPLogin (1, "");
			}
			}
		}

		// Cleared after every branch has read it, so all checks in this pass see the same value
		// and the next start is treated as a normal one.
		setApplicationKilled(false);
	}

	/*
	 * If EULA is not already accepted, then launch EULA
	 */
  public void processEula () {

  	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
  		RTCLogger.getLogger().debug("Process Eula");
  	}
  	// Without acceptance the EULA is shown, and initiateProcess is not called from here.
  	if (!isEulaAccepted()) {
  		// postToMainActivity waits up to five seconds for the main screen to resume before
  		// delivering SHOW_EULA.
  		postToMainActivity(ZaldeRel.SHOW_EULA, "EULA");
  	}
  	else if (ZaldeRel.isLanrilorEnable) {

  		// On API 23 and above, the Lanrilor fetch runs only with external storage write
  		// permission, since it may write lanrilor.ini to the external path. Without that
  		// permission the fetch is skipped and licensing goes ahead directly.
  		if (ZaldeRel.DEVICE_API_LEVEL >= 23) {

        if (ZaldeRelContextProvider.getContext().checkSelfPermission (Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED) {
          
          // LanrilorRequest ends in onPostExecute, which calls initiateProcess whatever the fetch
          // returned.
          new LanrilorRequest().execute();   // executing default parameters for an async task
        }  		
        else {

        	initiateProcess ();
        }
  		}
  		else {
  			new LanrilorRequest().execute();   // executing default parameters for an async task
  		}
  		
  	}
  	else {
  		// Lanrilor is disabled, so licensing starts immediately.
  		initiateProcess ();
  	}
  }
  
  /**
   * Reads the saved EULA flag from FMSPref. It returns false when the flag is unset or when no
   * context is available yet.
   */
  public static boolean isEulaAccepted() {

  	boolean isAccepted = false;
  	if (ZaldeRelContextProvider.getContext() != null) {
  		
    	isAccepted = ZaldeRelContextProvider.getContext ().
    				getSharedPreferences ("FMSPref", Context.MODE_PRIVATE).
    				getBoolean ("eula", false);
    	if (RTCLogger.getLogger ().isLogEnableFor (20000)) {
      	RTCLogger.getLogger ().info ("Is Accepted :: " + isAccepted);
      }
  	}
  	
  	return isAccepted;
  }
  
  /**
   * commit() writes synchronously, so a following isEulaAccepted sees the new value.
   */
  public static void setEulaAccepted (boolean isAccepted) {

  	
  	if (ZaldeRelContextProvider.getContext() != null) {
  		
    	ZaldeRelContextProvider.getContext().
    				getSharedPreferences("FMSPref", Context.MODE_PRIVATE).
    				edit().putBoolean("eula", isAccepted).commit();
  	}
  }
  
  
  /**
   * Stored in FMSPref under AppKilled, and false without a context. initiateProcess reads it and
   * then clears it.
   */
  public boolean isApplicationKilled(){
    boolean isKilled = false;
    if (ZaldeRelContextProvider.getContext() != null) {
    
    	isKilled = ZaldeRelContextProvider.getContext().getSharedPreferences("FMSPref", Context.MODE_PRIVATE).getBoolean("AppKilled", false);
    	if (RTCLogger.getLogger ().isLogEnableFor (20000)) {
    		RTCLogger.getLogger ().info ("Is Killed :: " + isKilled);
    	}
    }

  	return isKilled;
   
  }
  
  public  void setApplicationKilled(boolean isKilled) {

  	if (ZaldeRelContextProvider.getContext() != null) {
    
    	ZaldeRelContextProvider.getContext().getSharedPreferences("FMSPref", Context.MODE_PRIVATE).edit().putBoolean("AppKilled", isKilled).commit();
  	}
  }


  /**
   * Whether the DND permission request has already been made; false without a context.
   */
  public boolean isDNDPermissionAsked () {

    boolean isAsked = false;
      if (ZaldeRelContextProvider.getContext() != null) {
      
        isAsked = ZaldeRelContextProvider.getContext().getSharedPreferences("FMSPref", Context.MODE_PRIVATE).getBoolean("DNDPermission", false);
        if (RTCLogger.getLogger ().isLogEnableFor (40000)) {
          RTCLogger.getLogger ().error ("== :: " + isAsked);
        }
      }

    return isAsked;
   
  }
  
  public static void setDNDPermissionAsked (boolean isAsked) {

    if (ZaldeRelContextProvider.getContext() != null) {
      
      ZaldeRelContextProvider.getContext().getSharedPreferences("FMSPref", Context.MODE_PRIVATE).edit().putBoolean("DNDPermission", isAsked).commit();
    }
  }

  
  /**
   * Tears down in roughly the reverse order of initialize(): notifications, the receiver, the main
   * screen and the license UI, then the wifi and power locks taken at startup, and finally the
   * provisioning timer.
   */
  public void uninitialize () {
  	if (notification_ != null) {
      notification_.uninitialization ();
  	}
  	deregisterBroadcastListner ();
  	
  	if (MainActivity.getInstance() != null) {
      MainActivity.getInstance().finish ();
  	}
		
		if (licenseProcess_ != null) {
      licenseProcess_.uninitialize ();
		}
		if (LicenseAlert.getInstace() != null) {
      LicenseAlert.getInstace().closeAlreadyOpenAlert();
		}
    if (LicenseProvPopUp.getInstance() != null) {
      LicenseProvPopUp.getInstance().closeProvPopUp();
    }
    NetworkListener.releasePowerLock ();
    NetworkListener.releaseWifiLock ();

    if (tc51Prov_ != null) {
      tc51Prov_.removeProvisioningTimer ();
      // Set to null so that a later provisioning path creates a fresh instance.
      tc51Prov_ = null;
    }
  }
  
  /**
   * Ensures a profile exists. It creates a Default account when the database has none, or fills in
   * the site key and activation date of the active account when its site key is null.
   */
  void initialiseDefaultProfile () {

		// Loads the license details first, so siteTageKey_ and activeActivationDate_ hold values
		// before they are copied into the account.
		licenseProcess_.getDetails();

		ArrayList<Account> accList =  AccountInterface.getObject().getAllAccounts();

		// A null account list and an empty one both mean a first run.
		if (accList == null || accList.size() <= 0) {
      if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
        RTCLogger.getLogger().info("initialize default profiles");
      }
      
      Account newAccount = new Account();
			// Default values for the new account: long 1 set to 1, name "Default", int 33 set to
			// 1, int 27 set to 3600 and boolean 10 true.
			newAccount.setLongValues(1, 1L);
			newAccount.setStringValues(2, "Default");

			newAccount.setINTValues (33, 1);
			newAccount.setINTValues (27, 3600);
			
			newAccount.setBooleanValues(10, true);

			// String 76 takes the value of string 3. CALL_CONNECTED_ACK later compares string 76
			// with the remote number to decide whether to start auto DTMF.
			newAccount.setStringValues (76, newAccount.getStringValues(3));
			newAccount.setStringValues (90, LicenseActivationProcess.siteTageKey_.trim());
			newAccount.setStringValues (91, LicenseActivationProcess.activeActivationDate_.trim());
			// Flag 95 set to false lets the first SIP enable start licensing automatically.
			newAccount.setBooleanValues(95, false);
			
			AccountInterface.getObject().insertAccount(newAccount);
		} 
		else {

			Account account = AccountInterface.getObject().getActiveAccount();
			if (account != null) {

				String siteKey = account.getStringValues (90);

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
          RTCLogger.getLogger().info("Site key :: " + siteKey);
				}
				// Only a null site key is filled in; an empty one is kept as it is.
				if (siteKey == null) {
					account.setStringValues(90, LicenseActivationProcess.siteTageKey_.trim());
					account.setStringValues(91, LicenseActivationProcess.activeActivationDate_.trim());
          if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
          }
					AccountInterface.getObject().updateAccount(account);
				}
			}
		}
		
		// Runs after an account is sure to exist.
		licenseProcess_.doInitialProcess();
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public static HashMap<String, GUILine> getGUILines() {
		return guiLines_;
	}

	@Override
	public void onReceive(int srcComp, int event, Object userdata) {

		if (RTCLogger.getLogger ().isLogEnableFor (10000)) {
      RTCLogger.getLogger ().debug ("Event Type :: " + srcComp + 
                                    ", Event :: " + event + ", Data :: " + userdata);
		}
		
	 // srcComp values 1, 2, 4 and 5 match the GUI, NETWORK, BIZFMS and LDAP values of
	 // GUIEventType. Any other source is ignored.
	 switch (srcComp) {

		case 1:
			handleGUIEvent (event, userdata);
			break;

		case 2:
			handleNetworkEvent (event, userdata);
			break;

		case 4:
			handleBizEvent (event, userdata);
			break;

    case 5:
		  handleLDAPEvent (event, userdata);
      break;

		default:
			break;
		}
	}

  public boolean isUserRegistered() {
  	return isRegistered;
  }

  /**
   * Snapshot of the current call IDs in HashMap iteration order, not in call order. Use
   * CallIDvector when screen order matters.
   */
  public static ArrayList<String> getGuiLineCallIDList() {
  	
  	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
  		RTCLogger.getLogger().debug("==");
  	}
  	ArrayList<String> callIDList = new ArrayList<String>();

  	for (String key : guiLines_.keySet()) {
  		callIDList.add(key);
		}
  	return callIDList;
  }
 
  /**
   * Reloads call logs from the database, then posts INITIALIZE (4) so the call-log screen
   * refreshes. Any exception is logged and the thread simply ends.
   */
  private class CallLogThread extends Thread {
	 @Override
	 public void run() {
	 	try {
			loadCallLogs();
			sendUpdateOnUIThread(INITIALIZE);
		} catch (Exception e) {
      if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
        RTCLogger.getLogger().error("e:: " + e.toString());
      }
		}
	 }
  }
	
	/**
	 * Returns the first call found in state 206 or 208 as an int, or -1 when there is none. With
	 * several such calls, HashMap order decides which one is returned. A key that does not parse
	 * is logged and still ends the search, leaving -1.
	 */
	int getActiveGUILineCallId()
	{
	      if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
	               RTCLogger.getLogger().debug(">>");
    
	    int callid=-1;
	      for (String key : guiLines_.keySet()) {
	    		  
	    	  GUILine line= guiLines_.get(key);
	    	  if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		          RTCLogger.getLogger().info("Call Id :: "+key+", LineState :: "+line.lineState_);

	          if((206  == line.lineState_) || (208 == line.lineState_))
	          {
	        	    try{
	        	    	callid = Integer.parseInt(key);	        	    	
	        	    	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				 	          RTCLogger.getLogger().info("Final Call Id :: "+callid);
	        	    
	        	    }catch(Exception e)
	        	    {
	        	    	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				 	          RTCLogger.getLogger().error("Parsing Call ID e :: "+e.toString());
	        	    }
		            break;
	          }
	        
	
	      }
	      if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
	           RTCLogger.getLogger().debug("<< :: "+callid);
	      return callid;
		
	}
	
	/**
	 * Returns the shared vector itself rather than a copy; the lock covers only the return
	 * statement.
	 */
	public static Vector<String> getCallIDVec()
	{
		
		synchronized(CallIDvector)
		{
			
			return CallIDvector;
			
		}
		
		
	}

/**
 * Linear search of CallIDvector. With IDs [12, 15], a lookup of "15" returns 1, and an unknown or
 * empty ID returns -1.
 */
public static int getScreenIndexByCallID(String callID)
{
	
	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        RTCLogger.getLogger().debug(">> callID :: "+callID);
	int index=-1;
	Vector<String> callIDVec= getCallIDVec();
	if(callIDVec!=null)
	{
		
		
		
		for(int localIndex=0;localIndex<callIDVec.size();localIndex++)
		{
			String id = callIDVec.get(localIndex);
			if(id.length()>0 && id.equals(callID))
			{
				index=localIndex;
				break;
			}
		}
		
		
		
		
	}
	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        RTCLogger.getLogger().debug("<< :: "+index);

	
	return index;
	
}

/**
 * Returns the ID at the given screen position, or an empty string when the index is out of range.
 * With [12, 15], index 1 gives "15" and index 5 gives "".
 */
public static String getCallIDbyIncallScreenIndex(int index)
{
	
	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        RTCLogger.getLogger().debug(">> "+index);
	String call_id="";
	Vector<String> callID = getCallIDVec();
	if(callID!=null)
	{
		
		
		
		for( int localIndex=0;localIndex<callID.size();localIndex++)
		
		{
			if(index == localIndex)
			{
				call_id=callID.get(localIndex);
				break;
				
			}
			
			
		}
		
		
		
		
	}
	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        RTCLogger.getLogger().debug("<< "+call_id);
	
	return call_id;
	
}

	/**
	 * An out-of-range index maps to an empty ID, which has no entry, so null is returned.
	 */
	public static GUILine getGuiLinebyScreennIndex(int index)
	{
		
		
		GUILine line_=null;
		
		if(guiLines_.size()>0)
		{
			
			line_=guiLines_.get(getCallIDbyIncallScreenIndex(index));
			
			
		}
		
		return line_;
	}
	
	/**
	 * Converts the int ID to the map's string key; returns null when the call is unknown.
	 */
	public static GUILine getGUILineByCallID(int callID)
	{
		
		GUILine line_=null;
		
		if(guiLines_.size()>0)
		{
			
			line_=guiLines_.get(String.valueOf(callID));
		
			
		}
		
		return line_;
	}

	public static int getGuiLineState(int index_)
	{
		
		return getGuiLineState(getCallIDbyIncallScreenIndex(index_));
	}
	
	/**
	 * Defaults to 200 when there are no lines or the ID is unknown. For example, asking about
	 * screen index 3 while two calls exist gives 200.
	 */
	public static int getGuiLineState(String callid)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
	               RTCLogger.getLogger().debug(">> "+callid);
	     int state_=200;
		
		if(guiLines_.size()>0)
		{
			
			GUILine line_=guiLines_.get(callid);
			if(null!=line_)
			{
			
			state_=line_.lineState_;
			}
			
		}
		
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
	               RTCLogger.getLogger().debug("<< "+state_);

		return state_;
	}
	
			/**
			 * Returns the first call ID whose line is in the given state, or -1. HashMap order
			 * decides which one is returned when several lines match.
			 */
			public static int getGUILineCallId(int state)
			{
			      if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			               RTCLogger.getLogger().debug(">> "+state);
			      int callId=-1;
			    
			      for (String key : guiLines_.keySet()) {

			    	  GUILine line_= guiLines_.get(key);	
			    	  
			    	  if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					          RTCLogger.getLogger().info("Call ID :: "+key+", LineState :: "+line_.lineState_);
			    	  
			    	  if(state== line_.lineState_)
			    	  {
			    		    try{
			    	        	    	callId = Integer.parseInt(key);	    	    	
			    	        	    	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
								 	          RTCLogger.getLogger().info("Final Call ID :: "+callId);
			    	        	    
			    	        	    }catch(Exception e)
			    	        	    {
			    	        	    	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
								 	          RTCLogger.getLogger().error("Parsing Call ID e :: "+e.toString());
			    	        	    }
			    			    break;
			    	   }
			              
			     }
			        
			      
			      if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			           RTCLogger.getLogger().info("<< "+callId);
			                  return callId;
			           
				
			    }
			   
 /**
  * Returns the state itself (202 or 203) of the first matching line, not its call ID. Returns -1
  * when no line is in either state.
  */
 public static int checkAnyIncomingWaitingCall()
 {
	 	  if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
	               RTCLogger.getLogger().debug(">>");
	 	  
	 	  int state=-1;
		    
		      for (String key : guiLines_.keySet()) {
		    		  
		    	  GUILine line= guiLines_.get(key);
		    	  if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			          RTCLogger.getLogger().info("Call ID :: "+key+", LineState :: "+line.lineState_);

		          if((202 == line.lineState_) || (203 == line.lineState_))
		          {
		        	
		        	  state=line.lineState_;
				            break;
		          }
		        
		
		      }
		      
		      if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		           RTCLogger.getLogger().info("<< :: "+state);
		      return state;
	 
 }

			   
	
	/**
	 * Becomes true as soon as one line has the given call type.
	 */
	public static  boolean checkCallTypeExists(int callType)
	{
		boolean is_exists=false;
	      for (String key : guiLines_.keySet()) {
		    		  
		    	  GUILine line= guiLines_.get(key);
		    	  if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			          RTCLogger.getLogger().info("Call ID :: "+key+", Call Type :: "+line.callType_);

		          if(callType ==line.callType_)
		          {
		        	   
				            is_exists=true;
				            break;
		          }
		        
		
		      }
		
		return is_exists;
		
		
	}

	/**
	 * Prefers a line in state 206, then one in state 210. When neither exists, the lookup key
	 * becomes "-1" and null is returned.
	 */
	public GUILine getCurrentActiveLine()
	{
		
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		      RTCLogger.getLogger().debug(">> ");
		
		 GUILine line_=null;
		 int callID= getGUILineCallId(206);
		 
		 if(-1 == callID)
		 {
			 
			 callID=getGUILineCallId(210);
			 
		 }
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		      RTCLogger.getLogger().info("line size :: "+" "+guiLines_.size());
		 if(guiLines_.size()>0)
		 {
			 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			      RTCLogger.getLogger().info("lookup :: "+callID+" "+guiLines_.get(Integer.toString(callID)));
			  
			 line_=guiLines_.get(Integer.toString(callID));
			 
			 
		 }
		 
		 
		 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		      RTCLogger.getLogger().debug("<< :: "+callID+" line :: "+line_);
		  
		 return line_;
				 
		
		
	}
	
	/**
	 * Returns the first call flagged as being in a device move, or -1. changeUIState and the DM_
	 * biz events rely on this.
	 */
	int getMoveCallCallId()
	{
	      if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
	               RTCLogger.getLogger().debug(">>");
   
	    int callid=-1;
	      for (String key : guiLines_.keySet()) {
	    		  
	    	  GUILine line= guiLines_.get(key);
	    	  if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		          RTCLogger.getLogger().info("Call Id :: "+key+", LineState :: "+line.lineState_+" move :: "+line.isDeviceInMove_);

	          if(line.isDeviceInMove_ == true)
	          {
	        	    try{
	        	    	callid = Integer.parseInt(key);	        	    	
	        	    	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				 	          RTCLogger.getLogger().info("Final Call Id :: "+callid);
	        	    
	        	    }catch(Exception e)
	        	    {
	        	    	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				 	          RTCLogger.getLogger().error("Parsing Call ID e :: "+e.toString());
	        	    }
		            break;
	          }
	        
	
	      }
	      if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
	           RTCLogger.getLogger().debug("<< :: "+callid);
	      return callid;
		
	}
	
	/**
	 * Returns the first call flagged for handoff (isDeviceInHO_), or -1.
	 */
	int getHOCallId()
	{
	      if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
	               RTCLogger.getLogger().debug(">>");
   
	    int callid=-1;
	      for (String key : guiLines_.keySet()) {
	    		  
	    	  GUILine line= guiLines_.get(key);
	    	  if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		          RTCLogger.getLogger().info("Call Id :: "+key+", LineState :: "+line.lineState_+" move :: "+line.isDeviceInMove_);

	          if(line.isDeviceInHO_ == true)
	          {
	        	    try{
	        	    	callid = Integer.parseInt(key);	        	    	
	        	    	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				 	          RTCLogger.getLogger().info("Final Call Id :: "+callid);
	        	    
	        	    }catch(Exception e)
	        	    {
	        	    	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				 	          RTCLogger.getLogger().error("Parsing Call ID e :: "+e.toString());
	        	    }
		            break;
	          }
	        
	
	      }
	      if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
	           RTCLogger.getLogger().debug("<< :: "+callid);
	      return callid;
		
	}
	/**
	 * Copies the core's voicemail data into the shared voiceMail object and updates the indicator.
	 * Zero unread messages sends "0" and arg1 0 with event 20; three unread sends "(3)" and arg1
	 * 1.
	 */
	public void notifyVoiceMail(VoicemailMessage vm)
	{
voiceMail.copy(vm);
			
			Integer eventObject = -1;
			
			// update the unread voice mail indicator
			if(voiceMail.getNumberOfUnreadMessages() == 0)
			{
				changeGuiCallnotificationStatus(838,"0");
				sendEventToMainActivity(20, eventObject, 0, -1, "", false);
			}
			else
			{
				changeGuiCallnotificationStatus(838,"("+voiceMail.getNumberOfUnreadMessages()+")");
				sendEventToMainActivity(20, eventObject, 1, -1, "", false);
			}
		
	
	
	}
	
	/**
	 * Adds a call to both guiLines_ and CallIDvector. A key that is already present is ignored, so
	 * the first GUILine object stays stored and later events update it by cloning into it.
	 */
	private void addLine(String key,GUILine line)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
			RTCLogger.getLogger().debug(">> ID ["+key+", "+line.number_+"]");
			RTCLogger.getLogger().debug(" guiline size :: "+guiLines_.size() +" callID vec :: "+ CallIDvector.size());
		}
		if(!guiLines_.containsKey(key)){
		synchronized(guiLines_)
		{
			guiLines_.put(key, line);
		}
		synchronized(CallIDvector){
			CallIDvector.addElement(key);
		}
		}else{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("key ::"+key+" Exists. ignoring this addition");
		}
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("<<");
	}
	
	/**
	 * Removes a call from both collections; an absent key does no harm. If the removed call was
	 * the transferrer, the transfer state is reset, so transfer checks report false afterwards.
	 */
	private void removeLine(String key){
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug(">> ID ["+key+"]");
	
		synchronized(guiLines_)
		{
		guiLines_.remove(key);
		}
		boolean isremoved=false;
		synchronized(CallIDvector){
			// removeElement returns false when the ID was not present; the result is only logged.
			isremoved=CallIDvector.removeElement(key);
		}
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		RTCLogger.getLogger().info("isremoved = "+isremoved);	
		
		// clear the transfer state when the transferrer's call is removed
		try{
			
			// Keys are expected to be numeric. A non-numeric key is logged, and the transfer state
			// is left as it is.
			int transfer_id=Integer.parseInt(key);
			
			if(getTransferrerID()==transfer_id)
			{
				setTransferrerID(-1);
				setIsTransfer(false);
				
			}
			
		}catch(Exception e )
		{
			
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error(" E :: "+e.toString());
		}
		
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("<< guiline size "+ guiLines_.size() +" callID vec size :: "+CallIDvector.size() );
	}

	

	
	
	/**
	 * Derives the display strings and button states for a line from its lineState_, micState_ and
	 * callType_, and writes them into the line passed in. handleGUIEvent calls this before adding,
	 * removing or cloning into guiLines_, so the stored entry still holds the previous state when
	 * the lock-screen check compares the two.
	 */
	public void changeUIState(GUILine currentLine)
	{
		
		
		
		 if(currentLine!=null)
		 {
					
		   
			 if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			   RTCLogger.getLogger().debug("changeUIState");
		   
		          // Reset on every call, so the HOLD and MUTE suffixes reflect only the current
		          // state.
		          currentLine.moveDisplayStatus_="";

			 if(204 == currentLine.lineState_)
					{
				 currentLine.callDisplayStatus_="Outgoing Call";

					}
				else if(206 == currentLine.lineState_)
					{
					currentLine.callDisplayStatus_="";
	
					}
				else if(208 == currentLine.lineState_)
					{
					currentLine.callDisplayStatus_="";
					currentLine.moveDisplayStatus_="HOLD";
					}
				else if(210  == currentLine.lineState_)
					{
					currentLine.callDisplayStatus_="";
					
					}
				else if(202 == currentLine.lineState_)
					{
					currentLine.callDisplayStatus_="Incoming call";
	
					}
				else if(211 == currentLine.lineState_)
				{
					
					currentLine.callDisplayStatus_ ="Call ended";
				
					
				}
				
				else
					{
					currentLine.callDisplayStatus_="";
						
					}

			 
			 // A line of call type 1 that has no other status text shows "Enterprise call".
			 if(currentLine.callDisplayStatus_.length()<=0 && currentLine.callType_==1){
						currentLine.callDisplayStatus_ ="Enterprise call";
				}
			 
			 // Mic state 132 sets the mic button to 8002 and appends MUTE. A held line (208) that
			 // is also muted shows "HOLD + MUTE", while an active muted line shows just "MUTE".
			 if(132 == currentLine.micState_)
			 {
				 currentLine.micButtonState_=8002;
				 if(currentLine.moveDisplayStatus_.length()<=0)
				    currentLine.moveDisplayStatus_ = currentLine.moveDisplayStatus_+"MUTE";
				 else
					 currentLine.moveDisplayStatus_ = currentLine.moveDisplayStatus_+" + MUTE";
				 
				 
		     }
			  
			 
			
			 else  if(204  == currentLine.lineState_ || 202  == currentLine.lineState_ || 1 == currentLine.callType_)    
			 {
			  // Dialing or ringing lines (204, 202) and type 1 calls get 8000 for the mic button;
			  // every other unmuted line gets 8003.
			  currentLine.micButtonState_=8000;
			 }else  		  {
				 currentLine.micButtonState_=8003;
			  }
			
		   // Hold button: 8002 while held (208), 8000 in states 207 and 209, and 8003 otherwise.
		   // The 204/202 block below overrides this.
		   if(208 == currentLine.lineState_ )    
			  {
			   currentLine.holdButtonState_=8002;
			  }
		     else if((207 == currentLine.lineState_ )  || (209 == currentLine.lineState_ ))   
			  {
		    	 currentLine.holdButtonState_=8000;
			  }
			  else if( 206 == currentLine.lineState_ )    
			  {
			
				  currentLine.holdButtonState_=8003;
				  
			  }
		   
			  else  		  
			  {
				  currentLine.holdButtonState_=8003;
			  }
		   if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			     RTCLogger.getLogger().info("ZaldeRel.serverType_ :: "+ZaldeRel.serverType_);
		   // Server types 5 and 6 start the handoff/move button at 8003. It is overridden to 8000
		   // for dialing or ringing lines and whenever a move or handoff is pending.
		   if( 6 == ZaldeRel.serverType_  || 5 == ZaldeRel.serverType_)
			  {
		    currentLine.hoDmButtonState_=8003;
			  }
		    else 
		    {
		    	  currentLine.hoDmButtonState_=8000;
		    	  
		     }
		    // The speaker button is 8003 in every state.
		    currentLine.speakerButtonState_=8003;
		 
		   // While dialing or ringing, the hold, DTMF, move, DND, conference, transfer and handoff
		   // buttons all get 8000.
		   if(204  == currentLine.lineState_  || 202  == currentLine.lineState_)
		   {
			
			   currentLine.holdButtonState_=8000;
			   currentLine.dTMFButtonState_ = 8000;
			   currentLine.moveCallButtonState_ = 8000;
			   currentLine.dndButtonState_ = 8000;
			   currentLine.conferenceButtonCall_=8000;
			   currentLine.tansferButtonState_=8000;
			   currentLine.hoDmButtonState_=8000;
		   }
		   else 
		   {
			   currentLine.dTMFButtonState_ = 8003;
			   currentLine.moveCallButtonState_ = 8000;
			   currentLine.conferenceButtonCall_=8000;
			   currentLine.tansferButtonState_=8003;
		    }
		   
		   
		   // If any call is already in a move or handoff, this line's handoff/move button is set
		   // to 8000.
		   if(-1   !=  getHOCallId()  || -1   !=   getMoveCallCallId())
		   {
		         currentLine.hoDmButtonState_=8000;
		   }
		    currentLine.print();
		   // Proximity is off only while the line is in state 202.
		   if(202  == currentLine.lineState_)
		   {   
			   isProximity_=false;
		   }
		   else
		   {
			   isProximity_=true;
		   }
		   

			 // When in-call screen lock is enabled (on by default for TC devices), the stored lock
			 // flag carries over to the new line. A line moving to 206 from 202, 204 or 205 gets
			 // the lock screen: a stored line in 204 receiving 206 sets isLockScreen_ true, while
			 // a change from 208 to 206 keeps the previous flag.
			 if(getIsIncallScreenLock())
			 {
				GUILine tempLine=guiLines_.get(String.valueOf(currentLine.callID_)); 
				 if(tempLine!=null)
				  {
					 currentLine.isLockScreen_ = tempLine.isLockScreen_;
					 
					   int previousState=tempLine.lineState_;
					   
					   if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					   RTCLogger.getLogger().info("previousState :: "+previousState);
					   RTCLogger.getLogger().info(("current line state :: "+currentLine.lineState_));
					   }
					   
					   // lock the screen only when the call gets connected from a ringing or dialing state
					   if((206 == currentLine.lineState_ ) && (202 == previousState || 204 == previousState || 205 == previousState))
					   {
					   
					   
					   if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					     RTCLogger.getLogger().info("show the lock screen !!!");
					   }
						currentLine.isLockScreen_=true; 
						
					   }
				  }
			 }
			 
			 
		}else
		  {
			  if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			  RTCLogger.getLogger().info("Line is null");
		  }
		

		  
	}	

    // Reacts to a call event: updates the call lines, the chronometer, the notification and the main activity.
    private void handleGUIEvent(int eventId, Object data)
    {
	    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
	        RTCLogger.getLogger().debug("event" + " :: " + eventId + ", data" + " :: " + data.toString());
	    }

	    GUILine line = (GUILine)data;

        // update the UI state as per the new line state...
        changeUIState(line);

	    // changeUIState ran before any addLine, removeLine or clone below, and its comparison with
	    // the stored state depends on that order.
	    switch(eventId)
	    {
		    // Incoming call: sets ringing, closes system dialogs, cancels the URL dial timer, the
		    // license alert and the idle stop, stores the line, keeps the screen on and raises the
		    // incoming notification.
		    case 800:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("INCOMING_CALL :: " + line.number_);
			    }

			    isRinging_ = true;

		        // CLOSE_SYSTEM_DIALOGS dismisses any open system dialogs, such as the notification
		        // shade, before the incoming screen appears.
		        Intent i1 = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS");
		        ZaldeRelContextProvider.getContext().sendBroadcast(i1);

		        if (null != MainActivity.getInstance())
		        {
			        MainActivity.getInstance().removeURLCallDialTimer();
		        }

		        if (null != LicenseAlert.getInstace())
		        {
			        LicenseAlert.getInstace().closeAlreadyOpenAlert();
		        }
		        // Cancels the pending 30-second idle check, so the service cannot be stopped while
		        // the call is ringing.
		        if (null != mPushCheckHandler) {
		            mPushCheckHandler.removeCallbacks(runnable);
		        }

			    final String strCallId = String.valueOf(line.callID_);

			    // The photo is set on the same object that addLine stores, so the stored line
			    // carries it too.
			    line.photoThumb_ = ContactsUtils.getPhotoFromNumber(ZaldeRelContextProvider.getContext(), line.number_, false);

			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("callID :: " + strCallId + ", Name :: " + line.name_ + ", Number :: " + line.number_ + ", Photo :: " + line.photoThumb_ + ", State :: " + line.lineState_);
			    }

			    addLine(strCallId, line);

			    String tempNameNumber = line.number_;

			    // The display text is "Name (number)" when a name exists, for example "Ann
			    // (1001)"; otherwise it is the bare number.
			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;

			    // Turns the screen on for the ring. The lock is released on disconnect, failure,
			    // remote disconnect and miss.
			    acquireWakeLock();
			    changeGuiCallnotificationStatus(800, displayNameNumber);

			    // The main screen is brought forward with the DIALER action, except for the
			    // literal number "varaha_sca" and for type 1 calls, which get only the
			    // notification.
			    if ((!line.number_.equalsIgnoreCase("varaha_sca")) && (1 != line.callType_)) {
	                sendEventToMainActivity(eventId, strCallId, "DIALER", true);
	            }
    		}

    		break;

		    case 824:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_REFERRED" + " :: ");
			    }
		    }

		    // falls through to the call replaced handling

    		case 825:
    		{
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("CALL_REPLACED" + " :: " + eventId);
                }

                final String strCallId = String.valueOf(line.callID_);
                final String strName = line.name_;
                final String strNumber = line.number_;

                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("callID :: " + strCallId + ", Name :: " + strName + ",Number :: " + strNumber + "transferCallId :: "
                            + line.transferCallId_);
                }

                // A transferCallId_ of -1 means there is no call to replace, and the event does
                // nothing further. Otherwise a clone of the line is stored under the new ID, as an
                // object separate from the event. The old call's notification is cleared and its
                // line removed, and the main screen receives 817 for the old ID followed by this
                // event for the new one.
                if (-1 != line.transferCallId_)
                {
                    line.photoThumb_ = ContactsUtils.getPhotoFromNumber(ZaldeRelContextProvider.getContext(), line.number_, false);

                    GUILine l = new GUILine();
                    l.clone(line);
                    final String strTransferCallId = String.valueOf(line.transferCallId_);
                    addLine(strCallId, l);
                    changeGuiCallnotificationStatus(817, "");
                    removeLine(strTransferCallId);
                    sendEventToMainActivity(817, strTransferCallId);
                    sendEventToMainActivity(eventId, strCallId);
                }
    		}

            break;

		    case 819:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_FAILURE");
			    }
		    }

		    // falls through to the call disconnected handling

		    case 817:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_DISCONNECTED");
			    }

			    // The line is removed before looking for another active call, so the ending call
			    // cannot be found.
			    releaseWakeLock();
			    isRinging_ = false;
			    removeLine(String.valueOf(line.callID_));

			    final String strCallId = String.valueOf(line.callID_);
			    final int activeId = getActiveGUILineCallId();

			    // If another call remains in state 206 or 208, the chronometer restarts from that
			    // call's connect time and the notification switches to it, as held (809) or in
			    // call (807).
			    if (-1 != activeId)
			    {
				    GUILine activeLine = guiLines_.get(String.valueOf(activeId));

				    long callConnectedTime = SystemClock.elapsedRealtime();
				    int lineState = 206;
				    String title = "In Call";

				    if (null != activeLine)
				    {
					    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				                RTCLogger.getLogger().info("callID :: " + activeLine.callID_ + ", Number :: " + activeLine.number_ + ", Call Connected Time :: " + activeLine.callConnectedTime_);
				        }

					    // A connect time of 0 means it was never recorded, so the current time is
					    // stored. Otherwise the stored time keeps the elapsed display continuous.
					    if (0 == activeLine.callConnectedTime_)
					    {
						    activeLine.callConnectedTime_ = callConnectedTime;
					    }
					    else
					    {
						    callConnectedTime = activeLine.callConnectedTime_;
					    }

					    lineState = activeLine.lineState_;

					    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					        RTCLogger.getLogger().info("callID :: " + activeLine.callID_ + ", Number :: " + activeLine.number_ + ", Call Connected Time :: " + activeLine.callConnectedTime_);
					    }

					    // The title follows the same "Name (number)" rule as the incoming display.
					    title = activeLine.number_;
					    if (null != activeLine.name_ && 0 < activeLine.name_.length())
					    {
						    title = activeLine.name_ + " (" + activeLine.number_ + ")";
					    }

					    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					        RTCLogger.getLogger().info("title :: " + title);
					    }
				    }

				    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				        RTCLogger.getLogger().info("callConnectedTime :: " + callConnectedTime + ", Title :: " + title + ", State :: " + lineState);
				    }

				    reInitChronoMeter(callConnectedTime);

				    if (208 == lineState)
				    {
					    changeGuiCallnotificationStatus(809, title);
				    }
				    else
				    {
					    changeGuiCallnotificationStatus(807, title);
				    }
			    }
			    else
			    {
				    // No call is left: clear the call notification, zero the chronometer, close
				    // the audio device picker and, on TC devices, run any deferred provisioning.
				    changeGuiCallnotificationStatus(817, "");
				    resetChronometer();

				    if (null != AudioDeviceSelection.getInstance())
				    {
					    AudioDeviceSelection.getInstance().finish();
				    }

				    if (ZaldeRel.isDeviceTC && isWaitingForProvToDone_ && (!ZaldeRel.isGenericClient))
				    {
				        tc51Prov_.initTC51();
					    isWaitingForProvToDone_ = false;
				    }
			    }

			    sendEventToMainActivity(eventId, strCallId);

			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("Response Code :: " + line.callDisconnectCode_);
			    }

			    // Codes 486, 503 and 603 show "Error code::" followed by the code. Codes 567 and
			    // 569 show nothing. Any other code shows "Call Disconnected ( number )". Every
			    // message goes to the main screen as event 8.
			    switch(line.callDisconnectCode_)
			    {
				    case 486:
				    case 503:
				    case 603:
				    {
					    sendEventToMainActivity(8, "Error code::" + line.callDisconnectCode_);
				    }

				    break;

				    case 567:
				    case 569:
				    break;

				    default:
				    {
					    sendEventToMainActivity(8, "Call Disconnected ( " + line.number_ + " )");
				    }

				    break;
			    }

			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("GUI Line Size :: " + guiLines_.size());
			    }

			    // May finish every open screen when the app is in the background with push enabled
			    // and no calls remain.
			    closeApplication();
		    }

		    break;

		    // Remote disconnect only releases the wake lock, removes the line and runs the
		    // closeApplication check; the main screen receives no event here.
		    case 818:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_REMOTE_DISCONNECTED");
			    }

			    releaseWakeLock();
			    removeLine(String.valueOf(line.callID_));
			    closeApplication();
		    }

		    break;

		    // Answered: the stored line takes the event's values and remote hold is cleared. The
		    // connect time is recorded only once, so a repeated event keeps the running timer; a
		    // first stamp of 5000 ms stays 5000 when 807 follows.
		    case 806:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_ANSWERED_OK");
			    }

			    isRinging_ = false;

			    final String strCallId = String.valueOf(line.callID_);
			    long callConnectedTime = SystemClock.elapsedRealtime();

			    GUILine activeLine = guiLines_.get(strCallId);
			    if (null != activeLine)
			    {
				    activeLine.clone(line);
				    activeLine.isRemoteHold_ = false;

				    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				        RTCLogger.getLogger().info("callID :: " + activeLine.callID_ + ", Number :: " + activeLine.number_ + ", Call Connected Time :: " + activeLine.callConnectedTime_);
				    }

				    if (0 == activeLine.callConnectedTime_)
				    {
					    activeLine.callConnectedTime_ = callConnectedTime;
				    }
				    else
				    {
					    callConnectedTime = activeLine.callConnectedTime_;
				    }
			    }

			    reInitChronoMeter(callConnectedTime);

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    changeGuiCallnotificationStatus(806, tempNameNumber);

			    // For type 1 calls the main screen is notified in place; for other calls it is
			    // brought forward with the HANDSET action.
			    if (1 == line.callType_)
			    {
				    sendEventToMainActivity(eventId, strCallId);
			    }
			    else
			    {
	                sendEventToMainActivity(eventId, strCallId, "HANDSET", true);
	            }
		    }

    		break;

		    // Connected ack: the same bookkeeping as for answered, plus auto DTMF when the remote
		    // number equals account string 76.
		    case 807:
		    {
    			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
    			    RTCLogger.getLogger().info("CALL_CONNECTED_ACK");
    			}

                isRinging_ = false;
                final String strCallId = String.valueOf(line.callID_);
                long callConnectedTime = SystemClock.elapsedRealtime();
                GUILine activeLine = guiLines_.get(strCallId);

                if (null != activeLine)
                {
                    activeLine.clone(line);
                    activeLine.isRemoteHold_ = false;

                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("callID :: " + activeLine.callID_ + ", Number :: " + activeLine.number_ + ", Call Connected Time :: " + activeLine.callConnectedTime_);
                    }

                    if (0 == activeLine.callConnectedTime_)
                    {
                        activeLine.callConnectedTime_ = callConnectedTime;
                    }
                    else
                    {
                        callConnectedTime = activeLine.callConnectedTime_;
                    }

                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("callID :: " + activeLine.callID_ + ", Number :: " + activeLine.number_ + ", Call Connected Time :: " + activeLine.callConnectedTime_);
                    }
                }

                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("callConnectedTime :: " + callConnectedTime);
                }

                reInitChronoMeter(callConnectedTime);

                String tempNameNumber = line.number_;

                if (null != line.name_ && 0 < line.name_.length())
                {
                    tempNameNumber = line.name_ + " (" + line.number_ + ")";
                }

                changeGuiCallnotificationStatus(807, tempNameNumber);

                if (1 == line.callType_)
                {
                    sendEventToMainActivity(eventId, strCallId);
                }
                else
                {
	                sendEventToMainActivity(eventId, strCallId, "HANDSET", true);
	            }

                Account activeAccount = AccountInterface.getObject().getActiveAccount();
                if (null != activeAccount)
                {
                    if (activeAccount.getStringValues(76).equals(line.number_))
                    {
                        // Starts sending account string 77 to this call, one digit per second,
                        // beginning 1000 ms from now. The second argument carries the call ID.
                        startDTMFTimer(1000, line.callID_);
                    }
                }
		    }

		    break;

		    // Missed call: the counter is incremented, the incoming notification is replaced by a
		    // missed one showing the contact name or number, and the line is removed.
		    case 820:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_MISSED");
			    }

			    isRinging_ = false;

			    releaseWakeLock();
			    final String strCallId = String.valueOf(line.callID_);
			    increaseMissedCallCounter();
			    changeGuiCallnotificationStatus(820, "");
			    removeLine(String.valueOf(line.callID_));

			    final Message activity = Message.obtain();
			    activity.what = 820;
			    activity.obj = strCallId;
			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

    		// Mute and unmute both refresh the stored line and forward the event.
    		case 827:
    		case 828:
    		{
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_MUTE");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    GUILine activeLine = guiLines_.get(strCallId);

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }

			    sendEventToMainActivity(eventId, strCallId);
    		}

    		break;

		    // Enterprise call failure codes -100, -200 and -300 map to localized messages; any
		    // other code shows nothing.
		    case 879:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_ENTERPRISE_FAILURE");
			    }

			    final int errorCode = line.callDisconnectCode_;

			    if (-100 == errorCode)
			    {
			        sendEventToMainActivity(8, ZaldeRelContextProvider.getContext().getResources().getString(R.string.STRING_UMCPILOT_NOT_CONFIGURED));
			    }
			    else if (-200 == errorCode)
			    {
			        sendEventToMainActivity(8, ZaldeRelContextProvider.getContext().getResources().getString(R.string.STRING_INAPPROPRIATE_NETWORK));
			    }
			    else if (-300 == errorCode)
			    {
			        sendEventToMainActivity(8, ZaldeRelContextProvider.getContext().getResources().getString(R.string.STRING_CELL_NUMBER_NOT_CONFIGURED));
			    }
		    }

    		break;

		    // The core asks for the call to be placed over the cellular network through a tel:
		    // intent.
		    case 878:
		    {
		        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
		            RTCLogger.getLogger().info("CALL_ENTERPRISE");

			        RTCLogger.getLogger().info("Make ED Call to : " + line.number_);
			    }

			    placeCellCall(line.number_);
		    }

		    break;

		    // EnSIP connected: raises notification 9 and places the cellular leg. The line is not
		    // added to guiLines_ here.
		    case 882:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_CONNECTED");
			    }

			    final String strCallId = String.valueOf(line.callID_);

			    line.photoThumb_ = ContactsUtils.getPhotoFromNumber(ZaldeRelContextProvider.getContext(), line.number_, false);

			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("callID :: " + strCallId + ", Name :: " + line.name_ + ", Number :: " + line.number_ + ", Photo :: " + line.photoThumb_);
			    }

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;
			    changeGuiCallnotificationStatus(882, displayNameNumber);
			    sendEventToMainActivity(eventId, strCallId);
			    placeCellCall(line.number_);
		    }

		    break;

		    case 374:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("VIDEO_RECEIVE");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    GUILine activeLine = guiLines_.get(String.valueOf(line.callID_));

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }

			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

		    // EnSIP hold, hold OK, hold failure and transfer are only logged.
		    case 884:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_HOLD");
			    }
		    }

		    break;

		    case 885:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_HOLD_OK");
			    }
		    }

		    break;

		    case 886:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_HOLD_FAILURE");
			    }
		    }

		    break;

		    case 887:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_TRANSFER");
			    }
		    }

		    break;

		    // EnSIP disconnect: the notification and chronometer are cleared only when no call is
		    // in state 206 or 208, and the main screen is notified before the line is removed.
		    case 883:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_ENSIP_DISCONNECTED");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    final GUILine activeLine = guiLines_.get(strCallId);

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }

			    final int activeId = getActiveGUILineCallId();

			    if (-1 == activeId)
			    {
				    changeGuiCallnotificationStatus(883, "");
				    resetChronometer();
			    }

			    sendEventToMainActivity(eventId, strCallId);
			    removeLine(String.valueOf(line.callID_));
		    }

		    break;

		    // Outgoing call proceeding: stores the line, resets the auto-DTMF index and brings the
		    // main screen forward with HANDSET.
		    case 803:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_PROCEEDING");
			    }

			    final String strCallId = String.valueOf(line.callID_);

			    addLine(strCallId, line);
			    // Because the index restarts here, a later connected-ack match on this call sends
			    // string 77 from its first character.
			    dtmfCounter_ = 0;

			    // Applied after addLine to the same object, so the stored line also gets the
			    // photo.
			    line.photoThumb_ = ContactsUtils.getPhotoFromNumber(ZaldeRelContextProvider.getContext(), line.number_, false);

			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("callID :: " + strCallId + ", Name :: " + line.name_ + ", Number :: " + line.number_ + ", Photo :: " + line.photoThumb_);
			    }

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;
			    changeGuiCallnotificationStatus(803, displayNameNumber);
			    sendEventToMainActivity(eventId, strCallId, "HANDSET", true);
		    }

		    break;

		    case 823:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_TRANSFER_FAILURE" + " :: " + eventId);
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    final Message activity = Message.obtain();
			    activity.what = 823;
			    activity.obj = strCallId;
			    sendEventToMainActivity(eventId, strCallId);
		    }

		    break;

		    // Remote hold marks the stored line, which makes canVideoStart refuse video; event 815
		    // clears the mark.
		    case 814:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_REMOTE_HOLD");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    GUILine activeLine = guiLines_.get(String.valueOf(line.callID_));

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
				    activeLine.isRemoteHold_ = true;
			    }

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;

			    changeGuiCallnotificationStatus(814, displayNameNumber);
			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

		    case 815:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_REMOTE_UNHOLD");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    GUILine activeLine = guiLines_.get(String.valueOf(line.callID_));

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
				    activeLine.isRemoteHold_ = false;
			    }

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;

			    changeGuiCallnotificationStatus(815, displayNameNumber);
			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

		    // Local hold confirmed: the stored line is updated and the held notification is shown,
		    // using the unchanged chronometer base.
		    case 809:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_HOLD_OK");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    GUILine activeLine = guiLines_.get(strCallId);

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }

			    String tempNameNumber = line.number_;

			    if (null != line.name_ && 0 < line.name_.length())
			    {
				    tempNameNumber = line.name_ + " (" + line.number_ + ")";
			    }

			    final String displayNameNumber = tempNameNumber;

			    changeGuiCallnotificationStatus(809, displayNameNumber);
			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

		    case 810:
		    {
			    sendEventToMainActivity(8, "Hold Failed");
		    }

		    break;

		    // Ringback only refreshes the stored line; the main screen is not told.
		    case 805:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_RINGBACK");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    final GUILine activeLine = guiLines_.get(strCallId);

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }
		    }

    		break;

		    case 804:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_RINGING");
			    }

			    final String strCallId = String.valueOf(line.callID_);
			    final GUILine activeLine = guiLines_.get(strCallId);

			    if (null != activeLine)
			    {
				    activeLine.clone(line);
			    }

			    sendEventToMainActivity(eventId, strCallId);
		    }

		    break;

		    // A waiting call is stored and forwarded without bringing the main screen forward.
		    case 802:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("CALL_WAITING");
			    }

			    final String strCallId = String.valueOf(line.callID_);

			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("callID :: " + strCallId + ", Name :: " + line.name_ + ",Number :: " + line.number_);
			    }

			    addLine(strCallId, line);
			    sendEventToMainActivity(eventId, strCallId);
		    }

    		break;

		    case 909:
		    {
			    sendEventToMainActivity(eventId);
		    }

		    break;

		    case 924:
		    {
			    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			        RTCLogger.getLogger().info("SHOW_ANNOUNCE_ALERT");
			    }

			    sendEventToMainActivity(eventId);
		    }

		    break;

		    // The voicemail indicator follows the core's received flag. When set, it sends an
		    // empty count text and arg1 1 on event 20; when unset, it sends "0" and arg1 0.
		    case 838:
		    {
		        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
		            RTCLogger.getLogger().info("VOICEMAIL_RECEIVED");
		        }

		        boolean isPushReceived = NativeInterface.getObject().getIsVoiceMailReceived();

		        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
		            RTCLogger.getLogger().info("isVoiceMailReceived :: " + isPushReceived);
		        }

		        if (isPushReceived)
		        {
                    changeGuiCallnotificationStatus(838, "");
		            sendEventToMainActivity(20, -1, 1, -1, "", false);
		        }
		        else {
		            changeGuiCallnotificationStatus(838, "0");
		            sendEventToMainActivity(20, -1, 0, -1, "", false);
                }
		    }

		    break;
	    }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ///                          Network Event Handler                              ///
    ///////////////////////////////////////////////////////////////////////////////////

    private void handleNetworkEvent(int event, Object data){
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("handleNetworkEvent event :: " + event + ", data :: " + data);
        }
        // The event data replaces the shared networkDetails_ snapshot before any case reads it.
        NetworkDetails nwDetails = (NetworkDetails)data;
        networkDetails_.copy(nwDetails);
        networkDetails_.print();
        switch (event) {
        // Wi-Fi ready (302) and cell data ready (306) both cancel the Wi-Fi disconnection
        // optimisation.
        case 302:
            notification_.cancelWifiDisconnectionOptimisation();
            break;
        // Wi-Fi gone updates presence as 303 but sends the main screen 301, the same code as SIP
        // disable.
        case 303:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_WIFI_GONE");
            }
            setPresenceStatus(event, "");
            sendEventToMainActivity(301);
            break;
        case 304:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_ETHERNET_READY");
            }
            break;
        case 305:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_ETHERNET_GONE");
            }
            break;
        case 306:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_CELL_DATA_READY");
            }
            notification_.cancelWifiDisconnectionOptimisation();
            break;
        case 307:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_CELL_DATA_GONE");
            }
            break;
        case 308:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_VPN_READY");
            }
            break;
        case 309:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_VPN_GONE");
            }
            break;
        case 311:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_CELL_READY");
            }
            break;
        case 312:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_CELL_GONE");
            }
            break;
        // SIP enable: marks the user registered, closes any LDAP login screen, updates the
        // account's UMC and first-online flags, copies the LDAP credentials into device settings,
        // and resumes licensing or URL dialing where needed.
        case 300:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_SIP_ENABLE");
            }

            isActiveUserRegistered_ = true;

            LDAPLogin ldap1Obj = LDAPLogin.getInstance();
            if (ldap1Obj != null) {
                ldap1Obj.finishActivity();
            }

            Account acc = AccountInterface.getObject().getActiveAccount();
            if(acc != null){
                // Server types 5 and 6 record UMC registration and save flag 96. Other types clear
                // only the in-memory flag and leave flag 96 in the account untouched.
                if (ZaldeRel.serverType_ != 6 && ZaldeRel.serverType_ != 5) {
                    isRegisteredWithuMc_ = false;
                } else {
                    isRegisteredWithuMc_ = true;
                    acc.setBooleanValues(96, true);
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                        RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
                    }
                    AccountInterface.getObject().updateAccount(acc);
                }

                // First successful registration for this account: flag 94 is saved, and if flag 95
                // is false, licensing starts as an automatic request.
                if (!acc.getBooleanValues(94)) {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("Is not online once !!!");
                    }
                    acc.setBooleanValues(94, true);
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                        RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
                    }
                    AccountInterface.getObject().updateAccount(acc);

                    if (!acc.getBooleanValues(95)) {
                        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                            RTCLogger.getLogger().info("INITIATE LICENSE PROCESSING");
                        }
                        LicenseActivationProcess.isAutomaticReqSend_ = true;
                        initiateLicenseProcess();
                    }
                }

                // The LDAP user name and password (strings 131 and 132) are copied into device
                // settings on every enable.
                DeviceSettings deviceSettings = DeviceInterface.getObject().getDeviceSettings();
                deviceSettings.setLDAPUsername(acc.getStringValues(131));
                deviceSettings.setLDAPPassword(acc.getStringValues(132));
                DeviceInterface.getObject().updateDeviceSettings(deviceSettings);

                // With UMC registration recorded, licensing continues past activation.
                if (acc.getBooleanValues(96)) {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("Registered with uMC");
                    }
                    LicenseActivationProcess.isAutomaticReqSend_ = true;
                    licenseProcess_.startProcessAfterActivation();
                }
            }
            // Presence and the main screen are updated after the account writes above.
            setPresenceStatus(event, "");
            sendEventToMainActivity(event);
            if (isURLCallDialTimerRunning_ && MainActivity.getInstance() != null) {
                MainActivity.getInstance().URLCallDialAfterTimer();
            }
            break;
        case 301:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_SIP_DISABLE :: " + networkDetails_.networkReason_);
            }
            isActiveUserRegistered_ = false;
            setPresenceStatus(event, "");
            sendEventToMainActivity(event);
            break;
        case 313:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_ENTERPRISE_ENABLE");
            }
            setPresenceStatus(event, "");
            sendEventToMainActivity(event);
            break;
        case 314:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_ENTERPRISE_DISABLE");
            }
            setPresenceStatus(event, "");
            sendEventToMainActivity(event);
            break;

        // EnSIP enable sets its own status text, the online string followed by "(MExtn)".
        // setPresenceStatus(315) changes only the icon, so this text stays.
        case 315:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("NETWORK_EVENT_ENSIP_ENABLE");
            }
            isActiveUserRegistered_ = true;

            LDAPLogin ldapObj = LDAPLogin.getInstance();
            if (ldapObj != null) {
                ldapObj.finishActivity();
            }

            statusMessage_ = ZaldeRelContextProvider.getContext().getResources()
                .getString(R.string.ACCOUNT_ONLINE_STRING);
            statusMessage_ += "(MExtn)";
            setPresenceStatus(event, "");
            sendEventToMainActivity(event);
            if (isURLCallDialTimerRunning_ && MainActivity.getInstance() != null) {
                MainActivity.getInstance().URLCallDialAfterTimer();
            }
            break;
        // Event 316 is reported as a SIP enable (300) for presence and for the main screen, but
        // without the account updates that 300 performs.
        case 316:
            setPresenceStatus(300, "");
            sendEventToMainActivity(300);
            break;
        default:
            break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////
    ///                             Biz Event Handler                               ///
    ///////////////////////////////////////////////////////////////////////////////////

    private void handleBizEvent(int event_, Object data){
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("event :: " + event_ + ", data :: " + data);
        }
        // The data is cloned into bizDetails_ and stamped with the event before the switch, so
        // every case updates the snapshot, including the ones that do nothing else.
        BizFmsDetails bDetails = (BizFmsDetails)data;
        bizDetails_.clone(bDetails);
        bizDetails_.event_ = event_;
        switch (event_) {
        // Events 896 to 899 only update the snapshot.
        case 896:
        case 897:
        case 898:
        case 899:
            break;
        // The LDAP login is requested only when the active account has no LDAP user name, and the
        // event's error text is shown on it.
        case 921:
            Account acc = AccountInterface.getObject().getActiveAccount();
            if (acc != null && acc.getStringValues(131).length() <= 0) {
                launchLDAPLogin(0, bDetails.errorMessage_);
            }
            break;
        // LDAP contact list failure: posts 941 with arg1 0, while the LDAP handler posts the same
        // code with arg1 1 on success. The text "Bad parameter to an ldap routine", matched in any
        // letter case, is replaced by the server-not-reachable string when the APP_TEMP resource
        // equals an empty string.
        case 941:
            final Resources resobj = ZaldeRelContextProvider.getContext().getResources();
            final String temp_var = resobj.getString(R.string.APP_TEMP);

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("AD_CONTACT_LIST FAIL :: " + bDetails.errorMessage_);
            }
            Message msg = Message.obtain();
            msg.what = event_;
            msg.arg1 = 0;

            if (bDetails.errorMessage_.equalsIgnoreCase("Bad parameter to an ldap routine") && temp_var.equals("")) {
                bDetails.errorMessage_ = resobj.getString(R.string.STRING_LDAP_SERVER_NOT_RECHABLE);
            }
            msg.obj = bDetails.errorMessage_ ;

            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().sendData(msg);
            }

            break;
        case 881:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("CALL_ENTERPRISE_DISCONNECTED");
            }
            sendEventToMainActivity(event_);
            break;

        // LDAP authentication result. On success the account is updated and provisioning or
        // licensing follows; on failure the login screen reopens.
        case 931:
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("LDAP_AUTHENTICATION :: " + bDetails.isSucceed_);
            }
            if (bDetails.isSucceed_) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("LDAP_AUTHENTICATION SUCCESS");
                }
                Account updateAccount = null;
                // Not matched: the LDAP account captured by the login screen has its string 98
                // reset to the default CMP address. It is then merged into the account that
                // doAfterSuccessWork returns (launch areas other than 1), or into the active
                // account (launch area 1).
                if(!isLDAPAccountMatched_) {
                    Account ldapAcc = AccountSettingsShareStorage.getUniqueInstance().getLDAPAccount();
                    if (ldapAcc != null) {
                        // Reset the CMP address to the default one.
                        ldapAcc.setStringValues(98, getDefaultCMPAddress());
                        if (lastLaunchedPlace_ != 1) {
                            updateAccount = ldapProcess_.doAfterSuccessWork(ldapAcc.getStringValues(131), ldapAcc.getStringValues(133));
                        } else {
                            updateAccount = AccountInterface.getObject().getActiveAccount();
                        }
                        if (updateAccount != null) {
                            updateAccount = ldapProcess_.insertData(updateAccount, ldapAcc);
                            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                                RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
                            }
                            AccountInterface.getObject().updateAccount(updateAccount);
                        }
                    }
                } else {
                    // Matched account: the active account is reused directly, with string 98
                    // reset.
                    updateAccount = AccountInterface.getObject().getActiveAccount();
                    // For LDAP Account Case. we need to Reset CMP Address.
                    updateAccount.setStringValues(98, getDefaultCMPAddress());
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                        RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
                    }
                    AccountInterface.getObject().updateAccount(updateAccount);
                }
                // A non-empty string 135 starts provisioning, with strings 131 and 132 as
                // credentials and an empty tenant. Otherwise licensing runs when a site key is
                // known (string 90 or tempSiteKey_), as a manual request if the account has never
                // been online (flag 94).
                if (updateAccount != null) {
                    // Provision when a provisioning CMP address is set, otherwise run the license process.
                    if (updateAccount.getStringValues(135).length() > 0) {
                        if (tc51Prov_ == null) {
                            tc51Prov_ = new TC51Prov();
                        }
                        String uName = updateAccount.getStringValues(131);
                        String pCode = updateAccount.getStringValues(132);
                        String cmpAdd = updateAccount.getStringValues(135);
                        tc51Prov_.doProv(uName, pCode, cmpAdd, "");
                    } else if(updateAccount.getStringValues(90).length() > 0
                            || (LicenseActivationProcess.tempSiteKey_ != null
                            && LicenseActivationProcess.tempSiteKey_.length() > 0 )) {
                        if (updateAccount != null && !updateAccount.getBooleanValues(94)) {
                            LicenseActivationProcess.isAutomaticReqSend_ = false;
                        }
                        licenseProcess_.doLicenseProcess();
                    }
                }
            } else {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("LDAP_AUTHENTICATION FAIL");
                }
                launchLDAPLogin(lastLaunchedPlace_, bDetails.errorMessage_);
            }

            // The stored LDAP account is cleared after both success and failure.
            AccountSettingsShareStorage.getUniqueInstance().saveLDAPAccount(null);
            break;

            case 930:
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("CURRENT_ACTIVE_PROXY");
                }
                currentProxyIndex_ = bizDetails_.errorCode_;
                break;
            // Enterprise contact add: the user name is formatted to E.164 for the current country,
            // so 2025550100 with US gives +12025550100. When formatting fails, the raw user name
            // is used.
            case 905:
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("ADD_ENTERPRISE_CONTACT");
                }
                String iccE164 = PhoneNumberUtils
                    .formatNumberToE164(bDetails.userName_, getCountryISOCode());

                if (iccE164 == null) {
                    iccE164 = bDetails.userName_;
                }
                addContact(bDetails.title_, iccE164);
                break;
            // Removes every enterprise contact added earlier.
            case 906:
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("REMOVE_ENTERPRISE_CONTACT");
                }
                deleteContact();
                break;
            case 910:
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("SHOW_ENSIP_OPTION_3_PROMPT");
                }
                sendEventToMainActivity(event_);
                break;
            case 911:
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("DISMISS_ENSIP_OPTION_3_PROMPT");
                }
                sendEventToMainActivity(event_);
                break;
            // Device-move result events: the moving call's flag is cleared and its handoff button
            // set to 8003. The main screen then gets the event with that call ID, which is "-1"
            // when no call was moving.
            case 914:
            case 915:
            case 916:
            case 917:
            case 918:
            case 919:
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("DM_");
                }
                int callMappingId = getMoveCallCallId();
                GUILine guiLineObj;

                if (!guiLines_.isEmpty()) {
                    guiLineObj = guiLines_.get(String.valueOf(callMappingId));
                    if (guiLineObj != null) {
                        guiLineObj.isDeviceInMove_ = false;
                        guiLineObj.hoDmButtonState_ = 8003;
                    }
                }
                sendEventToMainActivity(event_, String.valueOf(callMappingId));
                break;
            case 900:
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("HANDOFF_TO_CELL_AVAIL");
                }
                sendEventToMainActivity(event_);
                break;
            case 901:
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("HANDOFF_TO_WIFI_AVAIL");
                }
                sendEventToMainActivity(event_);
                break;
            default:
                break;
        }
    }

    /**
     * This method handles all the Events related to LDAP.
     *
     * @param event_
     * @param data
     */
    public void handleLDAPEvent(int event_, Object data) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("event :: " + event_ + ", data :: " + data);
        }
        // Copies the LDAP result into adContactDetails_. For event 941, the parallel name_,
        // number_ and mail_ arrays are combined into ldapContacts_ by index, with the count taken
        // from name_.
        ADContactDetails adContactDetails = (ADContactDetails)data;
        adContactDetails_.copy(adContactDetails);
        switch (event_) {
        case 941 :
            ldapContacts_.clear();
            for (int i = 0; i < adContactDetails_.name_.length; i++) {
                LDAPContact ldapContact = new LDAPContact();
                ldapContact.setName(adContactDetails_.name_[i]);
                ldapContact.setPhoneNumber(adContactDetails_.number_[i]);
                ldapContact.setEmailID(adContactDetails_.mail_[i]);
                ldapContacts_.add(ldapContact);
            }
            // Posted as 941 with arg1 1, which tells it apart from the biz-side failure that uses
            // arg1 0.
            Message msg = Message.obtain();
            msg.what = event_;
            msg.arg1 = 1;
            if (MainActivity.getInstance() != null) {
                MainActivity.getInstance().sendData(msg);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Check whether the contact is already in the enterprise contact map.
     *
     * @param e164
     * @return boolean
     */
    private static boolean isEntrprsContactExists(String e164) {
        // Case-insensitive match against the map's keys, which are display names; "ann" matches a
        // stored "Ann".
        boolean isEnterpriseContactExists = false;

        for (String ec : entrprsCnctMap_.keySet()) {
            if (e164.equalsIgnoreCase(ec)) {
                isEnterpriseContactExists = true;
                break;
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("== :: " + isEnterpriseContactExists);
        }

        return isEnterpriseContactExists;
    }

    /**
     * This method adds the Contact to Android Contact List.
     *
     */
    public static void addContact(String displayName_, String iccE164_) {
        // Records the contact in the map, then writes it to the device address book when
        // WRITE_CONTACTS is granted.
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==");
        }

        // The map is updated before the permission check, so deleteContact() will still try to
        // remove the entry later. If the same name already exists in another letter case, the old
        // entry and its number are kept.
        if (!isEntrprsContactExists(displayName_)) {
            entrprsCnctMap_.put(displayName_, iccE164_);
        }
        if(ZaldeRelContextProvider.getContext().checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("Contact write permission not allowed.");
            }
            return;
        }
        ArrayList<ContentProviderOperation> op_list = new ArrayList<ContentProviderOperation>();

        // Three inserts applied as one batch: a raw contact with null account type and name, then
        // a name row and a phone row. Both rows point at the raw contact through back reference 0,
        // the index of the first operation.
        op_list.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, displayName_)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, "")
                .build());

        // The phone row stores the number as a home-type number.
        op_list.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE,
                        ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, iccE164_)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME)
                .build());

        // Batch failures are logged and otherwise ignored.
        try {
            ZaldeRelContextProvider.getContext().getApplicationContext().getContentResolver()
                .applyBatch(ContactsContract.AUTHORITY, op_list);
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                RTCLogger.getLogger().error("E :: " + e.toString());
            }
        }
    }

    /**
     * This method deletes all the enterprise Contacts from Android Contact List.
     *
     */
    public static void deleteContact() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("== :: " + entrprsCnctMap_.size());
        }
        // Iterate over a copy, deleteContact(String, String) removes entries from the map.
        for (String displayName_ : new ArrayList<String>(entrprsCnctMap_.keySet())) {
            // Each call removes the entry from the map when WRITE_CONTACTS is granted.
            String iccE164_ = entrprsCnctMap_.get(displayName_);
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                RTCLogger.getLogger().debug("== :: " + displayName_ + " :: " + iccE164_);
            }
            deleteContact(displayName_, iccE164_);
        }
    }

    /**
     * Deletes the contact from the Android contact list and the enterprise contact map.
     *
     * @param displayName_
     * @param iccE164_
     * @return true if a contact was deleted
     */
    public static boolean deleteContact(String displayName_, String iccE164_) {
        // Looks the number up with PhoneLookup and deletes, by its lookup key, the first contact
        // whose display name equals displayName_ ignoring case. Returns true only when that delete
        // was issued. With the permission granted, the map entry is removed in finally whatever
        // the outcome, including no match or an exception; without the permission the method
        // returns false and the entry stays.
        Cursor cursor = null;
        if(ZaldeRelContextProvider.getContext().checkSelfPermission(android.Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            ContentResolver ctntRslvr = ZaldeRelContextProvider.getContext().getContentResolver();

            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                    Uri.encode(iccE164_));

            cursor = ctntRslvr.query(uri, null, null, null, null);
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.
                                    PhoneLookup.DISPLAY_NAME));
                    if (name.equalsIgnoreCase(displayName_)) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.
                                        LOOKUP_KEY));

                        // Deleting through the lookup URI removes the whole aggregate contact
                        // along with its raw contacts.
                        uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, id);
                        ctntRslvr.delete(uri, null, null);

                        return true;
                    }
                } while (cursor.moveToNext());
            }
        } catch (java.lang.Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                RTCLogger.getLogger().error("E :: " + e.toString());
            }
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            entrprsCnctMap_.remove(displayName_);
        }
        return false;
    }
	


	
    /*******************************************************************************************************/
    /*
     * Sends deactivate message to core
     */
    public void deactivateActiveAccount(){
        if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) ){	
           RTCLogger.getLogger().debug("Deactivating account sending to core");
        }			
        // Event 831 asks the core to deactivate the active account; the message is queued for the
        // core.
        GUIMessage msg = new GUIMessage();
        msg.mEvent = 831;
        NativeInterface.getObject().addToQueue(msg);
    }
    /*
     * Sends Activate message to core
     */
    public void activateActiveAccount(){
        if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) ){
            RTCLogger.getLogger().debug("Activate account sending to core");
        }	
        // Event 830 activates the active account, after which the log level is applied again from
        // it.
        GUIMessage msg = new GUIMessage();
        msg.mEvent = 830;
        NativeInterface.getObject().addToQueue(msg);
        setLogLevel();
    }
    /*
     * update Activate account
     */
    public static void updateActiveAccount(){
        if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) ){
            RTCLogger.getLogger().debug("Activate account sending to core");
        }	
        // Event 847 tells the core that the active account changed.
        GUIMessage msg = new GUIMessage();
        msg.mEvent = 847;
        NativeInterface.getObject().addToQueue(msg);
    }
    
     
    /*******************************************************************************************************/
    
    public String toString(){
        return super.toString();
    }
	
    private void initilizeUIData() {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
    	RTCLogger.getLogger().debug("initilize UI Data");
        }
        // Built with the provider's context and used here for its base time, which the call
        // notifications read.
        onGoingchronometer = new Chronometer(ZaldeRelContextProvider.getContext());
    }
    /*
     * Restarts the ongoing call chronometer from the given base time.
     */
        
    /*******************************************************************************************/
    private void reInitChronoMeter(long baseTime){
        // The base is an elapsedRealtime timestamp. Setting it to the connect time makes the
        // elapsed display count from the start of the call: a call connected at 10000 ms and read
        // at 70000 ms shows 1:00.
        onGoingchronometer.setBase(baseTime);
        onGoingchronometer.start();
    }
    private void resetChronometer(){
        // The base is set to now and the clock is stopped, so it reads zero elapsed time.
        onGoingchronometer.setBase(SystemClock.elapsedRealtime());
        onGoingchronometer.stop();
    }

     /*
     * Updates the presence status message, icon and notification for an account event.
     */
     public void setPresenceStatus( int type , String errorOccured ){
         switch(type){
            // SIP enable: online text, a purple icon when SNR mode is on and green otherwise,
            // registered set true, and notification status 1.
            case 300:
                if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) ){
                            RTCLogger.getLogger().info("NETWORK SIP ENABLE");
                }
                presenceErrorData_ = "";
                statusMessage_ = ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_ONLINE_STRING);
                if(networkDetails_.isSNRModeOn_){
                        Resource = R.drawable.purple_dot; // SNR MODE is on
                }else{
                        Resource = R.drawable.green_dot; // SNR MODE is off
                }
                isRegistered = true;
                if(notification_ != null){
                    notification_.setNotificationStatus(1,"",networkDetails_.isSNRModeOn_);
                }                  
                
                break;
	
            case 301:
                if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) ){
                          RTCLogger.getLogger().info("NETWORK SIP DISABLE");
                }
                // SIP disable. With trial hours or activation time left, the account shows offline
                // with the reason text when networkCode_ is positive; a code of 403 keeps the
                // reason, while 0 clears it. Otherwise the account shows inactive with
                // notification status 11.
                isRegistered = false;
                bizDetails_.event_ = 301;
                if(licenseProcess_.isTrialHoursLeft() || licenseProcess_.isActivationPeriodRemain() ){
                    //registration not done.
                    if(networkDetails_.networkCode_>=400 && networkDetails_.networkCode_<=606 ){
                        presenceErrorData_ =  networkDetails_.networkReason_;
                    }else if(networkDetails_.networkCode_ > 0 ){
                        presenceErrorData_ =  networkDetails_.networkReason_;
                    }else{
                        presenceErrorData_ = "";
                    }

                    statusMessage_ = ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_OFFLINE_STRING);
                    Resource = R.drawable.grey_dot;
                    if(notification_ != null){
                       notification_.setNotificationStatus(0,presenceErrorData_,false);
                    }
                }else{
                    if(notification_ != null){
                        notification_.setNotificationStatus(11,"",false);
                    }
                    presenceErrorData_ = "";
                    statusMessage_ = ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_INACTIVE_STRING);
                    Resource = R.drawable.user_inactive_icon;
                }
                
                break;

            // Enterprise mode: enterprise text, grey icon, not registered, notification status 8.
            case 313:
                if(notification_ != null){
                    notification_.setNotificationStatus(8,"",false);
                }
                statusMessage_ = ZaldeRelContextProvider.getContext().getResources().getString(R.string.STRING_CALL_ENTERPRISE);
                Resource = R.drawable.grey_dot;
                isRegistered = false;
                break;
            // Wi-Fi gone. With an active license, a ready SIM shows the cellular status (12),
            // while no SIM or no network listener shows offline. Without a license, the account
            // shows inactive.
            case 303:

                   isRegistered = false;
                   presenceErrorData_ = "";
                   
                   // check if license is activated and a valid SIM card is present
                   if(licenseProcess_.isLicenseActive()){
                       if( netListner_!=null ? netListner_.isSimCardReady():false ){
                           if(notification_ != null){
                                notification_.setNotificationStatus(12,"",false);
                           }
                           statusMessage_ = ZaldeRelContextProvider.getContext().getResources().getString(R.string.ACCOUNT_CELLULAR_STRING);
                       }else{
                           if(notification_ != null){
                              notification_.setNotificationStatus(0,"",false);
                           }
                           statusMessage_ = ZaldeRelContextProvider.getContext().getResources().getString(R.string.ACCOUNT_OFFLINE_STRING);
                       }
                       Resource = R.drawable.grey_dot;
                   }else{
                       if(notification_ != null){
                          notification_.setNotificationStatus(11,"",false);
                       }
                       statusMessage_ = ZaldeRelContextProvider.getContext().getResources().getString(R.string.ACCOUNT_INACTIVE_STRING);
                       Resource = R.drawable.user_inactive_icon;
                   }
                break;
            // EnSIP enable changes only the icon, notification and registered flag; the caller
            // sets the text.
            case 315:
                if(notification_ != null){
                   notification_.setNotificationStatus(15,"",false);
                }
                Resource = R.drawable.yellow_dot;
                isRegistered = false;
                break;
            default:
                break;
        }
    }
    /*
    * Updates the call notification for the given call state
    **/   
    
    public void changeGuiCallnotificationStatus(int type,String _number){
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
            RTCLogger.getLogger().debug("Status :: " + type + ", Number :: " + _number);
        }
        // Maps call events to notification actions. Connected states use status 2 and held states
        // status 4, both taking the chronometer base as the start time, so the chronometer must be
        // set first.
        switch( type ){

            // Events 806, 807 and 815 fall through to the same in-call notification.
            case 806 :
                
            case 807 :
                
            case 815 :
                
                if(notification_!=null){
                    notification_.setCallNotificationStatus(2, _number, onGoingchronometer.getBase(), false);
                }
                break;

           
            // Call ended: the chronometer is zeroed and the in-call notification (2) is cancelled.
            case 817 :
                
                if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
                    RTCLogger.getLogger().info("resetting chnometer Status :: " + type + ", Number :: " + _number);
                }
                resetChronometer();
                
                if(notification_ != null){
                    notification_.cancelNotification(2,"");
                }
                
                break;

            // Incoming: notification status 5, flagged as background when the main screen is
            // absent or paused.
            case 800 :
                if(notification_!=null){
                    /* flag is set when the main activity is not in the foreground */
                    boolean isAppInBackground = MainActivity.getInstance() == null
                            || MainActivity.getInstance() != null && MainActivity.getInstance().isPause();
                    notification_.setCallNotificationStatus(5, _number, 0, isAppInBackground);
                }
                break;
                
            case 838:
                
                if( notification_ != null ){
                    notification_.setCallNotificationStatus(7, _number, 0, false);
                }
                break;

			case 809:
			case 814:
				if(notification_!=null){
					notification_.setCallNotificationStatus(4, _number, onGoingchronometer.getBase(), false);
				}
				break;
			
			// Missed: the incoming notification (5) is cancelled, and a missed notification (3)
			// shows the contact name or number.
			case 820:
		 		if(notification_!=null){
					notification_.cancelNotification(5, "");
				}
				String displayUser = getDisplayUserForNotification(_number);
		 		if(notification_!=null){
					notification_.setCallNotificationStatus(3, displayUser, 0, false);
				}
				break;
				
			// EnSIP connected shows notification 9, which event 883 cancels.
			case 882:
		 		if(notification_!=null){
					notification_.setCallNotificationStatus(9, _number, 0, false);
				}
				break;

			case 883:
		 		if(notification_!=null){
					notification_.cancelNotification(9, "");
				}
		 		break;
			
			default:
				break;
		}
        }

    /*
     * Returns the contact name for the number, the number itself when it is not a contact,
     * or the unknown string when the number is empty
     */
    private String getDisplayUserForNotification(String number){
        String contactName = "";
        if(number != null && number.length() > 0){
            // Contact lookup by number; a non-null result is returned as it is.
            contactName = ContactsUtils.getContactName(number, false);
        }
        if(contactName != null){
            return contactName;
        }
        if(number.length() <= 0){
            return ZaldeRelContextProvider.getContext().getResources().getString(R.string.UNKNOWN_STRING);
        }
        return number;
    }


    public String getActiveUser(){
       // Returns an empty string when the account interface is unavailable.
       return AccountInterface.getObject()!=null ? AccountInterface.getObject().getActivatedUser():"";
   }
    public static String getActivatedMessage(){
        return statusMessage_;
    }
    public int getActiveResourceID(){
        return Resource;
    }
    
    public void sendCommandtoCore(GUIMessage msg){
        NativeInterface.getObject().addToQueue(msg);
    }
    
    /**
     * True when the active account has at least one emergency entry, looked up by the account ID
     * in long 1.
     */
    public static boolean showEmergencyQuickAccess(){
    	Account acc = AccountInterface.getObject().getActiveAccount();
		
    	ArrayList<BizEmergencyNumber> emrgNum = null;
    	
    	if( null != acc ){
            emrgNum = EmergencyListInterface.getObject().getAllEmergencyLists(acc.getLongValues(1));
    	}
    	
    	if(null != emrgNum && emrgNum.size()>0){
            return true;
    	}
		return false;	
    }
    private void setLogLevel(){
        
        AccountInterface dbInterface = AccountInterface.getObject();
        
        Account acc = dbInterface.getActiveAccount();
        if(acc != null){
            // Int 44 of the active account holds the log level.
            RTCLogger.getLogger().setLogLevel(acc.getINTValues(44));
        }
    }
    
    
    public static void setIsMICPermissioGiven(boolean state){
	isMICPermissionGiven_ = state;
    }

    public static boolean getIsMICPermissioGiven() {
	return isMICPermissionGiven_;
    }
    
    public static void setIsContactPermissioAllowed(boolean state){
	isContactPermissioAllowed_ = state;
    }

    public static boolean getIsContactPermissioAllowed() {
	return isContactPermissioAllowed_;
    }
    
    /**
     * Prepares the dial plan folder, deletes one old plan file from it, and parses every asset
     * under dialplans.
     */
    private void loadDialPlanRegionsFromResource(){
        
        String[] files = null;
        AssetManager assetManager = ZaldeRelContextProvider.getContext().getAssets();
        try 
         {	
             final String path = ZaldeRel.ZALDEREL_DIALPLANS;
             File dialplanDir = new File(path);
             if (!dialplanDir.exists()) {
                if (!dialplanDir.mkdir()) {
                   if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) ){ 
                        RTCLogger.getLogger().info("Unable to create Dialplan dir");
                   }
                }else{
                    if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) ){ 
                        RTCLogger.getLogger().info("Dialplan folder created");
                    }
                }
             }
             // Removes an old plan file by exact name before the assets are listed.
             CommonUtils.deleteFile(ZaldeRel.ZALDEREL_DIALPLANS + "Papa New Guinea" + ".txt");
             files = assetManager.list("dialplans");
         } 
         catch (IOException e) 
         {
        	if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) ){ 
        		RTCLogger.getLogger().error("E :: "+e.toString());
                }	                
         }		
        ArrayList<String> dialplans = new ArrayList<>();
        Collections.addAll(dialplans, files);
        processDialPlanFromResources(dialplans);
    }
    
    /**
     * Copies each asset to a temporary file in the cache, since INIFile reads from a path, and
     * parses it into dialPlans_. Custom.txt is moved to the front so the custom plan comes first.
     * A file that fails to copy or parse is logged and skipped, and the remaining files continue.
     */
    private void processDialPlanFromResources(ArrayList<String> dialplans){
            if( null == dialPlans_ )
            {
                dialPlans_ = new ArrayList<>();
            }
            
          String[] files = new String[dialplans.size()];
          try{
              
              /* if dialplans contain "Custom".txt then put on first element */
                if(dialplans.contains("Custom.txt")){
                     // For example, [India.txt, Custom.txt, Kenya.txt] becomes [Custom.txt,
                     // India.txt, Kenya.txt].
                     int index = 0;
                            for(int i = 0; i< dialplans.size(); i++){
                            if( dialplans.get(i).equals("Custom.txt")){
                                      index = i;
                                      break;
                             }
                     }		     	     
                 dialplans.remove(index);
                 dialplans.add(0,"Custom.txt");		    
              }
                files = dialplans.toArray(files);
                File cacheDir =  ZaldeRelContextProvider.getContext().getCacheDir();
                for(int i=0;i< files.length;i++){
                    // createTempFile gives each copy a unique name in the app cache, made of Temp,
                    // the index, random digits and the suffix txt with no dot.
                    final File file = File.createTempFile("Temp"+i,"txt",cacheDir);
                    AssetManager assetManager = ZaldeRelContextProvider.getContext().getAssets();    	
                    /* Copy Content from assets to temp folder */
                    try {
                             InputStream in = assetManager.open("dialplans/"+files[i]);
                             OutputStream out = new FileOutputStream(file);
                             // Copied in 1024-byte chunks until read returns -1.
                             byte[] buffer = new byte[1024];
                             int read;
                             while ((read = in.read(buffer)) != -1) {
                                   out.write(buffer, 0, read);
                             }
                             in.close();			
                             out.flush();
                             out.close();
                             DialPlan dialPlan = parseDialPlanFromResource(file.getPath());
                             if(null != dialPlan)
                             {
                                 // The plan is named after the asset file without ".txt", so
                                 // "India.txt" becomes "India".
                                 dialPlan.setName(files[i].replace(".txt",""));	  	      	
                                 dialPlans_.add(dialPlan);
                             }
                        }catch (Exception e) {
                           if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) ){ 
                                    RTCLogger.getLogger().error("Copy File From Assets to temp e :: "+e.toString());
                           }
                        }
                   }		
              }catch(IOException e){
                  if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) ){ 
                       RTCLogger.getLogger().error("Error in opening file from assets e :: "+e.toString());
                  }
               }
    }
    /**
     * Exact, case-sensitive name match. Returns a copy so callers can edit it without changing the
     * cached plan, or null when no plan matches.
     */
    public static DialPlan getDialplanByName(String name){

            
            if(null != dialPlans_ && dialPlans_.size() > 0)
            {
                    for(int i=0; i < dialPlans_.size();i++)
                    {
                            if(name.equals(dialPlans_.get(i).getName()))
                            {
                                    DialPlan cpyDialPlan = new DialPlan();
                                    cpyDialPlan.copy(dialPlans_.get(i));
                                    return cpyDialPlan;
                            }
                    }
            }
            return null;
    }  
    
    public DialPlan parseDialPlanFromResource(String filePath) {
           INIFile iniFile = new INIFile(filePath);
           return parseDialPlanFromResource(iniFile);
    }
    /**
     * Builds a DialPlan only from files that contain a DialPlan section. The exception rule comes
     * first, followed by one rule for each DP_Rule key.
     */
    public DialPlan parseDialPlanFromResource(INIFile iniFile){
            DialPlan parsedDialPlan = null;
            if( iniFile != null )
            {
                    boolean dialPlanFound = false;
                    try
                    {
                            String[] secNames = iniFile.getAllSectionNames();
                            if( null != secNames )
                            {

                                    for( int i=0; i < secNames.length; i++ )
                                    {
                                            String iniSectionName = iniFile.getINISection(secNames[i]).getSecName();                               		
                                            if(iniSectionName.equals("DialPlan"))
                                            {
                                                    dialPlanFound = true;
                                                    break;
                                            }
                                    }
                            }
                    }catch(Exception e){
                        if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) ){ 
                                RTCLogger.getLogger().error("get Section e :: "+e.toString());
                        }
                    }
                    
                    if( dialPlanFound )
                    {
                            parsedDialPlan = new DialPlan();
                            DialPlanRule rule = new DialPlanRule();
                            rule.setName("Exception");
                            // DP_Exception has the form enabled,pattern. For example, "1,^00" in
                            // quotes loses the quotes and gives enabled 1, pattern ^00 and type 0.
                            // Any other token count leaves the rule with only its name, and the
                            // rule is added either way.
                            String value = iniFile.getStringProperty("DialPlan", "DP_Exception");
                            if( value.length() > 0 )
                            {
                                    if( value.startsWith("\"") && value.endsWith("\"") )
                                    {
                                            value = value.substring(1, value.length()-1);
                                    }

                                    String[] tokens = value.split(",");

                                    if(2 == tokens.length)
                                    {
                                            if( null == tokens[1])
                                            {
                                                    tokens[1] = "";
                                            }
                                            rule.setPattern(tokens[1]);
                                            rule.setType(0);
                                            if( null == tokens[0])
                                            {
                                                    tokens[0] = "";
                                            }
                                            // A non-numeric enabled field here throws out of the
                                            // parser, and processDialPlanFromResources logs the
                                            // error and skips that file.
                                            rule.setEnabled(Integer.parseInt(tokens[0]));
                                    }else{
                                    	if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) ){  RTCLogger.getLogger().info("Invalid Data :: ");}
                                    }
                            }
                            parsedDialPlan.addRule(rule);
                            String[] keys = iniFile.getPropertyNames("DialPlan");
                            int count = 0;
                            ArrayList<Integer> entiesNum = new ArrayList<>();
                            if(keys != null){
	                            for(int i=0;i< keys.length;i++){
	                            	// Rule keys are DP_Rule followed by a number, so DP_Rule3
	                            	// contributes 3. Rules are added in the order the keys are
	                            	// listed, and a non-numeric suffix throws just as a bad
	                            	// enabled field does.
	                            	if(keys[i].toString().startsWith("DP_Rule")){
		                            		count ++;
		                            		entiesNum.add(Integer.parseInt(keys[i].split("DP_Rule")[1]));
		            				}
	            			}
                            }
            			if(count > 0 ){
	            			for(int i=0; i<count; i++){
	            				value = iniFile.getStringProperty("DialPlan", "DP_Rule"+ entiesNum.get(i));
	            				if(value != null && value.length() > 0)
                                  {
		                                    if(value.startsWith("\"") && value.endsWith("\""))
		                                    {
		                                            value = value.substring(1, value.length()-1);
		                                    }
		
		                                    String[] tokens = value.split(",");
		                                    // Rule values have five fields: name, enabled, type,
		                                    // pattern, prefix. "Local,1,1,^0,NONE" gives name
		                                    // Local, enabled 1, type 0, pattern ^0 and an empty
		                                    // prefix. Any other token count skips the rule;
		                                    // because split drops trailing empty fields, an empty
		                                    // prefix has to be written as NONE.
		                                    if(5 == tokens.length) 
		                                    {
		                                            rule = new DialPlanRule();
		                                            if( null == tokens[0])
		                                            {
		                                                    tokens[0] = "";
		                                            }
		                                            rule.setName(tokens[0]);
		                                            if( null == tokens[3])
		                                            {
		                                                    tokens[3] = "";
		                                            }
		                                            rule.setPattern(tokens[3]);
		                                            if( null != tokens[2])
		                                            {
		                                                    int type = 0;
		                                                    try
		                                                    {
		                                                            type = Integer.parseInt(tokens[2]);
		                                                            // The type is inverted: 1 is stored as 0 and any
		                                                            // other number as 1. Text that does not parse leaves
		                                                            // the type at 0.
		                                                            if(1 != type)
		                                                            {
		                                                                    type = 1;
		                                                            }else{
		                                                                    type = 0;
		                                                            }
		                                                    }catch(Exception e){
		                                                        if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) ){ 
		                                                            	RTCLogger.getLogger().error("parse e :: "+e.toString());
		                                                        }
		                                                    }
		                                                    rule.setType(type);
		                                            }
	
		                                            if( null != tokens[1])
		                                            {
		                                                    
		                                                    int enabledFlag = -1;
		                                                    try
		                                                    {
		                                                            // An enabled field that does not parse is stored as
		                                                            // -1.
		                                                            enabledFlag = Integer.parseInt(tokens[1]);
		                                                    }catch(Exception e){
		                                                        if( RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) ){ 
		                                                            	RTCLogger.getLogger().error("parse e :: "+e.toString());
		                                                        }
		                                                    }
		                                                    rule.setEnabled(enabledFlag);
		                                            }
		                                            if( null == tokens[4])
		                                            {
		                                                    tokens[4] = "";
		                                            }else if(tokens[4].equals("NONE"))
		                                            {
		                                                    tokens[4] = "";
		                                            }
		                                            rule.setPrefix(tokens[4]);
		                                            parsedDialPlan.addRule(rule);
		                                    }
                                  }	
	            			}
            		   }
                    }
            }    
            return parsedDialPlan;
    }


    public static boolean isGeoLocationServiceEnabled() {
        // Created on first use and reused after that.
        if(mGlocation==null)
            mGlocation = new GeoLocation();
        
            return mGlocation.isProviderEnabled();
    }
    
    /**
     * Queues an outgoing VoIP call (key code 12, event 350) with the normalized number, optionally
     * carrying the caller's location. The call is refused while a cellular call is active, and an
     * empty number sends nothing. In every case the number is saved as the VoIP redial, and the
     * result is true only when a request was queued.
     */
    public boolean MakeCall(String number){
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
                RTCLogger.getLogger().debug("Gui make call");
        }
        boolean retval = false;
        if(!getIsCellularCallIsActive()){
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
                RTCLogger.getLogger().info("makeCall :: "+number);
            }
            
            if(netListner_!= null && RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
                RTCLogger.getLogger().info("isCellNetworkAvailable :: "+netListner_.isCellNetworkAvailable());
            }
            
            if(number.length() > 0){
                GUIMessage msg = new GUIMessage();
                msg.mKeyCode = 12;
                msg.mNumber = ContactsUtils.getNormalizedNumber(number);
                msg.mEvent = 350;
                /*  Get the current location */
                if(DeviceInterface.getObject().getDeviceSettings().getLocationSharing()){
                    if(mGlocation == null){
                         mGlocation = new GeoLocation();
                     }
                     mGlocation.getLocation();
                     String location_lat = String.valueOf(mGlocation.getLatitude());
                     String location_lng = String.valueOf(mGlocation.getLongitude());
                     Account acc = AccountInterface.getObject().getActiveAccount();
                     String userName = acc.getStringValues(3);
                     String userDomain = acc.getStringValues(7);
                     String gLocation ="<sip:"+userName+"@"+userDomain+"?lat="+location_lat+"&lon="+location_lng+">";
                     if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){ 
                            RTCLogger.getLogger().info("gLocation :: "+gLocation); 
                     }
                     msg.emergencyLocation = gLocation;
                }
                NativeInterface.getObject().addToQueue(msg);
                retval = true;
            }
            
        }else{
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
                RTCLogger.getLogger().info("cell call active discarding make call event");
            }
            
            // Event 37 tells the main screen why the call was refused.
            sendEventToMainActivity(37, ZaldeRelContextProvider.getContext().getString(R.string.STRING_VOIP_NOT_ALOWED_CELL_ACTIVE));
            
        }
        setVoipRedial(number);
        return retval;
    }


    /**
     * This will return true if any call line is a VoIP call.
     */
    public boolean isAnyCallInEnterprise() {
        // Null entries are skipped; any line of call type 1 makes the result true.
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
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(">>");
        }

        // get the phone number from intent
        String number = intent.getExtras().getString(Intent.EXTRA_PHONE_NUMBER);
        // Return contract: a non-null number tells the system dialer to place that number, which
        // may have been rewritten. Null means the app took the call over or there was nothing to
        // dial.
        int calltype = intent.getExtras().getInt("android.phone.extra.calltype");

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
            RTCLogger.getLogger().info("Call Type :: " + calltype + "  Phone number :: " + number);

        int MO_NETWORK_CALL = 2;
        // Call type 2 is passed straight through to the network.
        if (calltype == MO_NETWORK_CALL)
        {
            return number;
        }

        // service codes such as *23*...# are left to the native dialer
        if (number != null && !number.startsWith("***"))
        {
            // For example, "*23*1#" is returned unchanged, while "***12#" goes on to the
            // preference checks.
            if ((number.startsWith("*") && number.endsWith("#")))
            {
                return number;
            }
        }


        // A null or empty number falls through to null.
        if (number != null && number.length() > 0) {
            if (number.length() >= 3) {
                // The three-digit prefix is only logged.
                String numberPrefix = number.substring(0, 3);
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                    RTCLogger.getLogger().warn("Number Prefix :: " + numberPrefix);
            }

            int callPreferenceType = -1;
            Account activeAccount = AccountInterface.getObject().getActiveAccount();
            // The preference comes from account int 40. Without an account it is -1, which matches
            // no branch.
            if (activeAccount != null)
                callPreferenceType = activeAccount.getINTValues(40);

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("callPreferenceType :: " + callPreferenceType);
            }
            // if sim card not present
            if (ServiceManager.getInstance().getService() != null) {
                // Without a ready SIM, every number goes over VoIP.
                if (!ServiceManager.getInstance().getService().getNetworkListner().isSimCardReady()) {
                    ServiceManager.getInstance().getService().getGUIController().MakeCall(number);
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
                        RTCLogger.getLogger().debug("<< NULL");
                    return null;
                }
            }


            // call preference 0 (background) or 1 (auto)
            if (0 == callPreferenceType || 1 == callPreferenceType) {

                // In network state 100, an account that lacks either cellular number (strings 37
                // and 38) leaves the call to the dialer.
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
                    // Preference 0 opens the call preference screen; preference 1 places the VoIP
                    // call directly.
                    InitiateCall(context, number);
                } else if (1 == callPreferenceType && ServiceManager.getInstance().getService() != null) {
                    ServiceManager.getInstance().getService().getGUIController().MakeCall(number);
                }
            } else if (2 == callPreferenceType) {
                // for Voip only call preference
                String VOIPNumber = number.replaceAll(",p",",");

                // Preference 2 rewrites pause markers, so "1001,p123" becomes "1001,123", and
                // returns the result for the dialer.
                intent.removeExtra(Intent.EXTRA_PHONE_NUMBER);
                intent.putExtra(Intent.EXTRA_PHONE_NUMBER, VOIPNumber);
                return VOIPNumber;
            }
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().warn("<<");
        return null;
    }


    /** Initiate the call i.e. launch Dialer */
    public static void InitiateCall(Context context, String number) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("Device API level :: "+ZaldeRel.DEVICE_API_LEVEL);
        }
        Intent callPreference = new Intent(ZaldeRelContextProvider.getContext(), CallPreference.class);
        callPreference.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // API 21 and above reset the task if needed, while older levels keep the screen out of
        // history. The combined flags below are added in both cases.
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

        // The call preference screen reads the number from the "number" extra.
        callPreference.putExtra("number", number);
        context.startActivity(callPreference);
    }

    /**
     * Reports the transfer flag only while at least one call line exists.
     */
    public static boolean isTransferInitiate() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">>");
        boolean isTransferInitiated = false;
        if (guiLines_.size() > 0) {
            isTransferInitiated = isTransfer;
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("<< " + isTransferInitiated);
        return isTransferInitiated;
    }

    /**
     * A transfer cannot stay marked with no call lines: the flag is forced false when guiLines_ is
     * empty.
     */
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
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==> fire tel uri for " + number);
        }
        // check permission for cellular call
        if (ZaldeRelContextProvider.getContext().checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
                // Without CALL_PHONE permission nothing happens, and the cell redial number is not
                // updated.
                return;
        }
        if (number.length() > 0) {
            // For a non-empty number, isCellularButtonClicked_ is set, a tel: ACTION_CALL intent
            // is started in a new task, and the number is saved as the cell redial.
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
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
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
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">>");

        // Key code 19 on event 350 asks the core to transfer the transferrer call to the
        // normalized number. An empty number sends nothing, but the transfer state is cleared
        // either way.
        if (callerNum.length() > 0) {
            GUIMessage newMsg = new GUIMessage();
            newMsg.mKeyCode = 19;
            newMsg.mCallId = getTransferrerID();
            newMsg.mNumber = ContactsUtils.getNormalizedNumber(callerNum);
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info("Number :: " + newMsg.mNumber);
            newMsg.mEvent = 350;
            NativeInterface.getObject().addToQueue(newMsg);
        }
        setIsTransfer(false);
        setTransferrerID(-1);

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("<<");
    }

    /** Launches the call action for the given uri */
    public void makeECall(String callUri) {
        // ACTION_CALL with the given URI, started in a new task from the provider's context.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(callUri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZaldeRelContextProvider.getContext().startActivity(intent);
    }

    public void registerSimStateListener() {
        IntentFilter simStateFilter = new IntentFilter();
        // SIM state, phone state and headset intents share one receiver, so the single
        // unregisterReceiver in deregisterBroadcastListner removes every registration.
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
        // A delay of zero or less does nothing. Any pending timer is cancelled first, then a
        // one-shot task runs after the delay; the task reschedules itself for the next digit.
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
            // cancel() ends the timer thread and purge() drops cancelled tasks. Nulling both lets
            // startDTMFTimer create a fresh pair.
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
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("sendDTMF keyCode :: " + keyCode + "CALLID :: " + mCallerId);

        // The key code is the digit's index in "0123456789#*", sent as event 350 for the given
        // call.
        GUIMessage message = new GUIMessage();
        message.mKeyCode = keyCode;
        message.mCallId = mCallerId;
        message.mEvent = 350;
        NativeInterface.getObject().addToQueue(message);
    }

    /** Checks whether video can start on the given line id. */
    public static boolean canVideoStart(String currentLineId) {

        // Video may start only on a call in state 206 whose video status is not 140 and that is
        // not on remote hold. No lines, or an unknown ID, give false.
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">>");

        // By default if no call, return false
        boolean canVideoStart = false;

        Set<String> lineKeyList = guiLines_.keySet();
        if (lineKeyList.size() > 0) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info("GUI Line Size :: " + lineKeyList.size());

            GUILine guiLine = guiLines_.get(currentLineId);
            if (guiLine == null) {
                return false;
            }

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("Call Id :: " + currentLineId + ", Line state :: "
                        + guiLine.lineState_ + ", Video Status :: "
                        + guiLine.videoStatus_ + ", isRemoteHold :: " + guiLine.isRemoteHold_);
            }

            if (206 == guiLine.lineState_
                    && 140 != guiLine.videoStatus_
                    && !guiLine.isRemoteHold_) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("VIDEO_STATUS :: " + guiLine.videoStatus_);
                }
                canVideoStart = true;
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("<< " + canVideoStart);

        return canVideoStart;
    }

    public static int getVideoStatus(String callId) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(">> :: " + callId);
        }
        // 140 is returned when there are no lines or the call is unknown.
        int videoStatus = 140;
        Set<String> lineKeyList = guiLines_.keySet();
        if (lineKeyList.size() > 0) {
            GUILine guiLine = guiLines_.get(callId);
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("GUI Line :: " + guiLine);
            }

            if (guiLine != null) {
                videoStatus = guiLine.videoStatus_;
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                    RTCLogger.getLogger().info("Video Status :: " + videoStatus);
                }
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("<< " + videoStatus);
        }
        return videoStatus;
    }

    /** To get the video status for the current line id. */
    public static int getVideoStatus() {

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">>");

        // By default if no call, return 140
        int videoStatus = 140;

        Set<String> lineKeyList = guiLines_.keySet();
        if (lineKeyList.size() > 0) {
            // The current line comes from the core. A value of -1 or an unknown line leaves 140.
            int currLineId = NativeInterface.getObject().getCurrentLine();
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info("Current Call ID :: " + currLineId);
            if (-1 != currLineId) {
                GUILine guiLine = guiLines_.get(String.valueOf(currLineId));
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                    RTCLogger.getLogger().info("GUI Line :: " + guiLine);
                if (guiLine != null) {
                    videoStatus = guiLine.videoStatus_;
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                        RTCLogger.getLogger().info("Video Status :: " + videoStatus);
                }
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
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
            // Defaults to on for TC devices; without a context the result is false.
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
            // Defaults to 5 both when the value is unset and when no context exists.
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
            // Defaults to 0 both when the value is unset and when no context exists.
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
            // Falls back to the built-in default address when nothing is stored or no context
            // exists. LDAP success writes this address into account string 98.
            return managementAddress.getString("ManagementAddress", "cmp.provisioning.example");
        }
        return "cmp.provisioning.example";
    }

    /** Sets the device type: 1 for large and extra large screens, otherwise 0 */
    public static void setDeviceType() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("==");

        boolean isLargeScreen;
        // Masking screenLayout with SCREENLAYOUT_SIZE_MASK leaves only the size class. Large and
        // xlarge set deviceType_ to 1; normal, small and undefined set it to 0.
        int screenSize = ZaldeRelContextProvider.getContext().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info("Extra Large sized screen");
            isLargeScreen = true;
        } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info("Large sized screen");
            isLargeScreen = true;
        } else {
            if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                    RTCLogger.getLogger().info("Normal sized screen");
            } else if (screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                    RTCLogger.getLogger().info("Small sized screen");
            } else if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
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
            // DND defaults to off.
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
        // Event 893 is queued even without a context, so the core is notified in any case.
        GUIMessage message = new GUIMessage();
        message.mEvent = 893;
        NativeInterface.getObject().addToQueue(message);
    }

    public static boolean isStartOnBoot() {
        if (ZaldeRelContextProvider.getContext() != null) {
            SharedPreferences bootPref = ZaldeRelContextProvider.getContext().
                    getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            // Start on boot defaults to on for TC devices.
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

    public static void initiateLicenseProcess() {
        // Needs the licenseProcess_ created by initialize().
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
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("launch activity for action :: " + action);
        }
        // The action name is used as a boolean extra key that MainActivity can check.
        Intent intent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
        intent.putExtra(action, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ZaldeRelContextProvider.getContext().startActivity(intent);
    }

    public static void launchZaldeRelCallPrerence(String callerName, String CallerNumber) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("Launch ZaldeRel call preference :: " + CallerNumber);
        // Any open call preference screen is finished first, so only one exists. CELL_SAVED is
        // true when account string 38 is non-empty.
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

    private void loadCallLogImageFromContacts() {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("Loading Call logs Image for All Call Logs");
        }

        // Both lists must be non-null here; loadCallLogs calls this only after assigning them.
        for (int i = 0; i < callLogText_.size(); i++) {
            callLogText_.get(i).setPhoto(getPhotoContactFromContactByNumber(callLogText_.get(i).getNum()));

        }

        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Loading Call logs Image for Missed Calllogs...");
        }


        for (int i = 0; i < callLogTextMissed_.size(); i++) {
            callLogTextMissed_.get(i).setPhoto(getPhotoContactFromContactByNumber(callLogTextMissed_.get(i).getNum()));
        }

    }

    private void syncCallLogWithContacts(ArrayList<CallLog> callLogs) {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("Synchronising call logs and native contacts");
        }

        // Sets each log's name from the contact list, or to its number when no contact matches,
        // and saves every log back to the database, one update per log.
        for (int i = 0; i < callLogs.size(); i++) {
            String name = getContactNameFromContactPeopleByNumber(callLogs.get(i).getNumber());
            if (name.length() > 0) {
                callLogs.get(i).setName(name);

            } else {
                callLogs.get(i).setName(callLogs.get(i).getNumber());
            }
            CallLogInterface.getObject().updateCallLog(callLogs.get(i));
        }

    }

    private void loadCallLogs() {
        callLogs_ = null;
        // Reads all logs, groups them, and posts update 4 first so the screen can show them
        // quickly. Contact names and photos are applied afterwards and appear on the next update,
        // which each caller sends when this method returns.
        callLogs_ = CallLogInterface.getObject().getAllCallLogs();
        if (callLogs_ != null && callLogs_.size() > 0) {
            callLogText_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, false);
            callLogTextMissed_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, true);
            sendUpdateOnUIThread(4);

            // Names are synced only once the contact list exists.
            if (contactList_ != null) {
                syncCallLogWithContacts(callLogs_);
            }
            loadCallLogImageFromContacts();
        } else {
            callLogText_ = callLogTextMissed_ = null;
        }
    }

    /**
     * Reads every device contact, with its phone numbers and type labels, into a new list, then
     * copies that list into contactList_ in place. Returns false without permission, on any
     * Throwable, or when contactThead_.isRunning_ turns false during the scan; in those cases
     * contactList_ is left as it was.
     */
    private boolean loadContacts() {
        try {
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                RTCLogger.getLogger().debug(">>");
            }

            if (getIsContactPermissioAllowed() == false) {
                if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                    RTCLogger.getLogger().error("Contact permission not given.");
                }
                return false;
            }

            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("Contact permission allowed");
            }

            ArrayList<ContactsPeople> contactList = new ArrayList<ContactsPeople>();

            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.TYPE
            };

            String contactId = null;
            String name = null;

            Cursor phones = null;

            Context context = ZaldeRelContextProvider.getContext();

            // Contacts are sorted by upper-cased display name, so "anna" and "Anna" sort together.
            Cursor cursorPhone = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, "UPPER(" + ContactsContract.Contacts.DISPLAY_NAME + ")" + " ASC");

            try {
                while (cursorPhone != null && cursorPhone.moveToNext()) {
                    contactId = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.Contacts._ID));

                    name = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Bitmap photo = ContactsUtils.getThumbNailPhotoFromContactID(ZaldeRelContextProvider.getContext(), contactId);
                    try {
                        // One phone query per contact; a query that fails skips that contact.
                        phones = ZaldeRelContextProvider.getContext().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
                                new String[]{String.valueOf(contactId)}, null);
                    } catch (Exception ex) {
                        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                            RTCLogger.getLogger().error("For contact Id :: " + contactId + " getting phone list retrival error :: " + ex.toString());
                        }
                        continue;
                    }
                    ContactsPeople contactsPerson = new ContactsPeople(contactId, name, photo);

                    if (phones != null && phones.moveToFirst()) {
                        // Phone.DATA names the same column as Phone.NUMBER in the projection.
                        final int contactNumberColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
                        final int typeColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                        String numberData;
                        String typeData;
                        while (!phones.isAfterLast()) {
                            numberData = phones.getString(contactNumberColumnIndex);
                            final int type = phones.getInt(typeColumnIndex);
                            // getTypeLabelResource maps the type to a localized label such as
                            // Mobile or Home.
                            typeData = ZaldeRelContextProvider.getContext().getString(
                                    ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
                            contactsPerson.setPhoneNumberData(numberData, typeData);
                            phones.moveToNext();
                        }
                    }

                    if (phones != null && !phones.isClosed()) {
                        phones.close();
                    }
                    contactList.add(contactsPerson);

                    // Checked after each contact, so stopContactThread can end the scan early; the
                    // partial list is discarded.
                    if (contactThead_.isRunning_ == false) {
                        if (cursorPhone != null && !cursorPhone.isClosed()) {
                            cursorPhone.close();
                        }
                        return false;
                    }

                    try {
                        // Gives other threads a turn between contacts.
                        Thread.yield();
                    } catch (Exception ex) {
                        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                            RTCLogger.getLogger().error("Exception :: " + ex.toString());
                        }
                    }
                }
            } catch (Exception ex) {
                if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
                    RTCLogger.getLogger().error("For contact Id :: " + contactId + " getting error :: " + ex.toString());
                }
                ex.printStackTrace();
            } finally {

                if (cursorPhone != null && !cursorPhone.isClosed()) {
                    cursorPhone.close();
                }
                if (phones != null && !phones.isClosed()) {
                    phones.close();
                }
            }

            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("Contact List Size :: " + contactList_.size());
            }

            // Copied under the list's monitor, so readers that lock it see either the old or the
            // new contents.
            synchronized (contactList_) {
                copyContact(contactList_, contactList);
            }

            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                RTCLogger.getLogger().debug("<< " + contactList_.size());
            }

            return true;
        } catch (Throwable throwable) {
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("loadContacts e:: " + throwable.toString());
            return false;
        }
    }

    /**
     * Updates dest in place to match src. With dest 5 and src 3, the first 3 are overwritten and
     * indices 4 and 3 are removed. With dest 2 and src 4, two are overwritten and two new copies
     * are appended. An empty src clears dest.
     */
    private void copyContact(ArrayList<ContactsPeople> contactDest, ArrayList<ContactsPeople> contactSrc) {

        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("Copy contact dest size :: " + contactDest.size() + ", src size :: " + contactSrc.size());
        }

        int added = 0;
        if (contactSrc.size() != contactDest.size()) {
            if (contactDest.size() > contactSrc.size()) {
                added = -1;
            } else {
                added = 1;
            }
        }

        final int minSize = contactDest.size() > contactSrc.size() ? contactSrc.size() : contactDest.size();


        for (int i = 0; i < minSize; i++) {
            contactDest.get(i).setId(contactSrc.get(i).getId());
            contactDest.get(i).setPhoneData(contactSrc.get(i).getPhoneData());
            contactDest.get(i).setName(contactSrc.get(i).getName());
            contactDest.get(i).setPhoto(contactSrc.get(i).getPhoto());
        }


        if (1 == added) {
            for (int i = contactDest.size(); i < contactSrc.size(); i++) {
                ContactsPeople person = new ContactsPeople(contactSrc.get(i).getId(), contactSrc.get(i).getName(), contactSrc.get(i).getPhoto());
                person.setPhoneData(contactSrc.get(i).getPhoneData());
                contactDest.add(person);
            }
        } else if (-1 == added) {
            if (contactSrc.size() <= 0) {
                contactDest.clear();
            }
            for (int i = contactDest.size() - 1; i >= contactSrc.size(); i--) {
                contactDest.remove(i);
            }
        }
    }

    /*
    Get Contact name from nativeContact
     */

    public String getContactNameFromContactPeopleByNumber(String number) {

        // Returns the name of the first contact with a full or close number match, or an empty
        // string when none matches or the list is null.
        if (contactList_ != null) {
            for (int i = 0; i < contactList_.size(); i++) {
                if (contactList_.get(i).isPhoneNumberFullyMatch(number) || contactList_.get(i).isPhoneNumberCloselyMatch(number)) {
                    return contactList_.get(i).getName();
                }
            }
        }
        return "";
    }

    public static void initiateAnnounceTransfer(String num) {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("==:: " + num);
        }

        // Works like a blind transfer but with mTransferCallId set to -3. The transfer state is
        // cleared even when the number is empty.
        if (num.length() > 0) {
            GUIMessage msg = new GUIMessage();
            msg.mKeyCode = 19;
            msg.mCallId = getTransferrerID();
            msg.mTransferCallId = -3;
            msg.mNumber = ContactsUtils.getNormalizedNumber(num);
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("Number :: " + msg.mNumber);
            }
            msg.mEvent = 350;
            NativeInterface.getObject().addToQueue(msg);
        }

        setIsTransfer(false);
        setTransferrerID(-1);

    }


    public String getContactFromNumber(Context context, String number) {
        // Two-step lookup: number to contact ID, then contact ID to name.
        String id = ContactsUtils.getContactIdFromNumber(context, number);
        String contactName = ContactsUtils.getContactNameById(context, id);
        return contactName;
    }

    public void flushAllCallLogsAndNotifyMain() {
        // Deletes in the database first, then reloads on CallLogThread.
        deleteAllCallLogs();
        updateCallLog();

    }

    public void updateCallLogsAndNotifyMain(boolean isSyncContact) {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("Update Sync Contacts :: " + isSyncContact);
        }
        // Both branches run the same CallLogThread reload.
        if (isSyncContact) {
            initializeCallLogs();
        } else {
            updateCallLog();
        }
    }

    public void deleteAllCallLogs() {
        CallLogInterface.getObject().deleteAllCallLogs();
    }

    /**
     * Same matching rule as getContactNameFromContactPeopleByNumber; returns null when no contact
     * matches.
     */
    public static Bitmap getPhotoContactFromContactByNumber(String number) {
        if (contactList_ != null) {
            for (int i = 0; i < contactList_.size(); i++) {
                if (contactList_.get(i).isPhoneNumberFullyMatch(number) || contactList_.get(i).isPhoneNumberCloselyMatch(number)) {
                    return contactList_.get(i).getPhoto();
                }
            }
        }
        return null;
    }

    public ArrayList<ContactsPeople> getContactsLists() {
        return contactList_;
    }

    /**
     * Fast path used before contacts have loaded. It groups the logs without names or photos,
     * clears isInitializingCallLogs_ and notifies the call-log screen.
     */
    public void getCalllogsFromDBAndUpdate() {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug(">>");
        }
        callLogs_ = null;
        callLogs_ = CallLogInterface.getObject().getAllCallLogs();
        if (callLogs_ != null && callLogs_.size() > 0) {
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
                RTCLogger.getLogger().debug("Calllogs size :: " + callLogs_.size());
            }
            callLogText_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, false);
            callLogTextMissed_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, true);
        } else {
            callLogText_ = callLogTextMissed_ = null;
        }
        isInitializingCallLogs_ = false;
        sendUpdateOnUIThread(4);
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("<<");
        }
    }

    public void initializeCallLogs() {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("init call log Executing background task for call log");
        }
        startCallLogThread();

    }

    public void updateCallLog() {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("update call log Executing background task");
        }
        startCallLogThread();
    }

    public void initializeContactsAndCallLogs() {
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
            RTCLogger.getLogger().debug("==");
        }
        // Event 4 on ContactThread: logs from the database, then contacts, then a full reload with
        // names and photos.
        isInitializingCallLogs_ = true;
        contactUpdation(4, "", -1);
    }

    /**
     * Regroups synchronously on the caller's thread, without contact sync or photos.
     */
    public void refreshCallLogs() {
        callLogs_ = null;
        callLogs_ = CallLogInterface.getObject().getAllCallLogs();
        if (callLogs_ != null && callLogs_.size() > 0) {
            callLogText_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, false);
            callLogTextMissed_ = new CallLogProcessorAndOrganiser().getCallLogs(callLogs_, true);
        } else {
            callLogText_ = callLogTextMissed_ = null;
        }
        sendUpdateOnUIThread(4);
    }

    public ArrayList<CallLogDetailHolder> getCallLogs() {
        if(callLogText_ != null) {
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("Call log size :: " + callLogText_.size());
            }
        }
        return callLogText_;
    }

    public ArrayList<CallLogDetailHolder> getMissedCallLogs() {
        return callLogTextMissed_;
    }

    // adds a call log at the top of the cached call log lists and notifies the call log screen
    public void addCallLogs(CallLog clogs) {
        // A null log is ignored. A blank name is filled in from contacts when one matches.
        if (clogs == null) {
            return;
        }

        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("== :: " + clogs.getNumber());
        }

        if (clogs.getName().trim().equals("")) {
            String name = getContactNameFromContactPeopleByNumber(clogs.getNumber());
            if (!name.equals("")) {
                clogs.setName(name);
            }
        }

        // With no cached logs, the full reload runs instead of the patch below.
        if (callLogs_ != null && callLogs_.size() > 0) {
            synchronized (callLogs_) {
                callLogs_.add(0, clogs);
            }
            if (callLogText_ != null && callLogTextMissed_ != null) {
                // Both lists are locked, callLogText_ before callLogTextMissed_. If the newest
                // group has the same number, it absorbs the log: occurrence goes up by one, and
                // type, date, duration and ID are prepended. Otherwise a new group goes on top.
                // Calls of type 0 are mirrored into the missed list in the same way. Only the top
                // group merges, so calls from 1001, 1002 and then 1001 stay three groups.
                synchronized (callLogText_) {
                    synchronized (callLogTextMissed_) {

                        // if the number is the same as the one at the top of the list
                        if ((callLogText_.size() > 0) && (callLogText_.get(0).getNum().equals(clogs.getNumber()))) {
                            // increase the occurance
                            callLogText_.get(0).setcallLogOccurence((callLogText_.get(0).getCallLogOccurence() + 1));

                            callLogText_.get(0).setFinalCallLogType(clogs.getCallType());

                            callLogText_.get(0).setPhoto(getPhotoContactFromContactByNumber(callLogText_.get(0).getNum()));

                            // same for the missed list if call is missed.
                            if (clogs.getCallType() == 0) {
                                // Merges with the missed list's top group only when it has the
                                // same number; otherwise a new missed group is inserted.
                                if ((callLogTextMissed_.size() > 0) && (callLogTextMissed_.get(0).getNum().equals(clogs.getNumber()))) {
                                    callLogTextMissed_.get(0).setcallLogOccurence((callLogTextMissed_.get(0).getCallLogOccurence() + 1));

                                    callLogTextMissed_.get(0).setFinalCallLogType(clogs.getCallType());

                                    callLogTextMissed_.get(0).addTypeAtTop(clogs.getCallType());

                                    callLogTextMissed_.get(0).addDateAtTop(CallLogProcessorAndOrganiser.convertDate(clogs.getDate()));

                                    callLogTextMissed_.get(0).addTimeAtTop(CallLogProcessorAndOrganiser.convertTime((int) clogs.getDuration()));

                                    callLogTextMissed_.get(0).addIdAtTop(clogs.getCallLogID());
                                } else {
                                    CallLogDetailHolder holder = CallLogProcessorAndOrganiser.fillCallLogDetails(clogs);
                                    holder.setPhoto(getPhotoContactFromContactByNumber(clogs.getNumber()));

                                    callLogTextMissed_.add(0, holder);
                                }
                            }
                            callLogText_.get(0).addTypeAtTop(clogs.getCallType());

                            callLogText_.get(0).addDateAtTop(CallLogProcessorAndOrganiser.convertDate(clogs.getDate()));

                            callLogText_.get(0).addTimeAtTop(CallLogProcessorAndOrganiser.convertTime((int) clogs.getDuration()));

                            callLogText_.get(0).addIdAtTop(clogs.getCallLogID());
                        }//if
                        else {// insert top of the list
                            CallLogDetailHolder callLog = CallLogProcessorAndOrganiser.fillCallLogDetails(clogs);
                            callLog.setPhoto(getPhotoContactFromContactByNumber(clogs.getNumber()));

                            callLogText_.add(0, callLog);
                            if (clogs.getCallType() == 0) {
                                CallLogDetailHolder missedLog = CallLogProcessorAndOrganiser.fillCallLogDetails(clogs);
                                missedLog.setPhoto(callLog.getPhoto());
                                callLogTextMissed_.add(0, missedLog);
                            }
                        }
                    }
                }
            }

        } else {
            loadCallLogs();
        }

        // Event 4 is sent on the caller's thread straight to the call-log screen, when that screen
        // exists.
        Message msg = Message.obtain();
        msg.what = 4;
        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Sending the event [" + msg.what + "] from add calllog");
        }
        if (CallLogActivity.getInstance() != null) {
            CallLogActivity.getInstance().sendData(msg);
        }
    }

    public void contactUpdation(int type, String args, int contact) {
        // only the known contact service types start the contact thread
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                startContactThread(type, args, contact);
            }
            break;
        }
    }

    /**
     * Posts 4 to the call-log screen or 9 to the contacts screen on their UI threads. Other codes,
     * and screens that do not exist, are ignored.
     */
    private void sendUpdateOnUIThread(final int eventId) {
        switch (eventId) {
            case 4: {
                if (CallLogActivity.getInstance() != null) {
                    CallLogActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = eventId;

                            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                                RTCLogger.getLogger().info("sending the event [" + msg.what + "]");
                            }

                            CallLogActivity.getInstance().sendData(msg);
                        }
                    });
                }
            }
            break;
            case 9: {
                if (ContactActivity2.getInstance() != null) {
                    ContactActivity2.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = Message.obtain();
                            msg.what = eventId;
                            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                                RTCLogger.getLogger().info("sending the event [" + msg.what + "]");
                            }
                            ContactActivity2.getInstance().sendData(msg);
                        }
                    });
                }
            }
            break;
        }
    }

    public void startContactThread(int event_, String name_, int phoneType_) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">> " + event_);
        // Reuses the live thread: updating its event makes the running pass repeat with the new
        // event. Event 5 sets the event and then falls into the default case.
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

        // Started only if it is not running. stopContactThread sets a stopped thread to null, so a
        // new one is created the next time.
        if (!contactThead_.isAlive())
            contactThead_.start();
    }

    public void stopContactThread() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">>");
        if (contactThead_ != null) {
            // loadContacts checks this flag after each contact and stops; join then waits for the
            // thread to end.
            contactThead_.isRunning_ = false;
            if (contactThead_.isAlive()) {
                try {
                    contactThead_.interrupt();
                    contactThead_.join();
                } catch (Exception e) {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                        RTCLogger.getLogger().error("Contact Thread e :: " + e.toString());
                }
            }

        }
        contactThead_ = null;
    }

    public void startCallLogThread() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">>");
        // Stops and waits for any previous load, so at most one CallLogThread runs at a time.
        stopCallLogThread();
        callLogThread_ = new CallLogThread();
        callLogThread_.start();
    }

    public void stopCallLogThread() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">>");
        if (callLogThread_ != null && callLogThread_.isAlive()) {
            try {
                callLogThread_.interrupt();
                callLogThread_.join();
            } catch (Exception e) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                    RTCLogger.getLogger().error("e :: " + e.toString());
            }
        }
        callLogThread_ = null;
    }

    public void postToMainActivity(int mEvent, String name) {
        // The task waits for the main screen before delivering the event.
        MainActivityUITask task = new MainActivityUITask();
        task.setEvent(mEvent, name);
        task.execute(new Void[0]);
    }

    public static boolean isIgnoreBatteryOptimization() {

        boolean isIgnoring = false;

        // Below API 23 there is no battery optimisation, which is reported as ignoring it.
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
        // Convenience overloads: arg1 and arg2 default to -1, the action to an empty string, and
        // the screen is not brought forward.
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
        // Delivers an event to MainActivity. A paused screen with moveToFront is restarted with
        // the action extra, plus callID for 800 and 802, which requires obj to be a String. A live
        // screen otherwise gets a message. With no screen, only moveToFront events start one, and
        // all other events are dropped.
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("event :: " + event_ + " obj :: " + obj + " arg1 :: " + arg1 + " arg2 :: " + arg2 + " extra :: " + action + " launch :: " + moveToFront);

        if (MainActivity.getInstance() != null) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info("MainActivity not null");
            if (moveToFront && MainActivity.getInstance().isPause()) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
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
                    // On API levels above 28, events 800 and 802 are also sent as a direct message
                    // alongside the intent.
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
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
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
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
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

                        // startActivity returns before the activity exists, so the instance is
                        // checked again and may still be null.
                        if (MainActivity.getInstance() != null) {
                            MainActivity.getInstance().sendData(msg);
                        }
                    }
                }
            }
        }
    }

    void registerContactContentObserver() {
        // Unregisters any previous observer, so repeated calls leave only one. Passing true for
        // descendants also reports changes below the contacts URI.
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

    void registerHeadsetPlugin() {
        IntentFilter bizFilter = new IntentFilter();
        bizFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // ACTION_HEADSET_PLUG is a sticky broadcast, so registerReceiver returns the last one sent
        // and the current state is known at once; state 1 means plugged in.
        Intent intent = ZaldeRelContextProvider.getContext().registerReceiver(zaldeRelBroadcastReceiver_, bizFilter);
        if ((intent) != null) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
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
        // Stored upper-case, so "in" becomes "IN".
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


        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">>");
        boolean flag = false;
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("Bluetooth Adapter :: " + mBluetoothAdapter);
            if (mBluetoothAdapter != null) {
                RTCLogger.getLogger().info("Bluetooth Adapter Enable :: " + mBluetoothAdapter.isEnabled());
                RTCLogger.getLogger().info("Bluetooth Profile State :: " + mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET));
            }
        }
        // True only with an adapter that is enabled and has the HEADSET profile connected.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled() &&
                BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET))
            flag = true;
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("<< " + flag);

        return flag;
    }

    public static boolean canUseProximity() {
        // No call lines means no proximity.
        if (guiLines_.isEmpty())
            return false;
        return isProximity_;
    }

    // Remove the missed call notification
    public static void removeMissCallNotification() {
        if (notification_ != null)
            notification_.removeMiscallNotification();
    }

    public void showEnSipOptionsSelections(Context context, final String number_) {
        // Non-cancelable dialog offering three EnSIP choices. The first two place an EnSIP call
        // with option 1 or 2, and the third places nothing. Every choice dismisses the dialog and
        // closes the call preference screen.
        dialog_ = new Dialog(context);
        dialog_.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_.setCancelable(false);
        dialog_.setContentView(R.layout.enterpise_option_selection);
        dialog_.getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground());
        // The title view ID comes from the support library's R class.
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
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">> ::" + number_);
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug(">> ensipOption::" + ensipOption_);
        GUIMessage mesg = new GUIMessage();
        // Key code 32 on event 350 carries the EnSIP option in mEventCode. The original number is
        // saved as the EnSIP redial.
        mesg.mKeyCode = 32;
        mesg.mNumber = ContactsUtils.getNormalizedNumber(number_);
        mesg.mEvent = 350;
        mesg.mEventCode = ensipOption_;
        NativeInterface.getObject().addToQueue(mesg);
        setEnsipRedial(number_);
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("<<");
    }

    private static void sendRingtoneMessage(int event_, String ringToneServerPath, ArrayList<String> ringToneRules, ArrayList<String> ringToneNames, ArrayList<String> filesToDownload, ArrayList<Boolean> blueCodeRingEnable, int port_) {
        // Packs the lists into RingtoneDownloadInfo arrays; the booleans are unboxed one by one.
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
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("==");
        Account acc = AccountInterface.getObject().getActiveAccount();
        if (acc != null) {
            ArrayList<CustomRingtone> customRing = CustomRingtoneInterface.getObject().getAllCustomRingData(acc.getLongValues(1));

            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info("Custom ring size :: " + customRing.size());

            ArrayList<String> ringtoneRules = new ArrayList<>();
            ArrayList<String> ringtoneName = new ArrayList<>();
            ArrayList<String> fileToDownLoad = new ArrayList<>();
            ArrayList<Boolean> isBlueCodeRingEnable = new ArrayList<>();
            String serverPath = acc.getStringValues(121);
            int serverPort = acc.getINTValues(122);

            // Each ringtone contributes a rule, a name and a blue-code flag at the same index, and
            // only ringtones not yet downloaded are listed for download. Server path and port come
            // from account string 121 and int 122.
            for (int i = 0; i < customRing.size(); i++) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                    RTCLogger.getLogger().info("Ring name :: " + customRing.get(i).getRingToneName());
                ringtoneRules.add(customRing.get(i).getRingToneRule());
                ringtoneName.add(customRing.get(i).getRingToneName());
                isBlueCodeRingEnable.add(customRing.get(i).getIsBlueCodeRingEnable());
                if (!customRing.get(i).getIsFileDownloaded()) {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
                        RTCLogger.getLogger().debug("File to download ::" + customRing.get(i).getRingToneName());
                    fileToDownLoad.add(customRing.get(i).getRingToneName());
                }
            }
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
                RTCLogger.getLogger().info("ring size :: " + ringtoneName.size());

            // Nothing is sent when the account has no custom ringtones; otherwise event 4006
            // carries them.
            if (ringtoneName.size() > 0)
                sendRingtoneMessage(4006, serverPath, ringtoneRules, ringtoneName, fileToDownLoad, isBlueCodeRingEnable, serverPort);
        }
    }

    /**
     * clear the ringtone data in the core
     */
    public static void clearRingtoneData() {

        ArrayList<String> tempsting = new ArrayList<>();

        // Event 4007 with empty lists and port -1 clears the core's ringtone data.
        sendRingtoneMessage(4007, "", tempsting, tempsting, tempsting, new ArrayList<>(), -1);
    }

    /**
     * Delete all files in the custom tone folder
     */
    public static void clearToneFolder() {
        try {
            // Deletes the direct children of the tone folder. File.delete does not remove a
            // subfolder that still has contents, and a missing folder is skipped.
            File rs = new File(ZaldeRel.DEFAULT_CUSTOM_TONE_PATH);
            if (rs.isDirectory()) {
                String childList[] = rs.list();
                for (int i = 0; i < childList.length; i++) {
                    new File(rs, childList[i]).delete();
                }
            }
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("Exception :: " + e.toString());
        }
    }

    /**
     * Update the custom ringtone data of the active account
     */
    public static void updateCustomValueToDB(String customRingtoneName, boolean isBlueCodeEnable) {

        // Without an active account nothing is updated.
        Account acc = AccountInterface.getObject().getActiveAccount();
        if (acc != null) {
            long accountId = acc.getLongValues(1);
            CustomRingtoneInterface.getObject().updateCustomRingData(accountId, customRingtoneName, isBlueCodeEnable);
        }
    }

    public static boolean isAccountRegisterWithUMC() {
        boolean flag = false;
        Account acc = AccountInterface.getObject().getActiveAccount();
        // Flag 96 records UMC registration.
        if (acc != null)
            flag = acc.getBooleanValues(96);

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
            RTCLogger.getLogger().info("== ::" + flag);
        return flag;
    }

    public static boolean isTC51RegisterWithUMC() {
        boolean flag = false;
        Account acc = AccountInterface.getObject().getActiveAccount();
        if (acc != null)
            flag = acc.getBooleanValues(96);
        // True only on TC devices that are registered with UMC.
        if (flag && ZaldeRel.isDeviceTC)
            flag = true;
        else
            flag = false;
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
            RTCLogger.getLogger().info("== ::" + flag);
        return flag;
    }

    public static void byPassCertificate() {

        // Install a socket factory backed by the platform's default trust managers

        try {
            // A TLS context with null key and trust managers, which selects the platform defaults,
            // installed as the default socket factory for HttpsURLConnection instances created
            // afterwards.
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new java.security.SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc
                    .getSocketFactory());
        } catch (Exception e) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
                RTCLogger.getLogger().error("Exception :: " + e.toString());
        }

    }

    public String encryptByBase64Algo(String orgStr) {
        String encryptedSrt = null;
        // Base64 of the string's bytes in the platform default charset. Base64.DEFAULT adds line
        // breaks, so "abc" gives "YWJj" followed by a newline.
        encryptedSrt = Base64.encodeToString(orgStr.getBytes(), Base64.DEFAULT);
        return encryptedSrt;
    }

    public static void setIsDisclaimerSown(int value) {
        // Disclaimer value stored in BizFMS; the getter returns 0 when it is unset or no context
        // exists.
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
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().info("==");

        Account acc = AccountInterface.getObject().getActiveAccount();
        if (acc != null) {
            // Account flag 125 is the push setting. With push on but no stored token, nothing
            // changes.
            if (acc.getBooleanValues(125)) {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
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
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("==");
        boolean RTMenableFlag = false;
        Account acc = AccountInterface.getObject().getActiveAccount();
        if (acc != null) {
            // Returns the inverse of flag 125, and true when there is no account.
            RTMenableFlag = !acc.getBooleanValues(125);
        } else {
            RTMenableFlag = true;
        }
        return RTMenableFlag;
    }

    //notify to UMC  ITEM_PUSH_BURBBLE_ON_OFF
    public static void notifyToUMCPushOnOff(int onoffFlag) {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("== :: " + onoffFlag);
        // -1 means there is nothing to report. Any other value goes to the core as the key code on
        // event 933.
        if (onoffFlag != -1) {
            GUIMessage mesg = new GUIMessage();
            mesg.mKeyCode = onoffFlag;
            mesg.mEvent = 933;
            NativeInterface.getObject().addToQueue(mesg);
        }
    }


    public static void closeApplication()
    {

        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) == true)
        {
            RTCLogger.getLogger().debug("GuiLine Size :: " + guiLines_.size());
        }

        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) == true)
        {
            RTCLogger.getLogger().info("Is Registred with uMc :: " + isRegisteredWithuMc_);
            RTCLogger.getLogger().info("Is in Background :: " + CommonUtils.isAppIsInBackground());
        }


        // Screens are finished only when all four conditions hold: registered with UMC, push on,
        // app in the background and no call lines.
        if(isRegisteredWithuMc_ == true && isRuninBackground() == false && CommonUtils.isAppIsInBackground() == true)
        {
            if(guiLines_ != null && guiLines_.size() == 0)
            {
                // Finish all Activity
                if(MainActivity.getInstance() != null)
                {
                    MainActivity.getInstance().finish();
                }
                if(SettingsActivity.getInstance() != null)
                {
                    SettingsActivity.getInstance().finish();
                }
                if(ExternalSettings.getInstance() != null)
                {
                    ExternalSettings.getInstance().finish();
                }
                if(AccountSettings.getInstance() != null)
                {
                    AccountSettings.getInstance().finish();
                }
                if(FeatureSettingsUtility.getInstance() != null)
                {
                    FeatureSettingsUtility.getInstance().finish();
                }
                if(DeviceMobilityList.getInstance() != null)
                {
                    DeviceMobilityList.getInstance().finish();
                }
                if(DialPlanAdvancedMain.getInstance() != null)
                {
                    DialPlanAdvancedMain.getInstance().finish();
                }
                if(WifiCodecSettings.getInstance() != null)
                {
                    WifiCodecSettings.getInstance().finish();
                }
                if(CellularCodecSettings.getInstance() != null)
                {
                    CellularCodecSettings.getInstance().finish();
                }
            }
        }
    }

	public static void launchLDAPLogin(int launchArea, String message)
	{
		Intent launchldap = new Intent(ZaldeRelContextProvider.getContext(), LDAPLogin.class);
		launchldap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// -1 leaves out the LAUNCH_AREA extra, so LDAPLogin receives none.
		if(-1 != launchArea) {
			launchldap.putExtra("LAUNCH_AREA", launchArea);
		}
		launchldap.putExtra("MESSAGE", message);
		ZaldeRelContextProvider.getContext().startActivity(launchldap);
	}
	
	private void showEmergencyAlert() 
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) == true)
		{RTCLogger.getLogger().info("==");
		}
		
		// Skipped when the main screen does not exist.
		if(MainActivity.getInstance() != null)
		{
			Message message = Message.obtain();
			message.what = ZaldeRel.EMERGENCY_911_DISCLAIMER;
			MainActivity.getInstance().sendData(message);
		}
	}
	public static void updatePermissionStatus()
	{
        // Permissions are checked at runtime on API 23 and above. Older levels grant them at
        // install, so both flags are set true.
        if(ZaldeRel.DEVICE_API_LEVEL >= 23)
        {
        	if (ZaldeRelContextProvider.getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            setIsMICPermissioGiven(false);
		    else
		        setIsMICPermissioGiven(true);

            if (ZaldeRelContextProvider.getContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                setIsContactPermissioAllowed(false);
            else
                setIsContactPermissioAllowed(true);
        }
		else
		{
			setIsMICPermissioGiven(true);
			setIsContactPermissioAllowed(true);
		}
	}


    public static void setFirebaseToken(String firebaseToken_)
    {
		if(ZaldeRelContextProvider.getContext() != null) 
        {
            SharedPreferences preferences = ZaldeRelContextProvider.getContext().getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            // commit() writes synchronously.
            preferences.edit().putString("FirebaseToken", firebaseToken_).commit();

        }
    }

	public static void setIsApplicationQuit(boolean isApplicationQuit_)
    {
		if(ZaldeRelContextProvider.getContext() != null) 
        {
            SharedPreferences preferences = ZaldeRelContextProvider.getContext().getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("IsAppQuit", isApplicationQuit_).commit();
        }
    }

    /**
     * Accepts names that end in a dot plus the extension, with case-sensitive matching: "user.ini"
     * passes, while "USER.INI" and "userini" do not.
     */
    public class OnlyExt implements FilenameFilter
    {
        String ext;
        public OnlyExt(String ext)
        {
            this.ext = "." + ext;
        }
        @Override
        public boolean accept(File dir, String name)
        {
            return name.endsWith(ext);
        }
    }

    private String isUserFileExist()
    {
         String userFileFolder = "";

         OnlyExt filter = new OnlyExt("ini");
         String path = ZaldeRel.FMS_ROOT + "/";
         File f = new File(path);
         // list returns null when the folder is missing. Otherwise the first match in File.list
         // order is used.
         String list[] = f.list(filter);
         if( list != null && list.length > 0)
         {
             userFileFolder = path + list[0];
             return path + list[0];
         }
        return userFileFolder;
    }

    /**
     * True when any section name equals the given name exactly.
     */
    boolean isSectionExists(String filePath,String section)
    {
        boolean isValid = false;
        INIFile iniFile = new INIFile(filePath);

        String [] AllSecNames = iniFile.getAllSectionNames();
        if (AllSecNames != null)
        {
            String strSeName = "";
            for(int i = 0; i < AllSecNames.length; i++)
            {
                strSeName = iniFile.getINISection(AllSecNames[i]).getSecName();
                if (strSeName.equals(section) == true)
                    isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Fetches managed settings through the Lanrilor SDK off the main thread, then saves them or
     * parses them, and runs initiateProcess in onPostExecute whatever the fetch produced.
     */
    public class LanrilorRequest extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // Cleared first; it becomes true only after plain settings have been parsed.
                isDirectLDAPOn_ = false;
                String data = SDKManager.init(ZaldeRelContextProvider.getApplication()).getCustomSettings();

                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) == true)
                {RTCLogger.getLogger().info("Lanrilor Data length: " + (data != null ? data.length() : 0));
                }

                if(data != null)
                {
                    try
                    {
                        // The text goes into a temporary INI file so INIFile can check it for a
                        // BIZFMS section.
                        File r = File.createTempFile("airwatchtemp",  "ini", ZaldeRelContextProvider.getContext().getCacheDir());
                        FileWriter fw = new FileWriter(r);
                        fw.append(data);
                        fw.flush();
                        fw.close();

                        // Settings that contain a BIZFMS section are saved unchanged as
                        // lanrilor.ini in the external path.
                        if (isSectionExists(r.getAbsolutePath(), "BIZFMS") == true) {

                            File file1 = new File(ZaldeRel.ZALDEREL_EXTERNAL_PATH, "lanrilor.ini");
                            FileWriter fw1 = new FileWriter(file1);
                            fw1.append(data);
                            fw1.flush();
                            fw1.close();
                            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) == true)
                            {RTCLogger.getLogger().info("Lanrilor File Download Location: " + file1.getPath());
                            }
                        } else {

                            String username = "";
                            String appPass = "";
                            String cmpUrl = "";
                            String groupID = "";


                            // Plain settings: comma separated key=value pairs in the order
                            // username, password, CMP address, group id
                            String[] arry = data.split(",");
                            if (arry != null) {
                                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) == true)
                                {RTCLogger.getLogger().info("Data entries :: " + arry.length);
                                }
                                // Only the position of each entry matters, and its value is the
                                // text after the first '=' up to any second one.
                                // "u=alice,p=pw,c=cmp.example.org,g=7" yields alice, pw,
                                // cmp.example.org and 7. An entry without '=' throws out of the
                                // loop to the outer catch, leaving isDirectLDAPOn_ false.
                                for (int kk = 0; kk < arry.length; kk++) {
                                    String[] tempArry = arry[kk].split("=");
                                    if (tempArry != null) {
                                        if (kk == 0 && tempArry[1] != null) {
                                            username = tempArry[1].trim();
                                        }
                                        else if (kk == 1 && tempArry[1] != null) {
                                            appPass = tempArry[1].trim();
                                        }
                                        else if (kk == 2 && tempArry[1] != null) {
                                            cmpUrl = tempArry[1].trim();
                                        }
                                        else if (kk == 3 && tempArry[1] != null) {
                                            groupID = tempArry[1].trim();
                                        }
                                    }
                                }

                                isDirectLDAPOn_ = true;
                            }


                            // Fields that were not present stay as empty strings, and the launch
                            // area is set to 1.
                            lanriLor = new LanriLor();
                            lanriLor.setARUsername(username);
                            lanriLor.setARPassword(appPass);
                            lanriLor.setARCMPAddress(cmpUrl);
                            lanriLor.setARSiteTag(groupID);
                            lanriLor.setARLaunchArea(1);
                        }

                        // The temporary file is deleted on both paths.
                        if (r.exists() == true)
                            r.delete();

                    }catch(IOException io)
                    {
                        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) == true)
                        {RTCLogger.getLogger().error("Error While Generating lanrilor File");
                        }
                    }
                }else
                {
                    // With no data the task returns at once, and onPostExecute still runs
                    // initiateProcess.
                    return null;
                }

            } catch (LanriLorSDKException e)
            {

                // SDK errors are logged and end the task; licensing still goes ahead in
                // onPostExecute.
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) == true)
                {RTCLogger.getLogger().error("Network / LanrilorSDK Connection Error");
                }
                return null;
            } catch (Exception e)
            {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) == true)
                {RTCLogger.getLogger().error("Error :: " + e.toString());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            initiateProcess();
        }
    }


    public static void acquireWakeLock() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) == true)
        {RTCLogger.getLogger().debug(">>");
        }

        if (pm == null)
            pm = (PowerManager) ZaldeRelContextProvider.getContext().getSystemService(Context.POWER_SERVICE);

        if (wakeLock == null) {
            // Created once. FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on, and
            // ON_AFTER_RELEASE keeps it on briefly after release.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "ZALDEREL:WakeLock");
        }

        if (wakeLock != null) {
            // Acquired only when not already held, so repeated incoming calls leave a single hold
            // that one release frees.
            if (wakeLock.isHeld() == false) {
                wakeLock.acquire();
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) == true)
                {
                    RTCLogger.getLogger().debug("screen sleep lock is acquired");
                }
            }
            else {
                if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) == true)
                {
                    RTCLogger.getLogger().debug("!screen sleep lock already acquired");
                }
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) == true)
        {RTCLogger.getLogger().debug("<<");
        }
    }

    public static void releaseWakeLock() {
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) == true)
        {RTCLogger.getLogger().debug(">>");
        }

        // Only a held lock is released, because release throws when the count is already zero.
        if ((wakeLock != null) && (wakeLock.isHeld() == true)) {
            wakeLock.release();

        }

        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG) == true)
        {RTCLogger.getLogger().debug("<<");
        }
    }

    public static void placeCellCall(String callNumberInput, String callName) {

    }


    /**
     * @return the pushID
     */
    public static String getPushID() {
        return pushID_;
    }


    /**
     * @param pushID the pushID to set
     */
    public static void setPushID(String pushID) {
        pushID_ = pushID;
    }
    
    public static String getFirebaseToken()
    {
		String tokenID = "";

        // Returns an empty string when no token is stored or no context exists.
        if(ZaldeRelContextProvider.getContext() != null)
        {
            SharedPreferences preferences = ZaldeRelContextProvider.getContext().getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            tokenID = preferences.getString("FirebaseToken","");

            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) == true)
            {
                RTCLogger.getLogger().info("== :: " + tokenID);
            }
        }
		return tokenID;
	}

    
    private class DTMFSendingTimerTask extends TimerTask
	{
		int callID=-1;
		
		DTMFSendingTimerTask(int callsID)
		{
			callID=callsID;
		}
		
		@Override
		public void run() {
          
        	String data = "";
			Account activeAccount = AccountInterface.getObject().getActiveAccount();
            if(activeAccount != null)
            {
            	 data = activeAccount.getStringValues(77);
            }
			
			
            
            if(data.trim().length()!=0)
            {
            	if(dtmfCounter_ < data.length() )
            	{
            		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) == true)
                    {
            			RTCLogger.getLogger().info("DTMF COUNTER :: " + dtmfCounter_ + "  SENDING DTMF :: " + data.charAt(dtmfCounter_));
                    }
            		
            		sendDTMF("0123456789#*".indexOf(data.charAt(dtmfCounter_)),callID);
            		dtmfCounter_++;
            		stopDTMFTimer();
            		startDTMFTimer(1000,callID);
            	}
            	else
            	{
            		stopDTMFTimer();
            	}
            }
       }    	
    }
	
	public class ContactThread extends Thread
	{
		public boolean isRunning_ = false;
		private int event_ = -1;
		
		private int currentEvent = -1;
		
		public void setEvent(int event)
		{
			this.event_ = event;
		}
		public void  setEvent(int event, String number)
		{
			this.event_ = event;
		}
		public void  setEvent(int event, String number,int line)
		{
			this.event_ = event;
		}
		
		@Override
		public void run() {
			
			isRunning_ = true;

            // Runs again while a new event was set during the current pass
            while(isRunning_ == true)
            {
                currentEvent = event_;
                try
                {
                    switch(currentEvent)
                    {
                        case 1:
                            if(loadContacts() == true)
                            {
                                updateCallLogsAndNotifyMain(true);

                            }
                            break;
                        case 4:
                            getCalllogsFromDBAndUpdate();

                            if(loadContacts() == true)
                            {
                                loadCallLogs();
                                isInitializingCallLogs_ = false;

                                sendUpdateOnUIThread(4);

                            }
                            break;
                    }
                }
                catch (Exception e) {
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) == true)
                    {
                        RTCLogger.getLogger().error("e :: " + e.toString());
                    }
                }

                if(currentEvent == event_)
                {
                    currentEvent = -1;
                    isRunning_ = false;
                }
            }

            stopContactThread();
		}
	}
	
	
	public class MainActivityUITask extends AsyncTask<Void, Void, Void>
	{
		private int event_ = -1;
		private String eventExtra_ = "";
		
		public void setEvent(int event,String eventExtra)
		{
			this.event_ = event;
			this.eventExtra_ = eventExtra;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			int attempt = 0;
			while(attempt < 5)
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) == true)
				{
					RTCLogger.getLogger().info("attempt = " + attempt);
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) 
				{
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR) == true)
                    {RTCLogger.getLogger().error("Force Stop Application e :: " + e.toString());
                    }
				}
				attempt++;
				if(MainActivity.getInstance() != null && MainActivity.getInstance().isPause() == false)
				{
					break;
				}
			}
			
			if(MainActivity.getInstance() != null)
			{	
				Message message = Message.obtain();
				message.what = event_;
				MainActivity.getInstance().sendData(message);
			}
			else
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO) == true)
                {
					RTCLogger.getLogger().info("inflate main activity");
                }
				
				Intent mainActIntent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
				mainActIntent.putExtra(eventExtra_, true);
				mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ZaldeRelContextProvider.getContext().startActivity(mainActIntent);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		
	}

    private interface GUIEventType
    {
        int BIZFMS = 4;
        int GUI = 1;
        int LDAP = 5;
        int NETWORK = 2;
    }
}
