/*
 * Holds local client settings: log level, OS type, client mode, hold type, ringtone name, tone
 * localization, profile mode, a licence URL and a URL call type. Getters and setters store and
 * return values unchanged.
 */
package com.alnevex.zalderel.gui.settings;

public class ZaldeRelLocalEnvSettings
{	
	private int logLevel = 0;
	private int osType = 0;
	private int clientMode = 0;
	private int holdType = 0;
	/**
	 * The ringtone is a name string that defaults to the literal "Default", not an empty string.
	 */
	private String ringtone = "Default";
	/**
	 * Starts at 16, unlike the other ints here, which start at 0.
	 */
	private int toneLocalization = 16;
	/**
	 * Has no initializer, so Java gives it 0, the same as the fields set explicitly.
	 */
	private int profileMode;
	private String hiddenLicenseURL = "";
	
	private int urlCallType = 0;
	
	public int getLogLevel(){ return logLevel; }
	public void setLogLevel(int logLevel){ this.logLevel = logLevel; }
	
	public int getOsType(){ return osType; }
	public void setOsType(int osType) {	this.osType = osType; }
	
	public int getClientMode(){ return clientMode; }
	public void setClientMode(int clientMode) {	this.clientMode = clientMode; }
	
	public int getHoldType(){ return holdType; }
	public void setHoldType(int holdType) {	this.holdType = holdType; }
	
	public String getRingtone(){ return ringtone; }
	public void setRingtone(String ringtone){ this.ringtone = ringtone; }
	
	public int getToneLocalization(){ return toneLocalization; }
	public void setToneLocalization(int toneLocalization) {	this.toneLocalization = toneLocalization; }
	
	public int getProfileMode() {	return profileMode;	}
	public void setProfileMode(int profileMode) { this.profileMode = profileMode; }
	
	public void setHiddenLicenseURL(String url)
	{
		hiddenLicenseURL = url;
	}
	
	public String getHiddenLicenseURL()
	{
		return hiddenLicenseURL;
	}
	
	public void setURLCallType(int callType)
	{
		urlCallType = callType;
	}
	
	public int getURLCallType()
	{
		return urlCallType;
	}
}
