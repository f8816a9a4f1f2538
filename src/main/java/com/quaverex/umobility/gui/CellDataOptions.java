/*
 * Shows one checkbox for calls over 3G, backed by the string Config value "CellDataOptions", which
 * is stored as "1" or "0". The screen is built once in onCreate, and setPrefUIText re-reads Config
 * on start, restart and resume. A toggle is accepted only when GuiManager reports exactly two
 * available lines, and onStart shows a warning dialog when fewer are available. onStop shows a
 * toast if a change was accepted and, when Config asks for a restart, restarts the service on a
 * background thread so onStop does not wait for it.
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
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class CellDataOptions  extends PreferenceActivity implements Preference.OnPreferenceChangeListener  {

	private CheckBoxPreference callOver3GPref;
	/**
	 * Built on the first start that needs it, then reused by later starts.
	 */
	AlertDialog ActiveCallDialog=null;

	/**
	 * Only an accepted toggle sets this and nothing clears it, so the saved toast repeats on every
	 * later stop of this instance.
	 */
	boolean isAnyChange=false;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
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
			Toast.makeText(CellDataOptions.this, "Cell Data Settings Saved.", Toast.LENGTH_LONG).show();
		}

		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Cell Data Options : " +com.quaverex.umobility.util.Config.getValue("CellDataOptions"));
		if (Config.IsRestartRequired()) {
			// restart the service in a background thread
			new Thread(new Runnable() {
				public void run() {
					uMobility.restartService();
				}
			}).start();
		}

	}

	public void setPrefUIText()
	{
		// Only the exact string "1" shows as checked; "0", "true" or any other value shows
		// unchecked.
		callOver3GPref.setChecked(com.quaverex.umobility.util.Config.getValue("CellDataOptions").equals("1"));
	}

	public PreferenceScreen createPreferenceHierarchy() 
	{
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		// Inline preferences
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.Cell_Data_Options);
		root.addPreference(dialogBasedPrefCat);


		// Check Preference
		callOver3GPref = new CheckBoxPreference(this);
		callOver3GPref
		.setKey("allow_checkbox_preference");
		callOver3GPref.setTitle(R.string.Call_over_3g);
		callOver3GPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(callOver3GPref);

		return root;
	}


	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean returnVal=true;

		if (GuiManager.getAvailableLines() == 2 ) {
			if (preference.getKey().equals("allow_checkbox_preference") ) {
				if(newValue.toString()=="true")
				{
					callOver3GPref.setChecked(true);
					com.quaverex.umobility.util.Config.setValue("CellDataOptions","1");
				}
				else
				{
					callOver3GPref.setChecked(false);
					com.quaverex.umobility.util.Config.setValue("CellDataOptions","0");
				}
				isAnyChange=true;
			}

		}
		else {
			// False tells the framework not to apply the new checked state, which leaves the box
			// as it was.
			returnVal = false;
		}

		return returnVal;
	}		
}
