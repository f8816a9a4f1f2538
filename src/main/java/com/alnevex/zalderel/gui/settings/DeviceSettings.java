/*
 * Holds one device's settings as plain mutable fields: interface names, a MAC string, a ringtone,
 * LDAP credentials, audio and in-call lock values, and two sharing flags. The constructor gives
 * every field a default, the accessors read or overwrite them with no checks, and print writes
 * most of them to the info log.
 */
package com.alnevex.zalderel.gui.settings;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.ZaldeRel;

public class DeviceSettings {

	/**
	 * The interface names and the ringtone start as "Default", while the MAC and LDAP strings
	 * start empty; each setter stores whatever it is given, null included.
	 */
	private String				cellDataInterface_;
	private String				vpnInterface_;
	private String				macID_;

	private String				ringtone_;
	private String				ldapUsername_;
	private String				ldapPassword_;

	/**
	 * The numeric settings are raw ints, and no setter checks a range, so a negative or zero value
	 * is stored exactly as passed.
	 */
	private int					toolReset_;
	private int					audioMode_;
	private int					mic_sourceVQ;
	private int					sndclkRate;
	private int					incallLockTimer_;
	private int					inCallscreenLock_;
	private int					incomingCallOption_;
	public boolean				deviceSharingMode;
	/**
	 * This is static and is read from ZaldeRel.isDeviceTC once, when the class is initialised, so
	 * later changes to that source do not reach it; assigning this field changes the default only
	 * for objects built afterwards.
	 */
	public static boolean		isDeviceSharingMode_	= ZaldeRel.isDeviceTC; 
	public boolean				locationSharing;

	public DeviceSettings() {
		cellDataInterface_ = "Default";
		vpnInterface_ = "Default";
		macID_ = "";

		ringtone_ = "Default";
		ldapUsername_ = "";
		ldapPassword_ = "";

		toolReset_ = 0;
		audioMode_ = 3;
		mic_sourceVQ = 7;
		sndclkRate = ZaldeRel.DEFAULT_SND_CLOCKRATE;
		inCallscreenLock_ = 0;
		incallLockTimer_ = 5;
		incomingCallOption_ = 0;
		// Each instance copies the class-wide default, so setDeviceSharingMode changes only this
		// object and leaves isDeviceSharingMode_ as it was.
		deviceSharingMode = isDeviceSharingMode_;
		locationSharing = false;

	}

	public String getCellDataInterface() {
		return cellDataInterface_;
	}

	public void setCellDataInterface(String str) {
		cellDataInterface_ = str;
	}

	public String getVPNInterface() {
		return vpnInterface_;
	}

	public void setVPNInterface(String str) {
		vpnInterface_ = str;
	}

	public String getDeviceMAC() {
		return macID_;
	}

	public void setDeviceMAC(String str) {
		macID_ = str;
	}

	public String getRingtone() {
		return ringtone_;
	}

	public void setRingtone(String str) {
		ringtone_ = str;
	}

	/**
	 * Returns the stored int, not a boolean, despite the is prefix.
	 */
	public int istoolReset() {
		return toolReset_;
	}

	public void settoolReset(int _reset) {
		toolReset_ = _reset;
	}

	public int getAudioMode() {
		return audioMode_;
	}

	public void setAudioMode(int _audiomode) {
		audioMode_ = _audiomode;
	}

	public int getMicSource() {
		return mic_sourceVQ;
	}

	public void setMicSource(int _audiomode) {
		mic_sourceVQ = _audiomode;
	}

	/**
	 * The getter and setter names differ, getsndclockRate here and setclockRate below, but both
	 * act on sndclkRate.
	 */
	public int getsndclockRate() {
		return sndclkRate;
	}

	public void setclockRate(int _clkrate) {
		sndclkRate = _clkrate;
	}

	/**
	 * Like istoolReset, this returns the stored int rather than a boolean.
	 */
	public int isIncallLock() {
		return inCallscreenLock_;
	}

	public void setIncallLock(int _lock) {
		inCallscreenLock_ = _lock;
	}

	public int getIncallLockTimer() {
		return incallLockTimer_;
	}

	public void setIncallLockTimer(int _timer) {
		incallLockTimer_ = _timer;
	}

	public int getIncomingCallUIOption() {
		return incomingCallOption_;
	}

	public void setIncomingCallUIOption(int uioption) {
		incomingCallOption_ = uioption;
	}

	public String getLDAPUsername() {
		return ldapUsername_;
	}

	public void setLDAPUsername(String str) {
		ldapUsername_ = str;
	}

	public String getLDAPPassword() {
		return ldapPassword_;
	}

	public void setLDAPPassword(String str) {
		ldapPassword_ = str;
	}
	public boolean getDeviceSharingMode() {
		return deviceSharingMode;
	}

	public void setDeviceSharingMode(boolean deviceSharingMode) {
		this.deviceSharingMode = deviceSharingMode;
	}
	public boolean getLocationSharing() {
		return locationSharing;
	}

	public void setLocationSharing(boolean locationSharing) {
		this.locationSharing = locationSharing;
	}

	/**
	 * Writes each setting as "name :: value", one info call per field, and skips the whole block
	 * when info logging is off, so no strings are built. The ringtone and both LDAP fields are not
	 * written.
	 */
	public void print() {
		// 20000: info log level
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO)) {
			RTCLogger.getLogger().info("cellDataInterface_ :: " + cellDataInterface_);
			RTCLogger.getLogger().info("vpnInterface_ :: " + vpnInterface_);
			RTCLogger.getLogger().info("macID_ :: " + macID_);
			RTCLogger.getLogger().info("toolReset_ :: " + toolReset_);
			RTCLogger.getLogger().info("audioMode_ :: " + audioMode_);
			RTCLogger.getLogger().info("mic_sourceVQ :: " + mic_sourceVQ);
			RTCLogger.getLogger().info("clkRate :: " + sndclkRate);
			RTCLogger.getLogger().info("incallLockTimer_ :: " + incallLockTimer_);
			RTCLogger.getLogger().info("inCallscreenLock_ :: " + inCallscreenLock_);
			RTCLogger.getLogger().info("incomingCallOption_ :: " + incomingCallOption_);
			RTCLogger.getLogger().info("Device sharing mode :: " + deviceSharingMode);
			RTCLogger.getLogger().info("Location sharing mode :: " + locationSharing);
		}
	}
}
