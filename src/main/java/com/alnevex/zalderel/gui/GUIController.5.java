package com.alnevex.zalderel.gui;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.widget.Chronometer;
import com.zalderel.swig.RTCLogger;
import com.quaverex.umobility.R;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.DeviceInterface;
import com.alnevex.zalderel.gui.DataStorage.EmergencyListInterface;
import com.alnevex.zalderel.gui.dialplan.DialPlan;
import com.alnevex.zalderel.gui.dialplan.DialPlanRule;
import com.alnevex.zalderel.gui.license.LicenseActivationProcess;
import com.alnevex.zalderel.network.NetworkDetails;
import com.alnevex.zalderel.network.NetworkListener;
import com.alnevex.zalderel.utility.CommonUtils;
import com.alnevex.zalderel.utility.ContactsUtils;
import com.alnevex.zalderel.utility.GeoLocation;
import com.alnevex.zalderel.utility.INIFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class GUIController implements GUIHandler{
        
	public static BizNotification notification_ = null;
        
        private static boolean isMICPermissionGiven_ = false;
        private static boolean isContactPermissioAllowed_ = true;  
        static private GeoLocation mGlocation = null;
	


	
    /*******************************************************************************************************/
    /*
     * Sends deactivate message to core
     */
    public void deactivateActiveAccount(){
        if( RTCLogger.getLogger().isLogEnableFor(10000) ){	
           RTCLogger.getLogger().debug("Deactivating account sending to core");
        }			
        GUIMessage msg = new GUIMessage();
        msg.mEvent = 831;
        NativeInterface.getObject().addToQueue(msg);
    }
    /*
     * Sends Activate message to core
     */
    public void activateActiveAccount(){
        if( RTCLogger.getLogger().isLogEnableFor(10000) ){
            RTCLogger.getLogger().debug("Activate account sending to core");
        }	
        GUIMessage msg = new GUIMessage();
        msg.mEvent = 830;
        NativeInterface.getObject().addToQueue(msg);
        setLogLevel();
    }
    /*
     * update Activate account
     */
    public static void updateActiveAccount(){
        if( RTCLogger.getLogger().isLogEnableFor(10000) ){
            RTCLogger.getLogger().debug("Activate account sending to core");
        }	
        GUIMessage msg = new GUIMessage();
        msg.mEvent = 847;
        NativeInterface.getObject().addToQueue(msg);
    }
    
     
    /*******************************************************************************************************/
    
    public String toString(){
        return super.toString();
    }
	
    private void initilizeUIData() {
        if(RTCLogger.getLogger().isLogEnableFor(10000)){
    	RTCLogger.getLogger().debug("initilize UI Data");
        }
        onGoingchronometer = new Chronometer(ZaldeRelContextProvider.getContext());
    }
    
    public static BizFmsDetails bizDetails_ = new BizFmsDetails();
    /*
     * Restarts the ongoing call chronometer from the given base time.
     */
        
    /*******************************************************************************************/
    private void reInitChronoMeter(long baseTime){
        onGoingchronometer.setBase(baseTime);
        onGoingchronometer.start();
    }
    private void resetChronometer(){
        onGoingchronometer.setBase(SystemClock.elapsedRealtime());
        onGoingchronometer.stop();
    }

     /*
     * Updates the presence status message, icon and notification for an account event.
     */
     public void setPresenceStatus( int type , String errorOccured ){
         switch(type){
            case 300:
                if( RTCLogger.getLogger().isLogEnableFor(20000) ){
                            RTCLogger.getLogger().info("NETWORK SIP ENABLE");
                }
                presenceErrorData_ = "";
                statusMessage_ = ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_ONLINE_STRING);
                if(networkDetails_.isSNRModeOn_){
                        Resource = R.drawable.purple_dot; // SNR MODE is on
                }else{
                        Resource = R.drawable.green_dot; // SNR MODE is off
                }
                isRegistered = true;
                if(notification_ != null){
                    notification_.setNotificationStatus(1,"",networkDetails_.isSNRModeOn_);
                }                  
                
                break;
	
            case 301:
                if( RTCLogger.getLogger().isLogEnableFor(20000) ){
                          RTCLogger.getLogger().info("NETWORK SIP DISABLE");
                }
                isRegistered = false;
                bizDetails_.event_ = 301;
                if(licenseProcess_.isTrialHoursLeft() || licenseProcess_.isActivationPeriodRemain() ){
                    //registration not done.
                    if(networkDetails_.networkCode_>=400 && networkDetails_.networkCode_<=606 ){
                        presenceErrorData_ =  networkDetails_.networkReason_;
                    }else if(networkDetails_.networkCode_ > 0 ){
                        presenceErrorData_ =  networkDetails_.networkReason_;
                    }else{
                        presenceErrorData_ = "";
                    }

                    statusMessage_ = ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_OFFLINE_STRING);
                    Resource = R.drawable.grey_dot;
                    if(notification_ != null){
                       notification_.setNotificationStatus(0,presenceErrorData_,false);
                    }
                }else{
                    if(notification_ != null){
                        notification_.setNotificationStatus(11,"",false);
                    }
                    presenceErrorData_ = "";
                    statusMessage_ = ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_INACTIVE_STRING);
                    Resource = R.drawable.user_inactive_icon;
                }
                
                break;

            case 313:
                if(notification_ != null){
                    notification_.setNotificationStatus(8,"",false);
                }
                statusMessage_ = ZaldeRelContextProvider.getContext().getResources().getString(R.string.STRING_CALL_ENTERPRISE);
                Resource = R.drawable.grey_dot;
                isRegistered = false;
                break;
            case 303:

                   isRegistered = false;
                   presenceErrorData_ = "";
                   
                   // check if license is activated and a valid SIM card is present
                   if(licenseProcess_.isLicenseActive()){
                       if( netListner_!=null ? netListner_.isSimCardReady():false ){
                           if(notification_ != null){
                                notification_.setNotificationStatus(12,"",false);
                           }
                           statusMessage_ = ZaldeRelContextProvider.getContext().getResources().getString(R.string.ACCOUNT_CELLULAR_STRING);
                       }else{
                           if(notification_ != null){
                              notification_.setNotificationStatus(0,"",false);
                           }
                           statusMessage_ = ZaldeRelContextProvider.getContext().getResources().getString(R.string.ACCOUNT_OFFLINE_STRING);
                       }
                       Resource = R.drawable.grey_dot;
                   }else{
                       if(notification_ != null){
                          notification_.setNotificationStatus(11,"",false);
                       }
                       statusMessage_ = ZaldeRelContextProvider.getContext().getResources().getString(R.string.ACCOUNT_INACTIVE_STRING);
                       Resource = R.drawable.user_inactive_icon;
                   }
                break;
            case 315:
                if(notification_ != null){
                   notification_.setNotificationStatus(15,"",false);
                }
                Resource = R.drawable.yellow_dot;
                isRegistered = false;
                break;
            default:
                break;
        }
    }
    private static String presenceErrorData_ = "";
    private static String statusMessage_ = ZaldeRelContextProvider.getContext().getString(R.string.ACCOUNT_INACTIVE_STRING);
    private static int Resource = R.drawable.user_inactive_icon;
    public static NetworkDetails networkDetails_ = new NetworkDetails(); 
    
    private static Chronometer onGoingchronometer = null;
    /*
    * Updates the call notification for the given call state
    **/   
    
    public void changeGuiCallnotificationStatus(int type,String _number){
        if(RTCLogger.getLogger().isLogEnableFor(10000)){
            RTCLogger.getLogger().debug("Status :: " + type + ", Number :: " + _number);
        }
        switch( type ){

            case 806 :
                
            case 807 :
                
            case 815 :
                
                if(notification_!=null){
                    notification_.setCallNotificationStatus(2, _number, onGoingchronometer.getBase(), false);
                }
                break;

           
            case 817 :
                
                if(RTCLogger.getLogger().isLogEnableFor(20000)){
                    RTCLogger.getLogger().info("resetting chnometer Status :: " + type + ", Number :: " + _number);
                }
                resetChronometer();
                
                if(notification_ != null){
                    notification_.cancelNotification(2,"");
                }
                
                break;

            case 800 :
                if(notification_!=null){
                    /* flag is set when the main activity is not in the foreground */
                    boolean isAppInBackground = MainActivity.getInstance() == null
                            || MainActivity.getInstance() != null && MainActivity.getInstance().isPause();
                    notification_.setCallNotificationStatus(5, _number, 0, isAppInBackground);
                }
                break;
                
            case 838:
                
                if( notification_ != null ){
                    notification_.setCallNotificationStatus(7, _number, 0, false);
                }
                break;

			case 809:
			case 814:
				if(notification_!=null){
					notification_.setCallNotificationStatus(4, _number, onGoingchronometer.getBase(), false);
				}
				break;
			
			case 820:
		 		if(notification_!=null){
					notification_.cancelNotification(5, "");
				}
				String displayUser = getDisplayUserForNotification(_number);
		 		if(notification_!=null){
					notification_.setCallNotificationStatus(3, displayUser, 0, false);
				}
				break;
				
			case 882:
		 		if(notification_!=null){
					notification_.setCallNotificationStatus(9, _number, 0, false);
				}
				break;

			case 883:
		 		if(notification_!=null){
					notification_.cancelNotification(9, "");
				}
		 		break;
			
			default:
				break;
		}
        }

    /*
     * Returns the contact name for the number, the number itself when it is not a contact,
     * or the unknown string when the number is empty
     */
    private String getDisplayUserForNotification(String number){
        String contactName = "";
        if(number != null && number.length() > 0){
            contactName = ContactsUtils.getContactName(number, false);
        }
        if(contactName != null){
            return contactName;
        }
        if(number.length() <= 0){
            return ZaldeRelContextProvider.getContext().getResources().getString(R.string.UNKNOWN_STRING);
        }
        return number;
    }


    public String getActiveUser(){
       return AccountInterface.getObject()!=null ? AccountInterface.getObject().getActivatedUser():"";
   }
    public static String getActivatedMessage(){
        return statusMessage_;
    }
    public int getActiveResourceID(){
        return Resource;
    }
    
    public void sendCommandtoCore(GUIMessage msg){
        NativeInterface.getObject().addToQueue(msg);
    }
    
    public static boolean showEmergencyQuickAccess(){
    	Account acc = AccountInterface.getObject().getActiveAccount();
		
    	ArrayList<BizEmergencyNumber> emrgNum = null;
    	
    	if( null != acc ){
            emrgNum = EmergencyListInterface.getObject().getAllEmergencyLists(acc.getLongValues(1));
    	}
    	
    	if(null != emrgNum && emrgNum.size()>0){
            return true;
    	}
		return false;	
    }
    private void setLogLevel(){
        
        AccountInterface dbInterface = AccountInterface.getObject();
        
        Account acc = dbInterface.getActiveAccount();
        if(acc != null){
            RTCLogger.getLogger().setLogLevel(acc.getINTValues(44));
        }
    }
    
    
    public static void setIsMICPermissioGiven(boolean state){
	isMICPermissionGiven_ = state;
    }

    public static boolean getIsMICPermissioGiven() {
	return isMICPermissionGiven_;
    }
    
    public static void setIsContactPermissioAllowed(boolean state){
	isContactPermissioAllowed_ = state;
    }

    public static boolean getIsContactPermissioAllowed() {
	return isContactPermissioAllowed_;
    }
    private boolean isRegistered = false;
    
    private NetworkListener netListner_ = null;
    
    private void loadDialPlanRegionsFromResource(){
        
        String[] files = null;
        AssetManager assetManager = ZaldeRelContextProvider.getContext().getAssets();
        try 
         {	
             final String path = ZaldeRel.ZALDEREL_DIALPLANS;
             File dialplanDir = new File(path);
             if (!dialplanDir.exists()) {
                if (!dialplanDir.mkdir()) {
                   if( RTCLogger.getLogger().isLogEnableFor(20000) ){ 
                        RTCLogger.getLogger().info("Unable to create Dialplan dir");
                   }
                }else{
                    if( RTCLogger.getLogger().isLogEnableFor(20000) ){ 
                        RTCLogger.getLogger().info("Dialplan folder created");
                    }
                }
             }
             CommonUtils.deleteFile(ZaldeRel.ZALDEREL_DIALPLANS + "Papa New Guinea" + ".txt");
             files = assetManager.list("dialplans");
         } 
         catch (IOException e) 
         {
        	if( RTCLogger.getLogger().isLogEnableFor(40000) ){ 
        		RTCLogger.getLogger().error("E :: "+e.toString());
                }	                
         }		
        ArrayList<String> dialplans = new ArrayList<>();
        Collections.addAll(dialplans, files);
        processDialPlanFromResources(dialplans);
    }
    
    private void processDialPlanFromResources(ArrayList<String> dialplans){
            if( null == dialPlans_ )
            {
                dialPlans_ = new ArrayList<>();
            }
            
          String[] files = new String[dialplans.size()];
          try{
              
              /* if dialplans contain "Custom".txt then put on first element */
                if(dialplans.contains("Custom.txt")){
                     int index = 0;
                            for(int i = 0; i< dialplans.size(); i++){
                            if( dialplans.get(i).equals("Custom.txt")){
                                      index = i;
                                      break;
                             }
                     }		     	     
                 dialplans.remove(index);
                 dialplans.add(0,"Custom.txt");		    
              }
                files = dialplans.toArray(files);
                File cacheDir =  ZaldeRelContextProvider.getContext().getCacheDir();
                for(int i=0;i< files.length;i++){
                    final File file = File.createTempFile("Temp"+i,"txt",cacheDir);
                    AssetManager assetManager = ZaldeRelContextProvider.getContext().getAssets();    	
                    /* Copy Content from assets to temp folder */
                    try {
                             InputStream in = assetManager.open("dialplans/"+files[i]);
                             OutputStream out = new FileOutputStream(file);
                             byte[] buffer = new byte[1024];
                             int read;
                             while ((read = in.read(buffer)) != -1) {
                                   out.write(buffer, 0, read);
                             }
                             in.close();			
                             out.flush();
                             out.close();
                             DialPlan dialPlan = parseDialPlanFromResource(file.getPath());
                             if(null != dialPlan)
                             {
                                 dialPlan.setName(files[i].replace(".txt",""));	  	      	
                                 dialPlans_.add(dialPlan);
                             }
                        }catch (Exception e) {
                           if( RTCLogger.getLogger().isLogEnableFor(40000) ){ 
                                    RTCLogger.getLogger().error("Copy File From Assets to temp e :: "+e.toString());
                           }
                        }
                   }		
              }catch(IOException e){
                  if( RTCLogger.getLogger().isLogEnableFor(40000) ){ 
                       RTCLogger.getLogger().error("Error in opening file from assets e :: "+e.toString());
                  }
               }
    }
    public static DialPlan getDialplanByName(String name){

            
            if(null != dialPlans_ && dialPlans_.size() > 0)
            {
                    for(int i=0; i < dialPlans_.size();i++)
                    {
                            if(name.equals(dialPlans_.get(i).getName()))
                            {
                                    DialPlan cpyDialPlan = new DialPlan();
                                    cpyDialPlan.copy(dialPlans_.get(i));
                                    return cpyDialPlan;
                            }
                    }
            }
            return null;
    }  

    
    public static ArrayList<DialPlan> dialPlans_ = null;
    
    public DialPlan parseDialPlanFromResource(String filePath) {
           INIFile iniFile = new INIFile(filePath);
           return parseDialPlanFromResource(iniFile);
    }
    public DialPlan parseDialPlanFromResource(INIFile iniFile){
            DialPlan parsedDialPlan = null;
            if( iniFile != null )
            {
                    boolean dialPlanFound = false;
                    try
                    {
                            String[] secNames = iniFile.getAllSectionNames();
                            if( null != secNames )
                            {

                                    for( int i=0; i < secNames.length; i++ )
                                    {
                                            String iniSectionName = iniFile.getINISection(secNames[i]).getSecName();                               		
                                            if(iniSectionName.equals("DialPlan"))
                                            {
                                                    dialPlanFound = true;
                                                    break;
                                            }
                                    }
                            }
                    }catch(Exception e){
                        if( RTCLogger.getLogger().isLogEnableFor(40000) ){ 
                                RTCLogger.getLogger().error("get Section e :: "+e.toString());
                        }
                    }
                    
                    if( dialPlanFound )
                    {
                            parsedDialPlan = new DialPlan();
                            DialPlanRule rule = new DialPlanRule();
                            rule.setName("Exception");
                            String value = iniFile.getStringProperty("DialPlan", "DP_Exception");
                            if( value.length() > 0 )
                            {
                                    if( value.startsWith("\"") && value.endsWith("\"") )
                                    {
                                            value = value.substring(1, value.length()-1);
                                    }

                                    String[] tokens = value.split(",");

                                    if(2 == tokens.length)
                                    {
                                            if( null == tokens[1])
                                            {
                                                    tokens[1] = "";
                                            }
                                            rule.setPattern(tokens[1]);
                                            rule.setType(0);
                                            if( null == tokens[0])
                                            {
                                                    tokens[0] = "";
                                            }
                                            rule.setEnabled(Integer.parseInt(tokens[0]));
                                    }else{
                                    	if( RTCLogger.getLogger().isLogEnableFor(20000) ){  RTCLogger.getLogger().info("Invalid Data :: ");}
                                    }
                            }
                            parsedDialPlan.addRule(rule);
                            String[] keys = iniFile.getPropertyNames("DialPlan");
                            int count = 0;
                            ArrayList<Integer> entiesNum = new ArrayList<>();
                            if(keys != null){
	                            for(int i=0;i< keys.length;i++){
	                            	if(keys[i].toString().startsWith("DP_Rule")){
		                            		count ++;
		                            		entiesNum.add(Integer.parseInt(keys[i].split("DP_Rule")[1]));
		            				}
	            			}
                            }
            			if(count > 0 ){
	            			for(int i=0; i<count; i++){
	            				value = iniFile.getStringProperty("DialPlan", "DP_Rule"+ entiesNum.get(i));
	            				if(value != null && value.length() > 0)
                                  {
		                                    if(value.startsWith("\"") && value.endsWith("\""))
		                                    {
		                                            value = value.substring(1, value.length()-1);
		                                    }
		
		                                    String[] tokens = value.split(",");
		                                    if(5 == tokens.length) 
		                                    {
		                                            rule = new DialPlanRule();
		                                            if( null == tokens[0])
		                                            {
		                                                    tokens[0] = "";
		                                            }
		                                            rule.setName(tokens[0]);
		                                            if( null == tokens[3])
		                                            {
		                                                    tokens[3] = "";
		                                            }
		                                            rule.setPattern(tokens[3]);
		                                            if( null != tokens[2])
		                                            {
		                                                    int type = 0;
		                                                    try
		                                                    {
		                                                            type = Integer.parseInt(tokens[2]);
		                                                            if(1 != type)
		                                                            {
		                                                                    type = 1;
		                                                            }else{
		                                                                    type = 0;
		                                                            }
		                                                    }catch(Exception e){
		                                                        if( RTCLogger.getLogger().isLogEnableFor(40000) ){ 
		                                                            	RTCLogger.getLogger().error("parse e :: "+e.toString());
		                                                        }
		                                                    }
		                                                    rule.setType(type);
		                                            }
	
		                                            if( null != tokens[1])
		                                            {
		                                                    
		                                                    int enabledFlag = -1;
		                                                    try
		                                                    {
		                                                            enabledFlag = Integer.parseInt(tokens[1]);
		                                                    }catch(Exception e){
		                                                        if( RTCLogger.getLogger().isLogEnableFor(40000) ){ 
		                                                            	RTCLogger.getLogger().error("parse e :: "+e.toString());
		                                                        }
		                                                    }
		                                                    rule.setEnabled(enabledFlag);
		                                            }
		                                            if( null == tokens[4])
		                                            {
		                                                    tokens[4] = "";
		                                            }else if(tokens[4].equals("NONE"))
		                                            {
		                                                    tokens[4] = "";
		                                            }
		                                            rule.setPrefix(tokens[4]);
		                                            parsedDialPlan.addRule(rule);
		                                    }
                                  }	
	            			}
            		   }
                    }
            }    
            return parsedDialPlan;
    }


    public static boolean isGeoLocationServiceEnabled() {
        if(mGlocation==null)
            mGlocation = new GeoLocation();
        
            return mGlocation.isProviderEnabled();
    }
    
    public boolean MakeCall(String number){
        if(RTCLogger.getLogger().isLogEnableFor(10000)){
                RTCLogger.getLogger().debug("Gui make call");
        }
        boolean retval = false;
        if(!getIsCellularCallIsActive()){
            if(RTCLogger.getLogger().isLogEnableFor(20000)){
                RTCLogger.getLogger().info("makeCall :: "+number);
            }
            
            if(netListner_!= null && RTCLogger.getLogger().isLogEnableFor(20000)){
                RTCLogger.getLogger().info("isCellNetworkAvailable :: "+netListner_.isCellNetworkAvailable());
            }
            
            if(number.length() > 0){
                GUIMessage msg = new GUIMessage();
                msg.mKeyCode = 12;
                msg.mNumber = ContactsUtils.getNormalizedNumber(number);
                msg.mEvent = 350;
                /*  Get the current location */
                if(DeviceInterface.getObject().getDeviceSettings().getLocationSharing()){
                    if(mGlocation == null){
                         mGlocation = new GeoLocation();
                     }
                     mGlocation.getLocation();
                     String location_lat = String.valueOf(mGlocation.getLatitude());
                     String location_lng = String.valueOf(mGlocation.getLongitude());
                     Account acc = AccountInterface.getObject().getActiveAccount();
                     String userName = acc.getStringValues(3);
                     String userDomain = acc.getStringValues(7);
                     String gLocation ="<sip:"+userName+"@"+userDomain+"?lat="+location_lat+"&lon="+location_lng+">";
                     if(RTCLogger.getLogger().isLogEnableFor(20000)){ 
                            RTCLogger.getLogger().info("gLocation :: "+gLocation); 
                     }
                     msg.emergencyLocation = gLocation;
                }
                NativeInterface.getObject().addToQueue(msg);
                retval = true;
            }
            
        }else{
            if(RTCLogger.getLogger().isLogEnableFor(20000)){
                RTCLogger.getLogger().info("cell call active discarding make call event");
            }
            
            sendEventToMainActivity(37, ZaldeRelContextProvider.getContext().getString(R.string.STRING_VOIP_NOT_ALOWED_CELL_ACTIVE));
            
        }
        setVoipRedial(number);
        return retval;
    }
    
    public static LicenseActivationProcess licenseProcess_ = null;
    
    
    
}
