package com.alnevex.zalderel.gui.LanriLor;

/*
 * Sign-in details taken from the LanriLor (MDM) custom settings: user, password, CMP address,
 * site tag (group id) and the LDAPLogin launch area; handed to LDAPUserMatchProcess.
 */
public class LanriLor
{
	private String username_ = "";
	private String password_ = "";
	private String cmpAddress_ = "";
	private String siteTag_ = "";
	private int launchArea_ = -1;

	public String getARUsername() {
		return username_;
	}

	public void setARUsername(String username) {
		username_ = username;
	}

	public String getArPassword() {
		return password_;
	}

	public void setARPassword(String password) {
		password_ = password;
	}

	public String getARCMPAddress() {
		return cmpAddress_;
	}

	public void setARCMPAddress(String cmpAddress) {
		cmpAddress_ = cmpAddress;
	}

	public String getARSiteTag() {
		return siteTag_;
	}

	public void setARSiteTag(String siteTag) {
		siteTag_ = siteTag;
	}

	public int getARLaunchArea() {
		return launchArea_;
	}

	public void setARLaunchArea(int launchArea) {
		launchArea_ = launchArea;
	}
}
