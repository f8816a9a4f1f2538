package com.alnevex.zalderel.gui.settings;

/**
 * <p>
 * ZaldeRelVoiceMailSettings is a POJO class to save all the user done settings
 * via GUI for voice mail to be able to retrieve these settings to put them into
 * the account configuration settings.
 * </p>
 */
public class ZaldeRelVoiceMailSettings {

	/* Voice Mail Number State */
	private String voiceMailNumber = "";

	/* Voice Mail Password State */
	private String voiceMailPassword = "";

	/**
	 * Default Constructor
	 */
	public ZaldeRelVoiceMailSettings() {
	}

	/**
	 * Voice Mail Settings setter
	 * 
	 * @param voiceMailNum
	 *            the voiceMailNumber to set
	 */
	public void setVoiceMailNumber(String voiceMailNum) {
		// Number and password both start empty and are stored exactly as given.
		this.voiceMailNumber = voiceMailNum;
	}

	/**
	 * Voice Mail Settings getter
	 * 
	 * @return the voiceMailNumber
	 */
	public String getVoiceMailNumber() {
		return this.voiceMailNumber;
	}

	/**
	 * Voice Mail Password Settings setter
	 * 
	 * @param voiceMailPassword
	 *            the voiceMailPassword to set
	 */
	public void setVoiceMailPassword(String voiceMailPassword) {
		this.voiceMailPassword = voiceMailPassword;
	}

	/**
	 * Voice Mail Password Settings getter
	 * 
	 * @return the voiceMailPassword
	 */
	public String getVoiceMainPassword() {
		// Callers read the password through getVoiceMainPassword, while the setter is
		// setVoiceMailPassword.
		return this.voiceMailPassword;
	}
}
