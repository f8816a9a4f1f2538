package com.alnevex.zalderel.gui.settings;

/**
 * <p>
 * ZaldeRelProvisioningSettings is a POJO class to save all the provisioning
 * settings done by user via GUI to be able to retrieve these settings to put
 * them into the account configuration settings.
 * </p>
 */
public class ZaldeRelProvisioningSettings {

	/* UMC Activation Settings */
	private boolean UMCActivation = false;

	/* State of Auto Provisioning */
	private boolean doAutoProvisioning = false;

	/* Fully Auto Provisioning Done or Not */
	private boolean isFullyAutoProvDone = false;

	/* OTA Server Setting States */
	private String OTAServer = "";

	/* OTA User Name Setting States */
	private String OTAUsername = "";

	/* OTA Password Settings States */
	private String OTAPassword = "";

	/* INI File URL States */
	private String INIFileURL = "";

	/**
	 * Default constructor
	 */
	public ZaldeRelProvisioningSettings() {
	}

	/**
	 * UMC Activation States getter
	 * 
	 * @return the UMCActivation
	 */
	public boolean getUMCActivation() {
		// A new instance has every flag false and every string empty.
		return UMCActivation;
	}

	/**
	 * UMC Activation States setter
	 * 
	 * @param useUMC
	 *            the UMCActivation to set
	 */
	public void setUMCActivation(boolean useUMC) {
		this.UMCActivation = useUMC;
	}

	/**
	 * Auto Provisioning Enabling States getter
	 * 
	 * @return the doAutoProvisioning
	 */
	public boolean getIsAutoProvisioning() {
		// The accessors use the IsAutoProvisioning names for the doAutoProvisioning field.
		return doAutoProvisioning;
	}

	/**
	 * Auto Provisioning Enabling States setter
	 * 
	 * @param enableAutoProvisioning
	 *            the doAutoProvisioning to set
	 */
	public void setIsAutoProvisioning(boolean enableAutoProvisioning) {
		this.doAutoProvisioning = enableAutoProvisioning;
	}

	/**
	 * isFullyAutoProvDone Enabling States getter
	 * 
	 * @return the isFullyAutoProvDone
	 */
	public boolean getIsFullyAutoDone() {
		// This flag is kept apart from doAutoProvisioning. No setter ties the two together.
		return isFullyAutoProvDone;
	}

	/**
	 * isFullyAutoProvDone Enabling States setter
	 * 
	 * @param enable
	 *            the isFullyAutoProvDone to set
	 */
	public void setIsFullyAutoDone(boolean enable) {
		this.isFullyAutoProvDone = enable;
	}

	/**
	 * OTA Server Setting States getter
	 * 
	 * @return the OTAServer
	 */
	public String getOTAServer() {
		return OTAServer;
	}

	/**
	 * OTA Server Setting States setter
	 * 
	 * @param enableOTASettings
	 *            the OTAServer to set
	 */
	public void setOTAServer(String enableOTASettings) {
		// Despite its name, the parameter is the OTA server string itself, stored unchanged.
		this.OTAServer = enableOTASettings;
	}

	/**
	 * OTA User Name Setting States getter
	 * 
	 * @return the OTAUsername
	 */
	public String getOTAUserName() {
		// The accessors spell it OTAUserName while the field is OTAUsername.
		return OTAUsername;
	}

	/**
	 * OTA User Name Setting States setter
	 * 
	 * @param OTAUserName
	 *            the OTAUsername to set
	 */
	public void setOTAUserName(String OTAUserName) {
		this.OTAUsername = OTAUserName;
	}

	/**
	 * OTA Password Settings States getter
	 * 
	 * @return the OTAPassword
	 */
	public String getOTAPassword() {
		// The password is held as a plain String and returned exactly as set.
		return OTAPassword;
	}

	/**
	 * OTA Password Settings States setter
	 * 
	 * @param OTAPassword
	 *            the OTAPassword to set
	 */
	public void setOTAPassword(String OTAPassword) {
		this.OTAPassword = OTAPassword;
	}

	/**
	 * INI File URL States getter
	 * 
	 * @return the INIFileURL
	 */
	public String getINIFileURL() {
		return INIFileURL;
	}

	/**
	 * INI File URL States setter
	 * 
	 * @param INIFileURL
	 *            the INIFileURL to set
	 */
	public void setINIFileURL(String INIFileURL) {
		this.INIFileURL = INIFileURL;
	}
}
