/*
 * Builds a preference screen in code with one category holding three rows: a checkbox that turns
 * the statistics log on or off, a row that opens the log upload screen, and a text field for a
 * comment attached to the statistics log. The activity listens to its own rows, so edits go
 * straight into Config under "StatisticsLog" and into the static LineManager.statisticsLogComment.
 * onCreate must build the hierarchy before setPrefUI runs, because setPrefUI reads the fields that
 * the build assigns.
 */
package com.quaverex.umobility.gui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.LineManager;
import com.quaverex.umobility.util.Config;

public class DiagnosticToolSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener{

	
	/**
	 * Assigned only in createPreferenceHierarchy and null before that; they are kept so setPrefUI
	 * and the change listener can update the widgets later.
	 */
	EditTextPreference addCommentPref;
	PreferenceScreen uploadLogPref;
	CheckBoxPreference cbEnableLogPref;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 // Building the hierarchy also fills the three preference fields.
	 setPreferenceScreen(createPreferenceHierarchy());
	 
	 // Runs after the hierarchy exists and copies the live comment and log flag from LineManager
	 // and Config onto the widgets, so they show the app's current state rather than what was last
	 // stored under their keys.
	 setPrefUI();
	}

	private PreferenceScreen createPreferenceHierarchy() {
    	PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
	    PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
	    dialogBasedPrefCat.setTitle(this.getString(R.string.diagnostic_tool_settings));
	    root.addPreference(dialogBasedPrefCat);
	  
	    cbEnableLogPref  = new CheckBoxPreference(this);
        cbEnableLogPref.setTitle(R.string.enable_statistics_log);
        // With a key set, the framework also persists the checked state under this key, but the
        // app's own value lives in Config and is read back by setPrefUI.
        cbEnableLogPref.setKey("enable_log_preference");
        cbEnableLogPref.setOnPreferenceChangeListener(this);
        dialogBasedPrefCat.addPreference(cbEnableLogPref);
	    
	    // A nested screen is used here as a clickable row; its click is handled in
	    // onPreferenceClick.
	    uploadLogPref = getPreferenceManager().createPreferenceScreen(this);
		uploadLogPref.setKey("upload_log_preference");
		uploadLogPref.setOnPreferenceClickListener(this);
		uploadLogPref.setTitle(R.string.upload_statistics_log);
		uploadLogPref.setSummary("To upload statistics log files to the server.");
		dialogBasedPrefCat.addPreference(uploadLogPref);
		

		addCommentPref = new EditTextPreference(this);
		addCommentPref.setDialogTitle("Log Comment");
		addCommentPref.setKey("log_comment_preference");
		addCommentPref.setTitle(R.string.statistics_log_comment);
		// setPrefUI sets this summary again, together with the field's text.
		addCommentPref.setSummary(LineManager.statisticsLogComment);
		addCommentPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(addCommentPref);
		
	    return root;
	}

	public void setPrefUI(){
        addCommentPref.setText(LineManager.statisticsLogComment);
		addCommentPref.setSummary(LineManager.statisticsLogComment);
		cbEnableLogPref.setChecked(Config.getBooleanValue("StatisticsLog"));
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		 // The two key checks are independent; a key matching neither leaves all state unchanged
		 // but still returns true.
		 if(preference.getKey().equals("enable_log_preference"))
		 {
			 if(newValue.toString() == "true")
				 cbEnableLogPref.setChecked(true);
			 else
				 cbEnableLogPref.setChecked(false);

			 // Stores the Boolean's text, such as "true", which setPrefUI reads back through
			 // getBooleanValue on the same key.
			 Config.setValue("StatisticsLog", newValue.toString());
		 }
		 if(preference.getKey().equals("log_comment_preference"))
		 {
			 // The comment is held only in the static LineManager field; the summary is refreshed
			 // so the row shows the new text at once.
			 LineManager.statisticsLogComment = newValue.toString(); 
 			 addCommentPref.setSummary(LineManager.statisticsLogComment);
 		 }
	      // Returning true lets the framework accept the new value and store it under the
	      // preference key.
	      return true;
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		if (preference.getKey().equals("upload_log_preference")) {
			// The Intent names LogSettings explicitly, so the action string does not affect which
			// activity starts and only travels to LogSettings as data.
			Intent logUpload = new Intent(uMobilityContextProvider.getContext(), LogSettings.class);
			logUpload.setAction("StatisticsLogUpload");
			startActivity(logUpload);
		}
		
		// Returns false for every click, including the handled upload row.
		return false;
	}

}
