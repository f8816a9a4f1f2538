package com.alnevex.zalderel;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.Account;

/**
 * Applies a uMobility/UMC INI ([INIDetails], [Advanced], [DialPlan], [Ringtone]).
 * The parsing lives in OTAReceiver: an INI for the active user updates the active
 * account and re-registers it, an INI for another user opens AutoProvisioningUserPopUp,
 * which fills a new account through parseAndSetuMobilityAccount.
 */
public class uMobilityOTAReceiver
{
	public static void parseuMobilityINI(String filePath, String serverName, boolean isTC)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("== :: " + filePath + " :: " + serverName + " :: " + isTC);

		// isTC is only logged.
		OTAReceiver.initialise(filePath, serverName);
	}

	/**
	 * Fills the account from the INI that parseuMobilityINI loaded; that INI is the one
	 * AutoProvisioningUserPopUp was opened for.
	 */
	public static void parseAndSetuMobilityAccount(Account account, String filePath)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("== :: " + filePath);

		// filePath is only logged. The account is filled from the INI that initialise loaded, so
		// parseuMobilityINI must run first.
		OTAReceiver.setAccount(account);
	}

	// "host:port" as FieldValidator.isValidProxy reads it: the port follows the first colon
	public static boolean isContainPort(String proxy)
	{
		// A colon at index 0, or nothing after the colon, counts as no port. For example,
		// "pbx:5060" gives true and "pbx:" gives false.
		int colon = proxy.indexOf(":");
		return (colon > 0) && (proxy.substring(colon + 1).trim().length() > 0);
	}

	public static String getProxyWithoutPort(String proxy)
	{
		int colon = proxy.indexOf(":");
		// Cuts at the first colon even when no port follows, so "pbx:" gives "pbx".
		return (colon >= 0) ? proxy.substring(0, colon) : proxy;
	}
}
