/*
 * Collects LDAP credentials in a titleless, non-touch-modal login window, ties them to a stored
 * account and starts the shared LDAP login process. onCreate reads the launch area and an optional
 * message from the intent, onResume prefills the site tag and CMP address from the active account,
 * and the Login button runs loginProcess. The launch area decides how the account is chosen: area
 * 1 searches all accounts by login name and activates the match, areas 0 and 2 require the active
 * account to match, and any other value creates a new account. Results are passed on through
 * static fields on GUIController and LicenseActivationProcess.
 */
package com.alnevex.zalderel.gui.ldap;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.FieldValidator;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.gui.license.LicenseActivationProcess;

import java.util.ArrayList;

public class LDAPLogin extends Activity implements OnClickListener{
	
	/**
	 * Set in onCreate and cleared only by finishActivity, so getInstance returns null before the
	 * first creation and after that method runs.
	 */
	static LDAPLogin loginInstance_ = null;

	Button cancelButton_,loginButton_;
	ImageButton				options_;
	EditText ldapUsername_,ldapPassword_,siteTag_,otaServer_,etCMPAddr_;
	TextView errorMessage_;
	LinearLayout sitetagLayout_,otaServerLayout_;
	
	String message_ = "";
	String tempSiteTag ="";
	
	/**
	 * Stays -1 when the intent has no extras; loginProcess then matches neither launch-area branch
	 * and always builds a new account.
	 */
	int launchArea=-1;
	
	String originalText_ = "";
	public static LDAPLogin getInstance(){
		return loginInstance_;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		loginInstance_ = this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it.
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		
		setContentView(R.layout.ldap_login);
		
		options_					= (ImageButton)findViewById(R.id.advancedButton);
		options_.setOnClickListener(this);
		
		sitetagLayout_ 				= (LinearLayout)findViewById(R.id.sitetag_Layout);
		otaServerLayout_ 			= (LinearLayout)findViewById(R.id.OTAServer_Layout);
		
		
		errorMessage_				= (TextView)findViewById(R.id.ldap_error_msg);
		ldapUsername_				= (EditText)findViewById(R.id.ldap_username);
		ldapPassword_				= (EditText)findViewById(R.id.ldap_password);
		siteTag_					= (EditText)findViewById(R.id.ldap_sitetag);
		otaServer_					= (EditText)findViewById(R.id.OTAServer);
		etCMPAddr_					= (EditText)findViewById(R.id.cmp_addr);
		
		cancelButton_				= (Button)findViewById(R.id.CancelButton);
		cancelButton_.setOnClickListener(this);
		
		loginButton_				= (Button)findViewById(R.id.LoginButton);
		loginButton_.setOnClickListener(this);
		
		Bundle extras = getIntent().getExtras();
		
		if(extras !=null){
			
			launchArea = extras.getInt("LAUNCH_AREA");

			// For launch area 2 the MESSAGE extra is a site tag to prefill; for any other area it
			// is text that onResume shows in the error line.
			if(launchArea==2) {
				tempSiteTag = extras.getString("MESSAGE");
				siteTag_.setText(tempSiteTag);
			}
			else {
				message_ = extras.getString("MESSAGE");
			}
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		Account activeAccount = AccountInterface.getObject().getActiveAccount();

		// A nonblank site tag on the active account replaces whatever onCreate put in the field,
		// including a tag from launch area 2.
		if((activeAccount != null)&&(activeAccount.getStringValues(90).trim().length()>0))
		{
			siteTag_.setText(activeAccount.getStringValues(90));

		}
		if((activeAccount != null)&&(activeAccount.getStringValues(98).trim().length()>0))
		{
			etCMPAddr_.setText(activeAccount.getStringValues(98));

		}
		else{
			// Without a stored CMP address the field falls back to the process-wide default, which
			// loginProcess may later overwrite with the entered value.
			etCMPAddr_.setText(GUIController.getDefaultCMPAddress());
		}
		if((launchArea==0||2==launchArea)&&(activeAccount != null)&&(activeAccount.getStringValues(98).trim().length()>0))
		{
			etCMPAddr_.setText(activeAccount.getStringValues(98));

		}
		// The launch message is shown again on every resume; an empty message hides the error line
		// entirely.
		if(message_.trim().length()>0){
			errorMessage_.setVisibility(View.VISIBLE);
			errorMessage_.setText(message_);
		}else{
			errorMessage_.setVisibility(View.GONE);
			errorMessage_.setText("");
		}
		showEmergencyAlert();
	}

	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.CancelButton:{
			finishActivity();
			break;
		}
		case R.id.LoginButton:{
			// A false result means the LDAP process was started, so the automatic-request flag is
			// cleared and the screen closes; a true result keeps the screen open with its error
			// text.
			if(!loginProcess())
			{
				LicenseActivationProcess.isAutomaticReqSend_ = false;
				finishActivity();
			}
			break;
		}
		case R.id.advancedButton : {
			
			// The site-tag layout's visibility drives the toggle, so all three advanced sections
			// open and close together and the arrow turns 180 degrees when open.
			if(sitetagLayout_.getVisibility() == View.VISIBLE){
				sitetagLayout_.setVisibility(View.GONE);
				otaServerLayout_.setVisibility(View.GONE);
				etCMPAddr_.setVisibility(View.GONE);
				options_.setRotation(0);
			}else{
				sitetagLayout_.setVisibility(View.VISIBLE);
				otaServerLayout_.setVisibility(View.VISIBLE);
				etCMPAddr_.setVisibility(View.VISIBLE);
				options_.setRotation(180);
			}

			break;
		}
		}
	}
	
	/**
	 * Returns true when the login could not be started and the screen should stay open.
	 */
	private boolean loginProcess(){
		
		boolean success 	= false;
		
		String username 	= ldapUsername_.getText().toString().trim();
		String password 	= ldapPassword_.getText().toString().trim();
		String cmpAddress	= etCMPAddr_.getText().toString().trim();
		
		// Shared flags are cleared first so a value from a previous attempt cannot carry into this
		// one, including through the early returns below.
		GUIController.isLDAPAccountMatched_ = false;
		LicenseActivationProcess.tempSiteKey_ = "";
		
		if(username.length()>0 && password.length()>0)
		{	
			Account account = null;
			
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
				RTCLogger.getLogger().info("LAUNCH AREA :: "+launchArea);
			}
			
			// Example: launch area 1 with login name "user1" reuses and activates the stored
			// account whose field 131 matches, or gets null and a new account below when none
			// does.
			if(1==launchArea)
			{ 
				GUIController.lastLaunchedPlace_ = 1;
				
				account = findAndMakeAccountDefault(username);
			}
			else if(launchArea==0||2==launchArea)
			{
				// Areas 0 and 2 only accept the active account; no active account, or a name that
				// does not match it, returns true with a mismatch error and nothing saved.
				GUIController.lastLaunchedPlace_ = 0;
				
				account = AccountInterface.getObject().getActiveAccount();

				if(account !=null)
				{
					String tempUserName = account.getStringValues(131);
					String tempAccountUserName = account.getStringValues(3);
					
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						RTCLogger.getLogger().info("Account login Name :: " + tempUserName);
					
					// A nonblank field 131 is matched with the @-aware rule; otherwise field 3,
					// when set, must equal the entered name ignoring case.
					if(tempUserName.trim().length()>0){
						if(!isLDAPUsernameMatched(username, tempUserName))
						{
							errorMessage_.setVisibility(View.VISIBLE);
							errorMessage_.setText(R.string.STRING_USER_NOT_MATCH);
							return true;
						}
					}
					else//with and without login name cycle
					{
						if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
							RTCLogger.getLogger().info("Account user Name :: " + tempAccountUserName);
						
						if(tempAccountUserName.length()>0 && !tempAccountUserName.equalsIgnoreCase(username))
						{
							errorMessage_.setVisibility(View.VISIBLE);
							errorMessage_.setText(R.string.STRING_USER_NOT_MATCH);
							return true;
						}
					}
					
					// An active account with both name fields blank is not reused; a new account
					// is created and saved instead.
					if(tempUserName.trim().length()<=0 && tempAccountUserName.trim().length()<=0)
					{
						account = null;
					}
				}
				else
				{
					errorMessage_.setVisibility(View.VISIBLE);
					errorMessage_.setText(R.string.STRING_USER_NOT_MATCH);
					return true;
				}
			}
			
			// isLDAPAccountMatched_ records whether an existing account was reused, and later
			// picks between saving a new account and updating the existing one.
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
			

			
			
			// Entered credentials overwrite fields 131 and 132 on both new and reused accounts.
			account.setStringValues(131, username);
			account.setStringValues(132, password);
			
			// The entered CMP address wins; a blank field falls back to the account's field 98,
			// and with neither set the default is left unchanged.
			if(cmpAddress.trim().length()>0)
			{
				GUIController.setDefaultCMPAddress(cmpAddress.trim());
			}
			else
			{
				if(account.getStringValues(98).trim().length()>0)
					GUIController.setDefaultCMPAddress(account.getStringValues(98).trim());
			}
			

			String siteTag = siteTag_.getText().toString();
			// The site tag is only staged in tempSiteKey_ when the account has no field 90 yet and
			// the trimmed tag passes validation; the untrimmed text is what gets staged.
			if((account.getStringValues(90).length() <=0) && FieldValidator.isValidSiteTag(siteTag.trim())){
				LicenseActivationProcess.tempSiteKey_ = siteTag;
			} else {
				LicenseActivationProcess.tempSiteKey_ = "";
			}

			String otaserver = otaServer_.getText().toString();
			// The OTA server only fills an empty field 135 and never replaces a stored value.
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

			errorMessage_.setText("");
			errorMessage_.setVisibility(View.GONE);
			// The account is persisted before the shared LDAP process is started, and the error
			// line is cleared since the attempt went through.
			GUIController.ldapProcess_.startLDAPProcess();
		}
		else{
			
			errorMessage_.setVisibility(View.VISIBLE);
			errorMessage_.setText(this.getResources().getString(R.string.STRING_USER_PASSWORD_NOT_EMPTY));
			
			success = true;
		}
		
		return success;
	}
	/**
	 * Collects the indices of every stored account whose field 131 matches loginName and returns
	 * the one to use, or null when none match. A single match is made active if it is not already:
	 * every account is reset to inactive, then the match is flagged and updated. With several
	 * matches the first already active one is returned unchanged; if none is active the first
	 * match is activated the same way. Example: matches at indices 2 and 5 with only 5 active
	 * return account 5 without any update.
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
	 * Compares names ignoring case, dropping the part from the first @ when exactly one side
	 * contains @. Example: "user1" matches stored "User1@domain" because the stored value splits
	 * to "User1"; when both or neither contain @ the whole trimmed strings are compared. An empty
	 * stored field never matches.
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
	
	/**
	 * Sends message code 38 to MainActivity when it exists; nothing is sent otherwise.
	 */
	private void showEmergencyAlert() {

		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("==");

		if(MainActivity.getInstance()!=null){
			Message newmessage = Message.obtain();
			newmessage.what = 38;
			MainActivity.getInstance().sendData(newmessage);
		}
	}
	
	/**
	 * Clears the static instance before finishing, so callers of getInstance stop seeing this
	 * screen.
	 */
	public void finishActivity(){
		loginInstance_ = null;
		finish();
	}
}
