/*
 * Represents one SIP call. Signalling (make, ring, answer, hold, transfer, reject, hang up) is
 * forwarded to SipManager under the session id in callId_. Media runs through one RTPMediaManager
 * held in a static field and shared by every SipCall. callId_ is set by putSessionHandle after
 * makeCall, or by putSessionForNATCall. putSessionHandle reads the local port and SRTP key from
 * that session's local SDP. Media methods copy the remote SDP values into fields and push them,
 * with the local address, port and key, into rtpManager through resetParameters before start. The
 * mute state is applied again after each start.
 */
package com.quaverex.umobility.core;

import android.text.TextUtils;
import android.util.Log;

import com.quaverex.media.RTPMMExeption;
import com.quaverex.media.RTPMediaManager;
import com.quaverex.umobility.gui.uMobilityNotification;
import com.quaverex.umobility.gui.umobilityGUI;
import com.quaverex.umobility.util.Config;
import com.quaverex.umobility.util.LogWriter;

public class SipCall extends CallData
{
	/**
	 * Shared by all calls, so resetting or stopping it for one call affects any other call using
	 * it.
	 */
	private static RTPMediaManager rtpManager;
	
	public SipManager sipManager_;
	private int callId_;
	public String remoteIPAddress_;
	public int remoteAudioPort_;
	public int remoteAudioCodec_;
	/**
	 * Overwritten to 0 by the constructor. The real value comes later from the session's local SDP
	 * in putSessionHandle, reinviteWithNewIP or setSdpInfo.
	 */
	public int localAudioPort_ = Config.getIntValue("MediaPort");
	public int localAudioCodec_;
	/**
	 * Set from the remote SDP. In sendDTMF's Auto mode, 101 selects RFC 2833 events on the RTP
	 * stream.
	 */
	public int DTMFMethod_;
	public String preferedDTMFMethod_; // Read from config
	public int audioDuration_;
	
	public String remoteSrtpKey_ = "";
	public String localSrtpKey_ = "";

	public boolean isReceiveOnly_;
	public boolean isCodecMisMatch_;
	public boolean isPTimeMisMatch_;
	private int remoteVideoPort_ = 0;
	/**
	 * Static, so it holds the remote video port from whichever call last set SDP or started its
	 * stream.
	 */
	public static int currRemoteVideoPort = 0;
	public static String currRemoteVideoIP = "";
	/**
	 * Every call given a session by putSessionForNATCall gets this same id.
	 */
	public static int dummyCallID = 11111;
	
	public String [] remoteCandidates = null;
	public String remoteuFrag = null;
	public String remotePassword = null;
	/**
	 * Set by reinviteWithSelectedPair and cleared by reinviteWithNewIP.
	 */
	public String localCandidate = null;
	/**
	 * Read at construction and again in each setSdpInfo. It is the local address handed to
	 * rtpManager and compared in isCallOverCellData.
	 */
	private String localIP;

	SipCall(SipManager sipManager)
	{
		sipManager_ = sipManager;
		remoteIPAddress_ = "";
		remoteAudioPort_ = 0;
		remoteAudioCodec_ = 8; // Set to PCM_A codec
		localAudioPort_ = 0; 
		localAudioCodec_ = 0; // Set to PCM_U codec
		DTMFMethod_ = 0;
		preferedDTMFMethod_ = Config.getValue("DTMFType");
		audioDuration_ = Config.getIntValue("PacketizationTime");
		remoteSrtpKey_ = "";
		isReceiveOnly_ = false;
		isCodecMisMatch_ = false;
		isPTimeMisMatch_ = false;
		// The first SipCall created also creates the shared media manager, and later ones reuse
		// it.
		if(rtpManager == null)
			initializeRTPMediaManager();
		
		localIP = NetworkManager.getPreferredIPAddress();
	}
	
    
	public int getCallID()
	{
		return callId_;
	}
	
	public static void initializeRTPMediaManager()
	{
		if(rtpManager == null)
		{
			rtpManager = new RTPMediaManager();
		}
	}

	/**
	 * The field stays non-null after shutDown, so a later initializeRTPMediaManager or constructor
	 * reuses this same instance rather than making a new one.
	 */
	public static void uninitializeRTPMedeaManager()
	{
		if(rtpManager != null)
		{
			rtpManager.shutDown();
		}
	}
	
		
	/**
	 * sipManager_ is null afterwards, so no signalling method may be called on this object again.
	 */
	public void destroy()
	{
		super.destroy();
		sipManager_ = null;
		remoteIPAddress_ = null;
		
	}
	

	public int makeCall(String aNumber)
	{
		return makeCall(aNumber,0,null);
	}
	
	/**
	 * SipManager returns 0 on failure, which is passed back as 0. Otherwise the id is stored
	 * through putSessionHandle, which needs the new session to exist in SipManager, and 1 is
	 * returned.
	 */
	public int makeCall(String aNumber, int umcCallType, String[] remoteCandidates)
	{
		// Tell Sip Manager to Make a Call to aNumber
		int aCallId = sipManager_.MakeCall(aNumber,umcCallType,remoteCandidates);

		if (aCallId == 0)
		{
			return 0;
		}
		
		putSessionHandle(aCallId);

		return 1;
	}
	
	/**
	 * Only the id is set. The local port and SRTP key are not read from any session, unlike
	 * putSessionHandle. Always returns 1.
	 */
	public int putSessionForNATCall()
	{
		int retVal = 1;
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("putSessionForNATCall");
		}
		callId_ = dummyCallID;
		
		return retVal;
	}

	
	public int makeVoiceMail()
	{
		return 1;
	}
	
	/**
	 * Cause 0 is passed, the same value rejectCall uses for 853.
	 */
	public int hangupCall()
	{
		// Tell Sip Manager to terminate the call with CallId
		return sipManager_.TerminateCall(callId_, 0);
	}
	
	public int ringingCall()
	{
		// Call answer of Sip Manager to respond with Ringing
		return sipManager_.RingCall(callId_);
	}
		public int acceptCall(boolean isInviteWithoutSdp,String[] remoteCandidates)
	{
		//call the answer of Sip Mananger to respond with 200 OK

		return sipManager_.AnswerCall(callId_,isInviteWithoutSdp,remoteCandidates);
	}
	
	public int acceptCall()
	{
		//call the answer of Sip Mananger to respond with 200 OK

		return sipManager_.AnswerCall(callId_);
	}
	
	public int acceptReinvite()
	{
		return sipManager_.AnswerCall(callId_);
	}


	/**
	 * Maps reason codes to the SIP code passed to TerminateCall. 850 and 851 use config DND_Code,
	 * 852 uses Decline_Code, 853 uses 0, and 854 uses 488. Any other value is passed through
	 * unchanged. For example, rejectCall() sends 486 through the final branch as
	 * TerminateCall(callId_, 486).
	 */
	public int rejectCall(int reason)
	{
		int retVal = 0;
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("Reason code is: "+reason);
		}
		//Tell the Sip Manager that Call is rejected with Cause Code
		// CC_DND 850
		// CC_BUSY 851
		// CC_DECLINE 852
		// CC_CANCEL 853
		// CC_NOT_ACCEPTABLE 854
		if((reason == 851)|| (reason == 850))
		{
			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("DND or BUSY");
			}
			retVal = sipManager_.TerminateCall(callId_, Config.getIntValue("DND_Code"));
		}
		else
			if(reason == 852)
			{
				if(LogWriter.isValidLevel(Log.INFO))
				{
					LogWriter.write("Reject Call");
				}
				retVal = sipManager_.TerminateCall(callId_, Config.getIntValue("Decline_Code"));
			}
		else
			if(reason == 853)
			{
				if(LogWriter.isValidLevel(Log.INFO))
				{
					LogWriter.write("Cancel call");
				}
				retVal = sipManager_.TerminateCall(callId_, 0);
			}
			else
			    if(reason == 854)
			    {
			    	if(LogWriter.isValidLevel(Log.INFO))
			    	{
			    		LogWriter.write("Not Acceptable call");
			    	}
			    	retVal = sipManager_.TerminateCall(callId_, 488);
			    }
			    else
			    {
			    	if(LogWriter.isValidLevel(Log.INFO))
			    	{
			    		LogWriter.write("Reason is : "+reason);
			    	}
				    retVal = sipManager_.TerminateCall(callId_, reason);	
			    }
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("Return value for reject is: "+retVal);
		}
		return retVal;
	}
	
	/**
	 * The result of the reject is ignored, and 1 is always returned.
	 */
	public int rejectCall()
	{
		int rejectCall = 486; // Terminate Call with BUSY HERE
		rejectCall(rejectCall);
		return 1;
	}
	
	public int holdCall()
	{
		//Tell SIP manager to execute call hold reinvite
		return sipManager_.HoldCall(callId_);
	}
	
	public int UnholdCall()
	{
		//Tell SIP manager to execute Call Unhold reinvite
		return sipManager_.UnholdCall(callId_);

	}
	
	public int setVolume(boolean mute)
	{
		return 0;
	}
	
	/**
	 * The path is picked by the configured preference, compared ignoring case. In Auto mode, a
	 * negotiated 101 sends RTP events with payload 101; otherwise VoIP mode sends RTP with payload
	 * 201 and any other mode sends SIP INFO. "SIP Info", "SIPInfo" and "Info" send INFO, "RFC
	 * 2833" and "RFC2833" send RTP payload 101, and any other value sends RTP payload 201. Only
	 * the INFO path returns SipManager's result; the RTP paths return 1.
	 */
	public int sendDTMF(String aDTMFDigits)
	{
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("SipCall sendDTMF DTMFDigits :: " + aDTMFDigits +
					", PreferedDTMFType :: " + preferedDTMFMethod_ + ", DTMFType :: " + DTMFMethod_
					);
		}

		int retVal = 1;
		if(preferedDTMFMethod_.equalsIgnoreCase("Auto"))
		{
			if (DTMFMethod_ == 101) {
				rtpManager.setDTMFpayloadType(101);
				rtpManager.sendDTMF(aDTMFDigits.toCharArray());

			} else {
				if (umobilityGUI.isVoIPMode()) {
					rtpManager.setDTMFpayloadType(201);
					rtpManager.sendDTMF(aDTMFDigits.toCharArray());
				} else {
					retVal = sipManager_.SendInfo(callId_, aDTMFDigits);
				}
			}
		}
		else
			if(preferedDTMFMethod_.equalsIgnoreCase("SIP Info") ||
			   preferedDTMFMethod_.equalsIgnoreCase("SIPInfo") ||
			   preferedDTMFMethod_.equalsIgnoreCase("Info")
			   )
			{
				retVal = sipManager_.SendInfo(callId_, aDTMFDigits);
			}
			else
				if(preferedDTMFMethod_.equalsIgnoreCase("RFC 2833") ||
				   preferedDTMFMethod_.equalsIgnoreCase("RFC2833")
				   )
				{
					rtpManager.setDTMFpayloadType(101);
					rtpManager.sendDTMF(aDTMFDigits.toCharArray());
				}
				else
				{
					rtpManager.setDTMFpayloadType(201);
					rtpManager.sendDTMF(aDTMFDigits.toCharArray());
				}
		
		return retVal;
	}
	
	public int unholdCall()
	{
		return UnholdCall();
	}
	
	/**
	 * Returns 0 when SipManager has no session for this call.
	 */
	public int transferCall(String ToCalledNumber)
	{
		// inform sipManager about Call Transfer
		
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("SipCall: transferCall: " + ToCalledNumber);
		}
		
		Session aSession = sipManager_.getSession(callId_);
		if(aSession != null) {
			return aSession.transferCall(ToCalledNumber);
		}
		else {
			return 0;
		}
	}
	
	public int getSessionHandle()
	{
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("SIP Call ID get is: " + callId_);
		}
		return callId_;
	}
	
	/**
	 * Needs the session to exist already, since its local SDP supplies the port and SRTP key that
	 * startStream and setSdpInfo later pass to rtpManager.
	 */
	public void putSessionHandle(int aCallId)
	{
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("SIP call ID put is : " + aCallId);
		}
		callId_ = aCallId;
		localAudioPort_ = sipManager_.getSession(aCallId).getLocalSDP().ConnectionPort; 
		localSrtpKey_ = sipManager_.getSession(aCallId).getLocalSDP().srtpKey;
	}
	
	/**
	 * isMuted is recorded even if rtpManager.mute throws, so startStream applies it again on the
	 * next start. Always returns 1.
	 */
	public int setMic(boolean mute)
	{
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("SipCall: setMic: " + mute);
		}
		try {
			if (mute) {
				rtpManager.mute(true);
			} else {
				rtpManager.mute(false);
			}
		} catch (RTPMMExeption e) {

			LogWriter.err(e);
		}
		
		uMobilityNotification.setMuteNotification(mute);
		isMuted = mute;
		return 1;
	}
	
	/**
	 * The Call-ID, local tag and remote tag of the transfer target's dialog are passed to this
	 * call's session. Returns 0 when either session is missing or reading the dialog throws.
	 */
	public int announceTransferCall(int transID, String transNumber)
	{
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("SipCall: announceTransferCall ID: "+transID + " callee:"+transNumber);
		}
		
		Session aSession = sipManager_.getSession(callId_);
		if(aSession != null) {
			Session transSession = sipManager_.getSession(transID);
	        if(transSession != null) {
	        	try {
	        		String callid = transSession.getDialog().getCallId().getCallId();
	        		String fromtag = transSession.getDialog().getLocalTag();
	        		String totag = transSession.getDialog().getRemoteTag();
	        		return aSession.announcetransferCall(callid, fromtag, totag,transNumber);
	        	}catch(Exception e){
	        		if(LogWriter.isValidLevel(Log.INFO))
	        		{
	        			LogWriter.write("Exception during send Announce Transfer refer:"+e.toString());
	        		}
	        	}
	        }
		}
		return 0;
		
	}
	
	/**
	 * stop() leaves the shared manager usable, whereas releaseMedia calls shutDown.
	 */
	public void stopStream() {
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("stopStream id :: "+callId_);
		}
		rtpManager.stop();
	}
	
	/**
	 * Parameters are reset from the current fields before start. This includes values stored by
	 * setOnlySdpInfo, which pushes nothing itself. Mute is applied again afterwards so a muted
	 * call stays muted across restarts.
	 */
	public void startStream() {
		
		rtpManager.resetParameters(localIP, localAudioPort_, remoteIPAddress_, remoteAudioPort_, remoteAudioCodec_, audioDuration_, localSrtpKey_, remoteSrtpKey_, callId_);
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("startStream id :: "+callId_);
		}
		rtpManager.start();
		if (isMuted) {
			try {
				rtpManager.mute(true);
			} catch (Exception e) {
				LogWriter.err(e);
			}
		} 
		    currRemoteVideoPort = remoteVideoPort_;
	}
	
	public void releaseMedia() {
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("releaseMedia for id = " + callId_);
		}
		
		rtpManager.shutDown();
	}
	
	/**
	 * Unlike setSdpInfo, this leaves localIP and rtpManager untouched. The stored values only
	 * reach the media manager at the next startStream.
	 */
	public void setOnlySdpInfo(String remoteIPAddress,
			int remoteAudioPort, int remoteAudioCodec,
			int audioDuration,int DTMFMethod,int remoteVideoPort,String remoteSrtpKey,boolean isReceiveOnly) {
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("setOnlySdpInfo");
			LogWriter.write("DTMF type :: " + DTMFMethod);
		}
		remoteIPAddress_ = remoteIPAddress;
		remoteAudioPort_ = remoteAudioPort;
		remoteAudioCodec_ = remoteAudioCodec;
		audioDuration_ = audioDuration;
		DTMFMethod_ = DTMFMethod;
		isReceiveOnly_ = isReceiveOnly;
		remoteVideoPort_ = remoteVideoPort;
		remoteSrtpKey_ = remoteSrtpKey;
		currRemoteVideoPort = remoteVideoPort;
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("setOnlySdpInfo for id :: "+callId_);
		}
	}
	/**
	 * localIP is refreshed, and with EnableICE the local port is taken from the session's local
	 * SDP when it has a ConnectionIP. All values are then pushed to rtpManager without starting
	 * it, so a caller must start media itself, as startVoice does.
	 */
	public void setSdpInfo(String remoteIPAddress,
			int remoteAudioPort, int remoteAudioCodec,
			int audioDuration,int DTMFMethod,int remoteVideoPort,String remoteSrtpKey,boolean isReceiveOnly) {
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("setSdpInfo DTMF type :: " + DTMFMethod);
		}
		remoteIPAddress_ = remoteIPAddress;
		remoteAudioPort_ = remoteAudioPort;
		remoteAudioCodec_ = remoteAudioCodec;
		audioDuration_ = audioDuration;
		DTMFMethod_ = DTMFMethod;
		isReceiveOnly_ = isReceiveOnly;
		remoteVideoPort_ = remoteVideoPort;
		remoteSrtpKey_ = remoteSrtpKey;
		localIP = NetworkManager.getPreferredIPAddress();
		if (Config.getBooleanValue("EnableICE")) {
			try 
			{
				Session s = sipManager_.getSession(callId_);
				if (s != null)
				{
					SDPInfo sdpInfo = s.getLocalSDP();
					if (!TextUtils.isEmpty(sdpInfo.ConnectionIP)) {
						localAudioPort_ = sdpInfo.ConnectionPort;
						if(LogWriter.isValidLevel(Log.INFO))
						{
							LogWriter.write("setSdpInfo for NAT : Local IP :: " + localIP +
									", Local Port ::  " + localAudioPort_ );									
						}
					}
				}
			}
			catch (Exception e) {
				LogWriter.err(e);
			}
		}
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("setSdpInfo id :: "+callId_);
		}
		rtpManager.resetParameters(localIP, localAudioPort_, remoteIPAddress, remoteAudioPort, remoteAudioCodec, audioDuration, localSrtpKey_, remoteSrtpKey, callId_);
		currRemoteVideoPort = remoteVideoPort;
	}
	
	/**
	 * A receive-only offer forces mute and sets isMuted, so a later startStream keeps the call
	 * muted.
	 */
	public void startVoice(String remoteIPAddress,
			int remoteAudioPort, int remoteAudioCodec,
			int audioDuration,int DTMFMethod,int remoteVideoPort,String remoteSrtpKey,boolean isReceiveOnly) {
		
		setSdpInfo(remoteIPAddress, remoteAudioPort, remoteAudioCodec, audioDuration, DTMFMethod, remoteVideoPort,remoteSrtpKey,isReceiveOnly);
		currRemoteVideoPort = remoteVideoPort;
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("startVoice id :: "+callId_+", Video Port :: "+currRemoteVideoPort +":"+remoteVideoPort);
		}
		rtpManager.start();
		if(isReceiveOnly) {
			isMuted = true;
			try {
				rtpManager.mute(true);
			} catch (RTPMMExeption e) {
				LogWriter.err(e);
			}
			
		} 
	}
	
	/**
	 * Media restarts only when the remote address or port differs. If both match, new codec, key
	 * or receive-only values are ignored as well.
	 */
	public void startVoiceOnlyIpChange(String remoteIPAddress, int remoteAudioPort,
			int remoteAudioCodec, int audioDuration, int DTMFMethod, 
			int remoteVideoPort, String remoteSrtpKey, boolean isReceiveOnly) {
		
		
		if((remoteIPAddress_.equals(remoteIPAddress)) && (remoteAudioPort_ == remoteAudioPort)) {
			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("**startVoiceOnlyIpChange IP is same so don't restart media:");
			}
		}
		else {
			setSdpInfo(remoteIPAddress, remoteAudioPort, remoteAudioCodec, audioDuration, DTMFMethod, remoteVideoPort,remoteSrtpKey,isReceiveOnly);
			currRemoteVideoPort = remoteVideoPort;
			if(LogWriter.isValidLevel(Log.INFO))
			{
				LogWriter.write("**startVoiceOnlyIpChange for id = " + callId_ + "Vedio Port:"+currRemoteVideoPort+":"+remoteVideoPort);
			}
			rtpManager.start();
			if(isReceiveOnly) {
				isMuted = true;
				try {
					rtpManager.mute(true);
				} catch (RTPMMExeption e) {
					LogWriter.err(e);
				}
			}
				
		}
	}
	
	public void stopVoice() {
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("stopVoice for id = " + callId_);
		}
		
		rtpManager.stop();
	}

	/**
	 * localCandidate is cleared, and after the re-INVITE the local port and SRTP key are read
	 * again from the session. This lets the next media start use that session's current local SDP.
	 */
	int reinviteWithNewIP(boolean isCallHeld, String[] remoteCandidates)
	{
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("reinviteWithNewIP isCallHeld :: " + isCallHeld );									
		}
		int retVal = 0;
		localCandidate = null;
		retVal = sipManager_.reinviteWithNewIP(getCallID(),phoneNumber,isCallHeld, remoteCandidates);
		localAudioPort_ = sipManager_.getSession(getCallID()).getLocalSDP().ConnectionPort; 
		localSrtpKey_ = sipManager_.getSession(getCallID()).getLocalSDP().srtpKey;
	
		return retVal;
	}
	
	/**
	 * Unlike reinviteWithNewIP, this does not read the local port or SRTP key again.
	 */
	int reinviteWithSelectedPair(boolean isCallHeld,String localCand,String remoreCand)
	{
		if(LogWriter.isValidLevel(Log.INFO))
		{
			LogWriter.write("reinviteWithSelectedPair isCallHeld :: " + isCallHeld );									
		}
		int retVal = 0;
		localCandidate = localCand;
		retVal = sipManager_.reinviteWithSelectedPair(getCallID(),phoneNumber,isCallHeld,localCand,remoreCand);
		return retVal;
	}

	
	public String getLocalIp() {
				
		return localIP;
	}
	
	/**
	 * True only when localIP equals the current cellular-data or LTE address, as reported by
	 * NetworkManager.
	 */
	boolean isCallOverCellData() {
		boolean ret = false;
		if((NetworkManager.getCurrCellDataIPAddress().equals(localIP)) || (NetworkManager.getCurrLteIPAddress().equals(localIP))) {
			ret = true;
		}
		return ret;
	}
	
}
