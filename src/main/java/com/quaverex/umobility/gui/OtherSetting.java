/*
 * Shows the advanced settings screen and keeps a working copy of its values between the Config
 * store and the preference widgets. init() loads the values from Config into fields on start,
 * restart and resume, and setPrefUIText() pushes them into the widgets. onPreferenceChange()
 * checks each edit before accepting it into the fields. onStop() writes every field back to
 * Config, shows a toast if anything changed, and restarts the service when Config asks for it.
 * Some entries (WiFi threshold and the uMC pilot number) exist only outside VoIP mode. All edits
 * are refused while fewer than two lines are available.
 */
package com.quaverex.umobility.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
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

public class OtherSetting extends PreferenceActivity implements Preference.OnPreferenceChangeListener
{
	private CheckBoxPreference cbOnStartupPref;
	private PreferenceScreen logSettingsPref;
	private PreferenceScreen l2SettingIntentPref;
	private PreferenceScreen audioTestPref;
	private PreferenceScreen audioSettingsPref;
	private EditTextPreference umcPilotPref;
	private EditTextPreference wifiThresholdPref;
	private EditTextPreference wifiToCellDataTriggerPref;
	private EditTextPreference cellDataToWifiTriggerPref;
	private CheckBoxPreference ipToIpVerticalHOPref;
	
	/**
	 * Set by any accepted change and cleared by init(), so it only covers edits made since the
	 * last resume; onStop() uses it to decide on the "settings saved" toast.
	 */
	private boolean isAnyChange = false;
	/**
	 * Working copies of Config values: init() fills them, onPreferenceChange() updates them, and
	 * onStop() saves them. In VoIP mode wifiThreshold keeps "" and pilotNumber stays null, because
	 * init() skips them there and onStop() does not save them.
	 */
	private String wifiThreshold = "";
	private boolean cbOnStartup;
	private String pilotNumber;
	private boolean isIpToIpHandoffOn;
	private String wifiToCellThreshold;
	private String cellToWifiThreshold;


    /**
     * Built on the first onStart() that finds a line in use, then only re-shown on later starts,
     * so repeated starts do not stack new dialogs.
     */
    AlertDialog ActiveCallDialog = null;

	/**
	 * The text preferences are touched only outside VoIP mode because createPreferenceHierarchy()
	 * creates them only then; in VoIP mode they are null.
	 */
	public void setPrefUIText()
	{
		cbOnStartupPref.setChecked(cbOnStartup);
		if(!umobilityGUI.isVoIPMode())
		{
			wifiThresholdPref.setSummary(wifiThreshold);
			wifiThresholdPref.setText(wifiThreshold);
			umcPilotPref.setText(pilotNumber);
			umcPilotPref.setSummary(pilotNumber);
		}
	}

	/**
	 * Codes 3 to 6 match android.util.Log's DEBUG, INFO, WARN and ERROR values, and 10 maps to the
	 * "none" label. Any other code, such as 2, falls through to the Info label set before the
	 * switch.
	 */
	public String getLogValueAsStr(int logValInt) {
		// get string value for the log level integer value
		String logValStr;
		logValStr = getString(R.string.Log_Info);
		switch (logValInt) {
			case 3:
				logValStr = getString(R.string.Log_Debug);
				break;
			case 4:
				logValStr = getString(R.string.Log_Info);
				break;
			case 5:
				logValStr = getString(R.string.Log_Warn);
				break;
			case 6:
				logValStr = getString(R.string.Log_Error);
				break;
			case 10:
				logValStr = getString(R.string.Log_None);
				break;
		}
		return logValStr;
	}
	
	/**
	 * Puts every entry in one category. The log, L2, audio settings and audio tool entries only
	 * open their activities through intents. The keys given to the checkbox and text entries are
	 * the strings onPreferenceChange() compares against.
	 */
	private PreferenceScreen createPreferenceHierarchy()
	{
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.advance_setting_title);
		root.addPreference(dialogBasedPrefCat);
		
		logSettingsPref = getPreferenceManager().createPreferenceScreen(this);
		logSettingsPref.setIntent(new Intent().setClass(this, LogSettings.class));
		logSettingsPref.setTitle(R.string.logsetting_title);
		logSettingsPref.setSummary(R.string.logUploadSummary);
		dialogBasedPrefCat.addPreference(logSettingsPref);
		if((!umobilityGUI.isVoIPMode()))
		{
			wifiThresholdPref = new EditTextPreference(this); 
			wifiThresholdPref.setDialogTitle(R.string.WifiThreshold);
			wifiThresholdPref.setKey("wifi_threshold_preference");
			wifiThresholdPref.setTitle(R.string.WifiThreshold);
			wifiThresholdPref.setOnPreferenceChangeListener(this);
			// The signed flag lets the keypad enter the minus sign that valid thresholds (0 down
			// to -100) need.
			wifiThresholdPref.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
			dialogBasedPrefCat.addPreference(wifiThresholdPref);
		}
		l2SettingIntentPref = getPreferenceManager().createPreferenceScreen(this); 
		l2SettingIntentPref.setKey("L2Setting_preference");
		Intent l2SettingIntent = new Intent(this, L2Settings.class);
		l2SettingIntentPref.setIntent(l2SettingIntent);
		l2SettingIntentPref.setTitle(R.string.l2Settings);
		dialogBasedPrefCat.addPreference(l2SettingIntentPref);
		
		cbOnStartupPref = new CheckBoxPreference(this);
		cbOnStartupPref.setKey("startup_checkbox_preference");
		cbOnStartupPref.setTitle(R.string.onStartup);
		cbOnStartupPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(cbOnStartupPref);
		
		audioSettingsPref = getPreferenceManager().createPreferenceScreen(this);
		audioSettingsPref.setKey("audio_settings");
		Intent audioSettings = new Intent(this, AudioSettings.class);
		audioSettingsPref.setIntent(audioSettings);
		audioSettingsPref.setTitle("Audio Settings");
		dialogBasedPrefCat.addPreference(audioSettingsPref);
		
		audioTestPref = getPreferenceManager().createPreferenceScreen(this);
		audioTestPref.setKey("audio_tool");
		Intent audioTest = new Intent(this, AudioTool.class);
		audioTestPref.setIntent(audioTest);
		audioTestPref.setTitle(R.string.AudioTool);
		dialogBasedPrefCat.addPreference(audioTestPref);
		
		
		
		if(!umobilityGUI.isVoIPMode())
		{
			umcPilotPref = new EditTextPreference(this);
			umcPilotPref.setDialogTitle(R.string.uMC_Pilot);
			umcPilotPref.setKey("pilot_number_preference");
			umcPilotPref.setTitle(R.string.uMC_Pilot);
			// Phone input type, so dial characters can be typed; InputValidator does the real
			// check on change.
			umcPilotPref.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
			umcPilotPref.setOnPreferenceChangeListener(this);
			dialogBasedPrefCat.addPreference(umcPilotPref);
			
		}
		// Under a profile lock the editable entries are greyed out, while the screens that only
		// open other activities stay usable.
		if(umobilityGUI.isProfileLock())
		{
			// Each entry is disabled only if it was created; fields never assigned in this class
			// stay null and are skipped.
			if(wifiThresholdPref != null)
				wifiThresholdPref.setEnabled(false);
		    
			cbOnStartupPref.setEnabled(false);
			
			if(ipToIpVerticalHOPref != null)
			{
				ipToIpVerticalHOPref.setEnabled(false);
			}
				
			if(wifiToCellDataTriggerPref != null)
			{
				wifiToCellDataTriggerPref .setEnabled(false);
			}
				
			if(cellDataToWifiTriggerPref != null)
			{
				cellDataToWifiTriggerPref .setEnabled(false);
			}
			
			if(umcPilotPref != null)
			{
				umcPilotPref .setEnabled(false);
			}
		}
		return root;
	}
	
	@Override  
	public void onCreate(Bundle savedInstanceState)  
	{  
		super.onCreate(savedInstanceState);
		// Without the app context the activity closes at once and no preference hierarchy is
		// built.
		if( uMobilityContextProvider.getContext()== null) {
			finish();
		}
		else
		{
			setPreferenceScreen(createPreferenceHierarchy());		
		}
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();		
		// Reloads from Config so the widgets match what onStop() last saved.
		this.init();
	}

    @Override
    protected void onStart()
    {
        super.onStart();
        this.init();

        // Warn the user while a call is active
        if(GuiManager.getAvailableLines() < 2) {
            // The dialog is not cancelable, so only OK closes it; the screen stays open behind it,
            // but onPreferenceChange() refuses edits until two lines are free.
            if(ActiveCallDialog == null)
            {
                ActiveCallDialog = new AlertDialog.Builder(this)
                        .setMessage(R.string.ActiveCall_AlertDialog)
                        .setCancelable(false)
                        .setTitle(R.string.app_name)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
            else {
                ActiveCallDialog.show();
            }
        }
    }

	@Override
	protected void onResume()
	{
		super.onResume();
		this.init();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	
	protected void init()
	{
		// Runs on start, restart and resume, so on each return the widgets are rebuilt from
		// Config.
		if( LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("OtherSetting populate setting from database");
		cbOnStartup = Config.getBooleanValue("IsOnStartup");
		if(!umobilityGUI.isVoIPMode())
		{
			wifiThreshold = Config.getValue("WiFiThreshold");
			pilotNumber = Config.getValue("SMC_DID");
		}
		isIpToIpHandoffOn = Config.getBooleanValue("IPToIPVerticalHandoff");
		wifiToCellThreshold = Config.getValue("WiFiToCellDataTrigger");
		cellToWifiThreshold = Config.getValue("CellDataToWiFiTrigger");
		
		// Loading counts as no change, so the toast in onStop() reflects only user edits.
		isAnyChange = false;
		this.setPrefUIText();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		// All cached values are written on every stop, changed or not; the VoIP guard mirrors the
		// one in init(), so values that were never loaded are not written.
		Config.setBoolean("IsOnStartup",cbOnStartup);
		Config.setBoolean("IPToIPVerticalHandoff", isIpToIpHandoffOn);
		
		Config.setValue("CellDataToWiFiTrigger", cellToWifiThreshold);
		Config.setValue("WiFiToCellDataTrigger", wifiToCellThreshold);
		
		if(!umobilityGUI.isVoIPMode())
		{
			Config.setValue("WiFiThreshold", wifiThreshold);
			Config.setValue("SMC_DID", pilotNumber);
		}
		if(isAnyChange)
		{
			Toast.makeText(this.getBaseContext(),this.getText(R.string.advance_setting_saved),Toast.LENGTH_LONG).show();
		}
		// The restart runs on a new thread, so onStop() returns without waiting for it.
		if(Config.IsRestartRequired())
		{
			(new Thread(new Runnable() 
			{
				public void run() {
					uMobility.restartService();
				}
			})).start();
		}
	}

	/**
	 * Returning true lets the preference keep the new value; returning false rejects the edit and
	 * leaves the widget unchanged. Keys not matched below still fall through to the shared tail
	 * and are accepted.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		boolean bValue = false;
		// Outside this block bValue stays false, so with a line in use every edit is silently
		// refused.
		if(GuiManager.getAvailableLines() == 2)
		{
			if(preference.getKey().equals("startup_checkbox_preference"))
			{
				// A CheckBoxPreference hands over a Boolean, so toString() gives "true" or
				// "false".
				if(newValue.toString().equals("true"))
				{
					this.cbOnStartup = true;
					cbOnStartupPref.setChecked(true);
				}
				else
				{
					this.cbOnStartup = false;
					cbOnStartupPref.setChecked(false);
				}
				this.isAnyChange = true;				
			}
			else if(preference.getKey().equals("wifi_threshold_preference"))
			{
				String strTemp = newValue.toString();
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Change String value: "+strTemp);
				// "-0" is rejected explicitly because Integer.parseInt("-0") gives 0, which would
				// pass the range check below.
				if(strTemp.equals("-0"))
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("WiFiThreshold value wrong");
					Toast.makeText(this.getBaseContext(),this.getText(R.string.Wrong_WifiThreshold),Toast.LENGTH_LONG).show();
					return false;
				}
				else {
					 try
					 {
					 	int ithreshold = Integer.parseInt(strTemp);
						
						// The accepted range is -100 to 0 inclusive. For example "-75" is stored,
						// while "5" and "-101" fall to the error toast.
						if(ithreshold <= 0 && ithreshold >= -100)
						{
							this.wifiThreshold = strTemp;
							this.isAnyChange = true;
						}
						else
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("IThreshold value is wrong");
							Toast.makeText(this.getBaseContext(),this.getText(R.string.Wrong_WifiThreshold),Toast.LENGTH_LONG).show();
							return false;
						}
					}
					catch(Exception e)
					{
						// Reached for text that is not an integer, such as "" or "-7a", or for
						// text beyond the int range, such as "99999999999".
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("WifiThreshold value is wrong: "+e.toString());
						Toast.makeText(this.getBaseContext(),this.getText(R.string.Wrong_WifiThreshold),Toast.LENGTH_LONG).show();
						return false;
					}
				}
			}
			else if(preference.getKey().equals("pilot_number_preference"))
			{
				// The summary is updated here directly; isAnyChange is set by the shared tail
				// below.
				if(InputValidator.isValidNumber(newValue.toString())) {
					pilotNumber = newValue.toString();
					umcPilotPref.setSummary(newValue.toString());
				}
				else {
					Toast.makeText(this, getString(R.string.invalid) + " " + getString(R.string.uMC_Pilot), Toast.LENGTH_SHORT).show();
					return false;
				}
			}
			else if(preference.getKey().equals("ip_to_ip_vertical_ho"))
			{
				// Same Boolean-to-string test as the startup checkbox.
				if(newValue.toString().equals("true"))
				{
					isIpToIpHandoffOn = true;
				}
				else
				{
					isIpToIpHandoffOn = false;
				}
				this.isAnyChange = true;
			}
			else if(preference.getKey().equals("wifi_to_celldata_trigger"))
			{
				// Same "-0" and -100 to 0 rules as the WiFi threshold, but errors use the generic
				// Wrong_Threshold message.
				String strTemp = newValue.toString();
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Change String value: "+strTemp);
				if(strTemp.equals("-0"))
				{

					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("IThreshold value is wrong");
					Toast.makeText(this.getBaseContext(),this.getText(R.string.Wrong_Threshold),Toast.LENGTH_LONG).show();
					return false;
				}
				else {
					try
					{
						int ithreshold = Integer.parseInt(strTemp);
						
						if(ithreshold <= 0 && ithreshold >= -100)
						{
							this.wifiToCellThreshold= strTemp;
							this.isAnyChange = true;
						}
						else
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("IThreshold value is wrong");
							Toast.makeText(this.getBaseContext(),this.getText(R.string.Wrong_Threshold),Toast.LENGTH_LONG).show();
							return false;
						}
					}
					catch(Exception e)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("WifiThreshold value is wrong: "+e.toString());
						Toast.makeText(this.getBaseContext(),this.getText(R.string.Wrong_Threshold),Toast.LENGTH_LONG).show();
						return false;
					}
				}
			}
			else if(preference.getKey().equals("celldata_to_wifi_trigger"))
			{
				// Identical checks to the WiFi-to-cell trigger, storing into cellToWifiThreshold
				// instead.
				String strTemp = newValue.toString();
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Change String value: "+strTemp);
				if(strTemp.equals("-0"))
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("IThreshold value is wrong");
					Toast.makeText(this.getBaseContext(),this.getText(R.string.Wrong_Threshold),Toast.LENGTH_LONG).show();
					return false;
				}
				else {
					try
					{	   
						int ithreshold = Integer.parseInt(strTemp);
						
						if(ithreshold <= 0 && ithreshold >= -100)
						{
							this.cellToWifiThreshold= strTemp;
							this.isAnyChange = true;
						}
						else
						{
							if(LogWriter.isValidLevel(Log.INFO))
								LogWriter.write("IThreshold value is wrong");
							Toast.makeText(this.getBaseContext(),this.getText(R.string.Wrong_Threshold),Toast.LENGTH_LONG).show();
							return false;
						}			
					}
					catch(Exception e)
					{
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("WifiThreshold value is wrong: "+e.toString());
						Toast.makeText(this.getBaseContext(),this.getText(R.string.Wrong_Threshold),Toast.LENGTH_LONG).show();
						return false;
					}
				}
			}
			// Common tail for every accepted edit. It marks a change, refreshes the widget text
			// from the fields (for example the WiFi threshold summary becomes the new value), and
			// approves the edit.
			this.isAnyChange = true;
			this.setPrefUIText();
			bValue = true;
		}		
		return bValue;
	}
	
}
