/*
 * Presents an internal-settings screen driven by a list of Setting descriptors built in the
 * constructor, each naming a Config key and the widget type to show. onCreate turns that list into
 * non-persistent preferences keyed by list position. onStart and onResume load current Config
 * values into both the descriptors and the widgets, and onPreferenceChange keeps edits only in the
 * descriptors' sValue. onStop then writes back each value that differs from Config and, when
 * Config reports a restart is needed, restarts the service on a separate thread. A diagnostic-tool
 * entry opens another activity.
 */
package com.quaverex.umobility.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.util.Log;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.InputValidator;
import com.quaverex.umobility.util.LogWriter;

import java.util.Vector;

public class HiddenSetting extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener 
{
    CheckBoxPreference cbOnStartupPref;
    CheckBoxPreference rtpQosPref;
    CheckBoxPreference srtpPref;
    EditTextPreference dscpValuePref;
    EditTextPreference txBufferPref;
	EditTextPreference rxBufferPref;
	PreferenceScreen audioSettingsPref;
	PreferenceScreen l2SettingIntentPref;
	
	PreferenceScreen DiagnosticToolPref;
	EditTextPreference speakerGainPerf;
	EditTextPreference micGainPref;
	EditTextPreference dtMicGainPref;
	EditTextPreference wifiThresholdPref;
	EditTextPreference sup_window;
	EditTextPreference noiselevelPref;
	EditTextPreference echo_loudnessPref;
	EditTextPreference echo_minEnergyPref;
	CheckBoxPreference rxnoiseFilterPref;
	CheckBoxPreference txnoiseFilterPref;
	CheckBoxPreference plcPref;
	CheckBoxPreference lpfPref;
	final String MIC_GAIN_PREFERENCE 		= "mic_gain_preference";
	final String SPEAKER_GAIN_PREFERENCE 	= "speaker_gain_preference";
	
	/**
	 * Type codes choose which Preference widget is built for a Setting and how its sValue is
	 * converted when saved to Config.
	 */
	final int HIDDEN_BOOL = 1 ;
	final int HIDDEN_NUMBER = 2 ;
	final int HIDDEN_TEXT = 3 ;
	final int HIDDEN_LIST_OPTIONS = 4;
	private Context context;
	AlertDialog ActiveCallDialog = null;
	/**
	 * Starts with capacity 10 and grows by 5. A Setting's position in this vector doubles as its
	 * preference key, so the order must not change between building the screen and handling edits.
	 */
	private Vector Parameters = new Vector(10, 5);

    /**
     * Describes one setting: the Config key, the widget type and the current value kept in memory
     * as a string, "1" or "0" for checkboxes.
     */
    private class  Setting {
	public String sTitle = null;
	public String sKey = null;
	public int iType = HIDDEN_TEXT;
	public String sSummaryText = null;
	public Object uiField = null;
	public int iInputType = InputType.TYPE_CLASS_TEXT;
        public String sValue = null;
        /**
         * Both resource ids stay 0 unless set. setOptions fills only iOptionsResource, so with
         * iOptionsValResource at 0 the entries array is reused as the values array.
         */
        public int iOptionsResource = 0;
        public int iOptionsValResource = 0;
        public Setting() {
        }
	public Setting setTitle(String title) {
	    sTitle = title;
            return this;
	}
	public Setting setKey(String Key) {
	    sKey = Key;
            return this;
	}
	public Setting setType(int Type) {
	    iType = Type;
            return this;
	}
	public Setting setSummaryText(String SummaryText) {
	    sSummaryText = SummaryText;
            return this;
	}
	public Setting setInputType(int InputType) {
	    iInputType = InputType;
            return this;
	}
	public Setting setOptions(int OptionsResource) {
	    iOptionsResource = OptionsResource;
            return this;
	}
    }

    public void finalize() {
	 Parameters.removeAllElements();
    }
    /**
     * Order here fixes the numeric keys. The first ten entries take indices 0 to 9. Outside VoIP
     * mode two more follow, putting StackLog at 12 and Decline_Code at 13; in VoIP mode those
     * become 10 and 11.
     */
    public HiddenSetting()
    {
	Setting s = new Setting();
	s.setTitle("AGC").setKey("AGC").setType(HIDDEN_BOOL);
	Parameters.add(s);
	s = new Setting();
	s.setTitle("AGC Level").setKey("AGC_Level").setType(HIDDEN_NUMBER).setInputType(InputType.TYPE_CLASS_NUMBER);
	Parameters.add(s);
	s = new Setting();
	s.setTitle("AGC Max Gain").setKey("AGC_Max_Gain").setType(HIDDEN_NUMBER).setInputType(InputType.TYPE_CLASS_NUMBER);
	Parameters.add(s);

	s = new Setting();
	s.setTitle("Audio Mode for In Call (Voip)").setKey("Audio_Mode").setType(HIDDEN_LIST_OPTIONS).setOptions(R.array.Audio_Modes_Values);
	Parameters.add(s);
	s = new Setting();
	s.setTitle("Audio Mode for In Call (Cell)").setKey("Audio_Mode_Cell").setType(HIDDEN_LIST_OPTIONS).setOptions(R.array.Audio_Modes_Values);
	Parameters.add(s);
	s = new Setting();
	s.setTitle("Mic Source").setKey("MicSource").setType(HIDDEN_LIST_OPTIONS).setOptions(R.array.Mic_Source);
	Parameters.add(s);
	s = new Setting();
	s.setTitle("Wake Lock Mode").setKey("WakeLockType").setType(HIDDEN_LIST_OPTIONS).setOptions(R.array.Wake_Lock_Mode);
	Parameters.add(s);
	s = new Setting();
	s.setTitle("Rx Sample Rate").setKey("SampleRate").setType(HIDDEN_NUMBER).setInputType(InputType.TYPE_CLASS_NUMBER);
	Parameters.add(s);
	s = new Setting();
	s.setTitle("Echo Tail Length").setKey("EchoTailLength").setType(HIDDEN_NUMBER).setInputType(InputType.TYPE_CLASS_NUMBER);
	Parameters.add(s);
	s = new Setting();
	s.setTitle("Wifi Lock").setKey("WifiLock").setType(HIDDEN_BOOL).setSummaryText("Keep wifi lock after registered.");
	Parameters.add(s);

	if(!umobilityGUI.isVoIPMode()) {
	    s = new Setting();
	    s.setTitle("HO Cell Auto Answer").setKey("HOCellAutoAnswer").setType(HIDDEN_BOOL);
	    Parameters.add(s);

	    s = new Setting();
	    s.setTitle("ED Post Dial Pause").setKey("ED_PostDialPause").setType(HIDDEN_NUMBER).setInputType(InputType.TYPE_CLASS_NUMBER).setSummaryText("0-Disble 1-Enable");
	    Parameters.add(s);
	}
	s = new Setting();
	s.setTitle("Stack Log Level").setKey("StackLog").setType(HIDDEN_NUMBER).setInputType(InputType.TYPE_CLASS_NUMBER).setSummaryText("Allow -1 to 32");
	Parameters.add(s);
	s = new Setting();
	s.setTitle("Decline Code").setKey("Decline_Code").setType(HIDDEN_NUMBER).setInputType(InputType.TYPE_CLASS_NUMBER).setSummaryText("Defalut is 603 Decline");
	Parameters.add(s);
    }
    
	private boolean isAnyChange;
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without a context from the provider the screen is never built and the activity closes at
		// once.
		if (uMobilityContextProvider.getContext()!=null) 
		{
			isAnyChange=false;
			setPreferenceScreen(createPreferenceHierarchy());
			// Kept for the toasts shown by onPreferenceChange and onStop.
			context=getBaseContext();
		}
		else 
		{
			finish();
		}
	}
	
	protected void onResume() {
		super.onResume();
		// Reloads from Config on every resume. On a fresh launch onStart also calls init, so
		// values load twice.
		init();
	}
		
	protected void onStart() 
	{
		super.onStart();
		init();
		// Below 2 available lines an alert is shown. The same dialog object is reused on later
		// starts. onPreferenceChange also refuses every edit unless exactly 2 lines are available.
		int lineNumbers =  GuiManager.getAvailableLines();
		
		if(lineNumbers < 2) 
		{
			if(ActiveCallDialog==null)
			{
				ActiveCallDialog = new AlertDialog.Builder(this)
				.setMessage(R.string.ActiveCall_AlertDialog)
				.setCancelable(false)
				.setTitle(R.string.app_name)
				.setIcon( android.R.drawable.ic_dialog_alert)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.dismiss();
					}   
				}).show();
			}
			else
				ActiveCallDialog.show();
		}
	}
	
	protected void init() 
	{
		if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("OtherSetting populate setting from database");
		isAnyChange=false;
		setPrefUIText();
	}
	
	protected void onStop() 
	{
		super.onStop();
		// Writes back only values that differ from Config. Checkbox values go from "1" to true and
		// from anything else to false. The other types are compared and stored as plain strings.
		for(int i = 0 ; i< Parameters.size(); i++) {
		    Setting s = (Setting)Parameters.get(i);
		    switch(s.iType) {
			case HIDDEN_BOOL: {
				boolean newValue = ( s.sValue.equals("1")? true : false );
				if( Config.getBooleanValue(s.sKey) != newValue) {
				    Config.setBoolean(s.sKey, newValue);
				}
				break;
			}

			case HIDDEN_TEXT:
			case HIDDEN_NUMBER:
			case HIDDEN_LIST_OPTIONS: {
				if( !Config.getValue(s.sKey).equals(s.sValue)) {
				    Config.setValue(s.sKey, s.sValue);
				}
				break;
			}
		    }
		}
		if (isAnyChange)	
				Toast.makeText(context, getText(R.string.Internal_Settings_Saved), Toast.LENGTH_LONG).show();
		if (Config.IsRestartRequired()) {

					         new Thread(new Runnable() { // restart the service off the UI thread
						         public void run() {
								uMobility.restartService();
							}
					         }).start();

		}		  
	}

	/**
	 * Each widget is stored in its Setting's uiField, and setPrefUIText casts it back by type, so
	 * this must run before init. setPersistent(false) leaves storage to Config rather than shared
	 * preferences.
	 */
	private PreferenceScreen createPreferenceHierarchy() 
	{
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.Internal_Settings);
		root.addPreference(dialogBasedPrefCat);
		for (int i = 0 ; i < Parameters.size(); i++) {
		    Setting s = (Setting)Parameters.get(i);
		    Preference Pref = null;
		    switch(s.iType) { 
			case HIDDEN_BOOL: {
		    	    CheckBoxPreference togglePref = new CheckBoxPreference(this);
		    	    Pref 	= togglePref;
			    break;
			}
			case HIDDEN_NUMBER:
			case HIDDEN_TEXT: {
			  	EditTextPreference TxtPref = new EditTextPreference(this);
				TxtPref.setDialogTitle(s.sTitle);
				TxtPref.getEditText().setInputType(s.iInputType);
			    	Pref 	= TxtPref;
			    break;
			} 
			case HIDDEN_LIST_OPTIONS: {
			  	ListPreference listPref = new ListPreference(this);
				// With no separate values array, the stored value equals the displayed entry text.
				listPref.setEntries(s.iOptionsResource);
				if(s.iOptionsValResource > 0)
					listPref.setEntryValues(s.iOptionsValResource);
				else
					listPref.setEntryValues(s.iOptionsResource);
				listPref.setDialogTitle(s.sTitle);
				if( s.sValue != null && !s.sValue.equals("")) {
				    listPref.setDefaultValue(s.sValue);
				}
			    	Pref 	= listPref;
			    break;
			}
		    }

		    if (Pref != null) {
			if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("Created new Preference");
			    // The key is the list index as text, for example "3" for Audio_Mode;
			    // onPreferenceChange parses it back with Integer.valueOf.
			    Pref.setKey(Integer.toString(i)); 
			    Pref.setTitle(s.sTitle);
			    Pref.setPersistent(false);
			    if( s.sSummaryText != null && !s.sSummaryText.equals("")) {
				Pref.setSummary(s.sSummaryText);
			    }
		    	    Pref.setOnPreferenceChangeListener(this);
		    	    dialogBasedPrefCat.addPreference(Pref);
			    s.uiField = Pref;
		    }
		    else {
			if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("Fail to Create new Preference");
		    }
		}

		DiagnosticToolPref = getPreferenceManager().createPreferenceScreen(this);
		DiagnosticToolPref.setTitle(R.string.diagnostic_tool);
		// This non-numeric key is matched in onPreferenceClick. The entry gets no change listener,
		// so the index parsing in onPreferenceChange is never reached for it.
		DiagnosticToolPref.setKey("dignostic_tool_preference");
		DiagnosticToolPref.setOnPreferenceClickListener(this);
		dialogBasedPrefCat.addPreference(DiagnosticToolPref);	
		return root;
	}

	/**
	 * Returning false rejects the edit, and Android then leaves the widget at its old value.
	 * Accepted edits change only sValue; Config is written in onStop.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		boolean bResult = false;
		int lineNumbers =  GuiManager.getAvailableLines();
		if(lineNumbers != 2 || preference == null)
			return bResult;

		String key = preference.getKey();
		bResult = true;
		if(preference.getKey().equals("rtp_qos_preference")) 
		{
			if(newValue.toString() == "true")
			{
				rtpQosPref.setChecked(true);
				Config.setBoolean( "RTP_TOS_CHK", true );
			}		  
			else 
			{
				rtpQosPref.setChecked(false);
				Config.setBoolean( "RTP_TOS_CHK", false );
			}
		}
		else if(preference.getKey().equals("dscp_value_preference"))
		{
				Config.setValue("RTP_TOS",newValue.toString());
		}
		else if(key != null)
		{
			if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("Key is "+key);
			// Reverses the key assigned during creation to find the matching Setting.
			int index = Integer.valueOf(key);
		    Setting s = (Setting)Parameters.get(index);
			switch(s.iType) { 
				case HIDDEN_BOOL: {
					CheckBoxPreference togglePref = (CheckBoxPreference) preference;
					if(newValue.toString() == "true") 
					{
				    		s.sValue = "1";	
				    		togglePref.setChecked(true);
					}
					else 
					{
				    		s.sValue = "0" ; 	
				    		togglePref.setChecked(false);
					}
					break;
				}
				case HIDDEN_TEXT:
				case HIDDEN_NUMBER: {
					// Number entries must pass InputValidator.isValidNumber. On failure a short
					// toast of the form "<invalid text> <title>" appears and the edit is rejected.
					if(s.iType == HIDDEN_NUMBER) {
						if (!InputValidator.isValidNumber(newValue.toString()))
						{
							Toast.makeText(context, getString(R.string.invalid)+" "+s.sTitle, Toast.LENGTH_SHORT).show();
							return false ;
						}
					}
					EditTextPreference TxtPref = (EditTextPreference) preference;
					s.sValue = newValue.toString();
					// The summary shows the new value in parentheses before any fixed summary
					// text. StackLog set to 5 shows "(5) Allow -1 to 32".
					String sSummary = "("+s.sValue+") "; 
					if( s.sSummaryText != null && !s.sSummaryText.equals("")) {
					    sSummary = sSummary + s.sSummaryText;
					}
					TxtPref.setSummary(sSummary);
					TxtPref.setDialogTitle(s.sTitle);
					break;
				}

				case HIDDEN_LIST_OPTIONS: {
					ListPreference listPref = (ListPreference) preference;
					s.sValue = newValue.toString();
					String sSummary = "("+s.sValue+") "; 
					if( s.sSummaryText != null && !s.sSummaryText.equals("")) {
					    sSummary = sSummary + s.sSummaryText;
					}
					listPref.setSummary(sSummary);
					listPref.setDialogTitle(s.sTitle);
					break;
				}

			}
		}
		else
		{
			if (LogWriter.isValidLevel(Log.INFO)) LogWriter.write("Key is null");
		}
	
		return bResult;
	}

	/**
	 * Loads each Setting from Config into sValue and its widget, overwriting any edits not yet
	 * saved. Checkboxes store "1" or "0" so onStop can compare them with Config.
	 */
	public void setPrefUIText() 
	{
		for(int i = 0 ; i< Parameters.size(); i++) {
		    Setting s = (Setting)Parameters.get(i);
		    switch(s.iType) { 
			case HIDDEN_BOOL: {
				CheckBoxPreference togglePref = (CheckBoxPreference) s.uiField;
				boolean bValue = Config.getBooleanValue(s.sKey);
				s.sValue = bValue ? "1" : "0" ;
				togglePref.setChecked(bValue);
				break;
		    	}

			case HIDDEN_TEXT:
			case HIDDEN_NUMBER: {
			  	EditTextPreference TxtPref = (EditTextPreference) s.uiField;
				s.sValue = Config.getValue( s.sKey );
				TxtPref.setText(s.sValue);
				String sSummary = "("+s.sValue+") "; 
				if( s.sSummaryText != null && !s.sSummaryText.equals("")) {
				    sSummary = sSummary + s.sSummaryText;
				}
				TxtPref.setSummary(sSummary);
				break;
			}

			case HIDDEN_LIST_OPTIONS: {
			  	ListPreference listPref = (ListPreference) s.uiField;
				s.sValue = Config.getValue( s.sKey );
				if( s.sValue != null && !s.sValue.equals("")) {
				    listPref.setDefaultValue(s.sValue);
				}
				// List summaries show the raw value here, without the parenthesised form used
				// after an edit.
				listPref.setSummary(s.sValue);
				break;
			}
		    }
		}
	}

	
	/**
	 * Starts DiagnosticTool only for the diagnostic entry. The method returns false for every
	 * preference.
	 */
	public boolean onPreferenceClick(Preference preference) {
		 if(preference.getKey().equals("dignostic_tool_preference")) {
		 	Intent dtool = new Intent(uMobilityContextProvider.getContext(), DiagnosticTool.class);
                	startActivity(dtool);
		 }
		return false;
	}
}
