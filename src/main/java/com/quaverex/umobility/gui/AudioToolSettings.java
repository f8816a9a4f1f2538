/*
 * Builds its preference screen in code, not from XML. Two non-persistent list preferences start
 * from AudioTool's current audio mode and mic source. Each choice is written straight back into
 * AudioTool's static state and shown as the preference's summary.
 */
package com.quaverex.umobility.gui;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.quaverex.umobility.R;

/**
 * Lets the audio tool test a chosen audio mode and mic source; the audio tool's
 * Save button then stores them in the configuration.
 */
public class AudioToolSettings extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private ListPreference audioModePref;
	private ListPreference micSourcePref;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		// The current selection is converted to its string form so it matches one of the list's
		// values.
		audioModePref = createListPreference("Audio Mode", R.array.Audio_Modes_Values, AudioTool.getAudioMode(AudioTool.iAudioMode));
		root.addPreference(audioModePref);
		micSourcePref = createListPreference("Mic Source", R.array.Mic_Source, AudioTool.getMicSource(AudioTool.iMicSrc));
		root.addPreference(micSourcePref);

		setPreferenceScreen(root);
	}

	private ListPreference createListPreference(String title, int values, String value) {
		ListPreference pref = new ListPreference(this);
		// Not persisted, so chosen values never reach SharedPreferences. They live only in
		// AudioTool until its Save stores them.
		pref.setPersistent(false);
		pref.setKey(title);
		pref.setTitle(title);
		pref.setDialogTitle(title);
		// The same array serves as both labels and values, so the text the user picks is the exact
		// string passed to AudioTool.
		pref.setEntries(values);
		pref.setEntryValues(values);
		pref.setValue(value);
		pref.setSummary(value);
		pref.setOnPreferenceChangeListener(this);
		return pref;
	}

	/**
	 * Finds the setting by comparing against the two stored preference objects, then refreshes the
	 * summary.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String value = newValue.toString();
		if (preference == audioModePref)
			AudioTool.setAudioMode(value);
		else if (preference == micSourcePref)
			AudioTool.setMicSource(value);
		preference.setSummary(value);
		// Returning true accepts the change, so the ListPreference also updates its own value.
		return true;
	}
}
