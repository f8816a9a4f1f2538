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

public class GUIController implements GUIHandler {

  public static final  int RELOAD_CONTACT				= 1;
  public static final  int UPDATE_LOAD_CONTACT   = 2;
  public static final  int ADD_LOAD_CONTACT	    = 3;
  public static final  int INITIALIZE	          = 4;
  public static final  int DELETE_LOAD_CONTACT   = 5;
	
  private static int Resource = R.drawable.user_inactive_icon;
  
	private int dtmfCounter_ = 0;
	public static int userSelectedRoute_ = -1;
	private boolean isRegistered = false; 
	public static int announceXferID_ = -1;
	private static int missedCallCount_;

	public static int  screenWidthSize_ ,screenHeigthSize_;
  public static LicenseActivationProcess licenseProcess_;
	public static LDAPProcess ldapProcess_;
	static private Chronometer onGoingchronometer;
	private static String statusMessage_ = ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_INACTIVE_STRING); 
	private static String countryISOCode_ = Locale.getDefault().getCountry(); 
	public static boolean isContactModifiedBySelf = false;
	
	public static boolean isRinging_ = false;
	public static boolean isLicenseWindowOpen_= false;
  public static boolean isProvisioningFromResponse_ = false;
  public static boolean isProvisioninngOverURL_ = false;
	public static boolean isURLCallDialTimerRunning_ = false;
	public static boolean isInitializingCallLogs_ = false;
	public static boolean  isWaitingForProvToDone_ = false;
	public static boolean  isAutomaticOTASend_ = false;
	public static boolean isLDAPAuthDone_ = false;
	public static boolean isActiveUserRegistered_ = false;
	public static  boolean isRegisteredWithuMc_ = false;
	public static boolean isCellularButtonClicked_ = false;
	public static boolean isLDAPAccountMatched_ = false;
	public static boolean isAutoLDAPReqSend_ = false;
	public static int lastLaunchedPlace_ = -1;
	public static boolean isCallTimerAddedOnce_ = false;
  public static HashMap<String, GUILine> guiLines_ = new HashMap<String, GUILine>();
  public static  NetworkDetails networkDetails_ = new NetworkDetails();
  public static  BizFmsDetails bizDetails_ = new BizFmsDetails();
  public static ADContactDetails adContactDetails_ = new ADContactDetails();
  private  static Vector<String> CallIDvector =  new Vector<String>();
  
  public  static ArrayList<ContactsPeople> contactList_ = null;
  public static   VoicemailMessage voiceMail = new VoicemailMessage();
  public static ArrayList<CallLogDetailHolder> callLogText_= null;
  public static ArrayList<CallLogDetailHolder> callLogTextMissed_= null;
  public static ArrayList<DialPlan> dialPlans_= null;
  public static ArrayList<LDAPContact> ldapContacts_ = new ArrayList<LDAPContact>();
  private ZaldeRelBroadcastReceiver zaldeRelBroadcastReceiver_ =null;
	public static Uri uri_ = null;
	Dialog dialog_ = null;

  private static HashMap<String,String> entrprsCnctMap_ = new HashMap<String,String>();
  private static String presenceErrorData_ = "";
  
  public static boolean isSwitchCamera = false;
  public static boolean isVideoTransmission = true;
  public static boolean isCellularCall_ = false;
  public static BizNotification notification_ = null;
  public static TC51Prov tc51Prov_= null;
  private static boolean isTransfer = false;
  private static int  TrasfererrerCallID = -1;
  private static String urlCallDialNumber_ = "";
  private static boolean isWiredHeadsetConnected_ = false;
	private static boolean isProximity_ = false;
  private static boolean isMICPermissionGiven_ = false;
  private static boolean isContactPermissioAllowed_=true;
  private static String voipRedial_ = "";
  private static String ensipRedial_ = "";
  private static String cellRedial_ = "";
  private static String pushID_ = "";
  public static boolean isIncomingScreenVisible = false;
  static boolean isDirectLDAPOn_= false; 
  public static int currentProxyIndex_ = -1;
  
  private static PowerManager.WakeLock wakeLock = null;
  private static PowerManager pm = null;
  private static  GeoLocation mGlocation = null;

  // sorts contacts by name, ignoring case
  public static Comparator<ContactsPeople> stringAscComparator = new Comparator<ContactsPeople>() {
    @Override
    public int compare(ContactsPeople people, ContactsPeople people1) {
      String name = people.getName();
      String name1 = people1.getName();
      return name != null && name1 != null ? name.compareToIgnoreCase(name1) : 0;
    }
  };

  private CallLogThread callLogThread_;
  private ContactContentObserver contactContentObserver_;
  private ContactThread contactThead_;
  DTMFSendingTimerTask dtmfSendingTimerTask_;
  Timer dtmfSendingimer_;
  public Handler mPushCheckHandler;
  private NetworkListener netListner_ = null;
  LanriLor lanriLor = null;

  // stops the service when the app stays idle in background without any call
  private Runnable runnable = new Runnable() {
    @Override
    public void run() {
      if (!GUIController.isRuninBackground() && CommonUtils.isAppIsInBackground()
          && GUIController.guiLines_ != null && GUIController.guiLines_.size() == 0) {
        if (RTCLogger.getLogger().isLogEnableFor(20000)) {
          RTCLogger.getLogger().info("Idle Timer fired in BG. Push Enabled so Stopping Service");
        }
        if (ServiceManager.getInstance().isBindedToService()) {
          ServiceManager.getInstance().stopService();
        }
      }
    }
  };

	private ArrayList<CallLog>  callLogs_ = new ArrayList<CallLog>();

  public class ContactContentObserver extends ContentObserver {
    public ContactContentObserver() {
      super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      if (RTCLogger.getLogger().isLogEnableFor(10000)) {
        RTCLogger.getLogger().debug("Contacts change selfChange :: " + selfChange);
      }
      contactUpdation(RELOAD_CONTACT, "", -1);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
      super.onChange(selfChange, uri);
      if (RTCLogger.getLogger().isLogEnableFor(10000)) {
        RTCLogger.getLogger().debug("Contacts change selfChange :: " + selfChange + ", uri :: " + uri.toString());
      }
    }
  }

  public void setNetworkListner(NetworkListener netListner) {
  	netListner_ = netListner;
  }

  public NetworkListener getNetworkListner() {
  	return netListner_;
  }
  
	public void initialize() {

    if ((ZaldeRel.isDeviceTC) &&  (MainActivity.getInstance() == null)) {
      if (RTCLogger.getLogger().isLogEnableFor(30000)) {
        RTCLogger.getLogger().warn ( "Launching Main Activity");
      }
      launchMainActivity ("") ;
    }

    NetworkListener.acquireWifiLock ();
    NetworkListener.acquirePowerLock ();
    updatePermissionStatus();
 		setDeviceType();
		licenseProcess_ = new LicenseActivationProcess (this);

		ldapProcess_ = new LDAPProcess (this);
     
		contactList_ = new ArrayList<ContactsPeople>();

	  NativeInterface.getObject().registerCallBack(this, ZaldeRelService.REGISTER_GUI_CONTROLLER);
		
		notification_ = new BizNotification();
		notification_.initialization ();

    initilizeUIData();

    initializeContactsAndCallLogs ();

    initialiseDefaultProfile();
    loadDialPlanRegionsFromResource ();
    setLogLevel ();
    
    zaldeRelBroadcastReceiver_ = new ZaldeRelBroadcastReceiver(this);

    registerSimStateListener ();
    
    registerPhoneStateListener ();

    registerContactContentObserver ();
    
    registerHeadsetPlugin ();
    
    GUIMessage aGuiMessage = new GUIMessage();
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
		
		if (!isAccountRegisterWithUMC()) {
			licenseProcess_.addActivatingRequestTimer (86400000L);
		}
		
		sendCustomRingtoneDataToCore();
		
		tc51Prov_ = new TC51Prov();

		processEula ();
		
		// in push startup mode, check after a delay whether the service can be stopped
		if (ServiceManager.getInstance().getStartupMode() == 1) {

			mPushCheckHandler = new Handler();
			mPushCheckHandler.postDelayed (runnable, 30000L);
		}
		else {

			mPushCheckHandler = null;      
		}

		/*
		 * Request for DND permission
		 */
		if ((ZaldeRel.DEVICE_API_LEVEL >=23) && (!isDNDPermissionAsked())) {

			notification_.requestForDNDPermission ();
			setDNDPermissionAsked (true);
		}
	}
	
	public void initiateProcess () {
    
		if (RTCLogger.getLogger().isLogEnableFor(10000)) {
			RTCLogger.getLogger().debug("== :: " + isIgnoreBatteryOptimization());
		}
		if (!isIgnoreBatteryOptimization()){
			if (MainActivity.getInstance() != null) {
				Message aMsg =   Message.obtain();
				aMsg.what = 31;
				MainActivity.getInstance().sendData(aMsg);
			}
		}
		
		
		Account acct = AccountInterface.getObject().getActiveAccount();
		
		boolean isActivReqSend = false;
		if (acct != null) {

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

   if (RTCLogger.getLogger().isLogEnableFor(20000)) {
     RTCLogger.getLogger().info("IS APPLICATION KILLED " + isApplicationKilled());
   }
   
	if (isDirectLDAPOn_){
			if (lanriLor != null) {
				new LDAPUserMatchProcess().startProcess(lanriLor);
			}
			
			lanriLor = null;
			isDirectLDAPOn_ = false;
 
		}else{
     String filePath = isUserFileExist();

			if (filePath.length() > 0 || isActivReqSend) {
			  
        if (RTCLogger.getLogger().isLogEnableFor(10000)) {
          RTCLogger.getLogger().debug("Licensing Through MDM/Lanrilor");
        }
			  
				if (isApplicationKilled()){
			    
					if (RTCLogger.getLogger().isLogEnableFor(20000)) {
						RTCLogger.getLogger().info("APPLICATION KILLED");
					}

					initiateLicenseProcess(); 
				}
				
				else if (filePath.length() > 0) {
					
			    if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			      RTCLogger.getLogger().info("FIle Found :: " + filePath);
			    }
			    
					MDMFileParsing processMDMIniFile = new MDMFileParsing (filePath, this);

					processMDMIniFile.parseMDMINI ();
					 
					showEmergencyAlert();
				} 
				
				else if (acct.getStringValues(131).length() > 0){
				  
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
			  
		  if (RTCLogger.getLogger().isLogEnableFor(10000)) {
		    RTCLogger.getLogger().debug("Licensing Through Regular Method");
		  }
	      
        DeviceSettings deviceSettings = DeviceInterface.getObject().getDeviceSettings();

        if (RTCLogger.getLogger().isLogEnableFor(20000)) {
          RTCLogger.getLogger().info("== :: " + deviceSettings.getLDAPUsername());
        }
        
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("== :: " + acct.getBooleanValues(94));
				}
	      
				
				if (acct.getBooleanValues(94)){
					 
					 
				 if (isApplicationKilled()){
			    
				      if (RTCLogger.getLogger().isLogEnableFor(20000)) {
				        RTCLogger.getLogger().info("APPLICATION KILLED");
				      }
					    initiateLicenseProcess(); 
				 }else{
				   
					
			      if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			        RTCLogger.getLogger().info("Device sharing mode :: " + deviceSettings.getDeviceSharingMode());
			      }
			      
            if (deviceSettings.getDeviceSharingMode()){
          
              launchLDAPLogin (1, "");

            }else{
            	
			        if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			          RTCLogger.getLogger().info("LDAP USERNAME :: " + acct.getStringValues(131));
			        }
              
              if (acct.getStringValues(131).length() > 0){
                LicenseActivationProcess.isAutomaticReqSend_ = true;
              isLDAPAccountMatched_ = true;
				          isAutoLDAPReqSend_ = true;
				          ldapProcess_.startLDAPProcess();
				          showEmergencyAlert();
				        }else if (acct.getStringValues(3).length() > 0) {

		              if (tc51Prov_ == null) {
		                tc51Prov_ = new TC51Prov();
		              }
		              
				           String url = acct.getStringValues (3);
				           String profileName_ = acct.getStringValues (4);
				           String email_address = acct.getStringValues (135);
				           String deviceldentifier_ = acct.getStringValues (13);


				           if ((url.trim().length() > 0) && (email_address.trim().length() > 0)) {

				           	 tc51Prov_.doProv (url, profileName_, email_address, deviceldentifier_);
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

				initiateLicenseProcess ();
				showEmergencyAlert();
			}
			
			else if (!isApplicationKilled()){
				launchLDAPLogin (1, "");
			}
			}
		}

		setApplicationKilled(false);
	}

	/*
	 * If EULA is not already accepted, then launch EULA
	 */
  public void processEula () {

  	if (RTCLogger.getLogger().isLogEnableFor(10000)) {
  		RTCLogger.getLogger().debug("Process Eula");
  	}
  	if (!isEulaAccepted()) {
  		postToMainActivity(19, "EULA");
  	}
  	else if (ZaldeRel.isLanrilorEnable) {

  		if (ZaldeRel.DEVICE_API_LEVEL >= 23) {

        if (ZaldeRelContextProvider.getContext().checkSelfPermission (Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED) {
          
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
  		initiateProcess ();
  	}
  }
  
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
  
  public static void setEulaAccepted (boolean isAccepted) {

  	
  	if (ZaldeRelContextProvider.getContext() != null) {
  		
    	ZaldeRelContextProvider.getContext().
    				getSharedPreferences("FMSPref", Context.MODE_PRIVATE).
    				edit().putBoolean("eula", isAccepted).commit();
  	}
  }
  
  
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
      tc51Prov_ = null;
    }
  }
  
  void initialiseDefaultProfile () {

		licenseProcess_.getDetails();

		ArrayList<Account> accList =  AccountInterface.getObject().getAllAccounts();

		if (accList == null || accList.size() <= 0) {
      if (RTCLogger.getLogger().isLogEnableFor(20000)) {
        RTCLogger.getLogger().info("initialize default profiles");
      }
      
      Account newAccount = new Account();
			newAccount.setLongValues(1, 1L);
			newAccount.setStringValues(2, "Default");

			newAccount.setINTValues (33, 1);
			newAccount.setINTValues (27, 3600);
			
			newAccount.setBooleanValues(10, true);

			newAccount.setStringValues (76, newAccount.getStringValues(3));
			newAccount.setStringValues (90, LicenseActivationProcess.siteTageKey_.trim());
			newAccount.setStringValues (91, LicenseActivationProcess.activeActivationDate_.trim());
			newAccount.setBooleanValues(95, false);
			
			AccountInterface.getObject().insertAccount(newAccount);
		} 
		else {

			Account account = AccountInterface.getObject().getActiveAccount();
			if (account != null) {

				String siteKey = account.getStringValues (90);

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
          RTCLogger.getLogger().info("Site key :: " + siteKey);
				}
				if (siteKey == null) {
					account.setStringValues(90, LicenseActivationProcess.siteTageKey_.trim());
					account.setStringValues(91, LicenseActivationProcess.activeActivationDate_.trim());
          if (RTCLogger.getLogger().isLogEnableFor(10000)) {
            RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
          }
					AccountInterface.getObject().updateAccount(account);
				}
			}
		}
		
		licenseProcess_.doInitialProcess();
	}

	public static HashMap<String, GUILine> getGUILines() {
		return guiLines_;
	}

	@Override
	public void onReceive(int srcComp, int event, Object userdata) {

		if (RTCLogger.getLogger ().isLogEnableFor (10000)) {
      RTCLogger.getLogger ().debug ("Event Type :: " + srcComp + 
                                    ", Event :: " + event + ", Data :: " + userdata);
		}
		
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

  public static ArrayList<String> getGuiLineCallIDList() {
  	
  	if (RTCLogger.getLogger().isLogEnableFor(10000)) {
  		RTCLogger.getLogger().debug("==");
  	}
  	ArrayList<String> callIDList = new ArrayList<String>();

  	for (String key : guiLines_.keySet()) {
  		callIDList.add(key);
		}
  	return callIDList;
  }
 
  private class CallLogThread extends Thread {
	 @Override
	 public void run() {
	 	try {
			loadCallLogs();
			sendUpdateOnUIThread(INITIALIZE);
		} catch (Exception e) {
      if (RTCLogger.getLogger().isLogEnableFor(40000)) {
        RTCLogger.getLogger().error("e:: " + e.toString());
      }
		}
	 }
  }
}
