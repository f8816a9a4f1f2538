package com.alnevex.zalderel.gui;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.ZaldeRel;
import java.util.HashMap;
import java.util.Vector;

public class GUIController implements GUIHandler 
{
	public static HashMap<String,GUILine> guiLines_=new HashMap<String , GUILine>();
	
	private static boolean isProximity_=false;
	
	private static Vector<String> CallIDvector=new Vector<String>();
	
	int getActiveGUILineCallId()
	{
	      if(RTCLogger.getLogger().isLogEnableFor(10000))
	               RTCLogger.getLogger().debug(">>");
    
	    int callid=-1;
	      for (String key : guiLines_.keySet()) {
	    		  
	    	  GUILine line= guiLines_.get(key);
	    	  if(RTCLogger.getLogger().isLogEnableFor(20000))
		          RTCLogger.getLogger().info("Call Id :: "+key+", LineState :: "+line.lineState_);

	          if((206  == line.lineState_) || (208 == line.lineState_))
	          {
	        	    try{
	        	    	callid = Integer.parseInt(key);	        	    	
	        	    	if(RTCLogger.getLogger().isLogEnableFor(20000))
				 	          RTCLogger.getLogger().info("Final Call Id :: "+callid);
	        	    
	        	    }catch(Exception e)
	        	    {
	        	    	if(RTCLogger.getLogger().isLogEnableFor(40000))
				 	          RTCLogger.getLogger().error("Parsing Call ID e :: "+e.toString());
	        	    }
		            break;
	          }
	        
	
	      }
	      if(RTCLogger.getLogger().isLogEnableFor(10000))
	           RTCLogger.getLogger().debug("<< :: "+callid);
	      return callid;
		
	}
	
	public static Vector<String> getCallIDVec()
	{
		
		synchronized(CallIDvector)
		{
			
			return CallIDvector;
			
		}
		
		
	}

public static int getScreenIndexByCallID(String callID)
{
	
	if(RTCLogger.getLogger().isLogEnableFor(10000))
        RTCLogger.getLogger().debug(">> callID :: "+callID);
	int index=-1;
	Vector<String> callIDVec= getCallIDVec();
	if(callIDVec!=null)
	{
		
		
		
		for(int localIndex=0;localIndex<callIDVec.size();localIndex++)
		{
			String id = callIDVec.get(localIndex);
			if(id.length()>0 && id.equals(callID))
			{
				index=localIndex;
				break;
			}
		}
		
		
		
		
	}
	if(RTCLogger.getLogger().isLogEnableFor(10000))
        RTCLogger.getLogger().debug("<< :: "+index);

	
	return index;
	
}

public static String getCallIDbyIncallScreenIndex(int index)
{
	
	if(RTCLogger.getLogger().isLogEnableFor(10000))
        RTCLogger.getLogger().debug(">> "+index);
	String call_id="";
	Vector<String> callID = getCallIDVec();
	if(callID!=null)
	{
		
		
		
		for( int localIndex=0;localIndex<callID.size();localIndex++)
		
		{
			if(index == localIndex)
			{
				call_id=callID.get(localIndex);
				break;
				
			}
			
			
		}
		
		
		
		
	}
	if(RTCLogger.getLogger().isLogEnableFor(10000))
        RTCLogger.getLogger().debug("<< "+call_id);
	
	return call_id;
	
}

	public static GUILine getGuiLinebyScreennIndex(int index)
	{
		
		
		GUILine line_=null;
		
		if(guiLines_.size()>0)
		{
			
			line_=guiLines_.get(getCallIDbyIncallScreenIndex(index));
			
			
		}
		
		return line_;
	}
	
	public static GUILine getGUILineByCallID(int callID)
	{
		
		GUILine line_=null;
		
		if(guiLines_.size()>0)
		{
			
			line_=guiLines_.get(String.valueOf(callID));
		
			
		}
		
		return line_;
	}

	public static int getGuiLineState(int index_)
	{
		
		return getGuiLineState(getCallIDbyIncallScreenIndex(index_));
	}
	
	public static int getGuiLineState(String callid)
	{
		if(RTCLogger.getLogger().isLogEnableFor(10000))
	               RTCLogger.getLogger().debug(">> "+callid);
	     int state_=200;
		
		if(guiLines_.size()>0)
		{
			
			GUILine line_=guiLines_.get(callid);
			if(null!=line_)
			{
			
			state_=line_.lineState_;
			}
			
		}
		
		if(RTCLogger.getLogger().isLogEnableFor(10000))
	               RTCLogger.getLogger().debug("<< "+state_);

		return state_;
	}
	
			public static int getGUILineCallId(int state)
			{
			      if(RTCLogger.getLogger().isLogEnableFor(10000))
			               RTCLogger.getLogger().debug(">> "+state);
			      int callId=-1;
			    
			      for (String key : guiLines_.keySet()) {

			    	  GUILine line_= guiLines_.get(key);	
			    	  
			    	  if(RTCLogger.getLogger().isLogEnableFor(20000))
					          RTCLogger.getLogger().info("Call ID :: "+key+", LineState :: "+line_.lineState_);
			    	  
			    	  if(state== line_.lineState_)
			    	  {
			    		    try{
			    	        	    	callId = Integer.parseInt(key);	    	    	
			    	        	    	if(RTCLogger.getLogger().isLogEnableFor(20000))
								 	          RTCLogger.getLogger().info("Final Call ID :: "+callId);
			    	        	    
			    	        	    }catch(Exception e)
			    	        	    {
			    	        	    	if(RTCLogger.getLogger().isLogEnableFor(40000))
								 	          RTCLogger.getLogger().error("Parsing Call ID e :: "+e.toString());
			    	        	    }
			    			    break;
			    	   }
			              
			     }
			        
			      
			      if(RTCLogger.getLogger().isLogEnableFor(10000))
			           RTCLogger.getLogger().info("<< "+callId);
			                  return callId;
			           
				
			    }
			   
 public static int checkAnyIncomingWaitingCall()
 {
	 	  if(RTCLogger.getLogger().isLogEnableFor(10000))
	               RTCLogger.getLogger().debug(">>");
	 	  
	 	  int state=-1;
		    
		      for (String key : guiLines_.keySet()) {
		    		  
		    	  GUILine line= guiLines_.get(key);
		    	  if(RTCLogger.getLogger().isLogEnableFor(20000))
			          RTCLogger.getLogger().info("Call ID :: "+key+", LineState :: "+line.lineState_);

		          if((202 == line.lineState_) || (203 == line.lineState_))
		          {
		        	
		        	  state=line.lineState_;
				            break;
		          }
		        
		
		      }
		      
		      if(RTCLogger.getLogger().isLogEnableFor(10000))
		           RTCLogger.getLogger().info("<< :: "+state);
		      return state;
	 
 }

			   
	
	public static  boolean checkCallTypeExists(int callType)
	{
		boolean is_exists=false;
	      for (String key : guiLines_.keySet()) {
		    		  
		    	  GUILine line= guiLines_.get(key);
		    	  if(RTCLogger.getLogger().isLogEnableFor(20000))
			          RTCLogger.getLogger().info("Call ID :: "+key+", Call Type :: "+line.callType_);

		          if(callType ==line.callType_)
		          {
		        	   
				            is_exists=true;
				            break;
		          }
		        
		
		      }
		
		return is_exists;
		
		
	}

	public GUILine getCurrentActiveLine()
	{
		
		 if(RTCLogger.getLogger().isLogEnableFor(10000))
		      RTCLogger.getLogger().debug(">> ");
		
		 GUILine line_=null;
		 int callID= getGUILineCallId(206);
		 
		 if(-1 == callID)
		 {
			 
			 callID=getGUILineCallId(210);
			 
		 }
		 if(RTCLogger.getLogger().isLogEnableFor(20000))
		      RTCLogger.getLogger().info("line size :: "+" "+guiLines_.size());
		 if(guiLines_.size()>0)
		 {
			 if(RTCLogger.getLogger().isLogEnableFor(20000))
			      RTCLogger.getLogger().info("lookup :: "+callID+" "+guiLines_.get(Integer.toString(callID)));
			  
			 line_=guiLines_.get(Integer.toString(callID));
			 
			 
		 }
		 
		 
		 if(RTCLogger.getLogger().isLogEnableFor(10000))
		      RTCLogger.getLogger().debug("<< :: "+callID+" line :: "+line_);
		  
		 return line_;
				 
		
		
	}
	
	int getMoveCallCallId()
	{
	      if(RTCLogger.getLogger().isLogEnableFor(10000))
	               RTCLogger.getLogger().debug(">>");
   
	    int callid=-1;
	      for (String key : guiLines_.keySet()) {
	    		  
	    	  GUILine line= guiLines_.get(key);
	    	  if(RTCLogger.getLogger().isLogEnableFor(20000))
		          RTCLogger.getLogger().info("Call Id :: "+key+", LineState :: "+line.lineState_+" move :: "+line.isDeviceInMove_);

	          if(line.isDeviceInMove_ == true)
	          {
	        	    try{
	        	    	callid = Integer.parseInt(key);	        	    	
	        	    	if(RTCLogger.getLogger().isLogEnableFor(20000))
				 	          RTCLogger.getLogger().info("Final Call Id :: "+callid);
	        	    
	        	    }catch(Exception e)
	        	    {
	        	    	if(RTCLogger.getLogger().isLogEnableFor(40000))
				 	          RTCLogger.getLogger().error("Parsing Call ID e :: "+e.toString());
	        	    }
		            break;
	          }
	        
	
	      }
	      if(RTCLogger.getLogger().isLogEnableFor(10000))
	           RTCLogger.getLogger().debug("<< :: "+callid);
	      return callid;
		
	}
	
	int getHOCallId()
	{
	      if(RTCLogger.getLogger().isLogEnableFor(10000))
	               RTCLogger.getLogger().debug(">>");
   
	    int callid=-1;
	      for (String key : guiLines_.keySet()) {
	    		  
	    	  GUILine line= guiLines_.get(key);
	    	  if(RTCLogger.getLogger().isLogEnableFor(20000))
		          RTCLogger.getLogger().info("Call Id :: "+key+", LineState :: "+line.lineState_+" move :: "+line.isDeviceInMove_);

	          if(line.isDeviceInHO_ == true)
	          {
	        	    try{
	        	    	callid = Integer.parseInt(key);	        	    	
	        	    	if(RTCLogger.getLogger().isLogEnableFor(20000))
				 	          RTCLogger.getLogger().info("Final Call Id :: "+callid);
	        	    
	        	    }catch(Exception e)
	        	    {
	        	    	if(RTCLogger.getLogger().isLogEnableFor(40000))
				 	          RTCLogger.getLogger().error("Parsing Call ID e :: "+e.toString());
	        	    }
		            break;
	          }
	        
	
	      }
	      if(RTCLogger.getLogger().isLogEnableFor(10000))
	           RTCLogger.getLogger().debug("<< :: "+callid);
	      return callid;
		
	}
	
	public static VoicemailMessage voiceMail = new VoicemailMessage();
	public void notifyVoiceMail(VoicemailMessage vm)
	{
voiceMail.copy(vm);
			
			Integer eventObject = -1;
			
			// update the unread voice mail indicator
			if(voiceMail.getNumberOfUnreadMessages() == 0)
			{
				changeGuiCallnotificationStatus(838,"0");
				sendEventToMainActivity(20, eventObject, 0, -1, "", false);
			}
			else
			{
				changeGuiCallnotificationStatus(838,"("+voiceMail.getNumberOfUnreadMessages()+")");
				sendEventToMainActivity(20, eventObject, 1, -1, "", false);
			}
		
	
	
	}
	
	private void addLine(String key,GUILine line)
	{
		if(RTCLogger.getLogger().isLogEnableFor(10000)){
			RTCLogger.getLogger().debug(">> ID ["+key+", "+line.number_+"]");
			RTCLogger.getLogger().debug(" guiline size :: "+guiLines_.size() +" callID vec :: "+ CallIDvector.size());
		}
		if(!guiLines_.containsKey(key)){
		synchronized(guiLines_)
		{
			guiLines_.put(key, line);
		}
		synchronized(CallIDvector){
			CallIDvector.addElement(key);
		}
		}else{
			if(RTCLogger.getLogger().isLogEnableFor(20000))
			RTCLogger.getLogger().info("key ::"+key+" Exists. ignoring this addition");
		}
		if(RTCLogger.getLogger().isLogEnableFor(10000))
			RTCLogger.getLogger().debug("<<");
	}
	
	private void removeLine(String key){
		if(RTCLogger.getLogger().isLogEnableFor(10000))
			RTCLogger.getLogger().debug(">> ID ["+key+"]");
	
		synchronized(guiLines_)
		{
		guiLines_.remove(key);
		}
		boolean isremoved=false;
		synchronized(CallIDvector){
			isremoved=CallIDvector.removeElement(key);
		}
		if(RTCLogger.getLogger().isLogEnableFor(20000))
		RTCLogger.getLogger().info("isremoved = "+isremoved);	
		
		// clear the transfer state when the transferrer's call is removed
		try{
			
			int transfer_id=Integer.parseInt(key);
			
			if(getTransferrerID()==transfer_id)
			{
				setTransferrerID(-1);
				setIsTransfer(false);
				
			}
			
		}catch(Exception e )
		{
			
			if(RTCLogger.getLogger().isLogEnableFor(40000))
				RTCLogger.getLogger().error(" E :: "+e.toString());
		}
		
		if(RTCLogger.getLogger().isLogEnableFor(10000))
			RTCLogger.getLogger().debug("<< guiline size "+ guiLines_.size() +" callID vec size :: "+CallIDvector.size() );
	}

	

	
	
	public void changeUIState(GUILine currentLine)
	{
		
		
		
		 if(currentLine!=null)
		 {
					
		   
			 if(RTCLogger.getLogger().isLogEnableFor(10000))
			   RTCLogger.getLogger().debug("changeUIState");
		   
		          currentLine.moveDisplayStatus_="";

			 if(204 == currentLine.lineState_)
					{
				 currentLine.callDisplayStatus_="Outgoing Call";

					}
				else if(206 == currentLine.lineState_)
					{
					currentLine.callDisplayStatus_="";
	
					}
				else if(208 == currentLine.lineState_)
					{
					currentLine.callDisplayStatus_="";
					currentLine.moveDisplayStatus_="HOLD";
					}
				else if(210  == currentLine.lineState_)
					{
					currentLine.callDisplayStatus_="";
					
					}
				else if(202 == currentLine.lineState_)
					{
					currentLine.callDisplayStatus_="Incoming call";
	
					}
				else if(211 == currentLine.lineState_)
				{
					
					currentLine.callDisplayStatus_ ="Call ended";
				
					
				}
				
				else
					{
					currentLine.callDisplayStatus_="";
						
					}

			 
			 if(currentLine.callDisplayStatus_.length()<=0 && currentLine.callType_==1){
						currentLine.callDisplayStatus_ ="Enterprise call";
				}
			 
			 if(132 == currentLine.micState_)
			 {
				 currentLine.micButtonState_=8002;
				 if(currentLine.moveDisplayStatus_.length()<=0)
				    currentLine.moveDisplayStatus_ = currentLine.moveDisplayStatus_+"MUTE";
				 else
					 currentLine.moveDisplayStatus_ = currentLine.moveDisplayStatus_+" + MUTE";
				 
				 
		     }
			  
			 
			
			 else  if(204  == currentLine.lineState_ || 202  == currentLine.lineState_ || 1 == currentLine.callType_)    
			 {
			  currentLine.micButtonState_=8000;
			 }else  		  {
				 currentLine.micButtonState_=8003;
			  }
			
		   if(208 == currentLine.lineState_ )    
			  {
			   currentLine.holdButtonState_=8002;
			  }
		     else if((207 == currentLine.lineState_ )  || (209 == currentLine.lineState_ ))   
			  {
		    	 currentLine.holdButtonState_=8000;
			  }
			  else if( 206 == currentLine.lineState_ )    
			  {
			
				  currentLine.holdButtonState_=8003;
				  
			  }
		   
			  else  		  
			  {
				  currentLine.holdButtonState_=8003;
			  }
		   if(RTCLogger.getLogger().isLogEnableFor(20000))
			     RTCLogger.getLogger().info("ZaldeRel.serverType_ :: "+ZaldeRel.serverType_);
		   if( 6 == ZaldeRel.serverType_  || 5 == ZaldeRel.serverType_)
			  {
		    currentLine.hoDmButtonState_=8003;
			  }
		    else 
		    {
		    	  currentLine.hoDmButtonState_=8000;
		    	  
		     }
		    currentLine.speakerButtonState_=8003;
		 
		   if(204  == currentLine.lineState_  || 202  == currentLine.lineState_)
		   {
			
			   currentLine.holdButtonState_=8000;
			   currentLine.dTMFButtonState_ = 8000;
			   currentLine.moveCallButtonState_ = 8000;
			   currentLine.dndButtonState_ = 8000;
			   currentLine.conferenceButtonCall_=8000;
			   currentLine.tansferButtonState_=8000;
			   currentLine.hoDmButtonState_=8000;
		   }
		   else 
		   {
			   currentLine.dTMFButtonState_ = 8003;
			   currentLine.moveCallButtonState_ = 8000;
			   currentLine.conferenceButtonCall_=8000;
			   currentLine.tansferButtonState_=8003;
		    }
		   
		   
		   if(-1   !=  getHOCallId()  || -1   !=   getMoveCallCallId())
		   {
		         currentLine.hoDmButtonState_=8000;
		   }
		    currentLine.print();
		   if(202  == currentLine.lineState_)
		   {   
			   isProximity_=false;
		   }
		   else
		   {
			   isProximity_=true;
		   }
		   

			 if(getIsIncallScreenLock())
			 {
				GUILine tempLine=guiLines_.get(String.valueOf(currentLine.callID_)); 
				 if(tempLine!=null)
				  {
					 currentLine.isLockScreen_ = tempLine.isLockScreen_;
					 
					   int previousState=tempLine.lineState_;
					   
					   if(RTCLogger.getLogger().isLogEnableFor(20000)){
					   RTCLogger.getLogger().info("previousState :: "+previousState);
					   RTCLogger.getLogger().info(("current line state :: "+currentLine.lineState_));
					   }
					   
					   // lock the screen only when the call gets connected from a ringing or dialing state
					   if((206 == currentLine.lineState_ ) && (202 == previousState || 204 == previousState || 205 == previousState))
					   {
					   
					   
					   if(RTCLogger.getLogger().isLogEnableFor(20000)){
					     RTCLogger.getLogger().info("show the lock screen !!!");
					   }
						currentLine.isLockScreen_=true; 
						
					   }
				  }
			 }
			 
			 
		}else
		  {
			  if(RTCLogger.getLogger().isLogEnableFor(20000))
			  RTCLogger.getLogger().info("Line is null");
		  }
		

		  
	}	


}
