/*
 * Reads a provisioning INI file and applies its settings to the app's active account. initialise
 * checks that the file exists and has an INIDetails section; without that section it posts a
 * "Settings not configured" message. It then compares the file's SIP user name and domain with the
 * active account and opens a pop-up activity instead of applying anything if either differs. When
 * both match, setAccount copies identity, proxy, NAT, audio, ToS, log level, dial plan and
 * ringtone values into the account, and initialise then stores the account and restarts it through
 * the GUI controller. State lives in static fields shared across calls, so the public
 * setAccount(Account) does nothing until initialise has found an INIDetails section.
 */
package com.alnevex.zalderel;

import android.content.Intent;
import android.os.Message;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AutoProvisioningUserPopUp;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.CustomRingtone;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.ProxyListInterface;
import com.alnevex.zalderel.gui.FieldValidator;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.gui.Proxy;
import com.alnevex.zalderel.gui.dialplan.DialPlan;
import com.alnevex.zalderel.utility.CommonUtils;
import com.alnevex.zalderel.utility.INIFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OTAReceiver
{
	/**
	 * Parsed file from the last successful initialise; the public setAccount(Account) reads from
	 * this same object.
	 */
	private static INIFile iniFile = null;
	/**
	 * Stays empty until initialise finds the INIDetails section, and every identity and proxy
	 * lookup in setAccount uses it.
	 */
	private static String sectionName_ = "";

	/**
	 * Set to true by initialise and never set back to false in this class, so it stays true for
	 * later calls once one file has qualified.
	 */
	private static boolean isAutoProvisioning_ = false;
	/**
	 * Last Port value seen; it is kept across calls, so a later file without Port reuses the old
	 * port, and before any Port it is empty, which gives proxy strings like "host:".
	 */
	private static String serverPort_ = "";

	private static final String SECTION_NAME_INI_DETAILS = "INIDetails";

	private static final String DISPLAY_NAME = "DisplayName";
	private static final String SIP_USERNAME = "SipUserName";
	private static final String SIP_AUTH_NAME = "SipAuthName";
	private static final String PASSWORD = "Password";
	private static final String SIP_SERVER = "Domain";
	private static final String PROXY = "Proxy";
	private static final String ENABLE_PROXY = "EnableProxy";
	private static final String MULTIPROXY = "MultiProxy";
	private static final String SIP_PORT = "Port";
	/**
	 * Prefix for keys of the form Proxy_<n>, plus Proxy_<n>_Domain and Proxy_<n>_SIPTransport
	 * built from it below; the plain Proxy key does not match it.
	 */
	private static final String MULTI_PROXY = "Proxy_";
	private static final String SIP_TRANSPORT = "_SIPTransport";
	private static final String PROXY_BEHIND_NAT = "ProxyBehindNAT";
	private static final String UMC_PUSH_ENABLE = "uMCPushEnabled";
	private static final String INCALL_LOCK_SCREEN = "IncallLockScreen";
	private static final String INCALL_RELOCK_TIMER = "IncallRelockTimer";
	public static final String SNR_OVER_WIFI = "SNROverWiFi";
	public static final String SNR_OVER_MOBILE_DATA = "SNROverMobileData";
	private static final String SBC_SETUP = "SBCSetup";

	private static final String SECTION_NAME_ADVANCED = "Advanced";

	private static final String CODEC = "Codec";
	private static final String AUDIO_MODE = "AudioMode";
	private static final String SOFTWARE_AEC = "SoftwareAEC"; // this
	// will
	// tell
	// us
	// whether
	// to
	// enable/disable
	// echo
	// cancellation
	private static final String ECHO_TAIL_LENGTH = "EchoTailLength";
	private static final String LOG_LEVEL = "LogLevel";
	private static final String URL_CALL_TYPE = "URLDialoutCallType"; // this
	// will
	// tell
	// us
	// the
	// URL
	// call
	// type

	private static final String SIP_TOS = "SipToS";
	private static final String RTP_TOS = "RTPToS";
	private static final String PTIME = "PTime";

	private static final String SECTION_NAME_DIALPLAN = "DialPlan";

	private static final String SECTION_NAME_RINGTONE = "Ringtone";
	private static final String CUST_RINGTONE_URL = "RingToneURL";
	private static final String CUST_RINGTONE_URL_PORT = "RingToneURLPort";
	private static final String CUST_RING_START = "Ring_";

	/**
	 * Kept so the dial plan can later be parsed from the same file.
	 */
	private static String filePath_ = "";
	/**
	 * Side output of getCodecString, read immediately after that call to fill the codec flag list.
	 */
	private static String codecValue_ = "";
	private static GUIController guiInstance = null;

	/**
	 * Without a controller, setAccount skips dial plan parsing and initialise skips reactivating
	 * the account.
	 */
	public static void setGuicontrollerInstance(GUIController controller)
	{
		guiInstance = controller;
	}

	/**
	 * A missing file returns silently with no message; serverName is not read.
	 */
	public static void initialise(String filePath, String serverName)
	{
		if (CommonUtils.isFileExists(filePath))
		{
			boolean inifile = false;
			filePath_ = filePath;

			// Any exception while parsing or scanning is printed and swallowed, leaving inifile
			// false, so a broken file ends in the "Settings not configured" message.
			try
			{
				iniFile = new INIFile(filePath);
				String[] iniSectionNames = iniFile.getAllSectionNames();
				if (iniSectionNames != null)
				{
					for (int sindex = 0; sindex < iniSectionNames.length; sindex++)
					{
						if (iniFile.getINISection(iniSectionNames[sindex])
								.getSecName().equals(SECTION_NAME_INI_DETAILS))
						{
							inifile = true;
							break;
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			if (inifile)
			{
				sectionName_ = SECTION_NAME_INI_DETAILS;
				isAutoProvisioning_ = true;
			}
			else
			{
				sendMessage(ZaldeRelContextProvider.getContext().getResources()
						.getString(R.string.APP_NAME)
						+ ": Settings not configured");
				return;
			}

			Account acc = null;

			if (isAutoProvisioning_)
			{
				// With no active account there is nothing to compare or update, so provisioning
				// stops here.
				acc = AccountInterface.getObject().getActiveAccount();
				if (acc == null)
				{
					return;
				}
			}

			if (isAutoProvisioning_)
			{
				// check if the user is same. If yes, proceed with
				// moving into the application. Else, provide an option to
				// the
				// user to choose whether to go ahead with the
				// provisioning

				String username = iniFile.getStringProperty(sectionName_,
						SIP_USERNAME);
				String domain = iniFile.getStringProperty(sectionName_,
						SIP_SERVER);

				// 3: SIP user name, 7: SIP domain
				if ((!(username.equals(acc.getStringValues(3))))
						|| (!(domain.equals(acc.getStringValues(7)))))
				{
					// The settings are applied only when both the user and the domain match; on a
					// mismatch the decision moves to the pop-up activity and nothing is written
					// here.
					Intent intent = new Intent(
							ZaldeRelContextProvider.getContext(),
							AutoProvisioningUserPopUp.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ZaldeRelContextProvider.getContext().startActivity(intent);
					return;
				}
			}

			// Changes acc only in memory; the calls below write it, its dial plan, its proxies and
			// its ringtones to storage.
			setAccount(acc, iniFile);

			if (isAutoProvisioning_)
			{
				if ((AccountInterface.getObject() != null))
				{
					// Index 44 holds the level already mapped from LogLevel by setAccount, so the
					// logger change applies at once.
					RTCLogger.getLogger().setLogLevel(acc.getINTValues(44));
					AccountInterface.getObject().updateAccount(acc);
					AccountInterface.getObject().reStructureDialPlan(acc);
					AccountInterface.getObject().updateProxyLists(acc, acc.getLongValues(1));
					// Ringtone data is stored only when the list is non-empty, so an empty
					// Ringtone section leaves the stored ringtones unchanged.
					if (!acc.getCustomRingtoneData().isEmpty())
						AccountInterface.getObject().updateCustomRingtoneData(acc.getCustomRingtoneData(), acc.getLongValues(1));
				}

				if (guiInstance != null)
				{
					// The account is deactivated and then activated so it picks up the new values.
					guiInstance.deactivateActiveAccount();
					guiInstance.activateActiveAccount();
				}

			}

		}
		return;
	}

	private static void setAccount(Account activeAccount, INIFile iniFile)
	{
		if (isAutoProvisioning_)
		{
			String username = iniFile.getStringProperty(sectionName_,
					SIP_USERNAME);
			// TODO: we are updating only the usename when it is not empty
			// in ini file. Enhancement scope to delete entry if not present
			// in ini file.
			if (username.length() > 0)
			{
				activeAccount
				.setStringValues(3,
						username);
				activeAccount
				.setStringValues(2,
						username);
			}

			username = iniFile.getStringProperty(sectionName_, SIP_AUTH_NAME);
			if (username.length() > 0)
			{
				activeAccount.setStringValues(
						6, username);
			}

			username = iniFile.getStringProperty(sectionName_, DISPLAY_NAME);
			if (username.length() > 0)
			{
				activeAccount.setStringValues(
						5, username);
			}

			username = iniFile.getStringProperty(sectionName_, PASSWORD);
			if (username.length() > 0)
			{
				activeAccount.setStringValues(4,
						username);
			}

			username = iniFile.getStringProperty(sectionName_, SIP_SERVER);
			if (username.length() > 0)
			{
				activeAccount.setStringValues(
						7, username);
			}

			// Port is not stored on the account; it only becomes the suffix of the single Proxy
			// address.
			username = iniFile.getStringProperty(sectionName_, SIP_PORT);// port
			// will
			// be
			// updated
			// and
			// begin
			// proxy
			// settings
			if (username.length() > 0)
				serverPort_ = username;

			username = iniFile.getStringProperty(sectionName_, PROXY);
			if (username.length() > 0)
			{
				// 8: enable proxy, 9: proxy address
				activeAccount.setBooleanValues(
						8, true);
				// Example: Proxy=proxy.example with Port=5080 stores "proxy.example:5080" and
				// turns proxy use on.
				activeAccount.setStringValues(9,
						username + ":" + serverPort_);
			}

			// get uMC push enable param
			Boolean pushEnable = iniFile.getBooleanProperty(sectionName_,
					UMC_PUSH_ENABLE);
			if (pushEnable != null)
				// push notification enable
				activeAccount.setBooleanValues(
						125, pushEnable);

			boolean multiproxy = false;

			// MultiProxy is written to index 119 only when the key is present; otherwise
			// multiproxy stays false and index 119 is left alone.
			if (iniFile.getBooleanProperty(sectionName_, MULTIPROXY) != null)
			{
				multiproxy = iniFile.getBooleanProperty(sectionName_,
						MULTIPROXY);
				activeAccount
				.setBooleanValues(
						119,
						multiproxy);

			}

			System.out.println(" boolValue " + multiproxy);

			// The account's stored proxies are deleted whether or not MultiProxy is on, so a file
			// without MultiProxy clears them.
			ProxyListInterface.getObject().deleteProxies(
					activeAccount.getLongValues(1));

			if (multiproxy)
			{
				String[] pNames = iniFile.getPropertyNames(sectionName_);

				System.out.println(" props.size " + pNames.length);

				List<Integer> pLists = new ArrayList<Integer>();

				// Collect numbers from keys such as "Proxy_3"; "Proxy_3_Domain" splits into three
				// tokens and is skipped, so each proxy is counted once.
				for (int index = 0; index < pNames.length; index++)
				{
					if (pNames[index].startsWith(MULTI_PROXY))
					{
						String[] token = pNames[index].split("_");
						if (2 == token.length)
						{
							int num = Integer.parseInt(token[1]);
							pLists.add(num);
						}
					}
				}

				// Numeric sort, so Proxy_10 and Proxy_2 are handled as 2 then 10 and the list
				// comes out in that order.
				Collections.sort(pLists);

				System.out.println(" pLists.size " + pLists.size());

				ArrayList<Proxy> proxyList = new ArrayList<Proxy>();

				if (pLists.size() > 0)
				{
					// a proxy without its own transport keeps the previous one
					int transportType = 0;
					for (int index = 0; index < pLists.size(); index++)
					{
						System.out.println("searching Proxy_"
								+ pLists.get(index));

						username = iniFile.getStringProperty(sectionName_,
								MULTI_PROXY + pLists.get(index));
						// check if proxyServer has a domain name
						String proxyDomain = iniFile.getStringProperty(
								SECTION_NAME_INI_DETAILS, MULTI_PROXY
										+ pLists.get(index) + "_Domain");

						if (null != iniFile.getIntegerProperty(
								SECTION_NAME_INI_DETAILS, MULTI_PROXY
								+ pLists.get(index) + SIP_TRANSPORT))
						{
							transportType = iniFile.getIntegerProperty(
									SECTION_NAME_INI_DETAILS, MULTI_PROXY
									+ pLists.get(index) + SIP_TRANSPORT);
						}

						// A proxy without its own domain uses the account's SIP domain at index 7.
						if (proxyDomain.length() <= 0)
						{
							// get domain name from
							// activeAccount
							proxyDomain = activeAccount
									.getStringValues(7);
						}

						// Transports outside 0..2 become 0; for example 5 becomes 0, and that 0 is
						// then carried to the following proxies that lack a transport.
						if ((transportType < 0)
								|| (transportType > 2))
						{
							transportType = 0;
						}

						// Entries that fail FieldValidator are left out, but the other entries
						// keep their original index numbers.
						if (FieldValidator.isValidProxy(username))
						{

							// An address without a port gets the default, for example
							// "pbx.example" becomes "pbx.example:5060".
							if (!(username.contains(":")))
							{
								username = username + ":5060";
							}
							else
							{
								String proxyPort[] = username.split(":");
								if (proxyPort[1] == null)
								{
									username = username + "5060";
								}
								else
								{
									if (proxyPort[1].trim().length() <= 0)
									{
										username = username + "5060";
									}
								}
							}

							Proxy proxy = new Proxy();
							proxy.setAccountID(activeAccount
									.getLongValues(1));
							proxy.setProxyName(username);
							proxy.setProxyIndex(pLists.get(index));
							proxy.setDomainName(proxyDomain);
							proxy.setTransport(transportType);

							proxyList.add(proxy);
						}
					}

				}
				else
				{
					// With MultiProxy on but no Proxy_<n> keys, the single proxy at index 9 is
					// used as entry 0 when proxy use (index 8) is on, with no domain or transport
					// set.
					Proxy proxy = new Proxy();
					if (activeAccount
							.getBooleanValues(8))
					{
						String proxyAdd = activeAccount
								.getStringValues(9);
						proxy.setAccountID(activeAccount
								.getLongValues(1));
						proxy.setProxyName(proxyAdd);
						proxy.setProxyIndex(0);
						proxyList.add(proxy);
					}
				}

				// Indexes 116, 117 and 118 receive parallel arrays in the same order as proxyList;
				// when the list is empty they keep their earlier values.
				int pLength = proxyList.size();
				if (pLength > 0)
				{
					String[] proxyNames = new String[pLength];
					String[] domains = new String[pLength];
					int[] transports = new int[pLength];
					for (int i = 0; i < pLength; i++)
					{
						proxyNames[i] = proxyList.get(i).getProxyName();
						domains[i] = proxyList.get(i).getDomainName();
						transports[i] = proxyList.get(i).getTransport();
					}
					activeAccount.setStringValue(
							116,
							proxyNames);
					activeAccount.setStringValue(
							117, domains);
					activeAccount.setIntArrayValue(118, transports);
					activeAccount.setProxyLists(proxyList);
				}
			}

			Integer value = iniFile.getIntegerProperty(sectionName_,
					PROXY_BEHIND_NAT);
			// Only the value 1 means true; any other integer, such as 2, stores false.
			if (value != null)
			{
				// proxy behind NAT
				activeAccount.setBooleanValues(
						12,
						(value.intValue() == 1));
			}

			value = iniFile.getIntegerProperty(sectionName_, SBC_SETUP);
			if (value != null)
			{
				// SBC setup
				activeAccount.setBooleanValues(
						152,
						(value.intValue() == 1));
			}

			// EnableProxy is read only when proxy use is still off; "ON" or "1" turns it on, and
			// any other non-empty value writes false, which is already the value.
			if (activeAccount.getBooleanValues(8) == false)
			{
				// check if proxy is disabled
				String enableProxy = iniFile.getStringProperty(
						sectionName_, ENABLE_PROXY);

				if (enableProxy.length() > 0)
				{
					boolean enableValue = false;
					enableValue = enableProxy.equals("ON");

					if (enableProxy.equals("1"))
						enableValue = true;

					// set enable proxy value
					activeAccount.setBooleanValues(
							8, enableValue);
				}

			}

			// incall screen lock value
			Boolean inCallScreenLock = iniFile.getBooleanProperty(sectionName_,
					INCALL_LOCK_SCREEN);
			// These two settings go to static GUIController state, not to the account.
			if (inCallScreenLock != null)
				GUIController.setIsIncallScreenLock(inCallScreenLock);

			// incall screen relock timer
			Integer inCallScreenLockTime = iniFile.getIntegerProperty(
					sectionName_, INCALL_RELOCK_TIMER);
			if (inCallScreenLockTime != null)
			{
				GUIController.setIncallScreenLockTime(inCallScreenLockTime);
			}

			Boolean nrUtoWifi = iniFile.getBooleanProperty(sectionName_,
					SNR_OVER_WIFI);
			if (nrUtoWifi != null)
				activeAccount.setBooleanValues(
						84, nrUtoWifi);

			Boolean nrUtoMobidata = iniFile.getBooleanProperty(sectionName_,
					SNR_OVER_MOBILE_DATA);
			if (nrUtoMobidata != null)
				activeAccount.setBooleanValues(
						85, nrUtoMobidata);

			String codec = iniFile.getStringProperty(SECTION_NAME_ADVANCED,
					CODEC);
			// Example: "0,8,18" stores "0,1,2" at index 15 and "1,1,1" at index 16; the call at
			// index 15 must run first because it fills codecValue_.
			if (!codec.equals(""))
			{
				activeAccount.setStringValues(15, getCodecString(codec));
				activeAccount.setStringValues(16, codecValue_);
			}

			int val = 0;
			if (iniFile.getIntegerProperty(SECTION_NAME_ADVANCED, PTIME) != null)
			{
				val = iniFile.getIntegerProperty(SECTION_NAME_ADVANCED, PTIME);
				// PTime values other than 20 and 40 are ignored.
				if (val == 20 || val == 40)
					activeAccount.setINTValues(
							32, val);
			}

			if (iniFile.getIntegerProperty(SECTION_NAME_ADVANCED, AUDIO_MODE) != null)
				activeAccount.setINTValues(23,
						iniFile.getIntegerProperty(SECTION_NAME_ADVANCED, AUDIO_MODE));

			if (iniFile.getBooleanProperty(SECTION_NAME_ADVANCED, SOFTWARE_AEC) != null)
				activeAccount.setBooleanValues(19,
						iniFile.getBooleanProperty(SECTION_NAME_ADVANCED, SOFTWARE_AEC));

			if (iniFile.getIntegerProperty(SECTION_NAME_ADVANCED, ECHO_TAIL_LENGTH) != null)
				activeAccount.setINTValues(20,
						iniFile.getIntegerProperty(SECTION_NAME_ADVANCED, ECHO_TAIL_LENGTH));

			// SipToS is hexadecimal, so "B8" stores 184; a value such as "0xB8" fails parseInt, is
			// printed, and leaves index 34 unchanged.
			String sipTos = iniFile.getStringProperty(SECTION_NAME_ADVANCED, SIP_TOS).trim();
			if (!sipTos.equals(""))
			{
				try
				{
					int sip = Integer.parseInt(sipTos, 16);
					activeAccount.setINTValues(34, sip);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}

			// RTPToS follows the same hex rule as SipToS, stored at index 31.
			String rtpTos = iniFile.getStringProperty(SECTION_NAME_ADVANCED, RTP_TOS).trim();
			if (!rtpTos.equals(""))
			{
				try
				{
					int rtp = Integer.parseInt(rtpTos, 16);
					activeAccount.setINTValues(31, rtp);
				}
				catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}

			if (iniFile.getIntegerProperty(SECTION_NAME_ADVANCED, LOG_LEVEL) != null)
			{
				int logLevel = iniFile.getIntegerProperty(SECTION_NAME_ADVANCED, LOG_LEVEL);
				// File levels 1 to 6 map to 0 through 50000 in steps of 10000 and 0 maps to 60000;
				// any other number is stored as given, for example 7 stays 7.
				switch (logLevel) {
				case 0:
					logLevel = 60000;
					break;
				case 1:
					logLevel = 0;
					break;
				case 2:
					logLevel = 10000;
					break;
				case 3:
					logLevel = 20000;
					break;
				case 4:
					logLevel = 30000;
					break;
				case 5:
					logLevel = 40000;
					break;
				case 6:
					logLevel = 50000;
					break;
				default:
					break;
				}
				activeAccount.setINTValues(44, logLevel);
			}

			if (iniFile.getIntegerProperty(SECTION_NAME_ADVANCED, URL_CALL_TYPE) != null)
				activeAccount.setINTValues(51, iniFile
						.getIntegerProperty(SECTION_NAME_ADVANCED, URL_CALL_TYPE));

			// Check whether a dialplan section exists
			boolean dialPlan = false;
			// A DialPlan section is detected by exact section name.
			String[] secNames = iniFile.getAllSectionNames();
			if (secNames != null)
			{
				for (int i = 0; i < secNames.length; i++)
				{
					if (SECTION_NAME_DIALPLAN.equals(secNames[i]))
					{
						dialPlan = true;
						break;
					}
				}
			}

			// We have to maintain only one dialplan, so we will be
			// deleting the customdialplan and inserting this one.
			if (dialPlan)
			{
				// replace the existing custom dialplan, if it exists,
				// with the new one
				if (activeAccount.getDialPlan(81)
						.size() > 0)
				{
					DialPlan existingPlan = activeAccount.getDialPlan(81).get(0);
				}

				// The plan is parsed from the whole file path; the existing custom plan at index
				// 81 is replaced only when parsing returns a plan.
				DialPlan dp = (guiInstance != null) ? guiInstance
						.parseDialPlanFromResource(filePath_) : null;
				if (dp != null)
				{
					activeAccount.getDialPlan(81)
							.clear();
					activeAccount.getDialPlan(81)
							.add(dp);
				}

				if (dp != null)
				{
					// dp is the same object just added to the list, so the name and active flag
					// set here apply to the stored entry.
					dp.setName("Custom");
					dp.setIsActive(1);
				}
			}

			// Auto provisioning or any customized configuration for
			// custom
			// ringtone

			boolean ringtoneSection = false;
			String[] secNamesRT = iniFile.getAllSectionNames();
			if (secNamesRT != null)
			{
				for (int i = 0; i < secNamesRT.length; i++)
				{
					if (SECTION_NAME_RINGTONE.equals(secNamesRT[i]))
					{
						ringtoneSection = true;
						break;
					}
				}
			}

			if (ringtoneSection)
			{
				// URL where the Ringtone files are located
				String ringBank = iniFile.getStringProperty(SECTION_NAME_RINGTONE,
						CUST_RINGTONE_URL).trim();
				if (!ringBank.equals(""))
					activeAccount.setStringValues(121, ringBank);

				if (iniFile.getIntegerProperty(SECTION_NAME_RINGTONE, CUST_RINGTONE_URL_PORT) != null)
					activeAccount.setINTValues(122,
							iniFile.getIntegerProperty(SECTION_NAME_RINGTONE, CUST_RINGTONE_URL_PORT));

				// Each Ring_<rule> key yields a ringtone whose rule is the text after the first
				// underscore, for example "Ring_1234" gives rule "1234"; entries with empty names
				// are skipped.
				String[] props = iniFile.getPropertyNames(SECTION_NAME_RINGTONE);

				if (props.length > 0)
				{
					// start with Ring_ then make ringbank as per that entry
					ArrayList<CustomRingtone> ringList = new ArrayList<CustomRingtone>();
					for (int i = 0; i < props.length; i++)
					{
						if (props[i].startsWith(CUST_RING_START))
						{
							int num = props[i].indexOf("_");
							String ringRule = props[i]
									.substring(num + 1);
							CustomRingtone ringTone = new CustomRingtone();
							String ringToneName = iniFile
									.getStringProperty(
											SECTION_NAME_RINGTONE,
											props[i]).trim();
							if (!ringToneName.equals(""))
							{
								ringTone.setRingToneName(ringToneName);
								ringTone.setRingToneRule(ringRule);
								ringList.add(ringTone);
							}

						}
					}
					// This replaces the account's ringtone list even when no Ring_ entry was
					// usable, but initialise writes it to storage only when it is non-empty.
					activeAccount.setCustomRingtoneData(ringList);
				}

			}

		}
	}

	/**
	 * Message code 8 carries the text to MainActivity; when no instance exists, the message is
	 * dropped.
	 */
	private static void sendMessage(String msg)
	{
		Message message = Message.obtain();
		message.what = 8;
		message.obj = msg;
		if (MainActivity.getInstance() != null)
			MainActivity.getInstance().sendData(message);
	}

	/**
	 * Maps each token exactly ("8" becomes "1", "18" becomes "2", and any other token is kept) and
	 * builds a matching "1" flag per token in codecValue_.
	 */
	private static String getCodecString(String codec)
	{
		String[] tokens = codec.split(",");

		for (int g = 0, g_len = tokens.length; g < g_len; g++)
		{
			if (tokens[g].equals("8"))
				tokens[g] = "1";
			else if (tokens[g].equals("18"))
				tokens[g] = "2";
		}

		String codecString = "";
		codecValue_ = "";

		for (int i = 0, len = tokens.length; i < len; i++)
		{
			if (0 == i)
			{
				codecString = codecString.concat(tokens[i]);
				codecValue_ = codecValue_.concat("1");
			}
			else
			{
				codecString = codecString.concat("," + tokens[i]);
				codecValue_ = codecValue_.concat(",1");
			}

		}

		return codecString;
	}

	/**
	 * Reapplies the stored file to another account without the user and domain check or any
	 * storage updates; it does nothing until initialise has set the provisioning flag.
	 */
	public static void setAccount(Account acc)
	{
		setAccount(acc, iniFile);
	}

}
