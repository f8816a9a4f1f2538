/*
 * A lazily created singleton that drives an automated call test from the TestTool profile config.
 * The enabled flag and the originator setting are read through SipProfileConfig. The answer,
 * make-call and hangup timers each schedule one TestToolTimerTask, with codes 10, 11 and 12. Each
 * start method first cancels its own earlier timer, so at most one timer of each kind is pending.
 * The check methods start or stop timers depending on whether this side is the receiver or the
 * originator.
 */
package com.quaverex.umobility.gui;

import android.util.Log;

import com.quaverex.umobility.util.LogWriter;

import java.util.Timer;

public class TestToolHandler {
	
	public static final String TESTTOOL_ENABLED 	="TestToolEnabled";
	public static final String CALL_ORIGINATOR 		="IsCallOriginator";
	public static final String REMOTE_SIP_NUMBER 	="RemoteSipNumber";
	public static final String CALL_DURATION 		="CallDuration";
	public static final String CALL_INTERVAL 		="CallInterval";
	
	public boolean isTestToolEnabled=false;
	
	private SipProfileConfig testToolConfig = null;
	/**
	 * Built on the first call to getObj; every static helper goes through it, so the config file
	 * is read at that moment.
	 */
	private static TestToolHandler testToolHandler = null;
	
	public static final int AUTOMAKECALL_TIMERVALUE=5000;  //5 sec
	public static final int AUTOANSWERCALL_TIMERVALUE=1*1000;  //1 sec
	

	private TestToolTimerTask hangupCallTimerTask;
	private Timer hangupCallTimer;
	
	private TestToolTimerTask answerCallTimerTask;
	private Timer answerCallTimer;
	
	private TestToolTimerTask makeCallTimerTask;
	private Timer makeCallTimer;
	
	private TestToolHandler(){
		testToolConfig = new SipProfileConfig("TestTool");
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("TestTool :: "+ testToolConfig.getValue(TESTTOOL_ENABLED));
		}
		// parseBoolean gives true only for the word true in any letter case; any other value,
		// including whatever default ProfileMap supplies, disables the tool.
		isTestToolEnabled = Boolean.parseBoolean(testToolConfig.getValue(TESTTOOL_ENABLED));
		
	}
	
	public static SipProfileConfig getConfig(){
		return (getObj().testToolConfig);
	}
	
	public static TestToolHandler getObj(){
		if (testToolHandler == null)
			  testToolHandler = new TestToolHandler();
		return (testToolHandler);
	}
	
	public static boolean getTestToolEnabled() {
		return getObj().isTestToolEnabled;
	}
	public static void setTestToolEnable(String enable) {
    	if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("setTestToolEnable :: "+ enable);
		}
		
		// This match is case-sensitive: only the exact string true enables the in-memory flag,
		// while the string is saved as given.
		getObj().isTestToolEnabled = enable.equals("true");
		getConfig().setValue(TESTTOOL_ENABLED, enable);
		
    
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("TestTool_Enabled :: "+ getConfig().getValue(TESTTOOL_ENABLED));
		}
		// The file is written only when setValue saw a changed value.
		if(getConfig().IsNeedToSave()){
			getConfig().save();
		}
      	
    }
	
	public static void checkForAutoAnswerCall(){
		if( getObj().isAutoCallReceiver()){
			getObj().startAutoAnswerCallTimer();
		}else{
			getObj().stopAutoAnswerCallTimer();
		}
		
	}
	
	public static void checkForAutoMakeCall(){
		if(getObj().isAutoCallGenerator()){
			getObj().startAutoMakeCallTimer();
		} else {
			getObj().stopAutoMakeCallTimer();
		}
	
	}
	
	public static void checkForAutoHangupCall(){
		if(getObj().isAutoCallGenerator()){
			getObj().startAutoHangupCallTimer();
		} else {
			getObj().stopAutoHangupCallTimer();
		}
	
	}
	
	public boolean isAutoCallReceiver(){
		boolean bRet = false;
		
		if(this.isTestToolEnabled){
			String tmp= testToolConfig.getValue(CALL_ORIGINATOR);
			// An empty or false originator setting makes this side the receiver;
			// isAutoCallGenerator needs the exact string true, so a value such as TRUE makes
			// neither role apply.
			if(tmp.equals("") || tmp.equals("false")){
				bRet = true;
			}
		}
		
		return bRet;
	}
	
	public boolean isAutoCallGenerator(){
		boolean bRet = false;
		
		if( isTestToolEnabled && 
			testToolConfig.getValue(CALL_ORIGINATOR).equals("true")){
			bRet = true;
		}
		
		return bRet;
	}

	/**
	 * Counts make-call timers as they are scheduled; in this class it is read only for logging.
	 */
	static int makeCallTimerCount=0;

	public void startAutoAnswerCallTimer() {
		 
		
		stopAutoAnswerCallTimer();
		answerCallTimer = new Timer();
		// Fires once after the fixed one-second delay, and the task gets no number.
		answerCallTimerTask = new TestToolTimerTask(10,"");
		answerCallTimer.schedule(answerCallTimerTask, AUTOANSWERCALL_TIMERVALUE);
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("AnswerCall Timer is set.");
		}	
	}

	public void stopAutoAnswerCallTimer() {
		
		if(answerCallTimer != null){
			answerCallTimer.cancel();
			// Both the Timer and its task are cancelled and nulled, so the next start builds fresh
			// ones, because a cancelled Timer cannot schedule again.
			answerCallTimerTask.cancel();
			
			answerCallTimer = null;
			answerCallTimerTask = null;
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("AnswerCall Timer is cancelled.");
			}	
		}
	}

	public void startAutoMakeCallTimer() {

		stopAutoMakeCallTimer();
		 
		String number = testToolConfig.getValue(REMOTE_SIP_NUMBER);	
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("Remote SIP Number :: "+ number);
		}
		if (number != null) {			
			number = number.trim();
			// A missing or blank remote number schedules nothing, and since the earlier timer was
			// already stopped, no make-call timer is left pending.
			if (number.length() > 0) {
			
				
				long delay=0;
				try{
					// A non-numeric interval is logged and leaves the delay at 0.
					delay = Long.valueOf(testToolConfig.getValue(CALL_INTERVAL));				
				}catch (Exception e) {
					LogWriter.err(e);
				}
	
				makeCallTimerCount++;
			
				// One second is added, so an interval of 5 fires after 6000 ms and a bad value
				// after 1000 ms.
				delay = delay+1;		
				
				makeCallTimer = new Timer();
				makeCallTimerTask = new TestToolTimerTask(11,number);
				// interval is configured in seconds
				makeCallTimer.schedule(makeCallTimerTask, delay*1000L);
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("MakeCall Timer :: "+ makeCallTimerCount );
				}
			}
		}
	
	}

	public void stopAutoMakeCallTimer() {
		if(makeCallTimer != null){
			makeCallTimer.cancel();
			makeCallTimerTask.cancel();
			
			makeCallTimer = null;
			makeCallTimerTask = null;
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("MakeCall is cancelled.");
			}	
		}
	
	}

	public void startAutoHangupCallTimer() {
		stopAutoHangupCallTimer();
		 
		String number = testToolConfig.getValue(REMOTE_SIP_NUMBER);	
		if (LogWriter.isValidLevel(Log.INFO)) {
			LogWriter.write("Remote SIP Number :: "+ number);
		}
		if (number != null) {			
			number = number.trim();
			if (number.length() > 0) {
			
				
				long delay=0;
				try{
					delay = Long.valueOf(testToolConfig.getValue(CALL_DURATION));				
				}catch (Exception e) {
					LogWriter.err(e);
				}
							
				// The duration follows the same rule, so 30 becomes 31 seconds; this timer also
				// needs a non-blank remote number, even though its task gets none.
				delay = delay+1;		
				
				hangupCallTimer = new Timer();
				hangupCallTimerTask = new TestToolTimerTask(12,"");
				// duration is configured in seconds
				hangupCallTimer.schedule(hangupCallTimerTask, delay*1000L);
				if (LogWriter.isValidLevel(Log.INFO)) {
					LogWriter.write("HangupCall Timer is set.");
				}	
				
			}
		}
	
	}

	public void stopAutoHangupCallTimer() {

		if(hangupCallTimer != null){
			hangupCallTimer.cancel();
			hangupCallTimerTask.cancel();
			hangupCallTimer = null;
			hangupCallTimerTask = null;
			
			if (LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("HangupCall is cancelled.");
			}
				
		}
	
	}

}
