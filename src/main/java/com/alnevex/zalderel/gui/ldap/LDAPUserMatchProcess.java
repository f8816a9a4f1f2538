/*
 * Runs the launch-area-1 LDAP login without a screen, taking the username, password, CMP address,
 * site tag and launch area from a LanriLor object. startProcess copies those values into fields
 * and then calls loginProcess, which finds a stored account by login name, activates it or creates
 * a new one, writes the credentials, saves or updates it and starts the shared LDAP process.
 * Account matching and activation follow the same rules as the interactive login screen, and
 * results are shared through the same static fields on GUIController and LicenseActivationProcess.
 */
package com.alnevex.zalderel.gui.ldap;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.LanriLor.LanriLor;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.FieldValidator;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.license.LicenseActivationProcess;

import java.util.ArrayList;

public class LDAPUserMatchProcess {

    String username 			= "";
    String password 			= "";
    String cmpAddress 	= "";
    String siteTag 		= "";
	String otaServer 	= "";

	/**
	 * Only the value 1 leads to a login; -1 remains when startProcess has not been called.
	 */
	int launchArea=-1;

	/**
	 * Must be called before anything else; the result of loginProcess is discarded, so callers
	 * cannot tell whether a login was started.
	 */
	public void startProcess(LanriLor lanrilor){

		username = lanrilor.getARUsername();
		password = lanrilor.getArPassword();
		cmpAddress = lanrilor.getARCMPAddress();
		siteTag = lanrilor.getARSiteTag();
		launchArea = lanrilor.getARLaunchArea();

		loginProcess();
	}

	/**
	 * Returns true only when the username is empty; false covers both a started login and a launch
	 * area other than 1.
	 */
	private boolean loginProcess(){
		
		boolean success 	= false;
		
		GUIController.isLDAPAccountMatched_ = false;
		LicenseActivationProcess.tempSiteKey_ = "";
		
		// Only the username is required here; an empty password is still written to field 132.
		if(username.length()>0)
		{	
			Account account = null;
			
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("LAUNCH AREA :: "+launchArea);
			}
			
			if(1==launchArea)
			{ 
				GUIController.lastLaunchedPlace_ = 1;
				
				account = findAndMakeAccountDefault(username);
			}
			else
			{
				// Any launch area other than 1 stops here, after the shared flags were already
				// cleared, so no account is touched and no LDAP process starts.
				return false;
			}
			
			// A null from findAndMakeAccountDefault means no stored account matched, so a fresh
			// account is saved rather than updated.
			if(null == account)
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("MAKE A NEW ACCOUNT");
				
				account = new Account();
				
				GUIController.isLDAPAccountMatched_ = false;
			}
			else
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("ACCOUNT FOUND");
				
				GUIController.isLDAPAccountMatched_ = true;
			}
			

			
			
			account.setStringValues(131, username);
			account.setStringValues(132, password);
			
			// Example: an empty CMP address with field 98 set makes that stored value the default;
			// with both empty the default is kept.
			if(cmpAddress.trim().length()>0)
			{
				GUIController.setDefaultCMPAddress(cmpAddress.trim());
			}
			else
			{
				if(account.getStringValues(98).trim().length()>0)
					GUIController.setDefaultCMPAddress(account.getStringValues(98).trim());
			}
			

			// The site tag only reaches tempSiteKey_ when the account has no field 90 and the
			// trimmed tag is valid.
			String siteTag = this.siteTag;
			if((account.getStringValues(90).length() <=0) && FieldValidator.isValidSiteTag(siteTag.trim())){
				LicenseActivationProcess.tempSiteKey_ = siteTag;
			} else {
				LicenseActivationProcess.tempSiteKey_ = "";
			}

			String otaserver = this.otaServer;
			// An OTA server value fills field 135 only when that field is empty.
			if(account.getStringValues(135).length() <=0 && otaserver.length() > 0){
				account.setStringValues(135, otaserver);
			}
			
			
			if(!GUIController.isLDAPAccountMatched_){
				AccountSettingsShareStorage.getUniqueInstance().saveLDAPAccount(account);
			}
			else
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
					RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
				
				AccountInterface.getObject().updateAccount(account);
			}


			// The account is persisted before the LDAP process starts.
			GUIController.ldapProcess_.startLDAPProcess();
		}
		else{
			
			success = true;
		}
		
		return success;
	}
	/**
	 * Returns null when no account's field 131 matches; a single match, or the first match when
	 * none of several is active, is made the only active account and updated, while an already
	 * active match is returned as is.
	 */
	private Account findAndMakeAccountDefault(String loginName)
	{
		Account account = null;
		
		ArrayList<Account> accountsList = AccountInterface.getObject().getAllAccounts();
		ArrayList<Integer> confirmedLDAPAccountList = new ArrayList<Integer>();
		
		boolean isUsernameMatched = false;
		
		for(int loop=0;loop<accountsList.size();loop++)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error("LOGIN:: " + loginName + " :: "  + accountsList.get(loop).getStringValues(131));
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error("ACCOUNT USER :: "  + accountsList.get(loop).getStringValues(3));
			
			isUsernameMatched = isLDAPUsernameMatched(loginName, accountsList.get(loop).getStringValues(131).trim());
			
			if(isUsernameMatched)
			{
	
				confirmedLDAPAccountList.add(loop);
			}
		}
		
		if(confirmedLDAPAccountList.size()==1)
		{
			account = accountsList.get(confirmedLDAPAccountList.get(0));
			if(!account.getBooleanValues(10))
			{
			
				AccountInterface.getObject().resetAllAccount("isAccountActive", "0");
				account.setBooleanValues(10, true);
				
				
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
					RTCLogger.getLogger().debug("UPDATE_ACCOUNT");

				AccountInterface.getObject().updateAccount(account);
			}
		}
		else if(confirmedLDAPAccountList.size() > 1)
		{

			int positionOfSelectedAccount = -1;
			
			for(int tempCounter = 0 ; tempCounter < confirmedLDAPAccountList.size() ; tempCounter++)
			{
				if(accountsList.get(confirmedLDAPAccountList.get(tempCounter)).getBooleanValues(10))
				{
					positionOfSelectedAccount = tempCounter;
					break;
				}
			}
			
			if(positionOfSelectedAccount==-1)
			{
				account = accountsList.get(confirmedLDAPAccountList.get(0));
				AccountInterface.getObject().resetAllAccount("isAccountActive", "0");
				account.setBooleanValues(10, true);

				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
					RTCLogger.getLogger().debug("UPDATE_ACCOUNT");
				
				AccountInterface.getObject().updateAccount(account);

			}
			else
			{
				account = accountsList.get(confirmedLDAPAccountList.get(positionOfSelectedAccount));
			}
			
		}
		
		return account;
	}
	
	/**
	 * Matching ignores case and, when only one side contains @, compares against the text before
	 * the first @; an empty stored name never matches.
	 */
	boolean isLDAPUsernameMatched(String loginName,String loginLDAPUsernameField)
	{

		if(loginLDAPUsernameField.length()>0)
		{
			if(!loginName.contains("@") && loginLDAPUsernameField.contains("@"))
			{
				String names[] = loginLDAPUsernameField.split("@");
				if(null != names[0] && loginName.equalsIgnoreCase(names[0]))
					return true;
			}
			else if(loginName.contains("@") && !loginLDAPUsernameField.contains("@"))
			{
				String names[] = loginName.split("@");
				if(null != names[0] && loginLDAPUsernameField.equalsIgnoreCase(names[0]))
					return true;
			}
			else if(loginName.trim().equalsIgnoreCase(loginLDAPUsernameField.trim()))
					return true;
		}
		
		return false;
	}
	
}
