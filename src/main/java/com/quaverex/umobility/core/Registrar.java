/*
 * Sends SIP REGISTER and de-REGISTER requests for the configured user through the shared
 * SipManager and its provider, and tracks the outcome in the static registerState. register() and
 * deRegister() send only when a local IP and a proxy IP are known and no transaction is in flight.
 * HandleRegisterResponse moves the state on from each response. A 200 either schedules the next
 * refresh or, when the Via header shows a different address or port, runs a de-register followed
 * by a new register; 401/407 are answered up to five times, and other codes choose a retry delay.
 * A java.util.Timer polls every REG_RETRY_TIME seconds, and an AlarmManager wake-up covers
 * refreshes while the device sleeps.
 */
package com.quaverex.umobility.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quaverex.media.MediaSession;
import com.quaverex.umobility.gui.SystemEventReveiver;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import java.util.Timer;
import java.util.TimerTask;

import javax.sip.ClientTransaction;
import javax.sip.Transaction;
import javax.sip.header.ContactHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.RetryAfterHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.Request;
import javax.sip.message.Response;

public class Registrar {

	/**
	 * Values held in registerState; REGISTERING and DEREGISTERING block any new send until a
	 * response or a timeout moves the state on.
	 */
	public static final int REG_STATE_NOT_REGISTER = 0;
	public static final int REG_STATE_REGISTERING = 1;
	public static final int REG_STATE_REGISTERED = 2;
	public static final int REG_STATE_DEREGISTERING = 3;
	public static final int REG_STATE_DEREGISTERED = 4;

	// Registration related constants
	static final int REG_RETRY_TIME = 60;
	static final int REG_RETRY_TIME_KT = 60;

	// Registration timer related parameters
	Timer tmrCommTimer; // The Timer which raises register
	// timeout every "REG_RETRY_TIME" seconds
	static SipManager sipManager = null;
	/**
	 * Static, so the one wake-up alarm is shared by all instances; setWakeUpAlarm cancels it
	 * before arming a new one.
	 */
	private static PendingIntent mPendingAlarm = null;
	/**
	 * Static, so RegisterTask and every instance read the same value when deciding whether a tick
	 * should send REGISTER.
	 */
	public static int registerState = REG_STATE_NOT_REGISTER;// NOT_REGISTERED,REGISTERING,REGISTERED,DEREGISTERING
	/**
	 * Counts challenge answers; reset to zero on a 200 and on other final failures.
	 */
	int iRegAuthCntr = 0;

	int iRegFailCode = 0; // Holds the error code in case of a register failure
	String regFailReason = ""; // Holds the reason in case of a register failure
	AlarmManager am = null;
	/**
	 * Last REGISTER or de-REGISTER sent, used by createRegister and processResponseAuthorization
	 * as the base of the next request; it is cleared after a completed de-register or a timeout.
	 */
	Request registerRequest = null;
	/**
	 * When false, register() logs and sends nothing; deRegister() does not check it.
	 */
	public boolean isNeedToSendRegister = true;
	private int registerCount = 1;
	/**
	 * Raised when a 200 with zero or missing expiry still shows a changed Via address or port; the
	 * same response then copies the received address and rport into SipManager and lowers it
	 * again.
	 */
	boolean isSetContactIPAddress = false;

	/**
	 * Needs uMobilityContextProvider to hold a context, because the AlarmManager is fetched here;
	 * the constructor resets the shared state and starts the periodic poll.
	 */
	Registrar(SipManager sipObj)
	{
		registerState = REG_STATE_NOT_REGISTER;
		sipManager = sipObj;
		tmrCommTimer = new Timer();
		am = (AlarmManager) uMobilityContextProvider.getContext().getSystemService(Context.ALARM_SERVICE);
		Initialize(sipManager);

	}

	void Initialize(SipManager sipObj)
	{
		sipManager = sipObj;
		// First tick after 60 s, then one every 60 s; type 1 tasks register only in NOT_REGISTER
		// or DEREGISTERED, so this is a retry poll, not a refresh.
		tmrCommTimer.schedule(new RegisterTask(Config.getValue("SipUserName"), 1), 60000, REG_RETRY_TIME * 1000);// call register after every 1 min by default.
	}

	void unInitialize()
	{
		// A cancelled java.util.Timer rejects new tasks, so scheduleTimer throws
		// IllegalStateException until resetTimer builds a new Timer.
		tmrCommTimer.cancel();
	}

	void scheduleTimer(int registerTime) {
		// One-shot type 2 task that calls register() regardless of state after registerTime
		// seconds; it goes on the current Timer, so any later resetTimer drops it.
		tmrCommTimer.schedule(new RegisterTask(Config.getValue("SipUserName"), 2), registerTime * 1000);
	}

	public int getState()
	{
		return registerState;
	}

	/**
	 * Checks run in this order: pending restart, isNeedToSendRegister, zero local IP, empty or
	 * zero proxy IP, transaction in flight, disabled account, carrier check. A REGISTER is built
	 * only when all of them pass.
	 */
	synchronized void register()
	{
		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("register registerState :: " + registerState);
		}
		if (SipManager.shouldWaitForRestart) {
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("Wait for queryTouRoam to restart service. Don't send register.");
			}
			return;
		}
		if (!isNeedToSendRegister) {
			if(LogWriter.isValidLevel(Log.ERROR)){
				LogWriter.write("isNeedToSendRegister :: " + isNeedToSendRegister);
			}
		} else if (NetworkManager.getCurrentIPAddress().equals("0.0.0.0")) {
			if(LogWriter.isValidLevel(Log.ERROR)){
				LogWriter.write("Current IP is Zero. Don't send register.");
			}
		} else if ((sipManager.getProxyIP().length() > 0)
				&& (!sipManager.getProxyIP().equals("0.0.0.0"))) {
			if (REG_STATE_REGISTERING != registerState
					&& REG_STATE_DEREGISTERING != registerState) {

				if (Config.getBooleanValue("IsAccountDisable")) {
					if(LogWriter.isValidLevel(Log.ERROR)){
						LogWriter.write("Account is disable. Don't send register.");
					}
				} else if (sipManager.carrierCheck() == false) {
					if(LogWriter.isValidLevel(Log.ERROR)){
						LogWriter.write("Other carrier found. Don't send register.");
					}
				} else {
					try {
						iRegFailCode = 0;
						
						Request request = sipManager
								.createRegister("",
										Config.getValue("SipUserName"),
										registerRequest, true);
						if (request != null) {
							ClientTransaction ct = SipManager.sipProvider
									.getNewClientTransaction(request);
							
							// The state is set before sending so that a concurrent tick sees
							// REGISTERING; if sendRequest throws, the catch block returns it to
							// NOT_REGISTER.
							registerState = REG_STATE_REGISTERING;
							ct.sendRequest();
							registerRequest = request;
							NetworkSM.AcquireCPULock(true);
						}
					} catch (Exception e) {
						LogWriter.err(e);
						// Any failure to build or send is reported as 500, and a new 10 s poll is
						// started to try again.
						SipManager.callbackHandle.onRegisterFailure(500);
						registerState = REG_STATE_NOT_REGISTER;
						LogWriter.write("register e :: " + e.toString());
						resetTimer(10);
					}

				}

			} else {
				if(LogWriter.isValidLevel(Log.WARN)){
					LogWriter.write("No need to send Register if state is registering / de-registering.");
				}
			}
		} else {
			if(LogWriter.isValidLevel(Log.ERROR)){
				LogWriter.write("Current Proxy IP is Zero. Don't send register.");
			}
		}
	}


	/**
	 * With false, DEREGISTERING is overwritten with NOT_REGISTER and the saved request is dropped,
	 * so the next register() builds without a previous request.
	 */
	void deRegister(boolean isNeedToRegister)
	{
		deRegister();
		if (!isNeedToRegister) {
			registerState = REG_STATE_NOT_REGISTER;
			registerRequest = null;
		}
	}

	/**
	 * Uses the same guards as register(), minus the isNeedToSendRegister, account and carrier
	 * checks.
	 */
	synchronized void deRegister()
	{
		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("deRegister Register State :: " + registerState);
		}
		if (SipManager.shouldWaitForRestart) {
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("Wait for queryTouRoam to restart service. Don't send De-register.");
			}
			return;
		}
		if (NetworkManager.getCurrentIPAddress().equals("0.0.0.0")) {
			if(LogWriter.isValidLevel(Log.ERROR)){
				LogWriter.write("Current IP is Zero. Don't send De-register.");
			}
		} else if ((sipManager.getProxyIP().length() > 0)
				&& (!sipManager.getProxyIP().equals("0.0.0.0"))) {
			if (REG_STATE_REGISTERING != registerState
					&& REG_STATE_DEREGISTERING != registerState) {

				try {
					Request request = sipManager.createRegister(null,
									Config.getValue("SipUserName"),	registerRequest, false);
					if (request != null) {
						(((ContactHeader) request.getHeader("Contact")))
								.setExpires(0);
						ClientTransaction ct = SipManager.sipProvider
								.getNewClientTransaction(request);
						ct.sendRequest();
						registerRequest = request;
						registerState = REG_STATE_DEREGISTERING;

						if(LogWriter.isValidLevel(Log.WARN)){
							LogWriter.write("Dereigster Sent");
						}

					}
				} catch (Exception e) {
					LogWriter.err(e);
					SipManager.callbackHandle.onRegisterFailure(500);
					// Re set values.
					registerState = REG_STATE_NOT_REGISTER;
					LogWriter.write("deRegister e :: " + e.toString());
					resetTimer(10); // Try to register again after a few seconds.
				}

			} else {
				if(LogWriter.isValidLevel(Log.WARN)){
					LogWriter.write("No need to send De-Register if state registering/de-registering");
				}
			}
		} else {
			if(LogWriter.isValidLevel(Log.ERROR)){
				LogWriter.write("Current Proxy IP Zero so, Don't send De-register");
			}
		}
	}

	@SuppressWarnings("deprecation")
	void HandleRegisterResponse(Response response, ClientTransaction tid)
		throws Exception {

		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("HandleRegisterResponse :: " + response.getStatusCode());
			LogWriter.write("Response Code :: " + response.getStatusCode()
				+ ", Register State :: " + registerState);
		}
		ExpiresHeader expired;

		if (tid != null) { 
			try {
				// Keeps the request of the answered transaction, so a challenge answer is built
				// from the request that was actually challenged.
				registerRequest = tid.getRequest();
			} catch(Exception e) {
				if(LogWriter.isValidLevel(Log.ERROR)){
					LogWriter.write("get registerRequest e :: " + e.toString());
				}
			}
		}
		if (response.getStatusCode() == 200) {

			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("Received 200 OK for Register/Deregister");
			}
			boolean isDeregisterRequired = false;
			ViaHeader responseViaHeader = (ViaHeader) response
					.getHeader("Via");
			// The received and rport values in the top Via are the source address and port the
			// server saw. If they differ from the stored contact address or rport, the binding
			// must be replaced.
			String received = responseViaHeader.getParameter("received");
			int rPort = responseViaHeader.getRPort();
			String localIPAddress = NetworkManager.getCurrentIPAddress();
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("received :: " + received + ":" + rPort
						+ ", localIPAddress :: " + localIPAddress
						+ ", getHost :: " + responseViaHeader.getHost());
			}

			if (received != null && received.length() > 0
					&& !sipManager.getContactIPAddress().equals(received)) {
				// natTraversal Detected
				isDeregisterRequired = true;
			}
			if (rPort > 0 && rPort != sipManager.getRPort())
			{
				isDeregisterRequired = true;
			}

			// -1 means not found. The Contact expiry is tried first, then the Expires header; if
			// neither exists, -1 sends the response down the de-register branch.
			int expires = -1;

			ContactHeader contact = (ContactHeader) response
					.getHeader("Contact");
			if (contact != null) {
				expires = contact.getExpires();
			}

			if (expires == -1) {
				expired = (ExpiresHeader) response.getHeader("Expires");
				if (expired != null) {
					expires = expired.getExpires();
				}
			}

			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("HandleRegisterResponse Expiry :: " + expires);
			}   

			// Keeps a margin before expiry: 3600 becomes 3590 and 30 becomes 25, while values
			// under 10, including -1, stay unchanged.
			if (expires > 50) {
				expires -= 10;
			} else if ((expires >= 10) && (expires <= 50)) {
				expires -= 5;
			}

			if (isDeregisterRequired) {
				if(LogWriter.isValidLevel(Log.INFO)){
					LogWriter.write("NAT Traversal Detected");
				}
				if (expires <= 0) {
					isSetContactIPAddress = true;
				}
			} else {
				if(LogWriter.isValidLevel(Log.INFO)){
					LogWriter.write("NAT Traversal not Detected");
				}
			}

			// A positive expiry outside DEREGISTERING means a register succeeded; zero, a missing
			// expiry or a reply while de-registering means the binding is gone, and a fresh
			// REGISTER follows.
			if (expires > 0 && REG_STATE_DEREGISTERING != registerState) {
				// The binding with the old contact is removed first. Its 200 lands in the else
				// branch, which stores received and rport and then registers again.
				if (isDeregisterRequired) { // NAT Traversal
					registerState = REG_STATE_NOT_REGISTER;
					deRegister();
				} else {
					registerCount = 1;
					registerState = REG_STATE_REGISTERED;
					SipManager.callbackHandle.onRegisterSuccess();
					sipManager.sendSubscribe(4, null);//For MWI,VoiceMail
					if(LogWriter.isValidLevel(Log.INFO)){
						LogWriter.write("send Subcribe for MWI (VoiceMail)");
					}
					if(LogWriter.isValidLevel(Log.INFO)){
						LogWriter.write("Next Register at :: " + expires);
					}
					// The order matters: resetTimer replaces the Timer with a 60 s poll, and only
					// then is the refresh added to it. For example, an expiry of 3600 gives a
					// refresh after 3590 s.
					resetTimer(REG_RETRY_TIME);
					scheduleTimer(expires);
					iRegAuthCntr = 0;

					// With no keep-alive, a wake-up alarm covers the refresh; setWakeUpAlarm takes
					// another 30 s off values above 50, so 3590 becomes an alarm in 3560 s.
					if (Config.getIntValue("KeepAliveDuration") > 0) {
						sipManager.keepAliveManager.start();
					} else {
						if(LogWriter.isValidLevel(Log.INFO)){
							LogWriter.write("KeepAlive time value is zero. No need to start KeepAlive Manager");
						}
						setWakeUpAlarm(expires);
					}
					NetworkSM.modifyWiFiSleepPolicy();
					sipManager.makeNewCall();

					if (Config.getBooleanValue("EnableICE")) {
						RequestData req = new RequestData();
						req.event_ = 654;
						MediaSession.sendEventToCore(req);
					}
				}
			} else {
				// Deregistration completed: apply the NAT address before registering again
				if (isSetContactIPAddress) {
					sipManager.setContactIPAddress(received);
					sipManager.setRPort(rPort);
					isSetContactIPAddress = false;
				}
				if(LogWriter.isValidLevel(Log.INFO)){
					LogWriter.write("Deregister Success. Now Send Register");
				}
				registerState = REG_STATE_DEREGISTERED;
				registerRequest = null;
				register();
			}
		} 
		else if (response.getStatusCode() == 407
				|| response.getStatusCode() == 401) {
		
			// Allows at most five challenge answers. Because the counter is reset only on a 200 or
			// on other final codes, a server that keeps challenging ends here with its 401/407
			// code reported.
			if (iRegAuthCntr < 5) {
				Request authrequest = sipManager.processResponseAuthorization(response,
								SipManager.addressFactory.createSipURI(null, Config.getValue("Domain")),
								null, registerRequest);
				ClientTransaction ct = SipManager.sipProvider.getNewClientTransaction(authrequest);
				ct.sendRequest();
				registerRequest = authrequest;
				iRegAuthCntr++;
			} else {
				// Registration failed. Set error reason with reason and reason code
				regFailReason = response.getReasonPhrase();
				iRegFailCode = response.getStatusCode();
				SipManager.callbackHandle.onRegisterFailure(iRegFailCode);
				sipManager.resetSession();
				NetworkSM.AcquireCPULock(false);
				NetworkSM.restoreWiFiSleepPolicy();
				setReRegisterAlarm();
				registerState = REG_STATE_NOT_REGISTER;
			}
		} 
		else if(response.getStatusCode() == 100) {
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("Register response : 100 Trying");
			}
		}else {
			boolean canGenerateCallBack = true;
			regFailReason = response.getReasonPhrase();
			iRegFailCode = response.getStatusCode();

			if ((iRegFailCode == 403)||(iRegFailCode == 404)||(iRegFailCode == 401)||(iRegFailCode == 407)) { 
				Config.setValue("SMC_DID", "");
				Config.setValue("AutoAnswerNumber", "");
			} 
			iRegAuthCntr = 0;

			// A failure while DEREGISTERING counts as a finished de-register and triggers a new
			// REGISTER with no callback. A failure in REGISTERED or DEREGISTERED falls through to
			// the callback with no retry timer.
			if((REG_STATE_NOT_REGISTER != registerState) &&
					(REG_STATE_REGISTERING != registerState)){
				if(REG_STATE_DEREGISTERING == registerState){ 
					//Deregister failure response
					registerState = REG_STATE_DEREGISTERED;
					registerRequest = null;
					register();
					return;
				}
			} else{
				// For a failed register: a 404 with a uROAM server configured retries after 5 s if
				// sendCredentials returns true. A 503 honours a positive Retry-After, or asks
				// SipManager to change proxy when the header is absent.
				int iRetryAfter = 0;
				registerState = REG_STATE_NOT_REGISTER;

				if (iRegFailCode == 404 && Config.getValue("uROAM_Server") != null
						&& !Config.getValue("uROAM_Server").equals("")) {
					if (uMCLocator.sendCredentials(sipManager.getProxyIP(), 8080, 
							Config.getValue("SipUserName"),Config.getValue("Password"), 
							Config.getValue("SipAuthName"), Config.getValue("CM_Domain"), 
							Config.getValue("USER_DID"))==true){
						iRetryAfter = 5;
					}
				} else if (iRegFailCode == 503) {
					RetryAfterHeader retryAfterHdr = (RetryAfterHeader) response
							.getHeader("Retry-After");
					if (retryAfterHdr != null) {
						if(LogWriter.isValidLevel(Log.INFO)){
							LogWriter.write("Retry After value :: ["	+ retryAfterHdr.getRetryAfter() + "]");
						}
						if (retryAfterHdr.getRetryAfter() > 0) {
							iRetryAfter = retryAfterHdr.getRetryAfter();
						}
					} else {
						if(LogWriter.isValidLevel(Log.INFO)){
							LogWriter.write("No Retry After Change proxy if available");
						}
						sipManager.isProxyAvailableToProcess();
					}
				}
				if(LogWriter.isValidLevel(Log.INFO)){
					LogWriter.write("Retry After value: [" + iRetryAfter + "] Sec");
				}

				// A retry timer replaces the failure callback; for example, a 503 with Retry-After
				// 30 polls every 30 s and reports nothing.
				if (iRetryAfter > 0) {
					resetTimer(iRetryAfter);
					canGenerateCallBack = false;
				} else {
					if(LogWriter.isValidLevel(Log.INFO)){
						LogWriter.write("No need to set retry timer");
					}
				}
			}

			if (canGenerateCallBack){
				SipManager.callbackHandle.onRegisterFailure(iRegFailCode);
			}
			// Both branches release the CPU lock, restore the WiFi sleep policy and arm the 60 s
			// re-register alarm, because setReinitTimer performs the same three steps.
			if (canGenerateCallBack
					&& ((iRegFailCode != 404)
							&& (iRegFailCode != 423)
							&& (iRegFailCode != 400))) {
				setReinitTimer(false);
			} else{
				NetworkSM.AcquireCPULock(false);
				NetworkSM.restoreWiFiSleepPolicy();
				setReRegisterAlarm();
			}
		}
	}

	/**
	 * Replaces the whole Timer, so the pending refresh and the 60 s poll are dropped. A type 1
	 * poll then runs after seconds and every seconds after that; for example, 10 gives ticks at 10
	 * s, 20 s and so on.
	 */
	public void resetTimer(int seconds) {

		try {
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("Set timer with time :: " + seconds + " Sec");
			}

			tmrCommTimer.cancel();			
			tmrCommTimer = null;
			tmrCommTimer = new Timer();
			tmrCommTimer.schedule(new RegisterTask(Config.getValue("SipUserName"), 1),
					(seconds * 1000), (seconds * 1000));
		} catch (Exception e) {
			LogWriter.err(e);
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("Error in reset Registration timer");
			}
		}
	}

	/**
	 * Runs on the Timer's background thread. Type 1 is a conditional retry poll, type 2 an
	 * unconditional refresh, and any other type does nothing.
	 */
	public class RegisterTask extends TimerTask {

		String strSipNum;
		int timerType;

		public RegisterTask(String strSipNum, int type) {
			this.strSipNum = strSipNum;
			timerType = type;
		}

		public void run() {
			try {
				if(LogWriter.isValidLevel(Log.INFO)){
					LogWriter.write("RegisterTask : " + timerType
							+ ", RegisterState : " + registerState);
				}
				switch (timerType) {
					case 1:
						if (REG_STATE_NOT_REGISTER == registerState
								|| REG_STATE_DEREGISTERED == registerState) {
							register();
						}
						break;

					case 2:
						// register() still skips the send if a REGISTER or de-REGISTER is in
						// flight.
						register();
						break;

					default:
						break;
				}

			} catch (Exception e) {
				LogWriter.err(e);
				if(LogWriter.isValidLevel(Log.INFO)){
					LogWriter.write("Error in setting RegTimerTask");
				}
				// Returning to NOT_REGISTER lets the next type 1 tick try again.
				registerState = REG_STATE_NOT_REGISTER;
			}
		}

	}

	public int getRegistrationFailureCode() {
		return iRegFailCode;
	}

	public String getRegistrationFailureReason() {
		// Never returns null, since the reason phrase of a response may be absent.
		return (regFailReason == null ? "" : regFailReason);
	}

	/**
	 * Reads the expiry of the unanswered request. A positive value means a register timed out,
	 * which is reported as 408 and followed by the re-register alarm. Zero or missing means a
	 * de-register timed out, which is treated as completed.
	 */
	public void handleTimeOut(Transaction transaction, boolean isNeedToRegister) {
		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("Registrar:: handle timeout");
		}
		// Dropped so that the next REGISTER is built from scratch.
		registerRequest = null;
		ExpiresHeader expired;

		int expires = -1;

		ContactHeader contact = (ContactHeader) transaction.getRequest()
				.getHeader("Contact");
		if (contact != null) {
			expires = contact.getExpires();
		}

		if (expires == -1) {
			expired = (ExpiresHeader) transaction.getRequest().getHeader(
					"Expires");
			if (expired != null) {
				expires = expired.getExpires();
			}
		}
		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("handleTimeOut Expiry :: " + expires);
		}

		if (expires > 0) {
			registerState = REG_STATE_NOT_REGISTER;
			iRegFailCode = 408;
			SipManager.callbackHandle.onRegisterFailure(iRegFailCode);
			setReinitTimer(true);
		} else {
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("Deregister request timeout");
			}
			registerState = REG_STATE_DEREGISTERED;
			if (isNeedToRegister) {
				register();
			}
		}
	}

	/**
	 * Releases the CPU lock, restores the WiFi sleep policy and arms the 60 s re-register alarm.
	 */
	public void setReinitTimer(boolean isSwitchToPublic) { 
		NetworkSM.AcquireCPULock(false);
		NetworkSM.restoreWiFiSleepPolicy();
		setReRegisterAlarm();
	}

	public void setReRegisterAlarm() {
		// Without a valid IP no alarm is armed, so recovery depends on the Timer poll or an
		// outside call.
		if(NetworkManager.hasValidIP()){
			if(LogWriter.isValidLevel(Log.INFO)){
				LogWriter.write("SetReRegisterAlarm");
			}
			setWakeUpAlarm(REG_RETRY_TIME);			
		} else {
			if(LogWriter.isValidLevel(Log.WARN)){
				LogWriter.write("Set ReRegisterAlarm: Fail don't have IP ");
			}
			Log.e("uMobility", "Set ReRegisterAlarm: Fail don't have IP ");
		}
	}

	/**
	 * Cancels the wake-up alarm if one has been created.
	 */
	public void ResetAlarm() {
		if ((mPendingAlarm != null) && (am != null)) {
			am.cancel(mPendingAlarm);
		}		
	}

	/**
	 * Turns seconds into a delay with a 30 s margin above 50: 60 gives 30 s and 50 gives 50 s.
	 * Below 20 no alarm is armed.
	 */
	private void setWakeUpAlarm(int triggerAtTime) {
	 
		if(LogWriter.isValidLevel(Log.INFO)){
			LogWriter.write("Call setWakeup Alarm :: triggerAtTime : "
									+ triggerAtTime);
		}

		long SecToMilli = 0;

		if (triggerAtTime > 50) {
			SecToMilli = (triggerAtTime - 30) * 1000;
		} else {
			SecToMilli = (triggerAtTime * 1000);
		}
		// The CPU lock is held while the old alarm is replaced and is released once the new alarm
		// is set.
		NetworkSM.AcquireCPULock(true);
		if (mPendingAlarm != null) {
			am.cancel(mPendingAlarm);
		}

		if (triggerAtTime >= 20) {
			Intent intent = new Intent(uMobilityContextProvider.getContext(), SystemEventReveiver.class);
			intent.setAction(uMobility.ACTION_ALARM_GOES_OFF);
			// The same context, request code and intent give a matching PendingIntent, so
			// cancelling it clears the one alarm this class arms.
			mPendingAlarm = PendingIntent.getBroadcast(
					uMobilityContextProvider.getContext(), 111, intent, 0);
			// RTC_WAKEUP wakes the device at wall-clock time and delivers ACTION_ALARM_GOES_OFF to
			// SystemEventReveiver.
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ SecToMilli, mPendingAlarm);
			NetworkSM.AcquireCPULock(false);
		}
	}

}
