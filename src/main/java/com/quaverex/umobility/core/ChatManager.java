/*
 * Routes chat traffic between the SIP layer, a message store, a tone player and the GUI.
 * handleEvent takes events from SipManager: incoming messages, either plain or CPIM-wrapped (the
 * latter carrying text or a delivery/display notification), and the status of outgoing messages.
 * It records them in MessageStorage and posts GUI events through CoreEngine.messageQueue_GUI.
 * handleCommand takes GUI/core commands (send chat, delivery report, read receipt, deletions) and
 * passes them to SipManager and MessageStorage. initChatManager must run before either handler,
 * because both dereference messageStorage_ and tonePlayer.
 */
package com.quaverex.umobility.core;

import android.text.TextUtils;
import android.util.Log;

import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ChatManager {

	public static final String CPIM_NS_HEADER = "NS: imdn <urn:ietf:params:imdn>";

	/**
	 * Used to parse the IMDN date-time into epoch milliseconds; a value that doesn't match throws,
	 * and the catch in handleEvent then drops the report.
	 */
	public static final String  CHAT_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
	public static final String  CHAT_LIST_DATE_FORMAT = "dd MMM";
	public static final String  CHAT_TARGET_DATE_FORMAT = "dd MMM yyyy";
	public static final String  CHAT_TARGET_DATE_TIME_FORMAT = "MMM dd, yyyy hh:mm a";
	public static final String  CHAT_TARGET_TIME_FORMAT = "hh:mm a";
	
    /**
     * Status strings stored with each message; the displayed check uses a case-sensitive contains,
     * while delivered is compared ignoring case.
     */
    public static final String STATUS_PENDING = "Pending";
    public static final String STATUS_DELIVERED  = "delivered";
    public static final String STATUS_DISPLAYED = "displayed";
    public static final String STATUS_FAILED = "Failed";

	/**
	 * Set only by the constructor; used by handleCommand for every outgoing SIP send.
	 */
	private SipManager sipManager_ = null;
	MessageStorage messageStorage_ = null;
	TonePlayer tonePlayer = null;
	
	ChatManager(SipManager objSipManager){
		sipManager_ = objSipManager;
	}


	/**
	 * Creates only the objects that are missing, so repeated calls keep the existing storage and
	 * tone player.
	 */
	public void initChatManager(){
		if(messageStorage_ == null){
			messageStorage_ = new MessageStorage();
			messageStorage_.initializeMessageStorage();
		}
		if(tonePlayer == null){
			tonePlayer = new TonePlayer();
		}
	}

	/**
	 * After this, initChatManager must run again before either handler is used.
	 */
	public void unInitChatManager(){
		if(messageStorage_ != null){
			messageStorage_.unInitializeMessageStorage();
			messageStorage_ = null;
		}
		if(tonePlayer != null){
			tonePlayer = null;
		}
	}

	/**
	 * Function to handle the SipManager's received event.
	 * @param objData - data (containing event values) received from SipManager
	 */
	public void handleEvent(RequestData objData) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Event :: "+objData.event_+", Number :: "+ objData.number_+", Name :: "+objData.name_);

		switch (objData.event_) {
		// Incoming message; an empty number or message drops the event without storing anything.
		case 532: {
            //Received chat message(chat or delivery rpt or display report)
			
	        if((objData.number_ == null) || (objData.number_.length() == 0)){
	            if(LogWriter.isValidLevel(Log.INFO))
	                LogWriter.write("Number empty. so return.");
	            break;
	        }
			
	        if((objData.message_ == null) || (objData.message_.length() == 0)){
	            if(LogWriter.isValidLevel(Log.INFO))
	                LogWriter.write("Message/Chat empty. so return.");
	            break;
	        }

	        // The sender is renamed before storage and the GUI event, so the message is stored and
	        // shown under the replacement number and name.
	        if(objData.number_.equalsIgnoreCase("varaha_sca")){
	        	objData.name_ = "uMobility Service";
	        	objData.number_ = "uMobilityService";
	        }
	        
			// For this event dialNumber_ carries the content type; the match is case-sensitive, so
			// any other value takes the plain-chat path.
			if("Message/CPIM".equals(objData.dialNumber_)){
			  try {
					CpimParser objParser = new CpimParser();
					objParser.parseCPIMMessage(objData.message_);
					CpimMessage message = objParser.getCpimMessage(); 
					if(message == null){
						break;
					}
					String contentType = message.getHeader("Content-Type");
					if(LogWriter.isValidLevel(Log.INFO))
		                LogWriter.write("contentType :: "+contentType);
					if((contentType == null) || (contentType.length() <= 0)){
						// Content type is empty. So return.
						break;
					}
					
					if(contentType.equalsIgnoreCase("message/imdn+xml")){
						//Delivery Report or Display report received
						
						String status = message.getHeader(CpimMessage.XML_STATUS);
						String dateTime = message.getHeader(CpimMessage.XML_DATE_TIME);
						String messageId = message.getHeader(CpimMessage.XML_MESSAGE_ID);
						// Setting uniqueId_ here makes the GUI event refer to the original
						// outgoing message id.
						objData.uniqueId_ = messageId;
						SimpleDateFormat dateFormat = new SimpleDateFormat(CHAT_DATE_FORMAT,
								 Locale.ENGLISH);
						Date date =  dateFormat.parse(dateTime);
						// The report time is stored as a decimal string of epoch milliseconds.
						dateTime = Long.toString(date.getTime());
						
						
						int count = 0;
						// A GUI event (737) is sent only when storage reports at least one updated
						// row, so a receipt for an unknown id produces no event.
						if(status.contains(STATUS_DISPLAYED)){
							count = messageStorage_.readReceiptReceived(messageId, objData.number_, dateTime, status);
							if(count > 0){
								//Send the read receipt received event to GUI.
								sendEventToGUI(objData, 737);
							}
						} else {
							// Otherwise it is a delivery report; an unknown message (null map) is
							// ignored, and one already marked delivered keeps its stored time and
							// status.
							HashMap<String,String> map = messageStorage_.getMessageFromId(objData.number_, messageId);
							if(map != null){
								String deliveryStatus = map.get("DeliveryStatus");
								if(!deliveryStatus.equalsIgnoreCase(STATUS_DELIVERED)){ 
									count = messageStorage_.deliveryMessage(messageId, objData.number_, dateTime, status);
									if(count > 0){
										//Send the delivery report received event to GUI.
										sendEventToGUI(objData, 736);
									}
								} else {
									if(LogWriter.isValidLevel(Log.INFO))
						                LogWriter.write("Status is already delivered. So, don't update it.");
								}
							}
						}		
					} else if(contentType.contains("text/plain")){
						//Text message received. Handle it.
						String name = objData.name_;
						String number = objData.number_;
						String messageId = message.getHeader("imdn.Message-ID");
						String val = message.getHeader("imdn.Disposition-Notification");
						// "1" when the Disposition-Notification header mentions display, e.g.
						// "positive-delivery, display" gives "1"; a missing header gives "0".
						String readReceiptRequired = "0";
						if(val != null && val.contains("display")){
							readReceiptRequired  = "1";
						}
						String msg = message.getMessageContent();
						objData.uniqueId_ = messageId;
						objData.message_ = msg;
						// Local receive time, not a CPIM header; the same value is stored and sent
						// to the GUI so both agree.
						long messageTime = System.currentTimeMillis();
	    	            messageStorage_.messageReceived(messageId,name, number, msg, 
	    	            		messageTime, ChatManager.STATUS_PENDING, readReceiptRequired);

	            	    //Play Tone
	            	    tonePlayer.playChatReceivedTone();
	            	    	            	    
						sendEventToGUI(objData, 735, messageTime);
						// Ask the core to send a delivery report for this message
						RequestData data = new RequestData();
						data.number_ = number;
						data.event_ = 625;
						data.uniqueId_ = messageId;
						sendCommandToCore(data);
					} else {
						if(LogWriter.isValidLevel(Log.INFO))
			                LogWriter.write("contentType not supported. so return.");
					}
				} catch (Exception e) {
					// Any exception here, including a parse failure, is logged and the event is
					// dropped with no GUI event.
					LogWriter.err(e);
				}
				
			}else{
				//Chat message received. Handle it.
				String name = objData.name_;
				String number = objData.number_;
				// Plain chats carry no IMDN headers, so an id is built from the configured SIP
				// user name plus the current time, and no read receipt is requested.
				String messageId = Config.getValue("SipUserName") + System.currentTimeMillis();
				String readReceiptRequired = "0";
				String msg = objData.message_;
				objData.uniqueId_ = messageId;
				long messageTime= System.currentTimeMillis();
	            messageStorage_.messageReceived(messageId, name, number, msg,
	            		messageTime, ChatManager.STATUS_PENDING, readReceiptRequired);            		
	            //Play Tone
        	    tonePlayer.playChatReceivedTone();
	            	    
				sendEventToGUI(objData, 735, messageTime);
			}
			break;
		}

		// message_ carries the new status string; it is written as the delivery status and
		// forwarded unchanged to the GUI as event 738.
		case 533: {
			// Send status of an outgoing message
			String dateTime = Long.toString(System.currentTimeMillis());
			messageStorage_.deliveryMessage(objData.uniqueId_, objData.number_, dateTime, objData.message_);
			sendEventToGUI(objData, 738);
			break;
		}

		default:
			break;
		}
	}

	/**
	 * Function to handle the GUI/Core received command.
	 * @param objData - data (containing command values) received from GUI/Core
	 * @return false if the command could not be handled or sending failed
	 */
	public boolean handleCommand(RequestData objData) {
		
		boolean retVal = true;
		
		if(LogWriter.isValidLevel(Log.INFO))
	        LogWriter.write("Event : " + objData.event_);
		
        // 631 (delete on SIP name change) is the only command that needs no number.
        if(objData.event_ != 631){
        	if(TextUtils.isEmpty(objData.number_)){
        		if(LogWriter.isValidLevel(Log.INFO))
		            LogWriter.write("Number empty. so return");
        		retVal = false;
        		return retVal;
        	}
        }
        // Commands that act on a single message (delivery report, read receipt, delete message)
        // also need its id.
        if((objData.event_ == 625) || 
        		(objData.event_ == 626) ||
        		(objData.event_ == 630)){
    		if(TextUtils.isEmpty(objData.uniqueId_)){
    			if(LogWriter.isValidLevel(Log.INFO))
    				LogWriter.write("Message ID empty. so return");
    			retVal = false;
    			return retVal;
    		}
        	
        }
		switch (objData.event_) {

		case 624: {
			if(LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("SEND_CHAT");
			if(TextUtils.isEmpty(objData.message_)){
				if(LogWriter.isValidLevel(Log.INFO))
	                LogWriter.write("Message empty. so return");
				retVal = false;
				return retVal;
			}
			// A return of 0 means failure; any other value counts as pending.
			int retValue = sipManager_.sendMessage(objData.number_, objData.message_, objData.uniqueId_);
			String imStatus = STATUS_PENDING;
			if(retValue == 0){
				imStatus = STATUS_FAILED;
			}

			// The message is stored even on failure, so failed sends still appear in history; on
			// failure message_ is overwritten with the status before the GUI event.
			messageStorage_.messageSend(objData.uniqueId_, objData.number_, objData.message_, objData.dateTime_, imStatus);
			if(retValue == 0){
				retVal = false;
				objData.message_ = imStatus; 
				sendEventToGUI(objData, 738);
			}
			break;
		}

		case 625:
		case 626: {
			String dateTime = Long.toString(System.currentTimeMillis());
        	// The SipManager results are ignored, so this case always returns true; only the read
        	// receipt also marks the stored message as read.
        	if(objData.event_ == 625){
        		if(LogWriter.isValidLevel(Log.INFO))
        			LogWriter.write("SEND_DELIVERY_REPORT");
        		sipManager_.sendDeliveryReport(objData.uniqueId_, objData.number_, dateTime);
        	} else {
        		if(LogWriter.isValidLevel(Log.INFO))
			        LogWriter.write("SEND_READ_RECEIPT");
        		sipManager_.sendReadReceipt(objData.uniqueId_, objData.number_, dateTime);
        		messageStorage_.readMessage(objData.number_, objData.uniqueId_);
        	}
			
			
			break;
		}

		case 627: {
			if(LogWriter.isValidLevel(Log.INFO))
		        LogWriter.write("CLEAR_HISTORY");
			messageStorage_.clearHistory(objData.number_);

			break;
		}
	
		case 628: {
			if(LogWriter.isValidLevel(Log.INFO))
		        LogWriter.write("DELETE_CHAT");
			messageStorage_.deleteChat(objData.number_);
			
			break;
		}

		case 629: {
			if(LogWriter.isValidLevel(Log.INFO))
		        LogWriter.write("CLEAR_ALL");
			messageStorage_.deleteAllMessages(objData.number_);
			break;
		}

		case 630: {
			if(LogWriter.isValidLevel(Log.INFO))
		        LogWriter.write("DELETE_MESSAGE");
			messageStorage_.deleteMessage(objData.uniqueId_, objData.number_);
			break;
		}

		case 631: {
			if(LogWriter.isValidLevel(Log.INFO))
		        LogWriter.write("DELETE_ON_SIP_NAME_CHANGED");
			messageStorage_.deleteOnSipNameChanged();
			break;
		}

		default:
			break;
		}
		// Unknown commands fall through and return true.
		return retVal;
	}

	
	
    /**
     * Function to send event to GUI.
     * @param objData - object data which is to be sent to GUI
     * @param event - event to report to the GUI
     */
	public void sendEventToGUI(RequestData objData, int event){
		sendEventToGUI(objData, event, 0);
	}
	

	/**
	 * A dateTime of 0 means none: GUIData keeps its default, so a real timestamp of 0 can't be
	 * passed.
	 */
	public void sendEventToGUI(RequestData objData, int event, long dateTime){
		GUIData msgInfo = new GUIData();
		msgInfo.messageId_ = 16;
		
	     msgInfo.name_ = objData.name_;
	     msgInfo.number_ = objData. number_;

	     msgInfo.event_ = event;
	     msgInfo.uniqueId_ = objData.uniqueId_;
	     msgInfo.message_ = objData.message_;
	     if(0 != dateTime)
	    	 msgInfo.dateTime_ = dateTime;
	     
	     // Unlike sendCommandToCore, this doesn't check the queue for null.
	     CoreEngine.messageQueue_GUI.putMessage(msgInfo);
	     
	}
	
	public void sendCommandToCore(RequestData objData){
		// If the core queue is null, the command is dropped without a log entry.
		if(CoreEngine.messageQueue_CORE != null){
			CoreEngine.messageQueue_CORE.putMessage(objData);
			if(LogWriter.isValidLevel(Log.INFO))
                LogWriter.write("sendEventToCore :: " + objData.event_);
		}
	}

}
