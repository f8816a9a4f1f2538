/*
 * Applies provisioning settings to the app's profile configuration, either from a URI delivered to
 * the activity or from a settings or installer file path handed to handleSetting. When started,
 * the activity shows a profile chooser on the UI thread through its handler, runs handleSetting on
 * a worker thread, then reopens the main GUI after a fixed delay. handleSetting resolves a source
 * file (downloading http or umobility URIs through getFinalConfigPath and getDataSource), copies
 * it to a local jad file, reads it as an INI file and merges selected sections into the active
 * profile's properties file. It then updates Config and restarts the service when any value
 * changed.
 */
package com.quaverex.umobility.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.SipManager;
import com.quaverex.umobility.core.uMobility;
import com.quaverex.umobility.util.Compatibility;
import com.quaverex.umobility.util.Config;
import com.alnevex.zalderel.utility.INIFile;
import com.quaverex.umobility.util.LogWriter;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Properties;

public class OTAReceiver extends Activity
{
	/**
	 * Progress dialog that message 1 cancels before switching to the main GUI; null when none is
	 * tracked.
	 */
	ProgressDialog dialog = null;
	AlertDialog profileDialog = null;
	Context mContext = null;
	/**
	 * This activity, set in onCreate, used as the window context for dialogs built inside the
	 * handler's anonymous classes.
	 */
	OTAReceiver otaReceiver = null;
	
	/**
	 * Created during construction on the UI thread, so messages sent from the worker threads below
	 * are handled on that thread, where dialogs and activity switches must run. Message codes: 1
	 * leaves for the main GUI, 10 shows the profile chooser, 20 shows the progress dialog.
	 */
	Handler messageHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("OTAReceiver handleMessage what :: " + msg.what );

			switch(msg.what)
			{
				case  1:
				{
					if( dialog != null )
					{
						dialog.cancel();
						dialog = null;
					}

					Intent guiIntent = new Intent(getBaseContext(), umobilityGUI.class );
					guiIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
					startActivity( guiIntent );
					finish();
				}
				break;
				
				case 10:
				{
					// Entries are offered in array order; the chosen index plus one becomes the
					// profile number, so the second entry (index 1) selects profile 2.
					String[] email = getResources().getStringArray(R.array.umc_profile_values);
					profileDialog = new AlertDialog.Builder( otaReceiver)
					.setTitle("Select Profile")
					.setSingleChoiceItems( email, -1, new DialogInterface.OnClickListener() 
					{				
						public void onClick(DialogInterface dialog, int item) 
						{
							dialog.dismiss();
							int activeProfile = item+1;
							// Queued before the worker starts, so the progress dialog appears
							// while settings are being applied.
							Message msg = new Message();
							msg.what = 20;
				    		messageHandler.sendMessage( msg );
							
				            HashMap<String,String> profile = new HashMap<String, String>();
				            // An OTASettings entry makes handleSetting take its source from the
				            // intent URI and use this profile number rather than one read from the
				            // file.
				            profile.put("OTASettings", String.valueOf(activeProfile));
							
				            // the settings are downloaded, so not on the UI thread
				            new Thread()
				            {
				            	public void run()
				            	{
					            boolean isHandled = handleSetting(getIntent(), profile ); 
					            if( isHandled == false )
					            {
					            	startNextMatchingActivity(getIntent());
									finish();
					            }
				            
					            // Sent whether or not the setting was handled; after 4000 ms the
					            // UI thread closes the progress dialog and opens the main GUI.
					            Message msg1 = new Message();
					            msg1.what = 1;
					            messageHandler.sendMessageDelayed(msg1, 4000); 
				            	}
				            }.start();
						}
					}).show();
				}
				break;
				
				case 20:
				{
					dialog = new ProgressDialog(otaReceiver);
					ProgressDialog.show(otaReceiver, getString(R.string.app_name) + " " + getString(R.string.uMobility_Updating),
						"Please wait ...", true,true);
				}
				break;
			}
		}
	};

	    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mContext = getBaseContext();
		otaReceiver = this;
	}
	
	@Override
	protected void onStart() 
	{
	    super.onStart();
	    try
	    {
	    	// Posted rather than shown directly, so the chooser is built from the handler; it
	    	// appears on every start of the activity.
	    	Message msg = new Message();
	    	msg.what = 10;
			messageHandler.sendMessage( msg );
		}
		catch(Exception ex)
		{
			LogWriter.err(ex);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("HandleOTASettings onNewIntent");
		
		// Replaces the stored intent so getIntent on the worker thread sees the new URI.
		setIntent(intent);
		new Thread()
		{
			public void run()
			{
				// A null map selects OTA mode with profile 1; if nothing is applied, the intent is
				// passed on to the next matching activity.
				boolean isHandled = handleSetting(getIntent(), null); 
		        if( isHandled == false )
		        {
		        	startNextMatchingActivity(getIntent());
					finish();
		        }
			}
		}.start();
	}
	
	/**
	 * Returns true once a source passing the name check has been chosen, and false when the
	 * installer file is missing, the source name does not qualify, or loading or saving the
	 * profile properties throws. The map holds one key: InstallerSettings (INI path applied in
	 * place), SWSettings (path copied first) or OTASettings (profile number, source from the
	 * intent URI); a null map behaves like OTASettings with profile 1. With none of these keys,
	 * every mode flag stays false and path stays null, so nothing is applied.
	 */
	public static boolean handleSetting( Intent intent, HashMap<String,String> value )
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("handleSetting");
		
		boolean bHandled = false;
		boolean isInstallerSetting = false;
		boolean isSwSetting = false;
		boolean isOTASetting = false;
		String path = null;
		int activeProfile = 1;
		File installFile = null;
		
		if( value != null )
		{
			if( value.containsKey("InstallerSettings") )
			{
				isInstallerSetting = true;
				path = value.get("InstallerSettings");
				
				installFile = new File( path );
				// A missing installer file ends the call before any configuration is touched.
				if( !installFile.exists() )
				{
					return bHandled;	
				}
			}
			else if( value.containsKey("SWSettings"))
			{
				isSwSetting = true;
				path = value.get("SWSettings");
			}
			else if( value.containsKey("OTASettings"))
			{
				isOTASetting = true;
				activeProfile = Integer.parseInt(value.get("OTASettings"));
			}
		}
		else
		{
			isOTASetting = true;
		}
		
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write( "isOTASetting :: "+isOTASetting + ", isSwSetting :: "+isSwSetting+", isInstallerSetting :: "+isInstallerSetting );
		}
		
		if( isOTASetting )
		{
			Uri uri = intent.getData();
			if( uri != null )
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Path :: " + uri.getPath());
				
				// For an http or umobility URI this is the downloaded copy, for a file URI its
				// path, otherwise an empty string that fails the name check below.
				path = getFinalConfigPath(uri);
			}			
		}
		
		// Only a name containing both uMobility and .jad, or Installer.ini, is accepted; a
		// downloaded source, saved as uMobilityhttp.jad, always passes.
		if( path != null && ((path.contains("uMobility") && path.contains(".jad") )|| path.contains("Installer.ini")))
		{
			// Installer files are read in place; the other two modes first copy the source to
			// uMobility.jad in the app directory, which is the file parsed below.
			if( isSwSetting || isOTASetting )
			{
				try
				{
					FileInputStream fileInput = new FileInputStream(path);
					DataInputStream dataIn = new DataInputStream(fileInput);
					BufferedReader reader = new BufferedReader(new InputStreamReader(dataIn));
					
					try
					{
						File file =  new File( uMobility.uMOBILITY_LOCATION + "uMobility.jad");
						// Removes the previous copy before a new one is written.
						file.delete();
					}
					catch(Exception e)
					{
						if(LogWriter.isValidLevel(Log.ERROR))
							LogWriter.write("handleSetting File e :: "+ e.toString());
					}
					
					FileOutputStream fileOutput = new FileOutputStream(uMobility.uMOBILITY_LOCATION + "uMobility.jad");
					DataOutputStream dataOut = new DataOutputStream(fileOutput);
									
					// The source's first line is dropped; every later line is written with a
					// newline appended, encoded in the platform default charset.
					String line = reader.readLine();//first line is not required
					while(true)
					{
						line = reader.readLine();
						if (line == null)
						{
									break;
						}
									
						line = line + "\n";
						byte[] bLine = line.getBytes();
						dataOut.write( bLine );
					}
								
					reader.close();
					dataOut.flush();
					dataOut.close();
				}
				catch( Exception ioe )
				{
					// A failed copy is only logged; parsing continues with whatever uMobility.jad
					// then holds.
					if(LogWriter.isValidLevel(Log.ERROR))
						LogWriter.write("handleOTASetting e :: "+ioe.toString());
				}
			}
			
			bHandled = true;
			int i;
			// Set by the first incoming property whose value differs from the current Config
			// value; after that no more comparisons are made.
			boolean isRestartRequire = false;
			Properties orgProperties = new Properties();

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Property set here" );
			
			// Values kept when the file has no GENERAL SETTINGS section.
			String voipMode = "0";
			String profileLock = "0";
			// Stays true unless the file supplies a non-empty SipUserName, in which case the
			// fallback below is skipped.
			boolean isReplaceSIPUserName = true;
			
			try
			{
				INIFile iniFile;
				if( isInstallerSetting )
				{
					iniFile  = new INIFile(path);
				}
				else
				{
					iniFile  = new INIFile(uMobility.uMOBILITY_LOCATION + "uMobility.jad");
				}
			
				// First pass reads only the profile type and the two general flags, because the
				// profile decides which properties file is loaded before the second pass merges
				// values.
				String[] strSections = iniFile.getAllSectionNames();
				for( i = 0; i < strSections.length; i++)
				{
					// The file's ProfileType overrides the profile only for SW and installer
					// sources: Work gives 1, Home 2, Other 3, and any other non-empty text 1; OTA
					// mode keeps the number it was given.
					if( (isSwSetting || isInstallerSetting ) && strSections[i].equals("INIDetails"))
					{
						String profileType = iniFile.getStringProperty(strSections[i], "ProfileType");	
						if( profileType != null && profileType.length() > 0 )
						{
							if( profileType.equalsIgnoreCase("Work"))
								activeProfile = 1;
							else if( profileType.equalsIgnoreCase("Home"))
								activeProfile = 2;
							else if( profileType.equalsIgnoreCase("Other"))
								activeProfile = 3;
							else
								activeProfile = 1;
						}									
					}
					
					if( strSections[i].equals("GENERAL SETTINGS") )
					{
						voipMode = iniFile.getStringProperty(strSections[i], "VoIPModeOnly");
						profileLock = iniFile.getStringProperty(strSections[i], "LockProfile");
					}
				}

				String fileName = Config.getIniConfigPath(activeProfile); 
				if(LogWriter.isValidLevel(Log.INFO))
				{	
					LogWriter.write("Active Profile :: "+ activeProfile+
							", File Name :: "+ fileName);
					
					LogWriter.write("voipMode :: "+voipMode+", profileLock :: "+profileLock);
				}	
				
				// The existing profile file is loaded so keys absent from the INI file keep their
				// values.
				orgProperties.load(new FileInputStream( fileName ));
				orgProperties.list(System.out);		
			
				for( i = 0; i < strSections.length; i++)
				{
					LogWriter.write( "Section :: "+ strSections[i]);

					// Only these three sections are merged; all other sections are ignored.
					if( strSections[i].equals("INIDetails") || strSections[i].equals("GENERAL SETTINGS") 
							|| strSections[i].equals(uMobility.DEVICE_BASE_SECTION) )
					{
						INIFile.INISection iniSection = iniFile.getINISection(strSections[i]);
						if( iniSection != null )
						{
							String[] props = iniSection.getPropNames();
							
							for( int count = 0; count < props.length; count++ )
							{
								INIFile.INIProperty property = iniSection.getProperty(props[count]);
								String key = property.getPropName();
								String propertyValue = property.getPropValue();
								
								LogWriter.write("Key :: "+key + ", Value :: "+propertyValue);
								if( isRestartRequire == false )
								{
									if( LogWriter.isValidLevel(Log.INFO))
									{
										LogWriter.write("New value :: "+ property.getPropValue() + 
												", Old Value :: "+ Config.getValue(property.getPropName() ));
									}
									
									// An empty incoming value still counts as a change if the
									// current value differs, even though it is not stored below.
									if(!propertyValue.equals(Config.getValue(key)))
									{
										if( LogWriter.isValidLevel(Log.INFO))
											LogWriter.write( "Set restart require true");
										
										isRestartRequire = true;
									}
								}
								
								// Empty values are skipped, so they never clear an existing
								// property.
								if(!propertyValue.equals("") )
								{
									if( LogWriter.isValidLevel(Log.INFO))
										LogWriter.write( "propertyValue : " + propertyValue);
									
									if( key.equals("DisplayName"))
									{
										String displayName = propertyValue;
										// android.util.Base64 exists from API level 8, so older
										// devices store the name as plain text.
										if( Compatibility.getAPILevel() >= 8 )
										{
											displayName = Base64.encodeToString(propertyValue.getBytes("UTF-8"), Base64.DEFAULT);
										}
										orgProperties.setProperty(key, displayName );
									}
									else if( key.equals("SipUserName"))
									{
										isReplaceSIPUserName = false;
										orgProperties.setProperty(key, propertyValue );
									}
									else
									{
										orgProperties.setProperty(key, propertyValue );
									}
								}
							}
						}
					}
				}
				
				// Fallback when no SipUserName came from the file: SipName is moved into
				// SipUserName and removed, otherwise SipAuthName is copied and kept.
				if( isReplaceSIPUserName )
				{
					if( orgProperties.getProperty("SipName") != null )
					{
						orgProperties.setProperty("SipUserName",orgProperties.getProperty("SipName"));
						orgProperties.remove("SipName");
					}
					else if( orgProperties.getProperty("SipAuthName") != null )
					{
						orgProperties.setProperty("SipUserName",orgProperties.getProperty("SipAuthName"));
						
						if( LogWriter.isValidLevel(Log.INFO))
						{
							LogWriter.write("sipusername set : " + orgProperties.getProperty("SipUserName"));
						}
					}
				}
					
				//Check for primary proxy, secondary proxy and tertiary proxy. handle backward compatibility.
				String newProxy = orgProperties.getProperty("PrimaryProxy");
				String oldProxy = orgProperties.getProperty("Proxy");
				String oldPort = orgProperties.getProperty("Port");
				
				LogWriter.write("Primary Proxy :: "+newProxy +" Proxy :: "+oldProxy);
				
				// Older keys are mapped to the PrimaryProxy form. Nothing changes when only
				// PrimaryProxy is set; a non-empty Proxy replaces PrimaryProxy even when that is
				// also set, and Port moves to PrimaryProxyPort only if non-empty. For example
				// Proxy=a, Port=5060 becomes PrimaryProxy=a, PrimaryProxyPort=5060.
				if (((newProxy != null) && newProxy.length() > 0 ) && ((oldProxy == null) || oldProxy.length() <= 0 ) )
				{
				}
				else if ((oldProxy != null) && (oldProxy.length() > 0 ))
				{
					orgProperties.setProperty("PrimaryProxy",oldProxy );
					orgProperties.remove("Proxy");
					if ( (oldPort != null) && oldPort.length() > 0 ) 
					{
						orgProperties.setProperty("PrimaryProxyPort", oldPort );
						orgProperties.remove("Port");
					}
				}
				
				LogWriter.write("Primary Proxy :: "+orgProperties.getProperty("PrimaryProxy"));
			
				newProxy = orgProperties.getProperty("SecondaryProxy");
				oldProxy = orgProperties.getProperty("Proxy2");
				oldPort = orgProperties.getProperty("Port2");
			
				// Unlike the primary case, Proxy2 and Port2 are migrated only when SecondaryProxy
				// is empty or absent.
				if (((newProxy == null) || newProxy.length() <= 0 ) && ((oldProxy != null) && (oldProxy.length() > 0 ) ))
				{
					orgProperties.setProperty("SecondaryProxy",oldProxy );
					orgProperties.remove("Proxy2");
					if ( (oldPort != null) && oldPort.length() > 0 ) 
					{
						orgProperties.setProperty("SecondaryProxyPort", oldPort );
						orgProperties.remove("Port2");
					}
				}

				newProxy = orgProperties.getProperty("TertiaryProxy");
				oldProxy = orgProperties.getProperty("Proxy3");
				oldPort = orgProperties.getProperty("Port3");
				// Same rule for the third proxy: Proxy3 and Port3 move only when TertiaryProxy is
				// empty or absent.
				if (((newProxy == null) || newProxy.length() <= 0 ) && ((oldProxy != null) && (oldProxy.length() > 0 ) ))
				{
					orgProperties.setProperty("TertiaryProxy",oldProxy );
					orgProperties.remove("Proxy3");
					if ( (oldPort != null) && oldPort.length() > 0 ) 
					{
						orgProperties.setProperty("TertiaryProxyPort", oldPort );
						orgProperties.remove("Port3");
					}
				}
								
				orgProperties.list(System.out);

				FileOutputStream outfile =  new FileOutputStream( fileName );
				// Writes the merged set back over the profile file with the given header comment;
				// a failure here returns false before Config is updated.
				orgProperties.save( outfile,"Generated for OTA setting");
				outfile.flush();
				outfile.close();
				if( LogWriter.isValidLevel(Log.INFO) )
					LogWriter.write("Final OTA setting completed");
			}
			catch (Exception e)
			{
				LogWriter.err(e);
				return false;
			}
			
			// Reached only after the profile file was written without an exception.
			Config.setActiveProfile( activeProfile );
			Config.setVoipMode( voipMode );
			Config.setProfileLock(profileLock);
			
			// A consumed installer file is removed together with the installer APK, and the GUI
			// flag records the completed install.
			if( isInstallerSetting && installFile != null )
			{
				installFile.delete();

				File apkfile = new File( Config.getAbsoluteInstallerPath()+"uMobility.apk");
				if( apkfile!= null && apkfile.exists())
				{
					apkfile.delete();
				}

				umobilityGUI.isInstallerSuccess = true;
			}
			
			// The running service picks up changes only through reload and restart; unchanged
			// settings avoid the restart. SW sources also set SipManager's wait flag first.
			if( isRestartRequire == true )
			{
				if( isSwSetting )
				{
					SipManager.shouldWaitForRestart = true;
				}
				
				Config.reload();
				uMobility.restartService();
			}
		}
		else
		{
			if( LogWriter.isValidLevel(Log.INFO) )
				LogWriter.write( "handleOTASetting url null");
		}
			
		return bHandled;
	}
	
	@SuppressWarnings("deprecation")
	private static String getFinalConfigPath( Uri uri )
	{
		String finalPath = "";
		
		if( uri == null )
			return finalPath;
			
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Url :: " + uri+", scheme :: "+uri.getScheme());
		
		String scheme = uri.getScheme();
		if( scheme.equals("http") || scheme.equals("umobility"))
		{
			// The umobility scheme prefix is rewritten to http, so both schemes are fetched over
			// plain HTTP from the same host and path.
			String path = uri.toString().replaceAll("umobility://", "http://");
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write( "final Url :: "+ path);
			
			try
			{
				finalPath = getDataSource( path );
			}
			catch( Exception e )
			{
				LogWriter.err(e);
			}
		}
		else if( scheme.equals("file"))
		{
			finalPath = uri.getPath();
		}
						
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write( "final targetFile :: " + finalPath);
		
		return finalPath;
	}
	
	/**
	 * Downloads the URL's content into uMobilityhttp.jad under the app location, replacing earlier
	 * content, and returns that file's absolute path; connection and I/O errors propagate to the
	 * caller.
	 */
	private static String getDataSource( final String path) 
		throws IOException 
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write( "getDataSource path :: "+ path);
		
		URL url = new URL(path);
		URLConnection cn = url.openConnection();
		cn.connect();
		
		InputStream stream = cn.getInputStream();
		
		if(stream == null)
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("stream null");

			throw new RuntimeException("stream is null");
		}
		
		final File temp = new File(uMobility.uMOBILITY_LOCATION, "uMobilityhttp.jad") ;
		// Marks the file for deletion when the VM exits, so the copy lasts only for this process.
		temp.deleteOnExit();
		String tempPath = temp.getAbsolutePath();
		
		FileOutputStream out = new FileOutputStream(temp);
		byte buf[] = new byte[128];
		
		// Copies in 128-byte chunks until read reports end of stream with -1; a zero-byte read
		// also ends the loop.
		do
		{
	        int numread = stream.read(buf);
	        if (numread <= 0)
	        	break;
	        
	        out.write(buf, 0, numread);
	    }
		while (true);
		
		try
		{
			stream.close();
		}
		catch(Exception ex)
		{
			LogWriter.err(ex);
		}
		
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("new file path:"+tempPath);
		
		return tempPath;
	}
}
