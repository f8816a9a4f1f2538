package com.alnevex.zalderel.gui.settings;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.dialplan.DialPlan;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountSettings extends PreferenceActivity implements
		Preference.OnPreferenceClickListener {

		static AccountSettings accountSettings_;
	
	private String[] videoModeValues_;
	
	String[] logLevelValues;
	String[] connectivityModeValues;
	String[] holdTypeVelues;
	 String[] dialPlanRuleValues; 
	String[] DTMFModeValues;
	String[] SIPTransportValues;
	private String[] dialPlanValues_;
	private String[] enSipOptionValues_;
	
	private String[] urlCallTypeValues_;
	
	private String[] ldapSearchScope_;
	private String[] callPreferenceValues_;
	private String[] runInBackground_;
	
	boolean isUpdate = false;

	 ArrayList<DialPlan> mDplists_ ;

	
	boolean showAdvancedSettings = false;
	public static Account mAccount;
	public static Account mOldAccount ; //this is the old copy of account
	boolean isProfileUnlocked = false;
	
	public static AccountSettings getInstance()
	{
		return accountSettings_;
	}
	
@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		accountSettings_ = null;
		if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			RTCLogger.getLogger().info("onCreate...");
		}
        int style=android.R.style.Theme_Holo_Light;
		setTheme(style);
		
		if (RTCLogger.getLogger().isLogEnableFor(20000)) {
			RTCLogger.getLogger().info("getting bundle...");
		}


		 Bundle extras = getIntent().getExtras();
		 if(extras != null)
		 {
	 	isUpdate = extras.getBoolean("Update");
		 
		 showAdvancedSettings = extras.getBoolean("ShowAdvanced");
		 isProfileUnlocked = extras.getBoolean("UnlockProfile");
		 }
		 
		 if(mAccount == null)
		 {
			 mAccount = new Account();
			 mOldAccount = new Account();
		 }
		 
		 
		 if(isUpdate)
		 {
			 long selectedAccont = AccountSettingsShareStorage.getUniqueInstance().getAccount().getLongValues(1);
		 
			 mOldAccount = AccountInterface.getObject().getAccountFromID(selectedAccont);
			 mAccount = AccountInterface.getObject().getAccountFromID(selectedAccont);
			
			
		 }
		 else
		 {
			 
			 if (RTCLogger.getLogger().isLogEnableFor(20000)) {
				RTCLogger.getLogger().info("not update");
			 }
		 }

		SIPTransportValues = new String[3];
		SIPTransportValues[0] = getString(R.string.ACCOUNT_FIELD_TRANSPORT_UDP);
		SIPTransportValues[1] = getString(R.string.ACCOUNT_FIELD_TRANSPORT_TCP);
		SIPTransportValues[2] = getString(R.string.ACCOUNT_FIELD_TRANSPORT_TLS);

		enSipOptionValues_ = new String[3];
		enSipOptionValues_[0] = getString(R.string.ACCOUNT_FIELD_ENSIP_OPTION_NONE);
		enSipOptionValues_[1] = getString(R.string.ACCOUNT_FIELD_ENSIP_OPTION_ONE);
		enSipOptionValues_[2] = getString(R.string.ACCOUNT_FIELD_ENSIP_OPTION_THREE);

		DTMFModeValues = new String[3];
		DTMFModeValues[0] = getString(R.string.ACCOUNT_FIELD_DTMF_RFC_2833);
		DTMFModeValues[1] = getString(R.string.ACCOUNT_FIELD_DTMF_INBAND);
		DTMFModeValues[2] = getString(R.string.ACCOUNT_FIELD_DTMF_SIP_INFO);

		connectivityModeValues = new String[2];
		connectivityModeValues[0] = getString(R.string.ACCOUNT_FIELD_WIFI_ONLY);
		connectivityModeValues[1] = getString(R.string.ACCOUNT_FIELD_WIFI_MOBILE_DATA);

		holdTypeVelues = new String[2];
		holdTypeVelues[0] = getString(R.string.ACCOUNT_FIELD_HOLD_TYPE_RFC3264);
		holdTypeVelues[1] = getString(R.string.ACCOUNT_FIELD_HOLD_TYPE_RFC2543);


		dialPlanRuleValues = new String[2]; 
		dialPlanRuleValues[0]="Add Prefix";
		dialPlanRuleValues[1]="Remove Prefix";

		//videoModeValues_
		videoModeValues_ = new String[5];
		videoModeValues_[0]=  getResources().getString(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTION_qCIF176x144);
		videoModeValues_[1]=  getResources().getString(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTION_QVGA320x240);
		videoModeValues_[2]=  getResources().getString(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTION_CIF352x288);
		videoModeValues_[3]=  getResources().getString(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTION_VGA640x480);
		videoModeValues_[4]=  getResources().getString(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTION_HDMI1280x720);

		//logLevelValues
		logLevelValues = new String[4];
		logLevelValues[0]=  getString(R.string.LOG_LEVEL_DEBUG);
		logLevelValues[1]=  getString(R.string.LOG_LEVEL_INFO);
		logLevelValues[2]=  getString(R.string.LOG_LEVEL_WARNING);
		logLevelValues[3]=  getString(R.string.LOG_LEVEL_OFF);
		
		//urlCallTypeValues_
		urlCallTypeValues_ = new String[3];
		urlCallTypeValues_[0] =  getString(R.string.ACCOUNT_FIELD_URL_CALL_TYPE_VOIP);
		urlCallTypeValues_[1] =  getString(R.string.ACCOUNT_FIELD_URL_CALL_TYPE_ENTERPRISE);
		urlCallTypeValues_[2] =  getString(R.string.ACCOUNT_FIELD_URL_CALL_TYPE_USER_CHOICE);
	
		callPreferenceValues_ =  new String[3];
		callPreferenceValues_[0] =  getString(R.string.ACCOUNT_FIELD_ALWAYS_PROMPT);
		callPreferenceValues_[1] =  getString(R.string.APP_NAME);
		callPreferenceValues_[2] =  getString(R.string.STRING_CELLULAR);
		
		runInBackground_  = new String[2];
		runInBackground_[0] = getString(R.string.ACCOUNT_FIELD_RUN_IN_BACKGROUND_ALWAYS);
		runInBackground_[1] = getString(R.string.ACCOUNT_FIELD_RUN_IN_BACKGROUND_PUSH_ENABLED);
		
		
		ldapSearchScope_ = new String[3];
		ldapSearchScope_[0] = getString(R.string.STRING_SCOPE_BASE);
		ldapSearchScope_[1] = getString(R.string.STRING_SCOPE_ONE_LEVEL);
		ldapSearchScope_[2] = getString(R.string.STRING_SCOPE_SUB_TREE);
		
		AccountSettingsShareStorage.getUniqueInstance().saveAccount(mAccount);
		mDplists_ = mAccount.getDialPlan(81)	;
		
		

		int dplistsize=0;
		 if (GUIController.dialPlans_ != null)
			 dplistsize = GUIController.dialPlans_.size();
		 

		 dialPlanValues_ = new String[dplistsize];
		 for (int i = 0; i< dplistsize;i++)
		 {
			 dialPlanValues_[i] = GUIController.dialPlans_.get(i).getName();
		 }
		 
		 if(dialPlanValues_.length > 0)
		 {
		 
			 if(isUpdate){
					if(mDplists_.size()==0){
						 mDplists_.clear();
						 mDplists_.add(GUIController.getDialplanByName(dialPlanValues_[0]));}		 
			 }
			 else
			 {
				 mDplists_.clear();
				 mDplists_.add(GUIController.getDialplanByName(dialPlanValues_[0]));
			 }
			 
 
			 
		 }
		 AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_ = new HashMap();
		 AccountSettingsShareStorage.getUniqueInstance().registrationMap_= new HashMap<String, String>();
		
		setPreferenceScreen(createPreferenceHierarchy());		
	}

	private String getResourcebyID(int id)
	{
		return getResources().getString(id);
	}

	public static Account getTempAccount()
	{
		 return mAccount;
	}
	public static Account setTempAccount(Account account)
	{
		mAccount = account;	
		 return mAccount;
	}

}
