/*
 * Hosts the settings screen, with a settings list pane and, on layouts that include it, a second
 * pane that starts on About. Callbacks from the list swap the Account listing, License or About
 * fragment into a pane chosen by ZaldeRel.deviceType_. A value of 0 uses the list pane and pushes
 * a back-stack entry; any other value uses the second pane. initialize runs in onCreate and again
 * on each resume for non-zero device types. A pending license activation reopens the License page,
 * and the static instance is valid between onCreate and onDestroy.
 */
package com.alnevex.zalderel.gui.settings;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.About;
import com.alnevex.zalderel.gui.AccountListing;
import com.alnevex.zalderel.gui.MainActivity;
import com.alnevex.zalderel.gui.license.License;
import com.alnevex.zalderel.gui.license.LicenseActivationProcess;
import com.alnevex.zalderel.service.ZaldeRelService;

public class SettingsActivity extends Activity implements SettingsListFragment.OnSettingsListInteractionListener
{
	/**
	 * Records the last page chosen as one of the flag values below. It starts at About (3) and is
	 * set by each selection and by initialize.
	 */
	public static int FragmentDisplayflag = 3;
	private static SettingsActivity settingsActivity;
    public boolean isTwoPaneLayout = true;
	
	static final int ACCOUNT_FRAGMENT_LISTING_FLAG  = 1;
	static final int LICENSE_FRAGMENT_FLAG  		= 2;
	static final int ABOUT_FRAGMENT_FLAG	 		= 3;
	static final int E911_FRAGMENT_FLAG		 		= 4;
	
	AccountListing mAccountList_Fragment;
	SettingsListFragment mSettings_Fragment;
	
	private ViewGroup mSettingsFragmentFrameLayout;
	private ViewGroup mAccountListFragmentFrameLayout;
	
	public static SettingsActivity getInstance()
	{
		return settingsActivity;
	}
		
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

        if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        {
		    RTCLogger.getLogger().debug("==");
	    }

    	settingsActivity = SettingsActivity.this;
    	
		// Display the settings activity view
        setContentView(R.layout.settings_activity);

        // Layout-dependent resource; only onAboutSelected consults it.
        isTwoPaneLayout = getResources().getBoolean(R.bool.has_two_panes);

        initialize();
    }
    
    @Override
   	public boolean onCreateOptionsMenu(Menu menu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.biz_rtc, menu);
        return true;
   	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Handle item selection
    	int id = item.getItemId();
        if (id == R.id.action_exit)
        {
        	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			{
				RTCLogger.getLogger().info("action_exit");
			}        	

        	// stopService reports whether a running service was stopped, and the result is only
        	// logged.
        	boolean isStopped = stopService(new Intent(SettingsActivity.this, ZaldeRelService.class));
        	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			{
				RTCLogger.getLogger().info("stopService :: "+isStopped);
			}        	
        	
        	try
        	{
        		// Blocks the UI thread for half a second before finishing; an interrupt is only
        		// logged.
        		Thread.sleep(500);
        	}
        	catch(Exception e)
        	{
        		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR)) 
        		{
        			RTCLogger.getLogger().error("Exception :: "+e.toString());
        		}
        	}
			
        	SettingsActivity.this.finish();
        	
            return true;
        }
       
        return super.onOptionsItemSelected(item);
    }


	@Override
	public void onEnterpriseDNDSelected()
	{
		// Passes no "URL" extra; FeatureSettingsUtility builds its address from the active
		// account.
		Intent mIntent = new Intent(getApplicationContext(), FeatureSettingsUtility.class);
		startActivity(mIntent);
	}
	
	@Override
	public void onAccountSelected()
	{		
		FragmentDisplayflag = ACCOUNT_FRAGMENT_LISTING_FLAG;
		ViewGroup mViewGroup = mSettingsFragmentFrameLayout;

		// For type 0, the list pane is replaced and the change is stacked so Back returns to the
		// list. Other types fill the second pane with no back entry.
		if(0 != ZaldeRel.deviceType_)
			mViewGroup = mAccountListFragmentFrameLayout;
		
		mAccountList_Fragment = AccountListing.newInstance();
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction mFragmentTransaction  = fragmentManager.beginTransaction();
		mFragmentTransaction.replace(mViewGroup.getId(), mAccountList_Fragment, AccountListing.class.getName());
		
    	if(0 == ZaldeRel.deviceType_)
			mFragmentTransaction.addToBackStack(null);
		
    	// Allows the commit after the state is saved, though the change can then be lost on
    	// restore.
    	mFragmentTransaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onLicenseSelected()
	{		
		FragmentDisplayflag = LICENSE_FRAGMENT_FLAG;
		ViewGroup mViewGroup = mSettingsFragmentFrameLayout;

		if(0 != ZaldeRel.deviceType_)
			mViewGroup = mAccountListFragmentFrameLayout;
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
		mFragmentTransaction.replace(mViewGroup.getId(), new License(), License.class.getName());
		
    	if(0 == ZaldeRel.deviceType_)
			mFragmentTransaction.addToBackStack(null);
		
    	mFragmentTransaction.commitAllowingStateLoss();
    	// Clearing the flag stops onResume and initialize from reopening License again.
    	LicenseActivationProcess.isActivateClicked_= false;
	}
	
	@Override
	public void onAboutSelected() 
	{
		FragmentDisplayflag = ABOUT_FRAGMENT_FLAG;
		ViewGroup mViewGroup = mSettingsFragmentFrameLayout;

		if(0 != ZaldeRel.deviceType_)
			mViewGroup = mAccountListFragmentFrameLayout;
		
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
		mFragmentTransaction.replace(mViewGroup.getId(), new About(), About.class.getName());
		
		// Unlike the other two pages, About decides on a back entry from the layout flag, not from
		// deviceType_.
		if(!isTwoPaneLayout)
			mFragmentTransaction.addToBackStack(null);
		
		mFragmentTransaction.commitAllowingStateLoss();
	}
	
	public void refreshAccountListForRegisteration()
	{
		// Acts on the instance last assigned by initialize or onAccountSelected; only the one from
		// onAccountSelected is placed in a pane.
		if(mAccountList_Fragment != null )
		{
			mAccountList_Fragment.refreshListAdaptor();
		}
	}
	 
	@Override
	protected void onResume() 
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        {
		    RTCLogger.getLogger().debug("==");
	    }

		if(ZaldeRel.isDeviceTC && MainActivity.getInstance() != null)
		{
			MainActivity.getInstance().modifyTabBottomMargin(false);
		}

		// Non-zero types rebuild both panes on every resume, so initialize runs twice in a row
		// right after creation.
		if(0 != ZaldeRel.deviceType_)
			initialize();
		else
		{
			// Type 0 keeps its fragments and reopens License only while an activation is pending.
			if(LicenseActivationProcess.isActivateClicked_)
			{
				onLicenseSelected();
			}
		}

		super.onResume();
	}
	
	@Override
	protected void onDestroy() 
	{
		// Cleared so that getInstance returns null once the activity is gone.
		settingsActivity = null;

		super.onDestroy();
	}
	
	private void initialize() 
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
		{
			RTCLogger.getLogger().debug("==");
		}  
		
		// For type 1, a pending activation only marks License as current. For type 0, the page
		// itself opens at the end of this method.
		if(1== ZaldeRel.deviceType_ && LicenseActivationProcess.isActivateClicked_)
			FragmentDisplayflag = LICENSE_FRAGMENT_FLAG;
			
		mSettingsFragmentFrameLayout = (ViewGroup)findViewById(R.id.fragment_settings);
		
		if(mSettingsFragmentFrameLayout != null)
		{
			mSettings_Fragment = new SettingsListFragment();
			
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
			mFragmentTransaction.replace(mSettingsFragmentFrameLayout.getId(), mSettings_Fragment, SettingsListFragment.class.getName());
			// Plain commit, which throws if state is already saved; this method runs only from
			// onCreate and onResume.
			mFragmentTransaction.commit();
		}
			
		mAccountListFragmentFrameLayout = (ViewGroup)findViewById(R.id.fragment_account_list);

		if(mAccountListFragmentFrameLayout != null)
		{
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
			// The second pane is reset to About, replacing any Account or License page shown
			// before a resume.
			mFragmentTransaction.replace(mAccountListFragmentFrameLayout.getId(), new About(), About.class.getName());
			mFragmentTransaction.commit();
		}
		
		// This fresh instance is not attached to any pane; onAccountSelected replaces it with the
		// one it shows.
		mAccountList_Fragment = new AccountListing();
		
		if(0 == ZaldeRel.deviceType_ && LicenseActivationProcess.isActivateClicked_)
			onLicenseSelected();
	}


}
