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
import android.os.Bundle;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import java.util.HashMap;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import com.alnevex.zalderel.gui.DataStorage.ProxyListInterface;
import com.alnevex.zalderel.gui.DeviceMobilityList;
import com.alnevex.zalderel.gui.dialplan.DialPlanAdvancedMain;
import com.alnevex.zalderel.utility.ContactsUtils;
import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import com.alnevex.zalderel.gui.AccountListing;
import com.alnevex.zalderel.gui.DataStorage.DialPlanInterface;
import com.alnevex.zalderel.gui.nec.NECWebUCActivity;
import java.util.Map;
import com.alnevex.zalderel.gui.DeviceMobility;
import com.alnevex.zalderel.gui.DeviceMobilityInterface;

/*
 * Account settings screen. Builds the preference hierarchy for an account,
 * wiring each preference to its key, title, input type and change listener.
 */
public class AccountSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener{

	// data settings
	public static Account mAccount;
	/**
	 * Dial plans selected for this account. onCreate sets it to the list returned by
	 * mAccount.getDialPlan(81) and may seed it with the first global plan; the basic dial plan
	 * branch of the listener replaces its contents with the one chosen plan. getDialplanIndex
	 * reads only its first element to decide which entry lpDialPlan_ shows.
	 */
	ArrayList<DialPlan> mDplists_;
	/**
	 * List of every dial plan name known to GUIController. It is a field because onResume
	 * re-selects its entry from mDplists_ each time the screen comes back, so the shown plan
	 * follows mDplists_ again after another screen such as the advanced dial plan screen has been
	 * on top.
	 */
	ListPreference lpDialPlan_;
	/**
	 * Kept as fields because the listener writes their summaries through these references instead
	 * of through its preference argument, and the tone branch calls findIndexOfValue on
	 * toneLocalization_. Both exist only when the advanced section was built, which is also the
	 * only time their listener branches can fire.
	 */
	ListPreference lpPacketizationInterval_,toneLocalization_;
	/**
	 * These are fields because other listener branches change them: the proxy toggle enables or
	 * disables proxy_, the DNS toggle writes a default address into DNSServer_, and the DTMF mode
	 * branch enables or disables dtmfDuration_. dtmfDuration_ and DNSServer_ are created only
	 * inside the advanced section, and the branches that touch them are reached only from advanced
	 * widgets.
	 */
	EditTextPreference proxy_,dtmfDuration_,DNSServer_;
	/**
	 * Entry that opens the proxy list screen for this account. It is added to the screen instead
	 * of proxy_ when the account already has proxy lists, and the proxy toggle enables or disables
	 * it together with proxy_ so both stay in step.
	 */
	Preference proxies_;
	/**
	 * Set to true at the start of every onPreferenceChange call and never reset inside this class.
	 */
	boolean isPreferenceTriggred = false;
	
	/**
	 * Parallel arrays filled by ContactsUtils.findAllRingtoneList: entry i of ringtoneName_ is the
	 * label shown in the list and entry i of ringtonePath_ is the value written to string slot 48.
	 * Both are sized from ContactsUtils.getNoOfRingtone and must keep the same order, because the
	 * listener and updateAccountSettings translate between them purely by position.
	 */
	private String[] ringtoneName_;
	private String[] ringtonePath_;

	/**
	 * Ringtone list whose entries and entry values are both the names; the listener maps a chosen
	 * name to its path by looking up its position in ringtoneName_.
	 */
	private RingToneListPreference rtlpRingtone_;

	/**
	 * Preference keys. Each string is set again as a literal in createPreferenceHierarchy, so
	 * changing a value here also needs the matching setKey call changed. The numeric value itself
	 * matters: isSettingsModified parses the keys of changed entries and treats any key of 31 or
	 * more as an advanced setting, so KEY_LDAP_SERVER (26) counts as basic while
	 * KEY_LDAP_ADMIN_HOST (31) counts as advanced.
	 */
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

	/**
	 * Keys 41 to 68 belong to widgets that exist only inside the advanced section, and all of them
	 * are at or above 31, so a change to any of them makes isSettingsModified set
	 * isAdvancedModified and later shows the advanced-settings toast after saving.
	 */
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

	/**
	 * Of the keys from 70 up, the ENSIP option (72), push support (79) and SBC (80) sit on the
	 * main screen but still count as advanced changes because their keys are above 31. The basic
	 * dial plan list (70) writes no map entry at all; its changes are found by isDialPlanModified
	 * instead.
	 */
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

	/**
	 * Set by isSettingsModified when a changed key is 31 or more, and by the new-account path of
	 * saveAccountSettingsAndUpdateApp. It only decides whether the advanced-settings toast is
	 * shown after saving, and nothing in this class sets it back to false.
	 */
	private boolean isAdvancedModified = false;

	/**
	 * Upper bound used by some integer branches. Any int parsed by Integer.parseInt already
	 * satisfies ivalue <= INT_MAX_VAL, so in those branches input is filtered by the -1
	 * parse-failure marker and the FieldValidator calls.
	 */
	private final int INT_MAX_VAL = Integer.MAX_VALUE;

	/**
	 * Baseline for every change check: each listener branch compares the new value with the same
	 * slot of this account to decide the map flag, so it must be loaded before any widget can
	 * fire. When editing, it is fetched by its own getAccountFromID call; for a new account it is
	 * a fresh Account created alongside mAccount.
	 */
	public static Account mOldAccount;

	/**
	 * Empty constructor; all set-up happens in onCreate, because intent extras and resources are
	 * only available once the platform has attached the activity.
	 */
	public AccountSettings() {
	}

	// Writes each changed preference into mAccount and records whether it differs from mOldAccount
	Preference.OnPreferenceChangeListener mItemPrefListener = new Preference.OnPreferenceChangeListener() {


		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			isPreferenceTriggred = true;
			// Shared by the tone localization and ringtone branches to hold a list position; every
			// other branch leaves it at -1.
			int index = -1;
			String key = preference.getKey();
			// Empty or null text is stored as an empty string, so the working account never
			// receives null from this branch. Account name, display name and the UC and LDAP text
			// fields touch only settingsCheckMap_, so they can trigger the save prompt but never
			// count as a registration change when saving.
			if (key.equalsIgnoreCase(KEY_ACCOUNT_NAME)) {
				String value = (String)newValue;
				if(!TextUtils.isEmpty(value)){
					mAccount.setStringValues(2, (String)newValue);
					preference.setSummary((String)newValue);
				}else {
					mAccount.setStringValues(2,"");
					preference.setSummary("");
				}

				// Compared with the stored baseline rather than with the previous edit: for
				// example renaming "Office" to "Home" sets the flag true, and renaming it back to
				// "Office" sets it false again, so this field alone no longer triggers the save
				// prompt.
				if (!mAccount.getStringValues(2).equals(mOldAccount.getStringValues(2))) {

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ACCOUNT_NAME, true);
				}
				else 
				{
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_ACCOUNT_NAME, false);
				}		
			}else if(key.equalsIgnoreCase(KEY_USER_NAME)){

				// User name, auth name and password set flags in both maps, so on an edited
				// account a real change makes saveAccountSettingsAndUpdateApp find a true entry in
				// registrationMap_ and take the re-registration path.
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
				// The summary shows the masking string from
				// ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS instead of the password itself;
				// clearing the password also clears the summary so an empty password looks empty.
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
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("Preference Domain Name selected");
				}
				// A non-empty domain is stored only when FieldValidator.isValidProxy accepts it;
				// an invalid one raises a short toast and leaves string slot 7 as it was, and the
				// comparison below then runs against that unchanged value. Clearing the field is
				// always accepted and stores an empty string.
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
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("Preference roxy selected");
				}
				// Unlike the domain, an empty proxy is also passed to isValidProxy, so whether a
				// blank proxy can be stored is decided by that validator. When it is rejected only
				// the toast appears; neither string slot 9 nor the flags for key 9 change.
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

				// Turning the proxy on re-enables proxy_ and proxies_ when boolean slot 94 is
				// false, or when it is true and string slot 90 is empty; in the remaining case the
				// widgets keep their current state. Turning it off always disables both widgets.
				Boolean value = (Boolean)newValue;

				if (value) {
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) 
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
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) 
					{
						RTCLogger.getLogger().info("Preference Proxy disabled");
					}
					mAccount.setBooleanValues(8, false);
					proxy_.setEnabled(false);
					proxies_.setEnabled(false);
					// Restores the baseline proxy address into string slot 9, so a proxy typed
					// during this session is not saved once the proxy is switched off.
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

				// The NAT and SBC toggles are copied into boolean slots 12 and 152 without
				// conversion. Both set registration flags, so on an edited account a change to
				// either can lead to the re-registration path when saving.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("Preference LDAP Server selected");
				}
				// Same empty-to-empty-string handling as the account name; the LDAP server goes to
				// string slot 133. Its widget is created disabled, so this branch runs only if
				// another class enables it.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_EN_SIP_OPTION");
				}
				// The chosen label is turned back into its position in enSipOptionValues_ (first
				// case-insensitive match, 0 when none), and that position is what INT slot 83
				// stores; for example picking the third label stores 2.
				String value = (String)newValue;
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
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

				// These two checkboxes live on the ENSIP sub-screen; their values go unconverted
				// into boolean slots 84 and 85 and both count as registration changes.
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
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_UMC_PUSH_ENABLE");
				}

				// Push support is stored in boolean slot 125 and, like the proxy and incoming-call
				// toggles, flags a registration change so that saving an edited account with a new
				// value re-registers.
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
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("Preference uc URL");
				}
				// The UC URL, server, user name and password are stored as typed, with no
				// validation and no empty check, in string slots 70 to 73; they flag only
				// settingsCheckMap_.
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
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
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
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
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
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_ENTERPRISE_VOICEMAIL_NUMBER");
				}
				// A number rejected by FieldValidator.isValidVoiceMail leaves string slot 76 and
				// its flag unchanged; only the long toast reports it. An accepted number is shown
				// as its own summary.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_ENTERPRISE_VOICEMAIL_PIN");
				}
				// An accepted PIN goes to string slot 77 and the summary shows the masking string.
				// On rejection the summary is cleared while slot 77 keeps its previous value and
				// no flag is written.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_CALL_PREFERENCE");
				}
				// Stores the label's position in callPreferenceValues_ in INT slot 40. The lookup
				// loop has no break, so if two labels matched case-insensitively the later one
				// would win, and an unknown label maps to 0.
				String value = (String)newValue;
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_SIP_TRANSPORT");
				}
				// The index stored in INT slot 26 follows the order SIPTransportValues was filled
				// in onCreate: position 0, 1 and 2 for the UDP, TCP and TLS labels. Reordering
				// that array changes the meaning of every stored account.
				String value = (String)newValue;
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_DNS_SERVER");
				}
				// Three outcomes: a valid IP address is stored and flagged; an empty string is
				// stored and both flags are set to whether the baseline server was non-empty; any
				// other text is dropped with no toast and no change to string slot 36.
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
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DNS_SERVER, !value.equals(mOldAccount.getStringValues(36)));
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_DNS_SERVER, !value.equals(mOldAccount.getStringValues(36)));

					mAccount.setStringValues(36, value);
					preference.setSummary(value);
				}

			}
			else if (key.equals(KEY_ENABLE_DNS)) {

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_ENABLE_DNS");
				}
				// The enable flag for key 62 is recorded first; the server adjustment that follows
				// may then also set the key-63 flags, because filling in the default address
				// changes string slot 36.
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

					// The default is written to the account, the widget text and the summary
					// together, so the server field stays consistent with slot 36 without another
					// user edit.
					mAccount.setStringValues(36, "8.8.8.8");
					DNSServer_.setText("8.8.8.8");
					DNSServer_.setSummary("8.8.8.8");

					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put(KEY_DNS_SERVER, true);
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put(KEY_DNS_SERVER, true);
				}
				else if (!value && mAccount.getStringValues(36).equals("8.8.8.8")) {

					// Disabling clears the server only while it still equals the default written
					// above, so an address typed by the user survives turning DNS off. The key-63
					// flags are left as they were on this path.
					mAccount.setStringValues(36, "");
					DNSServer_.setText("");
					DNSServer_.setSummary("");
				}

			}

			else if (key.equals(KEY_REGISTER_EXPIRY)) {

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_REGISTER_EXPIRY");
				}
				// Empty input gets the must-not-be-empty toast. Text that does not parse leaves
				// ivalue at -1 and gets the must-be-valid toast, as does a literal -1, because -1
				// doubles as the failure marker. Other parsed values pass, are stored in INT slot
				// 27 and flag registration.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_CLIENT_SIP_PORT");
				}
				// No empty check here: empty or non-numeric text leaves ivalue at -1 after
				// parseInt prints its stack trace, and FieldValidator.isValidPort alone decides
				// whether the value is stored in INT slot 28.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_CONNECTIVITY_MODE");
				}
				// Stores the label's position in connectivityModeValues in INT slot 33; the first
				// case-insensitive match wins and an unknown label stores 0.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_DTMF_MODE");
				}
				// Converted with gettDTMFModeValueFromString, whose loop keeps the last
				// case-insensitive match, and stored in INT slot 21. Mode 2 is the third label,
				// built from ACCOUNT_FIELD_DTMF_SIP_INFO, so choosing that label is what enables
				// the duration field below.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {

					RTCLogger.getLogger().info("KEY_DTMF_DURATION");
				}
				// Accepts 160 to 5000 inclusive when FieldValidator.isValidRegisterExpiry also
				// agrees; for example "200" is stored in INT slot 22 with the summary "200 (Min :
				// 160 & Max : 5000)", while "100" only raises a toast. Empty input is ignored
				// without a toast, and this field never sets a registration flag.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_KEEP_ALIVE_WIFI");
				}
				// Same parse rules as the register expiry plus
				// FieldValidator.isValidRegisterExpiry; empty input gets its own toast. The Wi-Fi
				// interval goes to INT slot 55 and flags registration.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_KEEP_ALIVE_MOBILE_DATA");
				}
				// Mobile-data twin of the Wi-Fi branch above, writing INT slot 56 with identical
				// parsing, validation and toasts.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_RTP_DSCP_VALUE");
				}
				// ivalue starts at -1 so that a value which cannot be parsed as hexadecimal is
				// recognisable; the DSCP validator receives the text, not ivalue.
				int ivalue = -1;
				String value =(String)newValue;
				// DSCP values are entered in hexadecimal
				try {
					// Parsing and re-printing normalises the text: "2e" parses to 46 and comes
					// back as "2E", and "002E" also becomes "2E". On a parse failure value keeps
					// the raw input and ivalue stays -1, and isValidDSCPValue judges that raw
					// text.
					ivalue = Integer.parseInt(value, 16);
					value = Integer.toHexString(ivalue);
					value = value.toUpperCase();

				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_SIP_DSCP_VALUE");
				}
				int ivalue = -1;
				// Same hexadecimal handling as the RTP value, stored in INT slot 34.
				// createPreferenceHierarchy and updateAccountSettings display both slots through
				// Integer.toHexString in upper case, so the text shown matches what this branch
				// writes.
				String value =(String)newValue;
				try {
					ivalue = Integer.parseInt(value, 16);
					value = Integer.toHexString(ivalue);
					value = value.toUpperCase();
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_SECURE_RTP");
				}
				// Secure RTP goes unconverted into boolean slot 29 and counts as a registration
				// change.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_WIFI_DISCONNECTION_ALERT");
				}
				// The Wi-Fi disconnection alert goes into boolean slot 39 and also flags
				// registration, although it is a notification setting.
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
				// Trims before storing and comparing, so " host " and "host" count as the same
				// value; a blank entry is stored as an empty string. Text that isValidProxy
				// rejects is dropped without a toast.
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
				// ICE goes into boolean slot 52 and flags registration.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_HOLD_TYPE");
				}
				// Stores the label's position in holdTypeVelues in INT slot 47; the lookup keeps
				// the last match and defaults to 0.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_RTP_PACKETIZATION");
				}
				String value =(String)newValue;
				// The summary is set before the empty check, so even an empty choice appears as
				// the summary. The value is one of this list's entry values from
				// R.array.PACKETIZATION_INTERVAL and is parsed without a catch;
				// updateAccountSettings maps a stored 20 or 40 back to list positions 0 and 1.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_ECHO_CANCELLATION");
				}
				// Echo cancellation goes into boolean slot 19 and flags registration.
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
				// Accepted only when FieldValidator.isValidRegisterExpiry passes and the value
				// lies in 0 to 1000; for example "300" is stored in INT slot 20 with summary "300
				// (Min : 0 & Max : 1000)". A value the validator rejects is dropped silently,
				// while one it accepts but outside 0 to 1000 gets the CommonUtils toast.
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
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
				// A parse failure leaves -1, which is outside 0 to 1000, so bad text and
				// out-of-range numbers end in the same toast. The playback buffer is stored in INT
				// slot 108.
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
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
				// Capture buffer, same 0 to 1000 rule as the playback buffer, stored in INT slot
				// 109.
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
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
				// The narrowest buffer range: 60 to 240 inclusive, stored in INT slot 110; for
				// example 50 is rejected with a toast and 120 is stored with summary "120 (Min :
				// 60 & Max : 240)".
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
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

				// Jitter buffer maximum delay, 0 to 1000, stored in INT slot 111. No check ties it
				// to the prefetch delay above, so each is validated on its own.
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_TONE_LOCALIZATION");
				}
				// findIndexOfValue returns the position of the chosen label in
				// R.array.Tones_Localization, or -1 when the label is not found; getMCCFromIndex
				// turns that position into the stored code, and -1 becomes 16 through its default
				// case. The summary is written to toneLocalization_ directly.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_RINGTONE");
				}
				String value =(String)newValue;
				// The list entries are names, so the name is looked up in ringtoneName_ and the
				// path at the same position is stored in string slot 48. A name that is not in the
				// array changes nothing, neither summary nor flag.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_LOGS");
				}
				String value = (String)newValue;
				// The label becomes a log level code, not a list position: the DEBUG label gives
				// 0, INFO 20000, WARNING 30000 and OFF 60000. The code in INT slot 44 takes effect
				// on RTCLogger only after saving, in saveAccountSettingsAndUpdateApp.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_AUTO_PROVISIONING");
				}
				// Auto provisioning goes into boolean slot 61 and flags only settingsCheckMap_.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_MEXT_HUNTGROUP_DID");
				}				
				// The hunt group number must pass FieldValidator.isValidMExNumber; a rejected
				// value keeps string slot 37 and the flags as they were and shows a long toast.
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

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_VALUE_CELL_NUMBER");
				}
				String value =(String)newValue;
				// An empty cell number skips isValidCellNumber and is always stored, so the number
				// can be removed; a non-empty one must pass the validator. Both accepted paths set
				// the same pair of flags for string slot 38.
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


				// Replaces the whole selection with the single named plan and marks it active
				// through setIsActive(1). No map flag is written here; the change is found later
				// by isDialPlanModified. If GUIController has no plan with this name, mDplists_ is
				// left empty.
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
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info("KEY_URL_CALL_TYPE");
				}
				String value = (String)newValue;
				// Stores the label's position in urlCallTypeValues_ in INT slot 51 (first match, 0
				// when none); updateAccountSettings uses that slot directly as an array index, so
				// only 0 to 2 can be displayed.
				int ivalue = getURLCallTypeValueFromString(value);
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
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
				// Video enable goes into boolean slot 101 and flags registration.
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
				// Accepted range 1 to 32 frames, stored in INT slot 102; a parse failure leaves -1
				// and lands in the same toast as an out-of-range value.
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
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
				// Initial bitrate accepted from 30 to 2000 and stored in INT slot 103; the toast
				// names the average bitrate field, which is the title this widget uses.
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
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
				// Maximum bitrate accepted from 30 to 10000 and stored in INT slot 104.
				String value =(String)newValue;
				int ivalue = -1;
				try {
					ivalue = Integer.parseInt(value);
				} catch (Exception e) {
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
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
				// Converts the label to its position in videoModeValues_, from the
				// ACCOUNT_FIELD_VIDEO_RESOLUTION_qCIF176x144 label at 0 to the HDMI1280x720 label
				// at 4, and stores it in INT slot 105.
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
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
					{
						RTCLogger.getLogger().error("Setting Initial Key Frame Count :: "+e.toString());
					}
				}
				// The accepted range is decided by FieldValidator.isValidInitialKeyFrameCount; the
				// summary text states 0 to 20. A rejected value is dropped with no toast. The
				// value is stored in INT slot 114.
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
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
					{
						RTCLogger.getLogger().error("Setting Key Frame Interval :: "+e.toString());
					}
				}
				// Same pattern for the key frame interval, checked by
				// FieldValidator.isValidKeyFrameInterval and stored in INT slot 115; the summary
				// states 1 to 100 and a rejected value is dropped silently.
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
				// Only a host that isValidDomainAddress accepts is stored in string slot 136;
				// anything else is ignored without a toast. The LDAP fields flag only
				// settingsCheckMap_, and their keys from 31 upward count as advanced.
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
				// The admin user name is stored as typed in string slot 137.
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
				// The summary shows the masking string rather than the LDAP admin password stored
				// in string slot 138.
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
				// The SSL choice goes into boolean slot 139.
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
				// The contact base is stored as typed in string slot 140; the widget shows a
				// distinguished-name hint.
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
				// getScopeFromString matches the label exactly and case-sensitively against
				// ldapSearchScope_, defaulting to 0, and INT slot 141 stores that position.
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
				// The attribute list is stored as typed in string slot 142.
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
			// Returning true in every case lets the preference framework keep the new value in the
			// widget; whether mAccount changed depends only on which path the branch above took.
			return true;
		}
	};

		/**
		 * Static handle returned by getInstance; onCreate and onBackPressed both set it to null.
		 */
		static AccountSettings accountSettings_;
	
	private String[] videoModeValues_;
	
	/**
	 * Label arrays filled in onCreate. For each list preference the position of a label is the
	 * number stored in the account, so their order must stay fixed as long as stored accounts
	 * exist. logLevelValues differs: its labels map to RTCLogger level codes instead of positions.
	 */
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
	//initialized from string array
	private String[] callPreferenceValues_;
	private String[] runInBackground_;
	
	/**
	 * True when the caller passed "Update" in the extras. It chooses loading an existing account
	 * in onCreate, calling updateAccountSettings in createPreferenceHierarchy, and update instead
	 * of insert when saving.
	 */
	boolean isUpdate = false;

	
	/**
	 * Decides whether the advanced sub-screen and its widget fields are created at all; every use
	 * of those fields elsewhere is guarded by this flag or reached only from those widgets.
	 */
	boolean showAdvancedSettings = false;
	/**
	 * Lets a locked profile (boolean slot 113) stay editable; without it createPreferenceHierarchy
	 * disables the whole root.
	 */
	boolean isProfileUnlocked = false;
	
	/**
	 * Returns the static handle as it currently stands.
	 */
	public static AccountSettings getInstance()
	{
		return accountSettings_;
	}
	
/**
 * Prepares state in an order that matters: accounts first, then the label arrays, then dial plans,
 * then fresh flag maps, and only then the preference screen, whose construction reads the arrays
 * and writes initial false entries into settingsCheckMap_.
 */
@Override 
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		accountSettings_ = null;
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			RTCLogger.getLogger().info("onCreate...");
		}
        // setTheme runs before any view exists, so the Holo Light theme applies to the preference
        // screen built at the end of this method.
        int style=android.R.style.Theme_Holo_Light;
		setTheme(style);
		
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			RTCLogger.getLogger().info("getting bundle...");
		}


		 // Without extras all three flags keep their false defaults: a new account, no advanced
		 // section, and a profile that stays locked if boolean slot 113 is set.
		 Bundle extras = getIntent().getExtras();
		 if(extras != null)
		 {
	 	isUpdate = extras.getBoolean("Update");
		 
		 showAdvancedSettings = extras.getBoolean("ShowAdvanced");
		 isProfileUnlocked = extras.getBoolean("UnlockProfile");
		 }
		 
		 // The static accounts outlive a single screen; clean() sets them to null when the screen
		 // is left, so a new pair is created here. For an update both are replaced just below
		 // anyway.
		 if(mAccount == null)
		 {
			 mAccount = new Account();
			 mOldAccount = new Account();
		 }
		 
		 
		 if(isUpdate)
		 {
			 // The account to edit is identified by long slot 1 of the account held in
			 // AccountSettingsShareStorage. mOldAccount and mAccount come from two separate
			 // getAccountFromID calls; the listener then edits mAccount and compares against
			 // mOldAccount.
			 long selectedAccont = AccountSettingsShareStorage.getUniqueInstance().getAccount().getLongValues(1);
		 
			 mOldAccount = AccountInterface.getObject().getAccountFromID(selectedAccont);
			 mAccount = AccountInterface.getObject().getAccountFromID(selectedAccont);
			
			
		 }
		 else
		 {
			 
			 if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("not update");
			 }
		 }

		// The order here is the stored encoding for INT slot 26: position 0 is the UDP label, 1
		// TCP and 2 TLS.
		SIPTransportValues = new String[3];
		SIPTransportValues[0] = getString(R.string.ACCOUNT_FIELD_TRANSPORT_UDP);
		SIPTransportValues[1] = getString(R.string.ACCOUNT_FIELD_TRANSPORT_TCP);
		SIPTransportValues[2] = getString(R.string.ACCOUNT_FIELD_TRANSPORT_TLS);

		// Positions 0, 1 and 2 (the none, one and three labels) are what INT slot 83 stores.
		enSipOptionValues_ = new String[3];
		enSipOptionValues_[0] = getString(R.string.ACCOUNT_FIELD_ENSIP_OPTION_NONE);
		enSipOptionValues_[1] = getString(R.string.ACCOUNT_FIELD_ENSIP_OPTION_ONE);
		enSipOptionValues_[2] = getString(R.string.ACCOUNT_FIELD_ENSIP_OPTION_THREE);

		// Positions are the DTMF mode stored in INT slot 21; position 2, the SIP INFO label, is
		// the one that enables the duration field.
		DTMFModeValues = new String[3];
		DTMFModeValues[0] = getString(R.string.ACCOUNT_FIELD_DTMF_RFC_2833);
		DTMFModeValues[1] = getString(R.string.ACCOUNT_FIELD_DTMF_INBAND);
		DTMFModeValues[2] = getString(R.string.ACCOUNT_FIELD_DTMF_SIP_INFO);

		// Position 0 is Wi-Fi only and 1 Wi-Fi plus mobile data, as stored in INT slot 33.
		connectivityModeValues = new String[2];
		connectivityModeValues[0] = getString(R.string.ACCOUNT_FIELD_WIFI_ONLY);
		connectivityModeValues[1] = getString(R.string.ACCOUNT_FIELD_WIFI_MOBILE_DATA);

		// Position 0 is the RFC 3264 hold label and 1 the RFC 2543 one, stored in INT slot 47.
		holdTypeVelues = new String[2];
		holdTypeVelues[0] = getString(R.string.ACCOUNT_FIELD_HOLD_TYPE_RFC3264);
		holdTypeVelues[1] = getString(R.string.ACCOUNT_FIELD_HOLD_TYPE_RFC2543);


		// Fixed English labels rather than resources; rule type 0 is "Add Prefix" and 1 "Remove
		// Prefix" for getRuleTypeName and getRuleTypeFromString.
		dialPlanRuleValues = new String[2]; 
		dialPlanRuleValues[0]="Add Prefix";
		dialPlanRuleValues[1]="Remove Prefix";

		//videoModeValues_
		videoModeValues_ = new String[5];
		// Positions 0 to 4 run from the smallest to the largest resolution label and are stored in
		// INT slot 105.
		videoModeValues_[0]=  getResources().getString(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTION_qCIF176x144);
		videoModeValues_[1]=  getResources().getString(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTION_QVGA320x240);
		videoModeValues_[2]=  getResources().getString(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTION_CIF352x288);
		videoModeValues_[3]=  getResources().getString(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTION_VGA640x480);
		videoModeValues_[4]=  getResources().getString(R.string.ACCOUNT_FIELD_VIDEO_RESOLUTION_HDMI1280x720);

		//logLevelValues
		logLevelValues = new String[4];
		// Four labels cover five level codes in getLogLevelStringFromValue, so the label order
		// must match the mapping written there and in getLogLevelValueFromString.
		logLevelValues[0]=  getString(R.string.LOG_LEVEL_DEBUG);
		logLevelValues[1]=  getString(R.string.LOG_LEVEL_INFO);
		logLevelValues[2]=  getString(R.string.LOG_LEVEL_WARNING);
		logLevelValues[3]=  getString(R.string.LOG_LEVEL_OFF);
		
		//urlCallTypeValues_
		urlCallTypeValues_ = new String[3];
		// Positions 0 to 2 are stored in INT slot 51 and are also used directly as indexes in
		// updateAccountSettings.
		urlCallTypeValues_[0] =  getString(R.string.ACCOUNT_FIELD_URL_CALL_TYPE_VOIP);
		urlCallTypeValues_[1] =  getString(R.string.ACCOUNT_FIELD_URL_CALL_TYPE_ENTERPRISE);
		urlCallTypeValues_[2] =  getString(R.string.ACCOUNT_FIELD_URL_CALL_TYPE_USER_CHOICE);
	
		// Position 0 always prompts, 1 uses the app (APP_NAME label) and 2 cellular; INT slot 40
		// stores the position.
		callPreferenceValues_ =  new String[3];
		callPreferenceValues_[0] =  getString(R.string.ACCOUNT_FIELD_ALWAYS_PROMPT);
		callPreferenceValues_[1] =  getString(R.string.APP_NAME);
		callPreferenceValues_[2] =  getString(R.string.STRING_CELLULAR);
		
		// Labels for the run-in-background choice, converted by getRuninBackgroundStringFromValue
		// and getRuninBackgroundValueFromString.
		runInBackground_  = new String[2];
		runInBackground_[0] = getString(R.string.ACCOUNT_FIELD_RUN_IN_BACKGROUND_ALWAYS);
		runInBackground_[1] = getString(R.string.ACCOUNT_FIELD_RUN_IN_BACKGROUND_PUSH_ENABLED);
		
		
		// Base, one level and subtree at positions 0 to 2, matching the value stored in INT slot
		// 141.
		ldapSearchScope_ = new String[3];
		ldapSearchScope_[0] = getString(R.string.STRING_SCOPE_BASE);
		ldapSearchScope_[1] = getString(R.string.STRING_SCOPE_ONE_LEVEL);
		ldapSearchScope_[2] = getString(R.string.STRING_SCOPE_SUB_TREE);
		
		// Hands the current mAccount to AccountSettingsShareStorage, the same store onCreate read
		// the selected account from when updating.
		AccountSettingsShareStorage.getUniqueInstance().saveAccount(mAccount);
		// Taken after the update branch above, so for an edited account the list comes from the
		// freshly loaded mAccount.
		mDplists_ = mAccount.getDialPlan(81)	;
		
		

		// dialPlanValues_ holds the names of all plans in GUIController.dialPlans_, in that order;
		// an absent plan list gives a zero-length array, and the guards in
		// createPreferenceHierarchy and onResume then leave lpDialPlan_ without a selection.
		int dplistsize=0;
		 if (GUIController.dialPlans_ != null)
			 dplistsize = GUIController.dialPlans_.size();
		 

		 dialPlanValues_ = new String[dplistsize];
		 for (int i = 0; i< dplistsize;i++)
		 {
			 dialPlanValues_[i] = GUIController.dialPlans_.get(i).getName();
		 }
		 
		 // With at least one plan: an edited account keeps its own plans and falls back to the
		 // first global plan only when it has none, while a new account always starts with the
		 // first global plan.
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
		 // Fresh maps for every opening, created before createPreferenceHierarchy because the
		 // builder puts an initial false entry for most keys; a leftover true from an earlier
		 // session would otherwise trigger the save prompt at once.
		 AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_ = new HashMap();
		 AccountSettingsShareStorage.getUniqueInstance().registrationMap_= new HashMap<String, Boolean>();
		
		// Building happens last so every array, account and map above is ready when widgets are
		// created and updateAccountSettings fills them.
		setPreferenceScreen(createPreferenceHierarchy());		
	}

	/**
	 * Resolves a string resource of this activity.
	 */
	private String getResourcebyID(int id)
	{
		return getResources().getString(id);
	}

	/**
	 * Exposes the static working account to other classes while this screen is alive; after
	 * clean() it returns null.
	 */
	public static Account getTempAccount()
	{
		 return mAccount;
	}
	/**
	 * Replaces the working account and returns it; later listener edits go to the new object,
	 * while mOldAccount remains the baseline for change checks.
	 */
	public static Account setTempAccount(Account account)
	{
		mAccount = account;	
		 return mAccount;
	}
	/**
	 * Widget references kept so updateAccountSettings, onResume and the listener can reach them
	 * after building. The advanced ones stay null unless showAdvancedSettings was set, and clean()
	 * sets only some of the basic ones back to null.
	 */
	ListPreference DTMFMode_;
	EditTextPreference JBMaxDelay_;
	EditTextPreference JBPrefetchDelay_;
	EditTextPreference RtpDscpValue_;
	EditTextPreference SIPDscpValue_;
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
	ListPreference connectivityMode_;
	EditTextPreference displayName_;
	EditTextPreference domain_;
	CheckBoxPreference echoCancellation_;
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
	ListPreference holdType_;
	EditTextPreference keepAliveMobileData_;
	EditTextPreference keepAliveWiFi_;
	EditTextPreference ldapAdminHost_;
	EditTextPreference ldapAdminPassword_;
	EditTextPreference ldapAdminUsername_;
	EditTextPreference ldapContactAttribute_;
	EditTextPreference ldapContactBase_;
	EditTextPreference ldapContactFilter_;
	Preference logSettings_;
	ListPreference logs_;
	ListPreference lpCallPreference_;
	ListPreference lpEnSipOption_;
	ListPreference lpLdapScope_;
	ListPreference lpURLCallType_;
	CheckBoxPreference mCheckboxProxy;
	EditTextPreference mExtHuntGroupDID_;
	EditTextPreference registrationExpiry_;
	CheckBoxPreference secureRTP_;
	EditTextPreference stunServer_;
	EditTextPreference uCurl_;
	EditTextPreference userPassword_;
	// widgets
	EditTextPreference username_;
	EditTextPreference videoFrames_;
	EditTextPreference videoInitialBitrate_;
	EditTextPreference videoMaximumBitrate_;
	ListPreference videoResolution_;
	EditTextPreference voicemailNumber_;
	EditTextPreference voicemailPIN_;
	
	/**
	 * Builds the whole tree: the account, optional, general and mobility categories always, and
	 * the advanced sub-screen only when showAdvancedSettings is set. Each widget gets a literal
	 * key matching a KEY_ constant, persistence switched off and mItemPrefListener; most also get
	 * a false entry in settingsCheckMap_. Values are filled at the end by updateAccountSettings
	 * when editing, or with placeholder summaries for a new account.
	 */
	private PreferenceScreen createPreferenceHierarchy(){
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory inlinePrefCat;

		
		// A locked profile (boolean slot 113) disables the root, and with it every child
		// preference, unless the caller passed UnlockProfile.
		if(mAccount.getBooleanValues(113))
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("LOCK_PROFILE for account");

			if (!isProfileUnlocked) 
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("disabling profile...");	
				// if prof lock
				root.setEnabled(false);
			}
		}
		else
		{

			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("not a lock profile");
		}

		// Account Settings
		inlinePrefCat = new PreferenceCategory(this);
		// The account settings category holds the fields needed to register: name, user name,
		// password, domain and proxy.
		inlinePrefCat.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_ACCOUNT_SETTINGS_TITLE));
		root.addPreference(inlinePrefCat);

		accountName_ = new EditTextPreference(this);
		accountName_.setKey("1");
		accountName_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ACCOUNT_NAME));
		accountName_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ACCOUNT_NAME));
		// setPersistent(false) keeps values out of SharedPreferences; mAccount is the only store,
		// written by the listener and saved through AccountInterface.
		accountName_.setPersistent(false);
		accountName_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(accountName_);
		// The initial false entry puts the key in the map from the start. isSettingsModified looks
		// only for true values, so a key without an entry behaves the same as one set to false.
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
		// The proxy list screen receives the account id from long slot 1, so for a new account it
		// gets whatever id the fresh Account holds.
		proxies_.setIntent(new Intent(getApplicationContext(), ProxyList.class).putExtra("AccountID", mAccount.getLongValues(1)));

		// a configured proxy list replaces the single proxy entry
		if(ProxyListInterface.getObject().getAllProxyLists(mAccount.getLongValues(1)).size() > 0)
			inlinePrefCat.addPreference(proxies_);
		else
			inlinePrefCat.addPreference(proxy_);
		
		// The key-9 entry is created even when proxies_ is shown instead of proxy_; proxy_ still
		// exists and is used by onResume, updateAccountSettings and the proxy toggle.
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
		
		// Both arrays are sized from the same count before findAllRingtoneList fills them, which
		// keeps names and paths aligned by position.
		int ringtone_size = ContactsUtils.getNoOfRingtone();
		ringtoneName_ = new String[ringtone_size];
		ringtonePath_ = new String[ringtone_size];
		
		ContactsUtils.findAllRingtoneList(ringtonePath_, ringtoneName_);
		
		rtlpRingtone_ = new RingToneListPreference(this);
		rtlpRingtone_.setKey("16");
		rtlpRingtone_.setTitle(R.string.ACCOUNT_FIELD_TITLE_RINGTONE);
		rtlpRingtone_.setDialogTitle(R.string.ACCOUNT_FIELD_TITLE_RINGTONE);
		rtlpRingtone_.setEntries(ringtoneName_);
		// Entry values are the names, not the paths, so the value passed to the listener is a name
		// and must be translated through ringtoneName_.
		rtlpRingtone_.setEntryValues(ringtoneName_);
		// Starts on the first ringtone; updateAccountSettings moves the selection to the stored
		// path when editing, and falls back to 0 when that path is not in the list.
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

		// getDialplanIndex falls back to 0, and the guard below avoids calling setValueIndex on an
		// empty list.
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
        // The LDAP server and activation domain entries are created disabled, so they show stored
        // values without accepting edits from this screen.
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

		lpCallPreference_ = new ListPreference(this);
		lpCallPreference_.setKey("25");
		lpCallPreference_.setTitle(getResourcebyID(R.string.TITLE_CALL_PREFERENCE));
		lpCallPreference_.setDialogTitle(getResourcebyID(R.string.TITLE_CALL_PREFERENCE));
		lpCallPreference_.setEntries(callPreferenceValues_);
		lpCallPreference_.setEntryValues(callPreferenceValues_);
		lpCallPreference_.setPersistent(false);
		lpCallPreference_.setOnPreferenceChangeListener(mItemPrefListener);
		inlinePrefCat.addPreference(lpCallPreference_);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("25", false);

		//ENSIP options
		PreferenceScreen  ensipPreferenceScreen = getPreferenceManager().createPreferenceScreen(this);
		// The ENSIP sub-screen holds the option list and an incoming-call category with the two
		// forced-over checkboxes; it is added to the mobility category after its children are
		// built.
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
		// The feature settings and device mobility screens are started without an account id; the
		// mobility list changes are detected later by isDeviceMobilityListModified.
		ftrlist.setIntent(new Intent(getApplicationContext(), FeatureSettingsUtility.class));
		inlinePrefCat.addPreference(ftrlist);
		
		Preference devmblty = new Preference(this);
		devmblty.setIntent(new Intent(getApplicationContext(), DeviceMobilityList.class));
		devmblty.setTitle(getResourcebyID(R.string.ACCOUNT_CATAGORY_DEVICE_MOBILITY_LIST));
		inlinePrefCat.addPreference(devmblty);
		
		uCurl_ = new EditTextPreference(this);
		uCurl_.setKey("5");
		// The default value applies only when the widget has no text; updateAccountSettings
		// overwrites it from string slot 70 when editing.
		uCurl_.setDefaultValue("http://");
		uCurl_.setPersistent(false);
		uCurl_.setOnPreferenceChangeListener(mItemPrefListener);
		AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("5", false);
		//////////////////////End of uMobility////////////////////////////////////////////////
		if(showAdvancedSettings){

			// Everything from here to the end of this block exists only in advanced mode; the
			// listener branches and the parts of updateAccountSettings that use these widgets are
			// reachable only when they were built.
			inlinePrefCat = new PreferenceCategory(this);
			inlinePrefCat.setTitle(getResourcebyID(R.string.ACCOUNT_ADVANCED_SETTINGS));
			root.addPreference(inlinePrefCat);

			// A nested screen collects all advanced categories, so they open as a separate page
			// and are attached to root only at the end of the block.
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
			// TYPE_CLASS_PHONE brings up the phone keypad for the voicemail number;
			// isValidVoiceMail still decides what is accepted.
			voicemailNumber_.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
			voicemailNumber_.setOnPreferenceChangeListener(mItemPrefListener);
			pcVoiceMail.addPreference(voicemailNumber_);
			AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("13", false);

			voicemailPIN_ = new EditTextPreference(this);
			voicemailPIN_.setKey("14");
			voicemailPIN_.setTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENTERPRISE_VOICEMAIL_PIN));
			voicemailPIN_.setDialogTitle(getResourcebyID(R.string.ACCOUNT_FIELD_TITLE_ENTERPRISE_VOICEMAIL_PIN));
			voicemailPIN_.setPersistent(false);
			// TYPE_TEXT_VARIATION_PASSWORD masks input only when combined with TYPE_CLASS_TEXT,
			// which is why both flags are ORed together.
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
			// The advanced dial plan screen receives the account id from long slot 1; plan edits
			// made there are compared later by isDialPlanModified.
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
			// The DNS settings open as their own page inside the network category, with the enable
			// toggle followed by the server field.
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
			// TYPE_CLASS_NUMBER restricts the keyboard to digits, so the expiry branch mostly sees
			// numeric text or an empty string.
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
			// The DSCP slots hold integers but are edited as hexadecimal text: a stored 46 appears
			// as "2E". The listener parses with radix 16, so this display and the saved value
			// round-trip.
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
			// The codec screens edit string slots 15 to 18 directly; isCodecModified compares
			// those slots on back press and sets the "58" and "59" entries registered here.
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
			// Entries and entry values come from the same array, so the value the listener
			// receives is the displayed text.
			lpPacketizationInterval_.setEntries(R.array.PACKETIZATION_INTERVAL);
			lpPacketizationInterval_.setEntryValues(R.array.PACKETIZATION_INTERVAL);
			// Starts on the first interval; updateAccountSettings moves to position 1 for a stored
			// 40.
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
			
			// Converts the stored tone code in INT slot 49 to a list position before the list
			// exists; codes 0 to 28 other than 7 map to the same number, everything else to 16.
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
			// The hint shows the expected distinguished-name format in the empty edit box only; it
			// is not stored.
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
			// The log settings entry only launches a screen, so it uses this activity's click
			// handler instead of the change listener.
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

			// The advanced page is attached to root after all its children, under the advanced
			// settings category added above.
			root.addPreference(advancedSettingsPC);      
			
		}

		// Input types for the basic fields are set after the advanced block because these widgets
		// always exist, whichever mode was chosen.
		username_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		accountName_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		authName_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		displayName_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		cellNumber_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		// Masking again needs the password variation combined with TYPE_CLASS_TEXT.
		userPassword_.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
		domain_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		
		uCurl_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);

		// Editing copies stored values into the widgets; a new account gets NO_STRING summaries,
		// unchecked toggles and a disabled proxy field, matching mCheckboxProxy being off.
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
			// The proxy field stays disabled until the proxy toggle is switched on; the toggle
			// branch of the listener enables it.
			proxy_.setEnabled(false);
		}
		
		return root;


	}

	/**
	 * Handles only the log settings entry (key 21). From API level 23 the storage permission must
	 * already be granted; otherwise a toast is shown and nothing starts. The method returns false
	 * in every path, so the click is not reported as consumed.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		String key = preference.getKey();
		if (key.equals("21"))
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("KEY_VALUE_LOG_SETTINGS");
			// checkSelfPermission exists only from API level 23, and the SDK check in front of it
			// keeps older devices from reaching that call.
			if ( (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) && (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED))
			{
				CommonUtils.displayToast("Storage Permission Required");
				return false;
			}
			Intent logActivity = new Intent(ZaldeRelContextProvider.getContext(),ShareLogs.class);
			// The launch goes through ZaldeRelContextProvider's context instead of this activity,
			// and the platform requires FLAG_ACTIVITY_NEW_TASK whenever that context is not an
			// Activity.
			logActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ZaldeRelContextProvider.getContext().startActivity(logActivity);
		}
		return false;
	}

	/**
	 * Compares the plans stored in the database for the account id (long slot 1) with the
	 * in-memory list from getDialPlan(81), position by position: first the counts, then each
	 * plan's name and active flag, then each plan's rule count and every rule's name, pattern,
	 * prefix, type and enabled flag. A null account counts as unmodified.
	 */
	public boolean isDialPlanModified(Account oldAccount)
	{
	    if(oldAccount == null)
			return false;
		ArrayList<DialPlan> lstDialPlanDB = DialPlanInterface.getObject().getAllDialPlan(oldAccount.getLongValues(1));
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		{
			RTCLogger.getLogger().info("DialPlan size :: " + lstDialPlanDB.size() + " :: "
					+ oldAccount.getDialPlan(81).size());
		}
		boolean isModified = false;
		// Different counts settle the answer at once; for example two stored plans against one in
		// memory is a modification without looking at names.
		if (lstDialPlanDB.size() != oldAccount.getDialPlan(81).size())
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("DialPlan size is different");
			isModified = true;
		}
		else if (lstDialPlanDB.size() == oldAccount.getDialPlan(81).size())
		{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("DialPlan size is same");

			for (int i1 = 0; i1 < lstDialPlanDB.size(); i1++)
			{
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				{
					RTCLogger.getLogger().info(
							"Database DialPlan Names:: " + lstDialPlanDB.get(i1).getName() + "DialPlan Name:: "
									+ oldAccount.getDialPlan(81).get(i1).getName());
				}
				// The match is by position, so the same plans in a different order count as
				// modified.
				if ( (!lstDialPlanDB.get(i1).getName().equals(oldAccount.getDialPlan(81)
						.get(i1).getName()))
						|| (lstDialPlanDB.get(i1).getIsActive() != oldAccount
								.getDialPlan(81).get(i1).getIsActive()))
				{
					isModified = true;
					break;
				}
			}

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("==:: " + isModified);
			if (!isModified)
				for (int i2 = 0; i2 < lstDialPlanDB.size(); i2++)
				{
					if (lstDialPlanDB.get(i2).getRules().size() != oldAccount
							.getDialPlan(81).get(i2).getRules().size())
					{
						if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
							RTCLogger.getLogger().info("DialPlan rule size is different");
						isModified = true;
						break;
					}

					if (lstDialPlanDB.get(i2).getRules().size() == oldAccount.getDialPlan(81)
							.get(i2).getRules().size())
					{
						// isModified is already false here, since any earlier difference would
						// have ended the loop; the assignment just restarts the rule comparison
						// for this plan.
						isModified = false;
						for (int i3 = 0; i3 < lstDialPlanDB.get(i2).getRules().size(); i3++)
						{
							if ( (!lstDialPlanDB.get(i2).getRules().get(i3).getName()
									.equals(oldAccount.getDialPlan(81).get(i2).getRules()
											.get(i3).getName()))
									|| (!lstDialPlanDB.get(i2).getRules().get(i3).getPattern()
											.equals(oldAccount.getDialPlan(81).get(i2)
													.getRules().get(i3).getPattern()))
									|| (!lstDialPlanDB.get(i2).getRules().get(i3).getPrefix()
											.equals(oldAccount.getDialPlan(81).get(i2)
													.getRules().get(i3).getPrefix()))
									|| (lstDialPlanDB.get(i2).getRules().get(i3).getType() != oldAccount
											.getDialPlan(81).get(i2).getRules().get(i3)
											.getType())
									|| (lstDialPlanDB.get(i2).getRules().get(i3).getEnabled() != oldAccount
											.getDialPlan(81).get(i2).getRules().get(i3)
											.getEnabled()))
							{
								isModified = true;
								break;
							}
						}
					}

					if (isModified)
						break;
				}
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("DialPlan Modified? :: " + isModified);

		return isModified;

	}

	/**
	 * Any true entry in settingsCheckMap_ makes the account modified, and every true entry whose
	 * key parses to 31 or more sets isAdvancedModified, so the loop keeps going after the first
	 * hit. For example {"9": true, "41": true} is modified and advanced, while {"9": true} is
	 * modified only. Dial plans and then the mobility list are compared only when no flag is set,
	 * since those edits leave no map entry.
	 */
	public boolean isSettingsModified(Account oldAccount)
	{
		boolean isModified = false;
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug(">>");
		for (Map.Entry<String, Boolean> entry : AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.entrySet())
		{
			if (entry.getValue())
			{
				// modification has been already found
				isModified = true;
				int key = -1;
				try
				{
					// A key that does not parse leaves key at -1, so it still counts as a
					// modification but never as an advanced one.
					key = Integer.parseInt(entry.getKey());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// if Key is advanced, then ...
				if ( (-1 != key) && (key >= 31))
				{
					isAdvancedModified = true;
				}
			}
		}

		// The database comparisons are skipped once a flag already proved a change, which avoids
		// the dial plan and mobility queries on the common path.
		if (!isModified)
			isModified = isDialPlanModified(oldAccount);
		if(!isModified)
		    isModified = isDeviceMobilityListModified(oldAccount);
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("<< :: " + isModified);
		return isModified;
	}

	/**
	 * Codec changes are folded into the maps first so isSettingsModified sees them, then the user
	 * is asked to save, discard or stay. The handle is cleared right after show(), while the
	 * dialog may still be open.
	 */
	@Override
	public void onBackPressed()
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("==");
		// Must run before isSettingsModified, because codec edits happen on other screens and
		// reach the maps only through this comparison.
		isCodecModified();
		// The edited account is passed, so the dial plan and mobility checks compare mAccount's
		// in-memory lists with what the database holds.
		boolean modified = isSettingsModified(mAccount);
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("Final Modification :: " + modified);
		if (modified)
		{
			AlertDialog.Builder b = new AlertDialog.Builder(AccountSettings.this);

			// message dialog box
			b.setMessage(R.string.ACCOUNT_SAVE_CONFIRMATION);
			// The dialog can be dismissed by tapping outside or pressing back, which, like the
			// cancel button with its null listener, just closes it and keeps the screen open with
			// all edits.
			b.setCancelable(true);
			b.setNegativeButton(R.string.STRING_CANCEL, null);
			b.setPositiveButton(R.string.STRING_YES, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					//update app & database
					//validate account settings
					//check if the username, servername , and password are provided.
					if (mAccount.isValid())
					{
						// Order matters: the save reads mAccount, isUpdate and registrationMap_,
						// so it runs before clean() sets the accounts to null and before the maps
						// are set to null.
						saveAccountSettingsAndUpdateApp(mOldAccount, mAccount, isUpdate);
						//Cleaning all the objects
						clean();
						finish();
						//clean local storage map
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_ = null;
						// Both maps are set to null only after finish(), so nothing on this screen
						// reads them again; onCreate creates new ones the next time.
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_ = null;
					}
					else
					{
						// Validation failure keeps the dialog's screen alive so the user can
						// complete the fields named by ACCOUNT_FIELD_MISSING.
						CommonUtils.displayToast(R.string.ACCOUNT_FIELD_MISSING);
					}
				}
			});
			b.setNeutralButton(R.string.STRING_NO, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					//do not update
					//dismiss preference page
					CommonUtils.displayToast(R.string.ACCOUNT_SETTINGS_NOT_SAVED);
					// Discarding still calls clean(), so the static accounts with the unsaved
					// edits are dropped and the next opening reloads from the database.
					clean();
					finish();
					//clean local storage map
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_ = null;
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_ = null;
				}
			});
			b.show();
		}
		else
		{
			// Nothing changed: leave without a prompt. The maps are not set to null on this path;
			// onCreate replaces them on the next opening.
			clean();
			finish();
		}
		// Runs right after the dialog is shown or the screen finishes, in either branch.
		accountSettings_ = null;
	}

	/**
	 * For a new account it inserts modifiedAccount, marks boolean slot 10 when no account existed
	 * yet, refreshes a running web view activity and treats advanced settings as modified. For an
	 * update it scans registrationMap_ for any true entry, then calls updateAccount and
	 * reStructureDialPlan. When the account has boolean slot 10 set, a registration change resets
	 * the account list and may send core commands, and otherwise only the active account is
	 * updated. Finally it applies the log level and shows the advanced toast.
	 */
	public void  saveAccountSettingsAndUpdateApp(Account oldAccount, Account modifiedAccount, boolean isUpdate)
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("==");
		boolean bIsSomeFieldsChanged = false;
		if (!isUpdate)
		{
			// getAllAccounts is read before insertAccount, so a size of 0 means this is the first
			// account; only then are slot 10 and the registration flag set.
			if(AccountInterface.getObject().getAllAccounts().size()<1)
				{
					// this is a new account
					modifiedAccount
							.setBooleanValues(10, true);
					bIsSomeFieldsChanged = true;
				}
			
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				{
					RTCLogger.getLogger().info("Saving the Account");
				}
				if (AccountInterface.getObject() != null)
				{
					AccountInterface.getObject().insertAccount(modifiedAccount);
				}

				 // The web view refresh is attempted only when that activity has a live instance.
				 if (NECWebUCActivity.getInstance() != null)
				 {
				 NECWebUCActivity.getInstance().refreshWebView();
				 }
			 
			
			// A new account always reports advanced settings as modified, so its advanced toast
			// depends only on boolean slot 10.
			isAdvancedModified = true;

			// show account save toast
			CommonUtils.displayToast(R.string.ACCOUNT_SETTINGS_SAVED);

		}
		else
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("Verifying whether account requires registration or not !");
			// Any single true entry is enough, and the loop stops at the first one. The map must
			// still be non-null here, which is why the dialog sets it to null only after this
			// method returns.
			for (Map.Entry<String, Boolean> entry : AccountSettingsShareStorage.getUniqueInstance().registrationMap_
					.entrySet())
			{
				if (entry.getValue())
				{
					bIsSomeFieldsChanged = true;
					break;
				}
			}

			//same account, only fill with new parameters
			AccountInterface.getObject().updateAccount(modifiedAccount);
			// Runs after the account row is updated so the dial plan restructuring works on the
			// saved account.
			AccountInterface.getObject().reStructureDialPlan(modifiedAccount);

			// show account update toast
			CommonUtils.displayToast(R.string.ACCOUNT_SETTINGS_UPDATED);
		}
		// Boolean slot 10 gates everything below; an account saved without it is stored, but no
		// account list reset, core command or active-account update follows.
		if(modifiedAccount.getBooleanValues(10)) {
			// sip settings has been modified hence ...
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("Some sip params are modified hence RE-Registration needs to be carries out");
			if(bIsSomeFieldsChanged )
				{
					// The reset uses the id of whichever account AccountInterface reports as
					// active, not necessarily the one just saved, and is skipped when there is
					// none or the listing screen has no instance.
					Account activeAccount = AccountInterface.getObject().getActiveAccount();
					if(activeAccount != null) {
						if ((AccountListing.getInstance() != null))
							AccountListing.getInstance().fResetAccountLists(activeAccount.getLongValues(1));
					}
					if (GUIController.licenseProcess_.isLicenseActive())
					{
						// The two command codes are sent in this fixed order, and only while
						// licenseProcess_ reports an active license.
						GUIController.licenseProcess_.sendCommandToCore(2012);
						GUIController.licenseProcess_.sendCommandToCore(2011);
					}
				}
				else
				{
					// need to update the active account only,
					GUIController.updateActiveAccount();
				}
		}
		// Reads the static mAccount, which is the object the dialog passed as modifiedAccount; INT
		// slot 44 holds the code chosen in the log level list, for example 30000 for WARNING.
		if(mAccount.getBooleanValues(10))
		{
			// debug - lets change the log level as per the new settings ...
			RTCLogger.getLogger().setLogLevel(mAccount.getINTValues(44));
		}

		// The toast is built from two message parts with the app name in between, and appears only
		// when advanced settings changed on an account with slot 10 set.
		if(isAdvancedModified && mAccount.getBooleanValues(10))
		{
			String message = getResources().getString(R.string.TOAST_ACCOUNT_SETTING_ADVANCED_MODIFIED_PART_01) + " "
							+ getResources().getString(R.string.APP_NAME) + " ";

			// show toast - advanced settings modified
			CommonUtils.displayToast(message  +
					getResources().getString(R.string.TOAST_ACCOUNT_SETTING_ADVANCED_MODIFIED_PART_02));

		}
	}


	/**
	 * Inserts an account directly through AccountInterface, without flags, toasts or registration
	 * handling.
	 */
	public void fSaveAccount(Account act)
	{
		AccountInterface.getObject().insertAccount(act);
	}

	/**
	 * Updates an account directly through AccountInterface, without the dial plan restructuring
	 * done when saving from this screen.
	 */
	public void fUpdateAccount(Account act)
	{
		AccountInterface.getObject().updateAccount(act);
	}

	/**
	 * Re-applies the editing locks each time the screen returns: with string slot 131 non-blank,
	 * or boolean slot 94 set together with a non-empty string slot 90, user name, auth name,
	 * domain and proxy are disabled; otherwise the first three are enabled and the proxy follows
	 * boolean slot 8. This is the same condition updateAccountSettings uses, written the other way
	 * round.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		// mAccount is null after clean(), so the lock rules are skipped when the screen resumes
		// during shutdown.
		if (AccountSettings.mAccount != null)
		{
			// Get Username details
			Boolean isScanDeviceEnabled = AccountSettings.mAccount.getBooleanValues(94);
			String domainNamewithInBound = AccountSettings.mAccount.getStringValues(90);
			if ((AccountSettings.mAccount.getStringValues(131).trim().length() > 0)
					|| (isScanDeviceEnabled && (domainNamewithInBound.length() > 0)))
			{
				username_.setEnabled(false);
				authName_.setEnabled(false);
				domain_.setEnabled(false);
				proxy_.setEnabled(false);

			}
			else
			{
				username_.setEnabled(true);
				authName_.setEnabled(true);
				domain_.setEnabled(true);
				if (AccountSettings.mAccount.getBooleanValues(8))
				{
					proxy_.setEnabled(true);
				}
				else
				{
					proxy_.setEnabled(false);
				}
			}
		}
		// Re-selects the dial plan entry from mDplists_ so the list reflects the selection after
		// returning from another screen; skipped when there are no plans.
		if ( (null != lpDialPlan_) && (dialPlanValues_ != null) && (dialPlanValues_.length > 0))
		{
			int index = getDialplanIndex();
			lpDialPlan_.setValueIndex(index);
			lpDialPlan_.setSummary(dialPlanValues_[index]);

		}
	}

	/**
	 * Only logs; all account and map cleanup happens on the back-press paths.
	 */
	@Override
	protected void onDestroy()
	{
	    if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("Settings on Destroy.");

		super.onDestroy();
	}


	/**
	 * Drops the basic widget references and both static accounts so the next onCreate starts from
	 * a new or freshly loaded account. Advanced widgets and the flag maps are not touched here.
	 */
	private void clean()
	{
	    if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("cleaning.");
		accountName_ = null;
		username_ = null;
		userPassword_ = null;
		authName_ = null;
		displayName_ = null;
		cellNumber_ = null;
		domain_ = null;
		proxy_ = null;
		mCheckboxProxy = null;
		mAccount = null;
		mOldAccount = null;

	}


	/**
	 * Values at or above the array length fall back to entry 0; for example a stored 5 shows the
	 * UDP label.
	 */
	private String getSIPTransportStringFromValue(int transportType)
	{
		String slectedTransport = SIPTransportValues[0];
		if (transportType < SIPTransportValues.length)
			slectedTransport = SIPTransportValues[transportType];
		return slectedTransport;
	}

	/**
	 * Returns the position of the last case-insensitive match, 0 when nothing matches.
	 */
	private int getSIPTransportValueFromString(String transportType)
	{
		int selectedTransportIndex = 0;
		for (int index = 0; index < SIPTransportValues.length; index++)
			if (SIPTransportValues[index].equalsIgnoreCase(transportType))
				selectedTransportIndex = index;
		return selectedTransportIndex;
	}

	/**
	 * Same bounded lookup for the call preference: a value of 3 or more shows the always-prompt
	 * label at position 0.
	 */
	private String getCallPreferenceStringFromValue(int callPreferencType)
	{
		String slectedPreference = callPreferenceValues_[0];
		if (callPreferencType < callPreferenceValues_.length)
			slectedPreference = callPreferenceValues_[callPreferencType];
		return slectedPreference;
	}

	/**
	 * Last case-insensitive match wins because there is no break; unknown text gives 0.
	 */
	private int getCallPreferenceValueFromString(String callPreferencType)
	{
		int selectedPreferenceIndex = 0;
		for (int index = 0; index < callPreferenceValues_.length; index++)
			if (callPreferenceValues_[index].equalsIgnoreCase(callPreferencType))
				selectedPreferenceIndex = index;

		return selectedPreferenceIndex;
	}

	/**
	 * First case-insensitive match wins; unknown text gives 0, the VoIP label.
	 */
	private int getURLCallTypeValueFromString(String urlCallTypeStr)
	{
		int selectedPreferenceIndex = 0;
		for (int index = 0; index < urlCallTypeValues_.length; index++)
			if (urlCallTypeValues_[index].equalsIgnoreCase(urlCallTypeStr))
			{
				selectedPreferenceIndex = index;
				break;
			}
		return selectedPreferenceIndex;
	}

	/**
	 * Values at or above the array length fall back to the Wi-Fi-only label at position 0.
	 */
	private String getConnectivityModeStringFromValue(int mode)
	{
		String slectedMode = connectivityModeValues[0];
		if (mode < connectivityModeValues.length)
			slectedMode = connectivityModeValues[mode];
		return slectedMode;
	}

	/**
	 * First case-insensitive match wins; unknown text gives 0.
	 */
	private int getConnectivityModeValueFromString(String modeStr)
	{
		int selectedMode = 0;
		for (int index = 0; index < connectivityModeValues.length; index++)
			if (connectivityModeValues[index].equalsIgnoreCase(modeStr))
			{
				selectedMode = index;
				break;
			}
		return selectedMode;
	}

	/**
	 * Values at or above the array length fall back to the first DTMF label at position 0.
	 */
	private String getDTMFModeStringFromValue(int mode)
	{
		String slectedMode = DTMFModeValues[0];
		if (mode < DTMFModeValues.length)
			slectedMode = DTMFModeValues[mode];
		return slectedMode;
	}

	/**
	 * Last case-insensitive match wins; unknown text gives 0.
	 */
	private int gettDTMFModeValueFromString(String modeStr)
	{
		int selectedMode = 0;
		for (int index = 0; index < DTMFModeValues.length; index++)
			if (DTMFModeValues[index].equalsIgnoreCase(modeStr))
				selectedMode = index;
		return selectedMode;
	}

	/**
	 * Values at or above the array length fall back to the first hold label.
	 */
	private String getHoldTypeStringFromValue(int holdType)
	{
		String slectedHold = holdTypeVelues[0];
		if (holdType < holdTypeVelues.length)
			slectedHold = holdTypeVelues[holdType];
		return slectedHold;
	}

	/**
	 * Last case-insensitive match wins; unknown text gives 0.
	 */
	private int getHoldTypeValueFromString(String holdTypeStr)
	{
		int selectedHoldType = 0;
		for (int index = 0; index < holdTypeVelues.length; index++)
			if (holdTypeVelues[index].equalsIgnoreCase(holdTypeStr))
				selectedHoldType = index;
		return selectedHoldType;
	}

	/**
	 * Maps level codes to the four labels: 0 and 10000 show DEBUG, 20000 INFO, 30000 to 50000
	 * WARNING and 60000 OFF; any other code keeps the DEBUG label set first. Because
	 * getLogLevelValueFromString returns only 0, 20000, 30000 or 60000, a stored 10000 or 40000 is
	 * replaced once the user picks a label.
	 */
	private String getLogLevelStringFromValue(int logLevel)
	{
		String selectedLevel = logLevelValues[0];
		switch (logLevel)
		{
		case 0:
		case 10000:
			selectedLevel = logLevelValues[0];
			break;

		case 20000:
			selectedLevel = logLevelValues[1];
			break;

		case 30000:
		case 40000:
		case 50000:
			selectedLevel = logLevelValues[2];
			break;

		case 60000:
			selectedLevel = logLevelValues[3];
			break;

		default:
			break;
		}

		return selectedLevel;
	}

	/**
	 * Exact, case-sensitive comparison with the four labels; unknown text gives 0, the same code
	 * as DEBUG.
	 */
	private int getLogLevelValueFromString(String level)
	{
		int selectedLvel = 0;
		if (logLevelValues[0].equals(level))
		{
			selectedLvel = 0;
		}
		else if (logLevelValues[1].equals(level))
		{
			selectedLvel = 20000;
		}
		else if (logLevelValues[2].equals(level))
		{
			selectedLvel = 30000;
		}
		else if (logLevelValues[3].equals(level))
		{
			selectedLvel = 60000;
		}

		return selectedLvel;
	}

	/**
	 * Converts a rule type number to one of the two fixed labels; types at or above 2 fall back to
	 * "Add Prefix".
	 */
	public String getRuleTypeName(int ruleType)
	{
		String selectedRule = dialPlanRuleValues[0];
		if (ruleType < dialPlanRuleValues.length)
			selectedRule = dialPlanRuleValues[ruleType];
		return selectedRule;
	}

	/**
	 * Last case-insensitive match wins; unknown text gives 0, the "Add Prefix" type.
	 */
	public int getRuleTypeFromString(String scopeString)
	{
		int selectedRuleIndex = 0;
		for (int index = 0; index < dialPlanRuleValues.length; index++)
		{
			if (dialPlanRuleValues[index].equalsIgnoreCase(scopeString))
			{
				selectedRuleIndex = index;
			}
		}
		return selectedRuleIndex;
	}

	/**
	 * get scope from string, return index of scope
	 * 
	 * @param scope
	 */
	public int getScopeFromString(String scope)
	{
		// Exact, case-sensitive comparison; the first match wins and unknown text gives 0, the
		// base scope.
		int index = 0;
		for (int lIndex = 0; lIndex < ldapSearchScope_.length; lIndex++)
			if (scope.equals(ldapSearchScope_[lIndex]))
			{
				index = lIndex;
				break;
			}
		return index;
	}


	/**
	 * Returns -1 when the name is absent so the listener can skip the update instead of storing a
	 * wrong path.
	 */
	private int getIndexFromRingtoneName(String ringtoneName)
	{
		int index = -1;
		for (int lIndex = 0; lIndex < ringtoneName_.length; lIndex++)
			if (ringtoneName_[lIndex].equals(ringtoneName))
			{
				index = lIndex;
				break;
			}
		return index;
	}


	/**
	 * Returns -1 when the stored path is not among the current ringtones; updateAccountSettings
	 * then selects position 0.
	 */
	private int getIndexFromRingtonePath(String ringtonePath)
	{
		int index = -1;
		for (int lIndex = 0; lIndex < ringtonePath_.length; lIndex++)
			if (ringtonePath_[lIndex].equals(ringtonePath))
			{
				index = lIndex;
				break;
			}
		return index;
	}


	/**
	 * Compares string slots 15 and 16 for entry "58", and 17 and 18 for entry "59", between the
	 * baseline and working account, writing true into both maps on a difference. It only ever
	 * writes true, never false, and does nothing once clean() has set either account to null.
	 */
	private void isCodecModified()
	{
		if((mOldAccount != null) && (mAccount != null))
		{
			if (!mOldAccount.getStringValues(15).equals(mAccount.getStringValues(15))
					|| !mOldAccount.getStringValues(16).equals(mAccount.getStringValues(16)))
			{
				// codec list modified so lets add the entry to map ,
				// 58: Audio codec ...
				AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("58", true);
				AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put("58", true);
			}

			if (!mOldAccount.getStringValues(17).equals(mAccount.getStringValues(17))
					|| !mOldAccount.getStringValues(18).equals(mAccount.getStringValues(18)))
			{
				// codec list modified so lets add the entry to map ,
				// 59: Audio codec qualities...
				AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("59", true);
				AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put("59", true);
            }

		}
	}

    /**
     * Copies every stored value into its widget for an edited account: default value, text and
     * summary for text fields, converted labels for lists and checked state for toggles. Advanced
     * widgets are touched only when showAdvancedSettings is set, matching which widgets exist. It
     * also decides which identity fields stay editable and writes to mAccount in one place,
     * turning a packetization of 60 into 20.
     */
    private void updateAccountSettings() {
        accountName_.setDefaultValue(mAccount.getStringValues(2));
        accountName_.setText(mAccount.getStringValues(2));
        accountName_.setSummary(mAccount.getStringValues(2));
        username_.setDefaultValue(mAccount.getStringValues(3));
        username_.setText(mAccount.getStringValues(3));
        username_.setSummary(mAccount.getStringValues(3));
        authName_.setDefaultValue(mAccount.getStringValues(6));
        authName_.setText(mAccount.getStringValues(6));
        authName_.setSummary(mAccount.getStringValues(6));
        displayName_.setDefaultValue(mAccount.getStringValues(5));
        displayName_.setText(mAccount.getStringValues(5));
        displayName_.setSummary(mAccount.getStringValues(5));
        domain_.setDefaultValue(mAccount.getStringValues(7));
        domain_.setText(mAccount.getStringValues(7));
        domain_.setSummary(mAccount.getStringValues(7));
        proxy_.setDefaultValue(mAccount.getStringValues(9));
        proxy_.setText(mAccount.getStringValues(9));
        proxy_.setSummary(mAccount.getStringValues(9));
        cbProxyBehidNAT_.setChecked(mAccount.getBooleanValues(12));
        cbSBC_.setChecked(mAccount.getBooleanValues(152));
        // -1 marks a path that is not in the current ringtone list, which can happen when the
        // stored ringtone is no longer found by ContactsUtils.
        int ringtoneIndex = -1;
        ringtoneIndex = getIndexFromRingtonePath(mAccount.getStringValues(48));
        if (-1 != ringtoneIndex) {
            rtlpRingtone_.setValueIndex(ringtoneIndex);
        } else {
            rtlpRingtone_.setValueIndex(0);
        }
        rtlpRingtone_.setSummary(rtlpRingtone_.getValue());
        etpLDAPServer_.setDefaultValue(mAccount.getStringValues(133));
        etpLDAPServer_.setText(mAccount.getStringValues(133));
        etpLDAPServer_.setSummary(mAccount.getStringValues(133));

        // The activation domain falls back to the domain in string slot 7 when string slot 14 is
        // blank or only spaces.
        String activationDomain = mAccount.getStringValues(14);
        if (activationDomain.trim().length() <= 0) {
            activationDomain = mAccount.getStringValues(7);
        }
        etpActivationDomain_.setDefaultValue(activationDomain);
        etpActivationDomain_.setText(activationDomain);
        etpActivationDomain_.setSummary(activationDomain);
        cellNumber_.setDefaultValue(mAccount.getStringValues(38));
        cellNumber_.setText(mAccount.getStringValues(38));
        cellNumber_.setSummary(mAccount.getStringValues(38));
        // Goes through the bounded conversion, so a stored value of 3 or more selects the first
        // label.
        lpCallPreference_.setValue(getCallPreferenceStringFromValue(mAccount.getINTValues(40)));
        lpCallPreference_.setSummary(getCallPreferenceStringFromValue(mAccount.getINTValues(40)));
        // setValueIndex needs the stored ENSIP value to be a valid position in the list; the
        // following setValue with the bounded label then sets the same entry again.
        lpEnSipOption_.setValueIndex(mAccount.getINTValues(83));
        lpEnSipOption_.setValue(getEnSipOptionStringFromValue(mAccount.getINTValues(83)));
        lpEnSipOption_.setDefaultValue(getEnSipOptionStringFromValue(mAccount.getINTValues(83)));
        lpEnSipOption_.setSummary(getEnSipOptionStringFromValue(mAccount.getINTValues(83)));
        cbForcedOverWifi_.setChecked(mAccount.getBooleanValues(84));
        cbForcedOverMobile_.setChecked(mAccount.getBooleanValues(85));
        cbuMCPushEnable_.setChecked(mAccount.getBooleanValues(125));
        uCurl_.setDefaultValue(mAccount.getStringValues(70));
        uCurl_.setText(mAccount.getStringValues(70));
        uCurl_.setSummary(mAccount.getStringValues(70));
        if (showAdvancedSettings) {
            voicemailNumber_.setDefaultValue(mAccount.getStringValues(76));
            voicemailNumber_.setText(mAccount.getStringValues(76));
            voicemailNumber_.setSummary(mAccount.getStringValues(76));
            voicemailPIN_.setDefaultValue(mAccount.getStringValues(77));
            voicemailPIN_.setText(mAccount.getStringValues(77));
            // The PIN is masked like the password; an empty PIN shows an empty summary.
            if (mAccount.getStringValues(77).length() > 0) {
                voicemailPIN_.setSummary(getResourcebyID(R.string.ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS));
            } else {
                voicemailPIN_.setSummary("");
            }
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info(" mOldAccount.getCellNumber() : " + mAccount.getStringValues(38));
            }
            // setValueIndex uses INT slot 26 directly as a position, so a stored transport must be
            // 0, 1 or 2.
            SIPTransport_.setValueIndex(mAccount.getINTValues(26));
            SIPTransport_.setValue(getSIPTransportStringFromValue(mAccount.getINTValues(26)));
            SIPTransport_.setDefaultValue(getSIPTransportStringFromValue(mAccount.getINTValues(26)));
            SIPTransport_.setSummary(getSIPTransportStringFromValue(mAccount.getINTValues(26)));
            enableDNS_.setChecked(mAccount.getBooleanValues(35));
            DNSServer_.setDefaultValue(mAccount.getStringValues(36));
            DNSServer_.setText(mAccount.getStringValues(36));
            DNSServer_.setSummary(mAccount.getStringValues(36));
            // With DNS enabled and no stored server, only the widget shows the default address;
            // string slot 36 in mAccount stays empty until the user edits the server or toggles
            // DNS.
            if (mAccount.getBooleanValues(35) && mAccount.getStringValues(36).equals("")) {
                DNSServer_.setText("8.8.8.8");
                DNSServer_.setSummary("8.8.8.8");
            }
            // Integer slots are shown as decimal text so the numeric-keyboard fields and the
            // listener's parseInt read them back unchanged.
            registrationExpiry_.setDefaultValue(String.valueOf(mAccount.getINTValues(27)));
            registrationExpiry_.setText(String.valueOf(mAccount.getINTValues(27)));
            registrationExpiry_.setSummary(String.valueOf(mAccount.getINTValues(27)));
            clientSIPPort_.setDefaultValue(String.valueOf(mAccount.getINTValues(28)));
            clientSIPPort_.setText(String.valueOf(mAccount.getINTValues(28)));
            clientSIPPort_.setSummary(String.valueOf(mAccount.getINTValues(28)));
            connectivityMode_.setValueIndex(mAccount.getINTValues(33));
            connectivityMode_.setValue(getConnectivityModeStringFromValue(mAccount.getINTValues(33)));
            connectivityMode_.setDefaultValue(getConnectivityModeStringFromValue(mAccount.getINTValues(33)));
            connectivityMode_.setSummary(getConnectivityModeStringFromValue(mAccount.getINTValues(33)));
            DTMFMode_.setValueIndex(mAccount.getINTValues(21));
            DTMFMode_.setValue(getDTMFModeStringFromValue(mAccount.getINTValues(21)));
            DTMFMode_.setDefaultValue(getDTMFModeStringFromValue(mAccount.getINTValues(21)));
            DTMFMode_.setSummary(getDTMFModeStringFromValue(mAccount.getINTValues(21)));
            dtmfDuration_.setDefaultValue(String.valueOf(mAccount.getINTValues(22)));
            dtmfDuration_.setText(String.valueOf(mAccount.getINTValues(22)));
            int dtmfDura = mAccount.getINTValues(22);
            dtmfDuration_.setSummary(dtmfDura + " (Min : 160 & Max : 5000)");
            // Same rule as the DTMF mode branch of the listener: only mode 2 enables the duration
            // field.
            if (mAccount.getINTValues(21) == 2) {
                dtmfDuration_.setEnabled(true);
            } else {
                dtmfDuration_.setEnabled(false);
            }
            keepAliveWiFi_.setDefaultValue(String.valueOf(mAccount.getINTValues(55)));
            keepAliveWiFi_.setText(String.valueOf(mAccount.getINTValues(55)));
            keepAliveWiFi_.setSummary(String.valueOf(mAccount.getINTValues(55)));
            keepAliveMobileData_.setDefaultValue(String.valueOf(mAccount.getINTValues(56)));
            keepAliveMobileData_.setText(String.valueOf(mAccount.getINTValues(56)));
            keepAliveMobileData_.setSummary(String.valueOf(mAccount.getINTValues(56)));
            enableRTPQoS_.setChecked(mAccount.getBooleanValues(30));
            // Shown in upper-case hexadecimal, the same form the listener writes back after
            // parsing with radix 16.
            String sipDscpValue = Integer.toHexString(mAccount.getINTValues(34));
            SIPDscpValue_.setDefaultValue(sipDscpValue.toUpperCase());
            SIPDscpValue_.setText(sipDscpValue.toUpperCase());
            SIPDscpValue_.setSummary(sipDscpValue.toUpperCase());
            String rtpDscpValu = Integer.toHexString(mAccount.getINTValues(31));
            RtpDscpValue_.setDefaultValue(rtpDscpValu.toUpperCase());
            RtpDscpValue_.setText(rtpDscpValu.toUpperCase());
            RtpDscpValue_.setSummary(rtpDscpValu.toUpperCase());
            secureRTP_.setChecked(mAccount.getBooleanValues(29));
            WifiDisconnectionAlert_.setChecked(mAccount.getBooleanValues(39));
            stunServer_.setDefaultValue(mAccount.getStringValues(54));
            stunServer_.setText(mAccount.getStringValues(54));
            stunServer_.setSummary(mAccount.getStringValues(54));
            enableICE_.setChecked(mAccount.getBooleanValues(52));
            holdType_.setValueIndex(mAccount.getINTValues(47));
            holdType_.setValue(getHoldTypeStringFromValue(mAccount.getINTValues(47)));
            holdType_.setDefaultValue(getHoldTypeStringFromValue(mAccount.getINTValues(47)));
            holdType_.setSummary(getHoldTypeStringFromValue(mAccount.getINTValues(47)));
            // The list offers only 20 and 40, so a stored 60 is rewritten to 20 in mAccount before
            // lookup; this changes the account without writing a map flag.
            if (mAccount.getINTValues(32) == 60) {
                mAccount.setINTValues(32, 20);
            }
            // getRTPTimeindex gives 0 for 20, 1 for 40 and 0 for anything else.
            int pi = getRTPTimeindex(mAccount.getINTValues(32));
            lpPacketizationInterval_.setValueIndex(pi);
            lpPacketizationInterval_.setSummary(lpPacketizationInterval_.getValue());
            echoCancellation_.setChecked(mAccount.getBooleanValues(19));
            etpEchoTailLength_.setDefaultValue(String.valueOf(mAccount.getINTValues(20)));
            etpEchoTailLength_.setText(String.valueOf(mAccount.getINTValues(20)));
            int echotaillength = mAccount.getINTValues(20);
            etpEchoTailLength_.setSummary(echotaillength + " (Min : 0 & Max : 1000)");
            etpPlayBackBuffer_.setDefaultValue(String.valueOf(mAccount.getINTValues(108)));
            etpPlayBackBuffer_.setText(String.valueOf(mAccount.getINTValues(108)));
            int playBackBuffer = mAccount.getINTValues(108);
            etpPlayBackBuffer_.setSummary(playBackBuffer + " (Min : 0 & Max : 1000)");
            etpCaptureBuffer_.setDefaultValue(String.valueOf(mAccount.getINTValues(109)));
            etpCaptureBuffer_.setText(String.valueOf(mAccount.getINTValues(109)));
            int captureBuffer = mAccount.getINTValues(109);
            etpCaptureBuffer_.setSummary(captureBuffer + " (Min : 0 & Max : 1000)");
            JBPrefetchDelay_.setDefaultValue(String.valueOf(mAccount.getINTValues(110)));
            JBPrefetchDelay_.setText(String.valueOf(mAccount.getINTValues(110)));
            int jbPrefetchDelay = mAccount.getINTValues(110);
            JBPrefetchDelay_.setSummary(jbPrefetchDelay + " (Min : 60 & Max : 240)");
            JBMaxDelay_.setDefaultValue(String.valueOf(mAccount.getINTValues(111)));
            JBMaxDelay_.setText(String.valueOf(mAccount.getINTValues(111)));
            int jbMaxDelay = mAccount.getINTValues(111);
            JBMaxDelay_.setSummary(jbMaxDelay + " (Min : 0 & Max : 1000)");
            // Converts the stored tone code to the list position; for example a stored 7 shows the
            // entry at position 16.
            int index = getIndexFromMCC(mAccount.getINTValues(49));
            toneLocalization_.setValueIndex(index);
            toneLocalization_.setSummary(toneLocalization_.getValue());
            cbpEnableVideo_.setChecked(mAccount.getBooleanValues(101));
            String vFrames = String.valueOf(mAccount.getINTValues(102));
            videoFrames_.setDefaultValue(vFrames);
            videoFrames_.setText(vFrames);
            videoFrames_.setSummary(vFrames + " (Min : 1 & Max : 32)");
            String iBitrate = String.valueOf(mAccount.getINTValues(103));
            videoInitialBitrate_.setDefaultValue(iBitrate);
            videoInitialBitrate_.setText(iBitrate);
            videoInitialBitrate_.setSummary(iBitrate + " (Min : 30 & Max : 2000)");
            String mBitrate = String.valueOf(mAccount.getINTValues(104));
            videoMaximumBitrate_.setDefaultValue(mBitrate);
            videoMaximumBitrate_.setText(mBitrate);
            videoMaximumBitrate_.setSummary(mBitrate + " (Min : 30 & Max : 10000)");
            // setValueIndex uses INT slot 105 directly, so the stored resolution must be 0 to 4.
            videoResolution_.setValueIndex(mAccount.getINTValues(105));
            videoResolution_.setValue(getVideoResolutionStringFromValue(mAccount.getINTValues(105)));
            videoResolution_.setDefaultValue(getVideoResolutionStringFromValue(mAccount.getINTValues(105)));
            videoResolution_.setSummary(videoResolution_.getValue());
            String iKeyFCount = String.valueOf(mAccount.getINTValues(114));
            etpInitialKeyFrameCount_.setDefaultValue(iKeyFCount);
            etpInitialKeyFrameCount_.setText(iKeyFCount);
            etpInitialKeyFrameCount_.setSummary(iKeyFCount + " (Min : 0 & Max : 20)");
            String iKeyFInteval = String.valueOf(mAccount.getINTValues(115));
            etpKeyFrameInterval_.setDefaultValue(iKeyFInteval);
            etpKeyFrameInterval_.setText(iKeyFInteval);
            etpKeyFrameInterval_.setSummary(iKeyFInteval + " (Min : 1 & Max : 100)");
            String lHost = mAccount.getStringValues(136);
            ldapAdminHost_.setDefaultValue(lHost);
            ldapAdminHost_.setText(lHost);
            ldapAdminHost_.setSummary(lHost);
            String lUsername = mAccount.getStringValues(137);
            ldapAdminUsername_.setDefaultValue(lUsername);
            ldapAdminUsername_.setText(lUsername);
            ldapAdminUsername_.setSummary(lUsername);
            String lPassword = mAccount.getStringValues(138);
            ldapAdminPassword_.setDefaultValue(lPassword);
            ldapAdminPassword_.setText(lPassword);
            ldapAdminPassword_.setSummary(getResourcebyID(R.string.ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS));
            cbLdapUseSSL_.setChecked(mAccount.getBooleanValues(139));
            String lBase = mAccount.getStringValues(140);
            ldapContactBase_.setDefaultValue(lBase);
            ldapContactBase_.setText(lBase);
            ldapContactBase_.setSummary(lBase);
            int scope = mAccount.getINTValues(141);
            // The stored scope in INT slot 141 is used directly as the list position, so it must
            // be 0, 1 or 2.
            lpLdapScope_.setValueIndex(scope);
            lpLdapScope_.setSummary(lpLdapScope_.getValue());
            String lAttributes = mAccount.getStringValues(142);
            ldapContactAttribute_.setDefaultValue(lAttributes);
            ldapContactAttribute_.setText(lAttributes);
            ldapContactAttribute_.setSummary(lAttributes);
            String lFilter = mAccount.getStringValues(144);
            ldapContactFilter_.setDefaultValue(lFilter);
            ldapContactFilter_.setText(lFilter);
            ldapContactFilter_.setSummary(lFilter);
            // getLogLevelStringFromValue turns the level code into its label, for example 20000
            // into the INFO label.
            logs_.setValue(getLogLevelStringFromValue(mAccount.getINTValues(44)));
            logs_.setDefaultValue(getLogLevelStringFromValue(mAccount.getINTValues(44)));
            logs_.setSummary(getLogLevelStringFromValue(mAccount.getINTValues(44)));

            autoProvisioning_.setChecked(mAccount.getBooleanValues(61));

            mExtHuntGroupDID_.setDefaultValue(mAccount.getStringValues(37));
            mExtHuntGroupDID_.setText(mAccount.getStringValues(37));
            mExtHuntGroupDID_.setSummary(mAccount.getStringValues(37));
            // INT slot 51 is used directly as an array index here, so the stored URL call type
            // must be 0, 1 or 2.
            lpURLCallType_.setValueIndex(mAccount.getINTValues(51));
            lpURLCallType_.setValue(urlCallTypeValues_[mAccount.getINTValues(51)]);
            lpURLCallType_.setDefaultValue(urlCallTypeValues_[mAccount.getINTValues(51)]);
            lpURLCallType_.setSummary(urlCallTypeValues_[mAccount.getINTValues(51)]);

        }
        //User Password
        userPassword_.setDefaultValue(mAccount.getStringValues(4));
        userPassword_.setText(mAccount.getStringValues(4));
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("mOldAccount.getPassword() : <hidden>");
        }
        // The null check comes before length(), so a null password leaves the summary empty.
        if (mAccount.getStringValues(4) != null && mAccount.getStringValues(4).length() > 0) {
            userPassword_.setSummary(getResourcebyID(R.string.ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS));
        } else {
            userPassword_.setSummary("");
        }
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
            RTCLogger.getLogger().info("mOldAccount.getIsProxy()=" + mOldAccount.getBooleanValues(8));
        }

        // String slot 90 and boolean slot 94 decide, together with string slot 131, whether the
        // identity and proxy fields can be edited.
        String autoDownloadurl = mAccount.getStringValues(90);
        boolean disableMandate = mAccount.getBooleanValues(94);
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) RTCLogger.getLogger().info("disableMandate ::  " + disableMandate);
        if (mAccount.getBooleanValues(8)) {
            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                RTCLogger.getLogger().info("is proxy enabled:: " + mOldAccount.getBooleanValues(8));
            }
            this.mCheckboxProxy.setChecked(true);
            // the proxy stays editable only when mandatory settings are not disabled and no auto-download URL is set
            if (!disableMandate && autoDownloadurl.length() <= 0) {
                proxy_.setEnabled(true);
            }
        } else {
            this.mCheckboxProxy.setChecked(false);
            proxy_.setEnabled(false);
        }
        // The identity fields are editable only when string slot 131 is blank and either boolean
        // slot 94 is false or string slot 90 is empty; in every other case user name, auth name,
        // domain and proxy are disabled.
        if (mAccount.getStringValues(131).trim().length() <= 0) {
            if (!disableMandate || autoDownloadurl.length() <= 0) {
                username_.setEnabled(true);
                authName_.setEnabled(true);
                domain_.setEnabled(true);
                if (mAccount.getBooleanValues(8)) {
                    this.proxy_.setEnabled(true);
                } else {
                    this.proxy_.setEnabled(false);
                }
            } else {
                username_.setEnabled(false);
                authName_.setEnabled(false);
                domain_.setEnabled(false);
                proxy_.setEnabled(false);
            }
        } else {
            username_.setEnabled(false);
            authName_.setEnabled(false);
            domain_.setEnabled(false);
            proxy_.setEnabled(false);
        }
    }

    /**
     * Values at or above the array length fall back to the first resolution label.
     */
    private String getVideoResolutionStringFromValue(int value) {
        String videoResoultionMode = videoModeValues_[0];
        if (value < videoModeValues_.length) {
            videoResoultionMode = videoModeValues_[value];
        }
        return videoResoultionMode;
    }

	/**
	 * Returns the label's position in videoModeValues_, 0 when no label matches, and logs both the
	 * input and the result at debug level.
	 */
	private int getVideoResolutionValueFromString(String video_resolution) {

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug(">> :: " + video_resolution);
		}

		// the last matching entry wins
		int index = 0;
		for (int i = 0; i < videoModeValues_.length; i++) {
			if (videoModeValues_[i].equalsIgnoreCase(video_resolution))
				index = i;
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)) {
			RTCLogger.getLogger().debug("<< :: " + index);
		}

		return index;
	}

	/**
	 * Finds the name of the first plan in mDplists_ within dialPlanValues_. For example, with
	 * mDplists_ starting with "Office" and dialPlanValues_ equal to ["Default", "Office"], it
	 * returns 1; an unknown name, a null plan or an empty list gives 0.
	 */
	private int getDialplanIndex() {

		int index = 0;

		if (mDplists_ != null && mDplists_.size() > 0) {
			DialPlan dp = mDplists_.get(0);

			if (dp != null && dialPlanValues_ != null) {

				String name = dp.getName();
				int iDPvalues = dialPlanValues_.length;

				for (int index1 = 0; index1 < iDPvalues; index1++) {
					if (name.equals(dialPlanValues_[index1])) {
						index = index1;
						break;
					}

				}
			}
		}

		return index;
	}

	/**
	 * Values at or above the array length fall back to the first ENSIP label.
	 */
	private String getEnSipOptionStringFromValue(int value) {
		String ret = enSipOptionValues_[0];
		if (value < enSipOptionValues_.length) {
			ret = enSipOptionValues_[value];
		}
		return ret;
	}

	/**
	 * First case-insensitive match wins; unknown text gives 0.
	 */
	private int getEnSipOptionValueFromString(String optionstr) {
		int ret = 0;
		for (int i = 0; i < enSipOptionValues_.length; i++) {
			if (enSipOptionValues_[i].equalsIgnoreCase(optionstr)) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	/**
	 * Values at or above the array length fall back to the always-run label at position 0.
	 */
	private String getRuninBackgroundStringFromValue(int enableRib) {
		String ret = runInBackground_[0];
		if (enableRib < runInBackground_.length) {
			ret = runInBackground_[enableRib];
		}
		return ret;
	}

	/**
	 * First case-insensitive match wins; unknown text gives 0.
	 */
	private int getRuninBackgroundValueFromString(String option) {
		int ret = 0;
		for (int i = 0; i < runInBackground_.length; i++) {
			if (runInBackground_[i].equalsIgnoreCase(option)) {
				ret = i;
				break;
			}
		}
		return ret;
	}

	/*
	 * Method to check for modify in mobilitynumber field
	 */

	public boolean isDeviceMobilityListModified(Account account) {

		// A null account counts as unmodified. Otherwise the numbers stored in the database for
		// long slot 1 are compared with the account's in-memory list from
		// getDeviceMobilityList(112): count first, then the number text at each position, then
		// each number's length. The comparison is by position, so reordered numbers count as a
		// change.
		if (account == null)
			return false;

		ArrayList<DeviceMobility> list;
		boolean changed = false;

		list = DeviceMobilityInterface.getObject().getDeviceMobilityNumbers(
				account.getLongValues(1));

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			RTCLogger.getLogger().info(
					"DeviceMobilityNumber size :: " + list.size() + " :: "
							+ account.getDeviceMobilityList(112).size());
		}

		// A different count settles the answer without comparing numbers, for example three stored
		// against two in memory.
		if (list.size() != account.getDeviceMobilityList(112).size()) {

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info(
						"DeviceMobilityNumber size is different");
			}
			changed = true;
		} else if (list.size() == account.getDeviceMobilityList(112).size()) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("DeviceMobilityNumber size is same");
			}

			for (int i = 0; i < list.size(); i++) {

				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
					RTCLogger.getLogger().info(
							"Database DeviceMobilityNumber :: "
									+ list.get(i).getNumber()
									+ "DeviceMobility Number :: "
									+ ((DeviceMobility) account.getDeviceMobilityList(112).get(i))
											.getNumber());
				}

				// Entries are cast to DeviceMobility because getDeviceMobilityList is read through
				// a cast at each use.
				if (!list.get(i)
						.getNumber()
						.equals(((DeviceMobility) account.getDeviceMobilityList(112).get(i))
								.getNumber())) {
					changed = true;
					break;
				}
			}

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info(">>:: " + changed);
			}

			if (changed == false) {
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).getNumber().length() != ((DeviceMobility) account
							.getDeviceMobilityList(112).get(i)).getNumber()
							.length()) {
						if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
							RTCLogger.getLogger().info(
									"MobilityNumber size is different");
						}
						changed = true;
					}

					if (changed == true) {
						break;
					}
				}
			}
		}
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			RTCLogger.getLogger().info("MobilityNumber Modified? :: " + changed);
		}
		return changed;
	}

	/**
	 * Maps a packetization in milliseconds to a list position: 20 gives 0, 40 gives 1, and any
	 * other value, for example 30, also gives 0.
	 */
	private int getRTPTimeindex(int rtpTime) {

		int index = 0; // default 20 ms
		switch (rtpTime) {
		case 20:
			index = 0;
			break;

		case 40:
			index = 1;
			break;
		default:
			index = 0;
			break;
		}

		return index;

	}

	// Great Britain (7) has no entry and falls back to North America
	public int getIndexFromMCC(int mcc) {
		// For codes 0 to 28 other than 7, the position equals the code, since each case returns
		// the constant of the same value; negative and larger codes also land on NORTH_AMERICA
		// (16). The initial 16 is always overwritten by the switch.
		int index = 16;
		switch (mcc) {

		case 0:
			index = ToneLocalizationCountryIndex.AUSTRALIA;
			break;
		case 1:
			index = ToneLocalizationCountryIndex.AUSTRIA;
			break;
		case 2:
			index = ToneLocalizationCountryIndex.BELGIUM;
			break;
		case 3:
			index = ToneLocalizationCountryIndex.BRAZIL;
			break;
		case 4:
			index = ToneLocalizationCountryIndex.CHINA;
			break;
		case 5:
			index = ToneLocalizationCountryIndex.DENMARK;
			break;
		case 6:
			index = ToneLocalizationCountryIndex.GERMANY;
			break;
		case 8:
			index = ToneLocalizationCountryIndex.GREECE;
			break;
		case 9:
			index = ToneLocalizationCountryIndex.HONGKONG;
			break;
		case 10:
			index = ToneLocalizationCountryIndex.ITALY;
			break;
		case 11:
			index = ToneLocalizationCountryIndex.JAPAN;
			break;
		case 12:
			index = ToneLocalizationCountryIndex.MALAYSIA;
			break;
		case 13:
			index = ToneLocalizationCountryIndex.MEXICO;
			break;
		case 14:
			index = ToneLocalizationCountryIndex.NETHERLAND;
			break;
		case 15:
			index = ToneLocalizationCountryIndex.NEW_ZEALAND;
			break;
		case 16:
			index = ToneLocalizationCountryIndex.NORTH_AMERICA;
			break;
		case 17:
			index = ToneLocalizationCountryIndex.PHILIPPINES;
			break;
		case 18:
			index = ToneLocalizationCountryIndex.SINGAPORE;
			break;
		case 19:
			index = ToneLocalizationCountryIndex.SOUTH_AFRICA;
			break;
		case 20:
			index = ToneLocalizationCountryIndex.SOUTH_KOREA;
			break;
		case 21:
			index = ToneLocalizationCountryIndex.SPAIN;
			break;
		case 22:
			index = ToneLocalizationCountryIndex.SRI_LANKA;
			break;
		case 23:
			index = ToneLocalizationCountryIndex.SWEDEN;
			break;
		case 24:
			index = ToneLocalizationCountryIndex.SWITZERLAND;
			break;
		case 25:
			index = ToneLocalizationCountryIndex.TAIWAN;
			break;
		case 26:
			index = ToneLocalizationCountryIndex.THAILAND;
			break;
		case 27:
			index = ToneLocalizationCountryIndex.VIETNAM;
			break;
		case 28:
			index = ToneLocalizationCountryIndex.OTHER;
			break;
		default:
			index = ToneLocalizationCountryIndex.NORTH_AMERICA;
			break;
		}

		return index;

	}

	// Great Britain (7) has no entry and falls back to North America
	public int getMCCFromIndex(int index) {

		// Inverse of getIndexFromMCC for positions 0 to 28 other than 7. A position of -1, which
		// findIndexOfValue returns for an unknown label, falls to the default and yields 16.
		int mcc = 16;
		switch (index) {

		case ToneLocalizationCountryIndex.AUSTRALIA:
			mcc = 0;
			break;
		case ToneLocalizationCountryIndex.AUSTRIA:
			mcc = 1;
			break;
		case ToneLocalizationCountryIndex.BELGIUM:
			mcc = 2;
			break;
		case ToneLocalizationCountryIndex.BRAZIL:
			mcc = 3;
			break;
		case ToneLocalizationCountryIndex.CHINA:
			mcc = 4;
			break;
		case ToneLocalizationCountryIndex.DENMARK:
			mcc = 5;
			break;
		case ToneLocalizationCountryIndex.GERMANY:
			mcc = 6;
			break;
		case ToneLocalizationCountryIndex.GREECE:
			mcc = 8;
			break;
		case ToneLocalizationCountryIndex.HONGKONG:
			mcc = 9;
			break;
		case ToneLocalizationCountryIndex.ITALY:
			mcc = 10;
			break;
		case ToneLocalizationCountryIndex.JAPAN:
			mcc = 11;
			break;
		case ToneLocalizationCountryIndex.MALAYSIA:
			mcc = 12;
			break;
		case ToneLocalizationCountryIndex.MEXICO:
			mcc = 13;
			break;
		case ToneLocalizationCountryIndex.NETHERLAND:
			mcc = 14;
			break;
		case ToneLocalizationCountryIndex.NEW_ZEALAND:
			mcc = 15;
			break;
		case ToneLocalizationCountryIndex.NORTH_AMERICA:
			mcc = 16;
			break;
		case ToneLocalizationCountryIndex.PHILIPPINES:
			mcc = 17;
			break;
		case ToneLocalizationCountryIndex.SINGAPORE:
			mcc = 18;
			break;
		case ToneLocalizationCountryIndex.SOUTH_AFRICA:
			mcc = 19;
			break;
		case ToneLocalizationCountryIndex.SOUTH_KOREA:
			mcc = 20;
			break;
		case ToneLocalizationCountryIndex.SPAIN:
			mcc = 21;
			break;
		case ToneLocalizationCountryIndex.SRI_LANKA:
			mcc = 22;
			break;
		case ToneLocalizationCountryIndex.SWEDEN:
			mcc = 23;
			break;
		case ToneLocalizationCountryIndex.SWITZERLAND:
			mcc = 24;
			break;
		case ToneLocalizationCountryIndex.TAIWAN:
			mcc = 25;
			break;
		case ToneLocalizationCountryIndex.THAILAND:
			mcc = 26;
			break;
		case ToneLocalizationCountryIndex.VIETNAM:
			mcc = 27;
			break;
		case ToneLocalizationCountryIndex.OTHER:
			mcc = 28;
			break;
		default:
			mcc = 16;
			break;
		}

		return mcc;

	}

	/**
	 * Positions of the countries in R.array.Tones_Localization as used by setValueIndex; the
	 * values run from 0 to 28 without gaps, so that list needs an entry at every position up to
	 * OTHER (28) that the conversions above can return.
	 */
	interface ToneLocalizationCountryIndex {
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


}
