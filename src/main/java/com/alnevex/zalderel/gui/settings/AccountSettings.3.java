package com.alnevex.zalderel.gui.settings;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.DataStorage.ProxyListInterface;
import com.alnevex.zalderel.gui.DeviceMobilityList;
import com.alnevex.zalderel.gui.RingToneListPreference;
import com.alnevex.zalderel.gui.dialplan.DialPlanAdvancedMain;
import com.alnevex.zalderel.utility.ContactsUtils;

/*
 * Account settings screen. Builds the preference hierarchy for an account,
 * wiring each preference to its key, title, input type and change listener.
 */
public class AccountSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener {
	public static Account mAccount;
	EditTextPreference DNSServer_;
	String[] DTMFModeValues;
	ListPreference DTMFMode_;
	EditTextPreference JBMaxDelay_;
	EditTextPreference JBPrefetchDelay_;
	EditTextPreference RtpDscpValue_;
	EditTextPreference SIPDscpValue_;
	String[] SIPTransportValues;
	ListPreference SIPTransport_;
	CheckBoxPreference WifiDisconnectionAlert_;
	EditTextPreference accountName_;
	EditTextPreference authName_;
	CheckBoxPreference autoProvisioning_;
	CheckBoxPreference cbForcedOverMobile_;
	CheckBoxPreference cbForcedOverWifi_;
	CheckBoxPreference cbLdapUseSSL_;
	CheckBoxPreference cbProxyBehidNAT_;
	CheckBoxPreference cbSBC_;
	CheckBoxPreference cbpEnableVideo_;
	CheckBoxPreference cbuMCPushEnable_;
	EditTextPreference cellNumber_;
	EditTextPreference clientSIPPort_;
	String[] connectivityModeValues;
	ListPreference connectivityMode_;
	private String[] dialPlanValues_;
	EditTextPreference displayName_;
	EditTextPreference domain_;
	EditTextPreference dtmfDuration_;
	CheckBoxPreference echoCancellation_;
	private String[] enSipOptionValues_;
	CheckBoxPreference enableDNS_;
	CheckBoxPreference enableICE_;
	CheckBoxPreference enableRTPQoS_;
	EditTextPreference etpActivationDomain_;
	EditTextPreference etpCaptureBuffer_;
	EditTextPreference etpEchoTailLength_;
	EditTextPreference etpInitialKeyFrameCount_;
	EditTextPreference etpKeyFrameInterval_;
	EditTextPreference etpLDAPServer_;
	EditTextPreference etpPlayBackBuffer_;
	String[] holdTypeVelues;
	ListPreference holdType_;
	EditTextPreference keepAliveMobileData_;
	EditTextPreference keepAliveWiFi_;
	EditTextPreference ldapAdminHost_;
	EditTextPreference ldapAdminPassword_;
	EditTextPreference ldapAdminUsername_;
	EditTextPreference ldapContactAttribute_;
	EditTextPreference ldapContactBase_;
	EditTextPreference ldapContactFilter_;
	private String[] ldapSearchScope_;
	String[] logLevelValues;
	Preference logSettings_;
	ListPreference logs_;
	ListPreference lpDialPlan_;
	ListPreference lpEnSipOption_;
	ListPreference lpLdapScope_;
	ListPreference lpPacketizationInterval_;
	ListPreference lpURLCallType_;
	CheckBoxPreference mCheckboxProxy;
	EditTextPreference mExtHuntGroupDID_;
	Preference proxies_;
	EditTextPreference proxy_;
	EditTextPreference registrationExpiry_;
	private String[] ringtoneName_;
	private String[] ringtonePath_;
	private RingToneListPreference rtlpRingtone_;
	CheckBoxPreference secureRTP_;
	EditTextPreference stunServer_;
	ListPreference toneLocalization_;
	EditTextPreference uCurl_;
	private String[] urlCallTypeValues_;
	EditTextPreference userPassword_;
	EditTextPreference username_;
	EditTextPreference videoFrames_;
	EditTextPreference videoInitialBitrate_;
	EditTextPreference videoMaximumBitrate_;
	private String[] videoModeValues_;
	ListPreference videoResolution_;
	EditTextPreference voicemailNumber_;
	EditTextPreference voicemailPIN_;
	boolean isUpdate = false;
	boolean showAdvancedSettings = false;
	boolean isProfileUnlocked = false;
	Preference.OnPreferenceChangeListener mItemPrefListener;
	
	private PreferenceScreen createPreferenceHierarchy(){
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat;

		
		if(mAccount.getBooleanValues(113))
		{
			if(RTCLogger.getLogger().isLogEnableFor(20000))
				RTCLogger.getLogger().info("LOCK_PROFILE for account");

			if (!isProfileUnlocked) 
			{
				if(RTCLogger.getLogger().isLogEnableFor(20000))
					RTCLogger.getLogger().info("disabling profile...");	
				// if prof lock
				root.setEnabled(false);
			}
		}
		else
		{

			if(RTCLogger.getLogger().isLogEnableFor(20000))
				RTCLogger.getLogger().info("not a lock profile");
		}

		// Account Settings
		inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_ACCOUNT_SETTINGS_TITLE));
		root.addPreference(inlinePrefCat);

		accountName_ = new EditTextPreference(this);
		accountName_.setKey("1");
		accountName_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ACCOUNT_NAME));
		accountName_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ACCOUNT_NAME));
		accountName_.setPersistent(false);
		accountName_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(accountName_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("1", false);

		username_ = new EditTextPreference(this);
		username_.setKey("2");
		username_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_USER_NAME));
		username_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_USER_NAME));
		username_.setPersistent(false);
		username_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(username_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("2", false);

		userPassword_ = new EditTextPreference(this);
		userPassword_.setKey("3");
		userPassword_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_PASSWORD));
		userPassword_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_PASSWORD));
		userPassword_.setPersistent(false);
		userPassword_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(userPassword_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("3", false);


		domain_ = new EditTextPreference(this);
		domain_.setKey("8");
		domain_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DOMAIN));
		domain_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DOMAIN));
		domain_.setPersistent(false);
		domain_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(domain_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("8", false);

		mCheckboxProxy =  new CheckBoxPreference(this);
		mCheckboxProxy.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENABLE_PROXY));
		mCheckboxProxy.setKey("4");
		mCheckboxProxy.setPersistent(false);
		mCheckboxProxy.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(mCheckboxProxy);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("4", false);

		proxy_ = new EditTextPreference(this);
		proxy_.setKey("9");
		proxy_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_PROXY));
		proxy_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_PROXY));
		proxy_.setPersistent(false);
		proxy_.setOnPreferenceChangeListener(mItemPrefListener);

		proxies_ = new Preference(this);
		proxies_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_PROXY));
		proxies_.setIntent(new Intent(getApplicationContext(), ProxyList.class).putExtra("AccountID", mAccount.getLongValues(1)));

		// a configured proxy list replaces the single proxy entry
		if(ProxyListInterface.getObject().getAllProxyLists(mAccount.getLongValues(1)).size() > 0)
			inlinePrefCat.addPreference(proxies_);
		else
			inlinePrefCat.addPreference(proxy_);
		
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("9", false);

		inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(getResourcebyID(R.string.ACCOUNT_OPTIONAL_SETTINGS_TITLE));
		root.addPreference(inlinePrefCat);

		authName_ = new EditTextPreference(this);
		authName_.setKey("7");
		authName_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_AUTH_NAME));
		authName_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_AUTH_NAME));
		authName_.setPersistent(false);
		authName_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(authName_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("7", false);

		displayName_ = new EditTextPreference(this);
		displayName_.setKey("6");
		displayName_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DISPLAY_NAME));
		displayName_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DISPLAY_NAME));
		displayName_.setPersistent(false);
		displayName_.setOnPreferenceChangeListener(mItemPrefListener);

		inlinePrefCat.addPreference(displayName_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("6", false);

		cbProxyBehidNAT_ = new CheckBoxPreference(this);
		cbProxyBehidNAT_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENABLE_NATTED_PROXY));
		cbProxyBehidNAT_.setKey("23");
		cbProxyBehidNAT_.setPersistent(false);
		cbProxyBehidNAT_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(cbProxyBehidNAT_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("23", false);

		cbSBC_ = new CheckBoxPreference(this);
		cbSBC_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_SBC));
		cbSBC_.setKey("80");
		cbSBC_.setPersistent(false);
		cbSBC_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(cbSBC_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("80", false);


		inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle(getResourcebyID(R.string.ACCOUNT_GENERAL_SETTINGS_TITLE));
		root.addPreference(inlinePrefCat);
		
		int ringtone_size = ContactsUtils.getNoOfRingtone();
		ringtoneName_ = new String[ringtone_size];
		ringtonePath_ = new String[ringtone_size];
		
		ContactsUtils.findAllRingtoneList(ringtonePath_, ringtoneName_);
		
		rtlpRingtone_ = new RingToneListPreference(this);
		rtlpRingtone_.setKey("16");
		rtlpRingtone_.setTitle(R.string.ACCOUNT_FIELD_TITLE_RINGTONE);
		rtlpRingtone_.setDialogTitle(R.string.ACCOUNT_FIELD_TITLE_RINGTONE);
		rtlpRingtone_.setEntries(ringtoneName_);
		rtlpRingtone_.setEntryValues(ringtoneName_);
		rtlpRingtone_.setValueIndex(0);
		rtlpRingtone_.setSummary(rtlpRingtone_.getValue());
		rtlpRingtone_.setRingtonePath(ringtonePath_);
		rtlpRingtone_.setOnPreferenceChangeListener(mItemPrefListener);
		
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("16", false);
		
		lpDialPlan_ = new ListPreference(this);
		lpDialPlan_.setKey("70"); 
		lpDialPlan_.setTitle(R.string.TITLE_DIAL_PLAN);
		lpDialPlan_.setDialogTitle(R.string.TITLE_DIAL_PLAN);
		lpDialPlan_.setEntries(dialPlanValues_);
		lpDialPlan_.setEntryValues(dialPlanValues_);

		int index = getDialplanIndex();

		if (dialPlanValues_.length > 0) {
			lpDialPlan_.setValueIndex(index);
			lpDialPlan_.setSummary(dialPlanValues_[index]);
		}
		lpDialPlan_.setPersistent(false);
		lpDialPlan_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(lpDialPlan_);
         
        //LDAP Server
        
        etpLDAPServer_ = new EditTextPreference(this);
        etpLDAPServer_.setKey("26");
        etpLDAPServer_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_LDAP_SERVER));
        etpLDAPServer_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_LDAP_SERVER));
        etpLDAPServer_.setPersistent(false);
        etpLDAPServer_.setEnabled(false);
        etpLDAPServer_.setOnPreferenceChangeListener(mItemPrefListener);
        inlinePrefCat.addPreference(etpLDAPServer_);
        
        etpActivationDomain_ = new EditTextPreference(this);
        etpActivationDomain_.setKey("28");
        etpActivationDomain_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ACTIVATION_DOMAIN));
        etpActivationDomain_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ACTIVATION_DOMAIN));
        etpActivationDomain_.setPersistent(false);
        etpActivationDomain_.setEnabled(false);
        etpActivationDomain_.setOnPreferenceChangeListener(mItemPrefListener);
        inlinePrefCat.addPreference(etpActivationDomain_);
        
		//////////////////////Start of uMobility////////////////////////////////////////////////
		inlinePrefCat = new PreferenceCategory(this);
		inlinePrefCat.setTitle("uMobility");
		root.addPreference(inlinePrefCat);

		cellNumber_ = new EditTextPreference(this);
		cellNumber_.setKey("20");
		cellNumber_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_CELL_NUMBER));
		cellNumber_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_CELL_NUMBER));
		cellNumber_.setPersistent(false);
		cellNumber_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(cellNumber_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("20", false);

		//ENSIP options
		PreferenceScreen  ensipPreferenceScreen = getPreferenceManager().createPreferenceScreen(this);
		ensipPreferenceScreen.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENSIP_OPTION));
		PreferenceCategory ensipCategory = new PreferenceCategory(this);
		ensipCategory.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENSIP_OPTION));
		ensipPreferenceScreen.addPreference(ensipCategory);
		lpEnSipOption_ = new ListPreference(this);
		lpEnSipOption_.setKey("72");
		lpEnSipOption_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENSIP_OPTION));
		lpEnSipOption_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENSIP_OPTION));
		lpEnSipOption_.setEntries(enSipOptionValues_);
		lpEnSipOption_.setEntryValues(enSipOptionValues_);
		lpEnSipOption_.setPersistent(false);
		lpEnSipOption_.setOnPreferenceChangeListener(mItemPrefListener);
		ensipCategory.addPreference(lpEnSipOption_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("72", false);

		PreferenceCategory incomingCallCategory = new PreferenceCategory(this);
		incomingCallCategory.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_INCOMING_CALL_OPTION));
		ensipPreferenceScreen.addPreference(incomingCallCategory);
		
		 cbForcedOverWifi_ = new CheckBoxPreference(this);
			cbForcedOverWifi_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_INCOMING_OVER_WIFI));
			cbForcedOverWifi_.setKey("29");
			cbForcedOverWifi_.setPersistent(false);
			cbForcedOverWifi_.setOnPreferenceChangeListener(mItemPrefListener);
			incomingCallCategory.addPreference(cbForcedOverWifi_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("29", false);

			cbForcedOverMobile_ = new CheckBoxPreference(this);
			cbForcedOverMobile_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_INCOMING_OVER_MOBILE_DATA));
			cbForcedOverMobile_.setKey("30");
			cbForcedOverMobile_.setPersistent(false);
			cbForcedOverMobile_.setOnPreferenceChangeListener(mItemPrefListener);
			incomingCallCategory.addPreference(cbForcedOverMobile_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("30", false);

		inlinePrefCat.addPreference(ensipPreferenceScreen);

		cbuMCPushEnable_ = new CheckBoxPreference(this);
		cbuMCPushEnable_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_UMC_PUSH_SUPPORT));
		cbuMCPushEnable_.setKey("79");
		cbuMCPushEnable_.setPersistent(false);
		cbuMCPushEnable_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(cbuMCPushEnable_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("79", false);

		Preference ftrlist = new Preference(this);
		ftrlist.setTitle(getResourcebyID(R.string.ACCOUNT_CATAGORY_FEATURE_SETTINGS));
		ftrlist.setIntent(new Intent(getApplicationContext(), FeatureSettingsUtility.class));
		inlinePrefCat.addPreference(ftrlist);
		
		Preference devmblty = new Preference(this);
		devmblty.setIntent(new Intent(getApplicationContext(), DeviceMobilityList.class));
		devmblty.setTitle(getResourcebyID(R.string.ACCOUNT_CATAGORY_DEVICE_MOBILITY_LIST));
		inlinePrefCat.addPreference(devmblty);
		
		uCurl_ = new EditTextPreference(this);
		uCurl_.setKey("5");
		uCurl_.setDefaultValue("http://");
		uCurl_.setPersistent(false);
		uCurl_.setOnPreferenceChangeListener(mItemPrefListener);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("5", false);
		//////////////////////End of uMobility////////////////////////////////////////////////
		if(showAdvancedSettings){

			inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(getResourcebyID(R.string.ACCOUNT_ADVANCED_SETTINGS));
			root.addPreference(inlinePrefCat);

			PreferenceScreen advancedSettingsPC = getPreferenceManager().createPreferenceScreen(this);
			advancedSettingsPC.setTitle(getResourcebyID(R.string.ACCOUNT_ADVANCED_SETTINGS));

			//Voice Mail
			PreferenceCategory pcVoiceMail = new PreferenceCategory(this);
			pcVoiceMail.setTitle(getResourcebyID(R.string.ACCOUNT_CATAGORY_VOICEMAIL_SETTINGS));
			advancedSettingsPC.addPreference(pcVoiceMail);

			voicemailNumber_ = new EditTextPreference(this);
			voicemailNumber_.setKey("13");
			voicemailNumber_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENTERPRISE_VOICEMAIL_NUMBER));
			voicemailNumber_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENTERPRISE_VOICEMAIL_NUMBER));
			voicemailNumber_.setPersistent(false);
			voicemailNumber_.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
			voicemailNumber_.setOnPreferenceChangeListener(mItemPrefListener);
			pcVoiceMail.addPreference(voicemailNumber_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("13", false);

			voicemailPIN_ = new EditTextPreference(this);
			voicemailPIN_.setKey("14");
			voicemailPIN_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENTERPRISE_VOICEMAIL_PIN));
			voicemailPIN_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENTERPRISE_VOICEMAIL_PIN));
			voicemailPIN_.setPersistent(false);
			voicemailPIN_.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			voicemailPIN_.setOnPreferenceChangeListener(mItemPrefListener);
			pcVoiceMail.addPreference(voicemailPIN_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("14", false);

			//Mobile Ext Hunt
			PreferenceCategory pcMExtHunt = new PreferenceCategory(this);
			pcMExtHunt.setTitle(getResourcebyID(R.string.ACCOUNT_CATAGORY_MOBILE_EXTENSION));
			advancedSettingsPC.addPreference(pcMExtHunt);

			autoProvisioning_ = new CheckBoxPreference(this);
			autoProvisioning_.setKey("18");
			autoProvisioning_.setPersistent(false);
			autoProvisioning_.setOnPreferenceChangeListener(mItemPrefListener);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("18", false);

			mExtHuntGroupDID_ = new EditTextPreference(this);
			mExtHuntGroupDID_.setKey("19");			
			mExtHuntGroupDID_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_MEXT_HUNTGROUP_DID));
			mExtHuntGroupDID_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_MEXT_HUNTGROUP_DID));
			mExtHuntGroupDID_.setPersistent(false);
			mExtHuntGroupDID_.setOnPreferenceChangeListener(mItemPrefListener);
			pcMExtHunt.addPreference(mExtHuntGroupDID_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("19", false);
			
			//Dial Plan Advanced Settings

			PreferenceCategory pcDialPlan = new PreferenceCategory(this);
			pcDialPlan.setTitle(getResourcebyID(R.string.ACCOUNT_CATAGORY_DIAL_PLAN));
			advancedSettingsPC.addPreference(pcDialPlan);
			
			Preference dialplan = new Preference(this);
			dialplan.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DIAL_PLAN));
			dialplan.setIntent(new Intent(getApplicationContext(), DialPlanAdvancedMain.class).putExtra("AccountID", mAccount.getLongValues(1)));
			pcDialPlan.addPreference(dialplan);


			//Network
			PreferenceCategory pcNetwork = new PreferenceCategory(this);
			pcNetwork.setTitle(getResourcebyID(R.string.ACCOUNT_CATAGORY_NETWORK));
			advancedSettingsPC.addPreference(pcNetwork);

			SIPTransport_ = new ListPreference(this);
			SIPTransport_.setKey("41");
			SIPTransport_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_SIP_TRANSPORT));
			SIPTransport_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_SIP_TRANSPORT));
			SIPTransport_.setEntries(SIPTransportValues);
			SIPTransport_.setEntryValues(SIPTransportValues);
			SIPTransport_.setPersistent(false);
			SIPTransport_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(SIPTransport_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("41", false);

			//DNS server settings
			PreferenceScreen  networkDnsSettingsPreferenceScreen = getPreferenceManager().createPreferenceScreen(this);
			networkDnsSettingsPreferenceScreen.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DNS_SETTINGS));
			inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DNS_SETTINGS));
			networkDnsSettingsPreferenceScreen.addPreference(inlinePrefCat);
            pcNetwork.addPreference(networkDnsSettingsPreferenceScreen);
			
			enableDNS_ = new CheckBoxPreference(this); 
			enableDNS_.setKey("62");
			enableDNS_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENABLE_DNS));
			enableDNS_.setPersistent(false);
			enableDNS_.setOnPreferenceChangeListener(mItemPrefListener);
			networkDnsSettingsPreferenceScreen.addPreference(enableDNS_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("62", false);

			DNSServer_ = new EditTextPreference(this); 
			DNSServer_.setKey("63");
			DNSServer_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DNS_SERVER));
			DNSServer_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DNS_SERVER));
			DNSServer_.setPersistent(false);
			DNSServer_.setOnPreferenceChangeListener(mItemPrefListener);
			networkDnsSettingsPreferenceScreen.addPreference(DNSServer_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("63", false);

			registrationExpiry_ = new EditTextPreference(this);
			registrationExpiry_.setKey("42");
			registrationExpiry_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_REGISTER_EXPIRY));
			registrationExpiry_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_REGISTER_EXPIRY));
			registrationExpiry_.setPersistent(false);
			registrationExpiry_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			registrationExpiry_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(registrationExpiry_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("42", false);

			DTMFMode_ = new ListPreference(this);
			DTMFMode_.setKey("45");
			DTMFMode_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DTMF_MODE));
			DTMFMode_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DTMF_MODE));
			DTMFMode_.setEntries(DTMFModeValues);
			DTMFMode_.setEntryValues(DTMFModeValues);
			DTMFMode_.setPersistent(false);
			DTMFMode_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(DTMFMode_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("45", false);

			dtmfDuration_ = new EditTextPreference(this);
			dtmfDuration_.setKey("27");
			dtmfDuration_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DTMF_DURATION));
			dtmfDuration_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_DTMF_DURATION));
			dtmfDuration_.setPersistent(false);
			dtmfDuration_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			dtmfDuration_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(dtmfDuration_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("27", false);

			keepAliveWiFi_ = new EditTextPreference(this);
			keepAliveWiFi_.setKey("46");
			keepAliveWiFi_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_KEEP_ALIVE_WIFI));
			keepAliveWiFi_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_KEEP_ALIVE_WIFI));
			keepAliveWiFi_.setPersistent(false);
			keepAliveWiFi_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			keepAliveWiFi_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(keepAliveWiFi_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("46", false);

			keepAliveMobileData_ = new EditTextPreference(this);
			keepAliveMobileData_.setKey("47");
			keepAliveMobileData_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_KEEP_ALIVE_MOBILE_DATA));
			keepAliveMobileData_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_KEEP_ALIVE_MOBILE_DATA));
			keepAliveMobileData_.setPersistent(false);
			keepAliveMobileData_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			keepAliveMobileData_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(keepAliveMobileData_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("47", false);
			
			SIPDscpValue_ = new EditTextPreference(this);
			SIPDscpValue_.setKey("60");
			SIPDscpValue_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_SIP_DSCP_VALUE));
			SIPDscpValue_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_SIP_DSCP_VALUE));
			SIPDscpValue_.setPersistent(false);
			SIPDscpValue_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			SIPDscpValue_.setText(Integer.toHexString(mAccount.getINTValues(34)).toUpperCase());
			// set the summary as editText value
			SIPDscpValue_.setSummary(Integer.toHexString(mAccount.getINTValues(34)).toUpperCase());
			SIPDscpValue_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(SIPDscpValue_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("60", false);
			
			RtpDscpValue_ = new EditTextPreference(this);
			RtpDscpValue_.setKey("49");
			RtpDscpValue_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_RTP_DSCP_VALUE));
			RtpDscpValue_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_RTP_DSCP_VALUE));
			RtpDscpValue_.setPersistent(false);
			RtpDscpValue_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
			RtpDscpValue_.setText(Integer.toHexString(mAccount.getINTValues(31)).toUpperCase());
			// set the summary as editText value
			RtpDscpValue_.setSummary(Integer.toHexString(mAccount.getINTValues(31)).toUpperCase());
			RtpDscpValue_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(RtpDscpValue_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("49", false);
			
			secureRTP_ = new CheckBoxPreference(this);
			secureRTP_.setKey("50");
			secureRTP_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_SECURE_RTP));
			secureRTP_.setPersistent(false);
			secureRTP_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(secureRTP_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("50", false);

			clientSIPPort_ = new EditTextPreference(this);
			clientSIPPort_.setKey("43");
			clientSIPPort_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_CLIENT_SIP_PORT));
			clientSIPPort_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_CLIENT_SIP_PORT));
			clientSIPPort_.setPersistent(false);
			clientSIPPort_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			clientSIPPort_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(clientSIPPort_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("43", false);


			connectivityMode_ = new ListPreference(this);
			connectivityMode_.setKey("44");
			connectivityMode_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_CONNECTIVITY_MODE));
			connectivityMode_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_CONNECTIVITY_MODE));
			connectivityMode_.setEntries(connectivityModeValues);
			connectivityMode_.setEntryValues(connectivityModeValues);
			connectivityMode_.setPersistent(false);
			connectivityMode_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(connectivityMode_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("44", false);

			WifiDisconnectionAlert_ = new CheckBoxPreference(this);
			WifiDisconnectionAlert_.setKey("22");
			WifiDisconnectionAlert_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_WIFI_DISCONNECTION_ALERT));
			WifiDisconnectionAlert_.setPersistent(false);
			WifiDisconnectionAlert_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(WifiDisconnectionAlert_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("22", false);

			//NAT Traversal
			PreferenceScreen  natTraversalPreferenceScreen = getPreferenceManager().createPreferenceScreen(this);
			natTraversalPreferenceScreen.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_NAT_TRAVERSAL));
			inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_NAT_TRAVERSAL));
			natTraversalPreferenceScreen.addPreference(inlinePrefCat);
            pcNetwork.addPreference(natTraversalPreferenceScreen);

			stunServer_ = new EditTextPreference(this);
			stunServer_.setKey("54");
			stunServer_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_STUN_SERVER));
			stunServer_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_STUN_SERVER));
			stunServer_.setPersistent(false);
			stunServer_.setOnPreferenceChangeListener(mItemPrefListener);
			natTraversalPreferenceScreen.addPreference(stunServer_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("54", false);
			
			enableICE_ = new CheckBoxPreference(this);
			enableICE_.setKey("55");
			enableICE_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENABLE_ICE));
			enableICE_.setPersistent(false);
			enableICE_.setOnPreferenceChangeListener(mItemPrefListener);
			natTraversalPreferenceScreen.addPreference(enableICE_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("55", false);
			
			holdType_ = new ListPreference(this);
			holdType_.setKey("53");
			holdType_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_HOLD_TYPE));
			holdType_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_HOLD_TYPE));
			holdType_.setEntries(holdTypeVelues);
			holdType_.setEntryValues(holdTypeVelues);
			holdType_.setPersistent(false);
			holdType_.setOnPreferenceChangeListener(mItemPrefListener);
			pcNetwork.addPreference(holdType_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("53", false);

			enableRTPQoS_ = new CheckBoxPreference(this);
			enableRTPQoS_.setKey("48");
			enableRTPQoS_.setPersistent(false);
			enableRTPQoS_.setOnPreferenceChangeListener(mItemPrefListener);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("48", false);
			
			//Audio Settings
			PreferenceCategory pcAudio = new PreferenceCategory(this);
			pcAudio.setTitle(getResourcebyID(R.string.ACCOUNT_CATAGORY_AUDIO));
			advancedSettingsPC.addPreference(pcAudio);


			PreferenceScreen  audioCodecPreferenceScreen = getPreferenceManager().createPreferenceScreen(this);
			audioCodecPreferenceScreen.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_WIFI_CODEC));
			audioCodecPreferenceScreen.setIntent(new Intent(getApplicationContext(), WifiCodecSettings.class).putExtra("AccountID", mAccount.getLongValues(1)));

			pcAudio.addPreference(audioCodecPreferenceScreen);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("58", false);

			audioCodecPreferenceScreen = getPreferenceManager().createPreferenceScreen(this);
			audioCodecPreferenceScreen.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_MOBILE_DATA_CODECS));
			audioCodecPreferenceScreen.setIntent(new Intent(getApplicationContext(), CellularCodecSettings.class).putExtra("AccountID", mAccount.getLongValues(1)));

			pcAudio.addPreference(audioCodecPreferenceScreen);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("59", false);

			lpPacketizationInterval_ = new ListPreference(this);
			lpPacketizationInterval_.setKey("56");
			lpPacketizationInterval_.setTitle(R.string.ACCOUNT_FIELD_TITLE_RTP_PACKETIZATION);
			lpPacketizationInterval_.setDialogTitle(R.string.ACCOUNT_FIELD_TITLE_RTP_PACKETIZATION);
			lpPacketizationInterval_.setPersistent(false);
			lpPacketizationInterval_.setOnPreferenceChangeListener(mItemPrefListener);
			lpPacketizationInterval_.setEntries(R.array.PACKETIZATION_INTERVAL);
			lpPacketizationInterval_.setEntryValues(R.array.PACKETIZATION_INTERVAL);
			lpPacketizationInterval_.setValueIndex(0);
			lpPacketizationInterval_.setSummary(lpPacketizationInterval_.getValue());
			pcAudio.addPreference(lpPacketizationInterval_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("56", false);

			echoCancellation_ = new CheckBoxPreference(this);
			echoCancellation_.setKey("57");
			echoCancellation_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ECHO_CANCELLATION));
			echoCancellation_.setPersistent(false);
			echoCancellation_.setOnPreferenceChangeListener(mItemPrefListener);
			pcAudio.addPreference(echoCancellation_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("57", false);

			etpEchoTailLength_ = new EditTextPreference(this);
			etpEchoTailLength_.setKey("61");
			etpEchoTailLength_.setTitle(R.string.ACCOUNT_FIELD_ECHO_TAIL_LENGTH);
	        etpEchoTailLength_.setDialogTitle(R.string.ACCOUNT_FIELD_ECHO_TAIL_LENGTH);
			etpEchoTailLength_.setPersistent(false);
			etpEchoTailLength_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			etpEchoTailLength_.setOnPreferenceChangeListener(mItemPrefListener);

			pcAudio.addPreference(etpEchoTailLength_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("61", false);
			
			etpPlayBackBuffer_ = new EditTextPreference(this);
			etpPlayBackBuffer_.setKey("73");
			etpPlayBackBuffer_.setTitle(R.string.ACCOUNT_FIELD_PLAY_BACK_BUFFER);
			etpPlayBackBuffer_.setDialogTitle(R.string.ACCOUNT_FIELD_PLAY_BACK_BUFFER);
			etpPlayBackBuffer_.setPersistent(false);
			etpPlayBackBuffer_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			etpPlayBackBuffer_.setOnPreferenceChangeListener(mItemPrefListener);

			pcAudio.addPreference(etpPlayBackBuffer_);
			

			etpCaptureBuffer_ = new EditTextPreference(this);
			etpCaptureBuffer_.setKey("74");
			etpCaptureBuffer_.setTitle(R.string.ACCOUNT_FIELD_CAPTURE_BUFFER);
			etpCaptureBuffer_.setDialogTitle(R.string.ACCOUNT_FIELD_CAPTURE_BUFFER);
			etpCaptureBuffer_.setPersistent(false);
			etpCaptureBuffer_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			etpCaptureBuffer_.setOnPreferenceChangeListener(mItemPrefListener);

			pcAudio.addPreference(etpCaptureBuffer_);
					
			
			JBPrefetchDelay_ = new EditTextPreference(this);
			JBPrefetchDelay_.setKey("75");

			JBPrefetchDelay_.setTitle(R.string.ACCOUNT_FIELD_JB_PREFETCH_DELAY);
			JBPrefetchDelay_.setDialogTitle(R.string.ACCOUNT_FIELD_JB_PREFETCH_DELAY);
			JBPrefetchDelay_.setPersistent(false);
			JBPrefetchDelay_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			JBPrefetchDelay_.setOnPreferenceChangeListener(mItemPrefListener);

			pcAudio.addPreference(JBPrefetchDelay_);
			
			
			JBMaxDelay_ = new EditTextPreference(this);
			JBMaxDelay_.setKey("76");
			JBMaxDelay_.setTitle(R.string.ACCOUNT_FIELD_JB_MAX_DELAY);
			JBMaxDelay_.setDialogTitle(R.string.ACCOUNT_FIELD_JB_MAX_DELAY);
			JBMaxDelay_.setPersistent(false);
			JBMaxDelay_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			JBMaxDelay_.setOnPreferenceChangeListener(mItemPrefListener);

			pcAudio.addPreference(JBMaxDelay_);
			
			int mcc_index = getIndexFromMCC(mAccount.getINTValues(49));

			toneLocalization_ = new ListPreference(this);
			toneLocalization_.setEntries(R.array.Tones_Localization);
			toneLocalization_.setEntryValues(R.array.Tones_Localization);
			toneLocalization_.setKey("15");
			toneLocalization_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_TONE_LOCALIZATION));
			toneLocalization_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_TONE_LOCALIZATION));
			toneLocalization_.setPersistent(false);
			toneLocalization_.setValueIndex(mcc_index);
			toneLocalization_.setSummary(toneLocalization_.getValue());
			toneLocalization_.setOnPreferenceChangeListener(mItemPrefListener);
			pcAudio.addPreference(toneLocalization_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("15", false);


			//Video Settings
			PreferenceCategory pcVideo = new PreferenceCategory(this);
			pcVideo.setTitle(R.string.TITLE_VIDEO);
			advancedSettingsPC.addPreference(pcVideo);

			PreferenceScreen  videoPreferenceScreen = getPreferenceManager().createPreferenceScreen(this);
			videoPreferenceScreen.setTitle(R.string.TITLE_VIDEO);
			inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(R.string.TITLE_VIDEO);
			videoPreferenceScreen.addPreference(inlinePrefCat);
			
			cbpEnableVideo_ = new CheckBoxPreference(this);
			cbpEnableVideo_.setTitle(R.string.ACCOUNT_FIELD_ENABLE_VIDEO);
			cbpEnableVideo_.setKey("64");
			cbpEnableVideo_.setPersistent(false);
			cbpEnableVideo_.setOnPreferenceChangeListener(mItemPrefListener);
			videoPreferenceScreen.addPreference(cbpEnableVideo_);
			cbpEnableVideo_.setEnabled(true);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("64", false);
			
			//Video Frames 
			videoFrames_ = new EditTextPreference(this);
			videoFrames_.setKey("65");
			videoFrames_.setTitle(R.string.ACCOUNT_FIELD_VIDEO_FRAMES);
			videoFrames_.setDialogTitle(R.string.ACCOUNT_FIELD_VIDEO_FRAMES);
			videoFrames_.setPersistent(false);
			videoFrames_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			videoFrames_.setOnPreferenceChangeListener(mItemPrefListener);
			videoPreferenceScreen.addPreference(videoFrames_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("65", false);
			
			//Video Average BitRate
			videoInitialBitrate_ = new EditTextPreference(this);
			videoInitialBitrate_.setKey("66");
			videoInitialBitrate_.setTitle(R.string.ACCOUNT_FIELD_VIDEO_AVERAGE_BITRATE);
			videoInitialBitrate_.setDialogTitle(R.string.ACCOUNT_FIELD_VIDEO_AVERAGE_BITRATE);
			videoInitialBitrate_.setPersistent(false);
			videoInitialBitrate_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			videoInitialBitrate_.setOnPreferenceChangeListener(mItemPrefListener);
			videoPreferenceScreen.addPreference(videoInitialBitrate_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("66", false);
			
			//Video Maximum BitRate
			videoMaximumBitrate_ = new EditTextPreference(this);
			videoMaximumBitrate_.setKey("67");
			videoMaximumBitrate_.setTitle(R.string.ACCOUNT_FIELD_VIDEO_MAXIMUM_BITRATE);
			videoMaximumBitrate_.setDialogTitle(R.string.ACCOUNT_FIELD_VIDEO_MAXIMUM_BITRATE);
			videoMaximumBitrate_.setPersistent(false);
			videoMaximumBitrate_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			videoMaximumBitrate_.setOnPreferenceChangeListener(mItemPrefListener);
			videoPreferenceScreen.addPreference(videoMaximumBitrate_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("67", false);
			
			//Video Resolution
			videoResolution_ = new ListPreference(this);
			videoResolution_.setKey("68");
			videoResolution_.setTitle(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTUION);
			videoResolution_.setDialogTitle(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTUION);
			videoResolution_.setPersistent(false);
			videoResolution_.setEntries(videoModeValues_);
			videoResolution_.setEntryValues(videoModeValues_);
			videoResolution_.setOnPreferenceChangeListener(mItemPrefListener);
			videoPreferenceScreen.addPreference(videoResolution_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("68", false);
			
			etpInitialKeyFrameCount_ = new EditTextPreference(this);
			etpInitialKeyFrameCount_.setKey("77");
			etpInitialKeyFrameCount_.setPersistent(false);
			etpInitialKeyFrameCount_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			etpInitialKeyFrameCount_.setOnPreferenceChangeListener(mItemPrefListener);

			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("77", false);
			

			etpKeyFrameInterval_ = new EditTextPreference(this);
			etpKeyFrameInterval_.setKey("78");
			etpKeyFrameInterval_.setPersistent(false);
			etpKeyFrameInterval_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
			etpKeyFrameInterval_.setOnPreferenceChangeListener(mItemPrefListener);

			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("78", false);
			
			
			advancedSettingsPC.addPreference(videoPreferenceScreen);
			
			//LDAP
			PreferenceCategory pcLDAP = new PreferenceCategory(this);
			pcLDAP.setTitle(R.string.STRING_LDAP);
			advancedSettingsPC.addPreference(pcLDAP);

            PreferenceScreen ldapPreferenceScreen = getPreferenceManager().createPreferenceScreen(this);
            ldapPreferenceScreen.setTitle(R.string.STRING_LDAP);

            PreferenceCategory LDAPClientCategory = new PreferenceCategory(this);
            LDAPClientCategory.setTitle(R.string.STRING_LDAP);
            ldapPreferenceScreen.addPreference(LDAPClientCategory);
			
			ldapAdminHost_ = new EditTextPreference(this);
			ldapAdminHost_.setKey("31");
			ldapAdminHost_.setTitle(getResourcebyID(R.string.STRING_LDAP_ADMIN_HOST));
			ldapAdminHost_.setDialogTitle(getResourcebyID(R.string.STRING_LDAP_ADMIN_HOST));
			ldapAdminHost_.setPersistent(false);
			ldapAdminHost_.setOnPreferenceChangeListener(mItemPrefListener);
			ldapAdminHost_.setEnabled(false);
			ldapPreferenceScreen.addPreference(ldapAdminHost_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("31", false);

			ldapAdminUsername_ = new EditTextPreference(this);
			ldapAdminUsername_.setKey("32");
			ldapAdminUsername_.setTitle(getResourcebyID(R.string.STRING_LDAP_ADMIN_USERNAME));
			ldapAdminUsername_.setDialogTitle(getResourcebyID(R.string.STRING_LDAP_ADMIN_USERNAME));
			ldapAdminUsername_.setPersistent(false);
			ldapAdminUsername_.setOnPreferenceChangeListener(mItemPrefListener);
			ldapAdminUsername_.setEnabled(false);
			ldapPreferenceScreen.addPreference(ldapAdminUsername_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("32", false);
			
			ldapAdminPassword_ = new EditTextPreference(this);
			ldapAdminPassword_.setKey("33");
			ldapAdminPassword_.setTitle(getResourcebyID(R.string.STRING_LDAP_ADMIN_PASSWORD));
			ldapAdminPassword_.setDialogTitle(getResourcebyID(R.string.STRING_LDAP_ADMIN_PASSWORD));
			ldapAdminPassword_.setPersistent(false);
			ldapAdminPassword_.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			ldapAdminPassword_.setOnPreferenceChangeListener(mItemPrefListener);
			ldapAdminPassword_.setEnabled(false);
			ldapPreferenceScreen.addPreference(ldapAdminPassword_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("33", false);
			
			cbLdapUseSSL_ = new CheckBoxPreference(this);
			cbLdapUseSSL_.setKey("34");
			cbLdapUseSSL_.setTitle(getResourcebyID(R.string.STRING_LDAP_USE_SSL));
			cbLdapUseSSL_.setPersistent(false);
			cbLdapUseSSL_.setOnPreferenceChangeListener(mItemPrefListener);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("34", false);
			
			ldapContactBase_ = new EditTextPreference(this);
			ldapContactBase_.setKey("35");
			ldapContactBase_.setTitle(getResourcebyID(R.string.STRING_LDAP_CONTACT_BASE));
			ldapContactBase_.setDialogTitle(getResourcebyID(R.string.STRING_LDAP_CONTACT_BASE));
			ldapContactBase_.setPersistent(false);
			ldapContactBase_.setOnPreferenceChangeListener(mItemPrefListener);
			ldapContactBase_.getEditText().setHint("DC=example,DC=com");
			ldapContactBase_.setEnabled(false);
			ldapPreferenceScreen.addPreference(ldapContactBase_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("35", false);
			
			lpLdapScope_ = new ListPreference(this);
			lpLdapScope_.setKey("36");
			lpLdapScope_.setTitle(R.string.STRING_LDAP_CONTACT_SCOPE);
			lpLdapScope_.setDialogTitle(R.string.STRING_LDAP_CONTACT_SCOPE);
			lpLdapScope_.setPersistent(false);
			lpLdapScope_.setEntries(ldapSearchScope_);
			lpLdapScope_.setEntryValues(ldapSearchScope_);
			lpLdapScope_.setOnPreferenceChangeListener(mItemPrefListener);		
			lpLdapScope_.setEnabled(false);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("36", false);
			
			ldapContactAttribute_ = new EditTextPreference(this);
			ldapContactAttribute_.setKey("37");
			ldapContactAttribute_.setTitle(getResourcebyID(R.string.STRING_LDAP_CONTACT_ATTRIBUTE));
			ldapContactAttribute_.setDialogTitle(getResourcebyID(R.string.STRING_LDAP_CONTACT_ATTRIBUTE));
			ldapContactAttribute_.setPersistent(false);
			ldapContactAttribute_.setOnPreferenceChangeListener(mItemPrefListener);
			ldapContactAttribute_.getEditText().setHint("displayName,number,mail");
			ldapContactAttribute_.setEnabled(false);
			ldapPreferenceScreen.addPreference(ldapContactAttribute_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("37", false);
			
			ldapContactFilter_ = new EditTextPreference(this);
			ldapContactFilter_.setKey("38");
			ldapContactFilter_.setTitle(getResourcebyID(R.string.STRING_LDAP_CONTACT_FILTER));
			ldapContactFilter_.setDialogTitle(getResourcebyID(R.string.STRING_LDAP_CONTACT_FILTER));
			ldapContactFilter_.setPersistent(false);
			ldapContactFilter_.setOnPreferenceChangeListener(mItemPrefListener);
			ldapContactFilter_.setEnabled(false);
			ldapPreferenceScreen.addPreference(ldapContactFilter_);
			
			advancedSettingsPC.addPreference(ldapPreferenceScreen);

			//Miscellaneous
			PreferenceCategory pcMiscellaneous = new PreferenceCategory(this);
			pcMiscellaneous.setTitle(getResourcebyID(R.string.ACCOUNT_CATAGORY_MISCELLENEOUS));
			advancedSettingsPC.addPreference(pcMiscellaneous);
			
			logs_ = new ListPreference(this);
			logs_.setKey("17");
			logs_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_LOG_LEVEL));
			logs_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_LOG_LEVEL));
			logs_.setEntries(logLevelValues);
			logs_.setEntryValues(logLevelValues);
			logs_.setPersistent(false);
			logs_.setOnPreferenceChangeListener(mItemPrefListener);
			pcMiscellaneous.addPreference(logs_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("17", false);
			
			logSettings_ = new Preference(this);
			logSettings_.setKey("21");
			logSettings_.setTitle(getResourcebyID(R.string.ACCOUNT_LOG_SETTINGS));
			logSettings_.setPersistent(false);
			logSettings_.setOnPreferenceClickListener(this);
			pcMiscellaneous.addPreference(logSettings_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("21", false);
			
			lpURLCallType_ = new ListPreference(this);
			lpURLCallType_.setKey("24");
			lpURLCallType_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_URL_CALL_TYPE));
			lpURLCallType_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_URL_CALL_TYPE));
			lpURLCallType_.setEntries(urlCallTypeValues_);
			lpURLCallType_.setEntryValues(urlCallTypeValues_);
			
			lpURLCallType_.setPersistent(false);
			lpURLCallType_.setOnPreferenceChangeListener(mItemPrefListener);
			pcMiscellaneous.addPreference(lpURLCallType_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("24", false);

			root.addPreference(advancedSettingsPC);      
			
		}

		username_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		accountName_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		authName_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		displayName_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		cellNumber_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		userPassword_.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		domain_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		
		uCurl_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);

		if (isUpdate) {
			updateAccountSettings();
		} else {
			accountName_.setSummary(getResourcebyID(R.string.NO_STRING));
			username_.setSummary(getResourcebyID(R.string.NO_STRING));
			authName_.setSummary(getResourcebyID(R.string.NO_STRING));
			displayName_.setSummary(getResourcebyID(R.string.NO_STRING));
			cellNumber_.setSummary(getResourcebyID(R.string.NO_STRING));
			userPassword_.setSummary(getResourcebyID(R.string.NO_STRING));
			domain_.setSummary(getResourcebyID(R.string.NO_STRING));
			proxy_.setSummary(getResourcebyID(R.string.NO_STRING));
			mCheckboxProxy.setChecked(false);
			cbProxyBehidNAT_.setChecked(false);
			cbSBC_.setChecked(false);
			uCurl_.setSummary(getResourcebyID(R.string.NO_STRING));
			proxy_.setEnabled(false);
		}
		
		return root;


	}

}
