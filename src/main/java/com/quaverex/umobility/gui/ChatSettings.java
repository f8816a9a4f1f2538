/*
 * Edits four chat settings kept in Config: the numeric "MessagesLimit" text and the "ReadReceipt",
 * "SoundAlert" and "VibrateAlert" flags. The screen is built once in onCreate, and init runs on
 * start and resume to clear isAnyChange and reload every widget from Config. onPreferenceChange
 * validates the limit, writes the changed value to Config, sets isAnyChange and re-syncs the
 * widgets. onStop shows a saved toast if anything changed since the last init.
 */
package com.quaverex.umobility.gui;

import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class ChatSettings extends PreferenceActivity  implements Preference.OnPreferenceChangeListener  {
	private CheckBoxPreference vibratePref,soundPref,readReceiptPref;
	EditTextPreference msgLimitPref;
	String msgLimit;
	/**
	 * Taken in onCreate after the screen is built; the toasts in onPreferenceChange and onStop use
	 * it.
	 */
	private Context context;
	boolean isAnyChange=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 setPreferenceScreen((createPreferenceHierarchy()));
		 context = getBaseContext();
		 
		 
	}
	

	
	@Override
	protected void onStart() {
		super.onStart();
		init();
		
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		init();
						
	}
	protected void init() {
		// Cleared on each start and resume, so the toast reflects only changes made since the
		// screen last came to the front.
		isAnyChange=false;
		setPrefUIText();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if(isAnyChange) {
			Toast.makeText(context, this.getText(R.string.Chat_settings_saved),
					Toast.LENGTH_LONG).show();
		}
	}
	
	public void setPrefUIText() {
		LogWriter.write("msg limit : "+Config.getValue("MessagesLimit"));
		msgLimitPref.setText(Config.getValue("MessagesLimit"));
		
		// Either "true" or "1" counts as on; any other stored value shows the box unchecked.
		readReceiptPref.setChecked(Config.getValue("ReadReceipt").equals(
				"true")
				|| Config.getValue("ReadReceipt").equals(
						"1"));
		
		soundPref.setChecked(Config.getValue("SoundAlert").equals("true")
				|| Config.getValue("SoundAlert").equals("1"));
		
		vibratePref.setChecked(Config.getValue("VibrateAlert").equals("true")
				|| Config.getValue("VibrateAlert").equals("1"));
	}
	
	private PreferenceScreen createPreferenceHierarchy() 
	{
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.Chat_setting_title);
		root.addPreference(dialogBasedPrefCat);
		
		msgLimitPref = new EditTextPreference(this);
		msgLimitPref.setDialogTitle("Messages Limit");
		msgLimitPref.setKey("mgs_limit_pref");
		msgLimitPref.setTitle("Messages Limit");
		// Not persisted to SharedPreferences, so Config is the only place the limit is stored.
		msgLimitPref.setPersistent(false);
		msgLimitPref.setOnPreferenceChangeListener(this);
		msgLimitPref.setSummary(Config.getValue("MessagesLimit"));
		// The number keyboard only guides input; onPreferenceChange still validates the text.
		msgLimitPref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
		
		dialogBasedPrefCat.addPreference(msgLimitPref);
		
		
		readReceiptPref = new CheckBoxPreference(this);
		readReceiptPref.setTitle(R.string.read_receipt);
		readReceiptPref.setKey("read_receipt_preference");
		readReceiptPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(readReceiptPref);

		soundPref = new CheckBoxPreference(this);
		soundPref.setKey("sound_alert_pref");
		soundPref.setTitle("Sound Alert");
		soundPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(soundPref);

		vibratePref = new CheckBoxPreference(this);
		vibratePref.setKey("vibrate_alert_pref");
		vibratePref.setTitle("Vibrate Alert");
		vibratePref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(vibratePref);

		
		return root;
	}



	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		
		boolean returnVal = true;
		if (preference.getKey().equals("mgs_limit_pref")) {
			msgLimit = newValue.toString();
				
		// Stays 0 when parsing fails, so the check below refuses the input: "abc" or "" log an
		// exception and are rejected, "-3" is rejected as not positive, and "25" is accepted and
		// becomes the summary.
		long iMsgLimit = 0;
		try {
			iMsgLimit = Long.parseLong(msgLimit);
		} catch (Exception e) {
			LogWriter.err(e);
		}
		if (iMsgLimit <= 0
				|| msgLimit.isEmpty()) {
			returnVal = false;
			Toast.makeText(context, "Not Allowed",
					Toast.LENGTH_LONG).show();
			// Returning false leaves the stored text unchanged and skips isAnyChange and the
			// re-sync below.
			return returnVal;
		}
		else {
			msgLimitPref.setSummary(msgLimit);
			Config.setValue("MessagesLimit", msgLimit);
		}
		
	}
		else if (preference.getKey().equals(
				"read_receipt_preference")) {
			if (newValue.toString() == "true") {
				readReceiptPref.setChecked(true);
				Config.setBoolean("ReadReceipt", true);
			} else {
				readReceiptPref.setChecked(false);
				Config.setBoolean("ReadReceipt", false);
			}
		} else if (preference.getKey().equals("sound_alert_pref")) {
			if (newValue.toString() == "true") {
				soundPref.setChecked(true);
				Config.setBoolean("SoundAlert", true);
			} else {
				soundPref.setChecked(false);
				Config.setBoolean("SoundAlert", false);
			}
		} else if (preference.getKey().equals("vibrate_alert_pref")) {
			if (newValue.toString() == "true") {
				vibratePref.setChecked(true);
				Config.setBoolean("VibrateAlert", true);
			} else {
				vibratePref.setChecked(false);
				Config.setBoolean("VibrateAlert", false);
			}
		}
		// Reached for every accepted change and also for any other key, which marks a change
		// without writing Config.
		isAnyChange=true;
		// Widgets are reloaded from Config so they show what was actually stored.
		setPrefUIText();
		return true;
	}
	
}
