/*
 * Runs the network state machine for the SIP and cell links, starts and stops the managers the
 * phone logic depends on, and passes events it does not consume to PhoneSM. The state holds two
 * independent flags, SIP and cell. The handler methods set or clear one flag, then post status
 * messages to the GUI queue; a few post back to the core queue. createNetworkManager must run
 * before initializeNetworkSM, or the network manager is never initialized. handleCommand and
 * handleEvent rely on the managers that initializeNetworkSM creates. The Wi-Fi sleep-policy record
 * and the CPU wake lock are static and shared by every instance.
 */
package com.quaverex.umobility.core;

import android.content.ContentResolver;
import android.content.Context;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.quaverex.media.AEC;
import com.quaverex.media.MediaSession;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.gui.umobilityGUI;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class NetworkSM
{
	/**
	 * The values act as bit flags: SIP_CELL (3) equals SIP (2) | CELL (1). Each transition below
	 * sets or clears one flag and leaves the other alone.
	 */
	interface State
    {
		final int IDLE 				= 0x00;
        final int CELL            	= 0x01;
        final int SIP              	= 0x02;
        final int SIP_CELL          = 0x03;
    }
    /**
     * Read and written only through the synchronized accessors, so a change made on another thread
     * is seen by the next getNetworkState call.
     */
    private int networkState_ = State.IDLE;
    private SipManager	sipManager_;
    private PhoneSM phoneSM_;
    private NetworkManager networkManager_;
    private DeviceMobilityHandler dmHandler_;
    private ChatManager chatManager_;
    private NATManager NATManager_;
    /**
     * Created on the first AcquireCPULock call and shared by all instances; pm stays null until
     * then.
     */
    static PowerManager pm=null;
    static PowerManager.WakeLock wl = null;

    /**
     * The two fields work together: the flag stops a second modify from overwriting the saved
     * value, and -1 means no original value was read, which is also the default getInt returns
     * when the setting is absent.
     */
    private static boolean wifiSleepPolicyModified_ = false;
    private static int oldWiFiSleepPolicy_ = -1; //Not defined

    /**
     * Starts at 154. handleSIPInitialized sets it to 150 or 152, the DTMF path in handleEvent sets
     * 151, and SIP teardown (or cell teardown while it is 151) puts it back to 154. The GUI
     * receives it with event 719.
     */
    private int sipNetworkType = 154;
    
    /**
     * Static and set before the check runs, so the update check happens at most once per process,
     * on the first initialization that sees a usable IP address.
     */
    public static boolean isSwUpdateChecked = false;
    /**
     * Set by event 511 and cleared by event 512 before the state switch, whatever the state;
     * handleSIPUnintialized also clears it.
     */
    private boolean isSipVoiceMail_ = false;
    
    /**
     * Clearing the shared static record here means a later restoreWiFiSleepPolicy only writes back
     * a policy saved after this object was built.
     */
    NetworkSM()
    {
    	 wifiSleepPolicyModified_ = false;
    	 oldWiFiSleepPolicy_ = -1;//Not defined
    }

    /**
     * Steps run in this order: echo-canceller init, media configuration reload, a background
     * filter warm-up, then the managers are built. PhoneSM receives the SIP, chat, mobility and
     * NAT objects, so those are created first. SIP, chat, NAT and phone objects survive repeat
     * calls because of their null checks, but dmHandler_ is rebuilt on every call.
     */
    public void initializeNetworkSM()
    {
    	if (LogWriter.isValidLevel(Log.INFO))
        	LogWriter.write("initializeNetworkSM");
    	
    	//Initialize the AEC
    	AEC.getObj().Init_AEC();
    	
    	// Configure the RTPManager
    	Log.i("uMobility","Configure RTPManager :: " + Config.getAbsoluteConfigFilePath() );
    	Log.i("uMobility","uMobility Location :: " + uMobility.uMOBILITY_LOCATION + ", Logs Location :: " + uMobility.uMOBILITY_LOG_LOCATION);
    	Log.i("uMobility","uMobility Installer :: " + Config.getAbsoluteInstallerPath() );
    	MediaSession.getObj().configreload(Config.getAbsoluteConfigFilePath().getBytes(), uMobility.uMOBILITY_LOG_LOCATION.getBytes());  
    	
    	//Run the lpf once before the calling session
    	Thread apply = new Thread(){
    		public void run(){
    			// The buffer is all zeros, 1200 samples. The thread is never joined, so the
    			// warm-up may still be running when the rest of initialization continues.
    			short[] seedBuff = new short[1200];
    			AEC.getObj().applylpf(seedBuff, 0, 1200);
    		}
    	};
    	apply.start();
    	
    	if(sipManager_ == null) {
    		sipManager_ = new SipManager(this);
    	}
    	
    	dmHandler_ = new DeviceMobilityHandler(sipManager_);
    	if(chatManager_ == null) {
    		 chatManager_ = new ChatManager (sipManager_);
    		 chatManager_.initChatManager();
    	}
    	// Created only when EnableICE is true; otherwise PhoneSM is initialized with a null
    	// NATManager_.
    	if(NATManager_ == null && Config.getBooleanValue("EnableICE")) {
    		NATManager_ = new NATManager();
    	}
    	if(phoneSM_ == null) {
    		phoneSM_ = new PhoneSM();
    		phoneSM_.initializePhoneSM(this, dmHandler_, chatManager_, NATManager_);
    	}
    	
    	// Exists only if createNetworkManager ran earlier; otherwise this step is skipped without
    	// any log.
    	if (networkManager_ != null) {
    		networkManager_.initializeNetworkManager();
    	}
    	if (sipManager_ != null) {
    		sipManager_.initializeSipManager();
    	}
    	if (CoreEngine.messageQueue_CORE != null) {
    		if (LogWriter.isValidLevel(Log.INFO))
    			LogWriter.write("initializeNetworkSM CoreEngine.messageQueue_CORE not null");
    	}
    	else {
    		if (LogWriter.isValidLevel(Log.INFO))
    			LogWriter.write("initializeNetworkSM CoreEngine.messageQueue_CORE null");
    	}    
    	// Has no effect if the policy was already changed and not yet restored.
    	modifyWiFiSleepPolicy();
     	
		//check for the software update
		String curIp = NetworkManager.getCurrentIPAddress();
		if(!isSwUpdateChecked && curIp.length() > 0 && !curIp.equals("0.0.0.0"))
		{
			isSwUpdateChecked = true;
			SwManager.checkForSWUpdates();		
		}
				
		// VoIP mode writes these config values on every initialization: HO_support becomes false
		// and SMC_DID becomes empty, and later reads of SMC_DID see that empty value.
		if(umobilityGUI.isVoIPMode())
		{
			Config.setBoolean("HO_support", false);
        	Config.setValue("SMC_DID", "");
		}
    }
    
    /**
     * Call this before initializeNetworkSM; that method only initializes an existing network
     * manager.
     */
    public void createNetworkManager()
    {
    	if(networkManager_ == null) {
    		networkManager_ = new NetworkManager();
    	}
    }
    
    /**
     * Teardown runs in this order: PhoneSM, network manager, sleep-policy restore, mobility
     * handler, chat, NAT, a one-second pause, and the SIP manager last. The objects stopped
     * earlier were built on top of sipManager_.
     */
    public void uninitializeNetworkSM()
    {
    	if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("uninitializeNetworkSM");
    	
    	if(phoneSM_ != null)
    	{
    		if (LogWriter.isValidLevel(Log.INFO))
    			LogWriter.write("Now uninitialize Phone SM");
    		phoneSM_.uninitializePhoneSM();
    		if (LogWriter.isValidLevel(Log.INFO))
    			LogWriter.write("Phone SM is uninitized");
    		phoneSM_ = null;
    	}
    	
    	if (networkManager_ != null){
    		if (LogWriter.isValidLevel(Log.INFO))
    			LogWriter.write("Now uninitialize Network Manager");
    		networkManager_.uninitializeNetworkManager();
    		if (LogWriter.isValidLevel(Log.INFO))
    			LogWriter.write("Network Manager uninitized");
    		networkManager_ = null;
    	}
    	
    	restoreWiFiSleepPolicy();

    	dmHandler_ = null;
    	if(chatManager_ != null) {
    		chatManager_.unInitChatManager();
    		chatManager_ = null;
    	}
    	
    	if(NATManager_ != null) {
    		NATManager_ =  null;
    	}
    	
    	// Any exception from the pause, including an interrupt, is printed and teardown still goes
    	// on to stop the SIP manager.
    	try {
    		if (LogWriter.isValidLevel(Log.INFO))
    			LogWriter.write("Before Sleep");
	      	Thread.sleep(1000);
	      	if (LogWriter.isValidLevel(Log.INFO))
    			LogWriter.write("After Sleep");
	    } catch (Exception e) {
	         e.printStackTrace();
	    }
    	if (sipManager_ != null)
    	{
    		if (LogWriter.isValidLevel(Log.INFO))
    			LogWriter.write("Now uninitialize SIP Manager");
    		sipManager_.uninitializeSipManager();
    		if (LogWriter.isValidLevel(Log.INFO))
    			LogWriter.write("SIP Manager uninitialized");
    		sipManager_ = null;
    	} 
    }
    
    public synchronized void setNetworkState(int newNetworkState)
    {
    	if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("setNetworkState :: old :: " + networkState_ + " New :: " + newNetworkState);
    	
        networkState_ = newNetworkState;
    }
    
    public synchronized int getNetworkState()
    {
        return networkState_;
    }    
    
    /**
     * Event 618 resets the registrar timer to 60 and registers again, but only when a registrar
     * object exists; it returns false. Event 632 deregisters unless
     * SipManager.shouldWaitForRestart is set, and returns true either way. Any other event goes to
     * PhoneSM. Both managers must be set, so call this only between initialize and uninitialize.
     */
    public boolean handleCommand(RequestData command)
    {	
    	boolean isSucceed = false;
    	if(618 == command.event_) 
    	{
    		if (LogWriter.isValidLevel(Log.INFO))
    			LogWriter.write("Deep lock register request receive");
    		if (sipManager_.getRegistrarObj() != null) {
    			sipManager_.getRegistrarObj().resetTimer(60);
    			sipManager_.getRegistrarObj().register();
    		}
    	} 
    	else if(632 == command.event_) 
    	{
    		if(!SipManager.shouldWaitForRestart)
    		{
    			sipManager_.DeRegister();
    		}
    		isSucceed = true;
    	} 
    	else {
    		isSucceed = phoneSM_.handleCommand(command, sipManager_);
    	}
    	return isSucceed;
    }
    
    /**
     * Takes a snapshot of the state once and dispatches on it. Each state handles its own set of
     * events; any other event falls to the default branch and goes to PhoneSM. The return value is
     * always true.
     */
    public boolean handleEvent(RequestData request)
    {
        boolean isSucceed = true;
        int networkState = getNetworkState();
        
        if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("handleEvent :: NetworkState :: " + networkState + ", Event : " + request.event_ );
        
        // Track the voice mail waiting indication
        if(511 == request.event_) {
        	isSipVoiceMail_ = true;
        }
        else if(512 == request.event_) {
        	isSipVoiceMail_ = false;
        }
        
        // Some events behave differently by state. 511 and 512 go to the GUI as 723 and 724 only
        // in the two SIP states; in IDLE and CELL they reach PhoneSM instead. 405 is handled only
        // in the SIP states, and PhoneSM never sees 401, 402 or 403 where a case catches them.
        switch (networkState)
        {
	        case State.IDLE:
	        {
	            switch (request.event_)
	            {
	                // Only IDLE checks Is_SMM here. When it is true, event 400 is dropped
	                // completely: no state change and nothing forwarded.
	                case 400:
	                {
	                	if(!Config.getBooleanValue("Is_SMM")) {
	                		handleSIPInitialized();
	                		phoneSM_.handleEvent(request, sipManager_);
	                	}
	                	break;
	                }
	                case 401:
	                {
	                    handleSIPUnintialized();
	                    break;
	                }
	                case 402:
	                {
	                	handleCellInitialized();
	                	break;
	                }
	                case 404:
	                {
	                	handleIpAddressChanged();	                	
	                	phoneSM_.handleEvent(request, sipManager_);
	                	break;
	                }
	                default:
	                {
	                	phoneSM_.handleEvent(request, sipManager_);
	                    break;
	                }
	            }
	            break;
	        }
	        case State.CELL:
	        {
	            switch (request.event_) {
	                case 400:
	                {
	                	handleSIPInitialized();
	                    phoneSM_.handleEvent(request, sipManager_);
	                    break;
	                }
	                case 401:
	                {
	                	handleSIPUnintialized();
	                    break;
	                }
	                case 403:
	                {
	                	handleCellUninitialized();
	                    break;
	                }
	                case 404:
	                {
	                	handleIpAddressChanged();
	                	phoneSM_.handleEvent(request, sipManager_);
	                    break;
	                }
	                default:
	                {
	                	phoneSM_.handleEvent(request, sipManager_);
                        break;
	                }
	            }
	            break;
	        }
	        case State.SIP:
	        {
	            switch (request.event_)
	            {
	                case 400:
	                {
	                	handleSIPInitialized();
	                    phoneSM_.handleEvent(request, sipManager_);
	                    break;
	                }
	                case 401:
	                {
	                	handleSIPUnintialized();
	                    break;
	                }
	                case 402:
	                {
	                	handleCellInitialized();
	                    break;
	                }
	                case 404:
	                {
	                	handleIpAddressChanged();
	                	phoneSM_.handleEvent(request, sipManager_);
	                    break;
	                }
	                case 405:
	                {	                	
	                	handleIpAddressInvalid();	                	
	                	phoneSM_.handleEvent(request, sipManager_);
	                    break;
	                }
                    case 511:
                    {
                    	sendEventToGUI(723);
                        break;
                    }
                    case 512:
                    {
                    	sendEventToGUI(724);
                        break;
                    }
	                default:
	                {
	                	phoneSM_.handleEvent(request, sipManager_);
	                    break;
	                }
	            }
	            break;
	        }
	        case State.SIP_CELL:
	        {
	            switch (request.event_)
	            {
	                case 400:
	                {
	                	handleSIPInitialized();
	                    phoneSM_.handleEvent(request, sipManager_);
	                    break;
	                }
	                case 401:
	                {
	                	handleSIPUnintialized();
	                    break;
	                }
	                case 403:
	                {
	                	handleCellUninitialized();
	                    break;
	                }
	                case 404:
	                {
	                	handleIpAddressChanged();
	                	phoneSM_.handleEvent(request, sipManager_);
	                    break;
	                }
	                case 405:
	                {
	                	handleIpAddressInvalid();	                	
	                	phoneSM_.handleEvent(request, sipManager_);
	                    break;
	                }
                    case 511:
                    {
                    	sendEventToGUI(723);
                        break;
                    }
                    case 512:
                    {
                    	sendEventToGUI(724);
                        break;
                    }
	                default:
	                {
	                	phoneSM_.handleEvent(request, sipManager_);
	                    break;
	                }
	            }
	            break;
	        }
        }     

        // Uses the state after the switch ran. IDLE+402 moves to CELL and SIP_CELL+401 moves to
        // CELL, so both trigger this. CELL+402 reaches PhoneSM through the default branch and also
        // triggers, because the state stays CELL. SIP+401 ends in IDLE and does not.
        if (State.CELL == getNetworkState() &&
                        (401 == request.event_ || 402 == request.event_))
        {
        	if (LogWriter.isValidLevel(Log.INFO))
        		LogWriter.write("Reregister on SIP_UNINITIALIZED / CELL_INITIALIZED");

        	if (402 == request.event_)
        	{
        		if (LogWriter.isValidLevel(Log.INFO))
        			LogWriter.write("As Cell Initialize event received and NetworkState is Cell so, Fired IP Change event");
        		// Needs networkManager_ to be set, which requires createNetworkManager to have
        		// run.
        		networkManager_.onIPChange();
        	}
            // This call has a side effect: for some failure codes it resets mobility parameters
            // even when it returns false.
            if (isEnterpriseOverDTMF())
            {
            	if (LogWriter.isValidLevel(Log.INFO))
            		LogWriter.write("SIP_ENABLE ENT_OVER_DTMF");
                sipNetworkType = 151; //If Cell and ENT_OVER_DTMF then Sip-network type is Cell
                sendEventToGUI(719, sipNetworkType); 
            }
        }
        return isSucceed;
    }
    
    /**
     * Sets the SIP flag: IDLE becomes SIP and CELL becomes SIP_CELL; a state already holding SIP
     * is unchanged. The network type is 150 over Wi-Fi when Is_SMM is false, and 152 otherwise.
     * Event 719 is always sent for 150. For 152 it is sent only when one of the two conditions
     * below holds. The call ends by sending the current voice-mail status to the GUI.
     */
    private void handleSIPInitialized() {
    	if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("handleSIPInitialized");
    	
    	int networkState = getNetworkState();
    	
    	if (networkState == State.IDLE)
    	{
    		setNetworkState(State.SIP);
    	}
    	else if (networkState == State.CELL)
    	{
    		setNetworkState(State.SIP_CELL);        			
    	}
    	if(NetworkManager.isOverWiFi())
    	{	
    		if(!Config.getBooleanValue("Is_SMM")) {
	    		sipNetworkType = 150;
	    		// The Wi-Fi lock is taken only on the 150 path when WifiLock is enabled.
	    		// handleSIPUnintialized releases it.
	    		if(Config.getBooleanValue("WifiLock"))
	    			networkManager_.acquireWifiLock();          			
    		}
    		else {
    			sipNetworkType = 152; 
    		}    		
    	}
    	else {
    		sipNetworkType = 152;
    	}    	
    	if(sipNetworkType == 152)
    	{	
    		// Both lengths must pass. For example, an own cell number of "12345" has length 5 and
    		// fails the > 5 test, so the cell-data branch is tried next.
    		if(SipManager.getuMcDid().length() > LineManager.NO_OF_CHARACTERS_TO_BE_COMPARE
						&& SipManager.getOwnCellNumber().length() > 5)
    		{
    			sendEventToGUI(719, sipNetworkType); 
    		}
    		else if(NetworkManager.isOverCellData()
					        		&& (1 == Config.getIntValue("CellDataOptions")
					        		||  3 == Config.getIntValue("CellDataOptions"))
					        		&& !Config.getBooleanValue("Is_SMM"))
    		
    		{
    			sendEventToGUI(719, sipNetworkType); 
    		}
    	}
    	else {
    		sendEventToGUI(719, sipNetworkType); 
    	}
    	
    	if(isSipVoiceMail_)
    	{
    		sendEventToGUI(723); 
    	}
    	else {
    		sendEventToGUI(724);
    	}
    }
    
    /**
     * Releases the Wi-Fi lock before checking the state, then clears the SIP flag: SIP becomes
     * IDLE and SIP_CELL becomes CELL. Event 724 is sent only if voice mail was flagged. The 720
     * message carries the registration failure code and reason, and its network type is 150 even
     * though the field is reset to 154.
     */
    private void handleSIPUnintialized() {
    	if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("handleSIPUnintialized");
    	
    	int networkState = getNetworkState();  
		networkManager_.releaseWifiLock();
	    
    	if (networkState == State.SIP)
	    {
	    	setNetworkState(State.IDLE);
	    }
	    else if (networkState == State.SIP_CELL)
	    {
	    	setNetworkState(State.CELL);
	    }
        
        if(isSipVoiceMail_) 
        {
        	sendEventToGUI(724);
        	isSipVoiceMail_ = false;
        }     

        sipNetworkType = 154;
        GUIData msgInfo = new GUIData();
        msgInfo.messageId_ = 13;
        msgInfo.event_ = 720;
        msgInfo.callDisconnectReasonCode_ = sipManager_.getRegistrationFailureCode();
        msgInfo.callFailureReason_ =  sipManager_.getRegistrationFailureReason();
        msgInfo.sipNetworkType =  150;
        sendEventToGUI(msgInfo);	
    }
    
    /**
     * Sets the cell flag: IDLE becomes CELL and SIP becomes SIP_CELL. Event 721 is sent even when
     * the state does not change.
     */
    private void handleCellInitialized() {
    	if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("handleCellInitialized");
    	
    	int networkState = getNetworkState();                	
		
		if (networkState == State.IDLE)
		{
			setNetworkState(State.CELL);
		}
		else if (networkState == State.SIP)
		{
			setNetworkState(State.SIP_CELL);   
		}
		sendEventToGUI(721);
    }
    
    /**
     * Clears the cell flag: CELL becomes IDLE and SIP_CELL becomes SIP, then event 722 is sent. A
     * second 720 message, carrying network type 154, follows only when the type was 151, the value
     * set on the DTMF path.
     */
    private void handleCellUninitialized() {
    	if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("handleCellUninitialized");
    	
    	int networkState = getNetworkState();
		if (networkState == State.CELL)
		{
			setNetworkState(State.IDLE);
		}
		else if (networkState == State.SIP_CELL)
		{
			setNetworkState(State.SIP);   
		}
		sendEventToGUI(722);
							
		if(151 == sipNetworkType) {
			sipNetworkType = 154;
			GUIData msgInfo = new GUIData();
			msgInfo.messageId_ = 13;
			msgInfo.event_ = 720;
			msgInfo.callDisconnectReasonCode_ = sipManager_.getRegistrationFailureCode();
			msgInfo.callFailureReason_ =  sipManager_.getRegistrationFailureReason();
			msgInfo.sipNetworkType = sipNetworkType;
			sendEventToGUI(msgInfo);
		}
    }
    
    private void handleIpAddressChanged() {
    	if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("handleIpAddressChanged");
        sipManager_.HandleIpAddressChanged();
    }
    
    /**
     * Does not change the state here; it posts event 401 to the core queue. The post is dropped if
     * that queue is null.
     */
    private void handleIpAddressInvalid() {
    	if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("handleIpAddressInvalid");
		sendEventToCore(401);
    }
    
    /**
     * Returns false for registration failure codes 401, 403, 404 and 407, after resetting mobility
     * parameters. For any other code it returns true only when the DID is longer than
     * LineManager.NO_OF_CHARACTERS_TO_BE_COMPARE.
     */
    boolean isEnterpriseOverDTMF()
    {
    	if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("NetworkSM::isEnterpriseOverDTMF");
        boolean isSucceed = false;
        int registrationFailureCode = sipManager_.getRegistrationFailureCode();
        
        if (LogWriter.isValidLevel(Log.INFO))
        	LogWriter.write("registrationFailureCode :: " + registrationFailureCode);
        
        if (401 == registrationFailureCode ||
            403 == registrationFailureCode ||
            404 == registrationFailureCode ||            		  
            407 == registrationFailureCode)
        {
            sipManager_.resetMobilityParams();
        }
        else
        {          
        	if (LogWriter.isValidLevel(Log.INFO))
        		LogWriter.write("SMC DID: " + SipManager.getuMcDid());
        	
            if (SipManager.getuMcDid().length() > LineManager.NO_OF_CHARACTERS_TO_BE_COMPARE)
            {
            	if (LogWriter.isValidLevel(Log.INFO))
            		LogWriter.write("uMCDID :: [" + SipManager.getuMcDid() + "]");
            	
            	isSucceed = true;
            }
        }

        if (LogWriter.isValidLevel(Log.INFO))
        	LogWriter.write("isEnterpriseOverDTMF return :: " +  isSucceed);
        return isSucceed;
    }

    public int getSipNetworkType()
    {
        return sipNetworkType;
    }
      
    /**
     * Unlike sendEventToCore, this does not null-check the GUI queue.
     */
    private void sendEventToGUI(GUIData msgInfo)
    {
    	CoreEngine.messageQueue_GUI.putMessage(msgInfo);	
    }  
    
    /**
     * Uses network type 150 whenever the caller gives none.
     */
    private void sendEventToGUI(int event)
    {
    	sendEventToGUI(event, 150);  
    }
   
    /**
     * Events 723 and 724 are sent with message id 12; every other event uses message id 13.
     */
    private void sendEventToGUI(int event, int networkType)
    {
    	GUIData msgInfo = new GUIData();
    	if ((724 == event) || (723 == event))
    	{
    		msgInfo.messageId_ = 12;
    	}
    	else
    	{
    		msgInfo.messageId_ = 13;
    	}
    	msgInfo.event_ = event;
    	
    	msgInfo.sipNetworkType = networkType;
        sendEventToGUI(msgInfo);
    }    
    
    private void sendEventToCore(int event)
    {
        RequestData msg = new RequestData();
        if(msg != null) {	
        	msg.event_ = event;        
		    if (CoreEngine.messageQueue_CORE != null) {
		        CoreEngine.messageQueue_CORE.putMessage(msg);
		        if (LogWriter.isValidLevel(Log.INFO))
		        	LogWriter.write("sendEventToCore :: " + event);
		    }
        }
    }
    
    /**
     * Reads the current policy and writes the never-sleep policy only if the current one differs.
     * The value read is saved even when it is -1, meaning absent, so restore knows there is
     * nothing to write back. The flag makes repeat calls no-ops until the policy is restored.
     */
    public static void modifyWiFiSleepPolicy() {
    	if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("Sleep Policy modified: " + wifiSleepPolicyModified_);
    	
    	if (!wifiSleepPolicyModified_) {
    		Log.i("uMobility" , "WiFi Sleep Policy : Never Sleep");
    		ContentResolver cr = uMobilityContextProvider.getContext().getContentResolver();

    		int originalSleepPolicy = Settings.System.getInt(cr, Settings.System.WIFI_SLEEP_POLICY, -1);

    		if (Settings.System.WIFI_SLEEP_POLICY_NEVER != originalSleepPolicy)
    			Settings.System.putInt(cr, Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);

    		oldWiFiSleepPolicy_ = originalSleepPolicy;

    		wifiSleepPolicyModified_ = true;
    	}
    }

    public static void restoreWiFiSleepPolicy() {
    	if (LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("Restore WiFi Sleep Policy :: " + wifiSleepPolicyModified_);
    	
    	// Writes back only a value that was actually read. The flag and the saved value are
    	// cleared in every case, so the next modify captures a fresh original.
    	if (wifiSleepPolicyModified_ && (-1 != oldWiFiSleepPolicy_)) {
    		ContentResolver cr = uMobilityContextProvider.getContext().getContentResolver();
    		Settings.System.putInt(cr, Settings.System.WIFI_SLEEP_POLICY, oldWiFiSleepPolicy_);
    		Log.i("uMobility" , "WiFi Sleep Policy : Orginal :: " + oldWiFiSleepPolicy_);
    	}
    	oldWiFiSleepPolicy_ = -1; 
    	wifiSleepPolicyModified_ = false;
    }
    
    
    /**
     * Creates one partial wake lock on first use; if the PowerManager is null, nothing happens and
     * the next call tries again. Acquire runs only when the lock is not held and release only when
     * it is held. Android wake locks are reference-counted by default, so this guard keeps the
     * count at one and a single release frees the lock. A repeated acquire or release falls to the
     * logged failure branch.
     */
    public static void AcquireCPULock(boolean bLock)
    {
    	if (null == wl)
    	{
    		pm = (PowerManager) uMobilityContextProvider.getContext().getSystemService(Context.POWER_SERVICE);

    		if (null != pm)
    		{
    			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"uMobility");
    		}
    	}
    	if (null != wl)
    	{
    		if (bLock && !wl.isHeld())
    		{
  				wl.acquire();
  				if (LogWriter.isValidLevel(Log.INFO))
  					LogWriter.write("CPU Lock Aquired");
  				Log.i("uMobility" , "CPU Lock Aquired");
    		}
    		else if (!bLock && wl.isHeld())
    		{
  				wl.release();
  				if (LogWriter.isValidLevel(Log.INFO))
  					LogWriter.write("CPU Lock Released");
  				Log.i("uMobility" , "CPU Lock Released");
    		}
    		else
    		{
    			if (LogWriter.isValidLevel(Log.INFO))
    				LogWriter.write("set CPU Lock Fail: "+bLock);
    			Log.i("uMobility" , "set CPU Lock Fail: "+bLock);
    		}
    	}
    }
}
