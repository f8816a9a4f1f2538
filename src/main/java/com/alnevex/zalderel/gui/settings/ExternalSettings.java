/*
 * Builds a device settings screen in code, fills each entry from static GUIController state or
 * from a DeviceSettings object taken from DeviceInterface, and applies every user change in
 * onPreferenceChange. The framework stores no values, because each preference is non-persistent;
 * the handler writes each change back to GUIController, or to dsettings followed by
 * updateDeviceSettings. The running activity is kept in a static field set in onCreate and cleared
 * in onBackPressed and onDestroy. On TC devices a Quit entry shows a confirmation dialog.
 * Confirming resets several flags, blanks the LDAP credentials, closes the other open screens and
 * stops the service.
 */
package com.alnevex.zalderel.gui.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.DeviceMobilityList;
import com.alnevex.zalderel.gui.FieldValidator;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.VirtualMacToolActivity;
import com.alnevex.zalderel.gui.audiotool.AudioToolActivity;
import com.alnevex.zalderel.gui.audiotool.AudoToolUtil;
import com.alnevex.zalderel.gui.ldap.LDAPLogin;
import com.alnevex.zalderel.network.NetWorkSettingActivity;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.utility.CommonUtils;

/**
 * Serves as both the change listener and the click listener for the preferences it creates, and
 * routes each event by the preference key.
 */
public class ExternalSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{

	/**
	 * Each key is set on one preference and compared in onPreferenceChange or onPreferenceClick to
	 * pick the branch that handles it.
	 */
	private static final String KEY_DND = "dnd";
	private static final String KEY_ROAM = "roam"; 
	private static final String KEY_START_ON_BOOT = "startonboot";
	private static final String KEY_INCALL_LOCK = "incalllock";
	private static final String KEY_INCALL_LOCK_TIME = "incalllockTime";
	private static final String KEY_QUIT = "quit";
	private static final String KEY_SND_CLK_RATE = "sndclockrate";
	private static final String KEY_NETWORK_INTERFACE = "NetworkInterface";
	private static final String KEY_INCOMING_CALL_UI = "incomingUI";
	private static final String KEY_DEVICE_SHARING_MODE = "DeviceSharingMode";
	private static final String KEY_LOCATION_SHARING = "LocationSharing";

	CheckBoxPreference mCheckboxstartOnboot = null;
	CheckBoxPreference incallLock = null;
	CheckBoxPreference dndChkBox = null;
	CheckBoxPreference dRoaming = null;
	CheckBoxPreference deviceSharingMode = null;
	CheckBoxPreference LocationSharing = null;
	Preference quit = null;
	ListPreference incomingCallUI_;
	/**
	 * Both flags come from intent extras in onCreate and stay false when no extras are passed.
	 */
	boolean isExternal = false;
	boolean isProfileUnlocked = false;

	/**
	 * Used as both the display entries and the stored entry values, so the string the listener
	 * receives is the label itself; index 0 stands for the stored rate -1.
	 */
	String[] samplingRateValues;

	ListPreference sndClkRate_;
	EditTextPreference incallLockTime_ = null;
	/**
	 * Fetched once when the screen is built and shared with the change handler, which changes this
	 * object in place and then hands it to updateDeviceSettings.
	 */
	DeviceSettings dsettings = null;
	/**
	 * Set in onCreate and reset to null on back press or destroy, so other screens can reach the
	 * live instance or see null.
	 */
	static ExternalSettings externalSettings_;
	/**
	 * The array index equals the incoming-call option number kept by GUIController.
	 */
	String[] incomingcallUIVAlues;

	/**
	 * Returns null before onCreate and after the activity is left with back or destroyed.
	 */
	public static ExternalSettings getInstance(){
		return externalSettings_;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() only schedules the close, so the rest of onCreate still runs and the screen is
		// still built.
		if(GUIController.getGUILines().size() > 0){
			finish();
		}
		externalSettings_ = this;

		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// getBoolean yields false for a missing key, so an absent extra means not external and
			// not unlocked.
			isExternal = bundle.getBoolean("isExternal");
			isProfileUnlocked = bundle.getBoolean("UnlockProfile");
		}

		// Must be filled before createPreferenceScreen, because the incoming-call helpers used
		// there index into this array.
		incomingcallUIVAlues = new String[2];
		incomingcallUIVAlues[0] = (getResources().getString(R.string.INCOMING_CALL_SWIPE_UI));
		incomingcallUIVAlues[1] = (getResources().getString(R.string.INCOMING_CALL_BUTTON_UI));

		this.setPreferenceScreen(createPreferenceScreen());
	}

	private PreferenceScreen createPreferenceScreen() {

		dsettings = DeviceInterface.getObject().getDeviceSettings();

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		// On TC devices an unlocked profile is needed; disabling the root greys out every child
		// preference at once.
		if(ZaldeRel.isDeviceTC && !isProfileUnlocked){
			// settings of a locked profile are shown disabled
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("disabling device settings");
			}
			root.setEnabled(false);
		}

		PreferenceCategory device_settings = new PreferenceCategory(this);
		if(isExternal) {
			device_settings.setTitle(R.string.SETTING_DEVICE_SETTINGS);
		} else {
			device_settings.setTitle(R.string.SETTING_DEVICE_SETTINGS);
		}
		root.addPreference(device_settings);


		Preference networkInf = new Preference(this);
		networkInf.setTitle(R.string.NETWORK_ADAPTORS);
		networkInf.setIntent(new Intent(getApplicationContext(), NetWorkSettingActivity.class));
		device_settings.addPreference(networkInf);


		Preference audioTool = new Preference(this);
		audioTool.setTitle(R.string.AUDIO_TOOL);
		audioTool.setIntent(new Intent(getApplicationContext(), AudioToolActivity.class));
		// The summary shows the audio configuration derived from the stored audio mode and mic
		// source.
		audioTool.setSummary(AudoToolUtil.getModeDisplay(AudoToolUtil
				.getConfigByAudioSet(dsettings.getAudioMode(),
						dsettings.getMicSource())));
		device_settings.addPreference(audioTool);

		Preference virtualmacPreference = new Preference(this);
		virtualmacPreference.setTitle(R.string.VIRTUAL_MAC);
		virtualmacPreference.setIntent(new Intent(getApplicationContext(), VirtualMacToolActivity.class));
		device_settings.addPreference(virtualmacPreference);

		// Filled here rather than in onCreate, and still before the helper calls below read it.
		samplingRateValues = new String[3];
		samplingRateValues[0] = "Default";
		samplingRateValues[1] = "8000";
		samplingRateValues[2] = "16000";

		sndClkRate_ = new ListPreference(this);
		sndClkRate_.setKey(KEY_SND_CLK_RATE);
		sndClkRate_.setTitle(R.string.EXTERNAL_SAMPLING_RATE);
		sndClkRate_.setDialogTitle(R.string.EXTERNAL_SAMPLING_RATE);
		sndClkRate_.setEntries(samplingRateValues);
		sndClkRate_.setEntryValues(samplingRateValues);
		sndClkRate_.setPersistent(false);
		sndClkRate_.setOnPreferenceChangeListener(this);
		// Worked example: a stored rate of 16000 gives index 2 and value "16000". A stored -1
		// matches no entry, so both helpers fall back to index 0, "Default".
		sndClkRate_.setValueIndex(getSamplingIndexFromValue(dsettings.getsndclockRate()));
		sndClkRate_.setValue(getSamplingRateFromValue(dsettings.getsndclockRate()));
		sndClkRate_.setDefaultValue(getSamplingRateFromValue(dsettings.getsndclockRate()));
		sndClkRate_.setSummary(getSamplingRateFromValue(dsettings.getsndclockRate()));
		device_settings.addPreference(sndClkRate_);


		mCheckboxstartOnboot = new CheckBoxPreference(this);
		mCheckboxstartOnboot.setTitle(R.string.EXTERNAL_START_BOOT);
		mCheckboxstartOnboot.setKey(KEY_START_ON_BOOT);
		// Non-persistent, so the checkbox state comes only from GUIController and is saved only by
		// the listener.
		mCheckboxstartOnboot.setPersistent(false);
		mCheckboxstartOnboot.setOnPreferenceChangeListener(this);
		mCheckboxstartOnboot.setChecked(GUIController.isStartOnBoot());
		device_settings.addPreference(mCheckboxstartOnboot);
		// The DND and roaming-debug toggles are added only on TC devices.
		if(ZaldeRel.isDeviceTC){
			dndChkBox = new CheckBoxPreference(this);
			dndChkBox.setTitle("DND");
			dndChkBox.setKey(KEY_DND);
			dndChkBox.setPersistent(false);
			dndChkBox.setOnPreferenceChangeListener(this);
			dndChkBox.setChecked(GUIController.isDNDSelected());
			device_settings.addPreference(dndChkBox);

			dRoaming = new CheckBoxPreference(this);
			dRoaming.setTitle(R.string.EXTERNAL_ROAMING_DEBUG);
			dRoaming.setKey(KEY_ROAM);
			dRoaming.setPersistent(false);
			dRoaming.setOnPreferenceChangeListener(this);
			dRoaming.setChecked(GUIController.isL2RoamLog());
			device_settings.addPreference(dRoaming);
		}

		incallLock = new CheckBoxPreference(this);
		incallLock.setTitle(R.string.STRING_INCALL_LOCK_SCREEN);
		incallLock.setKey(KEY_INCALL_LOCK);
		incallLock.setPersistent(false);
		incallLock.setOnPreferenceChangeListener(this);
		incallLock.setChecked(GUIController.getIsIncallScreenLock());
		device_settings.addPreference(incallLock);

		incallLockTime_ = new EditTextPreference(this);
		incallLockTime_.setKey(KEY_INCALL_LOCK_TIME);
		incallLockTime_.setTitle(R.string.STRING_INCALL_LOCK_TIME);
		incallLockTime_.setDialogTitle(R.string.STRING_INCALL_LOCK_TIME);
		incallLockTime_.setPersistent(false);
		incallLockTime_.setOnPreferenceChangeListener(this);
		incallLockTime_.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		// The summary repeats the current lock time with the range text; the same text is rebuilt
		// when a valid time is saved.
		incallLockTime_.setSummary(GUIController.getIncallScreenLockTime() + " (Min : 1 & Max : 3600)");
		incallLockTime_.setText(String.valueOf(GUIController.getIncallScreenLockTime()));
		device_settings.addPreference(incallLockTime_);

		incomingCallUI_ = new ListPreference(this);
		incomingCallUI_.setKey(KEY_INCOMING_CALL_UI);
		incomingCallUI_.setTitle(R.string.EXTERNAL_INCOMING_CALL_OPTION);
		incomingCallUI_.setDialogTitle(R.string.EXTERNAL_INCOMING_CALL_OPTION);
		incomingCallUI_.setEntries(incomingcallUIVAlues);
		incomingCallUI_.setEntryValues(incomingcallUIVAlues);
		incomingCallUI_.setPersistent(false);
		incomingCallUI_.setOnPreferenceChangeListener(this);
		// Worked example: option 1 selects index 1, the button UI. Any option outside 0..1 falls
		// back to index 0.
		incomingCallUI_.setValueIndex(getIncomingcallUIIndexFromValue(GUIController.getIncomingCallOption()));
		incomingCallUI_.setValue(getIncomingcallUIFromValue(GUIController.getIncomingCallOption()));
		incomingCallUI_.setDefaultValue(getIncomingcallUIFromValue(GUIController.getIncomingCallOption()));
		incomingCallUI_.setSummary(getIncomingcallUIFromValue(GUIController.getIncomingCallOption()));
		device_settings.addPreference(incomingCallUI_);
		
		deviceSharingMode = new CheckBoxPreference(this);
		deviceSharingMode.setTitle(R.string.DEVICE_SHARING_MODE);
		deviceSharingMode.setKey(KEY_DEVICE_SHARING_MODE);
		deviceSharingMode.setPersistent(false);
		deviceSharingMode.setOnPreferenceChangeListener(this);
		deviceSharingMode.setChecked(dsettings.getDeviceSharingMode());
		device_settings.addPreference(deviceSharingMode);
		
		LocationSharing = new CheckBoxPreference(this);
		LocationSharing.setTitle(R.string.LOCATION_SHARING);
		LocationSharing.setKey(KEY_LOCATION_SHARING);
		LocationSharing.setPersistent(false);
		LocationSharing.setOnPreferenceChangeListener(this);
		LocationSharing.setChecked(dsettings.getLocationSharing());
		device_settings.addPreference(LocationSharing);

		// The Quit entry exists only on TC devices and uses a click listener, not a change
		// listener.
		if(ZaldeRel.isDeviceTC){
			quit = new Preference(this);
			quit.setTitle(R.string.QUIT);
			quit.setKey(KEY_QUIT);
			quit.setOnPreferenceClickListener(this);
			device_settings.addPreference(quit);
		}
		return root;
	}

	/**
	 * Returning true lets the framework apply newValue to the widget; false rejects it. Only the
	 * two in-call lock branches return false, and only while GUIController has GUI lines.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
			RTCLogger.getLogger().debug(">>");
		}

		boolean status = true;
		String key = preference.getKey();

		// A preference with a null or empty key is only logged, and the method still returns true.
		if(key != null && key.length()>0) {

			if(KEY_NETWORK_INTERFACE.equals(preference.getKey())){
				String keyValue = (String)newValue;

			}
			else if(KEY_SND_CLK_RATE.equals(preference.getKey())){
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("KEY_SND_CLK_RATE");
				}
				String keyValue = (String)newValue;
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("value :: " + keyValue + " : " + getSamplingValueFromString(keyValue));
				}

				// Worked example: "Default" becomes -1 and "8000" becomes 8000, which is the value
				// stored through setclockRate.
				int keyValueInt = getSamplingValueFromString(keyValue);
				if(dsettings != null) {

					// The changed settings object must be passed to updateDeviceSettings to take
					// effect; the toast then tells the user a restart is needed.
					dsettings.setclockRate(keyValueInt);
					DeviceInterface.getObject().updateDeviceSettings(dsettings);
				}

				preference.setSummary(keyValue);
				CommonUtils.displayToast(R.string.STRING_RESTART_APPLICATION);
			}
			else if(KEY_START_ON_BOOT.equals(preference.getKey())){
				boolean bRet = (Boolean) newValue;
				if(bRet){
					GUIController.setIsStartOnBoot(true);
				} else {
					GUIController.setIsStartOnBoot(false);
				}
			}
			else if (KEY_DND.equals(preference.getKey())) {
				boolean bRet = (Boolean) newValue;
				if (bRet) {
					GUIController.setIsDNDSelected(true);
				} else {
					GUIController.setIsDNDSelected(false);
				}
			}
			else if(KEY_ROAM.equals(preference.getKey())){
				boolean bRet = (Boolean) newValue;
				if(bRet){
					GUIController.setL2RoamLog(true);
				} else {
					GUIController.setL2RoamLog(false);
				}
			} else if(KEY_INCALL_LOCK.equals(preference.getKey())) {
				// While GUIController reports any GUI lines, the change is refused with a toast
				// and the checkbox keeps its old state.
				if(GUIController.getGUILines().size() > 0){
					CommonUtils.displayToast(R.string.STRING_CANNOT_CHANGE_ACCOUNT_SETTINGS);
					return false;
				}
				boolean bRet = (Boolean) newValue;
				if(bRet){
					GUIController.setIsIncallScreenLock(true);
				} else {
					GUIController.setIsIncallScreenLock(false);
				}
			} else if(KEY_INCALL_LOCK_TIME.equals(preference.getKey())) {
				if(GUIController.getGUILines().size() > 0){
					CommonUtils.displayToast(R.string.STRING_CANNOT_CHANGE_ACCOUNT_SETTINGS);
					return false;
				}
				String keyValue = (String)newValue;

				if(keyValue != null && !keyValue.isEmpty()){

					// A parse failure leaves -1, so non-numeric or overflowing input is judged by
					// isValidRelockTime like any other bad number.
					int time = -1;
					try{
						time = Integer.parseInt(keyValue);
					}catch(Exception e){

					}
					// Worked example: entering "30" parses to 30; if the validator accepts it, the
					// time is stored and the summary reads "30 (Min : 1 & Max : 3600)".
					if(FieldValidator.isValidRelockTime(time)){
						GUIController.setIncallScreenLockTime(time);
						preference.setSummary(time + " (Min : 1 & Max : 3600)");
					}
					else{
						CommonUtils.displayToast(ZaldeRelContextProvider.getContext().getString(R.string.BIZ_INVALID)+" "+ZaldeRelContextProvider.getContext().getString(R.string.EXTERNAL_RELOCK_INVALID));
					}

				}
			} else if(KEY_INCOMING_CALL_UI.equals(preference.getKey())){
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("KEY_INCOMING_CALL_UI");
				}
				String keyValue = (String)newValue;
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("value :: " + keyValue + " : " + getIncomingcallUIValueFromString(keyValue));
				}

				// The entries are the same two labels, so a selection maps back to index 0 or 1;
				// -1 comes only from text not in the array.
				int keyValueInt = getIncomingcallUIValueFromString(keyValue);

				preference.setSummary(keyValue);
				GUIController.setIncomingCallOption(keyValueInt);
			}
			else if(KEY_DEVICE_SHARING_MODE.equals(preference.getKey())){
				// The flag is set on the shared dsettings object and then saved through
				// updateDeviceSettings, as in the location-sharing branch below.
				boolean bRet = (Boolean) newValue;
				if(bRet){
					dsettings.setDeviceSharingMode(true);
				} else {
					dsettings.setDeviceSharingMode(false);
				} 
				DeviceInterface.getObject().updateDeviceSettings(dsettings);
			}
			else if(KEY_LOCATION_SHARING.equals(preference.getKey())){
				boolean bRet = (Boolean) newValue;
				if(bRet){
					dsettings.setLocationSharing(true);
				} else {
					dsettings.setLocationSharing(false);
				}
				DeviceInterface.getObject().updateDeviceSettings(dsettings);
			}
		} else {
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) {
				RTCLogger.getLogger().error("Invalid Key");
			}
		}

		return status;
	}

	public void onBackPressed(){
		super.onBackPressed();
		// Cleared after the superclass call so getInstance returns null once the screen is left.
		externalSettings_ = null;
	}

	/**
	 * Returns value itself when it lies in 0..length-1, otherwise 0; for example, 5 gives 0.
	 */
	private int getIncomingcallUIIndexFromValue(int value){
		int index = 0;
		for(int i=0;i<incomingcallUIVAlues.length;i++){
			if(value == i){
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Same bounds rule as the index helper, but returns the label, with the first label as the
	 * fallback.
	 */
	private String getIncomingcallUIFromValue(int value){
		String retVal = incomingcallUIVAlues[0];
		for(int i=0;i<incomingcallUIVAlues.length;i++){
			if(value == i){
				retVal = incomingcallUIVAlues[i];
				break;
			}
		}
		return retVal;
	}

	/**
	 * Reverse of the lookup above: a case-insensitive label match gives its index, and no match
	 * gives -1.
	 */
	private int getIncomingcallUIValueFromString(String keyValue){
		int id = -1;
		for(int i=0;i<incomingcallUIVAlues.length;i++){
			if(incomingcallUIVAlues[i].equalsIgnoreCase(keyValue)){
				id = i;
				break;
			}
		}
		return id;
	}

	/**
	 * Compares the decimal text of value with each entry; -1 becomes "-1", matches nothing and
	 * gives index 0.
	 */
	private int getSamplingIndexFromValue(int value){
		int index = 0;
		for(int i=0;i<samplingRateValues.length;i++){
			if(String.valueOf(value).equalsIgnoreCase(samplingRateValues[i])){
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Returns the matching entry text, or "Default" when the rate is not one of the listed
	 * numbers.
	 */
	private String getSamplingRateFromValue(int value){
		String retVal = samplingRateValues[0];
		for(int i=0;i<samplingRateValues.length;i++){
			if(String.valueOf(value).equalsIgnoreCase(samplingRateValues[i])){
				retVal = samplingRateValues[i];
				break;
			}
		}
		return retVal;
	}

	// "Default" maps to -1, an unknown entry to 0, any other entry to its numeric rate
	private int getSamplingValueFromString(String keyValue){
		int id = 0;
		for(int i=0;i<samplingRateValues.length;i++){
			if(samplingRateValues[i].equalsIgnoreCase(keyValue)){
				if(i == 0){
					id = -1;
				}else{
					// Entries after index 0 are digit strings, so parsing the matched text gives
					// the numeric rate.
					id = Integer.parseInt(keyValue);
				}
				break;
			}
		}
		return id;
	}

	protected void onDestroy() {
		super.onDestroy();
		// Clears the static instance on every destroy, including ones not caused by the back
		// button.
		externalSettings_ = null;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Only the Quit key is acted on; the method returns true for every preference, marking the
		// click as handled.
		if(KEY_QUIT.equals(preference.getKey())){
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("OnItemClick :: Quit");
			}
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setMessage(getResources().getString(R.string.APP_NAME) + " " +getResources().getString(R.string.DIALOG_QUIT_CONFIRMATION));
			alert.setCancelable(true);

			// A null listener means Cancel only dismisses the dialog.
			alert.setNegativeButton(R.string.STRING_CANCEL, null);
			alert.setPositiveButton(R.string.STRING_OK, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {

					// commit() writes synchronously, so the flag is saved before the service is
					// stopped below.
					SharedPreferences preferences = ZaldeRelContextProvider.getContext().getSharedPreferences("ShownPermission", Context.MODE_PRIVATE);
					preferences.edit().putBoolean("AskPermission", true).commit();
					// Resets push, disclaimer and DND-permission state so they are set up again on
					// the next start.
					GUIController.notifyToUMCPushOnOff(0);
					GUIController.setIsDisclaimerSown(0);
					GUIController.setDNDPermissionAsked(false);

					// Each of these screens exposes a static instance that is null when the screen
					// is not open, hence the null checks before finishing.
					FeatureSettingsUtility pref = FeatureSettingsUtility.getInstance();
					if(pref != null){
						pref.finish();
					}

					DeviceMobilityList deviceMobilityList = DeviceMobilityList.getInstance();
					if(deviceMobilityList!=null)
					{
						deviceMobilityList.finish();	
					}
					// A fresh DeviceSettings is fetched here; the outer dsettings field is not
					// used. The blanked LDAP credentials are saved before the LDAP screen is
					// closed.
					DeviceSettings dsettings = DeviceInterface.getObject().getDeviceSettings();
					dsettings.setLDAPUsername("");
					dsettings.setLDAPPassword("");
					DeviceInterface.getObject().updateDeviceSettings(dsettings);

					LDAPLogin ldapLogin = LDAPLogin.getInstance();
					if(ldapLogin!=null)
					{
						ldapLogin.finishActivity();
					}

					// The service is stopped before this activity finishes itself.
					ServiceManager.getInstance().stopService();

					finish();
				}
			});
			alert.show();
		}
		return true;
	}
}
