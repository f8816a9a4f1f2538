package com.alnevex.zalderel.gui.settings;

/**
 * <p>
 * BizRTCNATSettings is a POJO class to save all the NAT settings done by user
 * via GUI to be able to retrieve these settings to put them into the account
 * configuration settings.
 * </p>
 */
public class BizRTCNATSettings {

	/* Enable ICE Settings */
	private boolean enableICE = false;

	/* Enable STUN Settings */
	private boolean enableSTUN = false;

	/* STUN Server Settings */
	private String STUNServer = "";

	/**
	 * Default constructor
	 */
	public BizRTCNATSettings() {
	}

	/**
	 * Enabled ICE Settings getter
	 * 
	 * @return the enableICE
	 */
	public boolean getEnableICE() {
		// ICE and STUN both start disabled. Each flag is set on its own; nothing ties STUN to ICE
		// or to a server being present.
		return enableICE;
	}

	/**
	 * Enabled ICE Settings setter
	 * 
	 * @param enableIce
	 *            the enableICE to set
	 */
	public void setEnableICE(boolean enableIce) {
		this.enableICE = enableIce;
	}

	/**
	 * Enable STUN Settings getter
	 * 
	 * @return the enableSTUN
	 */
	public boolean getEnableSTUN() {
		return enableSTUN;
	}

	/**
	 * Enable STUN Settings setter
	 * 
	 * @param enableStun
	 *            the enableSTUN to set
	 */
	public void setEnableSTUN(boolean enableStun) {
		this.enableSTUN = enableStun;
	}

	/**
	 * STUN Server Settings getter
	 * 
	 * @return the sTUNServer
	 */
	public String getSTUNServer() {
		// Starts as an empty string rather than null, so callers can read it without a null check.
		return STUNServer;
	}

	/**
	 * STUN Server Settings setter
	 * 
	 * @param serverStun
	 *            the sTUNServer to set
	 */
	public void setSTUNServer(String serverStun) {
		// Stored as given, with no trimming or check.
		this.STUNServer = serverStun;
	}
}
