/*
 * Holds one eagerly built table of named configuration parameters, each with a string default and
 * a restart flag, and answers lookups against it. The private constructor fills the map with base
 * defaults, then applies account-wide overrides, then device-model overrides, so a later step
 * replaces an earlier entry under the same key. The static getConfig reads the shared instance and
 * falls back to the "Unknown" entry for keys it lacks; getDefaultValue returns the default string
 * of whatever getConfig found. Within this class, only these construction steps write to the map.
 */
package com.quaverex.umobility.util;

import android.util.Log;
import com.quaverex.umobility.core.uMobility;

import java.util.HashMap;

public class ProfileMap {
	/**
	 * Single shared instance, created when the class is initialised. The whole constructor,
	 * overrides included, has therefore finished before any static lookup can read hmProfileList.
	 */
	static ProfileMap profilemap = new ProfileMap();
	/**
	 * Raw map from parameter name to ConfigStruct; each key is also stored as that struct's name.
	 * Lookups cast values back to ConfigStruct, so only ConfigStruct objects belong here.
	 */
	HashMap hmProfileList = new HashMap();

	/**
	 * Private so that profilemap stays the only instance. Base defaults are inserted first and the
	 * two override methods run last, because an override only takes effect if it is written after
	 * the base entry for its key.
	 */
	private ProfileMap() {
		// Fallback entry returned by getConfig for unmapped keys. If it were removed, getConfig
		// would return null for an unknown key and getDefaultValue would throw a
		// NullPointerException.
		hmProfileList.put("Unknown",new ConfigStruct("Unknown", "", false));
		hmProfileList.put("SipUserName",new ConfigStruct("SipUserName", "", true));
		hmProfileList.put("SipAuthName",new ConfigStruct("SipAuthName", "", true));
		hmProfileList.put("DisplayName",new ConfigStruct("DisplayName", "", false));
		hmProfileList.put("Password",new ConfigStruct("Password", "", true));
		hmProfileList.put("Domain",new ConfigStruct("Domain", "", true));
		hmProfileList.put("PrimaryProxy",new ConfigStruct("PrimaryProxy", "", true));
		hmProfileList.put("PrimaryProxyPort",new ConfigStruct("PrimaryProxyPort", "", true));
		hmProfileList.put("SecondaryProxy",new ConfigStruct("SecondaryProxy", "", true));
		hmProfileList.put("SecondaryProxyPort",new ConfigStruct("SecondaryProxyPort", "", true));
		hmProfileList.put("TertiaryProxy",new ConfigStruct("TertiaryProxy", "", true));
		hmProfileList.put("TertiaryProxyPort",new ConfigStruct("TertiaryProxyPort", "", true));
		// Every default is stored as a String, numeric ones included. Callers must parse values
		// such as "8800", "300" or "-82" themselves.
		hmProfileList.put("LocalPort",new ConfigStruct("LocalPort", "8800", true));
		hmProfileList.put("Server",new ConfigStruct("Server", "1", false));
		hmProfileList.put("ServerType",new ConfigStruct("ServerType", "Default", true));
		hmProfileList.put("PublicProxy",new ConfigStruct("PublicProxy", "", true));
		hmProfileList.put("PublicPort",new ConfigStruct("PublicPort", "", true));
		hmProfileList.put("PublicSipTrnasport",new ConfigStruct("PublicSipTrnasport", "UDP", true));
		hmProfileList.put("PublicSrtp",new ConfigStruct("PublicSrtp", "0", true));
		hmProfileList.put("PrivateProxy",new ConfigStruct("PrivateProxy", "", true));
		hmProfileList.put("PrivatePort",new ConfigStruct("PrivatePort", "", true));
		hmProfileList.put("PrivateSipTrnasport",new ConfigStruct("PrivateSipTrnasport", "UDP", true));
		hmProfileList.put("PrivateSrtp",new ConfigStruct("PrivateSrtp", "0", true));
		hmProfileList.put("IpAddress",new ConfigStruct("IpAddress", "", true));
		hmProfileList.put("SubnetMask",new ConfigStruct("SubnetMask", "", true));
		hmProfileList.put("MultiProxy",new ConfigStruct("MultiProxy", "1", true));
		hmProfileList.put("SendCellNumInRegister",new ConfigStruct("SendCellNumInRegister", "1", true));

		hmProfileList.put("uROAM_Server",new ConfigStruct("uROAM_Server", "", true));
		hmProfileList.put("uROAM_Server_Port",new ConfigStruct("uROAM_Server_Port", "", true));
		hmProfileList.put("uRoamDeregisterOnRoaming", new ConfigStruct("uRoamDeregisterOnRoaming", "1",true));
  		hmProfileList.put("uPM_Login",new ConfigStruct("uPM_Login", "", true));
		hmProfileList.put("uPM_Password",new ConfigStruct("uPM_Password", "", true));	
		hmProfileList.put("PhoneNumber",new ConfigStruct("PhoneNumber", "", true));


		// Ten numbered DM_Number entries (1 to 10), each with an empty default and the restart
		// flag false.
		hmProfileList.put("DM_Number1",new ConfigStruct("DM_Number1", "", false));
		hmProfileList.put("DM_Number2",new ConfigStruct("DM_Number2", "", false));
		hmProfileList.put("DM_Number3",new ConfigStruct("DM_Number3", "", false));
		hmProfileList.put("DM_Number4",new ConfigStruct("DM_Number4", "", false));
		hmProfileList.put("DM_Number5",new ConfigStruct("DM_Number5", "", false));
		
		hmProfileList.put("DM_Number6",new ConfigStruct("DM_Number6", "", false));
		hmProfileList.put("DM_Number7",new ConfigStruct("DM_Number7", "", false));
		hmProfileList.put("DM_Number8",new ConfigStruct("DM_Number8", "", false));
		hmProfileList.put("DM_Number9",new ConfigStruct("DM_Number9", "", false));
		hmProfileList.put("DM_Number10",new ConfigStruct("DM_Number10", "", false));

		hmProfileList.put("SIPTransportType",new ConfigStruct("SIPTransportType", "UDP", true));		
		hmProfileList.put("CellDataOptions",new ConfigStruct("CellDataOptions", "0", true));
		hmProfileList.put("CellDataInterface",new ConfigStruct("CellDataInterface", "Default", true));
		hmProfileList.put("DTMFType",new ConfigStruct("DTMFType", "Auto", true));
		// Two entries are registered on this one line, KeepAliveType and then KeepAliveDuration
		// with a default of "300".
		hmProfileList.put("KeepAliveType",new ConfigStruct("KeepAliveType", "1", true));		hmProfileList.put("KeepAliveDuration",new ConfigStruct("KeepAliveDuration", "300", true));
		hmProfileList.put("RTP_TOS_CHK",new ConfigStruct("RTP_TOS_CHK", "0", true));
		hmProfileList.put("RTP_TOS",new ConfigStruct("RTP_TOS", "40", true));
		hmProfileList.put("ConnectOverVPN",new ConfigStruct("ConnectOverVPN", "0", false));
		hmProfileList.put("VPNInterface",new ConfigStruct("VPNInterface", "tun0", false));
		hmProfileList.put("EnableICE",new ConfigStruct("EnableICE", "1", true));
		hmProfileList.put("StunServerIP",new ConfigStruct("StunServerIP", "", false));
		hmProfileList.put("StunServerPort",new ConfigStruct("StunServerPort", "", false));
		hmProfileList.put("StunServerResolvedIP",new ConfigStruct("StunServerResolvedIP", "", false));
		// Boolean-like defaults here are the strings "false" and "true", while others in this
		// table use "0" and "1". A caller must compare against the form used by the key it reads.
		hmProfileList.put("DigitMapExceptionCheck",new ConfigStruct("DigitMapExceptionCheck", "false", false));
		hmProfileList.put("DigitMapExceptionEntry",new ConfigStruct("DigitMapExceptionEntry", "", false));
		// Each of the three digit-map rules has four keys: Check, Type, Entry and Prefix. Check
		// defaults to "false", Type to "0", and Entry and Prefix to empty strings.
		hmProfileList.put("DigitMapRule1Check",new ConfigStruct("DigitMapRule1Check", "false", false));
		hmProfileList.put("DigitMapRule1Type",new ConfigStruct("DigitMapRule1Type", "0", false));
		hmProfileList.put("DigitMapRule1Entry",new ConfigStruct("DigitMapRule1Entry", "", false));
		hmProfileList.put("DigitMapRule1Prefix",new ConfigStruct("DigitMapRule1Prefix", "", false));		
		hmProfileList.put("DigitMapRule2Check",new ConfigStruct("DigitMapRule2Check", "false", false));	
		hmProfileList.put("DigitMapRule2Type",new ConfigStruct("DigitMapRule2Type", "0", false));
		hmProfileList.put("DigitMapRule2Entry",new ConfigStruct("DigitMapRule2Entry", "", false));
		hmProfileList.put("DigitMapRule2Prefix",new ConfigStruct("DigitMapRule2Prefix", "", false));
		hmProfileList.put("DigitMapRule3Check",new ConfigStruct("DigitMapRule3Check", "false", false));
		hmProfileList.put("DigitMapRule3Type",new ConfigStruct("DigitMapRule3Type", "0", false));
		hmProfileList.put("DigitMapRule3Entry",new ConfigStruct("DigitMapRule3Entry", "", false));
		hmProfileList.put("DigitMapRule3Prefix",new ConfigStruct("DigitMapRule3Prefix", "", false));
		hmProfileList.put("PreferredNetwork", new ConfigStruct("PreferredNetwork", "0",false));
		hmProfileList.put("VoiceMailNumber",new ConfigStruct("VoiceMailNumber", "", true));
		hmProfileList.put("VoiceMailPassword",new ConfigStruct("VoiceMailPassword", "", true));
	hmProfileList.put("PacketizationTime", new ConfigStruct("PacketizationTime", "20", true));
	hmProfileList.put("Use_SRTP", new ConfigStruct("Use_SRTP", "0", true));
	hmProfileList.put("EchoSuppression", new ConfigStruct("EchoSuppression", "false", true));		
	hmProfileList.put("EchoCancellation", new ConfigStruct("EchoCancellation", "false", true));		
	hmProfileList.put("EchoCancellationMode", new ConfigStruct("EchoCancellationMode", "4", true));
	hmProfileList.put("G711U", new ConfigStruct("G711U", "1", true));		
	hmProfileList.put("G711A", new ConfigStruct("G711A", "1", true));		
	hmProfileList.put("G729", new ConfigStruct("G729", "1", true));
	// The default is a comma-separated list naming the three codec keys above, in the order G711U,
	// G711A, G729.
	hmProfileList.put("CodecPriorityList", new ConfigStruct("CodecPriorityList", "G711U,G711A,G729", true));

	hmProfileList.put("TonesLocalization", new ConfigStruct("TonesLocalization", "310", false));
	hmProfileList.put("Ringtone", new ConfigStruct("Ringtone", "0", false));
	hmProfileList.put("LogLevel", new ConfigStruct("LogLevel", "Error", false));
	hmProfileList.put("WiFiThreshold", new ConfigStruct("WiFiThreshold", "-82", false));
	hmProfileList.put("IsOnStartup", new ConfigStruct("IsOnStartup", "1", false));
	hmProfileList.put("IPToIPVerticalHandoff", new ConfigStruct("IPToIPVerticalHandoff", "0", true));
	hmProfileList.put("CellDataToWiFiTrigger", new ConfigStruct("CellDataToWiFiTrigger", "-40", false));
	hmProfileList.put("WiFiToCellDataTrigger", new ConfigStruct("WiFiToCellDataTrigger", "-70", false));
	hmProfileList.put("SMC_DID", new ConfigStruct("SMC_DID", "", false));
	
	hmProfileList.put("L2Trigger", new ConfigStruct("L2Trigger", "-75", false));
	hmProfileList.put("L2Delta", new ConfigStruct("L2Delta", "10", false));
	hmProfileList.put("RoamScanPeriod", new ConfigStruct("RoamScanPeriod", "9", false));
	
	
	hmProfileList.put("NoiseSuppressionMode", new ConfigStruct("NoiseSuppressionMode", "3", true));
	
	
	// Decimal defaults such as "1.00" and "0.15" are kept as text as well, so their formatting is
	// whatever the caller parses.
	hmProfileList.put("Tx_Buf", new ConfigStruct("Tx_Buf", "1.00", true));
	hmProfileList.put("Rx_Buf", new ConfigStruct("Rx_Buf", "1.00", true));
	hmProfileList.put("MicGain", new ConfigStruct("MicGain", "1.0", true));
	hmProfileList.put("SpeakerGain", new ConfigStruct("SpeakerGain", "1.0", true));
	hmProfileList.put("DT_Mic", new ConfigStruct("DT_Mic", "0.0", true));
	hmProfileList.put("Supp_length", new ConfigStruct("Supp_length", "250", true));
	hmProfileList.put("spk_echo_min_eng_level", new ConfigStruct("spk_echo_min_eng_level", "1600", true));
	hmProfileList.put("spk_echo_loudness", new ConfigStruct("spk_echo_loudness", "0.15", true));
	hmProfileList.put("TxNoiseSuppression", new ConfigStruct("TxNoiseSuppression", "1", true));
	hmProfileList.put("RxNoiseSuppression", new ConfigStruct("RxNoiseSuppression", "1", true));
	hmProfileList.put("LPF", new ConfigStruct("LPF", "1", true));
	hmProfileList.put("Noise_Level", new ConfigStruct("Noise_Level", "-30", true));
	hmProfileList.put("PLCOn", new ConfigStruct("PLCOn", "true", true));
	hmProfileList.put("DelayedHangupTimer", new ConfigStruct("DelayedHangupTimer", "0", false));
	hmProfileList.put("dmRequestTimeout", new ConfigStruct("dmRequestTimeout", "0", false));
	hmProfileList.put("HO_support", new ConfigStruct("HO_support", "1", false));
	hmProfileList.put("Is_SMM", new ConfigStruct("Is_SMM", "0", false));
	hmProfileList.put("SipAutoAnswerNumber", new ConfigStruct("SipAutoAnswerNumber", "", false));
	hmProfileList.put("AutoAnswerNumber", new ConfigStruct("AutoAnswerNumber", "", false));
	
	hmProfileList.put("ED_PIN", new ConfigStruct("ED_PIN", "", false));
	hmProfileList.put("PIN_PAUSE", new ConfigStruct("PIN_PAUSE", "1", false));
	hmProfileList.put("AGC", new ConfigStruct("AGC", "false", false));
	hmProfileList.put("AGC_Level", new ConfigStruct("AGC_Level", "8000", false));
	hmProfileList.put("AGC_Max_Gain", new ConfigStruct("AGC_Max_Gain", "10", false));
	hmProfileList.put("Audio_Mode", new ConfigStruct("Audio_Mode", "In Communication", true));  
	hmProfileList.put("Audio_Mode_Cell", new ConfigStruct("Audio_Mode_Cell", "Auto", true));
	hmProfileList.put("WakeLockType", new ConfigStruct("WakeLockType", "Auto", false));
	hmProfileList.put("SampleRate", new ConfigStruct("SampleRate", "32000", true));
	hmProfileList.put("EchoTailLength", new ConfigStruct("EchoTailLength", "400", false));
	hmProfileList.put("MicSource", new ConfigStruct("MicSource", "VOICE_COMMUNICATION", true));
	hmProfileList.put("WifiLock", new ConfigStruct("WifiLock", "false", true));
	hmProfileList.put("HOCellAutoAnswer", new ConfigStruct("HOCellAutoAnswer", "1", true));
	hmProfileList.put("ED_PostDialPause", new ConfigStruct("ED_PostDialPause", "0", false));
	hmProfileList.put("StackLog", new ConfigStruct("StackLog", "-1", true));
	hmProfileList.put("Decline_Code", new ConfigStruct("Decline_Code", "603", false));
	hmProfileList.put("DND_Enable", new ConfigStruct("DND_Enable", "0", false));
	hmProfileList.put("PlusAlias", new ConfigStruct("PlusAlias", "00", false));
	hmProfileList.put("Expiry", new ConfigStruct("Expiry", "3600", false));
	hmProfileList.put("EmergencyNumber", new ConfigStruct("EmergencyNumber", "", false));
	hmProfileList.put("DeviceFamily", new ConfigStruct("DeviceFamily", "0", false));
	hmProfileList.put("AnnounceXferSupport", new ConfigStruct("AnnounceXferSupport", "1", false));
	hmProfileList.put("DirectXferSupport", new ConfigStruct("DirectXferSupport", "1", false));
	hmProfileList.put("DisplayOnInActiveCall", new ConfigStruct("DisplayOnInActiveCall", "0", false));
	hmProfileList.put("ED_Enable", new ConfigStruct("ED_Enable", "1", true));
	hmProfileList.put("DND_Code", new ConfigStruct("DND_Code" , "486", false));
	hmProfileList.put("EDInitialPause", new ConfigStruct("EDInitialPause", "1", false));
	hmProfileList.put("StatisticsLog", new ConfigStruct("StatisticsLog", "0", true));
	hmProfileList.put("TestedOsVersion", new ConfigStruct("TestedOsVersion", "4.1", false));
	hmProfileList.put("SIP_TOS",new ConfigStruct("SIP_TOS", "0", true));
	hmProfileList.put("MediaPort", new ConfigStruct("MediaPort", "6061", true));
	hmProfileList.put("VideoMediaPort", new ConfigStruct("VideoMediaPort", "1555", false));
	hmProfileList.put("OTAID", new ConfigStruct("OTAID", "-1", false));
	hmProfileList.put("webIP", new ConfigStruct("webIP", "", true));
	hmProfileList.put("webPort", new ConfigStruct("webPort", "", true));
	hmProfileList.put("secureWebPort", new ConfigStruct("secureWebPort", "", true));
	hmProfileList.put("CarrierCheck", new ConfigStruct("CarrierCheck", "0", true));
	hmProfileList.put("IsAccountDisable", new ConfigStruct("IsAccountDisable", "0", true));
	hmProfileList.put("uRoamFailureTime", new ConfigStruct("uRoamFailureTime", "0", true));
	hmProfileList.put("IsOldUserAgent", new ConfigStruct("IsOldUserAgent", "1", true));
	hmProfileList.put("WiFiDisconnectionAlert", new ConfigStruct("WiFiDisconnectionAlert", "1", false));
	hmProfileList.put("UnreadCHAT", new ConfigStruct("UnreadCHAT", "0", false));
	hmProfileList.put("ShowChat", new ConfigStruct("ShowChat", "1", false));
	hmProfileList.put("ShowPresence", new ConfigStruct("ShowPresence", "1", false));
	hmProfileList.put("ChatContentType", new ConfigStruct("ChatContentType", "cpim", false));
	hmProfileList.put("MessagesLimit", new ConfigStruct("MessagesLimit", "100", false));
	hmProfileList.put("ReadReceipt", new ConfigStruct("ReadReceipt", "1", false));
	hmProfileList.put("SoundAlert", new ConfigStruct("SoundAlert", "1", false));
	hmProfileList.put("VibrateAlert", new ConfigStruct("VibrateAlert", "1", false));


		// Account overrides run before device overrides, so a device branch can undo an account
		// value. For example, RTP_TOS_CHK starts at "0", the account step sets it to "1", and two
		// of the device branches set it back to "0".
		accountSpecificSettings();
		deviceSpecificSettings();
	}
	

	/**
	 * Replaces four base entries with account-specific values. Because the whole ConfigStruct is
	 * rebuilt, the restart flag can change along with the default.
	 */
	private void accountSpecificSettings(){
		hmProfileList.remove("RTP_TOS_CHK");
		// Final value "1" unless a later device branch overrides it again.
		hmProfileList.put("RTP_TOS_CHK",new ConfigStruct("RTP_TOS_CHK", "1", true));
		hmProfileList.remove("HOCellAutoAnswer");
		hmProfileList.put("HOCellAutoAnswer", new ConfigStruct("HOCellAutoAnswer", "0", true));
		hmProfileList.remove("ConnectOverVPN");
		// Changes the base default from "0" to "1"; the restart flag stays false.
		hmProfileList.put("ConnectOverVPN",new ConfigStruct("ConnectOverVPN", "1", false));
		
		hmProfileList.remove("MultiProxy");
		// Changes both fields. The default goes from "1" to "0", and the restart flag goes from
		// true in the base table to false.
		hmProfileList.put("MultiProxy",new ConfigStruct("MultiProxy", "0", false));

	}
	
	/**
	 * Picks at most one branch by matching uMobility.DEVICE_NAME exactly against fixed model
	 * strings. If no model matches, the map keeps the base and account values unchanged.
	 */
	private void deviceSpecificSettings(){
		// RTP_TOS_CHK becomes "0" for this model, cancelling the account step's "1".
		if(uMobility.DEVICE_NAME.equals("GT-P7510")){
			hmProfileList.remove("RTP_TOS_CHK");
			hmProfileList.put("RTP_TOS_CHK",new ConfigStruct("RTP_TOS_CHK", "0", true));
		}
		else if(uMobility.DEVICE_NAME.equals("SHW-M250S")){
			hmProfileList.remove("RTP_TOS_CHK");
			hmProfileList.put("RTP_TOS_CHK",new ConfigStruct("RTP_TOS_CHK", "0", true));
			hmProfileList.remove("Audio_Mode");
			hmProfileList.put("Audio_Mode", new ConfigStruct("Audio_Mode", "Normal", true));
			hmProfileList.remove("ED_PostDialPause");
			hmProfileList.put("ED_PostDialPause", new ConfigStruct("ED_PostDialPause", "1", false));
		}
		else if(uMobility.DEVICE_NAME.equals("GT-S6802")){
			hmProfileList.remove("Audio_Mode");
			hmProfileList.remove("MicSource");
			hmProfileList.put("Audio_Mode", new ConfigStruct("Audio_Mode", "In call", false));
			hmProfileList.put("MicSource", new ConfigStruct("MicSource", "MIC", false));
		}
		else if(uMobility.DEVICE_NAME.equals("GT-I9300")){
			hmProfileList.remove("Audio_Mode");
			hmProfileList.put("Audio_Mode", new ConfigStruct("Audio_Mode", "Normal", true));
		}
			
		
	}

	/**
	 * Returns the entry for key, or the shared "Unknown" entry (empty default, restart flag false)
	 * when the map has none. A null key also misses, because no null key is ever inserted, so it
	 * likewise gets the fallback.
	 */
	public static ConfigStruct getConfig(String key){
		ConfigStruct config = (ConfigStruct) profilemap.hmProfileList.get(key);
		if(config == null)
		{
			// A miss is logged only when LogWriter.isValidLevel accepts Log.INFO. The fallback is
			// returned whether or not the message is written.
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("key :: "+ key +" not found, So returning unknown parameter");
			}
			// Unmapped keys fall back to the "Unknown" entry
			config = (ConfigStruct)profilemap.hmProfileList.get("Unknown");
			}
		// The result is the stored object itself, so a caller that changes its public fields
		// changes what every later lookup of that key sees.
		return config;
	}
	

	/**
	 * Returns the default through getConfig's fallback rule. For example, "LocalPort" gives
	 * "8800", while an unmapped key gives the empty string of the "Unknown" entry.
	 */
	public static String getDefaultValue(String key){

		ConfigStruct config = getConfig(key);
		return config.defaultValue;
	}

	/**
	 * Non-static inner class, so every instance is tied to a ProfileMap. Here all instances are
	 * created inside the profilemap instance.
	 */
	public class ConfigStruct {
		public String name;
		public String defaultValue;
		/**
		 * Flag stored per entry. Nothing in this class reads it; it is only set when an entry is
		 * built.
		 */
		public boolean restartRequired;

		/**
		 * The value argument becomes defaultValue; the name is stored unchanged and matches the
		 * map key used at each call site above.
		 */
		public ConfigStruct(String name, String value, boolean restartRequired){
			this.name = name;
			defaultValue = value;
			this.restartRequired = restartRequired;
		}
	}
}
