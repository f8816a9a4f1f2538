/*
 * Shows a title-less popup with three buttons for the downloaded provisioning file. Add parses
 * ZaldeRel.PROV_FILE into a new Account and inserts it along with its proxy lists.
 * Add-and-activate also resets the active flag on stored accounts, updates dial plan, proxies and
 * ringtone data, and cycles the active account through the bound service. It then queues event
 * 2012 for the native core and starts the license process. Whichever button is pressed, an empty
 * Account is then saved to the shared settings storage and the popup closes.
 */
package com.alnevex.zalderel.gui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.quaverex.umobility.R;
import com.alnevex.zalderel.ApplicationResource;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.license.LicenseActivationProcess;
import com.alnevex.zalderel.service.ServiceManager;
import com.alnevex.zalderel.uMobilityOTAReceiver;

public class AutoProvisioningUserPopUp extends Activity implements View.OnClickListener
{
	LinearLayout addAndActiveButton_,addButton_,cancelButton_ ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.auto_provisioning_preference);
	    getWindow().setBackgroundDrawable(ApplicationResource.getTransparentLayoutBackground());
	    
	    // Touching outside the popup does not close it, so one of the three buttons must be used.
	    setFinishOnTouchOutside(false);
	    
	    addAndActiveButton_ = (LinearLayout)findViewById(R.id.addAndActiveButton);
	    addAndActiveButton_.setOnClickListener(this);
	    
	    addButton_ = (LinearLayout)findViewById(R.id.AddButton);
	    addButton_.setOnClickListener(this);
	    
	    cancelButton_ = (LinearLayout)findViewById(R.id.cancelAutoButton);
	    cancelButton_.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		int btnID = v.getId();
		
		// A fresh Account is built on every click; the cancel button leaves it unused.
		Account account= new Account();

		switch(btnID)
		{
		case R.id.AddButton:	
			uMobilityOTAReceiver.parseAndSetuMobilityAccount(account,ZaldeRel.PROV_FILE);
			long accountId = AccountInterface.getObject().insertAccount(account);
			AccountInterface.getObject().updateProxyLists(account, accountId);
			break;
		case R.id.addAndActiveButton:
			uMobilityOTAReceiver.parseAndSetuMobilityAccount(account,ZaldeRel.PROV_FILE);
			AccountInterface accountInterface =AccountInterface.getObject();
	
			// The reset runs before the insert, so it applies only to accounts that already
			// existed.
			accountInterface.resetAllAccount("isAccountActive", "0");
			account.setBooleanValues(10,true);
			accountId = accountInterface.insertAccount(account);
			accountInterface.reStructureDialPlan(account);
			accountInterface.updateProxyLists(account, accountId);
			AccountInterface.getObject().updateCustomRingtoneData(
					account.getCustomRingtoneData(), account.getLongValues(1));
	
			// The deactivate-then-activate cycle is skipped when the service is not bound or is
			// null; the rest of the branch still runs.
			if (ServiceManager.getInstance().isBindedToService() 
					&& ServiceManager.getInstance().getService() !=null )
			{
				ServiceManager.getInstance().getService().getGUIController().deactivateActiveAccount();
				ServiceManager.getInstance().getService().getGUIController().activateActiveAccount();
			}
			sendCommandToCore(2012);

			LicenseActivationProcess.tempSiteKey_ = "";
			LicenseActivationProcess.isAutomaticReqSend_ = true;
			GUIController.licenseProcess_.doLicenseProcess();
			break;
		default:
			break;
		}
		// Runs for every button, cancel included, after the switch.
		AccountSettingsShareStorage.getUniqueInstance().saveAccount(new Account());
		finish();
	}	

	/**
	 * Wraps the event code in a GUIMessage and queues it through NativeInterface.
	 */
	public void sendCommandToCore(int event)
	{
		GUIMessage mMsg= new GUIMessage();
		mMsg.mEvent=event;
		NativeInterface.getObject().addToQueue(mMsg);
	}
}
