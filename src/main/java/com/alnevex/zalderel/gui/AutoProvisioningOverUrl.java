/*
 * Handles a URI delivered to this activity, but only while there are no GUI call lines and no call
 * is ringing. A URI whose part after "//" or ":" passes the number checks goes to MainActivity as
 * a "DIAL" extra, and the activity finishes at once. Any other URI is used for provisioning: a
 * "umobility" URI is rewritten to https or http, stored with GUIController.setUserUri, and handed
 * to RequestingTask. That task downloads the file into ZaldeRel.PROV_FILE, waits for the service,
 * and parses the file if call lines are still empty. It finishes the activity only in
 * onPostExecute, and GUIController.isProvisioninngOverURL_ stays true from the start of parsing
 * until then.
 */
package com.alnevex.zalderel.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.service.ZaldeRelService;
import com.alnevex.zalderel.uMobilityOTAReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Set;

public class AutoProvisioningOverUrl extends Activity
{

    /**
     * Shared instance returned by getInstance, built with a plain constructor on first call; it is
     * a separate object from any instance Android starts through an intent.
     */
    static AutoProvisioningOverUrl autoProvisioningOverUri_;
    public static AutoProvisioningOverUrl getInstance()
    {
        if (null == autoProvisioningOverUri_)
            autoProvisioningOverUri_ = new AutoProvisioningOverUrl();
        return autoProvisioningOverUri_;
    }

    /**
     * Cleaned digits stored by isNumber when it accepts a URI; isNumber does not reset it when it
     * rejects one.
     */
    String number_= "";
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
        if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        	RTCLogger.getLogger().debug("== :: "+GUIController.guiLines_.isEmpty() +" :: "+GUIController.isRinging_);
        
        // When a call line exists or a call is ringing, the intent's URI is never read and the
        // activity closes straight away.
        if (GUIController.guiLines_.isEmpty() && !GUIController.isRinging_)
        {
        	Uri uri = null;
        	if(getIntent().getData()!=null)
            	uri = getIntent().getData();
        	
        	if (uri != null)
        	{
        		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
        			RTCLogger.getLogger().info("uri ::" + uri);
        		
        		// On the number path, number_ already holds the cleaned value set inside isNumber,
        		// so the extra must be read only after that call.
        		if(isNumber(uri.toString()))
        		{
        			Intent mIntent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
                	mIntent.putExtra("DIAL",number_);
                	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                	startActivity(mIntent);
                	finish();
        		}
        		else
        		{
		        	if (null != uri && uri.getScheme().equalsIgnoreCase("umobility"))
		        		uri = updateForSecureOTA(uri);
		        	
		        	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
		        		RTCLogger.getLogger().info("uri :: " + uri);
		        	
		            // MainActivity is brought up when it has no instance or is paused, and
		            // provisioning continues in either case.
		            if(null == MainActivity.getInstance() || MainActivity.getInstance().isPause())
		            {
		            	Intent mIntent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
		            	mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            	startActivity(mIntent);
		           }
		            // The URI must be stored before the task starts, because doInBackground reads
		            // it back through GUIController.getUserUri.
		            GUIController.setUserUri(uri);
		            new RequestingTask().execute();
        		}
            }
        	else
        	{
        		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
        			RTCLogger.getLogger().info("URI is null");
        	}
        }
        else
        	finish();
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("==");
    }
   
    /**
     * Getting the final config file path
     */
    private String getFinalConfigPath(Uri cPath)
    {
    	// Returns the local provisioning path, or "" when the URI is null or the download fails;
    	// the caller passes that "" on to the INI parser unchanged.
    	String finalConfigPath = "";
    	
    	if (null == cPath)
    	{
    		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
    			RTCLogger.getLogger().debug("URL is null");
    	
    		return "";
    	}
    	
    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
    		RTCLogger.getLogger().info("uri :: " +cPath);
    	
    	try
    	{
        	finalConfigPath = getDataSource(cPath.toString());
    	}
    	catch (Exception e)
    	
    	{
    		e.printStackTrace();
		}
    	
    	return finalConfigPath;
    }
    
    /**
     * Downloads the config file from the given URL into the provisioning file
     * and returns the provisioning file path.
     */
    private static String getDataSource(String cfgPath) throws IOException
	{
    	
    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
            RTCLogger.getLogger().debug("== :: "+cfgPath);
    	
		// The result starts as the provisioning file path and is replaced by "" if any exception
		// is thrown during the download.
		String PROV_UMOBILITY_INI = ZaldeRel.PROV_FILE;
		String result = PROV_UMOBILITY_INI;
        try
    	{
            URL url = new URL(cfgPath);
            GUIController.byPassCertificate();
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            deleteFile();
            // FileOutputStream truncates an existing file, so the downloaded content fully
            // replaces the previous provisioning file.
            OutputStream output = new FileOutputStream(PROV_UMOBILITY_INI);
            byte data[] = new byte[1024];
            int count;

            // Copies in chunks of up to 1024 bytes until read returns -1 at end of stream.
            while ((count = input.read(data)) != -1) 
            {
            	output.write(data, 0, count);
            }

            output.flush();
            output.close();
            input.close();    
            
            result = PROV_UMOBILITY_INI;
    	}
        catch (Exception e) 
        {
        	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
        		RTCLogger.getLogger().error("E ::" +e.toString());
        	result = "";
        }

        return result;
	}
    
    /**
     * Checks for an existing provisioning file; the file is not removed.
     */
    public static void deleteFile()
    {
    	File iniFile;
		
    	try
    	{
		    iniFile = new File(ZaldeRel.PROV_FILE);
		    iniFile.exists();
    	}
    	catch (Exception e)
    	{
 			e.printStackTrace();
		}
	}

	/**
     * Starts provisioning from the stored user URI.
     */
    public void doProvisioning()
    {
    	// Reuses the URI already stored with setUserUri; unlike onStart, it does no scheme rewrite
    	// and starts no MainActivity.
    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
    		RTCLogger.getLogger().debug(">> :: "+GUIController.getUserUri().toString());
    	
        new RequestingTask().execute();
    }
    
    /**
     * Runs the download and parse off the UI thread; onPostExecute runs on the UI thread
     * afterwards to clear the flag and close the activity.
     */
    private class RequestingTask extends AsyncTask<Void,Void,Void>
	{
		@Override
		protected Void doInBackground(Void... params)
	    {
			// The download happens before the service wait, so the file is already in place when
			// parsing starts.
			String finalConfigPath = getFinalConfigPath(GUIController.getUserUri());
			
			// Wait up to five seconds for the service to come up
			for (int i= 0; i<5 ;i++)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (Exception e)
				{
					if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
						RTCLogger.getLogger().error("Force Stop Application e :: " + e.toString());
				}
				
				// Because the sleep comes before each check, at least one second passes even if
				// the service is already running; after five failed checks the task carries on
				// anyway.
				if (ZaldeRelService.isServiceRunning())
				{
					break;
				}
			}
			
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("GUI Line :: " + GUIController.guiLines_.isEmpty());
			
			// Checked again because a call line may have appeared during the download or the wait;
			// in that case the file stays downloaded but is not parsed.
			if(GUIController.guiLines_.isEmpty())
			{
				GUIController.isProvisioninngOverURL_ = true;
				// finalConfigPath can be "" here after a failed download.
				uMobilityOTAReceiver.parseuMobilityINI(finalConfigPath, "", false);
			
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("UPDATING RINGTONE DATA");
				
				GUIController.sendCustomRingtoneDataToCore();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			GUIController.isProvisioninngOverURL_ = false;
			finish();
			
		}
	}

	/**
	 * Returns the query parameter name as it is spelled in the URI, matched case-insensitively
	 * against "sPort" (for example "SPORT"), so that the exact-name lookup in getQueryParameter
	 * finds it. The first match wins, and "" is returned when there is none.
	 */
	private String getSecurePortQueryParameterName(Uri cUri)
    {
    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
    		RTCLogger.getLogger().debug(">> "+cUri.toString());
    	
    	String pName ="";
    	Set <String> sName = cUri.getQueryParameterNames();
    	
    	Iterator it = sName.iterator();
    	while (it.hasNext())
    	{
    		String pName_temp =it.next().toString();
    		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
    			RTCLogger.getLogger().info("Parameter Name :: "+pName_temp);
    		
    		if(pName_temp.equalsIgnoreCase("sPort"))
    		{
    			pName = pName_temp;
    			break;
    		}
    	}
    	
    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
    		RTCLogger.getLogger().debug(">> "+pName);
    	
		return pName;
    }
	
    /**
     * Builds an https uri if the current uri contains a secure OTA port as query parameter,
     * otherwise an http uri with the same scheme specific part.
     */
    private Uri updateForSecureOTA(Uri cUri)
    {
    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
    		RTCLogger.getLogger().debug("== "+cUri.toString());
    	
    	StringBuilder builder = new StringBuilder();
    	
    	try
    	{
    		String uriParameter = getSecurePortQueryParameterName(cUri);
    		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
    			RTCLogger.getLogger().info("Parameter Name :: "+uriParameter);
        	
    		// A non-empty name means an sPort parameter was found, which selects the https form
    		// built from host, port, path and query.
    		if (uriParameter.length()>0)
    		{
	    		builder.append("https");
				builder.append("://");
				
				builder.append(cUri.getHost()); // DOMAIN
				
				String sPort = cUri.getQueryParameter(uriParameter);
				// An sPort value that fails port validation is dropped, and the URI's own port is
				// used instead.
				if (!FieldValidator.isValidPort(sPort))
					sPort = null;
				
				if(null != sPort)
				{
					// The sPort value replaces the port only when the URI already has an explicit
					// one; with no port in the URI, none is written.
					if (-1 != cUri.getPort())
					{
						builder.append(":");
						builder.append(sPort);
					}
				}
				else
				{
					if (-1 != cUri.getPort())
					{
						builder.append(":");
						builder.append(cUri.getPort());
					}
				}
				
				if (null != cUri.getPath())
				{
					builder.append(cUri.getPath());
				}
				
				// The whole query, sPort included, is carried over into the rewritten URI.
				if (null != cUri.getQuery())
				{
					builder.append("?");
					builder.append(cUri.getQuery());
				}
    		}
    		else
    		{
	    		// Without sPort, only the scheme changes: "http:" is followed by everything after
	    		// "umobility:".
	    		builder.append("http");
				builder.append(":");
				builder.append(cUri.getSchemeSpecificPart());
    		}
    		
    		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
    			RTCLogger.getLogger().info("URI String :: "+builder);
    	}
    	catch (Exception e)
		{
    		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
    			RTCLogger.getLogger().info("Exception in Update URI for secure OTA e :: "+e.toString());
		}
    	
    	// If an exception is thrown partway through, whatever was appended to the builder so far
    	// is what gets parsed.
    	return Uri.parse(builder.toString());
    }
    
    /*
     * This Method checks entered is valid number
     */
    private boolean isNumber(String mEventURI)
	{
		boolean isNumber = true;
		String []mEventURIArray = null;
		if (mEventURI.contains("//"))
		{
			mEventURIArray = mEventURI.split("//");
		}
		else if(mEventURI.contains(":"))
		{
			mEventURIArray = mEventURI.split(":");
		}
		
		if (mEventURIArray == null)
		{
			isNumber = false;
		}
		else
		{
			if (mEventURIArray.length > 1 && (mEventURIArray[1]) != null)
			{
				// Strips '-', '(', ')', ' ' and '/' from the second element only, so "(555)
				// 123-4567" becomes "5551234567".
				String cleanedNumber =
						mEventURIArray[1].replace("-", "").replace("(", "").replace(")", "").replace(" ", "").replace("/", "");
				
				// The raw second element is tested first and the cleaned one second; if either
				// passes, the cleaned form is stored in number_.
				if(FieldValidator.isValidURLNumber(mEventURIArray[1]))
				{
					isNumber= true;
					number_ = cleanedNumber;
				}
				else
				{
					isNumber=false;
				}
				
				if (!isNumber && FieldValidator.isValidUriNumber(cleanedNumber))
				{	
					isNumber = true;
					number_ = cleanedNumber;
				}			
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info("== :: "+number_);
			}
			else
				isNumber = false;
		}
		return isNumber;
	}
}
