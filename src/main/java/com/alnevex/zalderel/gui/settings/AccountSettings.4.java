package com.alnevex.zalderel.gui.settings;

import android.Manifest.permission;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.Account;
import com.alnevex.zalderel.gui.AccountListing;
import com.alnevex.zalderel.gui.AccountSettingsShareStorage;
import com.alnevex.zalderel.gui.ZaldeRelContextProvider;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.DialPlanInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.dialplan.DialPlan;
import com.alnevex.zalderel.gui.nec.NECWebUCActivity;
import com.alnevex.zalderel.utility.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

public class AccountSettings extends PreferenceActivity implements Preference.OnPreferenceClickListener
{
	// data settings
	public static Account mAccount = null;
	public static Account mOldAccount = null;
	private boolean isAdvancedModified;

	// widgets
	EditTextPreference username_;
	EditTextPreference authName_;
	EditTextPreference domain_;
	EditTextPreference proxy_;
	EditTextPreference accountName_;
	EditTextPreference userPassword_;
	EditTextPreference displayName_;
	EditTextPreference cellNumber_;
	CheckBoxPreference mCheckboxProxy;

	boolean isUpdate = false;

	//initialized from string array
	private String[] callPreferenceValues_;
	String[] SIPTransportValues;
	String[] connectivityModeValues;
	String[] DTMFModeValues;
	String[] holdTypeVelues;
	String[] dialPlanRuleValues;
	private String[] urlCallTypeValues_;
	private String[] ringtoneName_;
	private String[] ringtonePath_;
	ListPreference lpDialPlan_;
	private String[] dialPlanValues_;
	private String[] ldapSearchScope_;

	static AccountSettings accountSettings_ = null;

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceClick(Preference preference)
	{
		String key = preference.getKey();
		if (key.equals("21"))
		{
			if (RTCLogger.getLogger().isLogEnableFor(20000))
				RTCLogger.getLogger().info("KEY_VALUE_LOG_SETTINGS");
			if ( (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) && (checkSelfPermission(permission.WRITE_EXTERNAL_STORAGE) !=PackageManager.PERMISSION_GRANTED))
			{
				CommonUtils.displayToast("Storage Permission Required");
				return false;
			}
			Intent logActivity = new Intent(ZaldeRelContextProvider.getContext(),ShareLogs.class);
			logActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ZaldeRelContextProvider.getContext().startActivity(logActivity);
		}
		return false;
	}

	public boolean isDialPlanModified(Account oldAccount)
	{
	    if(oldAccount == null)
			return false;
		ArrayList<DialPlan> lstDialPlanDB = DialPlanInterface.getObject().getAllDialPlan(oldAccount.getLongValues(1));
		if (RTCLogger.getLogger().isLogEnableFor(20000))
		{
			RTCLogger.getLogger().info("DialPlan size :: " + lstDialPlanDB.size() + " :: "
					+ oldAccount.getDialPlan(81).size());
		}
		boolean isModified = false;
		if (lstDialPlanDB.size() != oldAccount.getDialPlan(81).size())
		{
			if (RTCLogger.getLogger().isLogEnableFor(20000))
				RTCLogger.getLogger().info("DialPlan size is different");
			isModified = true;
		}
		else if (lstDialPlanDB.size() == oldAccount.getDialPlan(81).size())
		{
			if (RTCLogger.getLogger().isLogEnableFor(20000))
				RTCLogger.getLogger().info("DialPlan size is same");

			for (int i1 = 0; i1 < lstDialPlanDB.size(); i1++)
			{
				if (RTCLogger.getLogger().isLogEnableFor(20000))
				{
					RTCLogger.getLogger().info(
							"Database DialPlan Names:: " + lstDialPlanDB.get(i1).getName() + "DialPlan Name:: "
									+ oldAccount.getDialPlan(81).get(i1).getName());
				}
				if ( (!lstDialPlanDB.get(i1).getName().equals(oldAccount.getDialPlan(81)
						.get(i1).getName()))
						|| (lstDialPlanDB.get(i1).getIsActive() != oldAccount
								.getDialPlan(81).get(i1).getIsActive()))
				{
					isModified = true;
					break;
				}
			}

			if (RTCLogger.getLogger().isLogEnableFor(20000))
				RTCLogger.getLogger().info("==:: " + isModified);
			if (!isModified)
				for (int i2 = 0; i2 < lstDialPlanDB.size(); i2++)
				{
					if (lstDialPlanDB.get(i2).getRules().size() != oldAccount
							.getDialPlan(81).get(i2).getRules().size())
					{
						if (RTCLogger.getLogger().isLogEnableFor(20000))
							RTCLogger.getLogger().info("DialPlan rule size is different");
						isModified = true;
						break;
					}

					if (lstDialPlanDB.get(i2).getRules().size() == oldAccount.getDialPlan(81)
							.get(i2).getRules().size())
					{
						isModified = false;
						for (int i3 = 0; i3 < lstDialPlanDB.get(i2).getRules().size(); i3++)
						{
							if ( (!lstDialPlanDB.get(i2).getRules().get(i3).getName()
									.equals(oldAccount.getDialPlan(81).get(i2).getRules()
											.get(i3).getName()))
									|| (!lstDialPlanDB.get(i2).getRules().get(i3).getPattern()
											.equals(oldAccount.getDialPlan(81).get(i2)
													.getRules().get(i3).getPattern()))
									|| (!lstDialPlanDB.get(i2).getRules().get(i3).getPrefix()
											.equals(oldAccount.getDialPlan(81).get(i2)
													.getRules().get(i3).getPrefix()))
									|| (lstDialPlanDB.get(i2).getRules().get(i3).getType() != oldAccount
											.getDialPlan(81).get(i2).getRules().get(i3)
											.getType())
									|| (lstDialPlanDB.get(i2).getRules().get(i3).getEnabled() != oldAccount
											.getDialPlan(81).get(i2).getRules().get(i3)
											.getEnabled()))
							{
								isModified = true;
								break;
							}
						}
					}

					if (isModified)
						break;
				}
		}

		if (RTCLogger.getLogger().isLogEnableFor(20000))
			RTCLogger.getLogger().info("DialPlan Modified? :: " + isModified);

		return isModified;

	}

	public boolean isSettingsModified(Account oldAccount)
	{
		boolean isModified = false;
		if(RTCLogger.getLogger().isLogEnableFor(10000))
			RTCLogger.getLogger().debug(">>");
		for (Map.Entry<String, Boolean> entry : AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.entrySet())
		{
			if (entry.getValue())
			{
				// modification has been already found
				isModified = true;
				int key = -1;
				try
				{
					key = Integer.parseInt(entry.getKey());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// if Key is advanced, then ...
				if ( (-1 != key) && (key >= 31))
				{
					isAdvancedModified = true;
				}
			}
		}

		if (!isModified)
			isModified = isDialPlanModified(oldAccount);
		if(!isModified)
		    isModified = isDeviceMobilityListModified(oldAccount);
		if(RTCLogger.getLogger().isLogEnableFor(10000))
			RTCLogger.getLogger().debug("<< :: " + isModified);
		return isModified;
	}

	@Override
	public void onBackPressed()
	{
		if(RTCLogger.getLogger().isLogEnableFor(10000))
			RTCLogger.getLogger().debug("==");
		isCodecModified();
		boolean modified = isSettingsModified(mAccount);
		if (RTCLogger.getLogger().isLogEnableFor(20000))
			RTCLogger.getLogger().info("Final Modification :: " + modified);
		if (modified)
		{
			AlertDialog.Builder b = new AlertDialog.Builder(AccountSettings.this);

			// message dialog box
			b.setMessage(R.string.ACCOUNT_SAVE_CONFIRMATION);
			b.setCancelable(true);
			b.setNegativeButton(R.string.STRING_CANCEL, null);
			b.setPositiveButton(R.string.STRING_YES, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					//update app & database
					//validate account settings
					//check if the username, servername , and password are provided.
					if (mAccount.isValid())
					{
						saveAccountSettingsAndUpdateApp(mOldAccount, mAccount, isUpdate);
						//Cleaning all the objects
						clean();
						finish();
						//clean local storage map
						AccountSettingsShareStorage.getUniqueInstance().registrationMap_ = null;
						AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_ = null;
					}
					else
					{
						CommonUtils.displayToast(R.string.ACCOUNT_FIELD_MISSING);
					}
				}
			});
			b.setNeutralButton(R.string.STRING_NO, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					//do not update
					//dismiss preference page
					CommonUtils.displayToast(R.string.ACCOUNT_SETTINGS_NOT_SAVED);
					clean();
					finish();
					//clean local storage map
					AccountSettingsShareStorage.getUniqueInstance().registrationMap_ = null;
					AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_ = null;
				}
			});
			b.show();
		}
		else
		{
			clean();
			finish();
		}
		accountSettings_ = null;
	}

	public void  saveAccountSettingsAndUpdateApp(Account oldAccount, Account modifiedAccount, boolean isUpdate)
	{
		if(RTCLogger.getLogger().isLogEnableFor(10000))
			RTCLogger.getLogger().debug("==");
		boolean bIsSomeFieldsChanged = false;
		if (!isUpdate)
		{
			if(AccountInterface.getObject().getAllAccounts().size()<1)
				{
					// this is a new account
					modifiedAccount
							.setBooleanValues(10, true);
					bIsSomeFieldsChanged = true;
				}
			
				if (RTCLogger.getLogger().isLogEnableFor(20000))
				{
					RTCLogger.getLogger().info("Saving the Account");
				}
				if (AccountInterface.getObject() != null)
				{
					AccountInterface.getObject().insertAccount(modifiedAccount);
				}

				 if (NECWebUCActivity.getInstance() != null)
				 {
				 NECWebUCActivity.getInstance().refreshWebView();
				 }
			 
			
			isAdvancedModified = true;

			// show account save toast
			CommonUtils.displayToast(R.string.ACCOUNT_SETTINGS_SAVED);

		}
		else
		{
			if(RTCLogger.getLogger().isLogEnableFor(20000))
				RTCLogger.getLogger().info("Verifying whether account requires registration or not !");
			for (Map.Entry<String, Boolean> entry : AccountSettingsShareStorage.getUniqueInstance().registrationMap_
					.entrySet())
			{
				if (entry.getValue())
				{
					bIsSomeFieldsChanged = true;
					break;
				}
			}

			//same account, only fill with new parameters
			AccountInterface.getObject().updateAccount(modifiedAccount);
			AccountInterface.getObject().reStructureDialPlan(modifiedAccount);

			// show account update toast
			CommonUtils.displayToast(R.string.ACCOUNT_SETTINGS_UPDATED);
		}
		if(modifiedAccount.getBooleanValues(10)) {
			// sip settings has been modified hence ...
			if (RTCLogger.getLogger().isLogEnableFor(20000))
				RTCLogger.getLogger().info("Some sip params are modified hence RE-Registration needs to be carries out");
			if(bIsSomeFieldsChanged )
				{
					Account activeAccount = AccountInterface.getObject().getActiveAccount();
					if(activeAccount != null) {
						if ((AccountListing.getInstance() != null))
							AccountListing.getInstance().fResetAccountLists(activeAccount.getLongValues(1));
					}
					if (GUIController.licenseProcess_.isLicenseActive())
					{
						GUIController.licenseProcess_.sendCommandToCore(2012);
						GUIController.licenseProcess_.sendCommandToCore(2011);
					}
				}
				else
				{
					// need to update the active account only,
					GUIController.updateActiveAccount();
				}
		}
		if(mAccount.getBooleanValues(10))
		{
			// debug - lets change the log level as per the new settings ...
			RTCLogger.getLogger().setLogLevel(mAccount.getINTValues(44));
		}

		if(isAdvancedModified && mAccount.getBooleanValues(10))
		{
			String message = getResources().getString(R.string.TOAST_ACCOUNT_SETTING_ADVANCED_MODIFIED_PART_01) + " "
							+ getResources().getString(R.string.APP_NAME) + " ";

			// show toast - advanced settings modified
			CommonUtils.displayToast(message  +
					getResources().getString(R.string.TOAST_ACCOUNT_SETTING_ADVANCED_MODIFIED_PART_02));

		}
	}


	public void fSaveAccount(Account act)
	{
		AccountInterface.getObject().insertAccount(act);
	}

	public void fUpdateAccount(Account act)
	{
		AccountInterface.getObject().updateAccount(act);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (AccountSettings.mAccount != null)
		{
			// Get Username details
			Boolean isScanDeviceEnabled = AccountSettings.mAccount.getBooleanValues(94);
			String domainNamewithInBound = AccountSettings.mAccount.getStringValues(90);
			if ((AccountSettings.mAccount.getStringValues(131).trim().length() > 0)
					|| (isScanDeviceEnabled && (domainNamewithInBound.length() > 0)))
			{
				username_.setEnabled(false);
				authName_.setEnabled(false);
				domain_.setEnabled(false);
				proxy_.setEnabled(false);

			}
			else
			{
				username_.setEnabled(true);
				authName_.setEnabled(true);
				domain_.setEnabled(true);
				if (AccountSettings.mAccount.getBooleanValues(8))
				{
					proxy_.setEnabled(true);
				}
				else
				{
					proxy_.setEnabled(false);
				}
			}
		}
		if ( (null != lpDialPlan_) && (dialPlanValues_ != null) && (dialPlanValues_.length > 0))
		{
			int index = getDialplanIndex();
			lpDialPlan_.setValueIndex(index);
			lpDialPlan_.setSummary(dialPlanValues_[index]);

		}
	}

	@Override
	protected void onDestroy()
	{
	    if(RTCLogger.getLogger().isLogEnableFor(10000))
			RTCLogger.getLogger().debug("Settings on Destroy.");

		super.onDestroy();
	}


	private void clean()
	{
	    if(RTCLogger.getLogger().isLogEnableFor(10000))
			RTCLogger.getLogger().debug("cleaning.");
		accountName_ = null;
		username_ = null;
		userPassword_ = null;
		authName_ = null;
		displayName_ = null;
		cellNumber_ = null;
		domain_ = null;
		proxy_ = null;
		mCheckboxProxy = null;
		mAccount = null;
		mOldAccount = null;

	}


	private String getSIPTransportStringFromValue(int transportType)
	{
		String slectedTransport = SIPTransportValues[0];
		if (transportType < SIPTransportValues.length)
			slectedTransport = SIPTransportValues[transportType];
		return slectedTransport;
	}

	private int getSIPTransportValueFromString(String transportType)
	{
		int selectedTransportIndex = 0;
		for (int index = 0; index < SIPTransportValues.length; index++)
			if (SIPTransportValues[index].equalsIgnoreCase(transportType))
				selectedTransportIndex = index;
		return selectedTransportIndex;
	}

	private String getCallPreferenceStringFromValue(int callPreferencType)
	{
		String slectedPreference = callPreferenceValues_[0];
		if (callPreferencType < callPreferenceValues_.length)
			slectedPreference = callPreferenceValues_[callPreferencType];
		return slectedPreference;
	}

	private int getCallPreferenceValueFromString(String callPreferencType)
	{
		int selectedPreferenceIndex = 0;
		for (int index = 0; index < callPreferenceValues_.length; index++)
			if (callPreferenceValues_[index].equalsIgnoreCase(callPreferencType))
				selectedPreferenceIndex = index;

		return selectedPreferenceIndex;
	}

	private int getURLCallTypeValueFromString(String urlCallTypeStr)
	{
		int selectedPreferenceIndex = 0;
		for (int index = 0; index < urlCallTypeValues_.length; index++)
			if (urlCallTypeValues_[index].equalsIgnoreCase(urlCallTypeStr))
			{
				selectedPreferenceIndex = index;
				break;
			}
		return selectedPreferenceIndex;
	}

	private String getConnectivityModeStringFromValue(int mode)
	{
		String slectedMode = connectivityModeValues[0];
		if (mode < connectivityModeValues.length)
			slectedMode = connectivityModeValues[mode];
		return slectedMode;
	}

	private int getConnectivityModeValueFromString(String modeStr)
	{
		int selectedMode = 0;
		for (int index = 0; index < connectivityModeValues.length; index++)
			if (connectivityModeValues[index].equalsIgnoreCase(modeStr))
			{
				selectedMode = index;
				break;
			}
		return selectedMode;
	}

	private String getDTMFModeStringFromValue(int mode)
	{
		String slectedMode = DTMFModeValues[0];
		if (mode < DTMFModeValues.length)
			slectedMode = DTMFModeValues[mode];
		return slectedMode;
	}

	private int gettDTMFModeValueFromString(String modeStr)
	{
		int selectedMode = 0;
		for (int index = 0; index < DTMFModeValues.length; index++)
			if (DTMFModeValues[index].equalsIgnoreCase(modeStr))
				selectedMode = index;
		return selectedMode;
	}

	private String getHoldTypeStringFromValue(int holdType)
	{
		String slectedHold = holdTypeVelues[0];
		if (holdType < holdTypeVelues.length)
			slectedHold = holdTypeVelues[holdType];
		return slectedHold;
	}

	private int getHoldTypeValueFromString(String holdTypeStr)
	{
		int selectedHoldType = 0;
		for (int index = 0; index < holdTypeVelues.length; index++)
			if (holdTypeVelues[index].equalsIgnoreCase(holdTypeStr))
				selectedHoldType = index;
		return selectedHoldType;
	}

	String[] logLevelValues;

	private String getLogLevelStringFromValue(int logLevel)
	{
		String selectedLevel = logLevelValues[0];
		switch (logLevel)
		{
		case 0:
		case 10000:
			selectedLevel = logLevelValues[0];
			break;

		case 20000:
			selectedLevel = logLevelValues[1];
			break;

		case 30000:
		case 40000:
		case 50000:
			selectedLevel = logLevelValues[2];
			break;

		case 60000:
			selectedLevel = logLevelValues[3];
			break;

		default:
			break;
		}

		return selectedLevel;
	}

	private int getLogLevelValueFromString(String level)
	{
		int selectedLvel = 0;
		if (logLevelValues[0].equals(level))
		{
			selectedLvel = 0;
		}
		else if (logLevelValues[1].equals(level))
		{
			selectedLvel = 20000;
		}
		else if (logLevelValues[2].equals(level))
		{
			selectedLvel = 30000;
		}
		else if (logLevelValues[3].equals(level))
		{
			selectedLvel = 60000;
		}

		return selectedLvel;
	}

	public String getRuleTypeName(int ruleType)
	{
		String selectedRule = dialPlanRuleValues[0];
		if (ruleType < dialPlanRuleValues.length)
			selectedRule = dialPlanRuleValues[ruleType];
		return selectedRule;
	}

	public int getRuleTypeFromString(String scopeString)
	{
		int selectedRuleIndex = 0;
		for (int index = 0; index < dialPlanRuleValues.length; index++)
		{
			if (dialPlanRuleValues[index].equalsIgnoreCase(scopeString))
			{
				selectedRuleIndex = index;
			}
		}
		return selectedRuleIndex;
	}

	/**
	 * get scope from string, return index of scope
	 * 
	 * @param scope
	 */
	public int getScopeFromString(String scope)
	{
		int index = 0;
		for (int lIndex = 0; lIndex < ldapSearchScope_.length; lIndex++)
			if (scope.equals(ldapSearchScope_[lIndex]))
			{
				index = lIndex;
				break;
			}
		return index;
	}


	private int getIndexFromRingtoneName(String ringtoneName)
	{
		int index = -1;
		for (int lIndex = 0; lIndex < ringtoneName_.length; lIndex++)
			if (ringtoneName_[lIndex].equals(ringtoneName))
			{
				index = lIndex;
				break;
			}
		return index;
	}


	private int getIndexFromRingtonePath(String ringtonePath)
	{
		int index = -1;
		for (int lIndex = 0; lIndex < ringtonePath_.length; lIndex++)
			if (ringtonePath_[lIndex].equals(ringtonePath))
			{
				index = lIndex;
				break;
			}
		return index;
	}


	private void isCodecModified()
	{
		if((mOldAccount != null) && (mAccount != null))
		{
			if (!mOldAccount.getStringValues(15).equals(mAccount.getStringValues(15))
					|| !mOldAccount.getStringValues(16).equals(mAccount.getStringValues(16)))
			{
				// codec list modified so lets add the entry to map ,
				// 58: Audio codec ...
				AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("58", true);
				AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put("58", true);
			}

			if (!mOldAccount.getStringValues(17).equals(mAccount.getStringValues(17))
					|| !mOldAccount.getStringValues(18).equals(mAccount.getStringValues(18)))
			{
				// codec list modified so lets add the entry to map ,
				// 59: Audio codec qualities...
				AccountSettingsShareStorage.getUniqueInstance().settingsCheckMap_.put("59", true);
				AccountSettingsShareStorage.getUniqueInstance().registrationMap_.put("59", true);
            }

		}
	}

}
