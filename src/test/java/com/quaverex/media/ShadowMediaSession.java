/*
 * Lets MediaSession run without its native code under Robolectric. Each @Implementation method
 * takes the place of the MediaSession native method of the same name and signature. It forwards
 * its arguments unchanged to the matching static method of NativeMediaEngine and returns that
 * method's result where there is one. The shadow keeps no state of its own, so every MediaSession
 * instance reaches the same static NativeMediaEngine methods.
 */
package com.quaverex.media;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Runs MediaSession on the JVM: its native libraries are not loaded and its native
 * methods go to the stand-in engine (stubs/com/quaverex/media/NativeMediaEngine).
 * Registered for the tests of com.quaverex by com/quaverex/robolectric.properties.
 */
@Implements(value = MediaSession.class, isInAndroidSdk = false)
public class ShadowMediaSession {

	/**
	 * The empty body takes the place of MediaSession's static initializer, so none of that code
	 * runs when the class loads.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/**
	 * The int result of initialize goes back to the caller unchanged. The IP addresses arrive as
	 * longs and the SRTP keys as byte arrays, and neither is converted here.
	 */
	@Implementation
	protected int native_initialize(long remoteip, int remoteport, long localip, int localport, int codec, int pTime, int isSrtpOn, byte[] localKey, byte[] remoteKey, int callId) {
		return NativeMediaEngine.initialize(remoteip, remoteport, localip, localport, codec, pTime, isSrtpOn, localKey, remoteKey, callId);
	}

	@Implementation
	protected void native_setdtmftype(int type) {
		NativeMediaEngine.setdtmftype(type);
	}

	@Implementation
	protected void native_senddtmf(int dtmf) {
		NativeMediaEngine.senddtmf(dtmf);
	}

	@Implementation
	protected void native_start() {
		NativeMediaEngine.start();
	}

	@Implementation
	protected void native_stop() {
		NativeMediaEngine.stop();
	}

	@Implementation
	protected void native_setmute(int set) {
		NativeMediaEngine.setmute(set);
	}

	@Implementation
	protected void native_release() {
		NativeMediaEngine.release();
	}

	/**
	 * The engine is given the caller's buffer and size, and its int return value is passed
	 * straight back.
	 */
	@Implementation
	protected int native_getdata(short[] data, int size, int skipPLC) {
		return NativeMediaEngine.getdata(data, size, skipPLC);
	}

	@Implementation
	protected void native_setdata(short[] data, int size, int bufferSize) {
		NativeMediaEngine.setdata(data, size, bufferSize);
	}

	@Implementation
	protected void native_configreload(byte[] configFile, byte[] logStoragePath) {
		NativeMediaEngine.configreload(configFile, logStoragePath);
	}

	@Implementation
	protected void native_setLogLevel(int logLevel) {
		NativeMediaEngine.setLogLevel(logLevel);
	}

	/**
	 * Like resampler, this passes the engine's int result straight back. The two are separate
	 * methods because they map to separate native calls.
	 */
	@Implementation
	protected int native_resampler(short[] input, int input_size, short[] output, int output_size) {
		return NativeMediaEngine.resampler(input, input_size, output, output_size);
	}

	@Implementation
	protected int native_resamplerDown(short[] input, int input_size, short[] output, int output_size) {
		return NativeMediaEngine.resamplerDown(input, input_size, output, output_size);
	}

	@Implementation
	protected double native_getJitter() {
		return NativeMediaEngine.getJitter();
	}

	@Implementation
	protected double native_getMeanJitter() {
		return NativeMediaEngine.getMeanJitter();
	}

	@Implementation
	protected int native_getPacketLoss() {
		return NativeMediaEngine.getPacketLoss();
	}

	/**
	 * Here the local IP arrives as a byte array while the remote IP is an int, and both are
	 * forwarded exactly as given.
	 */
	@Implementation
	protected void native_getherCandidates(byte[] localIP, int localPort, int remoteIP, int remotePort, int MediaCallID) {
		NativeMediaEngine.getherCandidates(localIP, localPort, remoteIP, remotePort, MediaCallID);
	}

	@Implementation
	protected String native_getLocalUfrag() {
		return NativeMediaEngine.getLocalUfrag();
	}

	@Implementation
	protected String native_getLocalPassword() {
		return NativeMediaEngine.getLocalPassword();
	}

	/**
	 * The candidate array and the credential strings are handed over as they are, with no checks
	 * on them.
	 */
	@Implementation
	protected void native_setRemoteCredentials(String[] candidates, String inUfrag, String inPwd, int MediaCallId) {
		NativeMediaEngine.setRemoteCredentials(candidates, inUfrag, inPwd, MediaCallId);
	}

	@Implementation
	protected void native_replaceCallID(int MediaCallId, int ioctrlCallId) {
		NativeMediaEngine.replaceCallID(MediaCallId, ioctrlCallId);
	}

	@Implementation
	protected void native_distroyNAT(int MediaCallId) {
		NativeMediaEngine.distroyNAT(MediaCallId);
	}

	@Implementation
	protected void native_distroyNATObjects() {
		NativeMediaEngine.distroyNATObjects();
	}

	@Implementation
	protected void native_setControllingMode(int MediaCallId, int controllingMode) {
		NativeMediaEngine.setControllingMode(MediaCallId, controllingMode);
	}
}
