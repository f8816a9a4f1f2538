/*
 * Settings screen for a call test tool. It builds checkbox and text preferences in code, loads
 * their values from a config object taken from TestToolHandler when the screen starts, and writes
 * each accepted edit straight back into that config. onCreate must build the preferences before
 * onStart's readFromStorage fills them. onPreferenceChange validates and records edits and sets a
 * dirty flag, and onPause saves the config only when that flag is set. The originator and receiver
 * checkboxes are kept opposite, and both map to the single IsCallOriginator value.
 */
package com.quaverex.umobility.gui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.util.LogWriter;

public class TestToolSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private CheckBoxPreference enableTestToolPref;
	private CheckBoxPreference callOriginatorPref;
	private CheckBoxPreference callReceiverPref;
	private EditTextPreference remoteSipNumberPref;
	private EditTextPreference callDurationPref;
	private EditTextPreference callIntervalPref;	
	
	/**
	 * Holds the values shown here; edits are written into it at once, but it is only persisted by
	 * save() in writeIntoStorage.
	 */
	private SipProfileConfig		testToolConfig;
	
	private String remoteSipNumber;
	private String callDuration;
	private String callInterval;
	private boolean isTestToolEnabled;
	private boolean isCallOriginator;
	private boolean isCallReceiver;
	
	/**
	 * Dirty flag, cleared in readFromStorage on every start and set only by accepted edits, so
	 * leaving the screen unchanged skips the save and its toast.
	 */
	private boolean isAnyChange = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		testToolConfig = TestToolHandler.getConfig();
		// Building the hierarchy here assigns the preference fields that readFromStorage
		// dereferences in onStart.
		setPreferenceScreen(createPreferenceHierarchy());
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloading on every start discards any unsaved in-memory values and refreshes the widgets
		// from the config.
		readFromStorage();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saving on pause covers leaving the screen by back, home or another activity.
		writeIntoStorage();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void readFromStorage() {
		isAnyChange = false;
		isTestToolEnabled = testToolConfig.getValue("TestToolEnabled").equals("true");
		isCallOriginator = testToolConfig.getValue("IsCallOriginator").equals("true");
		// Receiver is not stored separately; it is always the opposite of IsCallOriginator, so
		// exactly one of the two boxes ends up checked.
		isCallReceiver = ! testToolConfig.getValue("IsCallOriginator").equals("true");
		remoteSipNumber = testToolConfig.getValue("RemoteSipNumber");
		callDuration = testToolConfig.getValue("CallDuration");
		callInterval = testToolConfig.getValue("CallInterval");
		
		enableTestToolPref.setChecked(isTestToolEnabled);
		callOriginatorPref.setChecked(isCallOriginator);
		callReceiverPref.setChecked(isCallReceiver);
		remoteSipNumberPref.setText(remoteSipNumber);
		remoteSipNumberPref.setSummary(remoteSipNumber);
		callDurationPref.setText(callDuration);
		callDurationPref.setSummary(callDuration);
		callIntervalPref.setText(callInterval);
		callIntervalPref.setSummary(callInterval);
	}
	
	private void writeIntoStorage() {
		if(isAnyChange){
			// An originator without a remote number only triggers a warning; the save below still
			// runs.
			if(isCallOriginator && remoteSipNumber.length() == 0) {
				Toast.makeText(getBaseContext(), getText(R.string.sipnumber_must_be_set) , Toast.LENGTH_LONG).show();
			}
			Toast.makeText(getBaseContext(), getText(R.string.settings_saved) , Toast.LENGTH_LONG).show();
			// Saving precedes checkForAutoMakeCall so that call sees the stored values.
			testToolConfig.save();
			TestToolHandler.checkForAutoMakeCall();
		}
	}

	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = this.getPreferenceManager()
				.createPreferenceScreen(this);

		// Dialog based preferences
		{
			// Dialog based preferences
			PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
			dialogBasedPrefCat.setTitle(R.string.Testtool_settings);
			root.addPreference(dialogBasedPrefCat);
																																

			// EnabledTestTool
			{
				enableTestToolPref = new CheckBoxPreference(this);
				enableTestToolPref.setKey("testtool_enabled");
				enableTestToolPref .setTitle(R.string.start_testtool);
				enableTestToolPref.setOnPreferenceChangeListener(this);
				dialogBasedPrefCat.addPreference(enableTestToolPref);
			}
			
			//CallOriginator
			{
				callOriginatorPref = new CheckBoxPreference(this);
				callOriginatorPref.setKey("call_originator");
				callOriginatorPref.setTitle(R.string.call_originator);
				callOriginatorPref.setOnPreferenceChangeListener(this);
				dialogBasedPrefCat.addPreference(callOriginatorPref);
			}
			//CallReceiver
			{
				callReceiverPref = new CheckBoxPreference(this);
				callReceiverPref.setKey("call_receiver");
				callReceiverPref.setTitle(R.string.call_receiver);
				callReceiverPref.setOnPreferenceChangeListener(this);
				dialogBasedPrefCat.addPreference(callReceiverPref);
			}
			//RemoteSIPNumber
			{
				// RemoteSIPNumber
				remoteSipNumberPref = new EditTextPreference(this);
				remoteSipNumberPref.setDialogTitle(R.string.remote_sip_number);
				remoteSipNumberPref.setKey("remote_sip_number");
				remoteSipNumberPref.setTitle(R.string.remote_sip_number);
				// Non-persistent, so nothing goes to SharedPreferences; the config object is the
				// only store, which is why readFromStorage sets the text and summary by hand.
				remoteSipNumberPref.setPersistent(false);
			    remoteSipNumberPref.setOnPreferenceChangeListener(this);
			    EditText remoteSIPNumberTxt =remoteSipNumberPref.getEditText();
	    		remoteSIPNumberTxt.setInputType(InputType.TYPE_TEXT_VARIATION_URI );
	    		dialogBasedPrefCat.addPreference(remoteSipNumberPref);
			}
			//CallDuration
	        {
				callDurationPref = new EditTextPreference(this);
	    		callDurationPref.setDialogTitle(R.string.call_duration);
	    		callDurationPref.setKey("call_duration");
	    		// The unit suffix matters because the duration and interval values are entered in
	    		// seconds.
	    		callDurationPref.setTitle(this.getString(R.string.call_duration) + "(In Seconds)");
	    		callDurationPref.setPersistent(false);
	    	    callDurationPref.setOnPreferenceChangeListener(this);
	    	    EditText callDurationTxt =callDurationPref.getEditText();
	    	    callDurationTxt.setInputType(InputType.TYPE_CLASS_NUMBER );
	    	    dialogBasedPrefCat.addPreference(callDurationPref);
	        }
			//CallInterval
	        {
	        	callIntervalPref = new EditTextPreference(this);
	        	callIntervalPref.setDialogTitle(R.string.call_interval);
	        	callIntervalPref.setKey("call_interval");
	        	callIntervalPref.setTitle(this.getString(R.string.call_interval)+ "(In Seconds)");
	        	callIntervalPref.setPersistent(false);
		        callIntervalPref.setOnPreferenceChangeListener(this);
		        EditText callIntervalTxt =callIntervalPref.getEditText();
		        callIntervalTxt.setInputType(InputType.TYPE_CLASS_NUMBER );
		        dialogBasedPrefCat.addPreference(callIntervalPref);
	       }
		}
		return root;
	}


	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		if (preference.getKey().equals("testtool_enabled")) {
			// A CheckBoxPreference passes a Boolean, so toString yields "true" or "false".
			isTestToolEnabled = (newValue.toString().equals("true")) ? true : false;
			TestToolHandler.setTestToolEnable(newValue.toString());
			testToolConfig.setValue("TestToolEnabled", newValue.toString());
			enableTestToolPref.setChecked(isTestToolEnabled);
		}
		else if (preference.getKey().equals("call_originator")) {
			isCallOriginator = (newValue.toString().equals("true")) ? true : false;
			// Originator and receiver are complements: unchecking originator (newValue false) sets
			// receiver true and checks its box, and calling setChecked in code does not re-enter
			// this listener.
			isCallReceiver = (newValue.toString().equals("true")) ? false : true;
			testToolConfig.setValue("IsCallOriginator", String.valueOf(isCallOriginator));
			callReceiverPref.setChecked(isCallReceiver);
		}
		else if (preference.getKey().equals("call_receiver")) {
			isCallOriginator = (newValue.toString().equals("true")) ? false : true;
			isCallReceiver = (newValue.toString().equals("true")) ? true : false;
			testToolConfig.setValue("IsCallOriginator", String.valueOf(isCallOriginator));
			callOriginatorPref.setChecked(isCallOriginator);
		}
		else if (preference.getKey().equals("remote_sip_number")) {
			remoteSipNumber = newValue.toString();
			remoteSipNumberPref.setSummary(remoteSipNumber);
			testToolConfig.setValue("RemoteSipNumber", remoteSipNumber);
		}
		//CallDuration
		else if (preference.getKey().equals("call_duration")) {
			// Starts at 0 so that unparsable input such as "abc" logs the exception and then fails
			// the check below.
			Integer iDuration = new Integer("0");
			try{
				iDuration = Integer.valueOf(newValue.toString());
			}catch(Exception e){
				LogWriter.err(e);
			}
			
			// Rejects zero, negative or unparsable values; returning false tells the framework to
			// keep the old value, and skips the dirty flag. Example: "30" gives 30 and is
			// accepted, "0" shows the invalid-entry toast.
			if(iDuration <= 0) {
				Toast.makeText(getBaseContext(), getText(R.string.invalid_entry) , Toast.LENGTH_LONG).show();
				return false;
			}
			callDuration = newValue.toString();
			callDurationPref.setSummary(callDuration);
			testToolConfig.setValue("CallDuration", callDuration);
		}
		//CallInterval
		else if (preference.getKey().equals("call_interval")) {
			// Same validation as the duration branch: 0 remains if parsing fails, so bad input is
			// rejected.
			Integer iDuration = new Integer("0");
			try{
				iDuration = Integer.valueOf(newValue.toString());
			}catch(Exception e){
				LogWriter.err(e);
			}
			
			if(iDuration <= 0) {
				Toast.makeText(getBaseContext(), getText(R.string.invalid_entry) , Toast.LENGTH_LONG).show();
				return false;
			}
			callInterval = newValue.toString();
			callIntervalPref.setSummary(callInterval);
			testToolConfig.setValue("CallInterval", callInterval);
		}

		// Only reached by accepted changes, including unknown keys that match no branch.
		isAnyChange = true;
		return true;
	}
	
}
