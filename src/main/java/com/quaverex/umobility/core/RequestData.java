/*
 * Mutable bundle of call, media and ICE fields handed to the media core through
 * MediaSession.sendEventToCore, as Registrar does after filling only event_. Callers set the
 * public fields directly, and most strings start empty rather than null.
 */
package com.quaverex.umobility.core;

public final class RequestData {

	public int event_;
	public int ssEvent_;
	public int callID_;
	public int lineNumber_;
	public int timerID_ = -1; // Used to verify the correct Event-Timer for
								// processing the event
	public int callType_;
	public CallData call_;
	public CallData transferCall_;
	public boolean isActiveCall_ = false;
	public String number_ = "";
	public String dialNumber_ = "";
	public long dateTime_ = 0;
	public String name_ = "";
	public String DTMF_ = "";
	public int DTMFMethod_;
	public int remoteAudioPort_;
	public int remoteVideoPort_;
	public int remoteAudioCodec_;
	public int audioDuration_;
	public boolean isPlayRing_;
	public boolean isSpeakerOn_;
	public int SecondCallID_;
	public String remoteSRTPKey_ = ""; // Key set for SRTP
	public String remoteIPAddress_ = "";
	public String callDisconnectReason_ = "";
	public int callDisconnectReasonCode_;
	public String message_ = "";
	public int muMCCallType = 0;
	public String uniqueId_ = "";
	public boolean isCodecMismatch_;
	public boolean isPTimeMismatch_;
	public boolean isBluetoothOn_;
	public boolean isMute_;
	public boolean isEnterpriseCall_;
	public boolean isReceiveOnly_;
	public String localCandidate;
	public String remoteCandidate;
	public String uFrag;
	public String password;
	public String[] candidates;

	/**
	 * Nulls eight of the string fields; remoteSRTPKey_, the ICE strings, candidates and both
	 * CallData references keep their values. Any field read after this call needs a null check.
	 */
	public void destroy() {
		number_ = null;
		dialNumber_ = null;
		name_ = null;
		DTMF_ = null;
		remoteIPAddress_ = null;
		callDisconnectReason_ = null;
		message_ = null;
		uniqueId_ = null;
	}

}
