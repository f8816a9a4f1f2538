package com.alnevex.zalderel.gui.settings;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.FieldValidator;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.RingToneListPreference;
import com.alnevex.zalderel.gui.dialplan.DialPlan;
import com.alnevex.zalderel.utility.CommonUtils;

import java.util.ArrayList;

public class AccountSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener{

	public static Account mAccount;
	ArrayList<DialPlan> mDplists_;
	ListPreference lpDialPlan_;
	ListPreference lpPacketizationInterval_,toneLocalization_;
	EditTextPreference proxy_,dtmfDuration_,DNSServer_;
	Preference proxies_;
	boolean isPreferenceTriggred = false;
	
	private String[] ringtoneName_;
	private String[] ringtonePath_;

	private RingToneListPreference rtlpRingtone_;

	private final String KEY_ACCOUNT_NAME  = "1";
	private final String KEY_USER_NAME  = "2";
	private final String KEY_PASSWORD  = "3";	
	private final String KEY_ENABLE_PROXY = "4";
	private final String KEY_UC_URL = "5";
	private final String KEY_DISPLAY_NAME = "6";
	private final String KEY_AUTH_NAME = "7";
	private final String KEY_DOMAIN = "8";
	private final String KEY_PROXY = "9";
	private final String KEY_UC_SERVER = "10";
	private final String KEY_UC_USERNAME = "11";
	private final String KEY_UC_PASSWORD = "12";
	private final String KEY_ENTERPRISE_VOICEMAIL_NUMBER = "13";
	private final String KEY_ENTERPRISE_VOICEMAIL_PIN = "14";
	private final String KEY_TONE_LOCALIZATION = "15";
	private final String KEY_RINGTONE = "16";
	private final String KEY_LOGS = "17";
	private final String KEY_AUTO_PROVISIONING = "18";
	private final String KEY_MEXT_HUNTGROUP_DID = "19";
	private final String KEY_CELL_NUMBER = "20";
	private final String KEY_LOG_SETTINGS = "21";
	private final String KEY_WIFI_DISCONNECTION_ALERT = "22";
	private final String KEY_PROXY_BEHIND_NAT = "23";
	private final String KEY_URL_CALL_TYPE = "24";
	private final String KEY_CALL_PREFERENCE = "25";
	private final String KEY_LDAP_SERVER = "26";
	private final String KEY_DTMF_DURATION = "27";
	private final String KEY_ACTIVATION_DOMAIN = "28";
	private final String KEY_SNR_OVER_WIFI = "29";
	private final String KEY_SNR_OVER_CELL = "30";
	private final String KEY_LDAP_ADMIN_HOST = "31";
	private final String KEY_LDAP_ADMIN_USERNAME = "32";
	private final String KEY_LDAP_ADMIN_PASSWORD = "33";
	private final String KEY_LDAP_ADMIN_USE_SSL = "34";
	private final String KEY_LDAP_CONTACT_BASE = "35";
	private final String KEY_LDAP_CONTACT_SCOPE = "36";
	private final String KEY_LDAP_CONTACT_ATTRIBUTE = "37";
	private final String KEY_LDAP_CONTACT_FILTER = "38";

	private final String KEY_SIP_TRANSPORT = "41";
	private final String KEY_REGISTER_EXPIRY = "42";
	private final String KEY_CLIENT_SIP_PORT = "43";
	private final String KEY_CONNECTIVITY_MODE = "44";
	private final String KEY_DTMF_MODE = "45";
	private final String KEY_KEEP_ALIVE_WIFI = "46";
	private final String KEY_KEEP_ALIVE_MOBILE_DATA = "47";
	private final String KEY_ENABLE_RTP_QOS = "48";
	private final String KEY_RTP_DSCP_VALUE = "49";
	private final String KEY_SECURE_RTP = "50";
	private final String KEY_HOLD_TYPE = "53";
	private final String KEY_STUN_SERVER = "54";
	private final String KEY_ENABLE_ICE = "55";
	private final String KEY_RTP_PACKETIZATION = "56";
	private final String KEY_ECHO_CANCELLATION = "57";
	private final String KEY_WIFI_CODECS = "58";
	private final String KEY_CELL_CODECS = "59";
	private final String KEY_SIP_DSCP_VALUE = "60";
	private final String KEY_ECHO_TAIL_LENGTH = "61";
	private final String KEY_ENABLE_DNS = "62";
	private final String KEY_DNS_SERVER = "63";
	private final String KEY_ENABLE_VIDEO = "64";
	private final String KEY_VIDEO_FRAMES = "65";
	private final String KEY_VIDEO_INITIAL_BITRATE = "66";
	private final String KEY_VIDEO_MAXIMUM_BITRATE = "67";
	private final String KEY_VIDEO_RESOLUTION = "68";

	private final String KEY_DIAL_PLAN_BASIC = "70";
	private final String KEY_EN_SIP_OPTION = "72";
	private final String KEY_PLAYBACK_BUFFER = "73";
	private final String KEY_CAPTURE_BUFFER = "74";
	private final String KEY_JB_PREFETCH_DELAY = "75";
	private final String KEY_JB_MAX_DELAY = "76";
	private final String KEY_INITIAL_KEY_FRAME_COUNT = "77";
	private final String KEY_KEY_FRAME_INTERVAL = "78";
	private final String KEY_UMC_PUSH_ENABLE = "79";
	private final String KEY_SBC = "80";

	private boolean isAdvancedModified = false;

	private final int INT_MAX_VAL = Integer.MAX_VALUE;

	public static Account mOldAccount;

	public AccountSettings() {
	}

	// Writes each changed preference into mAccount and records whether it differs from mOldAccount
	Preference.OnPreferenceChangeListener mItemPrefListener = new Preference.OnPreferenceChangeListener() {


		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			isPreferenceTriggred = true;
			int index = -1;
			String key = preference.getKey();
			if (key.equalsIgnoreCase(KEY_ACCOUNT_NAME)) {
				String value = (String)newValue;
				if(!TextUtils.isEmpty(value)){
					mAccount.setStringValues(2, (String)newValue);
					preference.setSummary((String)newValue);
				}else {
					mAccount.setStringValues(2,"");
					preference.setSummary("");
				}

				if (!mAccount.getStringValues(2).equals(mOldAccount.getStringValues(2))) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ACCOUNT_NAME, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ACCOUNT_NAME, false);
				}		
			}else if(key.equalsIgnoreCase(KEY_USER_NAME)){

				String value = (String)newValue;
				if(!TextUtils.isEmpty(value)){
					mAccount.setStringValues(3,(String)newValue);
					preference.setSummary((String)newValue);
				}else {
					mAccount.setStringValues(3,"");
					preference.setSummary("");
				}

				if (!mAccount.getStringValues(3).equals(mOldAccount.getStringValues(3))) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_USER_NAME, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_USER_NAME, true);

				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_USER_NAME, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_USER_NAME, false);
				}		
			}else if(key.equalsIgnoreCase(KEY_AUTH_NAME)){
				String value = (String)newValue;
				if(!TextUtils.isEmpty(value)){
					mAccount.setStringValues(6, (String)newValue);
					preference.setSummary((String)newValue);
				}else {
					mAccount.setStringValues(6,"");
					preference.setSummary("");
				}

				if (!mAccount.getStringValues(6).equals(mOldAccount.getStringValues(6))) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_AUTH_NAME, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_AUTH_NAME, true);

				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_AUTH_NAME, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_AUTH_NAME, false);

				}		
			}else if(key.equalsIgnoreCase(KEY_DISPLAY_NAME)){
				String value = (String)newValue;
				if(!TextUtils.isEmpty(value)){
					mAccount.setStringValues(5, (String)newValue);
					preference.setSummary((String)newValue);
				}else {
					mAccount.setStringValues(5,"");
					preference.setSummary("");
				}

				if (!mAccount.getStringValues(5).equals(mOldAccount.getStringValues(5))) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DISPLAY_NAME, true);

				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DISPLAY_NAME, false);
				}		
			}else if(key.equalsIgnoreCase(KEY_PASSWORD)){
				String value = (String)newValue;
				if(!TextUtils.isEmpty(value)){
					mAccount.setStringValues(4, (String)newValue);
					preference.setSummary(getResourcebyID(R.string.ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS));
				}else {
					mAccount.setStringValues(4,"");
					preference.setSummary("");
				}

				if (!mAccount.getStringValues(4).equals(mOldAccount.getStringValues(4))) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_PASSWORD, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_PASSWORD, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_PASSWORD, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_PASSWORD, false);
				}		
			}else if (key.equals(KEY_DOMAIN)) {
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("Preference Domain Name selected");
				}
				String value = (String)newValue;
				if(!TextUtils.isEmpty(value)){

					if(FieldValidator.isValidProxy(value)){
						mAccount.setStringValues(7,(String)newValue);
						preference.setSummary(mAccount.getStringValues(7));
					}
					else
						Toast.makeText(ZaldeRelContextProvider.getContext(),getString(R.string.BIZ_INVALID)+" "+getString(R.string.ACCOUNT_FIELD_TITLE_DOMAIN), Toast.LENGTH_SHORT).show();
				}else {
					mAccount.setStringValues(7,"");
					preference.setSummary("");
				}
				if (!mAccount.getStringValues(7).equals(mOldAccount.getStringValues(7))) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DOMAIN, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_DOMAIN, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DOMAIN, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_DOMAIN, false);
				}
			}
			else if (key.equals(KEY_PROXY) ) {
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("Preference roxy selected");
				}
				String value = (String)newValue;

				if (FieldValidator.isValidProxy(value)) {

					mAccount.setStringValues(9,(String)newValue);
					preference.setSummary(mAccount.getStringValues(9));

					if (!value.equals( mOldAccount.getStringValues(9))) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_PROXY, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_PROXY, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_PROXY, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_PROXY, false);
					}

				}
				else
					Toast.makeText(ZaldeRelContextProvider.getContext(), getString(R.string.BIZ_INVALID)+" "+getString(R.string.ACCOUNT_FIELD_TITLE_PROXY), Toast.LENGTH_SHORT).show();
			}
			else if (key.equals(KEY_ENABLE_PROXY)) {

				Boolean value = (Boolean)newValue;

				if (value) {
					if (RTCLogger.getLogger().isLogEnableFor(20000)) 
					{
						RTCLogger.getLogger().info("Preference Proxy enabled");

					}
					mAccount.setBooleanValues(8, true);
					if(!mAccount.getBooleanValues(94)){

						proxy_.setEnabled(true);
						proxies_.setEnabled(true);
					}
					if(mAccount.getBooleanValues(94))
					{
						if(mAccount.getStringValues(90).equals("")){
							proxy_.setEnabled(true);
							proxies_.setEnabled(true);
						}
					}

				}
				else {
					if (RTCLogger.getLogger().isLogEnableFor(20000)) 
					{
						RTCLogger.getLogger().info("Preference Proxy disabled");
					}
					mAccount.setBooleanValues(8, false);
					proxy_.setEnabled(false);
					proxies_.setEnabled(false);
					if(mOldAccount != null){
						mAccount.setStringValues(9, mOldAccount.getStringValues(9));}
				}

				if (value != mOldAccount.getBooleanValues(8)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENABLE_PROXY, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ENABLE_PROXY, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENABLE_PROXY, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ENABLE_PROXY, false);
				}

			}	
			else if (key.equals(KEY_PROXY_BEHIND_NAT)) {

				Boolean value = (Boolean)newValue;

				if (value) {

					mAccount.setBooleanValues(12, true);
				}
				else {

					mAccount.setBooleanValues(12, false);
				}

				if (value != mOldAccount.getBooleanValues(12)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_PROXY_BEHIND_NAT, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_PROXY_BEHIND_NAT, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_PROXY_BEHIND_NAT, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_PROXY_BEHIND_NAT, false);
				}

			}	
			else if (key.equals(KEY_SBC)) {

				Boolean value = (Boolean)newValue;

				if (value) {

					mAccount.setBooleanValues(152, true);
				}
				else {

					mAccount.setBooleanValues(152, false);
				}

				if (value != mOldAccount.getBooleanValues(152)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SBC, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SBC, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SBC, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SBC, false);
				}

			}	
			else if (key.equals(KEY_LDAP_SERVER)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("Preference LDAP Server selected");
				}
				String value = (String)newValue;
				if(!TextUtils.isEmpty(value)){
					mAccount.setStringValues(133,(String)newValue);
					preference.setSummary(mAccount.getStringValues(133));
				}else {
					mAccount.setStringValues(133,"");
					preference.setSummary("");
				}
				if (!mAccount.getStringValues(133).equals(mOldAccount.getStringValues(133))) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_SERVER, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_SERVER, false);
				}		

			}
			else if (key.equals(KEY_EN_SIP_OPTION)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_EN_SIP_OPTION");
				}
				String value = (String)newValue;
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("value :: "+value+" : "+getEnSipOptionValueFromString(value));
				}
				int ivalue = getEnSipOptionValueFromString(value);
				mAccount.setINTValues(83, ivalue);
				preference.setSummary(value);

				if (ivalue != mOldAccount.getINTValues(83)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_EN_SIP_OPTION, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_EN_SIP_OPTION, false);
				}

			}
			else if (key.equals(KEY_SNR_OVER_WIFI)) {

				mAccount.setBooleanValues(84, (Boolean)newValue);

				if ((Boolean)newValue != mOldAccount.getBooleanValues(84)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SNR_OVER_WIFI, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SNR_OVER_WIFI, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SNR_OVER_WIFI, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SNR_OVER_WIFI, false);
				}
			}

			else if (key.equals(KEY_SNR_OVER_CELL)) {

				mAccount.setBooleanValues(85, (Boolean)newValue);

				if ((Boolean)newValue != mOldAccount.getBooleanValues(85)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SNR_OVER_CELL, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SNR_OVER_CELL, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SNR_OVER_CELL, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SNR_OVER_CELL, false);
				}
			}
			else if (key.equals(KEY_UMC_PUSH_ENABLE)) {
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_UMC_PUSH_ENABLE");
				}

				mAccount.setBooleanValues(125, (Boolean)newValue);

				if ((Boolean)newValue != mOldAccount.getBooleanValues(125)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_UMC_PUSH_ENABLE, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_UMC_PUSH_ENABLE, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_UMC_PUSH_ENABLE, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_UMC_PUSH_ENABLE, false);
				}
			}
			else if (key.equals(KEY_UC_URL)) {
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("Preference uc URL");
				}
				String value =(String)newValue;
				mAccount.setStringValues(70, value);
				preference.setSummary(mAccount.getStringValues(70));

				if (!value.equals( mOldAccount.getStringValues(70))) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_UC_URL, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_UC_URL, false);
				}
			}
			else if (key.equals(KEY_UC_SERVER)) {
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("Preference UC Server");
				}
				String value =(String)newValue;
				mAccount.setStringValues(71, value);
				preference.setSummary(mAccount.getStringValues(71));

				if (!value.equals( mOldAccount.getStringValues(71))) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_UC_SERVER, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_UC_SERVER, false);
				}
			}
			else if (key.equals(KEY_UC_USERNAME)) {
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("Preference UC Username");
				}
				String value =(String)newValue;
				mAccount.setStringValues(72, value);
				preference.setSummary(mAccount.getStringValues(72));

				if (!value.equals( mOldAccount.getStringValues(72))) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_UC_USERNAME, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_UC_USERNAME, false);
				}

			}
			else if (key.equals(KEY_UC_PASSWORD)) {
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("Preference UC Password");
				}
				String value =(String)newValue;
				mAccount.setStringValues(73, value);
				preference.setSummary(mAccount.getStringValues(73));

				if (!value.equals( mOldAccount.getStringValues(73))) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_UC_PASSWORD, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_UC_PASSWORD, false);
				}
			}
			else if (key.equals(KEY_ENTERPRISE_VOICEMAIL_NUMBER)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_ENTERPRISE_VOICEMAIL_NUMBER");
				}
				String value =(String)newValue;

				if (FieldValidator.isValidVoiceMail(value)) {
					mAccount.setStringValues(76, value);
					preference.setSummary(mAccount.getStringValues(76));

					if (!value.equals( mOldAccount.getStringValues(76))) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENTERPRISE_VOICEMAIL_NUMBER, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENTERPRISE_VOICEMAIL_NUMBER, false);
					}
				}
				else
					Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_ENTERPRISE_VOICEMAIL_NUMBER) + " "+ getResources().getString(R.string.STRING_MUST_VALID), Toast.LENGTH_LONG).show();
			}
			else if (key.equals(KEY_ENTERPRISE_VOICEMAIL_PIN)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_ENTERPRISE_VOICEMAIL_PIN");
				}
				String value =(String)newValue;
				if (FieldValidator.isValidVoiceMailPin(value)) {
					mAccount.setStringValues(77, value);
					preference.setSummary(getResourcebyID(R.string.ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS));

					if (!value.equals( mOldAccount.getStringValues(77))) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENTERPRISE_VOICEMAIL_PIN, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENTERPRISE_VOICEMAIL_PIN, false);
					}
				}  else {
					Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_ENTERPRISE_VOICEMAIL_PIN) + " "+ getResources().getString(R.string.STRING_MUST_VALID), Toast.LENGTH_LONG).show();
					preference.setSummary("");
				}
			}
			else if (key.equals(KEY_CALL_PREFERENCE)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_CALL_PREFERENCE");
				}
				String value = (String)newValue;
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("value :: "+value+" : "+getSIPTransportValueFromString(value));
				}
				int ivalue = getCallPreferenceValueFromString(value);
				mAccount.setINTValues(40, ivalue);
				preference.setSummary(value);

				if (ivalue != mOldAccount.getINTValues(40)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CALL_PREFERENCE, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CALL_PREFERENCE, false);
				}

			}
			else if (key.equals(KEY_SIP_TRANSPORT)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_SIP_TRANSPORT");
				}
				String value = (String)newValue;
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("value :: "+value+" : "+getSIPTransportValueFromString(value));
				}
				int ivalue = getSIPTransportValueFromString(value);
				mAccount.setINTValues(26, ivalue);
				preference.setSummary(value);

				if (ivalue != mOldAccount.getINTValues(26)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SIP_TRANSPORT, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SIP_TRANSPORT, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SIP_TRANSPORT, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SIP_TRANSPORT, false);
				}
			}
			else if (key.equals(KEY_DNS_SERVER)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_DNS_SERVER");
				}
				String value = (String)newValue;

				if (FieldValidator.isValidIP(value)) {
					mAccount.setStringValues(36, value);
					preference.setSummary(value);

					if (!value.equals( mOldAccount.getStringValues(36))) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DNS_SERVER, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_DNS_SERVER, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DNS_SERVER, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_DNS_SERVER, false);
					}
				}
				else if (value.equals("")) {

					mAccount.setStringValues(36, value);
					preference.setSummary(value);
				}

			}
			else if (key.equals(KEY_ENABLE_DNS)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_ENABLE_DNS");
				}
				Boolean value =(Boolean)newValue;
				mAccount.setBooleanValues(35, value);

				if (value != mOldAccount.getBooleanValues(35)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENABLE_DNS, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ENABLE_DNS, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENABLE_DNS, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ENABLE_DNS, false);
				}

				// Enabling DNS without a server falls back to a default one; disabling removes that default again
				if (value && mAccount.getStringValues(36).equals("")) {

					mAccount.setStringValues(36, "8.8.8.8");
					DNSServer_.setText("8.8.8.8");
					DNSServer_.setSummary("8.8.8.8");

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DNS_SERVER, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_DNS_SERVER, true);
				}
				else if (!value && mAccount.getStringValues(36).equals("8.8.8.8")) {

					mAccount.setStringValues(36, "");
					DNSServer_.setText("");
					DNSServer_.setSummary("");
				}

			}

			else if (key.equals(KEY_REGISTER_EXPIRY)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_REGISTER_EXPIRY");
				}
				String value =(String)newValue;
				if (!value.isEmpty()) {
					int ivalue = -1;

					try {
						ivalue = Integer.parseInt(value);
					} catch (Exception e) {
						e.toString();
					}

					if (ivalue != -1 && ivalue <= INT_MAX_VAL) {
						mAccount.setINTValues(27, ivalue);
						preference.setSummary(value);

						if (ivalue != mOldAccount.getINTValues(27)) {
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_REGISTER_EXPIRY, true);
							AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_REGISTER_EXPIRY, true);

						}
						else {
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_REGISTER_EXPIRY, false);
							AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_REGISTER_EXPIRY, false);
						}

					}   
					else {
						Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_REGISTER_EXPIRY) + " "+ getResources().getString(R.string.STRING_MUST_VALID), Toast.LENGTH_LONG).show();
					} 
				}
				else {
					Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_REGISTER_EXPIRY) + " "+ getResources().getString(R.string.STRING_MUST_NOT_EMPTY), Toast.LENGTH_LONG).show();
				}
			}
			else if (key.equals(KEY_CLIENT_SIP_PORT)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_CLIENT_SIP_PORT");
				}
				String value =(String)newValue;
				int ivalue = -1;

				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (FieldValidator.isValidPort(ivalue)) {
					mAccount.setINTValues(28, ivalue);
					preference.setSummary(value);

					if (ivalue != mOldAccount.getINTValues(28)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CLIENT_SIP_PORT, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_CLIENT_SIP_PORT, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CLIENT_SIP_PORT, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_CLIENT_SIP_PORT, false);

					}
				}
				else {
					Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_CLIENT_SIP_PORT) + " "+ getResources().getString(R.string.STRING_MUST_VALID), Toast.LENGTH_LONG). show();
				}
			}
			else if (key.equals(KEY_CONNECTIVITY_MODE)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_CONNECTIVITY_MODE");
				}
				String value = (String) newValue;
				int ivalue = getConnectivityModeValueFromString(value);
				mAccount.setINTValues(33, ivalue);
				preference.setSummary(value);

				if (ivalue != mOldAccount.getINTValues(33)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CONNECTIVITY_MODE, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_CONNECTIVITY_MODE, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CONNECTIVITY_MODE, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_CONNECTIVITY_MODE, false);
				}
			}
			else if (key.equals(KEY_DTMF_MODE)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_DTMF_MODE");
				}
				String value =(String)newValue;
				int ivalue = gettDTMFModeValueFromString(value);
				mAccount.setINTValues(21, ivalue);
				preference.setSummary(value);

				if (ivalue != mOldAccount.getINTValues(21)) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DTMF_MODE, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_DTMF_MODE, true);
				}
				else 
				{ 
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DTMF_MODE, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_DTMF_MODE, false);
				}
				// The DTMF duration only applies to DTMF mode 2
				if(ivalue == 2)
				{    dtmfDuration_.setEnabled(true);

				}
				else 
					dtmfDuration_.setEnabled(false);
			}
			else if (key.equals(KEY_DTMF_DURATION)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {

					RTCLogger.getLogger().info("KEY_DTMF_DURATION");
				}
				String value =(String)newValue;
				if(!value.isEmpty())
				{
					int ivalue = -1;
					try {
						ivalue = Integer.parseInt(value);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (ivalue != -1 && FieldValidator.isValidRegisterExpiry(ivalue) && ivalue <= 5000 && ivalue >= 160) {
						mAccount.setINTValues(22, ivalue);
						preference.setSummary(value + " (Min : 160 & Max : 5000)");

						if (ivalue != mOldAccount.getINTValues(22)) {
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DTMF_DURATION, true);
						}
						else 
						{
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DTMF_DURATION, false);
						}
					} else {
						Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_DTMF_DURATION) + " "+ getResources().getString(R.string.STRING_MUST_VALID), Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (key.equals(KEY_KEEP_ALIVE_WIFI)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_KEEP_ALIVE_WIFI");
				}
				String value =(String)newValue;
				if (!value.isEmpty()) {
					int ivalue = -1;
					try {
						ivalue = Integer.parseInt(value);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (ivalue != -1 && FieldValidator.isValidRegisterExpiry(ivalue) && ivalue <= INT_MAX_VAL) {
						mAccount.setINTValues(55, ivalue);
						preference.setSummary(value);

						if (ivalue != mOldAccount.getINTValues(55)) {
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_KEEP_ALIVE_WIFI, true);
							AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_KEEP_ALIVE_WIFI, true);
						}
						else 
						{
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_KEEP_ALIVE_WIFI, false);
							AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_KEEP_ALIVE_WIFI, false);
						}
					} else {
						Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_KEEP_ALIVE_WIFI) + " "+ getResources().getString(R.string.STRING_MUST_VALID), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_KEEP_ALIVE_WIFI) + " "+ getResources().getString(R.string.STRING_MUST_NOT_EMPTY), Toast.LENGTH_LONG).show();
				}
			}
			else if (key.equals(KEY_KEEP_ALIVE_MOBILE_DATA)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_KEEP_ALIVE_MOBILE_DATA");
				}
				String value =(String)newValue;
				if (!value.isEmpty()) {
					int ivalue = -1;
					try {
						ivalue = Integer.parseInt(value);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (ivalue != -1 && FieldValidator.isValidRegisterExpiry(ivalue) && ivalue <= INT_MAX_VAL) {
						mAccount.setINTValues(56, ivalue);
						preference.setSummary(value);

						if (ivalue != mOldAccount.getINTValues(56)) {
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_KEEP_ALIVE_MOBILE_DATA, true);
							AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_KEEP_ALIVE_MOBILE_DATA, true);
						}
						else 
						{
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_KEEP_ALIVE_MOBILE_DATA, false);
							AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_KEEP_ALIVE_MOBILE_DATA, false);
						}
					} else {
						Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_KEEP_ALIVE_MOBILE_DATA) + " "+ getResources().getString(R.string.STRING_MUST_VALID), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_KEEP_ALIVE_MOBILE_DATA) + " "+ getResources().getString(R.string.STRING_MUST_NOT_EMPTY), Toast.LENGTH_LONG).show();
				}
			}
			else if (key.equals(KEY_RTP_DSCP_VALUE)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_RTP_DSCP_VALUE");
				}
				int ivalue = -1;
				String value =(String)newValue;
				// DSCP values are entered in hexadecimal
				try {
					ivalue = Integer.parseInt(value, 16);
					value = Integer.toHexString(ivalue);
					value = value.toUpperCase();

				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("Parsing RTP Type of Servie :: "+e.toString());
					}
				}
				if (FieldValidator.isValidDSCPValue(value)) {
					mAccount.setINTValues(31, ivalue);
					preference.setSummary(value);

					if (ivalue != mOldAccount.getINTValues(31)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_RTP_DSCP_VALUE, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_RTP_DSCP_VALUE, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_RTP_DSCP_VALUE, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_RTP_DSCP_VALUE, false);
					}
				} else {
					Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_RTP_DSCP_VALUE) + " "+ getResources().getString(R.string.STRING_MUST_VALID), Toast.LENGTH_LONG).show();

				}
			}
			else if (key.equals(KEY_SIP_DSCP_VALUE)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_SIP_DSCP_VALUE");
				}
				int ivalue = -1;
				String value =(String)newValue;
				try {
					ivalue = Integer.parseInt(value, 16);
					value = Integer.toHexString(ivalue);
					value = value.toUpperCase();
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("Parsing RTP Type of Servie :: "+e.toString());
					}				}
				if (FieldValidator.isValidDSCPValue(value)) {
					mAccount.setINTValues(34, ivalue);
					preference.setSummary(value);

					if (ivalue != mOldAccount.getINTValues(34)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SIP_DSCP_VALUE, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SIP_DSCP_VALUE, true);

					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SIP_DSCP_VALUE, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SIP_DSCP_VALUE, false);
					}
				} else {
					Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_SIP_DSCP_VALUE) + " "+ getResources().getString(R.string.STRING_MUST_VALID), Toast.LENGTH_LONG).show();
				}
			}
			else if (key.equals(KEY_SECURE_RTP)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_SECURE_RTP");
				}
				Boolean value =(Boolean)newValue;
				mAccount.setBooleanValues(29, value);

				if (value != mOldAccount.getBooleanValues(29)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SECURE_RTP, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SECURE_RTP, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_SECURE_RTP, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_SECURE_RTP, false);
				}
			}
			else if (key.equals(KEY_WIFI_DISCONNECTION_ALERT)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_WIFI_DISCONNECTION_ALERT");
				}
				Boolean value =(Boolean)newValue;
				mAccount.setBooleanValues(39, value);

				if (value != mOldAccount.getBooleanValues(39)) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_WIFI_DISCONNECTION_ALERT, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_WIFI_DISCONNECTION_ALERT, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_WIFI_DISCONNECTION_ALERT, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_WIFI_DISCONNECTION_ALERT, false);
				}
			}
			else if (key.equals(KEY_STUN_SERVER)) {
				String value =(String)newValue;

				if (FieldValidator.isValidProxy(value) || value.trim().equals("")) {

					mAccount.setStringValues(54, value.trim());
					preference.setSummary(mAccount.getStringValues(54));

					if (!value.trim().equals( mOldAccount.getStringValues(54))) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_STUN_SERVER, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_STUN_SERVER, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_STUN_SERVER, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_STUN_SERVER, false);
					}

				}
			}
			else if (key.equals(KEY_ENABLE_ICE)) {
				Boolean value =(Boolean)newValue;
				mAccount.setBooleanValues(52, value);

				if (value != mOldAccount.getBooleanValues(52)) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENABLE_ICE, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ENABLE_ICE, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENABLE_ICE, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ENABLE_ICE, false);
				}
			}
			else if (key.equals(KEY_HOLD_TYPE)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_HOLD_TYPE");
				}
				String value =(String)newValue;
				int ivalue = getHoldTypeValueFromString(value);
				mAccount.setINTValues(47, ivalue);
				preference.setSummary(value);

				if (ivalue != mOldAccount.getINTValues(47)) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_HOLD_TYPE, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_HOLD_TYPE, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_HOLD_TYPE, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_HOLD_TYPE, false);
				}
			}
			else if (key.equals(KEY_RTP_PACKETIZATION)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_RTP_PACKETIZATION");
				}
				String value =(String)newValue;
				lpPacketizationInterval_.setSummary(value);
				if (!value.isEmpty()) {
					int ivalue = Integer.parseInt(value);
					mAccount.setINTValues(32, ivalue);
					preference.setSummary(value);

					if (ivalue != mOldAccount.getINTValues(32)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_RTP_PACKETIZATION, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_RTP_PACKETIZATION, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_RTP_PACKETIZATION, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_RTP_PACKETIZATION, false);
					}
				} else {
					Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_RTP_PACKETIZATION) + " "+ getResources().getString(R.string.STRING_MUST_NOT_EMPTY), Toast.LENGTH_LONG).show();

				}
			}
			else if (key.equals(KEY_ECHO_CANCELLATION)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_ECHO_CANCELLATION");
				}
				Boolean value =(Boolean)newValue;
				mAccount.setBooleanValues(19, value);

				if (value != mOldAccount.getBooleanValues(19)) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ECHO_CANCELLATION, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ECHO_CANCELLATION, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ECHO_CANCELLATION, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ECHO_CANCELLATION, false);
				}
			}
			else if (key.equalsIgnoreCase(KEY_ECHO_TAIL_LENGTH)) {
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("Parsing Echo Tail Length e :: "+e.toString());
					}
				}
				if (FieldValidator.isValidRegisterExpiry(ivalue)) {
					if (ivalue >= 0 && ivalue <= 1000) {
						mAccount.setINTValues(20, ivalue);
						preference.setSummary(ivalue + " (Min : 0 & Max : 1000)");

						if (ivalue != mOldAccount.getINTValues(20)) {
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ECHO_TAIL_LENGTH, true);
							AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ECHO_TAIL_LENGTH, true);
						}
						else 
						{
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ECHO_TAIL_LENGTH, false);
							AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ECHO_TAIL_LENGTH, false);
						}
					} else {
						CommonUtils.displayToast(ZaldeRelContextProvider.getContext().getString(R.string.BIZ_INVALID) + " "+ ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_FIELD_ECHO_TAIL_LENGTH));
					}
				}
			}
			else if (key.equalsIgnoreCase(KEY_PLAYBACK_BUFFER)) {
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("PlayBack Buffer :: "+e.toString());
					}
				}
				if (ivalue >= 0 && ivalue <= 1000) {
					mAccount.setINTValues(108, ivalue);
					preference.setSummary(ivalue + " (Min : 0 & Max : 1000)");

					if (ivalue != mOldAccount.getINTValues(108)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_PLAYBACK_BUFFER, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_PLAYBACK_BUFFER, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_PLAYBACK_BUFFER, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_PLAYBACK_BUFFER, false);
					}
				} else {
					CommonUtils.displayToast(ZaldeRelContextProvider.getContext().getString(R.string.BIZ_INVALID) + " "+ ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_FIELD_PLAY_BACK_BUFFER));
				}
			}
			else if (key.equalsIgnoreCase(KEY_CAPTURE_BUFFER)) {
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("Capture Buffer :: "+e.toString());
					}
				}
				if (ivalue >= 0 && ivalue <= 1000) {
					mAccount.setINTValues(109, ivalue);
					preference.setSummary(ivalue + " (Min : 0 & Max : 1000)");

					if (ivalue != mOldAccount.getINTValues(109)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CAPTURE_BUFFER, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_CAPTURE_BUFFER, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CAPTURE_BUFFER, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_CAPTURE_BUFFER, false);
					}
				} else {
					CommonUtils.displayToast(ZaldeRelContextProvider.getContext().getString(R.string.BIZ_INVALID) + " "+ ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_FIELD_CAPTURE_BUFFER));
				}
			}
			else if (key.equalsIgnoreCase(KEY_JB_PREFETCH_DELAY)) {
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("Parsing JB Prefetch Delay e :: "+e.toString());
					}
				}
				if (ivalue >= 60 && ivalue <= 240) {
					mAccount.setINTValues(110, ivalue);
					preference.setSummary(ivalue + " (Min : 60 & Max : 240)");

					if (ivalue != mOldAccount.getINTValues(110)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_JB_PREFETCH_DELAY, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_JB_PREFETCH_DELAY, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_JB_PREFETCH_DELAY, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_JB_PREFETCH_DELAY, false);
					}
				} else {
					CommonUtils.displayToast(ZaldeRelContextProvider.getContext().getString(R.string.BIZ_INVALID) + " "+ ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_FIELD_JB_PREFETCH_DELAY));
				}
			}
			else if (key.equalsIgnoreCase(KEY_JB_MAX_DELAY)) {

				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("Parsing JB Max Delay e :: "+e.toString());
					}
				}
				if (ivalue >= 0 && ivalue <= 1000) {
					mAccount.setINTValues(111, ivalue);
					preference.setSummary(ivalue + " (Min : 0 & Max : 1000)");

					if (ivalue != mOldAccount.getINTValues(111)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_JB_MAX_DELAY, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_JB_MAX_DELAY, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_JB_MAX_DELAY, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_JB_MAX_DELAY, false);
					}
				} else {
					CommonUtils.displayToast(ZaldeRelContextProvider.getContext().getString(R.string.BIZ_INVALID) + " "+ ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_FIELD_JB_MAX_DELAY));
				}
			}
			else if (key.equals(KEY_TONE_LOCALIZATION)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_TONE_LOCALIZATION");
				}
				index = toneLocalization_.findIndexOfValue(newValue.toString());
				index = getMCCFromIndex(index);
				mAccount.setINTValues(49, index);
				toneLocalization_.setSummary(newValue.toString());

				if (index != mOldAccount.getINTValues(49)) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_TONE_LOCALIZATION, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_TONE_LOCALIZATION, false);
				}
			}
			else if (key.equals(KEY_RINGTONE)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_RINGTONE");
				}
				String value =(String)newValue;
				index = getIndexFromRingtoneName(value);

				if (-1 != index) {
					rtlpRingtone_.setSummary(ringtoneName_[index]);
					mAccount.setStringValues(48, ringtonePath_[index]);

					if (!value.equals(mOldAccount.getStringValues(48))) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_RINGTONE, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_RINGTONE, false);
					}
				}
			}
			else if (key.equals(KEY_LOGS)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_LOGS");
				}
				String value = (String)newValue;
				int ivalue = getLogLevelValueFromString(value);
				mAccount.setINTValues(44, ivalue);
				preference.setSummary(value);

				if (ivalue != mOldAccount.getINTValues(44)) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LOGS, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LOGS, false);
				}
			}
			else if (key.equals(KEY_AUTO_PROVISIONING)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_AUTO_PROVISIONING");
				}
				Boolean value =(Boolean)newValue;
				mAccount.setBooleanValues(61 , value);

				if (value != mOldAccount.getBooleanValues(61 )) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_AUTO_PROVISIONING, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_AUTO_PROVISIONING, false);
				}
			}
			else if (key.equals(KEY_MEXT_HUNTGROUP_DID)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_MEXT_HUNTGROUP_DID");
				}				
				String value =(String)newValue;

				if (FieldValidator.isValidMExNumber(value)) {

					mAccount.setStringValues(37, value);
					preference.setSummary(mAccount.getStringValues(37));

					if (!value.equals(mOldAccount.getStringValues(37))) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_MEXT_HUNTGROUP_DID, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_MEXT_HUNTGROUP_DID, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_MEXT_HUNTGROUP_DID, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_MEXT_HUNTGROUP_DID, false);
					}
				}  else {
					Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_MEXT_HUNTGROUP_DID) + " "+ getResources().getString(R.string.STRING_MUST_VALID), Toast.LENGTH_LONG).show();
				}
			}
			else if (key.equals(KEY_CELL_NUMBER)) {

				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_VALUE_CELL_NUMBER");
				}
				String value =(String)newValue;
				if(!value.equals(""))
				{
					if (FieldValidator.isValidCellNumber(value)) {
						mAccount.setStringValues(38, value);
						preference.setSummary(mAccount.getStringValues(38));

						if (!value.equals(mOldAccount.getStringValues(38))) {
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CELL_NUMBER, true);
							AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_CELL_NUMBER, true);
						}
						else 
						{
							AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CELL_NUMBER, false);
							AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_CELL_NUMBER, false);

						}
					}  else {
						Toast.makeText(ZaldeRelContextProvider.getContext(), getResources().getString(R.string.ACCOUNT_FIELD_TITLE_CELL_NUMBER) + " "+ getResources().getString(R.string.STRING_MUST_VALID), Toast.LENGTH_LONG).show();
					}
				}
				else 
				{
					mAccount.setStringValues(38, value);
					preference.setSummary(mAccount.getStringValues(38));

					if (!value.equals(mOldAccount.getStringValues(38))) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CELL_NUMBER, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_CELL_NUMBER, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_CELL_NUMBER, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_CELL_NUMBER, false);

					}

				}
			}
			else if(key.equals(KEY_DIAL_PLAN_BASIC)){


				String newDPlan = (String) newValue;
				lpDialPlan_.setSummary(newDPlan);

				mDplists_.clear();
				DialPlan new_dp;

				new_dp =(DialPlan )GUIController.getDialplanByName(newDPlan);

				if (null != new_dp) {
					new_dp.setIsActive(1);
					mDplists_.add(new_dp);
				}
			}
			else if(key.equals(KEY_URL_CALL_TYPE)){
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("KEY_URL_CALL_TYPE");
				}
				String value = (String)newValue;
				int ivalue = getURLCallTypeValueFromString(value);
				if (RTCLogger.getLogger().isLogEnableFor(20000)) {
					RTCLogger.getLogger().info("value :: "+value+" : "+ivalue);
				}
				mAccount.setINTValues(51,ivalue);
				preference.setSummary(value);

				if (ivalue != mOldAccount.getINTValues(51)) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_URL_CALL_TYPE, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_URL_CALL_TYPE, false);
				}
			}
			else if (key.equalsIgnoreCase(KEY_ENABLE_VIDEO)) {
				Boolean value =(Boolean)newValue;
				mAccount.setBooleanValues(101, value);

				if (value != mOldAccount.getBooleanValues(101)) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENABLE_VIDEO, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ENABLE_VIDEO, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ENABLE_VIDEO, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_ENABLE_VIDEO, false);
				}
			}
			else if (key.equalsIgnoreCase(KEY_VIDEO_FRAMES)) {
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("Setting Video Frames :: "+e.toString());
					}
				}
				if (ivalue >= 1 && ivalue <= 32) {
					mAccount.setINTValues(102, ivalue);
					preference.setSummary(ivalue + " (Min : 1 & Max : 32)");
					if (ivalue != mOldAccount.getINTValues(102)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_VIDEO_FRAMES, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_VIDEO_FRAMES, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_VIDEO_FRAMES, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_VIDEO_FRAMES, false);
					}
				} else {
					CommonUtils.displayToast(ZaldeRelContextProvider.getContext().getString(R.string.BIZ_INVALID) + " "+ ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_FIELD_VIDEO_FRAMES));
				}
			}
			else if (key.equals(KEY_VIDEO_INITIAL_BITRATE)) {
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("Setting Video Initial Bitrate:: "+e.toString());
					}
				}
				if (ivalue >= 30 &&  ivalue<=2000) {
					mAccount.setINTValues(103, ivalue);
					preference.setSummary(ivalue + " (Min : 30 & Max : 2000)");
					if (ivalue != mOldAccount.getINTValues(103)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_VIDEO_INITIAL_BITRATE, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_VIDEO_INITIAL_BITRATE, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_VIDEO_INITIAL_BITRATE, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_VIDEO_INITIAL_BITRATE, false);
					}
				} else {
					CommonUtils.displayToast(ZaldeRelContextProvider.getContext().getString(R.string.BIZ_INVALID) + " "+ ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_FIELD_VIDEO_AVERAGE_BITRATE));
				}
			}
			else if (key.equals(KEY_VIDEO_MAXIMUM_BITRATE)) {
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("Setting Video Maximum Bitrate :: "+e.toString());
					}
				}
				if (ivalue >= 30 && ivalue <= 10000) {
					mAccount.setINTValues(104, ivalue);
					preference.setSummary(ivalue + " (Min : 30 & Max : 10000)");
					if (ivalue != mOldAccount.getINTValues(104)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_VIDEO_MAXIMUM_BITRATE, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_VIDEO_MAXIMUM_BITRATE, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_VIDEO_MAXIMUM_BITRATE, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_VIDEO_MAXIMUM_BITRATE, false);
					}
				} else {
					CommonUtils.displayToast(ZaldeRelContextProvider.getContext().getString(R.string.BIZ_INVALID) + " "+ ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_FIELD_VIDEO_MAXIMUM_BITRATE));
				}
			}
			else if (key.equals(KEY_VIDEO_RESOLUTION)) {
				String value = (String)newValue;
				int ivalue = getVideoResolutionValueFromString(value);
				mAccount.setINTValues(105, ivalue);
				preference.setSummary(value);

				if (ivalue != mOldAccount.getINTValues(105)) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_VIDEO_RESOLUTION, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_VIDEO_RESOLUTION, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_VIDEO_RESOLUTION, false);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_VIDEO_RESOLUTION, false);
				}
			}
			else if (key.equals(KEY_INITIAL_KEY_FRAME_COUNT)) {
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("Setting Initial Key Frame Count :: "+e.toString());
					}
				}
				if (FieldValidator.isValidInitialKeyFrameCount(ivalue)) {
					mAccount.setINTValues(114, ivalue);
					preference.setSummary(ivalue + " (Min : 0 & Max : 20)");
					if (ivalue != mOldAccount.getINTValues(114)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_INITIAL_KEY_FRAME_COUNT, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_INITIAL_KEY_FRAME_COUNT, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_INITIAL_KEY_FRAME_COUNT, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_INITIAL_KEY_FRAME_COUNT, false);
					}
				}
			}
			else if (key.equals(KEY_KEY_FRAME_INTERVAL)) {
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(40000))
					{
						RTCLogger.getLogger().error("Setting Key Frame Interval :: "+e.toString());
					}
				}
				if (FieldValidator.isValidKeyFrameInterval(ivalue)) {
					mAccount.setINTValues(115, ivalue);
					preference.setSummary(ivalue + " (Min : 1 & Max : 100)");
					if (ivalue != mOldAccount.getINTValues(115)) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_KEY_FRAME_INTERVAL, true);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_KEY_FRAME_INTERVAL, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_KEY_FRAME_INTERVAL, false);
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_KEY_FRAME_INTERVAL, false);
					}
				}
			}

			else if (key.equals(KEY_LDAP_ADMIN_HOST)) {
				String admin_host =(String)newValue;
				if(FieldValidator.isValidDomainAddress(admin_host)){
					mAccount.setStringValues(136, admin_host);
					preference.setSummary(admin_host);

					if (!admin_host.equals(mOldAccount.getStringValues(136))) {
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_ADMIN_HOST, true);
					}
					else 
					{
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_ADMIN_HOST, false);
					}
				}
			}
			else if (key.equals(KEY_LDAP_ADMIN_USERNAME)) {
				String admin_username =(String)newValue;
				mAccount.setStringValues(137, admin_username);
				preference.setSummary(admin_username);

				if (!admin_username.equals(mOldAccount.getStringValues(137))) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_ADMIN_USERNAME, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_ADMIN_USERNAME, false);
				}
			}
			else if (key.equals(KEY_LDAP_ADMIN_PASSWORD)) {
				String admin_password =(String)newValue;
				mAccount.setStringValues(138, admin_password);
				preference.setSummary(getResourcebyID(R.string.ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS));

				if (!admin_password.equals(mOldAccount.getStringValues(138))) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_ADMIN_PASSWORD, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_ADMIN_PASSWORD, false);
				}
			}
			else if (key.equals(KEY_LDAP_ADMIN_USE_SSL)) {
				Boolean isUseSSL =(Boolean)newValue;
				mAccount.setBooleanValues(139, isUseSSL);

				if (isUseSSL != mOldAccount.getBooleanValues(139)) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_ADMIN_USE_SSL, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_ADMIN_USE_SSL, false);
				}
			}
			else if (key.equals(KEY_LDAP_CONTACT_BASE)) {
				String contact_base =(String)newValue;
				mAccount.setStringValues(140, contact_base);
				preference.setSummary(contact_base);

				if (!contact_base.equals(mOldAccount.getStringValues(140))) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_CONTACT_BASE, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_CONTACT_BASE, false);
				}
			}
			else if (key.equals(KEY_LDAP_CONTACT_SCOPE)) {
				String scope =(String)newValue;
				int iScope = getScopeFromString(scope);
				mAccount.setINTValues(141, iScope);
				preference.setSummary(scope);

				if (iScope != mOldAccount.getINTValues(141)) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_CONTACT_SCOPE, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_CONTACT_SCOPE, false);
				}
			}
			else if (key.equals(KEY_LDAP_CONTACT_ATTRIBUTE)) {
				String contact_attribute =(String)newValue;
				mAccount.setStringValues(142, contact_attribute);
				preference.setSummary(contact_attribute);

				if (!contact_attribute.equals(mOldAccount.getStringValues(142))) {
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_CONTACT_ATTRIBUTE, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_LDAP_CONTACT_ATTRIBUTE, false);
				}
			}
			return true;
		}
	};


}
