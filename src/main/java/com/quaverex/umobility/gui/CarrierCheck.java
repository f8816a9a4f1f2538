/*
 * Shows one checkbox that mirrors the boolean Config value "CarrierCheck". The screen is built
 * once in onCreate, and setPrefUIText re-reads Config on start, restart and resume so the box
 * follows the stored value. onPreferenceChange accepts a toggle only when GuiManager reports
 * exactly two available lines; it then writes Config and sets isAnyChange. onStart warns with a
 * dialog when fewer than two lines are available. onStop shows a toast if anything changed and,
 * when Config asks for a restart, clears SipManager.isProfileUpdateChecked and restarts the
 * service off the UI thread.
 */
package com.quaverex.umobility.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.SipManager;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class CarrierCheck extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private CheckBoxPreference carrierCheckPref;
	/**
	 * Kept so the alert is built once and shown again on later starts instead of being rebuilt.
	 */
	AlertDialog ActiveCallDialog=null;

	/**
	 * Only onPreferenceChange sets this and nothing here clears it, so after one change the toast
	 * appears on each later stop of this instance.
	 */
	boolean isAnyChange=false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Without the app context the screen is not built and the activity closes at once.
		if(uMobilityContextProvider.getContext() == null) 
		{
			finish();
		}
		else
		{
			setPreferenceScreen(createPreferenceHierarchy());
		}
	}


	@Override
	public void onRestart() {
		super.onRestart();
		setPrefUIText();
	}

	@Override
	public void onResume() {
		super.onResume();	
		setPrefUIText();
	}

	@Override
	public void onStart() {
		super.onStart();
		setPrefUIText();
		if (GuiManager.getAvailableLines() < 2 ) {

			if(ActiveCallDialog==null) {
				ActiveCallDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.ActiveCall_AlertDialog)
				.setCancelable(false)
				.setTitle(R.string.app_name)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) { 
						dialog.dismiss(); }   
				}).show();
			}
			else {
				ActiveCallDialog.show();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if(isAnyChange) {
			Toast.makeText(CarrierCheck.this, "Carrier Settings Saved.", Toast.LENGTH_LONG).show();
		}

		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Carrier Check : " +com.quaverex.umobility.util.Config.getBooleanValue("CarrierCheck"));
		if (Config.IsRestartRequired()) {
			// restart the service in a background thread
			SipManager.isProfileUpdateChecked=false;
			new Thread(new Runnable() {
				public void run() {
					uMobility.restartService();
				}
			}).start();
		}

	}

	public void setPrefUIText()
	{
		carrierCheckPref.setChecked(com.quaverex.umobility.util.Config.getBooleanValue("CarrierCheck"));
	}

	public PreferenceScreen createPreferenceHierarchy() 
	{
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		// Inline preferences
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.carrier_check);
		root.addPreference(dialogBasedPrefCat);


		// Check Preference
		carrierCheckPref = new CheckBoxPreference(this);
		carrierCheckPref
		.setKey("carrier_check_preference");
		carrierCheckPref.setTitle(R.string.carrier_check);
		carrierCheckPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(carrierCheckPref);

		return root;
	}


	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean returnVal=true;

		// Returning false below makes the framework keep the checkbox in its old state, so toggles
		// are refused whenever the line count is not exactly two.
		if (GuiManager.getAvailableLines() == 2 ) {
			if (preference.getKey().equals("carrier_check_preference") ) {
				if(newValue.toString()=="true")
				{
					// The checkbox and Config are updated together so the screen and the stored
					// value agree before the next setPrefUIText.
					carrierCheckPref.setChecked(true);
					com.quaverex.umobility.util.Config.setBoolean("CarrierCheck",true);
				}
				else
				{
					carrierCheckPref.setChecked(false);
					com.quaverex.umobility.util.Config.setBoolean("CarrierCheck",false);
				}
				isAnyChange=true;
			}

		}
		else {
			returnVal = false;
		}

		return returnVal;
	}	
}
