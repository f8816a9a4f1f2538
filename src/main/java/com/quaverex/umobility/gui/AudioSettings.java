/*
 * Builds an in-code preference screen for audio parameters and mirrors each edit into Config.
 * setPrefUIText copies Config values into the widgets. It runs from onStart, onResume and
 * onRestart, and again after every change. onPreferenceChange writes the new value to Config under
 * its own key and returns false, so a widget never keeps the raw value itself and instead shows
 * what Config holds after the refresh. The widget fields are only filled by
 * createPreferenceHierarchy, so a refresh needs the screen to have been built first.
 */
package com.quaverex.umobility.gui;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.widget.EditText;

import com.quaverex.umobility.R;
import com.quaverex.umobility.util.Config;

public class AudioSettings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	/**
	 * Buffer sizes are edited as text and are not persisted by the preference framework; Config
	 * holds them.
	 */
	private EditTextPreference txBufferPref, rxBufferPref;
	private CheckBoxPreference txnoiseFilterPref, rxnoiseFilterPref, lpfPref,
			plcPref;
	private ListPreference echoCancellationModePref;
	private ListPreference noiseSuppressionModePref;

	final String MIC_GAIN_PREFERENCE = "mic_gain_preference";

	final String SPEAKER_GAIN_PREFERENCE = "speaker_gain_preference";

	public AudioSettings() {
	}

	/**
	 * Copies Config values into the widgets and their summaries. A flag counts as on when stored
	 * as either "true" or "1", so a value written by a checkbox ("true"/"false") and a numeric "1"
	 * both show as checked, and any other string shows unchecked. Requires
	 * createPreferenceHierarchy to have run, because every field used here is set there.
	 */
	public void setPrefUIText() {
		txBufferPref.setText(Config.getValue("Tx_Buf"));
		txBufferPref.setSummary(Config.getValue("Tx_Buf"));

		rxBufferPref.setText(Config.getValue("Rx_Buf"));
		rxBufferPref.setSummary(Config.getValue("Rx_Buf"));

		rxnoiseFilterPref.setChecked(Config.getValue("RxNoiseSuppression")
				.equals("true") || Config.getValue("RxNoiseSuppression").equals("1"));

		txnoiseFilterPref.setChecked(Config.getValue("TxNoiseSuppression")
				.equals("true") || Config.getValue("TxNoiseSuppression").equals("1"));

		// Noise suppression mode is stored as a list index, not as the entry text. For example, a
		// stored "2" selects the third NS_Mode entry, and the summary then shows that entry's
		// value.
		noiseSuppressionModePref.setValueIndex(Config.getIntValue("NoiseSuppressionMode"));
		noiseSuppressionModePref.setSummary(noiseSuppressionModePref.getValue());

		// Unlike noise suppression, echo cancellation mode is stored as the entry value itself, so
		// value and summary come straight from Config.
		echoCancellationModePref.setValue(Config.getValue("EchoCancellationMode"));
		echoCancellationModePref.setSummary(Config.getValue("EchoCancellationMode"));

		lpfPref.setChecked(Config.getValue("LPF").equals("true") ? true
				: Config.getValue("LPF").equals("1") ? true : false);
		
		plcPref.setChecked(Config.getValue("PLCOn").equals("true") ? true
				: Config.getValue("PLCOn").equals("1") ? true : false);
	}

	/**
	 * Builds one category holding the two buffer fields, the two noise checkboxes, the two mode
	 * lists and the LPF and PLC checkboxes. Each one has this activity as its change listener, so
	 * every edit passes through onPreferenceChange. The keys set here are the ones
	 * onPreferenceChange dispatches on, so the two must stay in step.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);
		{
			// Inline preferences
			PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
			dialogBasedPrefCat.setTitle(R.string.audio_setting_title);
			root.addPreference(dialogBasedPrefCat);

			{
				// Transmission Buffer size setting
				txBufferPref = new EditTextPreference(this);
				txBufferPref.setDialogTitle(R.string.TxBuffer_Setting);
				txBufferPref.setKey("txbuffer_preference");
				txBufferPref.setTitle(R.string.TxBuffer_Setting);
				txBufferPref.setPersistent(false);

				EditText tempText = txBufferPref.getEditText();
				// Sets the dialog field's input type; the text still reaches onPreferenceChange as
				// a string and is stored as typed.
				tempText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

				txBufferPref.setOnPreferenceChangeListener(this);
				dialogBasedPrefCat.addPreference(txBufferPref);
			}
			{
				// Recieve Buffer size setting
				rxBufferPref = new EditTextPreference(this);
				rxBufferPref.setDialogTitle(R.string.RxBuffer_Setting);
				rxBufferPref.setKey("rxbuffer_preference");
				rxBufferPref.setTitle(R.string.RxBuffer_Setting);
				rxBufferPref.setPersistent(false);

				EditText tempText1 = rxBufferPref.getEditText();
				tempText1.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);

				rxBufferPref.setOnPreferenceChangeListener(this);
				dialogBasedPrefCat.addPreference(rxBufferPref);
			}

			{
				txnoiseFilterPref = new CheckBoxPreference(this);
				txnoiseFilterPref.setKey("txnoisefilter_checkbox_preference");
				txnoiseFilterPref.setTitle(R.string.tx_noise_suppression);
				txnoiseFilterPref.setOnPreferenceChangeListener(this);
				dialogBasedPrefCat.addPreference(txnoiseFilterPref);
			}
			{
				rxnoiseFilterPref = new CheckBoxPreference(this);
				rxnoiseFilterPref.setKey("rxnoisefilter_checkbox_preference");
				rxnoiseFilterPref.setTitle(R.string.rx_noise_suppression);
				rxnoiseFilterPref.setOnPreferenceChangeListener(this);
				dialogBasedPrefCat.addPreference(rxnoiseFilterPref);
			}

			{
				noiseSuppressionModePref = new ListPreference(this);
				noiseSuppressionModePref.setKey("nsModePref");
				noiseSuppressionModePref.setTitle(R.string.Noise_Suppression_Mode);

				noiseSuppressionModePref.setDialogTitle(R.string.Noise_Level);
				noiseSuppressionModePref.setEntries(R.array.NS_Mode);
				// Entries and values come from the same array, so findIndexOfValue in
				// onPreferenceChange maps the chosen text back to its position.
				noiseSuppressionModePref.setEntryValues(R.array.NS_Mode);
				noiseSuppressionModePref.setOnPreferenceChangeListener(this);
				dialogBasedPrefCat.addPreference(noiseSuppressionModePref);
			}

			{
				echoCancellationModePref = new ListPreference(this);
				echoCancellationModePref
						.setKey("echoCancellationModePref");
				echoCancellationModePref
						.setTitle(R.string.Echo_Cancellation_Mode);

				echoCancellationModePref
						.setDialogTitle(R.string.Echo_Cancellation_Mode);
				echoCancellationModePref
						.setEntries(R.array.Echo_Cancellation_Mode);
				echoCancellationModePref
						.setEntryValues(R.array.Echo_Cancellation_Mode);

				echoCancellationModePref.setOnPreferenceChangeListener(this);
				dialogBasedPrefCat.addPreference(echoCancellationModePref);
			}

			{
				lpfPref = new CheckBoxPreference(this);
				// The key "LPF" is also the Config key, and onPreferenceChange matches on this
				// same string.
				lpfPref.setKey("LPF");
				lpfPref.setTitle("BPF");
				lpfPref.setOnPreferenceChangeListener(this);
				dialogBasedPrefCat.addPreference(lpfPref);
			}

			{
				plcPref = new CheckBoxPreference(this);
				plcPref.setKey("plc_checkbox_preference");
				plcPref.setTitle("PLC");
				plcPref.setOnPreferenceChangeListener(this);
				dialogBasedPrefCat.addPreference(plcPref);
			}

			// With the profile locked the whole screen is disabled, so no preference can fire a
			// change.
			if (umobilityGUI.isProfileLock()) {
				root.setEnabled(false);
			}
		}
		return root;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without an app context the screen is never built and the activity closes, leaving the
		// preference fields null.
		if (uMobilityContextProvider.getContext() == null) {
			finish();
		} else {
			// Preparing UI
			setPreferenceScreen(createPreferenceHierarchy());
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		if (preference.getKey().equals("rxbuffer_preference")) {
			String rxbuffer = newValue.toString();
			Config.setValue("Rx_Buf", rxbuffer);
		} else if (preference.getKey().equals("txbuffer_preference")) {
			String txbuffer = newValue.toString();
			Config.setValue("Tx_Buf", txbuffer);
		} else if (preference.getKey()
				.equals("txnoisefilter_checkbox_preference")) {
			String isNoiseFilterON = newValue.toString();

			Config.setValue("TxNoiseSuppression", isNoiseFilterON);
			txnoiseFilterPref.setChecked(isNoiseFilterON
					.equals("true") ? true : isNoiseFilterON.equals("1") ? true : false);
		} else if (preference.getKey()
				.equals("rxnoisefilter_checkbox_preference")) {
			String isNoiseFilterON = newValue.toString();

			Config.setValue("RxNoiseSuppression", isNoiseFilterON);
			rxnoiseFilterPref.setChecked(isNoiseFilterON
					.equals("true") ? true : isNoiseFilterON.equals("1") ? true : false);
		} else if (preference.getKey().equals("nsModePref")) {
			// Stores the position of the chosen entry, so choosing the second NS_Mode entry stores
			// "1". findIndexOfValue gives -1 for a value that is not in the list.
			Config.setValue("NoiseSuppressionMode", Integer
					.toString(noiseSuppressionModePref.findIndexOfValue(newValue
							.toString())));
		} else if (preference.getKey().equals("echoCancellationModePref")) {
			Config.setValue("EchoCancellationMode", newValue.toString());
		} else if (preference.getKey().equals("LPF")) {
			String isNoiseFilterON = newValue.toString();

			Config.setValue("LPF", isNoiseFilterON);
			lpfPref.setChecked(isNoiseFilterON
					.equals("true") ? true : isNoiseFilterON.equals("1") ? true : false);
		} else if (preference.getKey()
				.equals("plc_checkbox_preference")) {
			String isPLC = newValue.toString();

			Config.setValue("PLCOn", isPLC);
			plcPref.setChecked(isPLC
					.equals("true") ? true : isPLC.equals("1") ? true : false);
		}

		// Refreshing everything keeps every widget, not just the edited one, in line with Config.
		setPrefUIText();

		return false;
	}

	/**
	 * Called on restart, start and resume, so the screen picks up Config values changed while the
	 * activity was not in front.
	 */
	private void init() {
		setPrefUIText();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();
		init();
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
}
