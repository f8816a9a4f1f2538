/*
 * Holds settings as private fields, each with a getter and setter that store and return the value
 * unchanged, with no validation or side effects. Strings start empty and booleans start false.
 * Integers start at 0, except the pause count, which starts at 3.
 */
package com.alnevex.zalderel.gui.settings;

public class BizRTCFMSSettings
{
	/**
	 * All string fields start as "", so their getters return null only if a caller stored null.
	 */
	private String MExtHuntGroupDID = "";
	private String cellNumber = "";
	private String fcmRegDeviceToken = "";
	private String suffixDelimeter = "";
	
	/**
	 * Options are plain ints stored as given; their meaning is decided by the code that reads
	 * them.
	 */
	private int enSipOption = 0;
	private int edOption = 0;
	private int callPreference_ = 0;
	/**
	 * Defaults to 3 and is the only numeric field with a non-zero default. Negative or very large
	 * values are stored without checks.
	 */
	private int edCallPauseCount_ = 3;
	
	private boolean isProfileLock_ = false;
	private boolean wifiDisconnectionAlert = false;
	private boolean isuMCPushEnable = false;
	
	private boolean snrOverWiFi = false;
	private boolean snrOverMobile = false;
	private boolean isDialWithSuffix = false;
	
	public String  getMExtHuntGroupDID() { return MExtHuntGroupDID;}
	/**
	 * The setter uses a lowercase m, unlike its getter, so callers must use this exact name.
	 */
	public void setmExtHuntGroupDID(String mExtHuntGroupDID) { MExtHuntGroupDID = mExtHuntGroupDID;}
	public String getCellNumber() { return cellNumber; }
	public void setCellNumber(String cellNumber) { this.cellNumber = cellNumber; }
	public String getSuffixDelimeter() { return suffixDelimeter; }
	public void setSuffixDelimeter(String suffixDelimeter) { this.suffixDelimeter = suffixDelimeter; }
	
	public boolean getWifiDisconnectionAlert() { return wifiDisconnectionAlert; }
	public void setWifiDisconnectionAlert(boolean wifiDisconnectionAlert) { this.wifiDisconnectionAlert = wifiDisconnectionAlert; }
	public int getEnSipOption() { return enSipOption; }
	public void setEnSipOption(int enSipOption) { this.enSipOption = enSipOption; }
	
	public int getEdOption() { return edOption; }
	public void setEdOption(int edOption) { this.edOption = edOption; }
	
	public boolean getIsProfileLock() {	return isProfileLock_;}
	public void setIsProfileLock(boolean isProfileLock) { isProfileLock_ = isProfileLock; }
	
	public void setCallPreference(int callPreference) { callPreference_ = callPreference; }
	public int getCallPreference() { return callPreference_; }
	
	public void setEdCallPauseCount(int edCallPauseCount) { edCallPauseCount_ = edCallPauseCount; }
	public int getEdCallPauseCount() { return edCallPauseCount_; }
	
	public void setIsuMCPushEnable(boolean isuMCPushEnable) { this.isuMCPushEnable = isuMCPushEnable; }
	public boolean getIsuMCPushEnable() { return isuMCPushEnable; }
	
	/**
	 * The token replaces the previous one outright, including with null.
	 */
	public void setFCMRegDeviceToken(String token) { fcmRegDeviceToken = token; }
	public String getFCMRegDeviceToken() { return fcmRegDeviceToken; }
	
	public void setSNROverWiFi(boolean snr) { snrOverWiFi = snr; }
	public boolean getSNROverWiFi() { return snrOverWiFi; }
	
	public void setSNROverMobile(boolean snr) { snrOverMobile = snr; }
	public boolean getSNROverMobile() { return snrOverMobile; }
	
	public void setIsDialWithSuffix(boolean isDialWithSuffix) { this.isDialWithSuffix = isDialWithSuffix; }
	public boolean getIsDialWithSuffix() { return isDialWithSuffix; }
}
