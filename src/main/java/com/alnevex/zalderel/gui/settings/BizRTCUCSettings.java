package com.alnevex.zalderel.gui.settings;

/**
 * <p>
 * BizRTCUCSettings is a POJO class to save all the settings for UC Settings done by
 * user via GUI to be able to retrieve these settings to put them into the
 * account configuration settings.
 * </p>
 */
public class BizRTCUCSettings {

	/* UC URL Settings */
	private String ucUrl = "";

	/* UC Server Settings */
	private String UCServer = "";

	/* UC User Name Settings */
	private String UCUsername = "";

	/* UC Password Settings */
	private String UCPassword = "";

	/**
	 * Default constructor
	 */
	public BizRTCUCSettings() {
	}

	/**
	 * UC URL Settings getter
	 * 
	 * @return the ucUrl
	 */
	public String getUCUrl() {
		// The field is ucUrl while the accessors use UCUrl. All four strings start empty rather
		// than null.
		return ucUrl;
	}

	/**
	 * UC URL Settings setter
	 * 
	 * @param uCUrl
	 *            the ucUrl to set
	 */
	public void setUCUrl(String uCUrl) {
		this.ucUrl = uCUrl;
	}

	/**
	 * UC Server Settings getter
	 * 
	 * @return the UCServer
	 */
	public String getUCServer() {
		return UCServer;
	}

	/**
	 * UC Server Settings setter
	 * 
	 * @param UCServer
	 *            the UCServer to set
	 */
	public void setUCServer(String UCServer) {
		this.UCServer = UCServer;
	}

	/**
	 * UC User Name Settings getter
	 * 
	 * @return the UCUsername
	 */
	public String getUCUsername() {
		return UCUsername;
	}

	/**
	 * UC User Name Settings setter
	 * 
	 * @param UCUsername
	 *            the UCUsername to set
	 */
	public void setUCUsername(String UCUsername) {
		this.UCUsername = UCUsername;
	}

	/**
	 * UC Password Settings getter
	 * 
	 * @return the UCPassword
	 */
	public String getUCPassword() {
		// The password is held as a plain String and returned exactly as set.
		return UCPassword;
	}

	/**
	 * UC Password Settings setter
	 * 
	 * @param UCPassword
	 *            the UCPassword to set
	 */
	public void setUCPassword(String UCPassword) {
		// Stored as given; a null passed here is what the getter then returns.
		this.UCPassword = UCPassword;
	}

}
