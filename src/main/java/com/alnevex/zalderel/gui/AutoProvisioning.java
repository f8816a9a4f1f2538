/*
 * Lets the user edit the over-the-air provisioning server, username and password of one account,
 * then fetches and merges provisioned account settings from that server. The screen is built from
 * the account's string values 62–64. Edits flow through onPreferenceChange into mAccount and raise
 * isModified. Pressing Update saves the account, builds the request URL with the device MAC as
 * DeviceId, and runs DownloadXmlTask. That task makes a header request whose BIZSUCCESS value is a
 * second link, parses the XML from that link into accounts, and merges each into mAccount on the
 * UI thread.
 */
package com.alnevex.zalderel.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class AutoProvisioning extends PreferenceActivity implements View.OnClickListener,
Preference.OnPreferenceChangeListener 
{
	/**
	 * Preference widgets kept as fields so onPreferenceChange can update their text and summary
	 * after validating input.
	 */
	EditTextPreference OTAServer_;
	EditTextPreference username_;
	EditTextPreference password_;
	/**
	 * Account being edited; never null once onCreate has run, because a blank Account replaces a
	 * missing or unknown one.
	 */
	Account mAccount;
	/**
	 * Cached device id; an empty string means not resolved yet, and getDeviceMacAddress returns
	 * any non-empty value unchanged.
	 */
	String  macAddress_ = "";
	private static final String BIZ_ERROR = "BIZERROR";
	private static final String BIZ_SUCCESS = "BIZSUCCESS";

	/**
	 * Each string key must parse to the matching int constant below, e.g. "2" to 2, or
	 * onPreferenceChange matches no case.
	 */
	private final String KEY_OTA_SERVER = "2";
	private final String KEY_USERNAME   = "3";
	private final String KEY_PASSWORD   = "4";
	private final int KEY_VALUE_OTA_SERVER  = 2;
	private final int KEY_VALUE_USERNAME    = 3;
	private final int KEY_VALUE_PASSWORD    = 4;
	/**
	 * Set only when a validated value differs from the stored one; onBackPressed uses it to decide
	 * whether to ask about saving.
	 */
	boolean isModified = false; // check whether save conf dialog or not

	private static String URL_OTA = "http://192.168.50.31/brgwap/admin/ota?AuthName=1001&Password=1001&DeviceId=1001";
	Button updateSettings_;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// getLong returns 0 when the extras lack "AccountId", so the lookup then uses id 0.
		Bundle b = getIntent().getExtras();
		if (b != null) 
		{
			long callIDKey = b.getLong("AccountId");	
			mAccount = AccountInterface.getObject().getAccountFromID(callIDKey);
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("Account :: "+callIDKey);		
		}
		if(mAccount==null)
			mAccount = new Account();
		// Must run after mAccount is set, since createPreferenceHierarchy reads values 62–64 from
		// it.
		setPreferenceScreen(createPreferenceHierarchy()); 
		setContentView(R.layout.auto_provisioning);
		
		updateSettings_  = (Button)findViewById(R.id.update);
		updateSettings_.setOnClickListener(this);
		
		// Resolved with separators removed, so it can be used directly as the DeviceId query
		// value.
		macAddress_ = getDeviceMacAddress(true);
	}
	@Override
	public void onClick(View view) 
	{
		if(view.getId()==R.id.update)
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("onClick :: update Settings");
			// Saving first gives a new account a stored id and persists the current edits before
			// the download merges into them.
			saveOrUpdateAccount();
			
			// 62: OTA server, 63: OTA username, 64: OTA password
			URL_OTA = "http://"+mAccount.getStringValues(62)
						+"/apanel/admin/ota?"
						+"AuthName="+mAccount.getStringValues(63)
						+"&Password="+Uri.encode(mAccount.getStringValues(64))
						+"&DeviceId="+macAddress_;
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("URL_OTA :: "+URL_OTA.replace("&Password="+Uri.encode(mAccount.getStringValues(64)), "&Password=****"));
			// Network I/O runs in the task's background method, off the UI thread.
			new DownloadXmlTask().execute(URL_OTA);		
		}
	}

	private PreferenceScreen createPreferenceHierarchy() 
	{
		// Root
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(this);

		// -- Basic
		PreferenceCategory proxyCat= new PreferenceCategory(this);
		proxyCat.setTitle(R.string.OTA_SETTINGS_TITLE);
		root.addPreference(proxyCat);

		// -- -- OTA Server 
		OTAServer_ = new EditTextPreference(this);
		OTAServer_.setKey(KEY_OTA_SERVER);
		OTAServer_.setTitle(R.string.OTA_FIELD_TITLE_OTA_SERVER);
		OTAServer_.setDialogTitle(R.string.OTA_FIELD_TITLE_OTA_SERVER);
		OTAServer_.setPersistent(false);
		OTAServer_.setText(mAccount.getStringValues(62));
		OTAServer_.setSummary(mAccount.getStringValues(62));
		OTAServer_.setOnPreferenceChangeListener(this);
		OTAServer_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		proxyCat.addPreference(OTAServer_);

		// -- -- username
		username_ = new EditTextPreference(this);
		username_.setKey(KEY_USERNAME);
		username_.setTitle(R.string.OTA_FIELD_TITLE_USERNAME);
		username_.setDialogTitle(R.string.OTA_FIELD_TITLE_USERNAME);
		username_.setPersistent(false);
		username_.setText(mAccount.getStringValues(63));
		username_.setSummary(mAccount.getStringValues(63));
		username_.setOnPreferenceChangeListener(this);
		username_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
		proxyCat.addPreference(username_);

		// -- -- password
		password_ = new EditTextPreference(this);
		password_.setKey(KEY_PASSWORD);
		password_.setTitle(R.string.OTA_FIELD_TITLE_PASSWORD);
		password_.setDialogTitle(R.string.OTA_FIELD_TITLE_PASSWORD);
		password_.setPersistent(false);
		password_.setText(mAccount.getStringValues(64));
		// Shows a fixed placeholder string instead of the password, or nothing when the password
		// is empty.
		password_.setSummary((mAccount.getStringValues(64).length() > 0) ? getString(R.string.ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS) : "");
		password_.setOnPreferenceChangeListener(this);
		password_.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		proxyCat.addPreference(password_);
				
		return root;
	}

	/**
	 * Returns an empty list when there is no BIZSUCCESS link or when any step throws, since the
	 * catch block swallows every Exception; only closing the stream can still throw.
	 */
	private ArrayList<Account> loadXmlFromNetwork(String urlString) throws XmlPullParserException, IOException 
	{
		InputStream stream = null;
		OTAXmlParser parser = new OTAXmlParser();
		ArrayList<Account> entries = new ArrayList<Account>();
		String bizSuccess = null;
		String bizError = null;
		try 
		{
			int i =0;
			HttpURLConnection conn = downloadUrl(urlString);
			if(conn!=null)
			{	
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("Response Code :: "+conn.getResponseCode());
				// Walks the response headers by index until both key and value are null;
				// HttpURLConnection reports the status line at index 0 with a null key, so
				// null-key entries are skipped.
				while(true)
				{
					String headerName = conn.getHeaderFieldKey(i);
					String headerValue = conn.getHeaderField(i);
					if(headerName==null && headerValue==null){
						// The first connection is needed only for its headers, so it is closed
						// before any second request.
						conn.disconnect();
						break;
					}
					if(headerName==null)
					{
						i++;
						continue;
					}
					// Header names are compared without case; if a header repeats, the last value
					// wins.
					if(headerName.equalsIgnoreCase(BIZ_SUCCESS))
					{
						if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
							RTCLogger.getLogger().info("BIZ_SUCCESS :: "+headerValue);
						bizSuccess = headerValue;
					}
					else  if(headerName.equalsIgnoreCase(BIZ_ERROR))
					{
						if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
							RTCLogger.getLogger().info("BIZ_ERROR :: "+headerValue);
						bizError = headerValue;
					}
					i++;
				}
			}
			if(!TextUtils.isEmpty(bizSuccess))
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("OTALink :: "+bizSuccess);
				conn = downloadUrl(bizSuccess);
				stream = conn.getInputStream();
				// readLine drops line breaks, so the XML handed to the parser is one concatenated
				// line.
				BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
				String line;
				StringBuilder xmlString = new StringBuilder();
				while ((line = reader.readLine()) != null) 
				{
					xmlString.append(line);
				}
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info(xmlString.toString());
				// The parser's result replaces the initial empty list.
				entries = parser.parse(new StringReader(xmlString.toString()));
			}
			else 
			{
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("OTAError :: "+bizError);
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		} 
		finally 
		{
			if (stream != null) 
			{
				stream.close();
			}
		}
		return entries;
	}

	/**
	 * Opens a GET request with a 15 s connect and 10 s read timeout; the cast throws for a
	 * non-HTTP URL, and connect() raises IOException when the host cannot be reached.
	 */
	private HttpURLConnection downloadUrl(String urlString) throws IOException 
	{
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		HttpURLConnection httpConn = (HttpURLConnection) conn;
		httpConn.setReadTimeout(10000 /* milliseconds */);
		httpConn.setConnectTimeout(15000 /* milliseconds */);
		httpConn.setRequestMethod("GET");
		httpConn.setDoInput(true);
		// Starts the query
		httpConn.connect();
		return httpConn;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		// A null value is treated as an empty string.
		String val = (newValue!=null)?(String)newValue:"";
		int spKey = -1;
		try{
			// A non-numeric key leaves spKey at -1, which matches no case below.
			spKey = Integer.parseInt(preference.getKey());
		}catch (Exception e) 
		{
			e.printStackTrace();
		}

		switch (spKey) 
		{
		case KEY_VALUE_OTA_SERVER:
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("Preference OTA Server selected");
			if(!val.equals(mAccount.getStringValues(62)))
			{
				// The server field accepts a value that passes either validator; a rejected value
				// only shows a toast, and the old value stays.
				if (FieldValidator.isValidProxy(val)||FieldValidator.isValidDomainPort(val)){
					mAccount.setStringValues(62, val);
					OTAServer_.setText(val);
					OTAServer_.setSummary(val);
					isModified = true;
				}else{
					Toast.makeText(ZaldeRelContextProvider.getContext(), 
							getString(R.string.BIZ_INVALID)+" "+getString(R.string.OTA_FIELD_TITLE_OTA_SERVER),Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case KEY_VALUE_USERNAME:
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("Preference Username selected");
			if(!val.equals(mAccount.getStringValues(63)))
			{
				if (FieldValidator.isValidDisplayName(val)) 
				{
					mAccount.setStringValues(63, val);
					username_.setText(val);
					username_.setSummary(val);
					isModified = true;
				}else{
					Toast.makeText(ZaldeRelContextProvider.getContext(), 
							getString(R.string.BIZ_INVALID)+" "+getString(R.string.OTA_FIELD_TITLE_USERNAME),Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case KEY_VALUE_PASSWORD:
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("Preference Password selected");
			// The password is not validated, so an empty password is accepted.
			if(!val.equals(mAccount.getStringValues(64)))
			{
				mAccount.setStringValues(64,val);
				password_.setText(val);
				password_.setSummary((val.length() > 0) ? getString(R.string.ACCOUNT_FIELD_SETTINGS_PASSWORD_CHARACTERS) : "");
				isModified = true;
			}
			break;
		}
		// Returning false stops the framework from storing the new value itself; the text is set
		// above only when the value was accepted.
		return false;
	}
	private class DownloadXmlTask extends AsyncTask<String, Void, ArrayList<Account>>
	{
		@Override
		protected ArrayList<Account> doInBackground(String... urls) 
		{
			try 
			{
				// loadXmlFromNetwork already catches its own failures, so null is returned here
				// only if closing the stream throws.
				return loadXmlFromNetwork(urls[0]);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(ArrayList<Account> result) 
		{
			boolean isActiveAccountUpdated = false;
			if(result!=null)
			{
				for (int i = 0; i < result.size(); i++)
				{
					Account newAccount = result.get(i);
					if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
						RTCLogger.getLogger().info("newAccount :: "+newAccount.getStringValues(2));
					
					// Every returned entry is merged into the same mAccount and stored each time,
					// so with several entries the later ones override values set by earlier ones.
					mAccount.UpdateAccountParamsBycomparing(newAccount);
					updateAccount(mAccount);
					// 10: active-account flag
					if(mAccount.getBooleanValues(10))
						isActiveAccountUpdated = true;
				}					
				
				if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("isActiveAccountUpdated :: "+isActiveAccountUpdated);
				
				// Registration is reset only when some merge left flag 10 set and the main
				// activity instance exists.
				if(isActiveAccountUpdated && MainActivity.getInstance()!=null)	{
					MainActivity.getInstance().resetActiveAccountRegistration();
				}
			}
        }
	}
	@Override
    public void onBackPressed() 
    {
    	if(isModified)
    	{
    		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
    			RTCLogger.getLogger().info("Settings modified");
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.ACCOUNT_SAVE_CONFIRMATION);
            builder.setCancelable(true);
            // Button roles do not follow their labels: the positive "Cancel" button only closes
            // the dialog, the negative "Yes" button saves and finishes, and the neutral "No"
            // button finishes without saving.
            builder.setPositiveButton(R.string.STRING_CANCEL, null);
            builder.setNegativeButton(R.string.STRING_YES, new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int id) 
                {
                	dialog.dismiss();
                	saveOrUpdateAccount();
                	Toast.makeText(ZaldeRelContextProvider.getContext(), R.string.ACCOUNT_SETTINGS_SAVED, Toast.LENGTH_SHORT).show();
                	finish();
                }
            });
            builder.setNeutralButton(R.string.STRING_NO, new DialogInterface.OnClickListener() 
            {
                public void onClick(DialogInterface dialog, int id) 
                {
                	dialog.dismiss();
                	finish();
                }
            });
            
            builder.show();
    	}else{
    		super.onBackPressed();
    	}
	}
	/**
	 * Function to save/update account details in database
	 * 
	 */
	public void saveOrUpdateAccount()
    {
    	// 1: internal account id, -1 when not yet stored
    	if (-1 == mAccount.getLongValues(1))
    		saveAccount();
    	else 		    		
    		updateAccount(mAccount);
    }
    
    public void saveAccount()
    {
    	// The id returned by the insert is written back so later saves take the update path.
    	long ID =  AccountInterface.getObject().insertAccount(mAccount);
    	mAccount.setLongValues(1, ID);
    	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
    		RTCLogger.getLogger().info("Account inserted :: "+ID);
    	GUIMessage message = new GUIMessage();
		message.mEvent = 3005;
		// The long id is cast to int, so ids beyond the int range are truncated in the queued
		// message.
		message.mCallId =(int) ID;
		NativeInterface.getObject().addToQueue(message);
    }
    
    public void updateAccount(Account updateAccount)
    {
    	AccountInterface.getObject().updateAccount(updateAccount);
    }

	public String getDeviceMacAddress(boolean isWithoutSeparator) 
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("getDeviceMacAddress :: "+isWithoutSeparator);
		// The cached value is returned as it is, whatever isWithoutSeparator asks for.
		if(macAddress_.length() > 0) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("MAC :: "+macAddress_);
			return macAddress_;
		}

		try 
		{
			WifiManager manager = (WifiManager) ZaldeRelContextProvider.getContext().getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = manager.getConnectionInfo();
			macAddress_ = info.getMacAddress();
			// Falls back to scanning all network interfaces when the Wi-Fi service reports no
			// address.
			if (macAddress_ == null)
				macAddress_ = getMACAddress(null);
			macAddress_ = macAddress_.toUpperCase();
		}
		catch (Exception e) 
		{
			// On an exception the cache keeps what it held before the failing step.
			e.printStackTrace();
		}
		if(isWithoutSeparator)
			macAddress_ = macAddress_.replace(":", "");
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("MAC :: "+macAddress_);
		return macAddress_;
	}
	
	/**
	 * With a null name, returns the first interface that has a hardware address; returns "" when
	 * none is found or enumeration fails.
	 */
	public String getMACAddress(String interfaceName) 
	{
		if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("getMACAddress interface :: "+interfaceName);
		try 
		{
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) 
			{
				if (interfaceName != null) {
					if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
				}
				byte[] mac = intf.getHardwareAddress();
				if (mac==null) continue;
				StringBuffer buf = new StringBuffer();
				for (int idx=0; idx<mac.length; idx++)
					buf.append(String.format("%02X:", mac[idx]));       
				if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
				return buf.toString();
			}
		} 
		catch (Exception e) 
		{
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error("Exception :: "+e.toString());
		}
		return ""; 
	}
}
