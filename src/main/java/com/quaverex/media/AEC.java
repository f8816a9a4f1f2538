/*
 * Single shared wrapper around the native echo canceller. Loading the class loads the native
 * library once. getObj creates the one instance on first use, and each public method passes
 * straight through to its native counterpart.
 */
package com.quaverex.media;

import com.quaverex.umobility.util.LogWriter;

/**
 * Echo canceller and low-pass filter of the native media engine (libaec-jni).
 */
public class AEC {
	static{
		LogWriter.write("AEC Loading lib");
		System.loadLibrary("aec-jni");
	}
	private native void native_init();
	private native void native_uninit();
	private native void native_applylpf(short[] data, int offset, int size);
	private native void native_onSpeakerUpdate(int isSpeakerOn);
	static AEC mObj = null;
	public static AEC getObj(){
		if(mObj==null)
			mObj = new AEC();
		return mObj;
	}
	public void Init_AEC(){
		native_init();
	}
	public void Uninit(){
		native_uninit();
	}
	public void applylpf(short[] data, int offset, int size){
		native_applylpf(data, offset, size);
	}
	public void onSpeakerUpdate(boolean isSpeakerOn){
		// The native side takes the speaker state as an int: 1 for on, 0 for off.
		native_onSpeakerUpdate(isSpeakerOn ? 1 : 0);
	}
}
