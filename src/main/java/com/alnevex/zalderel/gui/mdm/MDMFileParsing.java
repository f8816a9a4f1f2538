/*
 * Reads an INI file pushed by MDM, builds a new Account from its BIZFMS, Advanced, Device,
 * DialPlan and Ringtone sections, and makes that account the active one. parseMDMINI drives the
 * whole flow. It checks the file with isValidINI, which calls isSectionExists, and compares the
 * file with the current active account through isAccountChanged. It then fills the Account key by
 * key and reorders the codec lists through reShuffleCodecPriority. Finally it saves the account,
 * its proxies and its ringtones through AccountInterface. Device-level values go to
 * DeviceInterface and to static GUIController setters instead of the account, and the INI file is
 * deleted at the end of every parseMDMINI call, valid or not.
 */
package com.alnevex.zalderel.gui.mdm;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.Codec;
import com.alnevex.zalderel.gui.CustomRingtone;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.DataStorage.ProxyListInterface;
import com.alnevex.zalderel.gui.FieldValidator;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.Proxy;
import com.alnevex.zalderel.gui.dialplan.DialPlan;
import com.alnevex.zalderel.gui.license.LicenseActivationProcess;
import com.alnevex.zalderel.gui.settings.DeviceSettings;
import com.alnevex.zalderel.uMobilityOTAReceiver;
import com.alnevex.zalderel.utility.CommonUtils;
import com.alnevex.zalderel.utility.INIFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Each instance is bound to one INI path and one GUIController. The only stored state is the path
 * and serverPort_, and the static DeviceData reference is shared by every instance.
 */
public class MDMFileParsing {

	// Constants related to sections in the INI File
	private static final String SECTION_NAME_BIZFMS = "BIZFMS";
	private static final String SECTION_NAME_DIALPLAN = "DialPlan";
	private static final String SECTION_NAME_DEVICE = "Device";
	private static final String SECTION_NAME_ADVANCED = "Advanced";
	private static final String SECTION_NAME_RINGTONE = "Ringtone";

	/**
	 * Key in BIZFMS whose boolean value selects whether numbered Proxy_N entries are read into a
	 * proxy list.
	 */
	private static final String MULTIPROXY = "MultiProxy";
	private static final String PROXY = "Proxy";
	/**
	 * Prefix of numbered proxy keys such as Proxy_1. The same prefix plus the number, followed by
	 * _Domain or by SIP_TRANSPORTS, names that proxy's domain and transport keys.
	 */
	private static final String MULTI_PROXY = "Proxy_";

	// Constants related to keys
	private static final String SIP_USERNAME = "SipUserName";
	private static final String SIP_AUTH_NAME = "SipAuthName";
	private static final String DISPLAY_NAME = "DisplayName";
	private static final String PASSWORD = "Password";
	private static final String SIP_SERVER = "Domain";
	private static final String PROXY_BEHIND_NAT = "ProxyBehindNAT";
	private static final String ENABLE_PROXY = "EnableProxy";
	private static final String SIP_PORT = "Port";
	private static final String SITE_TAG = "SiteTag";
	private static final String ACTIVATION_SERVER_URI = "ActivationServerURI";
	private static final String LDAP_USERNAME = "LDAPUsername";
	private static final String LDAP_PASSWORD = "LDAPPassword";

	private static final String CUST_RINGTONE_URL = "RingToneURL";
	private static final String CUST_RINGTONE_URL_PORT = "RingToneURLPort";
	private static final String CUST_BLUE_RING_VOL = "BluecodeRingVolume";
	/**
	 * Prefixes of ringtone keys in the Ringtone section. The text after the first underscore
	 * becomes the ringtone rule, so Ring_3 yields rule 3.
	 */
	private static final String CUST_RING_START = "Ring_";
	private static final String CUST_BLUE_CODE_RING = "BluecodeRing_";

	private static final String ENTERPRISE_VOICE_MAIL = "EnterpriseVoiceMail";
	private static final String ENTERPRISE_VOICE_MAIL_PIN = "EnterpriseVoiceMailPin";
	private static final String CELL_NUMBER = "CellNumber";
	private static final String DNS_SERVER = "DNSServer";
	private static final String ENABLE_DNS = "EnableDNS";
	private static final String REGISTRATION_EXPIRY = "RegistrationExpiry";
	private static final String DTMF_MODE = "DTMFMode";
	private static final String DTMF_DURATION = "DTMFDuration";
	private static final String KEEPALIVE_WIFI = "KeepAliveWiFi";
	private static final String KEEPALIVE_MOBILEDATA = "KeepAliveMobileData";
	private static final String SIP_DSCP = "SipDSCP";
	private static final String RTP_DSCP = "RTPDSCP";
	private static final String SECURE_RTP = "SecureRTP";
	private static final String CLIENT_SIP_PORT = "ClientSipPort";
	private static final String CONNECTIVITY_MODE = "ConnectivityMode";
	private static final String WIFI_DISCONNECTION_ALERT = "WiFiDisconnectionAlert";
	private static final String STUN_SERVER = "StunServer";
	private static final String ENABLE_ICE = "EnableIce";
	private static final String HOLD_TYPE = "HoldType";
	private static final String WIFI_CODEC = "Codec";
	private static final String MOBILE_DATA_CODECS = "MobileDataCodecs";
	private static final String PTIME = "PacketizationInterval";
	private static final String SOFTWARE_AEC = "SoftwareAEC";
	private static final String ECHO_TAIL_LENGTH = "EchoTailLength";
	private static final String TONE_LOCALIZATION = "ToneLocalization";
	private static final String URL_CALL_TYPE = "URLDialoutCallType";
	private static final String ENABLE_VIDEO = "EnableVideo";
	private static final String VIDEO_FRAME = "VideoFrame";
	private static final String INITIAL_BITRATE = "InitialBitrate";
	private static final String MAXIMUM_BITRATE = "MaximumBitrate";
	private static final String VIDEO_RESOLUTION = "VideoResolution";
	private static final String VIDEO_PORT = "VideoPort";
	private static final String INITIAL_KEY_FRAME_COUNT = "InitialKeyFrameCount";
	private static final String KEY_FRAME_INTERVAL = "KeyFrameInterval";
	private static final String EN_SIP_OPTION = "EnsipOption";
	private static final String ED_OPTION = "EdOption";
	private static final String LOCK_PROFILE = "LockProfile";
	private static final String LOG_LEVEL = "LogLevel";

	private static final String AUDIO_MODE = "AudioMode";
	private static final String VIRTUAL_MAC = "VirtualMAC";
	private static final String TOOL_RESET = "ToolReset";
	private static final String DEVICE_SHARING_MODE = "DeviceSharingMode";
	private static final String IN_CALL_LOCK_SCREEN = "IncallLockScreen";
	private static final String IN_CALL_RELOCK_TIMER = "IncallRelockTimer";

	private static final String UMC_PUSH_ENABLE = "uMCPushEnabled";
	private static final String SBC_SETUP = "SBCSetup";
	private static final String SIP_TRANSPORT = "SipTransport";
	/**
	 * Suffix added after Proxy_ and the proxy number. Because MULTI_PROXY already ends in an
	 * underscore, the full key reads Proxy_2_SIPTransport.
	 */
	private static final String SIP_TRANSPORTS = "_SIPTransport";

	/**
	 * Holds the BIZFMS Port value once it passes validation. parseMDMINI later appends it to a
	 * Proxy address that carries no port of its own. Because it is an instance field, a value from
	 * an earlier call on the same instance stays in place when a later file has no valid Port.
	 */
	private String serverPort_ = "";
	private String filePath_ = "";

	/**
	 * Static and reassigned on every parseMDMINI call, so all instances see the last
	 * DeviceInterface object fetched.
	 */
	static DeviceInterface DeviceData;
	GUIController guiController_ = null;
	/**
	 * Only stores its arguments. Nothing is read from disk until parseMDMINI runs.
	 */
	public MDMFileParsing(String filePath, GUIController guiController) {
		filePath_ = filePath;
		guiController_ = guiController;
	}

	// Checks if the file specified is exists and a valid INI file or not
	private boolean isValidINI(){
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
			RTCLogger.getLogger().info("== :: "+filePath_);
		}
		// Short-circuit order matters here. The file's existence is checked first, so no INIFile
		// is built for a missing path, and the Domain key is read only once the BIZFMS section is
		// known to exist. A file with BIZFMS but an empty or missing Domain counts as invalid.
		return (CommonUtils.isFileExists(filePath_) &&
				isSectionExists(filePath_,SECTION_NAME_BIZFMS) &&
				new INIFile(filePath_).getStringProperty(SECTION_NAME_BIZFMS, SIP_SERVER).length() > 0);
	}

	/**
	 * Returns true as soon as any section's stored name equals secName exactly, so the match is
	 * case-sensitive. If the file has no sections or parsing throws, the exception is printed and
	 * false is returned.
	 */
	boolean isSectionExists(String filePath, String secName) {
		boolean isSecExists = false;
		try {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("FilePath :: "+filePath);
			}
			INIFile iniFile_ = new INIFile(filePath);
			String[] secNames = iniFile_.getAllSectionNames();
			if (secNames != null) {
				for (int i = 0; i < secNames.length; i++) {
					if (iniFile_.getINISection(secNames[i]).getSecName().equals(secName)) {
						isSecExists = true;
						return isSecExists;
					}
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return isSecExists;
	}

	/**
	 * Parses the MDM INI file and applies it as the new active account.
	 * @return true if the file was valid and applied
	 */
	public boolean parseMDMINI() {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG)){
			RTCLogger.getLogger().debug(">>");
		}

		// Stays false unless the file passes isValidINI and the account is saved and handed to
		// either the LDAP flow or the license flow.
		boolean result = false;
		if(isValidINI()){
			Account activeAccount = AccountInterface.getObject().getActiveAccount();
			// Keep the ID of the current active account
			Account newAccount = new Account();
			// Copying long slot 1 from the active account makes the new Account replace the
			// existing record instead of adding one. With no active account, the new Account keeps
			// its default value there, and deleteProxies and the later updates use that value.
			if (activeAccount != null) {
				newAccount.setLongValues(1, activeAccount.getLongValues(1) );
			}

			newAccount.setBooleanValues(10, true);

			INIFile iniFileP = new INIFile(filePath_);
			String bizFMS = SECTION_NAME_BIZFMS;

			// Computed before newAccount is filled, so it compares the raw file values with the
			// previous active account and not with the merged result.
			boolean isAccountChanged = isAccountChanged(iniFileP,activeAccount);

			//Set Account Data
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("SetAccount :: ");
			}

			String strValue = iniFileP.getStringProperty(bizFMS, SIP_USERNAME);
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("SIP_USERNAME :: "+strValue);
			}
			// Throughout this method an empty or missing key leaves the new Account's default in
			// place instead of clearing it. Here the user name fills both string slots 3 and 2.
			if(strValue.length() > 0) {
				newAccount.setStringValues(3, strValue);
				newAccount.setStringValues(2, strValue);
			}

			strValue = iniFileP.getStringProperty(bizFMS, SIP_AUTH_NAME);
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("SIP_AUTH_NAME :: "+strValue);
			}
			if(strValue.length() > 0) {
				newAccount.setStringValues(6, strValue);
			}

			strValue = iniFileP.getStringProperty(bizFMS, DISPLAY_NAME);
			if(strValue.length() > 0) {
				newAccount.setStringValues(5, strValue);
			}

			strValue = iniFileP.getStringProperty(bizFMS, PASSWORD);
			if(strValue.length() > 0) {
				newAccount.setStringValues(4, strValue);
			}

			strValue = iniFileP.getStringProperty(bizFMS, SIP_SERVER);
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("SIP_SERVER :: "+strValue);
			}
			// isValidINI only required Domain to be non-empty. Here it must also pass
			// FieldValidator.isValidProxy before it is stored in slot 7, so a badly formed Domain
			// still lets the file be processed but leaves slot 7 at its default.
			if(strValue.length() > 0 && FieldValidator.isValidProxy(strValue)) {
				newAccount.setStringValues(7, strValue);
			}

			if(iniFileP.getIntegerProperty(bizFMS, PROXY_BEHIND_NAT) != null){
				// Only an integer value of exactly 1 gives true. Any other integer, such as 0 or
				// 2, gives false, and an absent key leaves the default.
				newAccount.setBooleanValues(12, (iniFileP.getIntegerProperty(bizFMS, PROXY_BEHIND_NAT) == 1) ? true :false);
			}

			if(iniFileP.getIntegerProperty(bizFMS, SBC_SETUP) != null){
				newAccount.setBooleanValues(152, (iniFileP.getIntegerProperty(bizFMS, SBC_SETUP) == 1) ? true :false);
			}

			strValue = iniFileP.getStringProperty(bizFMS, SIP_PORT);
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("SIP_PORT :: "+strValue);
			}
			if(strValue.length() > 0 && FieldValidator.isValidVoiceMailPin(strValue)) {
				serverPort_ = strValue;
			}

			// SipTransport is read from the Advanced section, not BIZFMS, and is stored only when
			// FieldValidator.isValidEnSip accepts it.
			if (iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, SIP_TRANSPORT) != null) {
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, SIP_TRANSPORT);
				if (FieldValidator.isValidEnSip(iValue)) {
					newAccount.setINTValues(26, iValue);
				}
			}

			String proxyAddress = iniFileP.getStringProperty(bizFMS, PROXY);
			if(proxyAddress.length() > 0 && FieldValidator.isValidProxy(proxyAddress)) {
				newAccount.setBooleanValues(8, true);
				// With a port in the value, such as host:5070, the address is kept as written.
				// Otherwise the host is stripped of any port and joined to serverPort_, so host
				// plus a Port of 5080 becomes host:5080.
				if(uMobilityOTAReceiver.isContainPort(proxyAddress)){
					newAccount.setStringValues(9, proxyAddress);
				}else{
					newAccount.setStringValues(9, uMobilityOTAReceiver.getProxyWithoutPort(proxyAddress)+":"+serverPort_);
				}

				if(!newAccount.getBooleanValues(8)){
					proxyAddress = iniFileP.getStringProperty(bizFMS, ENABLE_PROXY);
					if(proxyAddress.length() > 0) {
						boolean boolvalue = (proxyAddress.equals("ON")? true : false);
						boolvalue = (proxyAddress.equals("1")? true : boolvalue);
						newAccount.setBooleanValues(8, boolvalue);
					}
				}
			}

			boolean bIsmultiProxy = false;
			if( iniFileP.getBooleanProperty(bizFMS, MULTIPROXY)!=null){
				bIsmultiProxy = iniFileP.getBooleanProperty(bizFMS, MULTIPROXY);
			}
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info(" boolValue "+bIsmultiProxy);
			}
			// Every stored proxy of this account ID is removed before parsing, so the proxy list
			// is rebuilt from this file alone and is not merged with older entries.
			ProxyListInterface.getObject().deleteProxies(newAccount.getLongValues(1));
			if (bIsmultiProxy) {
				String[] props = iniFileP.getPropertyNames(bizFMS);
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info(" props.size "+props.length);
				}
				List<Integer> pLists = new ArrayList<Integer>();
				for(int k=0;k<props.length;k++){
					// Only keys with exactly one underscore count as proxy entries. Proxy_3 adds
					// index 3, while Proxy_3_Domain and Proxy_3_SIPTransport split into three
					// parts and are skipped. The sort then orders the entries by number, so
					// Proxy_10 comes after Proxy_2.
					if (props[k].startsWith(MULTI_PROXY)) {
						String [] splitarr = props[k].split("_");
						if (2 == splitarr.length)
							pLists.add(Integer.parseInt(splitarr[1]));
					}
				}
				Collections.sort(pLists);
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info(" pLists.size "+pLists.size());
				}

				ArrayList<Proxy> sortedProxyList = new ArrayList<Proxy>();
				if (pLists.size() > 0) {
					// Declared outside the loop, so a proxy with no transport key inherits the
					// transport of the previous proxy. For example, Proxy_1 with transport 2
					// followed by Proxy_2 with none gives both transport 2.
					int defTransport = 0;
					for (int i = 0; i < pLists.size(); i++) {
						if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
							RTCLogger.getLogger().info("searching Proxy_" +pLists.get(i));
						}
						proxyAddress = iniFileP.getStringProperty(bizFMS, MULTI_PROXY+pLists.get(i));

						String proxyDomain = iniFileP.getStringProperty(bizFMS, MULTI_PROXY+pLists.get(i)+"_Domain");//multiproxy field

						Integer iValue = iniFileP.getIntegerProperty(bizFMS, MULTI_PROXY+pLists.get(i)+SIP_TRANSPORTS);

						if (iValue != null) {
							defTransport = iValue;

						}

						// Only transports 0, 1 and 2 are kept. Any other value, such as 5 or -1,
						// falls back to 0, and that 0 is also what the next proxy inherits.
						if (defTransport < 0 || defTransport > 2) {
							defTransport = 0;
						}

						// A proxy without its own Proxy_N_Domain uses the account domain from slot
						// 7. That slot may still hold its default if the file's Domain failed
						// validation.
						if (proxyDomain.length() <= 0) {
							proxyDomain = newAccount.getStringValues(7);
						}

						// Entries that fail isValidProxy are dropped without a placeholder. Their
						// index is simply missing from the list, and the surviving entries keep
						// their original Proxy_N numbers as proxyIndex.
						if (FieldValidator.isValidProxy(proxyAddress)) {
							if (!proxyAddress.contains(":")) {
								proxyAddress += ":5060";
							} else {
								String[] parts = proxyAddress.split(":");
								if (parts[1] == null) {
									proxyAddress += "5060";
								} else {
									if (parts[1].trim().length() <= 0) {
										proxyAddress += "5060";
									}
								}
							}
							Proxy proxyObject = new Proxy();
							proxyObject.setAccountID(newAccount.getLongValues(1));
							proxyObject.setProxyName(proxyAddress);
							proxyObject.setProxyIndex(pLists.get(i));
							proxyObject.setDomainName(proxyDomain);
							proxyObject.setTransport(defTransport);
							sortedProxyList.add(proxyObject);
						}
					}
				} else {
					Proxy proxyObject = new Proxy();
					if(newAccount.getBooleanValues(8)) {
						String proxy = newAccount.getStringValues(9);

						proxyObject.setAccountID(newAccount.getLongValues(1));
						proxyObject.setProxyName(proxy);
						proxyObject.setProxyIndex(0);
						sortedProxyList.add(proxyObject);
					}
				}

				int size = 0;
				// Copies the ordered list into three parallel arrays in string slots 116 and 117
				// and int-array slot 118. Position i in each array describes the same proxy, so
				// the arrays must stay in step with sortedProxyList.
				if ((size = sortedProxyList.size()) > 0) {
					String[] proxies = new String[size];
					String[] proxiesDomainName = new String[size];
					int[] proxiesTransport = new int[size];

					for (int i = 0; i < size; i++) {
						proxies[i] = sortedProxyList.get(i)
								.getProxyName();
						proxiesDomainName[i] = sortedProxyList.get(i)
								.getDomainName();
						proxiesTransport[i] = sortedProxyList.get(i)
								.getTransport();

					}

					newAccount.setStringValue(116, proxies);
					newAccount.setStringValue(117, proxiesDomainName);
					newAccount.setIntArrayValue(118, proxiesTransport);
					newAccount.setProxyLists(sortedProxyList);

				}


			}

			strValue = iniFileP.getStringProperty(bizFMS, SITE_TAG);
			// SiteTag must also pass FieldValidator.isValidSiteTag. The raw file value is still
			// what isAccountChanged compared earlier.
			if(strValue.length() > 0 && FieldValidator.isValidSiteTag(strValue)){
				newAccount.setStringValues(90, strValue);
			}

			strValue = iniFileP.getStringProperty(bizFMS, ACTIVATION_SERVER_URI);
			if(strValue.length() > 0) {
				newAccount.setStringValues(98, strValue);
			}

			strValue = iniFileP.getStringProperty(bizFMS, LDAP_USERNAME);
			if(strValue.length() > 0) {
				newAccount.setStringValues(131, strValue);
			}

			strValue = iniFileP.getStringProperty(bizFMS, LDAP_PASSWORD);
			if(strValue.length() > 0) {
				newAccount.setStringValues(132, strValue);
			}
			
			if( iniFileP.getBooleanProperty(bizFMS, UMC_PUSH_ENABLE) != null) {
				newAccount.setBooleanValues(125, iniFileP.getBooleanProperty(bizFMS, UMC_PUSH_ENABLE));
			}
			
			strValue = iniFileP.getStringProperty(SECTION_NAME_ADVANCED, ENTERPRISE_VOICE_MAIL);
			if(strValue.length() > 0 && FieldValidator.isValidVoiceMail(strValue)) {
				newAccount.setStringValues(76, strValue);
			}

			strValue = iniFileP.getStringProperty(SECTION_NAME_ADVANCED, ENTERPRISE_VOICE_MAIL_PIN);
			if(strValue.length() > 0) {
				newAccount.setStringValues(77, strValue);
			}

			strValue = iniFileP.getStringProperty(SECTION_NAME_ADVANCED, CELL_NUMBER);
			if(strValue.length() > 0 && FieldValidator.isValidCellNumber(strValue)) {
				newAccount.setStringValues(38, strValue);
			}

			strValue = iniFileP.getStringProperty(SECTION_NAME_ADVANCED, DNS_SERVER);
			if(strValue.length() > 0 && FieldValidator.isValidDomainAddress(strValue)) {
				newAccount.setStringValues(36,strValue);
			}

			if(iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, ENABLE_DNS) != null){
				newAccount.setBooleanValues(35,iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, ENABLE_DNS));
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, REGISTRATION_EXPIRY) != null){
				newAccount.setINTValues(27,iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, REGISTRATION_EXPIRY));
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, DTMF_MODE) != null){
				int iValue= iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, DTMF_MODE);
				if(FieldValidator.isValidEnSip(iValue)) {
					newAccount.setINTValues(21, iValue);
				}
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, DTMF_DURATION) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, DTMF_DURATION);
				// Besides FieldValidator.isValidEnSip, the duration must fall between 160 and 5000
				// inclusive. A value of 150 or 6000 is ignored and keeps the default.
				if (FieldValidator.isValidEnSip(iValue) && iValue>=160 && iValue<=5000) {
					newAccount.setINTValues(22, iValue);
				}
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, KEEPALIVE_WIFI) != null){
				newAccount.setINTValues(55, iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, KEEPALIVE_WIFI));
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, KEEPALIVE_MOBILEDATA) != null)
				newAccount.setINTValues(56, iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, KEEPALIVE_MOBILEDATA));

			// The DSCP text is trimmed and, once FieldValidator.isValidDSCPValue accepts it,
			// parsed as hexadecimal, so 2E is stored as 46. Empty text leaves the default.
			String dscpvalue = iniFileP.getStringProperty(SECTION_NAME_ADVANCED, SIP_DSCP).trim();
			if (!dscpvalue.equals("")) {
				if (FieldValidator.isValidDSCPValue(dscpvalue))
					newAccount.setINTValues(34, Integer.parseInt(dscpvalue, 16));
			}

			dscpvalue = iniFileP.getStringProperty(SECTION_NAME_ADVANCED, RTP_DSCP).trim();
			if (!dscpvalue.equals("")) {
				if (FieldValidator.isValidDSCPValue(dscpvalue))
					newAccount.setINTValues(31, Integer.parseInt(dscpvalue, 16));
			}

			if (iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, SECURE_RTP) != null) {
				newAccount.setBooleanValues(29, iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, SECURE_RTP));
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, CLIENT_SIP_PORT) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, CLIENT_SIP_PORT);
				if(FieldValidator.isValidPort(iValue))
					newAccount.setINTValues(28, iValue);
			}

			if (iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, CONNECTIVITY_MODE) != null) {
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, CONNECTIVITY_MODE);
				if (FieldValidator.isValidEnSip(iValue))
					newAccount.setINTValues(33, iValue);
			}

			if(iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, WIFI_DISCONNECTION_ALERT) != null){
				newAccount.setBooleanValues(39,iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, WIFI_DISCONNECTION_ALERT));
			}

			strValue = iniFileP.getStringProperty(SECTION_NAME_ADVANCED, STUN_SERVER);
			if(strValue.length() > 0 && FieldValidator.isValidProxy(strValue)){
				newAccount.setStringValues(54, strValue);
			}

			if(iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, ENABLE_ICE) != null){
				newAccount.setBooleanValues(52, iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, ENABLE_ICE));
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, HOLD_TYPE) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, HOLD_TYPE);
				if(FieldValidator.isValidHoldType(iValue)){
					newAccount.setINTValues(47, iValue);
				}
			}

			// Codec lists are comma-separated INI codec IDs. reShuffleCodecPriority writes the
			// Wi-Fi result into string slots 15, 16 and 24 and the mobile-data result into slots
			// 17, 18 and 25.
			strValue = iniFileP.getStringProperty(SECTION_NAME_ADVANCED, WIFI_CODEC);
			if(!strValue.equals("")){
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("WIFI_CODEC :: "+strValue);
				}
				reShuffleCodecPriority(newAccount,strValue,true);
			}

			strValue = iniFileP.getStringProperty(SECTION_NAME_ADVANCED, MOBILE_DATA_CODECS);
			if(!strValue.equals("")){
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("MOBILE_DATA_CODECS :: "+strValue);
				}
				reShuffleCodecPriority(newAccount,strValue,false);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, PTIME) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, PTIME);
				if(FieldValidator.isValidRtpPacketization(iValue)) {
					// Even when the validator accepts a value, only 20 and 40 are stored. A value
					// such as 30 leaves the default in place.
					if(iValue == 20 || iValue == 40){
						newAccount.setINTValues(32,iValue);
					}
				}
			}

			if(iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, SOFTWARE_AEC) != null){
				newAccount.setBooleanValues(19,iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, SOFTWARE_AEC));
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, ECHO_TAIL_LENGTH) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, ECHO_TAIL_LENGTH);
				if(FieldValidator.isValidEchoTailLength(iValue))
					newAccount.setINTValues(20,iValue);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, TONE_LOCALIZATION) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, TONE_LOCALIZATION);
				if(FieldValidator.isValidToneLocalization(iValue))
					newAccount.setINTValues(49,iValue);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, URL_CALL_TYPE) != null){
				newAccount.setINTValues(51, iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, URL_CALL_TYPE));
			}

			if(iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, ENABLE_VIDEO) != null){
				newAccount.setBooleanValues(101, iniFileP.getBooleanProperty(SECTION_NAME_ADVANCED, ENABLE_VIDEO));
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, VIDEO_FRAME) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, VIDEO_FRAME);
				if(FieldValidator.isValidVideoFrames(iValue))
					newAccount.setINTValues(102, iValue);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, INITIAL_BITRATE) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, INITIAL_BITRATE);
				if(FieldValidator.isValidVideoInitialBitrate(iValue))
					newAccount.setINTValues(103, iValue);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, MAXIMUM_BITRATE) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, MAXIMUM_BITRATE);
				if(FieldValidator.isValidVideoMaxBitrate(iValue))
					newAccount.setINTValues(104, iValue);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, VIDEO_RESOLUTION) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, VIDEO_RESOLUTION);
				if(FieldValidator.isValidVideoResolution(iValue))
					newAccount.setINTValues(105, iValue);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, VIDEO_PORT) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, VIDEO_PORT);
				if(FieldValidator.isValidPort(iValue))
					newAccount.setINTValues(106, iValue);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, INITIAL_KEY_FRAME_COUNT) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, INITIAL_KEY_FRAME_COUNT);
				if(FieldValidator.isValidInitialKeyFrameCount(iValue))
					newAccount.setINTValues(114, iValue);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, KEY_FRAME_INTERVAL) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, KEY_FRAME_INTERVAL);
				if(FieldValidator.isValidKeyFrameInterval(iValue))
					newAccount.setINTValues(115, iValue);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, EN_SIP_OPTION) != null) {
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, EN_SIP_OPTION);
				if(FieldValidator.isValidEnSip(iValue))
					newAccount.setINTValues(83, iValue);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, ED_OPTION) != null) {
				newAccount.setINTValues(82, iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, ED_OPTION));
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, LOCK_PROFILE) != null){
				newAccount.setBooleanValues(113, (iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, LOCK_PROFILE) == 1) ? true :false);
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, LOG_LEVEL) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_ADVANCED, LOG_LEVEL);
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("LOG LEVEL :: "+iValue);
				}

				// Map the configured level onto the levels the client supports
				switch(iValue){
				case 0:
				case 10000:
					iValue = 0;
					break;
				case 20000:
					iValue = 20000;
					break;
				case 30000:
				case 40000:
				case 50000:
					iValue = 30000;
					break;
				case 60000:
					iValue = 60000;
					break;
				}
				if(-1 != iValue)
					newAccount.setINTValues(44,iValue);
			}

			boolean hasDialPlanSec =false;
			String[] secNames = iniFileP.getAllSectionNames();
			for(int i=0; i<secNames.length; i++) {
				if (SECTION_NAME_DIALPLAN.equals(secNames[i])) {
					hasDialPlanSec=true;
					break;
				}
			}

			if(hasDialPlanSec){
				int size = newAccount.getDialPlan(81).size();
				DialPlan dialPlan = null;
				if (size > 0) {
					dialPlan = (DialPlan) newAccount.getDialPlan(
							81).get(0);
				}
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("File path :: "+filePath_);
				}
				// The dial plan is parsed by GUIController from the same file path. A non-null
				// result replaces the whole list in slot 81 with this one plan, named Custom and
				// marked active, while a null result leaves the existing list untouched.
				dialPlan = guiController_.parseDialPlanFromResource(filePath_);
				if (dialPlan != null) {
					newAccount.getDialPlan(81).clear();
					newAccount.getDialPlan(81).add(dialPlan);
					dialPlan.setName("Custom");
					dialPlan.setIsActive(1);
				}
			}

			if (iniFileP.getIntegerProperty(SECTION_NAME_DEVICE, AUDIO_MODE) != null) {
				newAccount.setINTValues(23,iniFileP.getIntegerProperty( SECTION_NAME_DEVICE, AUDIO_MODE));
			}

			// Device settings are fetched once and shared by the VirtualMAC, ToolReset and
			// DeviceSharingMode steps below. Each step writes the whole settings object back with
			// updateDeviceSettings. If DeviceInterface returns null, all three steps are skipped.
			DeviceData = DeviceInterface.getObject();
			DeviceSettings settings = null;
			if (DeviceData != null) {
				settings = DeviceData.getDeviceSettings();
			}

			String virtualMAC = iniFileP.getStringProperty(SECTION_NAME_DEVICE, VIRTUAL_MAC);
			if(virtualMAC.length() > 0 && FieldValidator.isValidMacAd(virtualMAC)){
				if (settings != null) {
					settings.setDeviceMAC(virtualMAC);
					if (DeviceData != null) {
						DeviceData.updateDeviceSettings(settings);
					}
				}
				// ToolReset is read only when a valid VirtualMAC is present, and it is checked
				// with FieldValidator.isValidHoldType.
				if(iniFileP.getIntegerProperty(SECTION_NAME_DEVICE, TOOL_RESET) != null){
					int iValue = iniFileP.getIntegerProperty(SECTION_NAME_DEVICE, TOOL_RESET);
					if(FieldValidator.isValidHoldType(iValue)) {
						if (settings != null) {
							settings.settoolReset(iValue);
							if (DeviceData != null) {
								DeviceData.updateDeviceSettings(settings);
							}
						}
					}
				}
			}

			if(iniFileP.getBooleanProperty(SECTION_NAME_DEVICE, DEVICE_SHARING_MODE) != null) {
				boolean value = iniFileP.getBooleanProperty(SECTION_NAME_DEVICE, DEVICE_SHARING_MODE);
				if (settings != null) {
					settings.setDeviceSharingMode(value);
					DeviceData.updateDeviceSettings(settings);
				}
			}

			if(iniFileP.getBooleanProperty(SECTION_NAME_DEVICE, IN_CALL_LOCK_SCREEN) != null) {
				// These two in-call lock values go into static GUIController state, not into the
				// account or the device settings.
				GUIController.setIsIncallScreenLock(iniFileP.getBooleanProperty(SECTION_NAME_DEVICE, IN_CALL_LOCK_SCREEN));
			}

			if(iniFileP.getIntegerProperty(SECTION_NAME_DEVICE, IN_CALL_RELOCK_TIMER) != null){
				int iValue = iniFileP.getIntegerProperty(SECTION_NAME_DEVICE, IN_CALL_RELOCK_TIMER);
				if (FieldValidator.isValidRelockTime(iValue)) {
					GUIController.setIncallScreenLockTime(iValue);
				}
			}

			boolean hasCustRingtone =false;
			String[] sectName = iniFileP.getAllSectionNames();
			if(sectName != null){
				for(int i=0; i<sectName.length; i++) {
					if (SECTION_NAME_RINGTONE.equals(sectName[i])) {
						hasCustRingtone=true;
						break;
					}
				}
			}

			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("Has ringtone section :: "+hasCustRingtone);
			}
			if(hasCustRingtone) {
				String custRingToneURL = iniFileP.getStringProperty(SECTION_NAME_RINGTONE, CUST_RINGTONE_URL);
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
					RTCLogger.getLogger().info("Ringtone url :: "+custRingToneURL);
				}
				// An empty RingToneURL leaves slot 121 untouched. Unlike the port and volume
				// below, it has no default written here.
				if(!custRingToneURL.equals("")){
					newAccount.setStringValues(121, custRingToneURL.trim());
				}

				// Inside a Ringtone section, a missing port key writes 0 to slot 122 and a missing
				// BluecodeRingVolume writes 50 to slot 124. Without the section, neither slot is
				// touched.
				if(iniFileP.getIntegerProperty(SECTION_NAME_RINGTONE, CUST_RINGTONE_URL_PORT) != null){
					int custRingToneURLPort = iniFileP.getIntegerProperty(SECTION_NAME_RINGTONE, CUST_RINGTONE_URL_PORT);
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
						RTCLogger.getLogger().info("Ringtone url port:: "+custRingToneURLPort);
					}
					newAccount.setINTValues(122, custRingToneURLPort);
				}else{
					newAccount.setINTValues(122, 0);
				}

				if(iniFileP.getIntegerProperty(SECTION_NAME_RINGTONE, CUST_BLUE_RING_VOL) != null){
					int blueCodeRingVolume = iniFileP.getIntegerProperty(SECTION_NAME_RINGTONE,CUST_BLUE_RING_VOL);
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
						RTCLogger.getLogger().info("Blue code ring volume:: "+blueCodeRingVolume);
					}
					newAccount.setINTValues(124, blueCodeRingVolume);
				}else{
					newAccount.setINTValues(124, 50);
				}

				String [] custRingProps = iniFileP.getPropertyNames(SECTION_NAME_RINGTONE);
				if(custRingProps.length > 0){
					ArrayList<CustomRingtone> tempCustRingtoneList = new ArrayList<CustomRingtone>();
					for(int k=0;k<custRingProps.length;k++){
						// The rule is the text after the first underscore. Ring_2 gives rule 2 and
						// BluecodeRing_1 gives rule 1 with the blue-code flag set, while a key
						// such as Ring_a_b gives rule a_b. Keys whose value is empty after
						// trimming are skipped.
						if(custRingProps[k].startsWith(CUST_RING_START) || custRingProps[k].startsWith(CUST_BLUE_CODE_RING)){
							int pos = custRingProps[k].indexOf("_");
							String priority = custRingProps[k].substring(pos+1);
							CustomRingtone custRing = new CustomRingtone();
							String value = iniFileP.getStringProperty(SECTION_NAME_RINGTONE,custRingProps[k]).trim();
							if(!value.equals("")){
								if(custRingProps[k].startsWith(CUST_BLUE_CODE_RING)) {
									custRing.setIsBlueCodeRingEnable(true);
								}
								if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
									RTCLogger.getLogger().info("Property name :: "+custRingProps[k]);
								}
								custRing.setRingToneName(value);
								custRing.setRingToneRule(priority);
								tempCustRingtoneList.add(custRing);
							}
						}
					}
					// Replaces the account's ringtone list whenever the section has any keys, even
					// if no key matched a prefix, so the list can end up empty.
					newAccount.setCustomRingtoneData(tempCustRingtoneList);
				}
			}
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("Custom ring size :: "+newAccount.getCustomRingtoneData().size());
			}



			{
				this.guiController_.deactivateActiveAccount();
				AccountInterface accObj = AccountInterface.getObject();
				accObj.printAccount(newAccount);
				// When the file names a different user, domain, site tag or activation URI than
				// the previous account, boolean slot 94 is cleared. Otherwise it keeps the value
				// it already holds.
				if (isAccountChanged) {
					newAccount.setBooleanValues(94, false);
				}

				newAccount.setBooleanValues(66, true); // activate this new account..
				accObj.updateAccount(newAccount);
				accObj.reStructureDialPlan(newAccount);
				accObj.updateProxyLists(newAccount,  newAccount.getLongValues(1));
				accObj.updateCustomRingtoneData(newAccount.getCustomRingtoneData(), newAccount.getLongValues(1));
				if (newAccount.getStringValues(98).length() > 0) {
					GUIController.setDefaultCMPAddress(newAccount.getStringValues(98));
				}
				//-----------------LDAP Association------------------------------
				//Check LDAP and License key availability
				//If LDAP is not available, then only need to send license key request
				if (newAccount.getStringValues(131).length() > 0
						&& newAccount.getStringValues(132).length() > 0) {
					result = true;
					LicenseActivationProcess.isAutomaticReqSend_ = true;
					GUIController.isLDAPAccountMatched_ = true;
					GUIController.isAutoLDAPReqSend_ = true;
					GUIController.ldapProcess_.startLDAPProcess();
				} else{
					GUIController.initiateLicenseProcess();
					result = true;
				}
			}
			// Runs after the account and its ringtone list have been saved, so the core receives
			// the data just stored.
			GUIController.sendCustomRingtoneDataToCore();
		}else{
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)){
				RTCLogger.getLogger().error("INI File is not valid.");
			}
		}

		// Runs on both paths, so an invalid file is also removed and cannot be parsed again by a
		// later call.
		CommonUtils.deleteFile(filePath_);

		return result;
	}


	/**
	 * Builds one ordered codec list from the comma-separated INI IDs. INI IDs 8, 0, 18 and 9 map
	 * to client IDs 1, 0, 2 and 3, while duplicates and unknown IDs are dropped. Listed codecs
	 * come first with check value 1 and enable 1. Unlisted client IDs are added in the order 2, 3,
	 * 1, 0 with check value 0, and client 2 also gets enable 0. Codecs with enable 0 then move to
	 * the end. For example, input 8 gives IDs 1,3,0,2, check values 1,0,0,0 and enable flags
	 * 1,1,1,0.
	 */
	private static void reShuffleCodecPriority(Account mAccount, String value, boolean isWifi){
		if (value != null && value.length() > 0) {
			String sGSMCodiceId = "8";
			String sULAWCodiceId = "0";
			String sG729CodiceId = "18";
			String sOPUSCodiceId = "9";


			Vector<Codec> mAudioCodecsVector = new Vector<Codec>();
			Vector<Codec> disabledCodecs = new Vector<Codec>();
			Codec codecObject;
			String priority;
			// Maps codec ids used in the INI file to the client codec ids
			HashMap<String , String> codecListMap = new HashMap<String , String>();
			codecListMap.put(sGSMCodiceId, "1");
			codecListMap.put(sULAWCodiceId, "0");
			codecListMap.put(sG729CodiceId, "2");
			codecListMap.put(sOPUSCodiceId, "3");

			// Codec ids accepted from the INI file
			ArrayList<String> supportedCodecs = new ArrayList<String>();
			supportedCodecs.add(sGSMCodiceId);
			supportedCodecs.add(sULAWCodiceId);
			supportedCodecs.add(sG729CodiceId);
			supportedCodecs.add(sOPUSCodiceId);

			if (isWifi){
				priority = "2,3,1,0";
			}else{
				priority = "2,3,1,0";
			}


			String[] prioritylist = priority.split(",");
			Vector<Codec> newClientCodecs = new Vector<Codec>();

			String[] stCodecsValueList = value.split(",");

			// Drop duplicate and unsupported codec ids
			ArrayList<String> newClientCodecIdList  = new ArrayList<String>();

			// Order of first appearance is kept. For example, 0,18,0,99 becomes 0,18: the repeated
			// 0 is skipped and 99 is not in supportedCodecs.
			for (int i=0;i<stCodecsValueList.length;i++){
				String clientId  = stCodecsValueList[i];
				if (newClientCodecIdList.contains(clientId))
					continue;
				if (supportedCodecs.contains(clientId))
					newClientCodecIdList.add(clientId);
			}

			if(stCodecsValueList.length > 0){

				for(int j=0;j<newClientCodecIdList.size();j++){
						String mapId =codecListMap.get(newClientCodecIdList.get(j));
						codecObject = new Codec(mapId, "1", "1");
						newClientCodecs.add(codecObject);
				}

				// A priority ID is added only if the list does not already hold it, so each client
				// ID from 0 to 3 appears exactly once in the final list.
				for(int j=0;j<prioritylist.length;j++){
					boolean isFound = false;
					for(int k=0;k<newClientCodecs.size();k++){
						if(prioritylist[j].equals(newClientCodecs.get(k).codecintValue)){
							isFound = true;
							break;
						}
					}
					if(!isFound){
						if (prioritylist[j].equals("2"))
							codecObject = new Codec(prioritylist[j], "0","0");
						else
							codecObject = new Codec(prioritylist[j], "0","1");
						newClientCodecs.add(codecObject);
					}
				}
			}

			// Stable partition by the enable flag. Enabled codecs keep their relative order, and
			// the disabled ones follow in their own order, so input 0,18 ends as 0,2,3,1 with all
			// four enabled.
			for(int k=0;k<newClientCodecs.size();k++){
				if(newClientCodecs.get(k).isEnable.equals("1")){
					mAudioCodecsVector.add(new Codec(newClientCodecs.get(k).codecintValue,
							newClientCodecs.get(k).checkvalue,
							newClientCodecs.get(k).isEnable));
				}else{
					disabledCodecs.add(new Codec(newClientCodecs.get(k).codecintValue,
							newClientCodecs.get(k).checkvalue,
							newClientCodecs.get(k).isEnable));
				}
			}
			newClientCodecs.removeAllElements();
			for(int k=0;k<mAudioCodecsVector.size();k++){
				newClientCodecs.add(new Codec(mAudioCodecsVector.get(k).codecintValue,
						mAudioCodecsVector.get(k).checkvalue,
						mAudioCodecsVector.get(k).isEnable));
			}
			mAudioCodecsVector.removeAllElements();
			for(int k=0;k<disabledCodecs.size();k++){
				newClientCodecs.add(new Codec(disabledCodecs.get(k).codecintValue,
						disabledCodecs.get(k).checkvalue,
						disabledCodecs.get(k).isEnable));
			}
			disabledCodecs.removeAllElements();


			// Joins the three fields into comma-separated strings with no trailing comma, so
			// position k in each string describes the same codec.
			String idnames = "", checkvalues = "",islock="";
			for(int k=0;k<newClientCodecs.size();k++)
			{
				idnames += newClientCodecs.get(k).codecintValue;
				checkvalues += newClientCodecs.get(k).checkvalue;
				islock+=newClientCodecs.get(k).isEnable;
				if (k < newClientCodecs.size() - 1) {
					idnames += ",";
					checkvalues += ",";
					islock+=",";
				}
			}
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
				RTCLogger.getLogger().info("codec saving ["+idnames+"] = ["+checkvalues+"] = ["+islock+"]");
			}

			if (isWifi){
				mAccount.setStringValues(15, idnames);
				mAccount.setStringValues(16, checkvalues);
				mAccount.setStringValues(24,islock);
			}else{
				mAccount.setStringValues(17, idnames);
				mAccount.setStringValues(18, checkvalues);
				mAccount.setStringValues(25,islock);
			}

		}
	}

	// Checks whether the INI file describes a different account than the active one
	boolean isAccountChanged(INIFile iniFileP,Account activeAccount) {
		// A null active account counts as no change. Each of the four fields is compared only when
		// both the old and the new value are non-empty, so a key missing from the file never
		// counts as a change. The first difference found makes the later checks short-circuit.
		boolean isAccountChanged_ = false;
		if (activeAccount == null) {
			return isAccountChanged_;
		}
		String strValue = iniFileP.getStringProperty(SECTION_NAME_BIZFMS, SIP_USERNAME);
		String domain = iniFileP.getStringProperty(SECTION_NAME_BIZFMS, SIP_SERVER);
		String siteTagValue = iniFileP.getStringProperty(SECTION_NAME_BIZFMS, SITE_TAG);
		String cmpServerURI = iniFileP.getStringProperty(SECTION_NAME_BIZFMS,ACTIVATION_SERVER_URI);

		String oldUserName = activeAccount.getStringValues(3);
		String oldDomain = activeAccount.getStringValues(7);
		String oldSiteTag = activeAccount.getStringValues(90);
		String oldCMPServer = activeAccount.getStringValues(98);

		if(oldUserName.length() > 0 && strValue.length() > 0) {
			if(!(strValue.equals(oldUserName))) {
				isAccountChanged_ = true;
			}
		}

		if(!isAccountChanged_ && oldDomain.length() > 0 && domain.length() > 0) {
			if(!(domain.equals(oldDomain))) {
				isAccountChanged_ = true;
			}
		}

		if(!isAccountChanged_ && oldSiteTag.length() > 0 && siteTagValue.length() > 0) {
			if(!(siteTagValue.equals(oldSiteTag))) {
				isAccountChanged_ = true;
			}
		}

		if(!isAccountChanged_ && oldCMPServer.length() > 0 && cmpServerURI.length() > 0) {
			if(!(cmpServerURI.equals(oldCMPServer))) {
				isAccountChanged_ = true;
			}
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)){
			RTCLogger.getLogger().info("== :: "+isAccountChanged_);
		}
		return isAccountChanged_;
	}

}
