package com.alnevex.zalderel.gui;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.os.PowerManager;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;
import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.LanriLor.LanriLor;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.dialplan.DialPlanAdvancedMain;
import com.alnevex.zalderel.gui.ldap.LDAPLogin;
import com.alnevex.zalderel.gui.settings.AccountSettings;
import com.alnevex.zalderel.gui.settings.CellularCodecSettings;
import com.alnevex.zalderel.gui.settings.ExternalSettings;
import com.alnevex.zalderel.gui.settings.FeatureSettingsUtility;
import com.alnevex.zalderel.gui.settings.SettingsActivity;
import com.alnevex.zalderel.gui.settings.WifiCodecSettings;
import com.alnevex.zalderel.utility.CommonUtils;
import com.alnevex.zalderel.utility.INIFile;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.TimerTask;

public class GUIController implements GUIHandler {

    static boolean isDirectLDAPOn_ = false;

    private static PowerManager.WakeLock wakeLock = null;

    private static PowerManager pm = null;

    LanriLor lanriLor = null;

    public static HashMap<String,GUILine> guiLines_ = new HashMap<String, GUILine>();


    public static void closeApplication()
    {

        if(RTCLogger.getLogger().isLogEnableFor(10000) == true)
        {
            RTCLogger.getLogger().debug("GuiLine Size :: " + guiLines_.size());
        }

        if(RTCLogger.getLogger().isLogEnableFor(20000) == true)
        {
            RTCLogger.getLogger().info("Is Registred with uMc :: " + isRegisteredWithuMc_);
            RTCLogger.getLogger().info("Is in Background :: " + CommonUtils.isAppIsInBackground());
        }


        if(isRegisteredWithuMc_ == true && isRuninBackground() == false && CommonUtils.isAppIsInBackground() == true)
        {
            if(guiLines_ != null && guiLines_.size() == 0)
            {
                // Finish all Activity
                if(MainActivity.getInstance() != null)
                {
                    MainActivity.getInstance().finish();
                }
                if(SettingsActivity.getInstance() != null)
                {
                    SettingsActivity.getInstance().finish();
                }
                if(ExternalSettings.getInstance() != null)
                {
                    ExternalSettings.getInstance().finish();
                }
                if(AccountSettings.getInstance() != null)
                {
                    AccountSettings.getInstance().finish();
                }
                if(FeatureSettingsUtility.getInstance() != null)
                {
                    FeatureSettingsUtility.getInstance().finish();
                }
                if(DeviceMobilityList.getInstance() != null)
                {
                    DeviceMobilityList.getInstance().finish();
                }
                if(DialPlanAdvancedMain.getInstance() != null)
                {
                    DialPlanAdvancedMain.getInstance().finish();
                }
                if(WifiCodecSettings.getInstance() != null)
                {
                    WifiCodecSettings.getInstance().finish();
                }
                if(CellularCodecSettings.getInstance() != null)
                {
                    CellularCodecSettings.getInstance().finish();
                }
            }
        }
    }

	public static void launchLDAPLogin(int launchArea, String message)
	{
		Intent launchldap = new Intent(ZaldeRelContextProvider.getContext(), LDAPLogin.class);
		launchldap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(-1 != launchArea) {
			launchldap.putExtra("LAUNCH_AREA", launchArea);
		}
		launchldap.putExtra("MESSAGE", message);
		ZaldeRelContextProvider.getContext().startActivity(launchldap);
	}
	
	private void showEmergencyAlert() 
	{
		if (RTCLogger.getLogger().isLogEnableFor(20000) == true)
		{RTCLogger.getLogger().info("==");
		}
		
		if(MainActivity.getInstance() != null)
		{
			Message message = Message.obtain();
			message.what = 38;
			MainActivity.getInstance().sendData(message);
		}
	}

    public static boolean isInitializingCallLogs_ = false;

	private int dtmfCounter_=0;

	public static boolean isRegisteredWithuMc_ = false;
	public static void updatePermissionStatus()
	{
        if(ZaldeRel.DEVICE_API_LEVEL >= 23)
        {
        	if (ZaldeRelContextProvider.getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
            setIsMICPermissioGiven(false);
		    else
		        setIsMICPermissioGiven(true);

            if (ZaldeRelContextProvider.getContext().checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED)
                setIsContactPermissioAllowed(false);
            else
                setIsContactPermissioAllowed(true);
        }
		else
		{
			setIsMICPermissioGiven(true);
			setIsContactPermissioAllowed(true);
		}
	}


    public static void setFirebaseToken(String firebaseToken_)
    {
		if(ZaldeRelContextProvider.getContext() != null) 
        {
            SharedPreferences preferences = ZaldeRelContextProvider.getContext().getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            preferences.edit().putString("FirebaseToken", firebaseToken_).commit();

        }
    }

	public static void setIsApplicationQuit(boolean isApplicationQuit_)
    {
		if(ZaldeRelContextProvider.getContext() != null) 
        {
            SharedPreferences preferences = ZaldeRelContextProvider.getContext().getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            preferences.edit().putBoolean("IsAppQuit", isApplicationQuit_).commit();
        }
    }

    public class OnlyExt implements FilenameFilter
    {
        String ext;
        public OnlyExt(String ext)
        {
            this.ext = "." + ext;
        }
        @Override
        public boolean accept(File dir, String name)
        {
            return name.endsWith(ext);
        }
    }

    private String isUserFileExist()
    {
         String userFileFolder = "";

         OnlyExt filter = new OnlyExt("ini");
         String path = ZaldeRel.FMS_ROOT + "/";
         File f = new File(path);
         String list[] = f.list(filter);
         if( list != null && list.length > 0)
         {
             userFileFolder = path + list[0];
             return path + list[0];
         }
        return userFileFolder;
    }

    boolean isSectionExists(String filePath,String section)
    {
        boolean isValid = false;
        INIFile iniFile = new INIFile(filePath);

        String [] AllSecNames = iniFile.getAllSectionNames();
        if (AllSecNames != null)
        {
            String strSeName = "";
            for(int i = 0; i < AllSecNames.length; i++)
            {
                strSeName = iniFile.getINISection(AllSecNames[i]).getSecName();
                if (strSeName.equals(section) == true)
                    isValid = true;
            }
        }
        return isValid;
    }

    public class LanrilorRequest extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                isDirectLDAPOn_ = false;
                String data = SDKManager.init(ZaldeRelContextProvider.getApplication()).getCustomSettings();

                if (RTCLogger.getLogger().isLogEnableFor(20000) == true)
                {RTCLogger.getLogger().info("Lanrilor Data length: " + (data != null ? data.length() : 0));
                }

                if(data != null)
                {
                    try
                    {
                        File r = File.createTempFile("airwatchtemp",  "ini", ZaldeRelContextProvider.getContext().getCacheDir());
                        FileWriter fw = new FileWriter(r);
                        fw.append(data);
                        fw.flush();
                        fw.close();

                        if (isSectionExists(r.getAbsolutePath(), "BIZFMS") == true) {

                            File file1 = new File(ZaldeRel.ZALDEREL_EXTERNAL_PATH, "lanrilor.ini");
                            FileWriter fw1 = new FileWriter(file1);
                            fw1.append(data);
                            fw1.flush();
                            fw1.close();
                            if (RTCLogger.getLogger().isLogEnableFor(20000) == true)
                            {RTCLogger.getLogger().info("Lanrilor File Download Location: " + file1.getPath());
                            }
                        } else {

                            String username = "";
                            String appPass = "";
                            String cmpUrl = "";
                            String groupID = "";


                            // Plain settings: comma separated key=value pairs in the order
                            // username, password, CMP address, group id
                            String[] arry = data.split(",");
                            if (arry != null) {
                                if (RTCLogger.getLogger().isLogEnableFor(20000) == true)
                                {RTCLogger.getLogger().info("Data entries :: " + arry.length);
                                }
                                for (int kk = 0; kk < arry.length; kk++) {
                                    String[] tempArry = arry[kk].split("=");
                                    if (tempArry != null) {
                                        if (kk == 0 && tempArry[1] != null) {
                                            username = tempArry[1].trim();
                                        }
                                        else if (kk == 1 && tempArry[1] != null) {
                                            appPass = tempArry[1].trim();
                                        }
                                        else if (kk == 2 && tempArry[1] != null) {
                                            cmpUrl = tempArry[1].trim();
                                        }
                                        else if (kk == 3 && tempArry[1] != null) {
                                            groupID = tempArry[1].trim();
                                        }
                                    }
                                }

                                isDirectLDAPOn_ = true;
                            }


                            lanriLor = new LanriLor();
                            lanriLor.setARUsername(username);
                            lanriLor.setARPassword(appPass);
                            lanriLor.setARCMPAddress(cmpUrl);
                            lanriLor.setARSiteTag(groupID);
                            lanriLor.setARLaunchArea(1);
                        }

                        if (r.exists() == true)
                            r.delete();

                    }catch(IOException io)
                    {
                        if (RTCLogger.getLogger().isLogEnableFor(40000) == true)
                        {RTCLogger.getLogger().error("Error While Generating lanrilor File");
                        }
                    }
                }else
                {
                    return null;
                }

            } catch (LanriLorSDKException e)
            {

                if (RTCLogger.getLogger().isLogEnableFor(40000) == true)
                {RTCLogger.getLogger().error("Network / LanrilorSDK Connection Error");
                }
                return null;
            } catch (Exception e)
            {
                if (RTCLogger.getLogger().isLogEnableFor(40000) == true)
                {RTCLogger.getLogger().error("Error :: " + e.toString());
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            initiateProcess();
        }
    }


    public static void acquireWakeLock() {
        if (RTCLogger.getLogger().isLogEnableFor(10000) == true)
        {RTCLogger.getLogger().debug(">>");
        }

        if (pm == null)
            pm = (PowerManager) ZaldeRelContextProvider.getContext().getSystemService(Context.POWER_SERVICE);

        if (wakeLock == null) {
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, "ZALDEREL:WakeLock");
        }

        if (wakeLock != null) {
            if (wakeLock.isHeld() == false) {
                wakeLock.acquire();
                if (RTCLogger.getLogger().isLogEnableFor(10000) == true)
                {
                    RTCLogger.getLogger().debug("screen sleep lock is acquired");
                }
            }
            else {
                if (RTCLogger.getLogger().isLogEnableFor(10000) == true)
                {
                    RTCLogger.getLogger().debug("!screen sleep lock already acquired");
                }
            }
        }

        if (RTCLogger.getLogger().isLogEnableFor(10000) == true)
        {RTCLogger.getLogger().debug("<<");
        }
    }

    public static void releaseWakeLock() {
        if (RTCLogger.getLogger().isLogEnableFor(10000) == true)
        {RTCLogger.getLogger().debug(">>");
        }

        if ((wakeLock != null) && (wakeLock.isHeld() == true)) {
            wakeLock.release();

        }

        if (RTCLogger.getLogger().isLogEnableFor(10000) == true)
        {RTCLogger.getLogger().debug("<<");
        }
    }

    public static void placeCellCall(String callNumberInput, String callName) {

    }

    public class ContactContentObserver extends ContentObserver{

        public ContactContentObserver() {
            super(null);
        }
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (RTCLogger.getLogger().isLogEnableFor(10000) == true)
            {RTCLogger.getLogger().debug("Contacts change selfChange :: " + selfChange);
            }
            contactUpdation(1, "", -1);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange,uri);

            if (RTCLogger.getLogger().isLogEnableFor(10000) == true)
            {RTCLogger.getLogger().debug("Contacts change selfChange :: " + selfChange + ", uri :: " + uri.toString());
            }
        }
    }

    private static String pushID_ = "";


    /**
     * @return the pushID
     */
    public static String getPushID() {
        return pushID_;
    }


    /**
     * @param pushID the pushID to set
     */
    public static void setPushID(String pushID) {
        pushID_ = pushID;
    }
    
    public static String getFirebaseToken()
    {
		String tokenID = "";

        if(ZaldeRelContextProvider.getContext() != null)
        {
            SharedPreferences preferences = ZaldeRelContextProvider.getContext().getSharedPreferences("BizFMS", Context.MODE_PRIVATE);
            tokenID = preferences.getString("FirebaseToken","");

            if(RTCLogger.getLogger().isLogEnableFor(20000) == true)
            {
                RTCLogger.getLogger().info("== :: " + tokenID);
            }
        }
		return tokenID;
	}

    private class CallLogThread extends Thread
    {
        @Override
        public void run() {
            try
            {
                loadCallLogs();
                sendUpdateOnUIThread(4);
            }
            catch(Exception e)
            {
                if (RTCLogger.getLogger().isLogEnableFor(40000) == true)
                {RTCLogger.getLogger().error("e:: " + e.toString());
                }
            }
        }
    }

    
    private class DTMFSendingTimerTask extends TimerTask
	{
		int callID=-1;
		
		DTMFSendingTimerTask(int callsID)
		{
			callID=callsID;
		}
		
		@Override
		public void run() {
          
        	String data = "";
			Account activeAccount = AccountInterface.getObject().getActiveAccount();
            if(activeAccount != null)
            {
            	 data = activeAccount.getStringValues(77);
            }
			
			
            
            if(data.trim().length()!=0)
            {
            	if(dtmfCounter_ < data.length() )
            	{
            		if (RTCLogger.getLogger().isLogEnableFor(20000) == true)
                    {
            			RTCLogger.getLogger().info("DTMF COUNTER :: " + dtmfCounter_ + "  SENDING DTMF :: " + data.charAt(dtmfCounter_));
                    }
            		
            		sendDTMF(data.charAt(dtmfCounter_),callID);
            		dtmfCounter_++;
            		stopDTMFTimer();
            		startDTMFTimer(1000,callID);
            	}
            	else
            	{
            		stopDTMFTimer();
            	}
            }
       }    	
    }
	
	public class ContactThread extends Thread
	{
		public boolean isRunning_ = false;
		private int event_ = -1;
		
		private int currentEvent = -1;
		
		public void setEvent(int event)
		{
			this.event_ = event;
		}
		public void  setEvent(int event, String number)
		{
			this.event_ = event;
		}
		public void  setEvent(int event, String number,int line)
		{
			this.event_ = event;
		}
		
		@Override
		public void run() {
			
			isRunning_ = true;

            // Runs again while a new event was set during the current pass
            while(isRunning_ == true)
            {
                currentEvent = event_;
                try
                {
                    switch(currentEvent)
                    {
                        case 1:
                            if(loadContacts() == true)
                            {
                                updateCallLogsAndNotifyMain(true);

                            }
                            break;
                        case 4:
                            getCalllogsFromDBAndUpdate();

                            if(loadContacts() == true)
                            {
                                loadCallLogs();
                                isInitializingCallLogs_ = false;

                                sendUpdateOnUIThread(4);

                            }
                            break;
                    }
                }
                catch (Exception e) {
                    if (RTCLogger.getLogger().isLogEnableFor(40000) == true)
                    {
                        RTCLogger.getLogger().error("e :: " + e.toString());
                    }
                }

                if(currentEvent == event_)
                {
                    currentEvent = -1;
                    isRunning_ = false;
                }
            }

            stopContactThread();
		}
	}
	
	
	public class MainActivityUITask extends AsyncTask<Void, Void, Void>
	{
		private int event_ = -1;
		private String eventExtra_ = "";
		
		public void setEvent(int event,String eventExtra)
		{
			this.event_ = event;
			this.eventExtra_ = eventExtra;
		}
		
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			int attempt = 0;
			while(attempt < 5)
			{
				if(RTCLogger.getLogger().isLogEnableFor(20000) == true)
				{
					RTCLogger.getLogger().info("attempt = " + attempt);
				}
				try {
					Thread.sleep(1000);
				} catch (Exception e) 
				{
					if (RTCLogger.getLogger().isLogEnableFor(40000) == true)
                    {RTCLogger.getLogger().error("Force Stop Application e :: " + e.toString());
                    }
				}
				attempt++;
				if(MainActivity.getInstance() != null && MainActivity.getInstance().isPause() == false)
				{
					break;
				}
			}
			
			if(MainActivity.getInstance() != null)
			{	
				Message message = Message.obtain();
				message.what = event_;
				MainActivity.getInstance().sendData(message);
			}
			else
			{
				if (RTCLogger.getLogger().isLogEnableFor(20000) == true)
                {
					RTCLogger.getLogger().info("inflate main activity");
                }
				
				Intent mainActIntent = new Intent(ZaldeRelContextProvider.getContext(), MainActivity.class);
				mainActIntent.putExtra(eventExtra_, true);
				mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ZaldeRelContextProvider.getContext().startActivity(mainActIntent);
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		
	}

    private interface GUIEventType
    {
        int BIZFMS = 4;
        int GUI = 1;
        int LDAP = 5;
        int NETWORK = 2;
    }

}
