/*
 * Lets the user edit call settings: three digit-map rules plus one exception pattern, the
 * preferred network, and the voice-mail number and PIN. The preference tree is built once in
 * onCreate. init, run on every start, restart and resume, copies the values from Config into
 * fields and pushes them to the widgets through setPrefUIText. onPreferenceChange updates the
 * fields, but only while exactly two lines are available. onStop writes every field back to
 * Config, then either restarts the service on a worker thread or reloads the digit map.
 */
package com.quaverex.umobility.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.InputValidator;

/**
 * Registers itself as the change listener of every widget it creates, so all edits pass through
 * onPreferenceChange. The fields, not the widgets, hold the values that onStop saves.
 */
public class CallSettings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {
	/**
	 * Kept as fields because setPrefUIText and onPreferenceChange set their summaries after the
	 * widgets are built.
	 */
	private EditTextPreference etPrefVoiceMailNumber;
	private EditTextPreference etPrefVoiceMailPIN;
	private ListPreference selectNetworkPref;
	private String voiceMailNumber;
	private String voiceMailPIN;
	/**
	 * Shown as the PIN summary in place of the real PIN, so the summary length is fixed whatever
	 * the PIN is.
	 */
	private final String voiceMailPINMask = "**********";
	/**
	 * Reset by init and set by each accepted edit; onStop shows the "saved" toast only when it is
	 * true.
	 */
	boolean isAnyChange = false; 
	/**
	 * Set by any digit-map edit and cleared only in onStop's DigitMapHandler branch. If a service
	 * restart is chosen instead, it stays set for the next stop.
	 */
	boolean isAnyChangeinDMSettings = false;

	int selectNetwork = 0; // To hold Selected Netrwok for preference
	/*
	 * network selection preference Always = 0 UMobility = 1 Cellular = 2
	 */
	// DigitMapSettings Start
	private EditTextPreference dmRule1ValuePref;
	private EditTextPreference dmRule2ValuePref;
	private EditTextPreference dmRule3ValuePref;
	private EditTextPreference dmRule1ExpnPref;
	private EditTextPreference dmRule2ExpnPref;
	private EditTextPreference dmRule3ExpnPref;
	private EditTextPreference dmExceptionExpnPref;
	private ListPreference dmRule1TypePref;
	private ListPreference dmRule2TypePref;
	private ListPreference dmRule3TypePref;
	private CheckBoxPreference dmRule1CheckPref;
	private CheckBoxPreference dmRule2CheckPref;
	private CheckBoxPreference dmRule3CheckPref;
	private CheckBoxPreference dmExceptionCheckPref;

	/**
	 * Working copies of the digit-map values loaded by init. onPreferenceChange edits them and
	 * onStop saves them, so the widgets are only a view of these fields.
	 */
	private boolean isDMExceptionEnabled;
	private String dmExceptionExpn;

	private boolean isDMRule1Enabled;
	private String dmRule1Expn;
	private String dmRule1Value;
	/**
	 * Index into the Digitmap_Rule_Type_Values array; getRuleTypeFromString only ever produces 0
	 * or 1.
	 */
	int dmRule1Type = 0;

	private boolean isDMRule2Enabled;
	private String dmRule2Expn;
	private String dmRule2Value;
	int dmRule2Type = 0;

	private boolean isDMRule3Enabled;
	private String dmRule3Expn;
	private String dmRule3Value;
	int dmRule3Type = 0;

	/**
	 * Built on the first start that finds too few free lines, then reused and reshown on later
	 * starts instead of being rebuilt.
	 */
	AlertDialog ActiveCallDialog = null;

	// DigitMapSettings End

	public void setPrefUIText() {

		// DigitMapPref

		// enable Exception Expn
		dmExceptionCheckPref.setChecked(isDMExceptionEnabled);
		// Copies every field into its widget's value and summary. It runs after init loads from
		// Config and after each accepted edit, so a summary set inside onPreferenceChange is
		// replaced by the value produced here.
		dmExceptionExpnPref.setText(dmExceptionExpn);
		dmExceptionExpnPref.setSummary(dmExceptionExpn);
		// Enable Rules
		dmRule1CheckPref.setChecked(isDMRule1Enabled);
		dmRule2CheckPref.setChecked(isDMRule2Enabled);
		dmRule3CheckPref.setChecked(isDMRule3Enabled);

		// DM Rule Expn
		dmRule1ExpnPref.setText(dmRule1Expn);
		dmRule1ExpnPref.setSummary(dmRule1Expn);
		dmRule2ExpnPref.setText(dmRule2Expn);
		dmRule2ExpnPref.setSummary(dmRule2Expn);
		dmRule3ExpnPref.setText(dmRule3Expn);
		dmRule3ExpnPref.setSummary(dmRule3Expn);

		// DM Rule Values (Prefix)
		dmRule1ValuePref.setText(dmRule1Value);
		dmRule1ValuePref.setSummary(dmRule1Value);
		dmRule2ValuePref.setText(dmRule2Value);
		dmRule2ValuePref.setSummary(dmRule2Value);
		dmRule3ValuePref.setText(dmRule3Value);
		dmRule3ValuePref.setSummary(dmRule3Value);

		// The stored int type becomes the array string, because the list uses the same strings as
		// entries and entry values. An index outside the array yields "" from getRuleTypeName.
		String rule1Type = getRuleTypeName(dmRule1Type);
		dmRule1TypePref.setSummary(rule1Type);
		dmRule1TypePref.setValue(rule1Type);
		String rule2Type = getRuleTypeName(dmRule2Type);
		dmRule2TypePref.setSummary(rule2Type);
		dmRule2TypePref.setValue(rule2Type);
		String rule3Type = getRuleTypeName(dmRule3Type);
		dmRule3TypePref.setSummary(rule3Type);
		dmRule3TypePref.setValue(rule3Type);

		// Under a profile lock every digit-map widget was disabled at build time, so enablement is
		// left alone. Otherwise each rule's widgets follow its check box, e.g. unchecking Rule 2
		// greys out its type, match and prefix fields.
		if (!umobilityGUI.isProfileLock()) {
			dmExceptionExpnPref.setEnabled(isDMExceptionEnabled);
			dmRule1TypePref.setEnabled(isDMRule1Enabled);
			dmRule2TypePref.setEnabled(isDMRule2Enabled);
			dmRule3TypePref.setEnabled(isDMRule3Enabled);
			dmRule1ExpnPref.setEnabled(isDMRule1Enabled);
			dmRule2ExpnPref.setEnabled(isDMRule2Enabled);
			dmRule3ExpnPref.setEnabled(isDMRule3Enabled);
			dmRule1ValuePref.setEnabled(isDMRule1Enabled);
			dmRule2ValuePref.setEnabled(isDMRule2Enabled);
			dmRule3ValuePref.setEnabled(isDMRule3Enabled);
		}

		// DigitMapPref End

		// VoiceMail Number

		etPrefVoiceMailNumber.setText(voiceMailNumber);
		etPrefVoiceMailNumber.setSummary(voiceMailNumber);
		// A null or empty number leaves a blank summary rather than whatever setSummary(null)
		// would show.
		if (null == voiceMailNumber || voiceMailNumber.equals(""))
			etPrefVoiceMailNumber.setSummary("");

		// VoiceMail PIN
		etPrefVoiceMailPIN.setText(voiceMailPIN);
		// The real PIN goes into the edit box, but the summary shows only the fixed mask, or
		// nothing when no PIN is set.
		if (null == voiceMailPIN || voiceMailPIN.equals(""))
			etPrefVoiceMailPIN.setSummary("");
		else
			etPrefVoiceMailPIN.setSummary(voiceMailPINMask);

		// Select Network

		String activeNetwork = getActiveNetworkPreference(selectNetwork);
		// getActiveNetworkPreference indexes the options array directly, so a PreferredNetwork
		// value outside 0 to 2 would throw here.
		selectNetworkPref.setSummary(activeNetwork);
		selectNetworkPref.setValue(activeNetwork);

	}

	/**
	 * Builds the whole tree in code: a top category holding a nested digit-map screen, the network
	 * list and the two voice-mail fields. The digit-map screen holds one category for each of the
	 * three rules plus one for the exception. Every widget is stored in a field and wired to this
	 * listener.
	 */
	private PreferenceScreen createPreferenceHierarchy() {

		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);

		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.call_setting_title);
		root.addPreference(dialogBasedPrefCat);

		// digit map Settings
		PreferenceScreen digitMapSettingsPref = getPreferenceManager()
				.createPreferenceScreen(this);
		digitMapSettingsPref.setTitle(R.string.DigitMap_Settings);
		dialogBasedPrefCat.addPreference(digitMapSettingsPref);

		// Digit Map Rule 1
		PreferenceCategory digitMapRule1Pref = new PreferenceCategory(this);
		digitMapRule1Pref.setTitle(R.string.Rule1);
		digitMapSettingsPref.addPreference(digitMapRule1Pref);

		dmRule1CheckPref = new CheckBoxPreference(this);
		dmRule1CheckPref.setKey("digit_map_rule1_check");
		dmRule1CheckPref.setTitle(R.string.Enabled);
		dmRule1CheckPref.setOnPreferenceChangeListener(this);
		digitMapRule1Pref.addPreference(dmRule1CheckPref);

		dmRule1TypePref = new ListPreference(this);
		// Entries and entry values share one array, so the value handed to onPreferenceChange is
		// the display string itself; getRuleTypeFromString maps it back to an int.
		dmRule1TypePref.setEntries(R.array.Digitmap_Rule_Type_Values);
		dmRule1TypePref.setEntryValues(R.array.Digitmap_Rule_Type_Values);
		dmRule1TypePref.setDialogTitle(R.string.Rule_Type);
		dmRule1TypePref.setKey("digit_map_rule1_type");
		dmRule1TypePref.setTitle(R.string.Rule_Type);
		// Not persisted, because the type lives in Config and init pushes it into the widget on
		// every start.
		dmRule1TypePref.setPersistent(false);
		dmRule1TypePref.setDefaultValue(getRuleTypeName(dmRule1Type));
		dmRule1TypePref.setOnPreferenceChangeListener(this);
		digitMapRule1Pref.addPreference(dmRule1TypePref);

		dmRule1ExpnPref = new EditTextPreference(this);
		dmRule1ExpnPref.setKey("digit_map_rule1_expn");
		dmRule1ExpnPref.setTitle(R.string.Rule_Match);
		dmRule1ExpnPref.setDialogTitle(R.string.Rule_Match);
		dmRule1ExpnPref.setOnPreferenceChangeListener(this);
		digitMapRule1Pref.addPreference(dmRule1ExpnPref);

		dmRule1ValuePref = new EditTextPreference(this);
		dmRule1ValuePref.setKey("digit_map_rule1_value");
		dmRule1ValuePref.setTitle(R.string.Rule_Prefix);
		dmRule1ValuePref.setDialogTitle(R.string.Rule_Prefix);
		dmRule1ValuePref.setOnPreferenceChangeListener(this);
		digitMapRule1Pref.addPreference(dmRule1ValuePref);

		// Digit Map Rule 2
		PreferenceCategory digitMapRule2Pref = new PreferenceCategory(this);
		digitMapRule2Pref.setTitle(R.string.Rule2);
		digitMapSettingsPref.addPreference(digitMapRule2Pref);

		dmRule2CheckPref = new CheckBoxPreference(this);
		dmRule2CheckPref.setKey("digit_map_rule2_check");
		dmRule2CheckPref.setTitle(R.string.Enabled);
		dmRule2CheckPref.setOnPreferenceChangeListener(this);
		digitMapRule2Pref.addPreference(dmRule2CheckPref);

		dmRule2TypePref = new ListPreference(this);
		dmRule2TypePref.setEntries(R.array.Digitmap_Rule_Type_Values);
		dmRule2TypePref.setEntryValues(R.array.Digitmap_Rule_Type_Values);
		dmRule2TypePref.setDialogTitle(R.string.Rule_Type);
		dmRule2TypePref.setKey("digit_map_rule2_type");
		dmRule2TypePref.setTitle(R.string.Rule_Type);
		dmRule2TypePref.setPersistent(false);
		dmRule2TypePref.setDefaultValue(getRuleTypeName(dmRule2Type));
		dmRule2TypePref.setOnPreferenceChangeListener(this);
		digitMapRule2Pref.addPreference(dmRule2TypePref);

		dmRule2ExpnPref = new EditTextPreference(this);
		dmRule2ExpnPref.setKey("digit_map_rule2_expn");
		dmRule2ExpnPref.setTitle(R.string.Rule_Match);
		dmRule2ExpnPref.setDialogTitle(R.string.Rule_Match);
		dmRule2ExpnPref.setOnPreferenceChangeListener(this);
		digitMapRule2Pref.addPreference(dmRule2ExpnPref);

		dmRule2ValuePref = new EditTextPreference(this);
		dmRule2ValuePref.setKey("digit_map_rule2_value");
		dmRule2ValuePref.setTitle(R.string.Rule_Prefix);
		dmRule2ValuePref.setDialogTitle(R.string.Rule_Prefix);
		dmRule2ValuePref.setOnPreferenceChangeListener(this);
		digitMapRule2Pref.addPreference(dmRule2ValuePref);

		// Digit Map Rule 3
		PreferenceCategory digitMapRule3Pref = new PreferenceCategory(this);
		digitMapRule3Pref.setTitle(R.string.Rule3);
		digitMapSettingsPref.addPreference(digitMapRule3Pref);

		dmRule3CheckPref = new CheckBoxPreference(this);
		dmRule3CheckPref.setKey("digit_map_rule3_check");
		dmRule3CheckPref.setTitle(R.string.Enabled);
		dmRule3CheckPref.setOnPreferenceChangeListener(this);
		digitMapRule3Pref.addPreference(dmRule3CheckPref);

		dmRule3TypePref = new ListPreference(this);
		dmRule3TypePref.setEntries(R.array.Digitmap_Rule_Type_Values);
		dmRule3TypePref.setEntryValues(R.array.Digitmap_Rule_Type_Values);
		dmRule3TypePref.setDialogTitle(R.string.Rule_Type);
		dmRule3TypePref.setKey("digit_map_rule3_type");
		dmRule3TypePref.setTitle(R.string.Rule_Type);
		dmRule3TypePref.setPersistent(false);
		dmRule3TypePref.setDefaultValue(getRuleTypeName(dmRule3Type));
		dmRule3TypePref.setOnPreferenceChangeListener(this);
		digitMapRule3Pref.addPreference(dmRule3TypePref);

		dmRule3ExpnPref = new EditTextPreference(this);
		dmRule3ExpnPref.setKey("digit_map_rule3_expn");
		dmRule3ExpnPref.setTitle(R.string.Rule_Match);
		dmRule3ExpnPref.setDialogTitle(R.string.Rule_Match);
		dmRule3ExpnPref.setOnPreferenceChangeListener(this);
		digitMapRule3Pref.addPreference(dmRule3ExpnPref);

		dmRule3ValuePref = new EditTextPreference(this);
		dmRule3ValuePref.setKey("digit_map_rule3_value");
		dmRule3ValuePref.setTitle(R.string.Rule_Prefix);
		dmRule3ValuePref.setDialogTitle(R.string.Rule_Prefix);
		dmRule3ValuePref.setOnPreferenceChangeListener(this);
		digitMapRule3Pref.addPreference(dmRule3ValuePref);

		// Digit Map Exception Pref
		PreferenceCategory digitMapExceptionPref = new PreferenceCategory(this);
		digitMapExceptionPref.setTitle(R.string.Exception);
		digitMapSettingsPref.addPreference(digitMapExceptionPref);

		dmExceptionCheckPref = new CheckBoxPreference(this);
		dmExceptionCheckPref.setKey("digit_map_exception_check");
		dmExceptionCheckPref.setTitle(R.string.Enabled);
		dmExceptionCheckPref.setOnPreferenceChangeListener(this);
		digitMapExceptionPref.addPreference(dmExceptionCheckPref);

		dmExceptionExpnPref = new EditTextPreference(this);
		dmExceptionExpnPref.setKey("digit_map_exception_expn");
		dmExceptionExpnPref.setTitle(R.string.Rule_Match);
		dmExceptionExpnPref.setDialogTitle(R.string.Rule_Match);
		dmExceptionExpnPref.setOnPreferenceChangeListener(this);
		digitMapExceptionPref.addPreference(dmExceptionExpnPref);

		// DigitMap Settings End

		// Select Network Preference

		selectNetworkPref = new ListPreference(this);
		// Reads selectNetworkOptions, so onCreate must fill that array before this method runs.
		selectNetworkPref.setEntries(selectNetworkOptions);
		selectNetworkPref.setEntryValues(selectNetworkOptions);
		selectNetworkPref.setDialogTitle(R.string.Select_Netwrok);
		selectNetworkPref.setKey("network_preference");
		selectNetworkPref.setTitle(R.string.Select_Netwrok);
		selectNetworkPref.setPersistent(false);
		selectNetworkPref.setDefaultValue(getActiveNetworkPreference(selectNetwork));
		selectNetworkPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(selectNetworkPref);

		// Set VoiceMail number in Dialog
		etPrefVoiceMailNumber = new EditTextPreference(this);
		etPrefVoiceMailNumber.setDialogTitle(R.string.uMC_VoiceMail_number);
		etPrefVoiceMailNumber.setKey("voice_mail_number_preference");
		etPrefVoiceMailNumber.setTitle(R.string.uMC_VoiceMail_number);
		etPrefVoiceMailNumber.setOnPreferenceChangeListener(this);
		// A phone keypad for the number; the value is checked again with InputValidator when it
		// changes.
		etPrefVoiceMailNumber.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		dialogBasedPrefCat.addPreference(etPrefVoiceMailNumber);

		// Set Pin Number in Dialog Preference
		etPrefVoiceMailPIN = new EditTextPreference(this);
		etPrefVoiceMailPIN.setDialogTitle(R.string.FIELD_VOICEMAIL_PASSWORD);
		etPrefVoiceMailPIN.setKey("voice_mail_pin_preference");
		etPrefVoiceMailPIN.setTitle(R.string.FIELD_VOICEMAIL_PASSWORD);
		// Password variation so the PIN is hidden while it is typed.
		etPrefVoiceMailPIN.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etPrefVoiceMailPIN.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(etPrefVoiceMailPIN);

		// A profile lock disables every digit-map and voice-mail widget. The network list is not
		// in this block and stays editable.
		if (umobilityGUI.isProfileLock()) {
			dmRule1CheckPref.setEnabled(false);
			dmRule1TypePref.setEnabled(false);
			dmRule1ExpnPref.setEnabled(false);
			dmRule1ValuePref.setEnabled(false);
			dmRule2CheckPref.setEnabled(false);
			dmRule2TypePref.setEnabled(false);
			dmRule2ExpnPref.setEnabled(false);
			dmRule2ValuePref.setEnabled(false);
			dmRule3CheckPref.setEnabled(false);
			dmRule3TypePref.setEnabled(false);
			dmRule3ExpnPref.setEnabled(false);
			dmRule3ValuePref.setEnabled(false);
			dmExceptionCheckPref.setEnabled(false);
			dmExceptionExpnPref.setEnabled(false);
			etPrefVoiceMailNumber.setEnabled(false);
			etPrefVoiceMailPIN.setEnabled(false);		
		}

		return root;

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the shared context the activity finishes and builds nothing.
		if (uMobilityContextProvider.getContext() == null)
			finish();
		else {
			// Must come before createPreferenceHierarchy, which uses these strings as the network
			// list entries and default.
			selectNetworkOptions = getNetworkOptions();
			setPreferenceScreen(createPreferenceHierarchy());
			// Kept for the toast shown in onStop.
			context = getBaseContext();
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads from Config so values saved while the activity was stopped reach the widgets.
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		init();
		// With fewer than two free lines a call is taken to be active; the alert warns the user,
		// and onPreferenceChange rejects edits in this state.
		if (GuiManager.getAvailableLines() < 2) {
			// The dialog cannot be cancelled; only its OK button closes it, and the same instance
			// is shown again on later starts.
			if (ActiveCallDialog == null) {
				ActiveCallDialog = new AlertDialog.Builder(CallSettings.this)
						.setMessage(R.string.ActiveCall_AlertDialog)
						.setCancelable(false).setTitle(R.string.app_name)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(R.string.OK,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
									}
								}).show();
			} else
				ActiveCallDialog.show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Loads every setting from Config into the fields, clears the "any change" flag, and refreshes
	 * the widgets. It is called from onStart, onRestart and onResume, so any unsaved field edits
	 * are overwritten by Config each time.
	 */
	protected void init() {
		// Digit Map
		isDMExceptionEnabled = Config.getBooleanValue("DigitMapExceptionCheck");
		isDMRule1Enabled = Config.getBooleanValue("DigitMapRule1Check");
		isDMRule2Enabled = Config.getBooleanValue("DigitMapRule2Check");
		isDMRule3Enabled = Config.getBooleanValue("DigitMapRule3Check");

		dmRule1Expn = Config.getValue("DigitMapRule1Entry");
		dmRule2Expn = Config.getValue("DigitMapRule2Entry");
		dmRule3Expn = Config.getValue("DigitMapRule3Entry");
		dmExceptionExpn = Config.getValue("DigitMapExceptionEntry");
		dmRule1Value = Config.getValue("DigitMapRule1Prefix");
		dmRule2Value = Config.getValue("DigitMapRule2Prefix");
		dmRule3Value = Config.getValue("DigitMapRule3Prefix");
		// Types and the network are stored as ints here but written back by onStop as decimal
		// strings through setValue.
		dmRule1Type = Config.getIntValue("DigitMapRule1Type");
		dmRule2Type = Config.getIntValue("DigitMapRule2Type");
		dmRule3Type = Config.getIntValue("DigitMapRule3Type");

		voiceMailNumber = Config.getValue("VoiceMailNumber");
		voiceMailPIN = Config.getValue("VoiceMailPassword");

		selectNetwork = Config.getIntValue("PreferredNetwork");
		// Changes are counted from the latest start or resume, so the toast in onStop covers only
		// edits made since then.
		isAnyChange =false;
		setPrefUIText();
	}

	/**
	 * Filled in onCreate with the base context; used only for the toast in onStop.
	 */
	private Context context = null;

	@Override
	protected void onStop() {
		super.onStop();

		// Writes all fields back on every stop, whether or not anything changed, so Config always
		// matches what the screen last held.
		Config.setBoolean("DigitMapExceptionCheck", isDMExceptionEnabled);
		Config.setBoolean("DigitMapRule1Check", isDMRule1Enabled);
		Config.setBoolean("DigitMapRule2Check", isDMRule2Enabled);
		Config.setBoolean("DigitMapRule3Check", isDMRule3Enabled);

		Config.setValue("DigitMapExceptionEntry", dmExceptionExpn);
		Config.setValue("DigitMapRule1Entry", dmRule1Expn);
		Config.setValue("DigitMapRule2Entry", dmRule2Expn);
		Config.setValue("DigitMapRule3Entry", dmRule3Expn);

		Config.setValue("DigitMapRule1Prefix", dmRule1Value);
		Config.setValue("DigitMapRule2Prefix", dmRule2Value);
		Config.setValue("DigitMapRule3Prefix", dmRule3Value);

		Config.setValue("DigitMapRule1Type", Integer.toString(dmRule1Type));
		Config.setValue("DigitMapRule2Type", Integer.toString(dmRule2Type));
		Config.setValue("DigitMapRule3Type", Integer.toString(dmRule3Type));

		Config.setValue("VoiceMailNumber", voiceMailNumber);
		Config.setValue("VoiceMailPassword", voiceMailPIN);

		Config.setValue("PreferredNetwork", Integer.toString(selectNetwork));
		
		// Shown only after at least one edit was accepted since the last init.
		if(isAnyChange) {
			Toast.makeText(context, getText(R.string.Call_setting_saved), Toast.LENGTH_LONG).show();
		}

		// A service restart is run off the UI thread. Otherwise, if the digit map changed, only
		// the DigitMapHandler is reinitialised and the flag is cleared.
		if (Config.IsRestartRequired()) {
			new Thread(new Runnable() {
				public void run() {
					uMobility.restartService();
				}
			}).start();
		} else if (isAnyChangeinDMSettings) {
			isAnyChangeinDMSettings = false;
			DigitMapHandler.initialize();
		}

	}

	/**
	 * Routes each edit by preference key into its field. Accepted edits set both change flags as
	 * needed and refresh the widgets. Returning false makes the framework discard the new value,
	 * which happens when the line count is not exactly two or the voice-mail number fails
	 * validation.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean valueAdded = false;

		// Any count other than two rejects the edit; valueAdded stays false and no field changes.
		if (GuiManager.getAvailableLines() == 2) {
			if (preference.getKey().equals("digit_map_rule1_check")) {
				isAnyChangeinDMSettings = true;
				if (newValue.toString() == "true")
					isDMRule1Enabled = true;
				else
					isDMRule1Enabled = false;
			} else if (preference.getKey().equals("digit_map_rule2_check")) {
				isAnyChangeinDMSettings = true;
				if (newValue.toString() == "true")
					isDMRule2Enabled = true;
				else
					isDMRule2Enabled = false;
			} else if (preference.getKey().equals("digit_map_rule3_check")) {
				isAnyChangeinDMSettings = true;
				if (newValue.toString() == "true")
					isDMRule3Enabled = true;
				else
					isDMRule3Enabled = false;
			} else if (preference.getKey().equals("digit_map_exception_check")) {
				isAnyChangeinDMSettings = true;
				if (newValue.toString() == "true")
					isDMExceptionEnabled = true;
				else
					isDMExceptionEnabled = false;
			} else if (preference.getKey().equals("digit_map_exception_expn")) {
				isAnyChangeinDMSettings = true;
				dmExceptionExpn = newValue.toString();
				dmExceptionExpnPref.setSummary(dmExceptionExpn);
			} else if (preference.getKey().equals("digit_map_rule1_expn")) {
				isAnyChangeinDMSettings = true;
				dmRule1Expn = newValue.toString();
				dmRule1ExpnPref.setSummary(dmRule1Expn);
			} else if (preference.getKey().equals("digit_map_rule2_expn")) {
				isAnyChangeinDMSettings = true;
				dmRule2Expn = newValue.toString();
				dmRule2ExpnPref.setSummary(dmRule2Expn);
			} else if (preference.getKey().equals("digit_map_rule3_expn")) {
				isAnyChangeinDMSettings = true;
				dmRule3Expn = newValue.toString();
				dmRule3ExpnPref.setSummary(dmRule3Expn);
			} else if (preference.getKey().equals("digit_map_rule1_value")) {
				isAnyChangeinDMSettings = true;
				dmRule1Value = newValue.toString();
				dmRule1ValuePref.setSummary(dmRule1Value);
			} else if (preference.getKey().equals("digit_map_rule2_value")) {
				isAnyChangeinDMSettings = true;
				dmRule2Value = newValue.toString();
				dmRule2ValuePref.setSummary(dmRule2Value);
			} else if (preference.getKey().equals("digit_map_rule3_value")) {
				isAnyChangeinDMSettings = true;
				dmRule3Value = newValue.toString();
				dmRule3ValuePref.setSummary(dmRule3Value);
			} else if (preference.getKey().equals("digit_map_rule1_type")) {
				isAnyChangeinDMSettings = true;
				// Turns the chosen string back into an index; a string matching neither of the
				// first two entries gives 0.
				int selectedOption = getRuleTypeFromString(newValue.toString());
				if (selectedOption != dmRule1Type) {
					dmRule1Type = selectedOption;
				}
			} else if (preference.getKey().equals("digit_map_rule2_type")) {
				isAnyChangeinDMSettings = true;
				int selectedOption = getRuleTypeFromString(newValue.toString());
				if (selectedOption != dmRule2Type) {
					dmRule2Type = selectedOption;
				}
			} else if (preference.getKey().equals("digit_map_rule3_type")) {
				isAnyChangeinDMSettings = true;
				int selectedOption = getRuleTypeFromString(newValue.toString());
				if (selectedOption != dmRule3Type) {
					dmRule3Type = selectedOption;
				}
			}

			else if (preference.getKey().equals("voice_mail_number_preference")) {
				// An invalid number shows a toast and returns false before the flags are set, so
				// the old value stays both in the field and in the widget.
				if(!InputValidator.isValidVMNumber(newValue.toString())){
					Toast.makeText(CallSettings.this, getString(R.string.invalid)+" "+getString(R.string.uMC_VoiceMail_number), Toast.LENGTH_SHORT).show();
					return valueAdded;
				}else{
					voiceMailNumber = newValue.toString();
					etPrefVoiceMailNumber.setSummary(newValue.toString());
					// The number and PIN are also saved to Config at once, while the other
					// settings wait for onStop.
					Config.setValue("VoiceMailNumber", voiceMailNumber);
				}
			} else if (preference.getKey().equals("voice_mail_pin_preference")) {
				voiceMailPIN = newValue.toString();
				// This raw-text summary is replaced by the mask when setPrefUIText runs a few
				// lines below.
				etPrefVoiceMailPIN.setSummary(newValue.toString());
				Config.setValue("VoiceMailPassword", voiceMailPIN);
			} else if (preference.getKey().equals("network_preference")) {
				// Example: choosing the third option string gives 2, which onStop saves as "2"
				// under PreferredNetwork.
				selectNetwork = getActiveNetworkPreference(newValue.toString());
			} 

			// Reached by every key not rejected earlier, including keys matched by no branch, so
			// any such edit still counts as a change.
			valueAdded= true;
			isAnyChange = true;
			setPrefUIText();
		}
		return valueAdded;

	}

	public String getActiveNetworkPreference(int selectedNetwork) {
		// Expects 0 to 2, matching the three strings from getNetworkOptions; any other index
		// throws ArrayIndexOutOfBoundsException.
		return (selectNetworkOptions[selectedNetwork]);
	}

	public int getActiveNetworkPreference(String selectedNetworkName) {
		int selectedNetwork = 0;
		// Compares with equals against each option in turn; a name matching none of them gives 0,
		// the first option.
		if ( selectedNetworkName.equals(selectNetworkOptions[0]))
			selectedNetwork = 0;
		else if (selectedNetworkName.equals(selectNetworkOptions[1]))
			selectedNetwork = 1;
		else if (selectedNetworkName.equals(selectNetworkOptions[2]))
			selectedNetwork = 2;
		return selectedNetwork;
	}

	/**
	 * Filled by getNetworkOptions in onCreate and read by both getActiveNetworkPreference
	 * overloads.
	 */
	String[] selectNetworkOptions;

	public String getRuleTypeName(int type) {
		String rule = "";
		// An out-of-range type or a resource failure is caught, and the empty string is returned
		// instead of crashing the screen.
		try {
			String[] serverType = getResources().getStringArray(
					R.array.Digitmap_Rule_Type_Values);
			rule = serverType[type];
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rule;
	}

	public int getRuleTypeFromString(String frmStr) {
		int iType = 0;
		String[] serverType = getResources().getStringArray(
				R.array.Digitmap_Rule_Type_Values);
		// Only the first two array entries are checked; anything else, including a later entry,
		// maps to 0.
		if (frmStr.equals(serverType[0]))
			iType = 0;
		else if (frmStr.equals(serverType[1]))
			iType = 1;

		return iType;
	}

	// DigitMapSetting ends

	private String[] getNetworkOptions() {
		// The order fixes the stored ints: index 0 is the always-prompt string, 1 is the app name,
		// 2 is the cellular string.
		String[] networkOptions = { getString(R.string.networkOptions_alwaysPrompt),
				getString(R.string.app_name), getString(R.string.networkOptions_Cellular) };
		return networkOptions;
	}
}
