/*
 * Lists the proxies stored for the account whose ID arrives in the "AccountID" extra, as read-only
 * rows. When the user is registered, a second category repeats the proxy at GUIController's
 * current index. Each title has the form "Proxy <index>:<name><<transport>>", where the transport
 * integer indexes a label array filled in onCreate, and each summary shows the domain. The
 * hierarchy is built once at creation, and clicks are not acted on.
 */
package com.alnevex.zalderel.gui.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.gui.DataStorage.ProxyListInterface;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.Proxy;
import com.alnevex.zalderel.service.ServiceManager;

import java.util.ArrayList;

public class ProxyList extends PreferenceActivity implements Preference.OnPreferenceClickListener
{
    private final String KEY_PROXY = "proxy";

    private ArrayList<Proxy> proxiesData;

    /**
     * Indexed by a proxy's transport value: 0, 1 and 2 map to labels, 3 and 4 print as "null", and
     * values outside 0-4 throw.
     */
    String[] SIPTransportValues = new String[5];
    
    /**
     * Stays -1 when the intent has no extras, and the lookup then receives -1 as is.
     */
    private long accountID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
    	super.onCreate(savedInstanceState);

        setTheme(android.R.style.Theme_Holo_Light);

    	// These must be filled before createPreferenceHierarchy runs, because every title indexes
    	// this array.
    	SIPTransportValues[0]= getString(R.string.ACCOUNT_FIELD_TRANSPORT_UDP);
    	SIPTransportValues[1]= getString(R.string.ACCOUNT_FIELD_TRANSPORT_TCP);
   		SIPTransportValues[2]= getString(R.string.ACCOUNT_FIELD_TRANSPORT_TLS);
   		
    	//collect extra from intent passed
    	Bundle extras = getIntent().getExtras();
    	
    	if (extras != null) 
    	{
    		accountID = extras.getLong("AccountID");
    	}
    	
        setPreferenceScreen(createPreferenceHierarchy());
    }

    private PreferenceScreen createPreferenceHierarchy()
    {
        // Root
        PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);
        PreferenceCategory mPreferenceCategory = new PreferenceCategory(this);
        mPreferenceCategory.setTitle("Proxy List");
        root.addPreference(mPreferenceCategory);
        
        proxiesData = ProxyListInterface.getObject().getAllProxyLists(accountID);
        if(proxiesData != null)
        {
        	 for(int i = 0; i < proxiesData.size(); i++)
     		{
     			Preference mPreference = new Preference(this);
     			// Keys run "proxy:0", "proxy:1", and so on by list position, not by the proxy's
     			// own index.
     			mPreference.setKey(KEY_PROXY + ":" + i);
     			mPreference.setTitle("Proxy "+proxiesData.get(i).getProxyIndex()+":"+ proxiesData.get(i).getProxyName() + "<" + SIPTransportValues[proxiesData.get(i).getTransport()] + ">");
     			// The rows are display-only; no click listener is attached to them.
     			mPreference.setEnabled(false);
     			mPreference.setPersistent(false);
     			mPreference.setDefaultValue(proxiesData.get(i).getProxyName());
     			mPreference.setSummary("Domain: " +proxiesData.get(i).getDomainName());
     			mPreferenceCategory.addPreference(mPreference);
     		}
        }
       
        // The registered section needs a non-empty list, a registered user and an index other than
        // -1. The global index is used directly on this account's list, so it must be below the
        // list's size.
        if(proxiesData != null && proxiesData.size() > 0)
        {
        	GUIController guicontroller = ServiceManager.getInstance().getService().getGUIController();
        	
            if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            {
            	RTCLogger.getLogger().debug("Current Proxy Index = "+ GUIController.currentProxyIndex_);
            }
            
        	if(guicontroller.isUserRegistered() && -1 != GUIController.currentProxyIndex_)
        	{
        		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
                {
                	RTCLogger.getLogger().debug("Proxy [" + proxiesData.get(GUIController.currentProxyIndex_).getProxyName() +"]" );
                }
        		
        		PreferenceCategory mPreferenceCategoryRegistered= new PreferenceCategory(this);
        		mPreferenceCategoryRegistered.setTitle("Registered Proxy");
        		root.addPreference(mPreferenceCategoryRegistered);
        		
        		Preference mPreference = new Preference(this);
        		mPreference.setTitle("Proxy "+ proxiesData.get(GUIController.currentProxyIndex_).getProxyIndex()+":"
        								+ proxiesData.get(GUIController.currentProxyIndex_).getProxyName() + "<" 									                                          
        								+ SIPTransportValues[proxiesData.get(GUIController.currentProxyIndex_).getTransport()] + ">");
        		mPreference.setPersistent(false);
        		mPreference.setDefaultValue(proxiesData.get(GUIController.currentProxyIndex_).getProxyName());
        		mPreference.setSummary("Domain: " +proxiesData.get(GUIController.currentProxyIndex_).getDomainName() );
        		
        		mPreferenceCategoryRegistered.addPreference(mPreference);
        		
        	}
        }
        
        return root;
    }
    
    @Override
    public boolean onPreferenceClick(Preference mPreference) 
    {
        // Returning false leaves click handling to the default behaviour.
        return false;
    }
}
