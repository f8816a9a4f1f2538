package com.alnevex.zalderel.gui.ldap;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.GUIMessage;

/**
 * Sends the LDAP (UMC user) login to the engine as LDAP_AUTHENTICATION (931); the engine answers with BizEvent 931,
 * on success GUIController stores the login through doAfterSuccessWork and insertData.
 */
public class LDAPProcess {

	private GUIController guiController_ = null;

	public LDAPProcess(GUIController guiController) {
		guiController_ = guiController;
	}

	/*
	 * The login of the matched (active) account, or the one the login screen kept when no account matched.
	 */
	public void startLDAPProcess() {

		Account account = null;

		// The source is either the stored active account or the entry the login screen kept.
		if (GUIController.isLDAPAccountMatched_) {
			account = AccountInterface.getObject().getActiveAccount();
		} else {
			account = AccountSettingsShareStorage.getUniqueInstance().getLDAPAccount();
		}

		// Without a login nothing is sent, so the engine receives no 931.
		if (account == null) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_WARN))
				RTCLogger.getLogger().warn("no LDAP account, matched :: " + GUIController.isLDAPAccountMatched_);
			return;
		}

		boolean isSSL = account.getBooleanValues(139);
		// An empty host falls back to the default CMP address.
		String host = account.getStringValues(133).trim();
		if (host.length() <= 0) {
			host = GUIController.getDefaultCMPAddress();
		}

		GUIMessage msg = new GUIMessage();
		msg.mEvent = 931;
		msg.mName = account.getStringValues(131).trim();
		msg.password = account.getStringValues(132);
		msg.host = host;
		// Port and SSL flag travel in mCallId and mKeyCode (1 or 0). Field 134 is used when above
		// 0, else 636 with SSL and 389 without.
		msg.mCallId = (account.getINTValues(134) > 0) ? account.getINTValues(134) : (isSSL ? 636 : 389);
		msg.mKeyCode = isSSL ? 1 : 0;

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("LDAP user :: " + msg.mName + ", host :: " + msg.host + ":" + msg.mCallId + ", SSL :: " + isSSL);

		guiController_.sendCommandtoCore(msg);
	}

	/*
	 * The account that takes a new LDAP login: the one already holding this LDAP user and host, else the active account,
	 * else a new account. It is made the active one.
	 */
	public Account doAfterSuccessWork(String ldapUser, String host) {

		AccountInterface accountInterface = AccountInterface.getObject();
		Account account = null;

		for (Account acc : accountInterface.getAllAccounts()) {
			// User and host are matched ignoring case and surrounding blanks.
			if (acc.getStringValues(131).trim().equalsIgnoreCase(ldapUser.trim())
					&& acc.getStringValues(133).trim().equalsIgnoreCase(host.trim())) {
				account = acc;
				break;
			}
		}

		if (account == null) {
			account = accountInterface.getActiveAccount();
		}

		if (account == null) {
			account = new Account();
			account.setStringValues(2, ldapUser);
			account.setBooleanValues(10, true);
			// Only field 2 and the active flag are set before insert. The account's id is the
			// value insertAccount returns.
			account.setLongValues(1, accountInterface.insertAccount(account));
		} else if (!account.getBooleanValues(10)) {
			// isAccountActive is reset on every stored account before this one is flagged.
			accountInterface.resetAllAccount("isAccountActive", "0");
			account.setBooleanValues(10, true);
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("LDAP user :: " + ldapUser + ", account :: " + account.getLongValues(1));

		return account;
	}

	/*
	 * Copies the LDAP login (user, password, host, port, CMP and OTA server) from the login account to the target.
	 */
	public Account insertData(Account target, Account ldapAcc) {

		// User, password and 98 are always copied, even when empty. Host, port and 135 are copied
		// only when set, so otherwise the target keeps its own.
		target.setStringValues(131, ldapAcc.getStringValues(131));
		target.setStringValues(132, ldapAcc.getStringValues(132));
		target.setStringValues(98, ldapAcc.getStringValues(98));

		if (ldapAcc.getStringValues(133).trim().length() > 0) {
			target.setStringValues(133, ldapAcc.getStringValues(133));
		}
		if (ldapAcc.getINTValues(134) > 0) {
			target.setINTValues(134, ldapAcc.getINTValues(134));
		}
		if (ldapAcc.getStringValues(135).trim().length() > 0) {
			target.setStringValues(135, ldapAcc.getStringValues(135));
		}

		return target;
	}
}
