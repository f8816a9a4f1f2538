package com.quaverex.media;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Runs AEC on the JVM: libaec-jni is not loaded and the native methods go to the
 * stand-in engine (stubs/com/quaverex/media/NativeMediaEngine).
 * Registered for the tests of com.quaverex by com/quaverex/robolectric.properties.
 */
@Implements(value = AEC.class, isInAndroidSdk = false)
public class ShadowAEC {

	/**
	 * An empty static initializer replaces AEC's own, so no native library is loaded on the JVM.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/**
	 * Each native method is forwarded unchanged to NativeMediaEngine.
	 */
	@Implementation
	protected void native_init() {
		NativeMediaEngine.aecInit();
	}

	@Implementation
	protected void native_uninit() {
		NativeMediaEngine.aecUninit();
	}

	@Implementation
	protected void native_applylpf(short[] data, int offset, int size) {
		NativeMediaEngine.applylpf(data, offset, size);
	}

	@Implementation
	protected void native_onSpeakerUpdate(int isSpeakerOn) {
		NativeMediaEngine.onSpeakerUpdate(isSpeakerOn);
	}
}
