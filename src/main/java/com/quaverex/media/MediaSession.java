/*
 * Wraps the native media engine for calls and reports network events from it to the core engine.
 * Loading the class first loads the native libraries. Each public instance method then forwards
 * its arguments unchanged to a matching native method, and one shared instance is handed out by
 * getObj. The other direction runs through candidateGatheringDone, setSelectedPair, NATStateFailed
 * and resolve_STUN_IP. Each of these builds a RequestData with an event code from 651 to 654 and a
 * call ID, then posts it through sendEventToCore.
 */
package com.quaverex.media;

import android.util.Log;

import com.quaverex.umobility.core.CoreEngine;
import com.quaverex.umobility.core.RequestData;
import com.quaverex.umobility.util.LogWriter;

public class MediaSession {
	static{
		LogWriter.write("MediaSession Loading libs");
		System.loadLibrary("aec-jni");
		System.loadLibrary("rtplib");
		System.loadLibrary("samplerate");
		System.loadLibrary("plc");
		System.loadLibrary("g729");
		System.loadLibrary("audio_processing_webrtc");
		System.loadLibrary("glib-2.0");
		System.loadLibrary("gmodule-2.0");
		System.loadLibrary("gthread-2.0");
		System.loadLibrary("gobject-2.0");
		System.loadLibrary("nat");
		System.loadLibrary("vmediaeng");
	}
	/**
	 * The native entry points; isSrtpOn is an int flag, and RTPMediaManager passes 1 when both
	 * SRTP keys are non-empty and 0 otherwise.
	 */
	private native int native_initialize(long remoteip, int remoteport, long localip, int localport, int codec, int pTime,int isSrtpOn, byte[] localKey, byte[] remoteKey, int callId);
	private native void native_setdtmftype(int type);
	private native void native_senddtmf(int dtmf);
	private native void native_start();
	private native void native_stop();
	private native void native_setmute(int set);
	private native void native_release();
	private native int native_getdata(short[] data,int size,int skipPLC);
	private native void native_setdata(short[] data,int size,int bufferSize);
	private native void native_configreload(byte[]configFile,byte[] logStoragePath);
	private native void native_setLogLevel(int logLevel);
	private native int native_resampler(short[] input,int input_size,short[] output,int output_size);
	private native int native_resamplerDown(short[] input,int input_size,short[] output,int output_size);
	private native double native_getJitter();
	private native double native_getMeanJitter();
	private native int native_getPacketLoss();
	private native void native_getherCandidates(byte[] localIP, int localPort, int remoteIP, int remotePort, int MediaCallID);
	private native String native_getLocalUfrag();
	private native String native_getLocalPassword();
	private native void native_setRemoteCredentials(String[] candidates, String inUfrag, String inPwd, int MediaCallId);
	private native void native_replaceCallID(int MediaCallId, int ioctrlCallId);
	private native void native_distroyNAT(int MediaCallId);
	private native void native_distroyNATObjects();
	private native void native_setControllingMode(int MediaCallId, int controllingMode);
	static MediaSession mObj = null;
	/**
	 * Creates the instance on the first call and returns the same mObj while it stays set, so all
	 * callers share one native session state.
	 */
	public static MediaSession getObj(){
		if(mObj==null)
			mObj = new MediaSession();
		return mObj;
	}
	public int initialize(long remoteip, int remoteport, long localip, int localport, int codec, int pTime,int isSrtpOn, byte[] localKey, byte[] remoteKey, int callId) {
		return native_initialize(remoteip,remoteport,localip,localport,codec,pTime,isSrtpOn, localKey, remoteKey, callId);
	}
	public void setdtmftype(int type){
		native_setdtmftype(type);
	}
	public void senddtmf(int dtmf){
		native_senddtmf(dtmf);
	}
	public void start(){
		native_start();
	}
	public void stop(){
		native_stop();
	}
	public void setmute(int set){
		native_setmute(set);
	}
	public void release(){
		native_release();
	}
	/**
	 * Returns the native engine's result for the requested size; skipPLC is passed straight
	 * through as an int flag.
	 */
	public int getdata(short[] data,int size,int skipPLC) {
		return native_getdata(data, size, skipPLC);
	}
	public void setdata(short[] data,int size,int bufferSize) {
		native_setdata(data, size, bufferSize);
	}
	public void configreload (byte[]configFile, byte[] logStoragePath){
		native_configreload(configFile, logStoragePath);
	}
	public void setLogLevel (int logLevel){
		native_setLogLevel(logLevel);
	}
	public int resampler (short[] input,int input_size,short[] output,int output_size){
		return native_resampler(input, input_size, output,output_size);
	}
	public int resamplerDown (short[] input,int input_size,short[] output,int output_size){
		return native_resamplerDown(input, input_size, output,output_size);
	}
	public double getJitter(){
		return native_getJitter();
	}
	public double getMeanJitter(){
		return native_getMeanJitter();
	}
	public int getPacketLoss(){
		return native_getPacketLoss();
	}
	/**
	 * The local address arrives as bytes and the remote one as an int, exactly as the native
	 * signature expects; no conversion happens here.
	 */
	public void getherCandidates(byte[] localIP, int localPort, int remoteIP, int remotePort, int MediaCallID)  {
		native_getherCandidates(localIP,localPort, remoteIP, remotePort, MediaCallID);
	}
	public String getLocalUfrag()  {
		return native_getLocalUfrag();
	}
	public String getLocalPassword() {
		return native_getLocalPassword();
	}
	public void setRemoteCredentials(String[] remoteCandidates, String inUfrag, String inPwd, int MediaCallId)  {
		native_setRemoteCredentials(remoteCandidates, inUfrag, inPwd, MediaCallId);
	}
	/**
	 * oldCallId goes into the native MediaCallId slot and newCallId into ioctrlCallId.
	 */
	public void replaceCallID(int oldCallId, int newCallId)  {
		native_replaceCallID(oldCallId, newCallId);
	}
 
	/**
	 * Static so the native side can report gathered candidates without an instance. A null or
	 * empty array still posts event 651, with callID_ left at the RequestData default.
	 */
	public static void candidateGatheringDone(String [] a) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("candidateGatheringDone : candidate :: "+a);
		if(a != null) {
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("candidate size :: "+a.length);
			for (int i=0; i<a.length; i++) {
				if(LogWriter.isValidLevel(Log.INFO))
					LogWriter.write("candidate["+i+"] :: "+a[i]);
			}
		}
		RequestData request = new RequestData();
		request.candidates = a;
		request.event_ = 651;
		// first entry carries the call ID
		if(a != null && a.length > 0)
			request.callID_ = Integer.parseInt(a[0]);
		sendEventToCore(request);
	}
	
	void setSelectedPair(int mediaId, String localAddress, int lPort, String remoteAddress, int rPort, int callID) {
		
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("setSelectedPair :: local candidate : "+localAddress + ":" +lPort + ", Remote candidate :: "+remoteAddress+ ":" +rPort);
		
		RequestData request = new RequestData();
		request.localCandidate = localAddress + " " + lPort;
		request.remoteCandidate = mediaId+ " " +remoteAddress +" " +rPort;
		request.event_= 652;
		request.callID_ = callID;
		sendEventToCore(request);
	}
 
	public void distroyNAT(int MediaCallId)  {
		native_distroyNAT(MediaCallId);
	}
	public void distroyNATObjects()  {
		native_distroyNATObjects();
	}
	/**
	 * Posts event 653 carrying only the failing call ID.
	 */
	public void NATStateFailed(int MediaCallId) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("NATStateFailed for CallID :: "+MediaCallId);
		RequestData req = new RequestData();
		req.callID_ = MediaCallId;
		req.event_ = 653;
		sendEventToCore(req);
		
	}

	public void setControllingMode(int MediaCallId, int controllingMode)  {
		native_setControllingMode(MediaCallId, controllingMode);
	}
 
	
	/**
	 * Posts event 654 for the given call; the resolution itself happens wherever the core handles
	 * that event.
	 */
	public void resolve_STUN_IP(int callId) {
		if(LogWriter.isValidLevel(Log.INFO))
			LogWriter.write("Mediasession Resolve STUN IP");
		RequestData req = new RequestData();
		req.event_ = 654;
		req.callID_ = callId;
		sendEventToCore(req);
	}
 
	/**
	 * Returns false and drops the message when the core queue is null, for example before the core
	 * has created it. Returns true once putMessage has been called.
	 */
	public static boolean sendEventToCore(RequestData msg) {
		boolean isSucceed = false;
		if(CoreEngine.messageQueue_CORE != null) {
			CoreEngine.messageQueue_CORE.putMessage(msg);
			if(LogWriter.isValidLevel(Log.INFO))
				LogWriter.write("PhoneSM :: sendEventToCore :: "+msg.event_);
			isSucceed = true;
		}
		return isSucceed;		
	}
 
}
