/*
 * Keeps one phone-level state (idle, present or active) and ties device side effects to each
 * change of that state: notifications, wake locks and ringer mode. Outgoing commands enter through
 * handleCommand, which picks a SipCall or CellCall from the requested call type and the current
 * SIP network type, then hands the command to LineManager, and for some hang-up commands also
 * sends a disconnect event. Incoming events enter through handleEvent, which can move present to
 * active and builds a call object on ringing before passing the event to LineManager.
 * initializePhoneSM must run before any command or event, since both paths use lineManager_ and
 * networkSM_.
 */
package com.quaverex.umobility.core;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.util.Log;

import com.android.internal.telephony.ITelephony;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.gui.uMobilityNotification;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

class PhoneSM {
	/**
	 * State codes stored in phoneState_; setPhoneState, handleEvent and updateVoIPAppState all
	 * switch on these values.
	 */
	interface State {
		static final int IDLE = 100;
		static final int PRESENT = 101;
		static final int ACTIVE = 102;
	}

	public LineManager lineManager_;

	public NetworkSM networkSM_;

	/**
	 * Holds Java's default 0 until the constructor runs, so the constructor's change from 0 to
	 * IDLE passes the change check and runs the idle branch while pm is still null.
	 */
	private int phoneState_;
	
	private ContactNameSearch contactNameSearch;
	
  /**
   * Static and shared; updateVoIPAppState calls it only when it is non-null.
   */
  private static ITelephony telephony = null;
	PowerManager pm = null;
	/**
	 * At most one wake lock is held at a time; each branch of setPhoneState releases or reuses it
	 * before creating another.
	 */
	PowerManager.WakeLock wl = null;
	/**
	 * -1 means no ringer mode is saved; it is static, so the saved mode is shared by all
	 * instances.
	 */
	static int origRingerMode = -1;
	AudioManager am = null;

	PhoneSM() {
		setPhoneState(State.IDLE);		
	}

	/**
	 * The LineManager is created only once, so calling this again keeps the existing one. The IDLE
	 * call below does nothing when the state is already IDLE, which it is right after
	 * construction.
	 */
	public void initializePhoneSM(NetworkSM networkSM,
								  DeviceMobilityHandler dmHandler,
								  ChatManager chatManagar,
								  NATManager natManager) {
		networkSM_ = networkSM;
	
		if (lineManager_ == null) {
			lineManager_ = new LineManager(this);
			lineManager_.initializeLineManager(dmHandler, chatManagar, natManager);
		}
        pm = (PowerManager) uMobilityContextProvider.getContext().getSystemService(Context.POWER_SERVICE);
		setPhoneState(State.IDLE);
	}

	/**
	 * Drops both collaborators, so handleCommand and handleEvent need initializePhoneSM again
	 * before further use.
	 */
	public void uninitializePhoneSM() {
		if (lineManager_ != null) {
			lineManager_.uninitializeLineManager();
			lineManager_ = null;
		}
		if (networkSM_ != null) {
			networkSM_ = null;
		}
		setPhoneState(State.IDLE);
	}

	/**
	 * Does nothing when the state is unchanged, so repeated calls with the same value cause no
	 * side effects.
	 */
	public synchronized void setPhoneState(int state) {
		if (phoneState_ != state) {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("setPhoneState :: " + phoneState_ + " -> " + state);

			phoneState_ = state;
			if (phoneState_ == State.IDLE) {
				uMobilityNotification.setCallStatusNotification(800,
															  "");
				uMobilityNotification.setMuteNotification(false);
				uMobilityNotification.setLoudSpkNotification(false);
				if (wl != null) {
					wl.release();
					wl = null;
				}

		        // This lock is acquired and released at once: ACQUIRE_CAUSES_WAKEUP turns the
		        // screen on, and ON_AFTER_RELEASE keeps it on for a short time after release.
		        if (wl == null && pm != null) {
		        	wl = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE |
		        			PowerManager.ACQUIRE_CAUSES_WAKEUP |
		        			PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "uMobility.call");
		        	wl.acquire();
		        }
		        if (wl != null) {
		        	wl.release();
		        	wl = null;
		        }

				enableKeyguardLock();
		        
				// Restores the ringer mode saved by enableVibratRingTone, if one was saved.
				setDefaultRingTone();
			} else if (phoneState_ == State.ACTIVE) {
				// Only when DisplayOnInActiveCall is 0 is the lock replaced by a partial one,
				// which keeps the CPU running and lets the screen turn off; otherwise the lock
				// from the previous state stays held.
				if (Config.getIntValue("DisplayOnInActiveCall") == 0) {
					if (wl != null) {
						wl.release();
						wl = null;
					}

			        if (wl == null && pm != null) {
			        	wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "uMobility.call");
			        	wl.acquire();
			        }
				}
			} else {
		        // Reached for PRESENT and any other value; a lock that is already held is kept
		        // rather than replaced.
		        if (wl == null && pm != null) {
		        	wl = pm.newWakeLock(PowerManager.ON_AFTER_RELEASE |
		        			PowerManager.ACQUIRE_CAUSES_WAKEUP |
		        			PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "uMobility.call");
		        	wl.acquire();
		        }
		        
				disableKeyguardLock();
			}
		}
	}
	/**
	 * Reports the current state to the telephony service. Any exception is printed and swallowed,
	 * so the caller is never told of a failure.
	 */
	void updateVoIPAppState() {		
		 switch(phoneState_) {
		 	 case State.IDLE:
		 	 {
		 		Log.i("uMobility", "setVoIPIdle");
		 		try {
		 	 	if (telephony != null) {
		 	 		telephony.setVoIPIdle();
		 	 	}
		 		} catch (Exception e) {
		 			e.printStackTrace();
		 		}
	 	 	}
		 	 break;
		 	 case State.PRESENT:
		 	 {
		 		Log.i("uMobility", "setVoIPRinging");
		 		try {
		 		if (telephony != null) {	    
		 	 		telephony.setVoIPRinging();
		 	 	    }
		 	 		} catch (Exception e) {
		 	 			e.printStackTrace();
		 	 		}
	 	 	 } 
		 	 break;			
		 	 case State.ACTIVE:		
		 	 {
		 	 	Log.i("uMobility", "setVoIPInCall");
		 	 	try {
		 	 	if (telephony != null) {	    
		 	 		telephony.setVoIPInCall();
		 	 	 	}
		 	 		} catch (Exception e) {
		 	 			e.printStackTrace();
		 	 		}		 	 	    	 	 		       	    	
		 	  }
		 	 break;
		 	 default:
		 	 break;
		 	}	
	 	
	}
	
	void enableKeyguardLock(){
	}
	
	void disableKeyguardLock(){
	}
	
	/**
	 * Saves the current ringer mode for setDefaultRingTone, then silences the ringer.
	 */
	void enableVibratRingTone(){
		if (null == am){
			am = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
		}
					
			origRingerMode = am.getRingerMode();
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
	}

	void setDefaultRingTone(){
		// Restores at most once per save, because the saved value is reset to -1 afterwards.
		if (-1 != origRingerMode){
			if (null == am){
				am = (AudioManager) uMobilityContextProvider.getContext().getSystemService(Context.AUDIO_SERVICE);
			}

			am.setRingerMode(origRingerMode);
			origRingerMode = -1;
		}
	}
	
	public synchronized int getPhoneState() {
		return phoneState_;
	}

	/**
	 * Event 601 falls through into 600, and 600 falls through into default, so a call built here
	 * always reaches LineManager along with the command.
	 */
	public boolean handleCommand(RequestData command, SipManager sipManager) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("PhoneSM::handleCommand");
				
		boolean isSucceed = false;

		switch(command.event_) {
		case 601:
		    if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("MAKE_VOICEMAIL_CALL");

		    
		case 600:
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("MAKE_CALL");
			CallData call = null;
			
			// Example: callType 101 on network type 151 gives a CellCall with callType 100 and
			// initialCallType 101; type 100 always gives a plain CellCall.
			if ((101 == command.callType_) &&
					(150 == networkSM_.getSipNetworkType())) {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Call type WiFi");
				
				call = new SipCall(sipManager);
				call.callType = 101;
				call.initialCallType = 101;
			} else if ((101 == command.callType_) &&
					(152 == networkSM_.getSipNetworkType())) {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Call type SIP_OVER_CELL");

				// Over network type 152, a SIP call is built only for these CellDataOptions values
				// when Is_SMM is false, or when enterprise-over-DTMF is on; in any other case call
				// stays null.
				if(!Config.getBooleanValue("Is_SMM") && ((1 == Config.getIntValue("CellDataOptions")) || (3 == Config.getIntValue("CellDataOptions")))){
					if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("SMM Disable so call placed from GPRS/3G");
					call = new SipCall(sipManager);
					call.callType = 101;
					call.initialCallType = 101;
				}else if (networkSM_.isEnterpriseOverDTMF()) {
					if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Enterprise NSIP Enable so call placed using ENSIP");
					call = new SipCall(sipManager);
					call.callType = 101;
					call.initialCallType = 101;
				}					
			} else if ((101 == command.callType_) &&
					(151 == networkSM_.getSipNetworkType())) {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Call type SIP_OVER_DTMF ");

				call = new CellCall();						
				call.callType = 100;
				call.initialCallType = 101;
			} else if (100 == command.callType_) {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Call type CELL");

				call = new CellCall();				
				call.callType = 100;
				call.initialCallType = 100;
			} else {
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("wrong network type");
					LogWriter.write("callType :: " + command.callType_ + ", getSipNetworkType :: " + networkSM_.getSipNetworkType());
				}
				// Leaves the switch without calling LineManager, so the method returns false.
				break;
			}
		    
		    // A null call can only come from the 152 branch above; the command is dropped and
		    // false is returned.
		    if (null == call) {
		    	if (LogWriter.isValidLevel(Log.INFO))
		    		LogWriter.write("No call placed for SIP_OVER_CELL");
		    	break;
		    }

		    if ((101 == command.callType_) &&
		    		(601 == command.event_)){
			    call.isVoiceMailCall = true;
		    }
		    
		    call.isCallOriginated = true;
			call.phoneNumber = command.number_;
			call.name = command.name_;
			// Rewrites the request to the transport actually used, so LineManager sees 100 for a
			// SIP request routed as a cell call.
			command.callType_ = call.callType;
			command.call_ = call;
		}

		default:
			isSucceed = lineManager_.handleCommand(command, sipManager);

			// 602 falls into the forced disconnect only when LineManager reported failure; 614 to
			// 616 always do. lineNumber_ must be a valid index into line_.
			switch (command.event_) {
			case 602:
				if (isSucceed) {
					break;
				}
			case 614:
			case 615:
			case 616:
				// Fire the disconnect event for immediate hangup
				int callID = lineManager_.lineContainer_.line_[command.lineNumber_].lineData.callID;
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Fire call disconnect event for immediate hangup");

				// The request is reused as event 508 carrying the line's callID and sent to
				// LineManager as an event.
				command.event_ = 508;
				command.callID_ = callID;
				lineManager_.handleEvent(command, sipManager);
			}
			break;
		}

		return isSucceed;
	}

	public void handleEvent(RequestData request, SipManager sipManager) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("PhoneSM::handleEvent");
		
		switch(phoneState_) {
		case State.IDLE:
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("PhoneState IDLE");
			break;

		case State.PRESENT:
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("PhoneState PRESENT");
			
			// Only PRESENT reacts to 502 (connected) by moving to ACTIVE; the other states only
			// log.
			if (502 == request.event_) {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("CallEvent.CONNECTED");
				
				setPhoneState(State.ACTIVE);
			}
			break;

		case State.ACTIVE:
			break;

		default:
			break;
		}
		
		switch (request.event_) {
			case 500: {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("PhoneSM::CallEvent.RINGING");
	
				CallData call = null;
	
				// callType_ must be 100 or 101, because the call fields below are set without a
				// check.
				if (100 == request.callType_) {
					call = new CellCall();
					call.initialCallType = 100;
					call.callType = 100;
				} else if (101 == request.callType_) {
					call = new SipCall(sipManager);
					call.initialCallType = 101;
					call.callType = 101;
				}
	
				call.isCallOriginated =  false;
				call.phoneNumber = request.number_;
				call.name = request.name_;
	
				// The boolean result is not used here.
				isContactLookupRequired(request.number_, request.callType_);

			request.call_ = call;		
			}
			break;			
		
			case 515:
				// Event 515 is what ContactNameSearch posts when a lookup finds a name.
				if (!contactNameSearch.isAlive()) {
					contactNameSearch = null;
				}
				break;

			case 517:
			case 518:
			case 521:
			case 524:
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("PhoneSM: CONNECTED_SYSTEM_CALL / DISCONNECT_CELL_CALL / CONNECTED_SYSTEM_CALL / DISCONNECT_CELL_CALL");
				break;
			
			case 522:
			case 516: {
				if (LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("PhoneSM: RINGING_CELL_CALL / INCOMING_SYSTEM_CALL");
				getPhoneState(); 
			}
			break;
			
			default:
			break;
		}
		// Pass to the next level
		lineManager_.handleEvent(request, sipManager);
	}

	/**
	 * For SIP, returns false when the auto-answer number is non-empty and occurs in phoneNumber.
	 * For example, "*99" inside "sip:*99@host" gives false. For cell, returns true only when the
	 * number matches both the uMc DID and the cell auto-answer value. Any other type returns true.
	 */
	public boolean isContactLookupRequired(String phoneNumber, int callType) {
		boolean retValue = true;

		if (101 == callType) {
			
			String sipAutoAnswerNumber = SipManager.getSipAutoAnswer();

			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("SipAutoAnswerNumber :: [" + sipAutoAnswerNumber + "]");

			if ((null != sipAutoAnswerNumber) && (sipAutoAnswerNumber.length() > 0) &&
					( (-1) != phoneNumber.indexOf(sipAutoAnswerNumber)))
				retValue = false;
		} else if (100 == callType) {
			if (LineManager.findSubstring(SipManager.getuMcDid(), phoneNumber)) {
				if (LineManager.findSubstring(SipManager.getCellAutoAnswer(), phoneNumber)) {
					retValue = true;
				} else {
					retValue = false;
				}
			} else {
				retValue = false;
			}
		}
		
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isContactLookupRequired returned " + retValue);	
		
		return retValue;
	}
	
	/**
	 * Returns an empty string, which ContactNameSearch treats as no match.
	 */
	public String contactLookup(String number) {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("contactLookup for " + number);
		
		String name = new String();

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Name :: [" + name + "]");

		return name;
	}

	/**
	 * Runs a lookup on its own thread and reports a found name back through the core queue, not by
	 * direct call.
	 */
	public class ContactNameSearch extends Thread {
		public String phoneNumber_;
		public PhoneSM phoneSM_;
		public LogWriter logWriter_;
		
		public ContactNameSearch(String phoneNumber, PhoneSM phoneSM, LogWriter logWriter) {
			phoneNumber_ = phoneNumber;
			phoneSM_ = phoneSM;
			logWriter_ = logWriter;
		}
		
		public void run() {
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("contactLookup for " + phoneNumber_);
			
			String name = new String();
			name = phoneSM_.contactLookup(phoneNumber_);
			// Empty names are not posted, so no 515 event follows a failed lookup.
			if (!name.equals("")) {
				RequestData request = new RequestData();
				request.number_ = phoneNumber_;
				request.name_ = name;
				request.event_ = 515;
				phoneSM_.sendEventToCore(request);
			}
		}
	}
	
	/**
	 * Returns false and drops the message when the core queue has not been created yet.
	 */
	public boolean sendEventToCore(RequestData msg) {
		if (CoreEngine.messageQueue_CORE != null) {
			CoreEngine.messageQueue_CORE.putMessage(msg);
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("PhoneSM :: sendEventToCore :: " + msg.event_);
			return true;
		}
		return false;
	}	
}
