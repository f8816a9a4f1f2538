/*
 * Shows a settings screen for a SIP calling client's network options and writes each accepted edit
 * straight into the Config store. onCreate builds the preference tree once, using option lists
 * from NetworkManager and the cell-data labels. onStart, onRestart and onResume each call init,
 * which rebuilds the STUN host:port text from Config and refreshes every widget through
 * setPrefUIText. onPreferenceChange turns the chosen display value back into its stored form with
 * the index and label helpers, then refreshes the widgets. onStop splits the held STUN text back
 * into separate IP and port entries, reports saved changes, and restarts the service on a new
 * thread when Config asks for it.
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
import android.util.Log;
import android.widget.Toast;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.NetworkManager;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.InputValidator;
import com.quaverex.umobility.util.LogWriter;

/**
 * Widgets are kept as fields so that both setPrefUIText and onPreferenceChange can reach them.
 * Most list and text preferences are non-persistent, so Config is the store of record. The
 * checkboxes and the STUN field keep the framework default of being persisted, but init re-checks
 * them from Config each time.
 */
public class NetworkSettings extends PreferenceActivity implements
		Preference.OnPreferenceChangeListener {

	private ListPreference sipTransportPref;
	private ListPreference cellDataPref;
	private ListPreference cellDataInterfacePref;
	private ListPreference dtmfTypePref;
	private ListPreference keepAliveTypePref;
	private EditTextPreference keepAliveDurationPref;

	private CheckBoxPreference rtpQosPref;
	private CheckBoxPreference wifiAlertPref;
	private CheckBoxPreference icePref;
	private ListPreference vpnInterfacePref;

	private EditTextPreference stunServerPref;
	private EditTextPreference dscpValuePref;

	/**
	 * STUN address as editable text, either "host:port" or a bare host. init sets it from Config,
	 * a valid edit replaces it, and onStop splits it back into the StunServerIP and StunServerPort
	 * keys.
	 */
	private String stunServer;

	private Context context;
	private final String CellDataOptionKey = "cell_data_preference";
	/**
	 * Labels from getCellDataOptionsArray: two in VoIP mode, three otherwise. A label's position
	 * is the number stored under CellDataOptions.
	 */
	String[] cellDataOptions;
	/**
	 * Entries can hold more text after a newline. onPreferenceChange saves only the part before
	 * it, and getIndexFromCellDataInterfaceList matches by prefix.
	 */
	String[] CellDataInterfaceList;
	String[] VPNInterfaceList;
	/**
	 * Reset by init and set by each accepted change. onStop reads it to decide whether to show the
	 * saved toast.
	 */
	boolean isAnyChange = false;

	/**
	 * Built on the first onStart and shown again on later starts instead of being rebuilt.
	 */
	AlertDialog ActiveCallDialog = null;

	/**
	 * Copies the current Config values into every widget. It runs from init and after each
	 * accepted change, so summaries show the stored, normalized value rather than the raw input.
	 */
	public void setPrefUIText() {
		// Unknown DTMF names fall back to index 3 in getIndexFromDTMFType.
		dtmfTypePref.setValueIndex(getIndexFromDTMFType());
		dtmfTypePref.setSummary(dtmfTypePref.getValue());
		dtmfTypePref.setDefaultValue(dtmfTypePref.getValue());

		// KeepAliveType is stored as a position in the keep-alive array, not as a label, so it
		// must be a valid index into that array.
		keepAliveTypePref.setValueIndex(Config.getIntValue("KeepAliveType"));
		keepAliveTypePref.setSummary(keepAliveTypePref.getValue());
		keepAliveTypePref.setDefaultValue(keepAliveTypePref.getValue());

		keepAliveDurationPref.setSummary(Config.getValue("KeepAliveDuration"));
		keepAliveDurationPref.setText(Config.getValue("KeepAliveDuration"));
		// Either "true" or "1" counts as enabled; any other value, including an empty one,
		// unchecks the box.
		if (Config.getValue("WiFiDisconnectionAlert").equals("true")
				|| Config.getValue("WiFiDisconnectionAlert").equals("1")) {
			wifiAlertPref.setChecked(true);
		} else {
			wifiAlertPref.setChecked(false);
		}

		sipTransportPref.setValueIndex(getIndexFromTransportType());
		sipTransportPref.setSummary(sipTransportPref.getValue());
		sipTransportPref.setDefaultValue(sipTransportPref.getValue());

		// getCellDataOptionName can also write 0 back to CellDataOptions when the stored number
		// has no label in the current mode.
		cellDataPref.setSummary(getCellDataOptionName(Config
				.getIntValue("CellDataOptions")));

		// Selects the first interface whose entry starts with the stored name, or entry 0 if none
		// does.
		cellDataInterfacePref.setValueIndex(getIndexFromCellDataInterfaceList());

		if (Config.getValue("RTP_TOS_CHK").equals("true")
				|| Config.getValue("RTP_TOS_CHK").equals("1")) {
			rtpQosPref.setChecked(true);
		} else {
			rtpQosPref.setChecked(false);
		}

		dscpValuePref.setText(Config.getValue("RTP_TOS"));
		dscpValuePref.setSummary(Config.getValue("RTP_TOS"));

		if (Config.getBooleanValue("EnableICE")) {
			icePref.setChecked(true);
		} else {
			icePref.setChecked(false);
		}

		// Shows the field's value, not the Config keys, because the split into IP and port happens
		// only in onStop.
		stunServerPref.setSummary(stunServer);
		stunServerPref.setText(stunServer);

		// setValue takes the stored name as is, without checking that it is in VPNInterfaceList.
		vpnInterfacePref.setDefaultValue(Config.getValue("VPNInterface"));
		vpnInterfacePref.setValue(Config.getValue("VPNInterface"));

	}

	/**
	 * Builds one root screen with one category, plus a nested screen for STUN and ICE. Entry lists
	 * come from resource arrays or from the arrays onCreate fills, so those arrays must be set
	 * before this runs.
	 */
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(
				this);

		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(R.string.network_setting_title);
		root.addPreference(dialogBasedPrefCat);

		// SIP Transport list
		sipTransportPref = new ListPreference(this);
		sipTransportPref
				.setEntries(R.array.sip_transport_values);
		sipTransportPref
				.setEntryValues(R.array.sip_transport_values);
		sipTransportPref
				.setDialogTitle(R.string.Advance_sip_Settings);
		sipTransportPref.setKey("sip_trans_preference");
		sipTransportPref.setTitle(R.string.select_transport_title);
		sipTransportPref.setPersistent(false);
		// getIndexFromTransportType and getTransportTypeFromIndex map positions 0, 1 and 2 to UDP,
		// TCP and TLS. The resource array's order must follow the same mapping.
		sipTransportPref.setValueIndex(getIndexFromTransportType());
		sipTransportPref.setDefaultValue(sipTransportPref.getValue());
		sipTransportPref.setSummary(sipTransportPref.getValue());
		sipTransportPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(sipTransportPref);

		// CellData
		cellDataPref = new ListPreference(this);
		// Entries and values are both the display labels, so onPreferenceChange gets a label and
		// converts it back to a number.
		cellDataPref.setEntries(cellDataOptions);
		cellDataPref.setEntryValues(cellDataOptions);
		cellDataPref.setDialogTitle(R.string.Cell_Data_Options);
		cellDataPref.setKey(CellDataOptionKey);
		cellDataPref.setTitle(R.string.Cell_Data_Options);
		cellDataPref.setPersistent(false);
		// Only a default is set here, with no current value. The summary comes from setPrefUIText.
		cellDataPref.setDefaultValue(getCellDataOptionName(Config
				.getIntValue("CellDataOptions")));
		cellDataPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(cellDataPref);

		// CellDataInterface
		cellDataInterfacePref = new ListPreference(this);
		cellDataInterfacePref.setEntries(CellDataInterfaceList);
		cellDataInterfacePref.setEntryValues(CellDataInterfaceList);
		cellDataInterfacePref.setDialogTitle(R.string.LIST_CELL_DATA_INTERFACE);
		cellDataInterfacePref.setKey("cell_data_interface_preference");
		cellDataInterfacePref.setTitle(R.string.LIST_CELL_DATA_INTERFACE);
		cellDataInterfacePref.setPersistent(false);
		cellDataInterfacePref.setDefaultValue(Config
				.getValue("CellDataInterface"));
		// Uses fixed summary text rather than the selected interface.
		cellDataInterfacePref
				.setSummary(R.string.LIST_CELL_DATA_INTERFACE_SUMMARY);
		cellDataInterfacePref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(cellDataInterfacePref);

		// DTMF Type
		dtmfTypePref = new ListPreference(this);
		dtmfTypePref.setEntries(R.array.dtmf_type_values);
		dtmfTypePref.setEntryValues(R.array.dtmf_type_values);
		dtmfTypePref.setDialogTitle(R.string.DTMFTypeTitle);
		dtmfTypePref.setKey("dtmfTypePref");
		dtmfTypePref.setTitle(R.string.DTMFTypeTitle);
		dtmfTypePref.setPersistent(false);
		dtmfTypePref.setValueIndex(getIndexFromDTMFType());
		dtmfTypePref.setDefaultValue(dtmfTypePref.getValue());
		dtmfTypePref.setSummary(dtmfTypePref.getValue());
		dtmfTypePref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(dtmfTypePref);

		// keep alive type
		keepAliveTypePref = new ListPreference(this);
		keepAliveTypePref.setTitle(R.string.keep_alive_type);
		keepAliveTypePref.setDialogTitle(R.string.keep_alive_type);
		keepAliveTypePref.setEntries(R.array.keep_alive_type_values);
		keepAliveTypePref.setEntryValues(R.array.keep_alive_type_values);
		keepAliveTypePref.setKey("keep_alive_type");
		keepAliveTypePref.setPersistent(false);
		keepAliveTypePref.setValueIndex(Config.getIntValue("KeepAliveType"));
		keepAliveTypePref.setDefaultValue(keepAliveTypePref.getValue());
		keepAliveTypePref.setSummary(keepAliveTypePref.getValue());
		keepAliveTypePref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(keepAliveTypePref);

		// Keep Alive Duration
		keepAliveDurationPref = new EditTextPreference(this);
		keepAliveDurationPref.setTitle(R.string.keep_alive_duration);
		keepAliveDurationPref.setDialogTitle(R.string.keep_alive_duration);
		keepAliveDurationPref.setKey("keep_alive_duration");
		keepAliveDurationPref.setPersistent(false);
		// Limits input to a numeric keyboard. onPreferenceChange rejects empty input, and nothing
		// checks the range.
		keepAliveDurationPref.getEditText().setInputType(
				InputType.TYPE_CLASS_NUMBER);
		keepAliveDurationPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(keepAliveDurationPref);

		// RTPQOS
		rtpQosPref = new CheckBoxPreference(this);
		rtpQosPref.setTitle(R.string.rtp_qos);
		rtpQosPref.setKey("rtp_qos_preference");
		rtpQosPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(rtpQosPref);

		// dscp value
		dscpValuePref = new EditTextPreference(this);
		dscpValuePref.setDialogTitle(R.string.rtpDscpValue);
		dscpValuePref.setKey("dscp_value_preference");
		dscpValuePref.setTitle(R.string.rtpDscpValue);
		dscpValuePref.setPersistent(false);
		dscpValuePref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(dscpValuePref);

		// WifiAlert
		wifiAlertPref = new CheckBoxPreference(this);
		wifiAlertPref.setKey("wifi_alert_preference");
		wifiAlertPref.setTitle(R.string.wifi_disconnection_alert);
		wifiAlertPref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(wifiAlertPref);

		// A nested screen opens as a sub-page that holds the STUN and ICE options.
		PreferenceScreen natPref = getPreferenceManager()
				.createPreferenceScreen(this);
		natPref.setTitle(R.string.nat_traversal);
		dialogBasedPrefCat.addPreference(natPref);

		// Stun Server
		stunServerPref = new EditTextPreference(this);
		stunServerPref.setDialogTitle(R.string.stun_server);
		stunServerPref.setTitle(R.string.stun_server);
		stunServerPref.setKey("STUN_Server_Preference");
		stunServerPref.setOnPreferenceChangeListener(this);
		natPref.addPreference(stunServerPref);

		// Enable ICE
		icePref = new CheckBoxPreference(this);
		icePref.setTitle(R.string.enable_ICE);
		icePref.setKey("ICE_Preference");
		icePref.setOnPreferenceChangeListener(this);
		natPref.addPreference(icePref);

		// VPNInterface settings
		vpnInterfacePref = new ListPreference(this);
		vpnInterfacePref.setEntries(VPNInterfaceList);
		vpnInterfacePref.setEntryValues(VPNInterfaceList);
		vpnInterfacePref.setDialogTitle(R.string.VPN_Interface);
		vpnInterfacePref.setKey("vpn_interface_preference");
		vpnInterfacePref.setTitle(R.string.VPN_Interface);
		vpnInterfacePref.setPersistent(false);
		vpnInterfacePref.setDefaultValue(Config.getValue("VPNInterface"));
		vpnInterfacePref.setSummary(R.string.VPN_Interface_Summary);
		vpnInterfacePref.setOnPreferenceChangeListener(this);
		dialogBasedPrefCat.addPreference(vpnInterfacePref);

		// A locked profile disables transport, DTMF, keep-alive, QoS, DSCP, STUN and ICE. Cell
		// data, cell interface, Wi-Fi alert and VPN stay editable. Any exception is logged, and
		// the screen is still returned.
		if (umobilityGUI.isProfileLock()) {
			try {
				if (sipTransportPref != null) {
					sipTransportPref.setEnabled(false);
				}

				dtmfTypePref.setEnabled(false);
				keepAliveTypePref.setEnabled(false);
				keepAliveDurationPref.setEnabled(false);

				if (rtpQosPref != null) {
					rtpQosPref.setEnabled(false);
				}

				if (dscpValuePref != null) {
					dscpValuePref.setEnabled(false);
				}

				stunServerPref.setEnabled(false);
				icePref.setEnabled(false);
			} catch (Exception e) {
				LogWriter.err(e);
			}
		}
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// With no app context, the activity closes at once and builds no screen.
		if (uMobilityContextProvider.getContext() == null) {
			finish();
		} else {

			// These arrays must be filled before createPreferenceHierarchy reads them for widget
			// entries.
			cellDataOptions = getCellDataOptionsArray();

			CellDataInterfaceList = NetworkManager.getCellDataInterfaceList();

			VPNInterfaceList = NetworkManager.getVPNInterfaceList();

			setPreferenceScreen(createPreferenceHierarchy());

			// Used for the toasts in onStop and onPreferenceChange.
			context = getBaseContext();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// onStart and onResume also call init, so a restart refreshes the widgets three times from
		// the same Config values.
		init();
	}

	@Override
	protected void onStart() {
		super.onStart();

		init();

		/**
		 * To prevent network setting when the multiple line is active
		 */
		if (GuiManager.getAvailableLines() < 2) {
			// Runs when fewer than two lines are available. The dialog is only a notice closed by
			// OK. onPreferenceChange still blocks edits, because it accepts changes only when the
			// count is exactly 2.
			if (ActiveCallDialog == null) {
				ActiveCallDialog = new AlertDialog.Builder(this)
						.setMessage(R.string.ActiveCall_AlertDialog)
						.setCancelable(false)
						.setTitle(R.string.app_name)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton(
								R.string.OK,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.dismiss();
									}
								}).show();
			} else {
				ActiveCallDialog.show();
			}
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
	 * Each pass rebuilds the STUN text from Config, clears isAnyChange, and repopulates every
	 * widget.
	 */
	protected void init() {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Network setting populate from database");

		// A bare host is used only when the port is empty and the IP passes isValidDomainAddress.
		// Otherwise the IP and port are joined with ':', even if the port is empty; IP "host" with
		// port "" then gives "host:".
		if (Config.getValue("StunServerPort").length() == 0
				&& InputValidator.isValidDomainAddress(Config
						.getValue("StunServerIP")))
			stunServer = Config.getValue("StunServerIP");
		else
			stunServer = Config.getValue("StunServerIP") + ":"
					+ Config.getValue("StunServerPort");
		
		// Clearing here makes onStop's toast reflect only changes made since the last refresh.
		isAnyChange = false;
		setPrefUIText();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Splits stunServer back into Config keys. For example, "host:3478" gives IP "host" and
		// port "3478", while "host" gives IP "host" and an empty port.
		String strStunServer = stunServer;
		// An empty entry clears both the IP and the port.
		if (strStunServer.equals("")) {
			Config.setValue("StunServerIP", "");
			Config.setValue("StunServerPort", "");
		} else if (strStunServer.indexOf(':') >= 0) {
			Config.setValue("StunServerIP",
					strStunServer.substring(0, strStunServer.indexOf(':')));
		} else {
			Config.setValue("StunServerIP", strStunServer);
			Config.setValue("StunServerPort", "");
		}

		try {
			if (strStunServer.indexOf(':') != -1) {
				String strPort = strStunServer.substring(
						strStunServer.indexOf(':') + 1, strStunServer.length());

				// For "host:", the port text is empty, so StunServerPort keeps its previous value.
				if (strPort.length() > 0)
					Config.setValue("StunServerPort", ""
							+ Integer.parseInt(strStunServer.substring(strStunServer
									.indexOf(':') + 1, strStunServer.length())));
			}
		} catch (Exception e) {
			// The toast appends the bad port text. The IP is already saved, and StunServerPort
			// keeps its previous value.
			Toast.makeText(
					context,
					getText(R.string.Proxy_Port_not_integer)+ 
							strStunServer.substring(strStunServer.indexOf(':') + 1,
									strStunServer.length()),
					Toast.LENGTH_LONG).show();
			LogWriter.err(e);
		}

		if (isAnyChange) {
			Toast.makeText(context, getText(R.string.Network_setting_saved),
					Toast.LENGTH_LONG).show();
		}

		// uMobility.restartService runs on a new thread rather than on the UI thread that calls
		// onStop.
		if (Config.IsRestartRequired()) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					uMobility.restartService();
				}
			}).start();
		}
	}

	/**
	 * For CellData Option value translation
	 * 
	 * @param option
	 *            in option will get Number of the selected item. that int number
	 *            will be used as index of array which contain corresponding
	 *            text of that number.
	 **/
	public String getCellDataOptionName(int option) {

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("getCellDataOptionName : option :: " + option);
		// Label 0 is the result for any number not handled below, such as a negative one.
		String cellDataOption = cellDataOptions[0];
		try {
			switch (option) {
			case 0:
				cellDataOption = cellDataOptions[option];
				break;

			case 1:
				cellDataOption = cellDataOptions[option];
				break;

			case 2:
				// In VoIP mode the array has only two labels, so index 2 is reset to 0 in Config
				// and keeps label 0.
				if (!umobilityGUI.isVoIPMode()) {
					cellDataOption = cellDataOptions[option];
				} else
					Config.setValue("CellDataOptions", "0");
				break;

			case 3:
				// Neither array has a label at index 3, so the stored value is reset to 0 and
				// label 0 is returned.
				Config.setValue("CellDataOptions", "0");
				break;

			}
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("cellDataOption :: " + cellDataOption);
		} catch (Exception e) {

			// On failure the fallback label 0 is still returned.
			e.printStackTrace();
		}
		return cellDataOption;
	}

	/**
	 * For inverting value selected for call options from String to Integer.
	 * */
	public int getCellDataOptionFromString(String strCallOptions) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter
					.write("getCellDataOptionFromString : strCallOptions :: "
							+ strCallOptions);
		// A label matching none of the cases, including the "none" label at 0, gives 0.
		int iCellDataOption = 0;
		int length = cellDataOptions.length;
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("cellDataOptions length :: " + length);
		// Labels are compared exactly, so case or spacing differences give 0.
		if (strCallOptions.equals(cellDataOptions[1])) {
			iCellDataOption = 1;
		} else if (length > 2 && strCallOptions.equals(cellDataOptions[2])) {
			// The signaling label maps to 2 only outside VoIP mode; in VoIP mode the result stays
			// 0.
			if (!umobilityGUI.isVoIPMode()) {
				iCellDataOption = 2;
			}
		} else if (length > 3 && strCallOptions.equals(cellDataOptions[3])) {
			iCellDataOption = 3;
		}
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("iCellDataOption :: " + iCellDataOption);
		return iCellDataOption;
	}

	@Override
	public boolean onPreferenceChange(Preference preference,
			Object newValue) {
		// Returning true lets the widget take newValue; returning false leaves it unchanged.
		boolean isChange = false;

		/**
		 * To prevent network setting when the multiple line is active
		 */
		if (GuiManager.getAvailableLines() != 2) {
			// With any line count other than 2, the edit is rejected without a message.
			return isChange;
		}

		if (preference.getKey().equals("sip_trans_preference")) {

			// findIndexOfValue gives the label's position. -1 for an unmatched label falls through
			// the switch and is saved as "UDP".
			int transportType = sipTransportPref.findIndexOfValue(newValue
					.toString());
			Config.setValue("SIPTransportType",
					getTransportTypeFromIndex(transportType));

		} else if (preference.getKey().equals(CellDataOptionKey)) {
			Config.setValue("CellDataOptions", Integer
					.toString(getCellDataOptionFromString(newValue.toString())));
		} else if (preference.getKey().equals("dtmfTypePref")) {
			// Index 3 maps to "InBand", which getIndexFromDTMFType also maps back to 3 as its
			// fallback. An unmatched label (-1) is saved as "Auto".
			int dtmfTypeIndex = dtmfTypePref.findIndexOfValue((String) newValue);

			Config.setValue("DTMFType", getDTMFTypeFromIndex(dtmfTypeIndex));

		}

		else if (preference.getKey().equals("keep_alive_type")) {
			// Stores the position, not the label, and setPrefUIText feeds it back to
			// setValueIndex.
			Config.setValue("KeepAliveType", String.valueOf(keepAliveTypePref
					.findIndexOfValue((String) newValue)));
		} else if (preference.getKey().equals("keep_alive_duration")) {

			// Only emptiness is checked; any non-empty text is stored.
			if (newValue.toString().length() > 0) {
				Config.setValue("KeepAliveDuration", newValue.toString());
			} else {
				Toast.makeText(this,
						"Please enter valid keep alive duration.",
						Toast.LENGTH_LONG).show();

				// Returns before the common tail, so isAnyChange and the widgets stay as they
				// were.
				return false;
			}

		} else if (preference.getKey().equals("rtp_qos_preference")) {
			if (newValue.toString() == "true") {
				rtpQosPref.setChecked(true);
				Config.setBoolean("RTP_TOS_CHK", true);
			} else {
				rtpQosPref.setChecked(false);
				Config.setBoolean("RTP_TOS_CHK", false);
			}

		} else if (preference.getKey().equals("dscp_value_preference")) {
			Config.setValue("RTP_TOS", newValue.toString());

		}

		else if (preference.getKey().equals("wifi_alert_preference")) {
			String alertValue = newValue.toString();
			// The checkbox passes a Boolean, so "true" or "false" is stored as text.
			Config.setValue("WiFiDisconnectionAlert", alertValue);
			wifiAlertPref.setChecked(alertValue.equals("true")
					|| alertValue.equals("1"));
		}

		else if (preference.getKey().equals("ICE_Preference")) {
			String iceValue = newValue.toString();
			Config.setValue("EnableICE", iceValue);
			icePref.setChecked(iceValue.equals("true") || iceValue.equals("1"));
		} else if (preference.getKey().equals("STUN_Server_Preference")) {
			// The entry is accepted if any one of the three validators passes.
			if (InputValidator.isValidDomainAddress(newValue.toString())
					|| InputValidator.isValidProxy(newValue.toString())
					|| InputValidator.isValidDomainPort(newValue.toString())) {

				// Only the field changes here; onStop writes the IP and port.
				stunServer = newValue.toString();
				// Clear the previously resolved STUN server address
				Config.setValue("StunServerResolvedIP", "");
			} else {

				// On an invalid entry stunServer keeps its old value, so onStop saves the previous
				// address.
				Toast.makeText(context,
						getText(R.string.invalid_stun_server),
						Toast.LENGTH_LONG).show();

			}
		} else if (preference.getKey().equals("vpn_interface_preference")) {
			String adapter = newValue.toString();

			Config.setValue("VPNInterface", adapter);
		} else if (preference.getKey().equals("cell_data_interface_preference")) {
			String adapter = newValue.toString();

			try {
				// For "name\ndetails" the saved value is "name". A newline at position 0 leaves
				// the text whole.
				int index = adapter.indexOf("\n");
				if (index > 0) {
					adapter = adapter.substring(0, index).trim();
				}

				if (LogWriter.isValidLevel(Log.DEBUG))
					LogWriter.write("adapter : " + adapter);
			} catch (Exception e) {
				LogWriter.err(e);
			}
			Config.setValue("CellDataInterface", adapter);
		}

		// Every accepted key reaches this common tail, including keys not handled above.
		isAnyChange = true;

		// Refreshes from Config so the widgets show the value that was actually stored.
		setPrefUIText();

		isChange = true;

		return isChange;

	}

	/**
	 * Array order fixes the stored numbers: 0 none, 1 call, 2 signaling. VoIP mode leaves out
	 * signaling.
	 */
	private String[] getCellDataOptionsArray() {
		String[] cellDataOptionsArray;

		if (umobilityGUI.isVoIPMode())
			cellDataOptionsArray = new String[] {
					getString(R.string.cellDataOptions_none),
					getString(R.string.cellDataOptions_call), };
		else
			cellDataOptionsArray = new String[] {
					getString(R.string.cellDataOptions_none),
					getString(R.string.cellDataOptions_call),
					getString(R.string.cellDataOptions_signaling), };

		return cellDataOptionsArray;
	}

	public int getIndexFromDTMFType() {

		String dtmfType = Config.getValue("DTMFType");

		// Any unrecognized name, including "InBand", falls back to 3. Matching ignores case, so
		// "rfc 2833" gives 2.
		int index = 3;
		if (dtmfType.equalsIgnoreCase("Auto")) {
			index = 0;
		} else if (dtmfType.equalsIgnoreCase("SIPINFO")
				|| dtmfType.equalsIgnoreCase("INFO")
				|| dtmfType.equalsIgnoreCase("SIP INFO")) {
			index = 1;
		} else if (dtmfType.equalsIgnoreCase("RFC2833")
				|| dtmfType.equalsIgnoreCase("RFC 2833")) {
			index = 2;
		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("getIndexFromDTMFType " + dtmfType + ", index :: "
					+ index);

		return index;
	}

	public String getDTMFTypeFromIndex(int index) {

		// Positions outside 0 to 3, such as -1 from an unmatched label, give "Auto".
		String dtmfType = "Auto";
		switch (index) {
		case 0:
			dtmfType = "Auto";
			break;
		case 1:
			dtmfType = "SIPINFO";
			break;
		case 2:
			dtmfType = "RFC2833";
			break;
		case 3:
			dtmfType = "InBand";
			break;

		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("getDTMFTypeFromIndex :: " + index
					+ ", DTMF Type :: " + dtmfType);

		return dtmfType;
	}

	public String getTransportTypeFromIndex(int index) {

		// Positions outside 0 to 2 give "UDP".
		String transportType = "UDP";
		switch (index) {
		case 0:
			transportType = "UDP";
			break;
		case 1:
			transportType = "TCP";
			break;
		case 2:
			transportType = "TLS";
			break;

		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("getTransportTypeFromIndex :: " + index
					+ ", Transport Type :: " + transportType);

		return transportType;
	}

	public int getIndexFromTransportType() {

		String transportType = Config.getValue("SIPTransportType");

		// An unknown or empty transport name gets index 0, the same as UDP.
		int index = 0;
		if (transportType.equalsIgnoreCase("UDP")) {
			index = 0;
		} else if (transportType.equalsIgnoreCase("TCP")) {
			index = 1;
		} else if (transportType.equalsIgnoreCase("TLS")) {
			index = 2;
		}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("getIndexFromTransportType :: " + transportType
					+ ", index :: " + index);

		return index;
	}

	public int getIndexFromCellDataInterfaceList() {

		// Stays 0 when no entry matches. An empty stored name matches entry 0, since every string
		// starts with "".
		int index = 0;
		String cellDataInterface = Config.getValue("CellDataInterface");

		for (int i = 0; i < CellDataInterfaceList.length; i++)
			if (CellDataInterfaceList[i].startsWith(cellDataInterface)) {
				index = i;
				break;
			}

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("getIndexFromCellDataInterfaceList :: "
					+ CellDataInterfaceList[index] + ", index :: " + index);

		return index;
	}

}
