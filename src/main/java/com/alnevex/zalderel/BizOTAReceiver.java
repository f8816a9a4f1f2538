package com.alnevex.zalderel;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.GUIController;
import com.alnevex.zalderel.gui.mdm.MDMFileParsing;
import com.alnevex.zalderel.utility.CommonUtils;
import com.alnevex.zalderel.utility.INIFile;

import java.util.Arrays;

/**
 * Applies the BizFMS INI the licence server hands out (base_ini for the site, user_ini
 * for the user). Both have the [BIZFMS] layout of the MDM file, so MDMFileParsing writes
 * the account, proxies, dial plan and ringtones and goes on with LDAP or the licence.
 */
public class BizOTAReceiver
{
	/**
	 * Checked against the section names of the file. An INI without this section goes to the
	 * uMobility parser.
	 */
	private static final String SECTION_NAME_BIZFMS = "BIZFMS";

	private static GUIController guiInstance = null;

	public static void setGuicontrollerInstance(GUIController controller)
	{
		guiInstance = controller;
	}

	public static void parseBasicBIZINI(String filePath)
	{
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug("== :: " + filePath);

		// The server name is empty here and only goes into the log.
		parseBIZINI(filePath, "");
	}

	/**
	 * @return false when the file is no BizFMS INI (it is left for the uMobility parser)
	 * or is not valid
	 */
	public static boolean parseBIZINI(String filePath, String serverName)
	{
		boolean isBizINI = CommonUtils.isFileExists(filePath);
		if (isBizINI)
		{
			String[] secNames = new INIFile(filePath).getAllSectionNames();
			// A missing file, a file with no sections, or one without [BIZFMS] all give false. In
			// those cases MDMFileParsing is never created.
			isBizINI = (secNames != null) && Arrays.asList(secNames).contains(SECTION_NAME_BIZFMS);
		}

		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			RTCLogger.getLogger().info("== :: " + filePath + " :: " + serverName + " :: " + isBizINI);

		if (!isBizINI)
			return false;

		// guiInstance is still null if setGuicontrollerInstance has not been called yet, and it is
		// passed on as it is.
		return new MDMFileParsing(filePath, guiInstance).parseMDMINI();
	}
}
