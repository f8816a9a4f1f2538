/*
 * Runs the client's SIP signalling on a JAIN SIP stack. It builds the stack, listening point and
 * provider from configuration and the current proxy, registers itself as the listener, and routes
 * incoming requests and responses by method to call sessions, the registrar, the notifier,
 * keep-alive handling or core events. Outgoing REGISTER, INVITE, SUBSCRIBE, NOTIFY, INFO and
 * MESSAGE requests are built here from the shared static factories and the current listening
 * point, so Initialize must have succeeded before any of them is called. Calls live in a static
 * map from integer id to Session, and results reach the rest of the app through a static callback
 * object or the core message queue. A digest-challenge path rebuilds and resends challenged
 * requests, and it caches the REGISTER credentials so later refreshes carry them.
 */
package com.quaverex.umobility.core;

import android.content.Intent;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.quaverex.umobility.R;
import com.quaverex.umobility.gui.PopupAct;
import com.quaverex.umobility.gui.uMobilityContextProvider;
import com.quaverex.umobility.gui.umobilityGUI;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

import gov.nist.javax.sip.clientauthutils.MessageDigestAlgorithmEx;
import gov.nist.javax.sip.header.ContentLength;
import gov.nist.javax.sip.header.Event;
import gov.nist.javax.sip.header.Expires;
import gov.nist.javax.sip.header.ProxyAuthenticate;
import gov.nist.javax.sip.header.SubscriptionState;
import gov.nist.javax.sip.header.WWWAuthenticate;
import gov.nist.javax.sip.header.extensions.ReplacesHeader;
import gov.nist.javax.sip.header.ims.PAssertedIdentityHeader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Random;

import javax.sip.ClientTransaction;
import javax.sip.Dialog;
import javax.sip.DialogState;
import javax.sip.DialogTerminatedEvent;
import javax.sip.IOExceptionEvent;
import javax.sip.InvalidArgumentException;
import javax.sip.ListeningPoint;
import javax.sip.RequestEvent;
import javax.sip.ResponseEvent;
import javax.sip.ServerTransaction;
import javax.sip.SipFactory;
import javax.sip.SipListener;
import javax.sip.SipProvider;
import javax.sip.SipStack;
import javax.sip.TimeoutEvent;
import javax.sip.Transaction;
import javax.sip.TransactionTerminatedEvent;
import javax.sip.address.Address;
import javax.sip.address.AddressFactory;
import javax.sip.address.SipURI;
import javax.sip.address.URI;
import javax.sip.header.AcceptHeader;
import javax.sip.header.AllowHeader;
import javax.sip.header.AuthorizationHeader;
import javax.sip.header.CSeqHeader;
import javax.sip.header.CallIdHeader;
import javax.sip.header.ContactHeader;
import javax.sip.header.ContentTypeHeader;
import javax.sip.header.EventHeader;
import javax.sip.header.ExpiresHeader;
import javax.sip.header.FromHeader;
import javax.sip.header.Header;
import javax.sip.header.HeaderFactory;
import javax.sip.header.MaxForwardsHeader;
import javax.sip.header.ProxyAuthorizationHeader;
import javax.sip.header.SubscriptionStateHeader;
import javax.sip.header.ToHeader;
import javax.sip.header.ViaHeader;
import javax.sip.message.MessageFactory;
import javax.sip.message.Request;
import javax.sip.message.Response;

/**
 * The constructor stores the new object as the process-wide instance that getObject returns. The
 * stack, provider, factories and listening point are static, so they outlive any one instance and
 * are torn down only by flushSipStack.
 */
public class SipManager implements CoreToSipInterface, SipListener
{
	/**
	 * Set once the roaming-server profile query has been attempted. After that,
	 * initializeSipManager skips the query on later starts until something else clears the flag.
	 */
	public static boolean isProfileUpdateChecked = false;
	public static boolean isOtherNetworkFound = false;
	/**
	 * Cleared at the start of initializeSipManager. If it is true after the roaming query,
	 * initializeSipManager returns before building the stack and leaves the restart to that
	 * query's result.
	 */
	public static boolean shouldWaitForRestart = false;

	public static final int NO_SIP_PROFILE = 0;

	Registrar registerHandle ;
	/**
	 * These statics are shared by every request builder in this class. flushSipStack nulls the
	 * provider, stack and listening point, so builders and senders fail until Initialize recreates
	 * them.
	 */
	public static SipProvider  sipProvider = null;
	public static SipStack  sipStack ;
	public static MessageFactory  messageFactory;
	public static HeaderFactory  headerFactory;
	public static AddressFactory addressFactory;
	public static ListeningPoint lp  = null;
	private static SipManager sipManager = null;
	/**
	 * Throws instead of returning null when no SipManager has been constructed yet, so a caller
	 * cannot silently act on a missing instance.
	 */
	public static SipManager getObject() throws Exception
	{
		if(sipManager == null)
		{
			throw new Exception("sipManager Not initialized");
		}
		return sipManager;
	} 
	private NetworkSM networkSM_;
	/**
	 * The single sink for call events such as incoming call, ringing, accepted, disconnect, hold
	 * failure, transfer failure and message-waiting. All sessions share it because it is static.
	 */
	public static SipCallback callbackHandle = new SipCallback();
	/**
	 * Maps a boxed Integer call id to its Session. Every call-control method here looks the
	 * session up by that id and treats a missing entry as a no-op, a zero result or a disconnect
	 * report.
	 */
	public static HashMap hmSession = new HashMap();

	/**
	 * State values for subscriberState and notifierState. createNotify also compares its
	 * notify-state argument with IDLE, so passing 1 there leaves the NOTIFY without a body.
	 */
	private interface ClientState{
		public static final int IDLE = 1;
		public static final int PROCESSING = 2;
		public static final int CONNECTED = 3;
	}

	/**
	 * The keystore asset is copied out here, at construction, because Initialize later points the
	 * TLS keyStore property at that copied file.
	 */
	SipManager(NetworkSM nsm)
	{
		networkSM_ = nsm;
		sipManager = this;
		copyFiles("umcclientkey.bks");
	}

	/**
	 * Writes the account, proxy, transport and roaming settings to the log. A failure inside
	 * Config is logged, and the remaining lines are skipped.
	 */
	public void printAccountInfo() {

		try
		{
			LogWriter.write("Username :: " + Config.getValue("SipUserName"));
			LogWriter.write("Authname :: " + Config.getValue("SipAuthName"));
			LogWriter.write("Domain :: " + Config.getValue("Domain"));

			LogWriter.write("PrimaryProxy :: " + Config.getValue("PrimaryProxy") + ":" + Config.getValue("PrimaryProxyPort"));
			LogWriter.write("SecondaryProxy :: " + Config.getValue("SecondaryProxy") + ":" + Config.getValue("SecondaryProxyPort"));
			LogWriter.write("TertiaryProxy :: " + Config.getValue("TertiaryProxy") + ":" + Config.getValue("TertiaryProxyPort"));

			LogWriter.write("SIPTransportType :: " + Config.getValue("SIPTransportType"));
			LogWriter.write("CellDataOption :: " + Config.getValue("CellDataOptions"));

			LogWriter.write("uRoamServer :: " + Config.getValue("uROAM_Server") + ":" +Config.getValue("uROAM_Server_Port"));
			LogWriter.write("PhoneNumber :: " + Config.getValue("PhoneNumber"));
		}
		catch(Exception e){
			LogWriter.write("printAccountInfo e : " +e.toString());
		}

	}
 
	/**
	 * Startup sequence: log the account, prepare the proxy list, reset subscription state,
	 * optionally query the roaming server, then build the stack and the RTP media manager.
	 * Exceptions are logged and not rethrown, so a failed start leaves the stack absent.
	 */
	public void initializeSipManager() {

		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Initializing SipManager");

		printAccountInfo();

		// The proxy list must exist before Initialize, which reads the current proxy IP and port
		// from it and builds nothing when they are empty.
		initMultiProxy();

		shouldWaitForRestart = false; 

		isFirstNotifyReceived = false;

		// A fresh server-service holder. processNotify fills it from NOTIFY bodies and
		// createSubscribe reads its config data, so it must exist before the first SUBSCRIBE.
		ssData_ = new ServerServiceData();

		subscriberState = ClientState.IDLE;
		notifierState = ClientState.IDLE;
		try
		{
			// The roaming query runs only on the first start. Its result can set
			// shouldWaitForRestart, and in that case stack creation is left to the restart.
			if(!isProfileUpdateChecked )
			{
				isProfileUpdateChecked = true;
				queryTouRoam(isIpAddressChanged);
				if(shouldWaitForRestart)
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Wait for queryTouRoam to restart service.");
					return;
				}  				
			}  

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Initializing Stack");
			Initialize();

			// Media setup runs after Initialize so that it follows a successful stack build. If
			// Initialize threw out of this try, media setup is skipped too.
			SipCall.initializeRTPMediaManager();
		}
		catch(Exception e)
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Initializing SIP Manager e :: " +e.toString());
		}
	} 

	/**
	 * Teardown order: stop registration timers, keep-alive, proxy handling and the notifier, reset
	 * the subscription state, flush the SIP stack, then release media. The proxy list and notifier
	 * are nulled, so the next initializeSipManager creates them again.
	 */
	public void uninitializeSipManager() {
		if(null != registerHandle) {
			registerHandle.ResetAlarm();
			registerHandle.unInitialize();
		}

		if(null != keepAliveManager){
			keepAliveManager.shutdown();
		}

		if(multiProxy != null){
			multiProxy.shutdown();
			multiProxy = null;
		}

		if(notifier != null){
			notifier.Destroy();
			notifier = null;
		}
		subscriberState = ClientState.IDLE;
		notifierState = ClientState.IDLE;
		isFirstNotifyReceived = false;
		ssData_ = null;

		// The stack is flushed after the notifier is destroyed, so no NOTIFY is built against a
		// provider that is being deleted.
		flushSipStack();

		SipCall.uninitializeRTPMedeaManager();

		try
		{
			finalize();
		}
		catch (Throwable e)
		{
			LogWriter.err((Exception)e);
		}
	}

	/**
	 * Returns true for PROCESSING or CONNECTED. It also returns true for the initial 0 value
	 * before initializeSipManager has set IDLE, because only IDLE counts as inactive.
	 */
	boolean isSubscriberActive() {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isSubscriberActive :: " + subscriberState);
		return (subscriberState == ClientState.IDLE) ? false : true ;
	}

	/**
	 * Same rule as isSubscriberActive, applied to the notifier state that sendSubscribe sets to
	 * CONNECTED for server-services subscriptions.
	 */
	boolean isNotifierActive() {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isNotifierActive :: " + notifierState);
		return (notifierState == ClientState.IDLE) ? false : true;
	}

	/**
	 * Returns 0 for an unknown id; otherwise it returns whatever Session.RingCall reports.
	 */
	public int RingCall(int id) {
		int i = 0;
		Session session = (Session)hmSession.get(new Integer(id));
		if(session != null)
		{
			i = session.RingCall();
		}
		return i;
	}

	/**
	 * Answers a new incoming call, passing the caller's SDP-less flag and ICE candidates through.
	 * An unknown id returns 0 without any callback.
	 */
	public int AnswerCall(int id, boolean isInviteWithoutSdp, String[] candidates) {
		int i = 0;
		Session session = (Session)hmSession.get(new Integer(id));
		if(session != null)
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("AnswerCall id :: " + id);

			// Same argument shape that processInvite uses for re-INVITEs, but with the first flag
			// false, no hold attribute and no ICE restart.
			i = session.AnswerCall(false, false, "", isInviteWithoutSdp, candidates, false);
		}
		return i;
	}

	/**
	 * Shorthand answer with no candidates and an SDP offer assumed present.
	 */
	public int AnswerCall(int id) {
		int i = 0;
		Session session = (Session)hmSession.get(new Integer(id));
		if(session != null)
		{
			if (LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("AnswerCall id :: " + id);

			i = session.AnswerCall(false, false, "", false, null, false);
		}
		return i;
	}

	/**
	 * Delegates to the registrar with the caller's choice of waiting for the REGISTER response.
	 * With no registrar it only logs.
	 */
	public void DeRegister(boolean waitForResponse) {
		if(registerHandle != null) {
			if(LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("Sending de-register waitForResponse :: "+waitForResponse);
			}
			registerHandle.deRegister(waitForResponse);
		} else {
			if(LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("Register handle : null");
			}
		}
	}

	/**
	 * After the de-register is sent, isNeedToSendRegister is cleared so the registrar does not
	 * immediately send a fresh REGISTER.
	 */
	public void DeRegister() {
		if(registerHandle != null) {
			if(LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("Sending de-register request");
			}
			registerHandle.deRegister();
			registerHandle.isNeedToSendRegister = false;
		} else {
			System.out.println("Register handle is null");
			if(LogWriter.isValidLevel(Log.INFO)) {
				LogWriter.write("Register handle null");
			}
		}
	}

	public void DeSubscribe(int id) {
	}

	/**
	 * An unknown id is reported as a disconnect, so the UI drops a call whose session no longer
	 * exists. The method returns 0 in that case.
	 */
	public int HoldCall(int id) {
		Session session = (Session)hmSession.get(new Integer(id));
		int i = 0;
		if(session != null)
		{
			i = session.HoldCall();
		}
		else {
			if (LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("Can not find dialog for Holding call :: " + id);
			}
			callbackHandle.onCallDisconnect(id);
		}
		return i;
	}

	/**
	 * Tears down the stack in dependency order: detach this listener, delete the provider, delete
	 * the listening point, stop the stack, then null all three statics. If any step throws, the
	 * statics keep their old values and the error is only logged.
	 */
	public void flushSipStack()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Flushing Existing stack : " + sipProvider + " : " + lp + " : " + sipStack);
		try  {
			if(sipProvider != null)
			{
	      sipProvider.removeSipListener(this);
	      if(sipStack != null)
	        sipStack.deleteSipProvider(sipProvider); 
			}

	    if(lp != null && sipStack != null) 
	      sipStack.deleteListeningPoint(lp);
	    if(sipStack != null)
	      sipStack.stop();
	    LogWriter.write("Deleting Sip Listener");
	    sipProvider = null;
	    sipStack = null;
	    lp = null;
		}
		catch(Exception e) {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("flushSipStack e :: " + e.toString());
			LogWriter.err(e);
		}

  	// Reset outside the try, so the registrar reads as unregistered even when teardown threw
  	// part-way.
  	Registrar.registerState = 0;
	}

	/**
	 * Handles a network address change. It ignores the all-zero address, refreshes the proxy list
	 * when the client is not registered, builds the stack if none exists, moves the listening
	 * point to the new address, and then re-registers.
	 */
	public void HandleIpAddressChanged() {
		String tmpIp = NetworkManager.getCurrentIPAddress();
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("HandleIpAddressChanged New IP :: " + tmpIp);
		if(tmpIp.equals("0.0.0.0")){
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("HandleIpAddressChanged new IP Address is zero. so, return.");
		} else {
			if (registerHandle != null) {
				// Registrar state 0 means not registered. The proxy list is re-initialised so that
				// a fresh DNS lookup happens on the new network.
				if (registerHandle.getState() == 0) {
					if (LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("IpAddressChanged & client not registered. So Init Multi Proxy for DNS Lookup");
					initMultiProxy();
				}
			}
			// A null listening point means no stack was built before, for example when the
			// previous address was zero, so a full Initialize runs instead of a move.
			if(lp == null) {
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Previous IP null");
				Initialize();
			}

			// bReInitialize is true here and never changes, so each call with a non-zero address
			// ends in a REGISTER.
			boolean bReInitialize = true;
			if(lp != null && !lp.getIPAddress().equals(tmpIp)) {
				if(bReInitialize) {
					try {
						changeLinsteningPoint();
					} catch(Exception e){
						LogWriter.err(e);
					}
				}
			} 

			if(bReInitialize) {
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("IpAddressChanged Send Register");

				// Clearing the flag lets a later REGISTER timeout start a fresh proxy search in
				// isProxyAvailableToProcess.
				isproxyChange = false;

				Register();
			}
		}
	}
	
	/**
	 * Returns true, so queryTouRoam never takes its other-carrier branch.
	 */
	public boolean carrierCheck(){
		return true;
	}

	/**
	 * Asks the roaming server for this client's profile. It fills the phone number from the SIM if
	 * it is not configured, and it only queries when there is a non-zero local address, a
	 * configured server, and both login and password. It returns true on every path.
	 */
	public boolean queryTouRoam(boolean isIpAddressChenged) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("QueryTouRoam >>");
		boolean bReInitialize = true;
		if(!carrierCheck()){
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Other carrier found. So return.");
		} else {

			String uRoamServer = Config.getValue("uROAM_Server");
			String cellNumber = Config.getValue("PhoneNumber");
			// An empty configured number falls back to the SIM line number. A null or empty SIM
			// result leaves the config unchanged, and the empty number is still sent to the server
			// below.
			if(cellNumber.equals("")) 
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("get cellNumber from sim");
				try
				{
					TelephonyManager telMgr =
						(TelephonyManager)uMobilityContextProvider.getContext().getSystemService("phone");
					cellNumber = telMgr.getLine1Number();
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("cellNumber :: " + cellNumber);
				} catch(Exception e) {
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Telephony number e :: " + e.toString());
				}
				if(cellNumber == null || cellNumber.equals("")){
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("cellNumber entry blank.");
				} else {
					Config.setValue("PhoneNumber", cellNumber);
				}
			}

			if((!NetworkManager.getCurrentIPAddress().equals("0.0.0.0"))  && (uRoamServer != null) && !uRoamServer.equals("")) {

				if(TextUtils.isEmpty(Config.getValue("uPM_Login")) || TextUtils.isEmpty(Config.getValue("uPM_Password"))) {
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("NEC Client & Auto Provision Login or Password is empty. So, return.");

					return bReInitialize;
				}

				String uRoamServerPort = Config.getValue("uROAM_Server_Port");
				// A missing port defaults to 8080, so a server setting "host" becomes "host:8080".
				if((uRoamServerPort == null) || uRoamServerPort.equals("")) uRoamServerPort="8080";
					uRoamServer += ":"+uRoamServerPort;
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("uRoam server :: " + uRoamServer);
					// The lookup gets the device's current address and the address-changed flag,
					// so the server sees both the network and the reason for the query.
					uMCLocator.getuMCDetail(uRoamServer, cellNumber, NetworkManager.getCurrentIPAddress(), isIpAddressChenged);
			}
			if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("QueryTouRoam :: "+ bReInitialize);
		}
		return bReInitialize;
	}

	/**
	 * Decides whether the device is on the private proxy's network. With no private proxy
	 * configured it returns false and leaves the static isPrivateProxyIP unchanged. Otherwise the
	 * result is stored in that static as well as returned.
	 */
	public boolean isPrivateProxyIP(){
		boolean ret = false;
		String networkIP = "", ipAddress = "", subnetMask = "", currentNetworkIP = "", deviceIpAddress = "";

		if(Config.getValue("PrivateProxy").equals("") || Config.getValue("PrivateProxy").equals("0.0.0.0")) {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("isPrivateProxyIP : " + ret);
			return ret;
		}

		ipAddress = Config.getValue("IpAddress");
		subnetMask = Config.getValue("SubnetMask");
		deviceIpAddress = NetworkManager.getCurrentIPAddress();
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("ipAddress :: " + ipAddress + ", subnetMask :: " + subnetMask + ", deviceIpAddress :: " + deviceIpAddress );

		if(ipAddress.equals("") || subnetMask.equals("")) { 
			if(!ret) ret = isIpInRange(LOWER_IP_A, UPPER_IP_A, deviceIpAddress);
			if(!ret) ret = isIpInRange(LOWER_IP_B, UPPER_IP_B, deviceIpAddress);
			if(!ret) ret = isIpInRange(LOWER_IP_C, UPPER_IP_C, deviceIpAddress);
		} else {
			networkIP = getNetworkIP(ipAddress, subnetMask);
			currentNetworkIP = getNetworkIP(deviceIpAddress, subnetMask);
			if(networkIP.equals(currentNetworkIP)){
				ret = true;
			}
		}
    
    isPrivateProxyIP = ret;
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("networkIP : " + networkIP + ", currentNetworkIP : " + currentNetworkIP);
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isPrivateProxyIP : " + ret);

		return ret;
	}

	public long ipToLong(InetAddress ip) {
		byte[] octets = ip.getAddress();
		long result = 0;
		for (byte octet : octets) {
			result <<= 8;
			result |= octet & 0xff;
		}
		return result;
	}
 
	/**
	 * Inclusive numeric range test on the packed addresses. If any of the three strings cannot be
	 * resolved by InetAddress.getByName, the exception is logged and the result is false.
	 */
	public boolean isIpInRange(String lowerIP, String upperIP, String deviceIP) {
		boolean ret = false;
		long ipHi, ipLo, ipToTest;
		try{
			ipLo = ipToLong(InetAddress.getByName(lowerIP));
			ipHi = ipToLong(InetAddress.getByName(upperIP));
			ipToTest = ipToLong(InetAddress.getByName(deviceIP));
			if((ipToTest >= ipLo) && (ipToTest <= ipHi)){
				ret = true;
			} else {
				ret = false;
			}
		} catch (Exception e){
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("isIpInRange :: e : " + e.toString());
		}

		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("isIpInRange : " + ret + ", lowerIP : " + lowerIP + ", upperIP : " + upperIP + ", deviceIP : " + deviceIP);		
		return ret;
	}

	public String getNetworkIP(String ipAddress, String subnetMask) {

		String networkAddr = "";
		String[] ipAddrParts = ipAddress.split("\\.");
		String[] maskParts = subnetMask.split("\\.");
		for (int i = 0; i < 4; i++) {
			int x = Integer.parseInt(ipAddrParts[i]);
			int y = Integer.parseInt(maskParts[i]);
			int z = x&y;
			if(i == 3) {
				networkAddr += z;
			} else {
				networkAddr += (z + ".");
			}
		}
		System.out.println("getNetworkIP NetworkAddr :: " + networkAddr);
		return networkAddr;
	}

	/**
	 * Builds a fresh stack aimed at the current proxy. It does nothing when the proxy address is
	 * empty or all-zero, or when the device has no usable address. On success, this object is the
	 * provider's listener, and keep-alive and notifier objects exist.
	 */
	public void Initialize() {
		if (LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("SipManager::Initialize");
    
		// Clearing the cached contact address and rport makes getContact re-read them from the new
		// listening point.
		contactIPAddress = "";
		rPort = 0;
		String currProxyIP = getProxyIP();
		String currProxyIPPort = getProxyIPPort();
		String sipTransportType = getSipTransportType();
		if(currProxyIP.length() > 0 && !currProxyIP.equals("0.0.0.0")){

	    String localIp = NetworkManager.getCurrentIPAddress();
	    if(localIp.contains("0.0.0.0"))
	    {
	      if (LogWriter.isValidLevel(Log.INFO))
	        LogWriter.write("Not Valid IP Address available so just return");
	      return;
	    }
			SipFactory sipFactoryEx = SipFactory.getInstance();
			// Resetting the factory forces createSipStack below to build a new stack with these
			// properties instead of returning a cached one.
			sipFactoryEx.resetFactory();

			sipFactoryEx.setPathName("gov.nist");

			Properties properties = new Properties();
			properties.setProperty("javax.sip.OUTBOUND_PROXY", currProxyIPPort + "/" + sipTransportType);
			properties.setProperty("javax.sip.STACK_NAME", "SipStack");			
			properties.setProperty("gov.nist.javax.sip.DELIVER_UNSOLICITED_NOTIFY", "true");

			// A single stack thread serialises listener callbacks, so the process* methods here
			// are not entered concurrently by the stack.
			properties.setProperty("gov.nist.javax.sip.THREAD_POOL_SIZE", "1");
			properties.setProperty("gov.nist.javax.sip.MAX_MESSAGE_SIZE", "1048576");
			properties.setProperty("gov.nist.javax.sip.CACHE_SERVER_CONNECTIONS", "true");
			properties.setProperty("gov.nist.javax.sip.CACHE_CLIENT_CONNECTIONS", "true");

			properties.setProperty("gov.nist.javax.sip.TLS_CLIENT_PROTOCOLS", "TLSv1.2");
			properties.setProperty("javax.net.ssl.keyStoreType", "BKS");

			// Points at the keystore file that the constructor copied into the app's data
			// directory. A missing copy only shows up when a TLS connection is attempted.
			properties.setProperty("javax.net.ssl.keyStore", uMobilityContextProvider.getContext().getFilesDir().getParent() + "/" + "umcclientkey.bks");
			properties.setProperty("javax.net.ssl.keyStorePassword", "KEYSTORE_PASSWORD");

			// Stack tracing is enabled only when StackLog is 0 or more; -1 or lower turns stack
			// logs off.
			int logValue = Config.getIntValue("StackLog");
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Stack Log Level :: " + logValue);
			if(logValue > -1)
			{
				properties.setProperty("gov.nist.javax.sip.TRACE_LEVEL", "" + logValue);
				properties.setProperty("gov.nist.javax.sip.DEBUG_LOG", uMobility.uMOBILITY_LOG_LOCATION + "SipStackDebug.log");
				properties.setProperty("gov.nist.javax.sip.SERVER_LOG", uMobility.uMOBILITY_LOG_LOCATION + "SipStack.log");
				properties.setProperty("gov.nist.javax.sip.LOG_MESSAGE_CONTENT","true");

			}
			isCSSReceive = false;

			try
			{		

				// Any previous stack is flushed first, so only one provider and one listening
				// point exist at a time.
				if(sipStack != null) flushSipStack();

				sipStack = sipFactoryEx.createSipStack(properties);
				headerFactory = sipFactoryEx.createHeaderFactory();
				addressFactory = sipFactoryEx.createAddressFactory();
				messageFactory = sipFactoryEx.createMessageFactory();

				try{
					// Listens on the device's current address, the configured local port (8800 by
					// default) and the configured transport. A failure is logged, and lp stays as
					// it was.
					lp = sipStack.createListeningPoint(localIp, getLocalPortValue(), sipTransportType);
				} catch(Exception e) {
					LogWriter.err(e);
				}
				
				sipProvider = sipStack.createSipProvider(lp);				
				sipProvider.addSipListener(this);

				// The keep-alive manager is created once and only when KeepAliveDuration is
				// positive. Later Initialize calls reuse it, so a changed duration is not picked
				// up here.
				if(keepAliveManager == null) {  
					if(Config.getIntValue("KeepAliveDuration")>0) {
						keepAliveManager = new KeepAliveManager(this);
						keepAliveManager.Initialize(this);
						keepAliveManager.setType(Config.getIntValue("KeepAliveType"));
					} else {
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("KeepAlive time value zero");
					}
				}

				if(notifier == null){
					notifier = new Notifier(this);
				}
				
				// A new stack invalidates old dialogs, so the subscription dialogs and the cached
				// REGISTER request are dropped.
				resetRegistrationSession();
			} catch(Exception e) {
				LogWriter.err(e);
			}
		} else {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Current Proxy IP is zero. so just return");
		}
	}
	
	/**
	 * Forgets every dialog-bound subscription and the last REGISTER request, so the next SUBSCRIBE
	 * and REGISTER start out of dialog. The notifier must exist; Initialize creates it before
	 * calling this.
	 */
	void resetRegistrationSession()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("resetRegistrationSession");
		messageSummaryDialog = null;
		serverServiceDialog = null;
		notifier.setClientServicesDialog(null);
		notifier.setSQMDialog(null);
		if(null != registerHandle)
			registerHandle.registerRequest = null; 
	}

	/**
	 * Plain outgoing call, with no request-type parameter in the access header and no ICE
	 * candidates.
	 */
	public int MakeCall(String callee) {
		return MakeCall(callee, 0, null);
	}

	/**
	 * Places an outgoing call and returns the new session id, 1 when a pending replacement session
	 * is reused, or 0 on any failure.
	 */
	public int MakeCall(String callee, int umcReqType, String[] candidates) { 
		int i = 0;
		try
		{
			SDPInfo sdp = SDPFactory.getSDPInfoNewObject();
			if(candidates != null)
				sdp.setNATCredentials(candidates);
			// A null dialog and an empty call id make createInvite build a new out-of-dialog
			// INVITE with a fresh Call-ID.
			Request request = createInvite(null, SDPFactory.getSDP(0, sdp), "", callee);
			// The access-network header is added only outside VoIP mode. A non-zero umcReqType is
			// carried as a parameter in that header.
			if(!umobilityGUI.isVoIPMode())
			{
				request.addHeader(getPAccess(umcReqType));
			}
			ClientTransaction ct = sipProvider.getNewClientTransaction(request);

			Dialog dl = ct.getDialog();

			// A pending callNumber means makeNewCall is re-dialling for an existing session. That
			// session is re-bound to the new dialog instead of a new one being created, and the
			// pending pair is cleared.
			if(callNumber.length() > 0)
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Local sipNumber found, assing it");
				replaceSession.ReInitSession(dl, this, sdp);
				callNumber = "";
				replaceSession = null;
				i = 1;
			}
			else
			{
				Session sessoin = new Session(dl, this, sdp);
				sessoin.setFromTag(dl.getLocalTag());
				i = sessoin.getId();
			}

			// Sent only after the Session exists, so a fast response still finds a session to
			// update.
			ct.sendRequest();
		}
		catch(Exception e)
		{
			LogWriter.err(e);
			i = 0;
		}
		return i;

	}

	/**
	 * Places a transfer-target call, copying any Replaces and Referred-By headers onto a fresh
	 * INVITE. It returns the session id, 1 for a reused pending session, or 0 on error.
	 */
	public int MakeTransferCall(String callee, ReplacesHeader replacesHeader, Header referByHeader, String[] candidates) {
		int i = 0;
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("MakeTransferCall : callee :: " + callee);
		try {
			SDPInfo sdp = SDPFactory.getSDPInfoNewObject();
			if(candidates != null)
				sdp.setNATCredentials(candidates);
			Request request = createInvite(null, SDPFactory.getSDP(0, sdp), "", callee);

			if(replacesHeader != null){
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("replacesHeader :: " + replacesHeader.toString());
				request.addHeader(replacesHeader);
			}

			if(referByHeader != null){
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("referByHeader :: " + referByHeader.toString());
				request.addHeader(referByHeader);
			}

			ClientTransaction ct = sipProvider.getNewClientTransaction(request);
			ct.sendRequest();
			Dialog dl = ct.getDialog();
			if(callNumber.length() > 0)
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Local sipNumber found, assign it");
				replaceSession.ReInitSession(dl, this, sdp);
				callNumber = "";
				replaceSession = null;
				i = 1;
			}
			else {
				Session sessoin = new Session(dl, this, sdp);
				i = sessoin.getId();
			}

		} catch(Exception e){
			LogWriter.err(e);
		}

		return i;
	}

	/**
	 * Re-offers the call from the device's new preferred address inside the existing dialog. It
	 * returns 1 once the re-INVITE is handed to the dialog and 0 on any exception.
	 */
	public int reinviteWithNewIP(int callId, String callee, boolean isCallHold, String[] candidates) {
		int i = 0;
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("reinviteWithNewIP callee :: " + callee);

		String sdp = "";
		SDPInfo sdpInfo, send_sdpInfo;
		Session session = (Session)hmSession.get(new Integer(callId));

		try {
			sdpInfo = session.getLocalSDP();			
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("previous sdp OwnerIP :: " + sdpInfo.OwnerIP);

			// send_sdpInfo is the same object as the session's local SDP, so the new OwnerIP is
			// written into the session's stored SDP as well.
			send_sdpInfo = sdpInfo;
			send_sdpInfo.OwnerIP = NetworkManager.getPreferredIPAddress();
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("new sdp OwnerIP :: " + sdpInfo.OwnerIP);
			if(candidates != null)
			{
				send_sdpInfo.setNATCredentials(candidates);
			}

			// SDP mode 1 is used when the call is on hold, and mode 3 with an explicit sendrecv
			// direction otherwise.
			if(isCallHold)
				sdp = SDPFactory.getSDP(1, send_sdpInfo);
			else
				sdp = SDPFactory.getSDP(3, send_sdpInfo, "sendrecv");

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("reinviteWithNewIP Sdp :: " + sdp);
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("reinviteWithNewIP Dialog :: " + session.getDialog());
			Request request = createInvite(session.getDialog(), sdp, "", callee);

			if(!umobilityGUI.isVoIPMode())
			{
				request.addHeader(getPAccess(0));
			}


			// The transaction is created before the session is re-initialised, and the request
			// goes out through the dialog so that the dialog's CSeq and route set apply.
			ClientTransaction ct = sipProvider.getNewClientTransaction(request);
			session.ReInitSession(session.getDialog(), this, sdpInfo);
			session.getDialog().sendRequest(ct); 
			i = 1;
		}
		catch(Exception e){
			LogWriter.err(e);
		}

		return i;

	}
  
  //send reinvite with selected pairs
	public int reinviteWithSelectedPair(int callId, String callee, boolean isCallHold, String localCand, String remoteCand) {

		// Sends a re-INVITE that pins the connection address to the chosen ICE pair. It returns 1
		// on send and 0 on any exception, including a null session for an unknown id.
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("reinviteWithNewIP callee :: " + callee);

		String sdp = "";
		SDPInfo sdpInfo;
		Session session = (Session)hmSession.get(new Integer(callId));
		try {
			sdpInfo = session.getLocalSDP();
      if(localCand == null && remoteCand == null)
        sdpInfo.setNATCredentials(null);
      else
      {
        String[] local = localCand.split(" ");
        sdpInfo.ConnectionIP = local[0];
        sdpInfo.ConnectionPort = Integer.parseInt(local[1]);
        sdpInfo.remoteCandidate = remoteCand;
      }
			
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("new sdp OwnerIP :: " + sdpInfo.OwnerIP + ", ConnectionIP :: " + sdpInfo.ConnectionIP);

			if(isCallHold)
				sdp = SDPFactory.getSDP(1, sdpInfo);
			else
				sdp = SDPFactory.getSDP(3, sdpInfo, "sendrecv");

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Create REINVITE Sdp :: " + sdp);
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("reinviteWithNewIP Dialog :: " + session.getDialog());
			Request request = createInvite(session.getDialog(), sdp, "", callee); 

			if(!umobilityGUI.isVoIPMode())
			{
				request.addHeader(getPAccess(0));
			}
			ClientTransaction ct = sipProvider.getNewClientTransaction(request);
			session.ReInitSession(session.getDialog(), this, sdpInfo);
			session.getDialog().sendRequest(ct); 
			return 1;
		}
		catch(Exception e){
			LogWriter.err(e);
		}

		return 0;

	}

	/**
	 * Restarts signalling against the next proxy. It de-registers if the network state shows
	 * registered, flushes the stack, waits two seconds, selects the current proxy, rebuilds the
	 * stack and registers again.
	 */
	public void ReInitialize() throws Exception {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("SipManager :: ReInitialize");
		
  	isproxyChange = false;
  	if(LogWriter.isValidLevel(Log.INFO))
  		LogWriter.write("isWaitForDeRegister :: "+isWaitForDeRegister);

  	// Network states 2 and 3 are treated as registered. The de-register does not wait for a
  	// response, because the stack is flushed right after.
  	if((networkSM_.getNetworkState() == 2) || (networkSM_.getNetworkState() == 3)) {
  		if(LogWriter.isValidLevel(Log.INFO))
  			LogWriter.write("User is registered first de-register it");
  		registerHandle.deRegister(false);
  	}
  	Shutdown();

  	try {
  		// The two-second pause lets the stack finish tearing down before a new one binds the same
  		// port.
  		Thread.sleep(2000);
  	} catch(Exception e){}
  	
  	// The proxy must be selected before Initialize, which reads its address into the
  	// outbound-proxy property.
  	multiProxy.setCurrProxy();
  	Initialize();
  	Register();
	}

	/**
	 * Moves the listening point when the device address, the configured port or the transport no
	 * longer match the current one. The stack and provider are kept, and dialogs are reset because
	 * their contact is now stale.
	 */
	public void changeLinsteningPoint()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("changeLinsteningPoint");

		contactIPAddress = "";
		rPort = 0;

		String currIPAddr = NetworkManager.getCurrentIPAddress();
		int port = getLocalPortValue();
		String transport = getSipTransportType();

		// Nothing happens when lp is null, so a missing stack has to be built by Initialize
		// instead.
		if(lp != null && (!lp.getIPAddress().equals(currIPAddr) || lp.getPort() != port || !lp.getTransport().equals(transport))) {
			try {
				if(lp != null) sipProvider.removeListeningPoint(lp);
				if(lp != null && sipStack != null) sipStack.deleteListeningPoint(lp);
				lp = sipStack.createListeningPoint(currIPAddr, port, transport);
				sipProvider.addListeningPoint(lp);
				resetRegistrationSession();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	public NetworkSM getNSMObj() {
		return networkSM_;
	}

	public Registrar getRegistrarObj() {
		return registerHandle;
	}

	/**
	 * Creates the registrar on first use and sends a REGISTER. Exceptions are logged, not thrown.
	 */
	public void Register() {
		try {
    	if(LogWriter.isValidLevel(Log.INFO))
    		LogWriter.write("SipManager Register handle :: "+registerHandle);
    	if(registerHandle == null) {
    		registerHandle = new Registrar(this);
    	}
    	registerHandle.register();
		} catch (Exception e){
			LogWriter.err(e);
		}
	}

	/**
	 * Sends an SQM report as a NOTIFY in the SQM dialog when one exists, or out of dialog
	 * otherwise. It returns false without a notifier.
	 */
	public boolean SendSQM(byte[] data) {
		boolean ret = false;
		if(notifier != null) {
			if(notifier.getSQMDialog() != null){
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("send SQM Notify");
				ret = notifier.sendNotify(notifier.getSQMDialog(), 0, 1, data);
			} else {
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("send OutOfDialog SQM Notify");
				ret = notifier.sendNotify(null, 0, 1, data);
			}
		}
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("SendSQM : success : "+ret);
		return ret;
	}

	/**
	 * Sends client-service data as an out-of-dialog NOTIFY with event type 2. The send result is
	 * not returned.
	 */
	public void SendClientServiceEvent(byte[] data)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("SendClientServiceEvent");
		if(notifier != null)
		{
			notifier.sendNotify(null, 0, 2, data);
		}
	}

	public void Shutdown()
	{
		flushSipStack();
	}

	public Session getSession(int id)
	{
		return (Session)hmSession.get(new Integer(id));
	}

	/**
	 * Returns 1 even when the id is unknown and nothing was terminated.
	 */
	public int TerminateCall(int id, int rejectcode) { 
		Session session = (Session)hmSession.get(new Integer(id));
		if(session != null) session.TerminateCall(rejectcode);
		return 1;
	}

	public void TerminateNotifier(int id)
	{

	}

	/**
	 * An unknown id is reported as a disconnect and returns 0, matching HoldCall.
	 */
	public int UnholdCall(int id) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Unholding call for id " + id);

		Session session = (Session)hmSession.get(new Integer(id));
		int i = 0;
		if(session != null)
		{
			i = session.UnholdCall();
		}
		else
		{
			callbackHandle.onCallDisconnect(id);
		}
		return i;
	}

	public void processDialogTerminated(DialogTerminatedEvent dialogTerminatedEvent) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("IOExceptionEvent " +dialogTerminatedEvent.toString()); 
	}

	public void processIOException(IOExceptionEvent ioExceptionEvent) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("IOExceptionEvent " +ioExceptionEvent.toString());
	}

	/**
	 * Stack entry point for every incoming request. Requests not addressed to this user are
	 * answered with 487 and dropped. Others are dispatched by method, and anything unrecognised
	 * goes to the object attached to its dialog.
	 */
	public void processRequest(RequestEvent requestEvent) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processRequest :: " + requestEvent.getRequest().getMethod());
		Request request = requestEvent.getRequest();
		ServerTransaction st = requestEvent.getServerTransaction();
		Dialog dialog = null;
		if(st != null)
			dialog = st.getDialog();
		if(!ValidateIncommingRequest(requestEvent))
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Invalid request. Rejected");
			return;
		}
		else
		{
			if(request.getMethod().equals("INVITE"))
				processInvite(requestEvent);
			else if(request.getMethod().equals("ACK"))
				processACK(requestEvent);
			else if(request.getMethod().equals("BYE") || request.getMethod().equals("CANCEL"))
				processBye(requestEvent);
			else if(request.getMethod().equals("INFO"))
				processInfo(requestEvent);
			else if(request.getMethod().equals("SUBSCRIBE"))
			{
				processSubscribe(requestEvent);
			}
			else if(request.getMethod().equals("MESSAGE"))
			{
				processMessage(requestEvent);
			}
			else if(request.getMethod().equals("OPTIONS"))
			{
				// OPTIONS is answered 200 directly, creating a server transaction if the stack did
				// not supply one.
				try {
					Response response = messageFactory.createResponse(200, request);
					if(st == null)
						st = sipProvider.getNewServerTransaction(request);
					st.sendResponse(response);					
				} catch (Exception e)
				{
					LogWriter.err(e);
				}
			}
			else
			{
				boolean isProcessed = false;
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("process else part :: " +requestEvent.getRequest().getMethod());
				// Methods with no handler here are passed to the dialog's attached object, so
				// sessions can handle them themselves.
				if(dialog != null) {
					BaseObject obj = (BaseObject)dialog.getApplicationData();
					if(obj != null)
					{
						obj.processRequest(requestEvent);
						isProcessed = true;						
					}
					else
					{
						if(LogWriter.isValidLevel(Log.INFO))
      				LogWriter.write("ProcessRequest: not found appropriate registered dialog");
					}
				}

				// A NOTIFY that no dialog object handled, including an unsolicited one delivered
				// because of the stack property, falls back to processNotify.
				if(!isProcessed) {
					if(request.getMethod().equals("NOTIFY")) {
						processNotify(requestEvent);
					}
				}
			}
		}
	}

	/**
	 * Accepts a request only when the user part of its To URI equals the configured SIP user name.
	 * Anything else is answered 487 on a new or existing server transaction and reported invalid.
	 */
	private boolean ValidateIncommingRequest(RequestEvent requestEvent)
	{
		Request request = requestEvent.getRequest();
		ServerTransaction st = requestEvent.getServerTransaction();

		ToHeader fromHeader = (ToHeader)request.getHeader(
				ToHeader.NAME);
		Address fromAddress = fromHeader.getAddress();
		String calleeNumber = ((SipURI)(fromAddress.getURI())).getUser();

		if(calleeNumber.equals(Config.getValue("SipUserName")))
			return true;
		else
		{
			try
			{
				Response response = messageFactory.createResponse(487, request);
				if(st == null)
					st = sipProvider.getNewServerTransaction(request);
				st.sendResponse(response);					
			}
			catch(Exception e)
			{
				LogWriter.err(e);
			}
		}
		return false;
	}

	/**
	 * An ACK matters here only when it carries SDP, which is the answer to an INVITE that was sent
	 * without an offer. The session then takes that connection info and is marked connected.
	 */
	public void processACK(RequestEvent requestEvent) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("ProcessAck");
		SipProvider sipProvider = (SipProvider)requestEvent.getSource();
		Request request = requestEvent.getRequest();
		try
		{
			ServerTransaction st = requestEvent.getServerTransaction();
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("ProcessAck Parse server transaction: " + st);
			if(st == null) {
				st = sipProvider.getNewServerTransaction(request);
			}
			Dialog dialog = st.getDialog();
			Session session = (Session)(dialog.getApplicationData());			
			
			if(session != null)
			{
				if(request.getContentLength().getContentLength() > 0)
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Ack have anser sdp :: " + dialog);
					session.setConnectionInfo(new String((byte[])request.getContent()));
					session.onConnected(200, "", "");
					session.handleAcceptedEvent();					
				}
				
			}
			else if(LogWriter.isValidLevel(Log.ERROR))
				LogWriter.write("Got null session for ACK :: " +dialog);
		}
		catch(Exception e) {
			LogWriter.err(e);
		}
	}
 
 
	 
	/**
	 * Handles both new INVITEs and re-INVITEs, telling them apart by whether the dialog already
	 * has a session attached.
	 */
	public void processInvite(RequestEvent requestEvent) {
		SipProvider sipProvider = (SipProvider)requestEvent.getSource();
		Request request = requestEvent.getRequest();
		try
		{
			ServerTransaction st = requestEvent.getServerTransaction();
			if(st == null) {
				st = sipProvider.getNewServerTransaction(request);
			}
			Dialog dialog = st.getDialog();
			Session session = (Session)(dialog.getApplicationData());
			// No session means a new call. The caller's name and number come from From, and a
			// P-Asserted-Identity header overrides them when present.
			if(session == null)
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("New INVITE CSeq :: " + ((CSeqHeader)request.getHeader("CSeq")).getSeqNumber());
							
				FromHeader fromHeader = (FromHeader)request.getHeader(FromHeader.NAME);
				Address fromAddress = fromHeader.getAddress();
				String callerName =  fromAddress.getDisplayName();
				if(callerName == null) callerName = "";
				String callerNumber = ((SipURI)(fromAddress.getURI())).getUser();

				String displayName = "";
				String number = "";
		
				try {
					PAssertedIdentityHeader pAssertedHeader = (PAssertedIdentityHeader)request.getHeader("P-Asserted-Identity");
					displayName = pAssertedHeader.getAddress().getDisplayName();
					number = ((SipURI)(pAssertedHeader.getAddress().getURI())).getUser();
					// Parameters glued onto the user part are cut at the first semicolon, for
					// example "5551234;npdi" becomes "5551234".
					int indexOfSemiColon = number.indexOf(";");
					// Semi-colon found.
					if(-1 != indexOfSemiColon)
					{
						number = number.substring(0, indexOfSemiColon);
					}
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("PAssertedIdentityHeader : Display Name :: " + displayName + ", Number :: " + number);
				}
				catch(Exception e){
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("PAssertedIdentityHeader e :: "+e.toString());
				}

				if(displayName != null && displayName.length() > 0)
					callerName = displayName;
				if(number != null && number.length() > 0)
					callerNumber = number;
				
				// A new INVITE must not carry a To tag. If it does, the request is answered 400
				// with a Contact built from its request URI, and no session is announced.
				if(((ToHeader)request.getHeader("To")).getTag() != null&& !((ToHeader)request.getHeader("To")).getTag().equals(""))
				{
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Bad invite :: " + request.toString());
					Response response = messageFactory.createResponse(Response.BAD_REQUEST, request);
					response.setHeader(getContactFromRequest(request));
					st.sendResponse(response);
					return;
				}

				session = new Session(dialog, st, this);
				if(request.getContent() != null)
				{
					session.setConnectionInfo(new String((byte[])request.getContent()));
					session.setFromTag(dialog.getRemoteTag());
					// An offer whose parsed connection info has no codec is rejected with 488
					// before the UI sees the call.
					if(!validateOffer(session)) {
						session.TerminateCall(Response.NOT_ACCEPTABLE_HERE);
						return;
					}
						
					// An INVITE with Replaces takes over an existing call instead of ringing as a
					// new one.
					if(request.getHeader("Replaces") != null)
						session.processInviteWithReplace(request);
					else
					{
						callbackHandle.onIncommingCall(session.getId(), callerNumber, callerName, session.getConnectionInfo());
					}
				}
				else
				{
					// No body means the caller expects this side to make the offer, so the call is
					// announced with null connection info.
					callbackHandle.onIncommingCall(session.getId(), callerNumber, callerName, null);
				}

			}
			else {
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("REINVITE CSeq :: " + ((CSeqHeader)request.getHeader("CSeq")).getSeqNumber());
				// A re-INVITE: the session keeps the new server transaction so that its answer
				// goes out on it.
				session.st = st;

				boolean isWithoutOffer = true;
				String attribute = "";
				boolean isNeedToStartICE = false;
				// ICE is restarted only when the previous SDP had no ufrag, password or candidates
				// and the new SDP does have them. The second check undoes the flag when the new
				// SDP also has none.
				if(request.getContentLength().getContentLength() > 0) {
					if(Config.getBooleanValue("EnableICE"))
					{
						ConnectionInfo connInfo = session.getConnectionInfo();
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("old uFrag :: " + connInfo.uFrag + ", password ::" + connInfo.password + ", candidates ::" + connInfo.candidates);
						if(TextUtils.isEmpty(connInfo.uFrag) && TextUtils.isEmpty(connInfo.password) && (connInfo.candidates == null))
						{
							isNeedToStartICE = true;
						}
					}
						String strSDP = new String((byte[])request.getContent());
					session.setConnectionInfo(strSDP);

					if(Config.getBooleanValue("EnableICE") && isNeedToStartICE)
					{
						ConnectionInfo connInfo = session.getConnectionInfo();
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("new uFrag :: " + connInfo.uFrag + ", password ::" + connInfo.password + ", candidates ::" + connInfo.candidates);
						if(TextUtils.isEmpty(connInfo.uFrag) && TextUtils.isEmpty(connInfo.password) && (connInfo.candidates == null))
							isNeedToStartICE = false;
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("isNeedToStartICE :: " + isNeedToStartICE);
					}					

					// Hold is detected by plain substring tests in this order: sendonly, then
					// inactive, then an all-zero address. An SDP with both sendonly and inactive
					// gives "sendonly".
					if(strSDP.contains("sendonly"))
						attribute = "sendonly";
					else if(strSDP.contains("inactive"))
						attribute = "inactive";
					else if(strSDP.contains("0.0.0.0"))
						attribute = "0.0.0.0";
					
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("processInvite attribute :: " + attribute);

					isWithoutOffer = false;
				}

				session.sAttribute = attribute;
				session.AnswerCall(true, isWithoutOffer, attribute, false, null, isNeedToStartICE);
			}
		}
		catch(Exception e)
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("processInvite e :: " + e.getMessage());
			LogWriter.err(e);
		}
	}

	/**
	 * Linear search of all sessions for a dialog id containing the lower-cased call id. It returns
	 * the first match or null.
	 */
	public Session findSessionFromCallId(String dialogId)
	{
		Session dialog = null;
		Iterator<Integer> keys = hmSession.keySet().iterator();
		
		while(keys.hasNext())
		{
			Session session = (Session)hmSession.get(keys.next()); 
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Session :"+session.dialog.getDialogId()+" =="+dialogId);
			if(session.dialog!= null && session.dialog.getDialogId() != null && session.dialog.getDialogId().contains(dialogId.toLowerCase()))
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Dialog found for callID:"+dialogId);
				dialog = session;
				break;
			}
		}
		if(dialog == null && LogWriter.isValidLevel(Log.WARN))
			LogWriter.write("Dialog not found for callID:"+ dialogId);
		return dialog;
	}

	/**
	 * An offer counts as valid only if the session parsed connection info with a non-empty codec.
	 */
	private boolean validateOffer(Session session) {
		if(session == null || session.cInfo == null  || session.cInfo.codec.equals(""))
			return false;
		return true;
	}

	/**
	 * Serves both BYE and CANCEL. It answers 200 first and then disconnects the session with the
	 * CANCEL reason cause, or 0 for BYE.
	 */
	public void processBye(RequestEvent requestEvent) {
		ServerTransaction serverTransaction = requestEvent.getServerTransaction();
		Request request = requestEvent.getRequest();
		Dialog dialog = requestEvent.getDialog();
		
		try {
			Session session = (Session)(dialog.getApplicationData());
			Response response = messageFactory.createResponse(200, request);
			serverTransaction.sendResponse(response);
				
			if(session != null) {
					int cancelCode = getCancelCauseCode(request);
					session.onDisconnect(cancelCode);
			}			
		} catch(Exception e) {
			LogWriter.err(e);
		}
	}	
	
	/**
	 * Reads the cause from a CANCEL Reason header. For "Reason: SIP ;cause=200" the spaces and
	 * line breaks are removed, the text from the first semicolon is ";cause=200", and the text
	 * after "=" parses to 200. Any further parameter after the cause makes the parse throw, which
	 * is logged, and 0 is returned.
	 */
	public int getCancelCauseCode(Request request)
	{
		int cancelCode = 0;
		if(request.getMethod().equals("CANCEL"))
		{
			try {
					Header h = request.getHeader("Reason");
					if(h != null) {
						String causeTag = h.toString().replaceAll(" ", "").replaceAll("\n","").replaceAll("\r","");
						causeTag = causeTag.substring(causeTag.indexOf(";"));
						String code =causeTag.substring(causeTag.indexOf("=")+1, causeTag.length());
						cancelCode = Integer.parseInt(code);
						if(LogWriter.isValidLevel(Log.ERROR))
						{
							LogWriter.write("causeTag code:"+ cancelCode);
						}
					}	
			}
			catch(Exception e)
			{
				LogWriter.err(e);
			}
		}
		return cancelCode;
	}

	/**
	 * INFO, such as DTMF, is forwarded to the session of its dialog. With no session it is only
	 * logged, and no response is sent here.
	 */
	public void processInfo(RequestEvent requestEvent)
	{
		SipProvider sipProvider = (SipProvider)requestEvent.getSource();
		Request request = requestEvent.getRequest();
		try
		{
			ServerTransaction st = requestEvent.getServerTransaction();
			if(st == null) {
			st = sipProvider.getNewServerTransaction(request);
			}
			Dialog dialog = st.getDialog();
			Session session = (Session)(dialog.getApplicationData());
			if(session != null) {
				session.processInfo(st, request);
			}
			else {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Received Info for unavailable  session");
			} 
		} 
		catch(Exception e) {
			LogWriter.err(e);
		} 
	}

	/**
	 * Handles incoming MESSAGE requests. With chat hidden, only plain text from one fixed sender
	 * is accepted and shown as a popup. With chat shown, every message is accepted and queued to
	 * the core as event 532.
	 */
	public void processMessage(RequestEvent requestEvent)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processMessage");
		Request request = requestEvent.getRequest();
		FromHeader fromHeader = (FromHeader)request.getHeader(FromHeader.NAME);
		Address fromAddress = fromHeader.getAddress();
		String senderName =  fromAddress.getDisplayName();
		if(senderName == null) senderName = "";
		String senderNumber = ((SipURI)(fromAddress.getURI())).getUser();
		String messageString = new String((byte[])request.getRawContent());
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("From :: "+fromAddress+", SenderName :: "+senderName);
			LogWriter.write("Message ::"+messageString);
		}
		// A MESSAGE without Content-Type returns before any response is sent.
		ContentTypeHeader contentTypeHeader = (ContentTypeHeader)request.getHeader("Content-Type");
		if(contentTypeHeader == null)
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Content Type null, so return");
			return;
		}
		String contentType = contentTypeHeader.getContentType()+"/"+contentTypeHeader.getContentSubType();
		contentType = contentType.trim();
		
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("contentType :: "+contentType);

		
		Response response;
		try{
			ServerTransaction st = requestEvent.getServerTransaction();
			if(st == null) {
				st = sipProvider.getNewServerTransaction(request);
			}
			// With chat hidden, anything other than plain text from the fixed sender is refused
			// with 415.
			if(!Config.getBooleanValue("ShowChat")) 
			{
				if (senderNumber.equals("varaha_sca") && contentType.equals("text/plain")) {
					response = messageFactory.createResponse(200, request);
				} else {
					response = messageFactory.createResponse(415, request);
				}
			}
			else {
				response = messageFactory.createResponse(200, request);
			}
			st.sendResponse(response);
			} catch(Exception e) {
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("processMessage e :: "+e.toString());
				LogWriter.err(e);
		}

		if(!Config.getBooleanValue("ShowChat")) 
		{			
			if(senderNumber.equals("varaha_sca") && contentType.equals("text/plain"))
			{				
				try
				{
					// The popup is started as a new task because it is launched from a
					// non-activity context. The phone also vibrates for one second.
					Intent campusAlert = new Intent(uMobilityContextProvider.getContext(), PopupAct.class);
					String msg = uMobilityContextProvider.getContext().getText(R.string.From_SipMessage)+" "+senderName+"\n"+uMobilityContextProvider.getContext().getText(R.string.Message_SipMessage)+" "+messageString;		
					String title = uMobilityContextProvider.getContext().getText(R.string.app_name) + " "+ uMobilityContextProvider.getContext().getText(R.string.uMobility_Message);
					campusAlert.putExtra("Title", title);
					campusAlert.putExtra("Message", msg);
					campusAlert.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					uMobilityContextProvider.getContext().startActivity(campusAlert);
					((Vibrator)uMobilityContextProvider.getContext().getSystemService("vibrator")).vibrate(1000);
					
				}
				catch(Exception e)
				{
					LogWriter.err(e);
				}
			}
		} else {
			RequestData requestData = new RequestData();
			requestData.event_ = 532;
			requestData.name_ = senderName;
			requestData.number_ = senderNumber;
			requestData.message_ = messageString;
		  
			// The content type travels in dialNumber_, so the core can tell CPIM envelopes from
			// plain text. Any other type leaves it unset.
			if(contentType.equalsIgnoreCase("Message/CPIM"))
				requestData.dialNumber_ = "Message/CPIM";
			else if(contentType.equalsIgnoreCase("text/plain"))
				requestData.dialNumber_ = "text/plain";
			sendEventToCore(requestData);
		}
	}
	
	/**
	 * Answers every NOTIFY that reaches it with 200 and a User-Agent, then acts on the body: a
	 * message-summary body drives the voicemail indicator, and a server-services body updates
	 * ssData_ and sends core events.
	 */
	public void processNotify(RequestEvent requestEvent) {

		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processNotify");

		SipProvider sipProvider = (SipProvider)requestEvent.getSource();
		Request request = requestEvent.getRequest();
		ServerTransaction st = null;

		try {
			// The Active Subscription-State header is added to the incoming request object itself
			// before the response is built from it.
			SubscriptionStateHeader sstate =
				(SubscriptionStateHeader)headerFactory.createSubscriptionStateHeader("Active");

			request.addHeader(sstate);
			st = requestEvent.getServerTransaction();
			if(st == null) {
				st = sipProvider.getNewServerTransaction(request);
			}
			Response response = messageFactory.createResponse(
					200,
					request);

			response.addHeader(getUserAgent());

			st.sendResponse(response);

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("response 200 OK sent");
		} catch (Exception ex) {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("error in sending response");
			LogWriter.err(ex);
		}

		ContentTypeHeader contentTypeHeader = (ContentTypeHeader)request.getHeader(ContentTypeHeader.NAME);
		ContentLength contentLength = (ContentLength)request.getHeader(ContentLength.NAME);
		SubscriptionState subscriptionState = (SubscriptionState)request.getHeader(SubscriptionState.NAME);
		Event event = (Event)request.getHeader(Event.NAME);
		Expires expires = (Expires)request.getHeader(Expires.NAME);

		Dialog dialog = null;

		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("contentTypeHeader :: " + contentTypeHeader + ", contentLength :: " + contentLength);
			LogWriter.write("subscriptionState :: " + subscriptionState + ", expires :: " + expires);
		}

		if(contentTypeHeader != null && LogWriter.isValidLevel(Log.WARN))
			LogWriter.write("Type :: " + contentTypeHeader.getContentType() + ", subType :: " + contentTypeHeader.getContentSubType());

		// A message-summary body containing "yes" anywhere turns the waiting indicator on;
		// anything else turns it off.
		if((contentTypeHeader != null) && contentTypeHeader.getContentSubType().contains("simple-message-summary")) {
			String content = new String((byte[])request.getRawContent());
			if(content.contains("yes"))
			{
				callbackHandle.onMessageWaitingIndication(true);
			}
			else
			{
				callbackHandle.onMessageWaitingIndication(false);
			}

		}
		else if(event.getEventType().indexOf("varaha-server-services") >= 0) {

			// A server-services NOTIFY is processed only if a dialog can be found for its
			// transaction.
			try {
				if(st == null) {
					st = sipProvider.getNewServerTransaction(request);
				}
				dialog = st.getDialog();
			} catch(Exception e) {
				if(LogWriter.isValidLevel(Log.ERROR))
					LogWriter.write("error in getting dialog");
				LogWriter.err(e);
			}

			if(dialog != null) {

				if(ssData_ != null) {
					ssData_.setContentData((byte[])request.getContent());
				}

				// Only the first NOTIFY after each SUBSCRIBE raises event 408, because
				// createSubscribe clears the flag.
				if(isFirstNotifyReceived != true) {
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("first notify received");

					isFirstNotifyReceived = true;
					RequestData msg = new RequestData();
					msg.ssEvent_ = ssData_.getEvent();
					msg.number_ = ssData_.getNumber();
					msg.callDisconnectReasonCode_ = ssData_.getErrorCode();
					msg.event_ = 408;
					sendEventToCore(msg);
				}

				// Service event 240 carries active call counts. Event 530 is flagged active if
				// either the Wi-Fi count or the cellular count is above zero.
				if(ssData_.getEvent() == 240) {
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("ActiveEnterpriseCall ActiveWifiCalls :: " + (int) ssData_.getWifiCalls() + ", ActiveCellCalls :: " + (int) ssData_.getCellCalls());
					RequestData message = new RequestData();
					message.event_ = 530;
					if(ssData_.getWifiCalls() > 0 || ssData_.getCellCalls() > 0) {
						message.isActiveCall_ = true;
					}
					sendEventToCore(message);
        }

				// An active subscription marks the subscriber CONNECTED and raises 410. A
				// terminated one marks it IDLE, raises 409 and subscribes again at once.
				if(subscriptionState.getHeaderValue().startsWith("active"))
				{
					subscriberState = ClientState.CONNECTED;
					RequestData req = new RequestData();
					req.ssEvent_ = ssData_.getEvent();
					req.number_ = ssData_.getNumber();
					req.callDisconnectReasonCode_ = ssData_.getErrorCode();
					req.event_ = 410;
					sendEventToCore(req);
				}
				else if(subscriptionState.getHeaderValue().startsWith("terminated"))
				{
					subscriberState = ClientState.IDLE;	
					RequestData reqData = new RequestData();
					reqData.ssEvent_ = ssData_.getEvent();
					reqData.number_ = ssData_.getNumber();
					reqData.callDisconnectReasonCode_ = ssData_.getErrorCode();
					reqData.event_ = 409;
					sendEventToCore(reqData);
					sendSubscribe(3, null);//This is done to renew the subscribtion
				}
			}
		}
	}

	/**
	 * Set when a client-services subscription with a positive expiry arrives. Initialize clears
	 * it.
	 */
	public static boolean isCSSReceive = false;
	/**
	 * Last result of isPrivateProxyIP, kept for code that reads it without recomputing.
	 */
	public static boolean isPrivateProxyIP = false;

	/**
	 * Accepts SUBSCRIBE for the client-services and SQM packages outside VoIP mode. Other events,
	 * and any SUBSCRIBE in VoIP mode, get 488. An accepted one gets 200 followed by an immediate
	 * NOTIFY.
	 */
	public void processSubscribe(RequestEvent requestEvent)
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processSubscribe");
		SipProvider sipProvider = (SipProvider)requestEvent.getSource();
		Request request = requestEvent.getRequest();

		try
		{
			ServerTransaction st = requestEvent.getServerTransaction();
			if(st == null) {
				st = sipProvider.getNewServerTransaction(request);
			}
			Dialog dialog = st.getDialog();
			Event event = (Event)request.getHeader("Event");
			String eventType = event.getEventType();
			Expires expires = (Expires)request.getHeader(Expires.NAME);
			// An Expires of 0 is an unsubscribe: the stored dialog for that package is cleared,
			// and the NOTIFY sent below uses the terminated state.
			int iExpires = expires.getExpires();
			
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("processSubscribe : Event : " + eventType + ", Expries : " + iExpires + ", notifier : " + notifier);
			
			// The notifier is created here if no stack build has created it yet.
			if(null == notifier)
			{
				notifier = new Notifier(this);
			}
		
			if(!umobilityGUI.isVoIPMode() && (null != event) && 
					(!eventType.equals("")))
			{
				
				// A client-services subscription stores its dialog and body, raises core event
				// 530, and starts this side's own server-services subscription.
				if(eventType.indexOf("varaha-client-services") >= 0) {
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Set Client Services Dialog :: " + dialog.toString());
					notifier.iEventType = 2;
					if(iExpires > 0) {
						notifier.setClientServicesDialog(dialog);
						notifier.setContents((byte[])request.getContent());
						isCSSReceive = true;
						RequestData msg = new RequestData();
						msg.event_ = 530;
						sendEventToCore(msg);
						sendSubscribe(3, null);
					} else {
						notifier.setClientServicesDialog(null);
					}
				}
				else if(eventType.indexOf("sqm-package") >= 0) {
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Set SQM Dialog : " + dialog.toString());
					// SQM subscriptions only record or clear the dialog that SendSQM later uses.
					notifier.iEventType = 1;
					if(iExpires > 0) {
						notifier.setSQMDialog(dialog);
					} else {
						notifier.setSQMDialog(null);
					}
				} else {
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Invalid Event :: " + eventType);
					// An unknown package is rejected with 488, and iEventType -1 suppresses the
					// 200 and the NOTIFY below.
					notifier.iEventType = -1;
					notifier.sendResponse(st, 488, 0);
				}

				// The 200 carries the requested expiry. The NOTIFY uses state 0 (active) or 1
				// (terminated), which createNotify maps to the Subscription-State and Expires
				// headers.
				if(notifier.iEventType != -1) {
					notifier.sendResponse(st, Response.OK, iExpires);

					if(iExpires > 0)
						notifier.sendNotify(dialog, 0, notifier.iEventType, null);
					else
						notifier.sendNotify(dialog, 1, notifier.iEventType, null);
				}
			} else{
				if(notifier != null){
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Invalid Event :: " + eventType);
					notifier.sendResponse(st, 488, 0);
				}
			}
		} catch (Exception ex)
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Unxpected exception while sending the response");
			LogWriter.err(ex);
		}
	}

	/**
	 * Stack entry point for all responses. It dispatches on the CSeq method: INVITE drives session
	 * state, REGISTER goes to the registrar, SUBSCRIBE, OPTIONS, REFER and MESSAGE have their own
	 * handlers, and anything else goes to the dialog's attached object.
	 */
	public void processResponse(ResponseEvent responseEvent) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("response :: "+responseEvent.getResponse());
   
		Response response = (Response)responseEvent.getResponse();
		ClientTransaction tid = responseEvent.getClientTransaction();

		Dialog dialog = null;
		if(tid != null)
			dialog = tid.getDialog();	

		CSeqHeader cseq = (CSeqHeader)response.getHeader(CSeqHeader.NAME);
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Response :: "+response.getStatusCode() +", Dialog :: "+dialog);
		try
		{
			if(cseq.getMethod().equals(Request.INVITE) && dialog != null) 
			{
				Session session = (Session)(dialog.getApplicationData());
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Session :: "+session);
				// The session keeps the latest client transaction, so later actions such as CANCEL
				// can refer to it.
				session.setClientTransaction(tid);
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Session :: "+session + ", ClientTransaction :: " + tid + ", DialogState :: "+dialog.getState());

				// On 200, the callee's identity is taken from To, or from P-Asserted-Identity when
				// present. The ACK is sent with this side's Contact, the answer SDP is stored, and
				// the session is marked connected.
				if(response.getStatusCode() == Response.OK) 
				{
					ToHeader toHeader = (ToHeader)response.getHeader("To");
					Address toAddress = toHeader.getAddress();
					String toName =  toAddress.getDisplayName();
					if(toName == null) toName = "";
					String toNumber = ((SipURI)(toAddress.getURI())).getUser();

					String displayName = "";
					String number = "";
					try {
						PAssertedIdentityHeader pAssertedHeader = (PAssertedIdentityHeader)response.getHeader("P-Asserted-Identity");
						displayName = pAssertedHeader.getAddress().getDisplayName();
						number = ((SipURI)(pAssertedHeader.getAddress().getURI())).getUser();
						int indexOfSemiColon = number.indexOf(";");
						// Semi-colon found.
						if(-1 != indexOfSemiColon)
						{
							number = number.substring(0, indexOfSemiColon);
						}
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("PAssertedIdentityHeader DisplayName :: " + displayName + ", Number :: " + number);
					}
					catch(Exception e){
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("PAssertedIdentityHeader e :: "+e.toString());
					}

					if(displayName != null && displayName.length() > 0)
						toName = displayName;
					if(number != null && number.length() > 0)
						toNumber = number;

					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("toName :: " + toName + ", toNumber :: " + toNumber);

					// The ACK reuses the CSeq number of the 200 being acknowledged.
					Request ackRequest = dialog.createAck(((CSeqHeader)response.getHeader(CSeqHeader.NAME)).getSeqNumber());

					ackRequest.addHeader(getContact());
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Sending ACK for session :: "+session);
					try {
						dialog.sendAck(ackRequest);
						session.setConnectionInfo(new String((byte[])response.getContent()));
					} catch(Exception e) {
						LogWriter.err(e);
					}
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Calling onAccepted ID :: " + session.getId());
					session.onConnected(200, toName, toNumber);

					FromHeader from = (FromHeader)response.getHeader(FromHeader.NAME);
					ToHeader to = (ToHeader)response.getHeader(ToHeader.NAME);
					CallIdHeader callId = (CallIdHeader)response.getHeader(CallIdHeader.NAME);
					// Tags and Call-ID are copied from the 200, so the session can later match or
					// build requests for this dialog.
					session.setFromTag(from.getTag());
					session.setToTag(to.getTag());
					session.setCallId(callId.getCallId()) ;
					
					callbackHandle.onAccepted(session.getId(), session.getConnectionInfo(), toName, toNumber);
				}
				else if(response.getStatusCode() == Response.PROXY_AUTHENTICATION_REQUIRED || response.getStatusCode() ==  Response.UNAUTHORIZED)
				{
					// A challenged INVITE is rebuilt with credentials, keeps Replaces and the
					// access-network header from the original, and is sent on a new transaction.
					// The session then moves to the new transaction's dialog.
					URI uriReq = tid.getRequest().getRequestURI();
					Request authrequest = processResponseAuthorization(response, uriReq, dialog, null);
					if (tid.getRequest().getHeader("Replaces") != null) {
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write(tid.getRequest().getHeader("Replaces").toString());
						authrequest.addHeader(tid.getRequest().getHeader("Replaces"));
					}
					//Tag is only added in Establish DialogState.
					if(dialog.getState() == DialogState.CONFIRMED)
					{
						((ToHeader)authrequest.getHeader(ToHeader.NAME)).setTag(((ToHeader)response.getHeader(ToHeader.NAME)).getTag());
					}

					if(tid.getRequest().getHeader("P-Access-Network-Info") != null) {
						authrequest.setHeader(tid.getRequest().getHeader("P-Access-Network-Info"));
					}
					
					ClientTransaction ct = sipProvider.getNewClientTransaction(authrequest);
					ct.sendRequest();
					// update session Dialog with new dialog
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Updating Session :: " + session + ", Dialog :: " + ct.getDialog());
					session.setDialog(ct.getDialog());
					ct.getDialog().setApplicationData(session);
				} 
				else if((response.getStatusCode() == 180) || (response.getStatusCode() == 183)) {
					// 180 and 183 are both treated as ringing. Any early SDP in the response
					// becomes the session's connection info, and a missing or unparsable body is
					// ignored.
					if(LogWriter.isValidLevel(Log.INFO)) {
						LogWriter.write("RINGING Received.");
					}
					session.onConnected(180, "", "");
					if(session != null){
				
            int id = session.getId();
					  try
					  {
					    session.setConnectionInfo(new String((byte[])response.getContent()));
            }
            catch(Exception e){
            }
						callbackHandle.onRinging(id, session.getConnectionInfo());
					}

				} 
				else if(response.getStatusCode() >= 400)
				{
					// Errors on an already confirmed dialog come from a re-INVITE. 408 and 481 end
					// the call, and other codes only report a failed hold or unhold. On an
					// unconfirmed dialog, 491 reports a hold or unhold failure and any other error
					// ends the call.
					if(session !=null)
					{
						int id = session.getId();

						if(dialog != null && dialog.getState() == DialogState.CONFIRMED)
						{
							if(response.getStatusCode() == 408 || response.getStatusCode() == Response.CALL_OR_TRANSACTION_DOES_NOT_EXIST)
							{
								session.onDisconnect(response.getStatusCode());
							}
							else
							{
								if(LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("onHoldUnholdFailed");
								callbackHandle.onHoldUnholdFailed(id);
							}
						}
						else
						{
							if(response.getStatusCode() == 491)
							{
								if(LogWriter.isValidLevel(Log.INFO))
									LogWriter.write("REQUEST_PENDING :: onHoldUnholdFailed");
							
								callbackHandle.onHoldUnholdFailed(id);

							}
							else
								session.onDisconnect(response.getStatusCode());
						}
					}

				}

			}
			else if(cseq.getMethod().equals("REGISTER")) {

				// After the registrar processes the response, a pending de-register wait triggers
				// a fresh roaming query and then ReInitialize. Because queryTouRoam returns true,
				// ReInitialize always follows.
				registerHandle.HandleRegisterResponse(response, tid);

				// Check for Is wait for deRegister is true and if true make tou roam request again.
				System.out.println("is Wait for de-Register: "+isWaitForDeRegister);
				if(isWaitForDeRegister) {
					isWaitForDeRegister = false;
					if(queryTouRoam(isIpAddressChanged)) {
						ReInitialize();
					}
				}

			} else if(cseq.getMethod().equals("SUBSCRIBE")) {

				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("SUBSCRIBE Response :: " + response.getStatusCode());

				handleSubscribeResponse(response, tid);
			} else if(cseq.getMethod().equals(Request.OPTIONS)) {

				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write(response.getStatusCode()+"OPTION Response Received");

				// OPTIONS responses feed the keep-alive manager, which uses them to judge proxy
				// reachability.
				if(keepAliveManager != null)
					keepAliveManager.process(response);
			} else if(cseq.getMethod().equals("REFER")) {

				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("REFER Response :: " + response.getStatusCode());

				try
				{
					// A challenged REFER is rebuilt with credentials and resent. Any final
					// response of 300 or above reports a failed transfer with that status.
					Session session = (Session)(dialog.getApplicationData());
					if(LogWriter.isValidLevel(Log.INFO))
						LogWriter.write("Session :: "+session);
					if(response.getStatusCode() == Response.PROXY_AUTHENTICATION_REQUIRED || response.getStatusCode() ==  Response.UNAUTHORIZED)
					{
						URI uriReq = tid.getRequest().getRequestURI();
						Request authrequest = processResponseAuthorization(response, uriReq, dialog,tid.getRequest());
            if (tid.getRequest().getHeader("Replaces") != null) {
              if(LogWriter.isValidLevel(Log.INFO))
                LogWriter.write(tid.getRequest().getHeader("Replaces").toString());
              authrequest.addHeader(tid.getRequest().getHeader("Replaces"));
            }

						if(dialog.getState() == DialogState.CONFIRMED)
						{
							((ToHeader)authrequest.getHeader(ToHeader.NAME)).setTag(((ToHeader)response.getHeader(ToHeader.NAME)).getTag());
						}
						
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("REFER request :: "+authrequest.toString());

						ClientTransaction ct = sipProvider.getNewClientTransaction(authrequest);
						ct.sendRequest();
					}
					else if(response.getStatusCode() >= 300)
					{
						callbackHandle.onTransferFaild(session.getId(), response.getStatusCode());
					}
				}
				catch(Exception e)
				{
					LogWriter.err(e);
				}

			}
			else if (cseq.getMethod().equals("MESSAGE"))
			{
				handleMessageResponse(response, tid);
			}
			else 
			{
				// Other methods, including NOTIFY responses, go to the dialog's attached object
				// when there is one.
				if(dialog != null) {
					BaseObject obj = (BaseObject)dialog.getApplicationData();
					if(obj != null)
					{
						obj.processResponse(responseEvent);
					}
					else
					{
						if(LogWriter.isValidLevel(Log.INFO))
      				LogWriter.write("ProcessResponse: not found appropriate registered dialog");
					}
				}

				if(cseq.getMethod().equals("NOTIFY")) {
					if(LogWriter.isValidLevel(Log.INFO))
      			LogWriter.write("NOTIFY Response Received : "+response.getStatusCode());
				}
			}
		} catch(Exception e) {
			LogWriter.err(e);
		}
	}

	/**
	 * Tracks outgoing MESSAGE responses. Challenges are answered by rebuilding the message with
	 * credentials. Errors of 400 or above raise core event 533 with the CPIM message id and the
	 * reason phrase, so the UI can mark that message failed.
	 */
	public void handleMessageResponse(Response response, ClientTransaction tid)
	{
		int responseCode = response.getStatusCode();
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("handleSubscribeResponse : response : " + responseCode);

		Dialog dialog = null;
		Request request = null;

		if(tid != null) {
			try{
				request = tid.getRequest();
				dialog = tid.getDialog();
			} catch (Exception e){
				if(LogWriter.isValidLevel(Log.ERROR))
					LogWriter.write("get Subscribe Request e :: " + e.toString());
			}
		}

		if(responseCode == 200)
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Response 200 OK received");
		} else if(responseCode == 100) {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Subscribe response : 100 Trying");
		} else if(responseCode == Response.PROXY_AUTHENTICATION_REQUIRED || responseCode ==  Response.UNAUTHORIZED) {
			try {
				URI uriReq = tid.getRequest().getRequestURI();
				// No dialog is passed, because the message is rebuilt from the original request by
				// createMessage in processResponseAuthorization.
				Request authrequest = processResponseAuthorization(response, uriReq, null, request);
				//Tag is only added in Establish DialogState.
				if(dialog != null && dialog.getState() == DialogState.CONFIRMED)
				{
					((ToHeader)authrequest.getHeader(ToHeader.NAME)).setTag(((ToHeader)response.getHeader(ToHeader.NAME)).getTag());
				}
				ClientTransaction ct = sipProvider.getNewClientTransaction(authrequest);
				ct.sendRequest();
			} catch (Exception e) {
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("handleSubscribeResponse : Authorization e : " +e.toString());
			}
		}
		else if (response.getStatusCode() >= 400)
		{
			if(LogWriter.isValidLevel(Log.DEBUG))
			{
				LogWriter.write("Message send error code : "+responseCode);
			}
			try {
				ToHeader toHeader = (ToHeader)response.getHeader("To");
				Address toAddress = toHeader.getAddress();
				String toName =  toAddress.getDisplayName();
				String toNumber = ((SipURI)(toAddress.getURI())).getUser();
					
				RequestData msg = new RequestData();
				msg.event_ = 533;
				// The message id is read from the imdn.Message-ID header in the original CPIM
				// body, and is empty for plain-text messages.
				msg.uniqueId_ = getMessageID(new String((byte[])request.getRawContent()));
				msg.name_ = toName;
				msg.number_ = toNumber;
				msg.message_ = response.getReasonPhrase();
				sendEventToCore(msg);
			}
			catch(Exception e){
				LogWriter.err(e);
			}
		}
	}

	/**
	 * A 200 records the subscription dialog by event type, so later refreshes can be sent in
	 * dialog. Challenges are answered with an authorised SUBSCRIBE rebuilt from the original
	 * request.
	 */
	public void handleSubscribeResponse(Response response, ClientTransaction tid) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("handleSubscribeResponse response :: " + response.getStatusCode());

		Dialog dialog = null;
		Request request = null;

		if(tid != null) {
			try{
				request = tid.getRequest();
				dialog = tid.getDialog();
			} catch (Exception e){
				if(LogWriter.isValidLevel(Log.ERROR))
					LogWriter.write("get Subscribe Request e :: " + e.toString());
			}
		}

		if(response.getStatusCode() == 200) {
			EventHeader event = (EventHeader)request.getHeader(EventHeader.NAME);
			String eventType = event.getEventType();
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Subscribe event :: " + eventType);
			if(eventType.equalsIgnoreCase("message-summary")) {
				messageSummaryDialog = dialog;
			} else if(eventType.equalsIgnoreCase("varaha-server-services")) {
				serverServiceDialog = dialog;
			}
		} else if(response.getStatusCode() == 100) {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Subscribe response 100 Trying");
		} else if(response.getStatusCode() == Response.PROXY_AUTHENTICATION_REQUIRED || response.getStatusCode() ==  Response.UNAUTHORIZED) {
			try {
				URI uriReq = tid.getRequest().getRequestURI();
				Request authrequest = processResponseAuthorization(response, uriReq, null, request);
				//Tag is only added in Establish DialogState.
				if(dialog.getState() == DialogState.CONFIRMED)
				{
					((ToHeader)authrequest.getHeader(ToHeader.NAME)).setTag(((ToHeader)response.getHeader(ToHeader.NAME)).getTag());
				}
				ClientTransaction ct = sipProvider.getNewClientTransaction(authrequest);
				ct.sendRequest();
			} catch (Exception e) {
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("handleSubscribeResponse Authorization e :: " +e.toString());
			}
		}
	}

	/**
	 * Handles client-transaction timeouts only; server-side timeouts are just logged.
	 */
	public void processTimeout(TimeoutEvent timeoutEvent) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processTimeout : " + timeoutEvent.toString());
		try { 
			if (!timeoutEvent.isServerTransaction()) { //check for ClientTransaction which is timed out
				Transaction transaction = (Transaction)timeoutEvent.getClientTransaction(); // Take clientTransaction
				String sipMethod = transaction.getRequest().getMethod();

				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("ProxyChange flag : " + isproxyChange + ", SipMethod : " + sipMethod);
				
				boolean isProxyAvailable = false; 
      	// An INVITE or OPTIONS timeout while registered (registerState 2) suggests the binding was
      	// lost, so a REGISTER is sent.
      	if((sipMethod.equals(Request.INVITE) || sipMethod.equals(Request.OPTIONS)) && Registrar.registerState == 2) {
      	  Register();
      	}
      	if(sipMethod.equals("REGISTER")) {
      		// isProxyAvailable is never set to true here, so the registrar is always asked to
      		// register again.
      		boolean isNeedToRegister = false;
      		if(!isProxyAvailable) isNeedToRegister = true;
        	registerHandle.handleTimeOut(transaction, isNeedToRegister);
        	
        	// When no proxy or proxy list is left to try, core event 413 is scheduled after 300000
        	// ms, which is five minutes, to restart the proxy search.
        	if(isProxyAvailableToProcess() == false) {
        		if(LogWriter.isValidLevel(Log.INFO)) {
              LogWriter.write("Send Init Multi Proxy event after 5 minutes intrerval.");
            }
        		RequestData msg = new RequestData();
        		msg.event_ = 413;
        		new uMobilityTimer(msg, 300000);
        	}
        } else if(sipMethod.equals(Request.INVITE)){
        	// An INVITE timeout ends the dialog's session with 408.
        	Dialog dialog = (Dialog)transaction.getDialog();
        	if(dialog != null) {
        		Session session = (Session)dialog.getApplicationData();
        		callbackHandle.onCallDisconnect(session.getId(), 408);
        	}
        } else if(sipMethod.equals(Request.OPTIONS)) {
        	if(LogWriter.isValidLevel(Log.INFO))
          	LogWriter.write("OPTION Timeout Received");
					// An OPTIONS timeout is fed to keep-alive as a 408.
					if(keepAliveManager != null)
        		keepAliveManager.process(408);
        } else if(sipMethod.equals("MESSAGE"))
        {
        	// A MESSAGE timeout raises core event 533 with the text "Request Timeout", like an
        	// error response.
        	if(transaction != null)
        	{
        		try
        		{
        			Request request = transaction.getRequest();
        			ToHeader toHeader = (ToHeader)request.getHeader("To");
        			Address toAddress = toHeader.getAddress();
        			String toName =  toAddress.getDisplayName();
        			String toNumber = ((SipURI)(toAddress.getURI())).getUser();
        			RequestData msg = new RequestData();
        			msg.event_ = 533;
        			msg.uniqueId_ = getMessageID(new String((byte[])request.getRawContent()));
        			msg.name_ = toName;
        			msg.number_ = toNumber;
        			msg.message_ = "Request Timeout";
        			sendEventToCore(msg);
        		}
        		catch(Exception e)
        		{
        			if(LogWriter.isValidLevel(Log.ERROR))
        				LogWriter.write("processTimeout MESSAGE e :: "+e.toString());
        		}
        	}
        }
      }
    } catch(Exception e) {
    	LogWriter.err(e);
    }
  }
	
	/**
	 * The first call after isproxyChange is cleared tries the next proxy in the current list and
	 * sets the flag. Calls after that, or a first call with no proxy left, move on to the next
	 * proxy list. It returns false only when both attempts fail.
	 */
	public boolean isProxyAvailableToProcess() {
  	boolean hasProxyToProcess = false, hasProxyListToProcess = false;
    
  	if(isproxyChange == false) {
      if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("check for another Proxy.");
      hasProxyToProcess = multiProxy.startProcess();
      if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("Another Proxy Available : "+hasProxyToProcess);
      isproxyChange = true;
    } 

  	if(hasProxyToProcess == false) {
      if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("check for another Proxy List.");
      hasProxyListToProcess = multiProxy.checkForNextProxyList();
      if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("Another Proxy Available :: "+hasProxyToProcess);
    }
  	return ((hasProxyToProcess == false) && (hasProxyListToProcess == false)) ? false : true;
  }

	/**
	 * Clears the pending re-dial pair that MakeCall and MakeTransferCall consume.
	 */
	public void resetSession()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Reset session");		
		callNumber = "";
		replaceSession = null;
	}

	/**
	 * Abandons a pending re-dial: destroys the held session, reports it disconnected with 408 and
	 * clears the pair.
	 */
	public void resetInvSession()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Reset Invite session");		
		if(callNumber.length() > 0 && replaceSession != null)
		{ 
			replaceSession.Destroy();
			callbackHandle.onCallDisconnect(replaceSession.getId(), 408);
			resetSession();
		}
	}

	public boolean callSessionAvail()
	{
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("call session is available");		
		// A re-dial is pending only when both a number and a session are set.
		return (callNumber.length() > 0 && replaceSession != null) ? true : false;
	}

	/**
	 * Dials the pending number, which makes MakeCall reuse the pending session. The pair is
	 * cleared afterwards either way.
	 */
	public void makeNewCall(){
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Make New call SipNumber is: "+callNumber);
		if(callNumber.length() > 0 && replaceSession != null)
			MakeCall(callNumber); 
		resetSession();
	}

	public void processTransactionTerminated(TransactionTerminatedEvent transactionTerminatedEvent) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Transaction Terminated:"+transactionTerminatedEvent.toString());
	}
	
	/**
	 * Produces a decimal tag from 0 to 9999, for example "4821".
	 */
	public static String generateTag() {
 		return new Integer((int)(Math.random()*10000)).toString() ;
	}

	/**
	 * Contact address and port learnt from the listening point or set from outside. Initialize and
	 * changeLinsteningPoint clear them so they follow the current socket.
	 */
	private String contactIPAddress = "";
	private int rPort = 0;

	/**
	 * Null or empty values are ignored, so a cached address is never cleared through this setter.
	 */
	public void setContactIPAddress(String contactIPAddress) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("setContactIPAddress :: " + contactIPAddress);
		if(contactIPAddress != null && contactIPAddress.length() > 0)
			this.contactIPAddress = contactIPAddress;
	}
	
	/**
	 * Non-positive ports are ignored, so 0 in rPort means not known yet.
	 */
	public void setRPort(int port){
		if(port > 0) this.rPort = port;
	}

	public String getContactIPAddress(){
		if(contactIPAddress == null)
			contactIPAddress = "";
		return this.contactIPAddress;
	}

	public int getRPort(){
		return this.rPort;
	}

	public ContactHeader getContact() throws ParseException 
	{
		String ipAdress; 
		if(contactIPAddress != null && contactIPAddress.length() > 0)
			ipAdress = contactIPAddress;
		else
		{
			ipAdress = lp.getIPAddress();
			setContactIPAddress(ipAdress);
		}
    
		int port = lp.getPort();		
		if(rPort > 0) port = rPort;
		else          setRPort(port);     
    if(LogWriter.isValidLevel(Log.INFO))
      LogWriter.write("getContact :: " + ipAdress + ":" + port);
       

		SipURI contactUrl = addressFactory.createSipURI(Config.getValue("SipUserName"), ipAdress);
		contactUrl.setPort(port);
		contactUrl.setTransportParam(lp.getTransport()); 

		Address contactAddress = addressFactory.createAddress(contactUrl);
		ContactHeader header;

		if(Config.getBooleanValue("EnableICE"))
		{
			StringBuffer stringbuffer = new StringBuffer(";+sip.ice");
      String contact = contactAddress.toString()+stringbuffer.toString();
      header = (ContactHeader) headerFactory.createHeader("Contact", contact); 
		}
		else
			header = headerFactory.createContactHeader(contactAddress);
      
		return header;
	}

	/**
	 * Uses the incoming request URI as the Contact, as in the 400 sent for a tagged new INVITE.
	 */
	public static ContactHeader getContactFromRequest(Request request) throws ParseException 
	{
		Address contactAddress = addressFactory.createAddress(request.getRequestURI());
		ContactHeader header = headerFactory.createContactHeader(contactAddress);		
		return header;
	}

	/**
	 * Addresses strTo at the configured domain and keeps the given tag, which re-INVITEs need so
	 * the dialog still matches.
	 */
	public ToHeader getToHeader(String toName, String totag) throws ParseException
	{
		String toSipAddress = Config.getValue("Domain");
	  SipURI toAddress = addressFactory.createSipURI(toName, toSipAddress);
    Address toNameAddress = addressFactory.createAddress(toAddress);
		
	  ToHeader toHeader = headerFactory.createToHeader(toNameAddress,totag);
		return toHeader;
	}

	/**
	 * The User-Agent is a prefix chosen by IsOldUserAgent, then the build string, device name and
	 * OS version, separated by spaces.
	 */
	public Header getUserAgent() throws ParseException
	{
		StringBuffer userAgent;
    if(Config.getBooleanValue("IsOldUserAgent"))
        userAgent = new StringBuffer("uMobility iPhone android-");
    else
        userAgent = new StringBuffer("uMobility Android-");
    userAgent.append("1.5.0.31");
    userAgent.append(" ").append(uMobility.DEVICE_NAME).append(" ").append(uMobility.OS_VERSION);
		Header userAgentHeader =
			headerFactory.createHeader("User-Agent",userAgent.toString());
		return userAgentHeader;
	}
	
	/**
	 * Methods advertised in REGISTER.
	 */
	public Header getAllow() throws ParseException
	{
		String allow = "INVITE, ACK, CANCEL, OPTIONS, BYE, REFER, NOTIFY, SUBSCRIBE, MESSAGE";
		AllowHeader allowHeader = headerFactory.createAllowHeader(allow);
		return allowHeader;
	}
	
	/**
	 * Identity is this user at the configured domain with the configured display name. It is added
	 * only to new INVITEs.
	 */
	public Header getPAssertedIdentity() throws ParseException
	{
		SipURI pAssertedUri = addressFactory.createSipURI(getUserID(), getDomain());
		Address pAssertedAddress = addressFactory.createAddress(pAssertedUri);
		pAssertedAddress.setDisplayName(Config.getDisplayName());
		Header pAssertedHeader =
			headerFactory.createHeader("P-Asserted-Identity",pAssertedAddress.toString());
		return pAssertedHeader;
	}

	/**
	 * Builds P-Access-Network-Info. It reports Wi-Fi unless the device is off Wi-Fi with cell data
	 * option 2, or Is_SMM is set. The configured phone number is added as the cell id, plus the
	 * MCC/MNC when known and the request type when non-zero, for example
	 * "3GPP-GERAN;utran-cell-id-3gpp=<number>;cell-network-id=<mccmnc>;umob-req-type=2".
	 */
	public Header getPAccess(int umcReqType) throws ParseException
	{
    //if access type is not defined than by default it is WiFi
		String networkInfo = "IEEE-802.11a";
    
    // The && binds tighter than ||, so Is_SMM alone is enough to report cellular.
    if(!NetworkManager.isOverWiFi() && (2 == Config.getIntValue("CellDataOptions")) || Config.getBooleanValue("Is_SMM"))
      networkInfo = "3GPP-GERAN";
    
    networkInfo += ";utran-cell-id-3gpp="+Config.getValue("PhoneNumber");
    if(NetworkManager.getMCCMNCCode() != null )
    	networkInfo += ";cell-network-id="+ NetworkManager.getMCCMNCCode() ;
    if(umcReqType != 0)
    	networkInfo += ";umob-req-type="+umcReqType;
      
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("networkInfo :: " + networkInfo);
      
		Header pAccessHeader =
			headerFactory.createHeader("P-Access-Network-Info",networkInfo);
		return pAccessHeader;
	}

	/**
	 * One Via for the current listening point with rport requested, so the proxy returns responses
	 * to the port it saw. If the header cannot be built, the list is empty.
	 */
	public List<ViaHeader> getVia()    { 
		List<ViaHeader> viaHeaders = new ArrayList<ViaHeader>();
		String ipAddress = lp.getIPAddress();
		try
		{
      ViaHeader viaHeader = headerFactory.createViaHeader(
          ipAddress,lp.getPort(),lp.getTransport(),null);
			viaHeader.setRPort();
      viaHeaders.add(viaHeader);
		}catch(Exception e){
			LogWriter.err(e);
		}
		return viaHeaders;
	}

	/**
	 * Generic out-of-dialog request from this user to "to" at the domain. The request URI is
	 * addressed to the current proxy's ip:port, and the request carries CSeq 1, Contact, the
	 * configured Expires and User-Agent.
	 */
	public Request createOutofDialogRequest(String method, String to) throws ParseException, InvalidArgumentException {
		String strSipNumber = Config.getValue("SipUserName");
		String fromName = strSipNumber;
		String fromSipAddress = Config.getValue("Domain");
		String fromDisplayName = strSipNumber;
		String toSipAddress = Config.getValue("Domain");
		String toUser = to;
		String toDisplayName = to;

		// create >From Header
		SipURI fromAddress = addressFactory.createSipURI(fromName, fromSipAddress);
		Address fromNameAddress = addressFactory.createAddress(fromAddress);
		fromNameAddress.setDisplayName(fromDisplayName);
		FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress,
				generateTag() );

		// create To Header
		SipURI toAddress = addressFactory.createSipURI(toUser, toSipAddress);
		Address toNameAddress = addressFactory.createAddress(toAddress);
		toNameAddress.setDisplayName(toDisplayName);
		ToHeader toHeader = headerFactory.createToHeader(toNameAddress,null);

		SipURI requestURI = addressFactory.createSipURI(toUser,getProxyIPPort());

		CallIdHeader callIdHeader = getNewCallId();
		//Always CSeq# will be 1 for this
		CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(1L, method);

		MaxForwardsHeader maxForwards =
			headerFactory.createMaxForwardsHeader(70);
		Request request =
			messageFactory.createRequest(requestURI, method, callIdHeader, cSeqHeader,
					fromHeader, toHeader, getVia(), maxForwards);

		ExpiresHeader expiresHdr =
			headerFactory.createExpiresHeader(Config.getExpiry());
		request.addHeader(getContact());
		request.addHeader(expiresHdr);
		request.addHeader(getUserAgent());
		return request;
	}

	/**
	 * Builds REGISTER, or de-REGISTER when isRegisterRequest is false (Expires 0). It returns null
	 * when the user or domain is empty. A refresh reuses the previous Call-ID and adds one to its
	 * CSeq, for example CSeq 5 becomes 6.
	 */
	public Request createRegister(String callId, String strSipNumber, Request registerRequest, boolean isRegisterRequest) throws ParseException, InvalidArgumentException {
		Request request = null;
		if(strSipNumber != null && !strSipNumber.equals("") && !Config.getValue("Domain").equals("")) {
			String fromName = strSipNumber;
			String fromSipAddress = Config.getValue("Domain");
			String fromDisplayName = strSipNumber;
			String toSipAddress = Config.getValue("Domain");
			String toUser = strSipNumber;
			String toDisplayName = strSipNumber;

			// create >From Header
			SipURI fromAddress = addressFactory.createSipURI(fromName, fromSipAddress);
			Address fromNameAddress = addressFactory.createAddress(fromAddress);
			fromNameAddress.setDisplayName(fromDisplayName);
			FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress,
					generateTag());

			// create To Header
			SipURI toAddress = addressFactory.createSipURI(toUser, toSipAddress);

			Address toNameAddress = addressFactory.createAddress(toAddress);
			toNameAddress.setDisplayName(toDisplayName);
			ToHeader toHeader = headerFactory.createToHeader(toNameAddress,null);

			//create RequestURI
			SipURI requestURI = addressFactory.createSipURI(null,Config.getValue("Domain"));
			// Call-ID precedence: the explicit callId, then the previous REGISTER's Call-ID, then
			// a fresh one, so all refreshes of one binding share an id.
			CallIdHeader callIdHeader = getNewCallId();

			//Set Call ID.
			if(callId != null && callId.trim().length() > 0) {
				callIdHeader.setCallId(callId);
			} else {
				if(registerRequest != null) {
					String callId1 = 	((CallIdHeader)registerRequest.getHeader(CallIdHeader.NAME)).getCallId(); 
					if(callId1 != null && callId1.trim().length() > 0) {
						callIdHeader.setCallId(callId1);
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("registerRequest : setCallId : " + callId1.toString());
					}
				}
			}

			CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(1L, "REGISTER");
			if(registerRequest != null) {
				long cSeqNumber = ((CSeqHeader)registerRequest.getHeader("CSeq")).getSeqNumber()+1;
				cSeqHeader.setSeqNumber(cSeqNumber);
			}

			MaxForwardsHeader maxForwards =
				headerFactory.createMaxForwardsHeader(70);
			request =
				messageFactory.createRequest(requestURI, "REGISTER", callIdHeader, cSeqHeader,
						fromHeader, toHeader, getVia(), maxForwards);

			// Like getPAccess but without the Is_SMM case. The cell id and MCC/MNC are added only
			// when SendCellNumInRegister is set.
			if(!umobilityGUI.isVoIPMode())
			{
				// if access type is not defined then by default it is Wi-Fi	
				String networkInfo = "IEEE-802.11a";
				if(!NetworkManager.isOverWiFi() && 2 == Config.getIntValue("CellDataOptions"))
					networkInfo = "3GPP-GERAN";
				if(Config.getBooleanValue("SendCellNumInRegister"))
				{
          networkInfo += ";utran-cell-id-3gpp="+ Config.getValue("PhoneNumber");
          // Add cell-network-id=<mccmnc> in the P-Access-Network-Info header
          if(NetworkManager.getMCCMNCCode() != null ) {
          	networkInfo += ";cell-network-id="+ NetworkManager.getMCCMNCCode() ;
          }
				}

				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("networkInfo :: " + networkInfo);

				Header pAccessHeader = headerFactory.createHeader("P-Access-Network-Info",networkInfo);
				request.addHeader(pAccessHeader);
			}
			ContactHeader contactHdr = getContact();
			request.addHeader(contactHdr);
			int expires = 0;
			if(isRegisterRequest){
				expires = Config.getExpiry();
			}
			//Set Expires Header
			if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("expires :: " + expires);
			ExpiresHeader expiresHeader = headerFactory.createExpiresHeader(expires);
			request.addHeader(expiresHeader);

			//Authorization header
			if(regProxyAuthheader != null) {
				// Credentials cached from the last REGISTER challenge are reattached so refreshes
				// pass without a new challenge. Proxy credentials win if both are set.
				request.addHeader(regProxyAuthheader);
			} else if(regAuthheader != null){
				request.addHeader(regAuthheader);
			}

			Header allow = getAllow();
			request.addHeader(allow);
			request.addHeader(getUserAgent());

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Register :: " + fromName + ":" + fromDisplayName
						+ ":" + fromSipAddress + ":" +fromAddress + ":" +fromHeader
						+":" + fromNameAddress);
		}
		else {
			if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("SipAuthName/Domain empty");
		}
		return request;
	}


	/**
	 * Sends a SUBSCRIBE. Event 3 is the server-services package, and it marks the subscriber
	 * PROCESSING and the notifier CONNECTED once it is sent.
	 */
	public void sendSubscribe(int iEvent, Dialog subscribeDialog) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("SendSubscribe");

		Request request = createSubscribe(iEvent, subscribeDialog, null);
		ClientTransaction ct;
		try {

			ct = sipProvider.getNewClientTransaction(request);
			ct.sendRequest();
			
			if(iEvent == 3) {
				subscriberState = ClientState.PROCESSING;
				notifierState = ClientState.CONNECTED;
			}
		} catch (Exception e) {
			LogWriter.err(e);
		}
	}

	/**
	 * Builds a SUBSCRIBE in the given dialog or as a new one. Event 3 selects server-services and
	 * anything else selects message-summary. Every event except 4 carries the ssData_ config bytes
	 * as an octet-stream body.
	 */
	public Request createSubscribe(int iEvent, Dialog subscribeDialog, Request subscribeRequest) {
		Request request = null;
		// Cleared here so that the first NOTIFY after each SUBSCRIBE raises the first-notify core
		// event again.
		isFirstNotifyReceived = false;
		try {
			if(subscribeDialog != null) {
				request = subscribeDialog.createRequest("SUBSCRIBE");
			} else {
				String fromName = Config.getValue("SipUserName");
				String fromSipAddress = Config.getValue("Domain");
				String fromDisplayName = fromName;
				String toSipAddress = Config.getValue("Domain");
				String toUser = fromName;
				String toDisplayName = fromName;

				// create >From Header
				SipURI fromAddress = addressFactory.createSipURI(fromName, fromSipAddress);
				Address fromNameAddress = addressFactory.createAddress(fromAddress);
				fromNameAddress.setDisplayName(fromDisplayName);
				FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress,
						generateTag() );

				// create To Header
				SipURI toAddress = addressFactory.createSipURI(toUser, toSipAddress);
				Address toNameAddress = addressFactory.createAddress(toAddress);
				toNameAddress.setDisplayName(toDisplayName);
				ToHeader toHeader = headerFactory.createToHeader(toNameAddress,null);

				SipURI requestURI = addressFactory.createSipURI(toUser,getProxyIPPort());
				CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(1L, "SUBSCRIBE");

				CallIdHeader callIdHeader = getNewCallId();
				// When rebuilding a challenged SUBSCRIBE, the original Call-ID is kept so the
				// authorised retry belongs to the same subscription.
				if(subscribeRequest != null)
				{
					String callId = ((CallIdHeader)subscribeRequest.getHeader(CallIdHeader.NAME)).getCallId();
					if(callId != null && callId.trim().length() > 0)
					{
						callIdHeader.setCallId(callId);
						if(LogWriter.isValidLevel(Log.INFO))
							LogWriter.write("subscribeRequest : setCallId : " + callId.toString());
					}
				}

				MaxForwardsHeader maxForwards = headerFactory.createMaxForwardsHeader(70);

				request =
					messageFactory.createRequest(requestURI, "SUBSCRIBE", callIdHeader, cSeqHeader,
							fromHeader, toHeader, getVia(), maxForwards);

				// Any Contact from the factory is replaced with this client's current Contact.
				request.removeHeader("Contact");
				request.addHeader(getContact());
				request.addHeader(getUserAgent());

				Header event = headerFactory.createHeader("Event", (iEvent == 3 ? "varaha-server-services" : "message-summary"));
				request.addHeader(event);
			}
			ExpiresHeader expiresHdr =
				headerFactory.createExpiresHeader(Config.getExpiry());
			request.addHeader(expiresHdr);

			if(iEvent != 4) {
				AcceptHeader acceptHeader =
					headerFactory.createAcceptHeader(
							"application",
							"octet-stream");

				request.addHeader(acceptHeader);

				ContentTypeHeader contentTypeHeader =
					headerFactory.createContentTypeHeader(
							"application",
							"octet-stream");
				
				// ssData_ must be non-null here, which means initializeSipManager has run.
				// Otherwise the exception is logged and the request goes out without a body.
				byte[] synsData = ssData_.getConfigData();

				request.setContent(synsData, contentTypeHeader);
			}
		} catch (Exception e) {
			LogWriter.err(e);
		}
		return request;
	}

	/**
	 * Builds a NOTIFY in the given dialog or out of dialog. The body is the caller's contents or,
	 * for event 2 without contents, a client-service record with state 203. The Event header is
	 * the client-services or SQM package, and the Subscription-State and Expires headers follow
	 * iNotifyState.
	 */
	public Request createNotify(Dialog dialog, int iNotifyState, int iEvent, String callId, byte[] contents) {

		if(LogWriter.isValidLevel(Log.INFO))
		LogWriter.write("createNotify NotifyState :: "+iNotifyState+", Event :: "+iEvent);

		Request request = null;
		try {
			if(dialog != null) {
				request = dialog.createRequest("NOTIFY");
				/**
				* Add RPort
				* */
				setRPortInRequest(request);
			} else {

				String fromName = Config.getValue("SipUserName");
				String fromSipAddress = Config.getValue("Domain");
				String toSipAddress = Config.getValue("Domain");
				String toUser = fromName;

				// create >From Header
				SipURI fromAddress = addressFactory.createSipURI(fromName, fromSipAddress);
				Address fromNameAddress = addressFactory.createAddress(fromAddress);
				fromNameAddress.setDisplayName(Config.getDisplayName());
				FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress,
						generateTag() );

				// create To Header
				SipURI toAddress = addressFactory.createSipURI(toUser, toSipAddress);
				Address toNameAddress = addressFactory.createAddress(toAddress);
				ToHeader toHeader = headerFactory.createToHeader(toNameAddress,null);

				SipURI requestURI = addressFactory.createSipURI(toUser,getProxyIPPort());
				CallIdHeader callIdHeader = getNewCallId();
				// The out-of-dialog path requires a non-null callId. A blank one keeps the fresh
				// Call-ID.
				if(callId.trim().length() > 0) {
					callIdHeader.setCallId(callId);
				}
				CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(1L, "NOTIFY");
				MaxForwardsHeader maxForwards = headerFactory.createMaxForwardsHeader(70);

				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Prepare Request for Out of Dialog Notify");

				request =
					messageFactory.createRequest(requestURI, "NOTIFY", callIdHeader, cSeqHeader,
							fromHeader, toHeader, getVia(), maxForwards);
			}
			request.setHeader(getContact());
			request.setHeader(getUserAgent());

			// No body is attached when the notify state equals IDLE (1).
			if(iNotifyState != SipManager.ClientState.IDLE) {
				if(contents != null)
				{
					ContentTypeHeader contentTypeHeader =
						headerFactory.createContentTypeHeader(
								"application",
								"octet-stream");
					request.setContent(contents, contentTypeHeader);
				} else if(iEvent == 2) {
					ContentTypeHeader contentTypeHeader =
						headerFactory.createContentTypeHeader(
								"application",
								"octet-stream");
					ClientServiceData csData = new ClientServiceData();
					csData.iState = 203;
					byte[] syncData = csData.getContent();
					request.setContent(syncData, contentTypeHeader);
				}
			}

			Header event = headerFactory.createHeader("Event", iEvent == 2 ? "varaha-client-services" : "sqm-package");
			SubscriptionStateHeader  subscriptionState = headerFactory.createSubscriptionStateHeader(iNotifyState == 0 ? "Active" : "Terminated");

			request.addHeader(subscriptionState);
			request.addHeader(event);

			// State 0 advertises the configured expiry. Any other state sends Expires 0 together
			// with the Terminated state.
			int i = (iNotifyState == 0) ? Config.getExpiry() : 0 ;
			ExpiresHeader expiresHdr =
				headerFactory.createExpiresHeader(i);
			request.addHeader(expiresHdr);
		} catch (Exception e) {
			LogWriter.err(e);
		}
		return request;
	}

	/**
	 * Builds an INVITE with the given SDP. With a dialog it is a re-INVITE; if that path throws,
	 * the code falls through and builds a new out-of-dialog INVITE instead. The result is null
	 * when the user name or strTo is missing.
	 */
	public Request createInvite(Dialog dialog, String sdpData, String callId, String strTo) throws ParseException, InvalidArgumentException {
		Request request = null;
		if(dialog != null)
		{
			try
			{
				request = dialog.createRequest(Request.INVITE);

				setRPortInRequest(request);

				// Contact should change in reinvite
				request.removeHeader(ContactHeader.NAME);
				// The Contact is rebuilt so that a re-INVITE after an address change advertises
				// the new address.
				request.addHeader(getContact());

				//Request URI should change on hold call
				if(!TextUtils.isEmpty(strTo))
				{
					// A non-empty strTo retargets the re-INVITE, rewriting To with the old tag
					// kept and setting the request URI to strTo at the domain.
					ToHeader toheader = (ToHeader) request.getHeader(ToHeader.NAME);
					String toTag = toheader.getTag();
					request.setHeader(getToHeader(strTo, toTag));
					request.setRequestURI(addressFactory.createSipURI(strTo, Config.getValue("Domain")));
				}

				request.setHeader(getUserAgent());

				byte[] contents = sdpData.getBytes();

				ContentTypeHeader contentTypeHeader =
					headerFactory.createContentTypeHeader(
							"application",
							"sdp");
				request.setContent(contents, contentTypeHeader);

				return request;
			}
			catch(Exception e)
			{
				LogWriter.err(e);
			}
		}
		
		String strFrom = Config.getValue("SipUserName");
		String strDomain = Config.getValue("Domain");
		
		if(strFrom != "" && strFrom != null)
		{
			if(strTo != "" && strTo != null)
			{
				String fromName = strFrom;
				String fromSipAddress = strDomain;
				// create >From Header
				SipURI fromAddress = addressFactory.createSipURI(fromName, fromSipAddress);
				Address fromNameAddress = addressFactory.createAddress(fromAddress);
				fromNameAddress.setDisplayName(Config.getDisplayName());
				FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress,
						generateTag() );
				String toSipAddress = strDomain;
				String toUser = strTo;
				// create To Header
				SipURI toAddress = addressFactory.createSipURI(toUser, toSipAddress);
				Address toNameAddress = addressFactory.createAddress(toAddress);
				ToHeader toHeader = headerFactory.createToHeader(toNameAddress,null);
				SipURI requestURI = addressFactory.createSipURI(toUser,Config.getValue("Domain"));

				CallIdHeader callIdHeader = getNewCallId();
				// The caller's callId is reused when non-blank, as when a challenged INVITE is
				// rebuilt. A null callId throws here.
				if(callId.trim().length() > 0)
					callIdHeader.setCallId(callId);

				CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(1L, Request.INVITE);

				MaxForwardsHeader maxForwards =
					headerFactory.createMaxForwardsHeader(70);

				request =
					messageFactory.createRequest(requestURI, Request.INVITE, callIdHeader, cSeqHeader,
							fromHeader, toHeader, getVia(), maxForwards);

				request.removeHeader(ContactHeader.NAME);
				request.addHeader(getContact());
				byte[] contents = sdpData.getBytes();
				
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("Create invite sdp :: "+sdpData);

				ContentTypeHeader contentTypeHeader =
					headerFactory.createContentTypeHeader(
							"application",
							"sdp");
				request.setContent(contents, contentTypeHeader);

				request.addHeader(getUserAgent());
				// Only new INVITEs carry this client's asserted identity; re-INVITEs take their
				// headers from the dialog.
				request.addHeader(getPAssertedIdentity());
			}
			else
			{
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("To SipNumber empty");
			}
		}
		else
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("From SipNumber empty");
		}
		return request;
	}

	/**
	 * Answers a 401 or 407 by rebuilding the challenged request (REGISTER, SUBSCRIBE, REFER,
	 * INVITE or MESSAGE) and adding a digest Authorization or Proxy-Authorization header. It
	 * returns null when rebuilding fails or the method is not one of these.
	 */
	public Request processResponseAuthorization(Response response, URI uriReq, Dialog dialog, Request request) {

		String schema;
		String nonce;
		String realm;
		String opaque;

		String qop;
		String algorithm;
		// The cnonce and nonce count are fixed, so every authorised request claims the first use
		// of its nonce.
		String cnonce = "xyz";
		String nc_value = "00000001";
		Request requestauth =null;

		ProxyAuthorizationHeader proxyAuthheader;
		AuthorizationHeader authheader;

		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("processResponseAuthorization");
		try {
			FromHeader fhFromUser = (FromHeader)response.getHeader(FromHeader.NAME);
			String strFromSipNum = ((SipURI)(fhFromUser.getAddress().getURI())).getUser();
			String strPass = Config.getValue("Password");
			String strAuthName = Config.getValue("SipAuthName");

			// The SIP user name is the digest user when no separate auth name is configured.
			if(strAuthName.length() == 0)
				strAuthName = Config.getValue("SipUserName");

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("processResponseAuthorization :: " + response.toString());

			Config.getValue("Domain");

			// The challenge is read from WWW-Authenticate when present and from Proxy-Authenticate
			// otherwise. A response with neither throws, and null is returned.
			if(response.getHeader(WWWAuthenticate.NAME)!=null)
			{

				schema = ((WWWAuthenticate)response.getHeader(WWWAuthenticate.NAME)).getScheme();
				nonce = ((WWWAuthenticate)response.getHeader(WWWAuthenticate.NAME)).getNonce();
				realm = ((WWWAuthenticate)response.getHeader(WWWAuthenticate.NAME)).getRealm();
				opaque = ((WWWAuthenticate)response.getHeader(WWWAuthenticate.NAME)).getOpaque();
				qop = ((WWWAuthenticate)response.getHeader(WWWAuthenticate.NAME)).getQop();
				algorithm = ((WWWAuthenticate)response.getHeader(WWWAuthenticate.NAME)).getAlgorithm();
			}
			else
			{
				schema = ((ProxyAuthenticate)response.getHeader(ProxyAuthenticate.NAME)).getScheme();
				nonce = ((ProxyAuthenticate)response.getHeader(ProxyAuthenticate.NAME)).getNonce();
				realm = ((ProxyAuthenticate)response.getHeader(ProxyAuthenticate.NAME)).getRealm();
				opaque = ((ProxyAuthenticate)response.getHeader(ProxyAuthenticate.NAME)).getOpaque();
				qop = ((ProxyAuthenticate)response.getHeader(ProxyAuthenticate.NAME)).getQop();
				algorithm = ((ProxyAuthenticate)response.getHeader(ProxyAuthenticate.NAME)).getAlgorithm();
			}
			// Both header kinds are filled with the same values, and the status code at the end
			// decides which one is attached.
			proxyAuthheader =
				headerFactory.createProxyAuthorizationHeader(schema);

			proxyAuthheader.setRealm(realm);
			proxyAuthheader.setNonce(nonce);
			proxyAuthheader.setAlgorithm("MD5");
			proxyAuthheader.setUsername(strAuthName);
			proxyAuthheader.setURI(uriReq);

			authheader = headerFactory.createAuthorizationHeader(schema);
			authheader.setRealm(realm);
			authheader.setNonce(nonce);
			authheader.setAlgorithm("MD5");
			authheader.setUsername(strAuthName);
			authheader.setURI(uriReq);
			// The response's own CSeq header is advanced by one, for example 5 to 6, and each
			// rebuilt request is then set to that number.
			CSeqHeader cseqHeader = (CSeqHeader) response.getHeader(CSeqHeader.NAME);
			long cSeqNumber = cseqHeader.getSeqNumber()+1;
			cseqHeader.setSeqNumber(cSeqNumber);
			String callId =  ((CallIdHeader) response.getHeader(CallIdHeader.NAME)).getCallId();

			// re-create the original request for the challenged method
			if(cseqHeader.getMethod().equals("REGISTER"))
			{
				// For REGISTER, the rebuilt request is forced to the advanced CSeq and to the From
				// tag of the challenged request.
				requestauth = createRegister(callId, strFromSipNum, request, true);
				//For re-register, to maintain the same cSeq as of the last registration
				((CSeqHeader) requestauth.getHeader(CSeqHeader.NAME)).setSeqNumber(cseqHeader.getSeqNumber());
				((FromHeader) requestauth.getHeader(FromHeader.NAME)).setTag(((FromHeader) response.getHeader(FromHeader.NAME)).getTag());

			}
			else if(cseqHeader.getMethod().equals("SUBSCRIBE"))
			{
				EventHeader event = (EventHeader)request.getHeader(EventHeader.NAME);
				// message-summary maps to event 4 and anything else to 3, so the rebuilt SUBSCRIBE
				// matches the original package. request must be the original SUBSCRIBE.
				requestauth = createSubscribe((event.getEventType().equalsIgnoreCase("message-summary") ? 4 : 3), dialog, request);
				((CSeqHeader) requestauth.getHeader(CSeqHeader.NAME)).setSeqNumber(cseqHeader.getSeqNumber());
				((FromHeader) requestauth.getHeader(FromHeader.NAME)).setTag(((FromHeader) response.getHeader(FromHeader.NAME)).getTag());
			}
			else if(cseqHeader.getMethod().equals("REFER"))
			{
				// The REFER is rebuilt in dialog and copies Refer-To and Referred-By from the
				// original, so request must be non-null here.
				requestauth = dialog.createRequest("REFER");
				((CSeqHeader)requestauth.getHeader(CSeqHeader.NAME)).setSeqNumber(cseqHeader.getSeqNumber());
				((FromHeader) requestauth.getHeader(FromHeader.NAME)).setTag(((FromHeader) response.getHeader(FromHeader.NAME)).getTag());
				setRPortInRequest(requestauth);
				requestauth.addHeader(request.getHeader("Refer-To"));
				requestauth.addHeader(request.getHeader("Referred-By"));
			}
			else if(cseqHeader.getMethod().equals(Request.INVITE))
			{
				ToHeader thToUser = (ToHeader)response.getHeader(ToHeader.NAME);
				String strToSipNum = ((SipURI)(thToUser.getAddress().getURI())).getUser();

				Session session = (Session)(dialog.getApplicationData());
				if(session != null) {
					// The INVITE is rebuilt with SDP mode 2 from the session's local SDP, keeping
					// the Call-ID and retargeting to the original To user.
					requestauth = createInvite(dialog, SDPFactory.getSDP(2, session.getLocalSDP()), callId, strToSipNum);
				}
				((CSeqHeader)requestauth.getHeader(CSeqHeader.NAME)).setSeqNumber(cseqHeader.getSeqNumber());
				((FromHeader) requestauth.getHeader(FromHeader.NAME)).setTag(((FromHeader) response.getHeader(FromHeader.NAME)).getTag());
			}
			else if (cseqHeader.getMethod().equals("MESSAGE"))
			{
				ToHeader toUser = (ToHeader)request.getHeader(ToHeader.NAME);
				String toNumber = ((SipURI)(toUser.getAddress().getURI())).getUser();
				String message = new String((byte[])request.getRawContent());
				String messageID = getMessageID(message);
				// The MESSAGE is recreated from the original body with its parsed message id,
				// which keeps the id the same for delivery reports.
				requestauth = createMessage(toNumber, message, messageID);
				((CSeqHeader)requestauth.getHeader(CSeqHeader.NAME)).setSeqNumber(cseqHeader.getSeqNumber());
			}

			// Any qop offered by the server is answered as "auth"; with no qop the older digest
			// form is used.
			if(qop != null)
				qop = "auth";
			else
				qop = null;

			// The digest covers the CSeq method, the original request URI and an empty body hash,
			// using the challenge's algorithm. The header itself always states MD5.
			String respuestaM = MessageDigestAlgorithmEx.calculateResponse(algorithm,strAuthName,realm,strPass,nonce,
					nc_value, cnonce, (((CSeqHeader)response.getHeader(CSeqHeader.NAME)).getMethod()), uriReq.toString(), "", qop);

			proxyAuthheader.setResponse(respuestaM);
			authheader.setResponse(respuestaM);

			if(opaque != null){
				authheader.setOpaque(opaque);
				proxyAuthheader.setOpaque(opaque);
			}

			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("QOP Value :: " + qop);

			if(qop != null){
				proxyAuthheader.setQop(qop); 
				proxyAuthheader.setCNonce(cnonce);
				proxyAuthheader.setNonceCount(Integer.parseInt(nc_value));

				authheader.setQop(qop);
				authheader.setCNonce(cnonce);
				authheader.setNonceCount(Integer.parseInt(nc_value));
			}

			// Old credentials are removed first so the retry carries exactly one fresh header.
			if(requestauth.getHeader(ProxyAuthorizationHeader.NAME) != null) {
				requestauth.removeHeader(ProxyAuthorizationHeader.NAME);
			} 

			if(requestauth.getHeader(AuthorizationHeader.NAME) != null) {
				requestauth.removeHeader(AuthorizationHeader.NAME);
			}

			//only for registrations
			if(cseqHeader.getMethod().equals("REGISTER")) {

				// Only REGISTER credentials are cached, with the kind matching the challenge. Any
				// other status leaves the cache unchanged.
				if(response.getStatusCode() == 407) {
					regProxyAuthheader = proxyAuthheader;
					regAuthheader = null;
				} else if(response.getStatusCode() == 401){
					regAuthheader = authheader;
					regProxyAuthheader = null;
				}
			}

			if(response.getStatusCode() == 401) {
				requestauth.addHeader(authheader);
			} else if(response.getStatusCode() == 407) {
				requestauth.addHeader(proxyAuthheader);
			}

		} catch(Exception e) {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("processResponseAuthorization e :: "+ e.toString());
			LogWriter.err(e);
		}
		return requestauth;
	}

	/**
	 * Credentials reused by createRegister for refreshes until the next challenge replaces them.
	 */
	AuthorizationHeader regAuthheader = null;
	ProxyAuthorizationHeader regProxyAuthheader = null;

	/**
	 * An unknown id makes the null session throw, and the exception goes to the caller.
	 */
	public ConnectionInfo getConnection(int id) throws Exception {
		Session session = (Session)hmSession.get(new Integer(id));
		return session.getConnectionInfo();
	}

	/**
	 * Sends DTMF digits as INFO on the call's session. It returns 0 when the id is unknown.
	 */
	public int SendInfo(int id, String aDTMFDigits) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Sending Info call for id " + id);

		Session session = (Session)hmSession.get(new Integer(id));
		int i = 0;
		if(session != null)
		{
			i = session.SendInfo(aDTMFDigits);
		}
		else
		{
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("Error in sending Info. Session is null");
		}
		return i;
	}

	public boolean isNeedToCheckProxy = true;

	/**
	 * Builds a DTMF INFO in the dialog with an application/dtmf-relay body such as
	 * "Signal=5\r\nDuration=400\r\n". It returns null if the dialog cannot create the request.
	 */
	public Request createInfo(Dialog dialog, String sDigit) {
		StringBuffer sb = new StringBuffer("Signal="+sDigit+"\r\n");
		sb.append("Duration=400").append("\r\n");//Constant value => DTMF signal duration (ms)
		
		byte[] bAnswerPktContent = sb.toString().getBytes();
		Request infoRequest = null;
		try{
			infoRequest = dialog.createRequest("INFO");

			ContentTypeHeader contentTypeHeader =
				headerFactory.createContentTypeHeader("application","dtmf-relay");
			infoRequest.setContent(bAnswerPktContent, contentTypeHeader);
			infoRequest.setHeader(contentTypeHeader);

			infoRequest.addHeader(getContact());
			infoRequest.setHeader(getUserAgent());
			setRPortInRequest(infoRequest);
		}
		catch(Exception e)
		{
			LogWriter.err(e);
		}

		return infoRequest;
	}

	/**
	 * Requests rport on the top Via so responses come back to the source port seen by the proxy. A
	 * request without a Via is logged and left unchanged.
	 */
	public static void setRPortInRequest(Request request)
	{
		try
		{
			/**
			 * Add RPort
			 * */
			ViaHeader viaHeader = (ViaHeader)request.getHeader("Via");
			viaHeader.setRPort();
		}
		catch(Exception e)
		{
			LogWriter.err(e);
		}
	}

	public void sendNotify(int i) {
	}

	public String getUserID() {
		return Config.getValue("SipUserName");
	}

	public String getDomain() {
		return Config.getValue("Domain");
	}

	public static String getPrefixuMcDid() {
		return "";
	}

	public static String getuMcDid() {
		return Config.getValue("SMC_DID");
	}

	public static String getOwnCellNumber() {
		return Config.getValue("PhoneNumber");
	}

	/**
	 * Throws NumberFormatException when DelayedHangupTimer is empty or non-numeric.
	 */
	public static int getDelayHangupTimer() {
		return Integer.parseInt(Config.getValue("DelayedHangupTimer"));
	}

	public static String getPlusSignAlias() {
		return null;
	}

	public static String getCellAutoAnswer() {
		return null;
	}

	public static String getMidCallPrefix() {
		return null;
	}

	public static String getSipAutoAnswer() {
		return null;
	}

	public int getRegistrationFailureCode() {
		return (null != registerHandle ? registerHandle.getRegistrationFailureCode() : 0);
	}

	public String getRegistrationFailureReason() {
		return (null != registerHandle ? registerHandle.getRegistrationFailureReason() : "");
	}

	public void resetMobilityParams() {
	}

	public static String getDMRequestTimeout() {
		return Config.getValue("dmRequestTimeout");
	}
	
	
	/**
	 * Falls back to the current SIP proxy address when no web address is configured. It needs the
	 * static instance to exist.
	 */
	public static String getWebIP() {
		String webIP = Config.getValue("webIP");
		if(webIP == null || webIP.equals("") || webIP.length() <= 0)
			webIP = sipManager.getProxyIP();
		return webIP;  
	}
	/**
	 * Defaults to 8080 when unset.
	 */
	public static String getWebPort() {
		String webPort = Config.getValue("webPort");
		if(webPort == null || webPort.equals("") || webPort.length() <= 0)
			webPort = "8080";
		return webPort;  
	}
	
	/**
	 * Defaults to 8443 when unset.
	 */
	public static String getSecureWebPort() {
		String secureWebPort = Config.getValue("secureWebPort");
		if(secureWebPort == null || secureWebPort.equals("") || secureWebPort.length() <= 0)
			secureWebPort = "8443";
		return secureWebPort; 
	}

	/**
	 * Empty until initMultiProxy has run, which makes Initialize skip building a stack.
	 */
	public String getProxyIP() {
		String proxy = "";
		if(multiProxy != null){
			proxy = multiProxy.getProxyIP();
		}
		return proxy;
	}

	public String getProxyPort() {
		String port = ""; 
		if(multiProxy != null){
			port = multiProxy.getProxyPort(); 
		}
		return port;
	}

	public String getProxyIPPort() {
		return (getProxyIP()+":"+getProxyPort());
	}

	public String getSipTransportType(){
		return Config.getValue("SIPTransportType");
	}

  /**
   * Controls the one-time 408 core event in processNotify. It is cleared by createSubscribe,
   * initializeSipManager and uninitializeSipManager.
   */
  private boolean isFirstNotifyReceived;
  /**
   * Holds the server-services data parsed from NOTIFY bodies and supplies the config bytes for
   * SUBSCRIBE. It is null between uninitializeSipManager and the next initializeSipManager.
   */
  public ServerServiceData ssData_;
  private int subscriberState; //Subscriber States :- Undefined(0), IDLE(1), PROCESSING(2), CONNECTED(3)
  private int notifierState; //Notifier States :- Undefined(0), IDLE(1), PROCESSING(2), CONNECTED(3)

  /**
   * Passed to the roaming query, so the server can tell an address-change lookup from a normal
   * start.
   */
  public boolean isIpAddressChanged = false;

  public boolean isShutdowning = true;

  /**
   * Once set, a timeout skips trying the next proxy in the current list and goes straight to the
   * next list. HandleIpAddressChanged and ReInitialize clear it.
   */
  public boolean isproxyChange = false;
 
  /**
   * Read on every REGISTER response; when set, it is cleared and a roaming query and ReInitialize
   * follow.
   */
  private boolean isWaitForDeRegister = false;
  

  /**
   * Takes a stack-generated Call-ID and replaces every dot with the digit 1, so "a1b.c.d" becomes
   * "a1b1c1d".
   */
  private CallIdHeader getNewCallId() {
 		CallIdHeader callid = sipProvider.getNewCallId();
 		String callID= callid.getCallId().replace('.', '1');
		try {
			callid.setCallId(callID);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return callid;
 	}
  
  /**
   * Replaces any existing copy of the named asset in the parent of the app's files directory.
   * Errors are printed and leave a partial or empty file.
   */
  public void copyFiles(String fileName) {
		File newHello = new File(
				uMobilityContextProvider.getContext().getFilesDir().getParent() + "/" + fileName);
    if (newHello.exists()) {
      newHello.delete();
    }
		try {
      newHello.createNewFile();
      BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(newHello));
      BufferedInputStream in = new BufferedInputStream(uMobilityContextProvider
				.getContext().getAssets().open(fileName));
      // Copies one byte at a time through buffered streams until read returns -1 at end of asset.
      while(true) {
        int b;
        b = in.read();
        if (b==-1) break;
        out.write(b);
      }
      out.flush();
      out.close();
      in.close();
    }
    catch(Exception ex)
    {
    	ex.printStackTrace();
    }
	}

	/**
	 * Keep-alive, proxy list and notifier are created lazily by Initialize, initMultiProxy and
	 * processSubscribe, and released by uninitializeSipManager.
	 */
	KeepAliveManager keepAliveManager = null;
	MultiProxy  multiProxy = null;
  Notifier notifier = null;
	
  /**
   * Dialogs of this client's accepted message-summary and server-services subscriptions, recorded
   * by handleSubscribeResponse and cleared by resetRegistrationSession.
   */
  Dialog messageSummaryDialog = null;
  Dialog 	 serverServiceDialog = null;
  
  /**
   * Pending re-dial pair. MakeCall and MakeTransferCall reuse replaceSession when callNumber is
   * non-empty, and the reset methods clear both.
   */
  private String callNumber = "";
  private Session replaceSession = null;
  
  /**
   * Creates the proxy list once and reinitialises it on every call, so the proxy lookup is
   * repeated.
   */
  public void initMultiProxy() {
  	if(multiProxy == null){
  		multiProxy = new MultiProxy();
  	}
		multiProxy.Initialize();
  }
  

  /**
   * Configured local SIP port; zero or negative falls back to 8800.
   */
  static int getLocalPortValue() {
  	int localPort = Config.getIntValue("LocalPort");
  	if(localPort <= 0 ) localPort = 8800;
  	if(LogWriter.isValidLevel(Log.INFO))
      LogWriter.write("getLocalPortValue :: " + localPort);
  	return localPort;
  }

  /**
   * Uniform port from 6000 to 7000 inclusive: the range is 1001 and the fraction is 0 to 1000.
   * 8802 is used only if generation throws.
   */
  static int getRandomLocalPort() {
    if(LogWriter.isValidLevel(Log.INFO))
      LogWriter.write("getRandomLocalPort");
  	int localPort;
  	final int START = 6000, END = 7000;
  	try {
  		Random random = new Random();
  		long range = (long)END - (long)START + 1;
  		long fraction = (long)(range * random.nextDouble());
  		localPort = (int)(fraction + START);
  		if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("Generated Random Port :: " + localPort);
  	} catch(Exception e){
  		localPort = 8802;
  		if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("getLocalPortValue e :: " + e.toString());
  	}
  	return localPort;
  }
  
  /**
   * Formats a CPIM address, for example name "1001" and domain "d" give "1001 <im:1001@d>".
   */
  String createImURI(String name, String domain){
  	String uri = name+" <im:"+name+"@"+domain+">";
  	return uri;
  }

  /**
   * Builds and sends a chat MESSAGE. It returns 1 once it is handed to a new transaction, and 0
   * when building fails or the send throws.
   */
  int sendMessage(String toNumber, String message, String messageId) {

  	int isSucceed = 0;
  	if(LogWriter.isValidLevel(Log.INFO))
      LogWriter.write("sendMessage toNumber :: " + toNumber + ", message :: " + message + ", messageId :: " + messageId);

  	try{

  		Request request = createMessage(toNumber, message, messageId);
  		if(request != null){
  			ClientTransaction clientTransaction = sipProvider.getNewClientTransaction(request);
  			clientTransaction.sendRequest();
  			isSucceed = 1;
  		}

  	} catch (Exception e) {
  		if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("sendMessage e :: " + e.toString());
  	}

  	return isSucceed;

  }
  
  /**
   * Builds a chat MESSAGE to toNumber through the current proxy. Depending on ChatContentType it
   * carries plain text or a CPIM envelope with IMDN headers asking for delivery notices, plus
   * display notices when ReadReceipt is set. It returns null when the auth name or target is
   * empty.
   */
  Request createMessage(String toNumber, String message, String messageId) {

  	Request messageRequest = null;

  	try {
  		String fromName = Config.getValue("SipAuthName");
  		if((fromName == null || fromName.length() == 0) || (toNumber == null || toNumber.length() == 0)) return null;
      
  		String domain = Config.getValue("Domain");
  		// create >From Header
  		SipURI fromAddress = addressFactory.createSipURI(fromName, domain);
  		Address fromNameAddress = addressFactory.createAddress(fromAddress);
  		fromNameAddress.setDisplayName(Config.getDisplayName());
  		FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress, generateTag());

  		// Create To Header
  		SipURI toAddress = addressFactory.createSipURI(toNumber, domain);
  		Address toNameAddress = addressFactory.createAddress(toAddress);
  		ToHeader toHeader = headerFactory.createToHeader(toNameAddress, null);

  		SipURI requestURI = addressFactory.createSipURI(toNumber, multiProxy.getProxyIPPort());

  		CallIdHeader callIdHeader = getNewCallId();

  		CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(1L, "MESSAGE");
  		MaxForwardsHeader maxForwardHeader = headerFactory.createMaxForwardsHeader(70);

  		messageRequest = messageFactory.createRequest(requestURI, "MESSAGE", callIdHeader, cSeqHeader,
  				fromHeader, toHeader, getVia(), maxForwardHeader);

  		messageRequest.addHeader(getUserAgent());

  		StringBuffer content = new StringBuffer();
  		ContentTypeHeader contentTypeHeader;
  		
  		// Only the exact value "textplain", in any case, sends raw text; every other setting uses
  		// CPIM.
  		if(Config.getValue("ChatContentType").equalsIgnoreCase("textplain"))
  		{
  			contentTypeHeader = headerFactory.createContentTypeHeader("text", "plain");
  	    }
  		else
  		{
	  		contentTypeHeader = headerFactory.createContentTypeHeader("Message", "CPIM");
	  		
	  		// For IMDN Message Support
	  		content.append("From").append(":").append(" ").append(createImURI(Config.getDisplayName(), domain)).append("\r\n");
	  		content.append("To").append(":").append(" ").append(createImURI(toNumber, domain)).append("\r\n");
	  		content.append("NS: imdn <urn:ietf:params:imdn>").append("\r\n");
	  		content.append("imdn.Message-ID").append(":").append(" ").append(messageId).append("\r\n");
	  		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
	  		content.append("DateTime").append(":").append(" ").append(sdf.format(new Date(System.currentTimeMillis()))).append("\r\n").append("\r\n");
	  		content.append("imdn.Disposition-Notification");
	  		content.append(": positive-delivery, negative-delivery");
	  		if(Config.getBooleanValue("ReadReceipt"))
	  			content.append(", display");
	  		content.append("\r\n");
	  		content.append("Content-Type").append(":").append(" ").append("text/plain; charset=utf-8").append("\r\n");
	  		// The inner Content-length counts bytes of the message in the platform charset, not
	  		// characters, so multi-byte text gives a larger number than its length.
	  		content.append("Content-length").append(":").append(" ").append(message.getBytes().length).append("\r\n").append("\r\n");	
  		}
  		content.append(message);
  		messageRequest.setContent(content.toString() , contentTypeHeader);
  		

  	}catch(Exception e) {
  		if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("createMessage e :: " + e.toString());
  	}

  	return messageRequest;
  }

  /**
   * Sends an IMDN delivered notice for a received message. It returns 1 on send and 0 otherwise.
   */
  int sendDeliveryReport(String messageID, String toNumber, String deliveryTime) {

  	int isSucceed = 0;
  	if(LogWriter.isValidLevel(Log.INFO))
      LogWriter.write("sendDeliveryReport id :: " + messageID + ", toNumber :: " + toNumber + ", deliveryTime :: " + deliveryTime);

  	try{

  		Request request = createDeliveryReport(messageID, toNumber, deliveryTime);
  		if(request != null){
  			ClientTransaction clientTransaction = sipProvider.getNewClientTransaction(request);
  			clientTransaction.sendRequest();
  			isSucceed = 1;
  		}

  	} catch (Exception e) {
  		if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("sendDeliveryReport e :: " + e.toString());
  	}

  	return isSucceed;

  }

  /**
   * Builds a CPIM MESSAGE whose body is an IMDN delivery-notification XML for messageID. It
   * returns null when the user or target is empty.
   */
  Request createDeliveryReport(String messageID, String toNumber, String deliveryTime) {

  	Request deliveryReportRequest = null;

  	try {
  		String fromUser = Config.getValue("SipUserName");
  		if((fromUser == null || fromUser.length() == 0) || (toNumber == null || toNumber.length() == 0)) return null;

  		String domain = Config.getValue("Domain");
  		// create >From Header
  		SipURI fromAddress = addressFactory.createSipURI(fromUser, domain);
  		Address fromNameAddress = addressFactory.createAddress(fromAddress);
  		fromNameAddress.setDisplayName(Config.getDisplayName());
  		FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress, generateTag());

  		// Create To Header
  		SipURI toAddress = addressFactory.createSipURI(toNumber, domain);
  		Address toNameAddress = addressFactory.createAddress(toAddress);
  		ToHeader toHeader = headerFactory.createToHeader(toNameAddress, null);

  		SipURI requestURI = addressFactory.createSipURI(toNumber, multiProxy.getProxyIPPort());

  		CallIdHeader callIdHeader = getNewCallId();

  		CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(1L, "MESSAGE");
  		MaxForwardsHeader maxForwardHeader = headerFactory.createMaxForwardsHeader(70);

  		deliveryReportRequest = messageFactory.createRequest(requestURI, "MESSAGE", callIdHeader, cSeqHeader,
  				fromHeader, toHeader, getVia(), maxForwardHeader);

  		deliveryReportRequest.addHeader(getUserAgent());
  		ContentTypeHeader contentTypeHeader =
  			headerFactory.createContentTypeHeader("Message", "CPIM");
  		StringBuffer cpimMessage = new StringBuffer();

  		//Prepare cpim message Header
  		cpimMessage.append("From").append(":").append(" ").append(createImURI(fromUser, domain)).append("\r\n");
  		cpimMessage.append("To").append(":").append(" ").append(createImURI(toNumber, domain)).append("\r\n");
  		cpimMessage.append("NS: imdn <urn:ietf:params:imdn>").append("\r\n");
  		cpimMessage.append("imdn.Message-ID").append(":").append(" ").append(messageID).append("\r\n");

  		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
  		// deliveryTime must be epoch milliseconds in decimal text; it is formatted as a timestamp
  		// with a numeric zone offset.
  		String dateString = sdf.format(new Date(Long.parseLong(deliveryTime)));
  		cpimMessage.append("DateTime").append(":").append(" ").append(dateString).append("\r\n").append("\r\n");
  		cpimMessage.append("imdn.Disposition-Notification");
  		cpimMessage.append(": positive-delivery").append("\r\n");
  		cpimMessage.append("Content-Type").append(":").append(" ").append("message/imdn+xml").append("\r\n");

  		//Prepare delivery report xml
  		StringBuffer xmlBody = new StringBuffer();
  		xmlBody.append("<?xml version=\"1.0\"?>\n").
  			    append("<imdn xmlns=\"urn:ietf:params:xml:ns:imdn\">\n").
  			    append("\t<message-id>\n\t\t").append(messageID).append("\n\t</message-id>\n").
  			    append("\t<datetime>\n\t\t").append(dateString).append("\n\n\t</datetime>\n").
  			    append("\t<recipient-uri>\n\t\t").append("im:").append(fromUser).append("@").append(domain).append("\n\t</recipient-uri>\n").
  			    append("\t<original-recipient-uri>\n\t\t").append("im:").append(toNumber).append("@"+domain).append("\n\t</original-recipient-uri>\n").
  			    append("\t<delivery-notification>\n").
  			    append("\t\t<status>\n").
  			    append("\t\t\t<delivered/>\n").
  			    append("\t\t</status>\n").
  			    append("\t</delivery-notification>\n").
  			    append("</imdn>");

  		// The inner Content-length is the character count of the XML, which equals its byte count
  		// only for ASCII content.
  		cpimMessage.append("Content-length").append(":").append(" ").append(xmlBody.length()).append("\r\n").append("\r\n");
  		cpimMessage.append(xmlBody.toString());

  		deliveryReportRequest.setContent(cpimMessage.toString(), contentTypeHeader);

  	} catch (Exception e) {
  		if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("createDeliveryReport e :: " + e.toString());
  	}

  	return deliveryReportRequest;

  }

  /**
   * Sends an IMDN displayed notice for a read message. It returns 1 on send and 0 otherwise.
   */
  int sendReadReceipt(String messageId, String toNumber, String readTime) {

  	int isSucceed = 0;
  	if(LogWriter.isValidLevel(Log.INFO))
      LogWriter.write("sendReadReceipt messageId :: " + messageId + ", toNumber :: " + toNumber + ", readTime :: " + readTime );

  	try{

  		Request request = createReadReceipt(messageId, toNumber, readTime);

  		if(request != null){
  			ClientTransaction clientTransaction = sipProvider.getNewClientTransaction(request);
  			clientTransaction.sendRequest();
  			isSucceed = 1;
  		}

  	} catch (Exception e) {
  		if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("sendReadReceipt e :: " + e.toString());
  	}

  	return isSucceed;

  }

  /**
   * Same envelope as createDeliveryReport, but with the display disposition and a displayed
   * status, and readTime given as epoch milliseconds.
   */
  Request createReadReceipt(String messageId, String toNumber, String readTime) {

  	Request readReceiptRequest = null;

  	try {
  		String fromUser = Config.getValue("SipUserName");
  		if((fromUser == null || fromUser.length() == 0) || (toNumber == null || toNumber.length() == 0)) return null;

  		String domain = Config.getValue("Domain");
  		// create >From Header
  		SipURI fromAddress = addressFactory.createSipURI(fromUser, domain);
  		Address fromNameAddress = addressFactory.createAddress(fromAddress);
  		fromNameAddress.setDisplayName(Config.getDisplayName());
  		FromHeader fromHeader = headerFactory.createFromHeader(fromNameAddress, generateTag());

  		// Create To Header
  		SipURI toAddress = addressFactory.createSipURI(toNumber, domain);
  		Address toNameAddress = addressFactory.createAddress(toAddress);
  		ToHeader toHeader = headerFactory.createToHeader(toNameAddress, null);

  		SipURI requestURI = addressFactory.createSipURI(toNumber, multiProxy.getProxyIPPort());

  		CallIdHeader callIdHeader = getNewCallId();

  		CSeqHeader cSeqHeader = headerFactory.createCSeqHeader(1L, "MESSAGE");
  		MaxForwardsHeader maxForwardHeader = headerFactory.createMaxForwardsHeader(70);

  		readReceiptRequest = messageFactory.createRequest(requestURI, "MESSAGE", callIdHeader, cSeqHeader,
  				fromHeader, toHeader, getVia(), maxForwardHeader);

  		readReceiptRequest.addHeader(getUserAgent());
  		ContentTypeHeader contentTypeHeader =
  			headerFactory.createContentTypeHeader("Message", "CPIM");
  		StringBuffer cpimMessage = new StringBuffer();

  		//Prepare cpim message Header
  		cpimMessage.append("From").append(":").append(" ").append(createImURI(fromUser, domain)).append("\r\n");
  		cpimMessage.append("To").append(":").append(" ").append(createImURI(toNumber, domain)).append("\r\n");
  		cpimMessage.append("NS: imdn <urn:ietf:params:imdn>").append("\r\n");
  		cpimMessage.append("imdn.Message-ID").append(":").append(" ").append(messageId).append("\r\n");

  		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
  		String dateString = sdf.format(new Date(Long.parseLong(readTime)));
  		cpimMessage.append("DateTime").append(":").append(" ").append(dateString).append("\r\n").append("\r\n");
  		cpimMessage.append("imdn.Disposition-Notification");
  		cpimMessage.append(": display").append("\r\n");
  		cpimMessage.append("Content-Type").append(":").append(" ").append("message/imdn+xml").append("\r\n");

  		//Prepare read receipt xml
  		StringBuffer xmlBody = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                           .append("<imdn xmlns=\"urn:ietf:params:xml:ns:imdn\">\n")
                           .append("\t<message-id>").append(messageId).append("</message-id>\n")
                           .append("\t<datetime>").append(dateString).append("</datetime>\n")
                           .append("\t<recipient-uri>").append("im:").append(fromUser).append("@").append(domain).append("</recipient-uri>\n")
                           .append("\t<original-recipient-uri>").append("im:").append(toNumber).append("@").append(domain).append("</original-recipient-uri>\n")
                           .append("\t<display-notification>\n")
                           .append("\t\t<status>\n")
                           .append("\t\t\t<displayed/>\n")
                           .append("\t\t</status>\n")
                           .append("\t</display-notification>\n")
                           .append("</imdn>");

  		cpimMessage.append("Content-length").append(":").append(" ").append(xmlBody.length()).append("\r\n").append("\r\n");
  		cpimMessage.append(xmlBody.toString());
  		readReceiptRequest.setContent(cpimMessage.toString(), contentTypeHeader);

  	} catch (Exception e) {
  		if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("createReadReceipt e :: " + e.toString());
  	}

  	return readReceiptRequest;

  }
  
  /**
   * Queues an event for the core engine. The event is dropped silently when the request or the
   * core queue is null.
   */
  private void sendEventToCore(RequestData request) {
  	if(null != request && CoreEngine.messageQueue_CORE != null){
  		CoreEngine.messageQueue_CORE.putMessage(request);
  		if(LogWriter.isValidLevel(Log.INFO))
        LogWriter.write("sendEventToCore :: " + request.event_);
  	}
  }
  
  /**
   * Parses a CPIM body and returns its imdn.Message-ID header, or an empty string when parsing
   * fails or the header is absent.
   */
  public String getMessageID(String message)
  {
  	String messageID = "";
  	try
  	{
  		CpimParser mCpimParser = new CpimParser();
  		mCpimParser.parseCPIMMessage(message);

  		CpimMessage mCpimMessage = mCpimParser.getCpimMessage();
  		if(mCpimMessage != null){
  			String msgID = mCpimMessage.getHeader("imdn.Message-ID");
  			if(msgID != null)
  				messageID = msgID;
  		}
  	}
  	catch(Exception e)
  	{
  		LogWriter.err(e);
  	}
  	return messageID;
  }

  // Define Lower & Upper IP address ranges.
  private final static String LOWER_IP_A =  "10.0.0.0";
  /**
   * Inclusive bounds of the three private IPv4 blocks that isPrivateProxyIP checks when no subnet
   * is configured.
   */
  private final static String UPPER_IP_A = "10.255.255.255";
  private final static String LOWER_IP_B =  "172.16.0.0";
  private final static String UPPER_IP_B = "172.31.255.255";
  private final static String LOWER_IP_C = "192.168.0.0";
  private final static String UPPER_IP_C = "192.168.255.255";

}
