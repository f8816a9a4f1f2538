/*
 * Receives utility events from the native layer and routes each one by event type to a database,
 * call-log, tone or common handler, or straight to the GUI controller, returning whatever value
 * the chosen handler produced. The constructor builds the handlers, setGuiControllerObject
 * supplies the controller that contact, call-log, voicemail and makeECall events rely on, and
 * initialize registers this object with NativeInterface so callbacks start arriving. After destroy
 * clears the references, the null checks in onReceive make most branches return null without
 * acting.
 */
package com.alnevex.zalderel.utility;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.NativeInterface;
import com.alnevex.zalderel.gui.DataStorage.DatabaseHandler;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.VoicemailMessage;
import com.alnevex.zalderel.gui.calllogs.CallLog;
import com.alnevex.zalderel.service.ZaldeRelService;

public class UtilityManager implements UtilityHandler {

	/**
	 * Set only through setGuiControllerObject and null until then, so GUI-bound events received
	 * before it is set are dropped silently.
	 */
	GUIController guiController_ = null;

    
    ContactsUtils contactsUtils_;

    /**
     * The eventType values onReceive recognises; any other value reaches the default branch and
     * yields null.
     */
    private interface UtilityEventType {
        static final int DATABASE = 1;
        static final int CONTACT = 2;
        static final int CALLLOG = 3;
        static final int MEDIA_TONE = 4;
        static final int COMMON = 5;
        static final int VOICEMAIL = 6;
    }
 
   
	// Handlers for the different event types
    
    DatabaseHandler mDatabaseHandler = null;
    
    ToneHandler mToneHandler=null;
    
    CallLogHandler mCallLogHandler = null;
    
    CommonUtils commonUtils_ = null;


	/**
	 * Every handler is built eagerly here, so handler-backed branches work from construction until
	 * destroy, while the GUI controller has to be supplied separately.
	 */
	public UtilityManager () {
		
		mDatabaseHandler=new DatabaseHandler();
		
		mToneHandler=new ToneHandler();
		
		mCallLogHandler = new CallLogHandler();
		
		commonUtils_=new CommonUtils();
		
		contactsUtils_ = new ContactsUtils();
	}

    /**
     * Only drops references and does not shut the handlers down; onReceive stays callable,
     * returning null for handler-backed events, yet COMMON event 1021 and MEDIA_TONE event 1030
     * still act because they touch static fields rather than these members.
     */
    public void destroy() {
        mDatabaseHandler = null;
        mToneHandler = null;
        mCallLogHandler=null;
        commonUtils_=null;
        guiController_=null;
        contactsUtils_=null;
    }


    public void setGuiControllerObject(GUIController guiController){
    	guiController_=guiController;
    }

	
	 /**
	  * Once registered, callbacks can arrive at any time, so GUI-bound events that come in before
	  * setGuiControllerObject is called are lost.
	  */
	 public void initialize(){
			if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
				RTCLogger.getLogger().debug("init Utilitymanager... init native interface");
		NativeInterface.getObject().registerCallBack(this,ZaldeRelService.REGISTER_UTILITY_MANAGER);
	 }
	
	 
	    // ****************************************************************
		//    DISPATCH EVENTS RECEIVED FROM THE NATIVE INTERFACE
		// ****************************************************************

        @Override
        public Object onReceive(int eventType, int event, Object evtObject) {
        	
        	// Value handed back to the native caller; it stays null when no handler or controller
        	// call assigns it, as for voicemail events, COMMON events 3, 6 and 1021, and unknown
        	// types.
        	Object obj = null;
        	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
        	RTCLogger.getLogger().debug("eventType :: " + eventType + ", event :: " + event + ", data :: " + evtObject );
            switch (eventType) {
                case UtilityEventType.DATABASE:
                	
                	if(RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("EventType :: DATABASE");
                	}

                    if(mDatabaseHandler != null) {
                    	
                    	obj = mDatabaseHandler.handleEvent(event, evtObject);
                    }
                    
                    break;
                    
                case UtilityEventType.CONTACT:
                	
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("EventType :: CONTACT");
                    }


                    // Only event 3000 is acted on: evtObject must be a String number, and the
                    // contact name the controller finds becomes the result; any other contact
                    // event returns null.
                    switch(event) {
                        case 3000:
                        	
                            if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                                RTCLogger.getLogger().info("Event :: GET_NAME");
                            }                            

                            if(guiController_ != null) {
                            	obj = guiController_.getContactNameFromContactPeopleByNumber((String) evtObject);
                            }
                        	
                            break;
                            
                    }
                    
                    break;
                    
                case UtilityEventType.CALLLOG:
                	
                	
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("EventType :: CALLLOG");
                    }

                    // For event 1050 the handler's result is both returned and passed to the
                    // controller cast as a CallLog, so the handler must return a CallLog for that
                    // event.
                    if(mCallLogHandler != null) {
                    
                    	obj = mCallLogHandler.handleEvent(event, evtObject);
                    	
                    }
                    
                    switch(event) {
                    
                    case 1050:
                    	
                    	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                            RTCLogger.getLogger().info("Event :: UPDATE_CALL_LOG/ADD_CALL_LOG");
                        }
                    	
                    	if(guiController_ != null ) {

                    		guiController_.addCallLogs((CallLog)obj);
                    	}
                    	
                    	break;
                    }

                    break;
                    
                case UtilityEventType.VOICEMAIL : 
            	
                	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("VOICE MAIL ");
                    }
                	
                	// The cast happens before the controller check, so evtObject must be a
                	// VoicemailMessage even when no controller is set; the result stays null.
                	VoicemailMessage voicemailMessage = (VoicemailMessage)evtObject;
                	
                	if(guiController_ != null) {
                		
                		guiController_.notifyVoiceMail(voicemailMessage);
                	}
                
                    break;
                    
                    
                case UtilityEventType.MEDIA_TONE:
                	
            		
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("EventType :: MEDIA_TONE");
                    }

                   if(mToneHandler != null) {
                    
                    	obj = mToneHandler.handleEvent(event, evtObject);
                   	
                   }


                   // Checked after the tone handler has run, whatever it returned; the
                   // notification object is static on GUIController, so this works even when
                   // guiController_ is null.
                   if(1030 == event && null != GUIController.notification_) {
                	   
                	   GUIController.notification_.setWifiDisconnectionNotification();
                	   
                   }

                   
                    break;
                    
                case UtilityEventType.COMMON:
                	
                	if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("EventType :: COMMON");
                    }

                    switch(event){
                    
                    // Events 3 and 6 share one path, where evtObject is the String passed to
                    // makeECall; nothing is returned.
                    case	3:
                    case	6:
                    		
                    		if(guiController_ != null) {
                    			
                    			guiController_.makeECall((String)evtObject);
                    			
                    		}
                    		
                    		
                    		break;
                    
                    case 1021:
                    
                    	// Stores the UtilityData's int in a static field with no null check on any
                    	// member, so it still takes effect after destroy.
                    	ZaldeRel.serverType_ = ((UtilityData)evtObject).getIntData();
                    
                    	break;
                    
                    // Every other COMMON event goes to CommonUtils, and its result is returned.
                    default:
                    	
                        if(commonUtils_ != null) {

                        	obj = commonUtils_.handleEvent(event, evtObject);

                        }
                    	
                    	break;
                    }
                    
                    break;

                // Unknown event types are only logged, at info level, and return null.
                default:
                	
                    if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
                        RTCLogger.getLogger().info("EventType :: NONE");
                    }

                    break;

            }

          return obj;

       }
}
