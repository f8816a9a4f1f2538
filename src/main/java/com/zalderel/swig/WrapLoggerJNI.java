/*
 * Declares native entry points for a logger implemented in native code. The per-instance calls
 * take a native pointer and the Java RTCLogger, and the LOG_LEVEL getters read level constants.
 * new_rtcLogger returns a long and delete_rtcLogger takes one.
 */
package com.zalderel.swig;

public class WrapLoggerJNI {
	/**
	 * Calling any of these before the library that defines them is loaded throws
	 * UnsatisfiedLinkError, since a native declaration loads nothing itself.
	 */
	public static final native int rtcLogger_getLogLevel(long paramLong,
			RTCLogger paramRTCLogger);

	public static final native void rtcLogger_setLogLevel(
			long paramLong, RTCLogger paramRTCLogger, int paramInt);

	public static final native void rtcLogger_debug(long paramLong,
			RTCLogger paramRTCLogger, String paramString);

	public static final native void rtcLogger_info(long paramLong,
			RTCLogger paramRTCLogger, String paramString);

	public static final native void rtcLogger_warn(long paramLong,
			RTCLogger paramRTCLogger, String paramString);

	public static final native void rtcLogger_error(long paramLong,
			RTCLogger paramRTCLogger, String paramString);

	public static final native void rtcLogger_fatal(long paramLong,
			RTCLogger paramRTCLogger, String paramString);

	/**
	 * This method takes only a string and no instance pointer, so it is called without a logger
	 * handle.
	 */
	public static final native void rtcLogger_setConfigurationFile(
			String paramString);

	public static final native void rtcLogger_intializeRtcLogger();

	public static final native int LOG_LEVEL_NO_LOG_get();

	public static final native int LOG_LEVEL_TRACE_get();

	public static final native int LOG_LEVEL_ALL_get();

	public static final native int LOG_LEVEL_DEBUG_get();

	public static final native int LOG_LEVEL_INFO_get();

	public static final native int LOG_LEVEL_WARN_get();

	public static final native int LOG_LEVEL_ERROR_get();

	public static final native int LOG_LEVEL_FATAL_get();

	public static final native int LOG_LEVEL_OFF_get();

	public static final native long new_rtcLogger(String paramString);

	public static final native void delete_rtcLogger(long paramLong);
}
