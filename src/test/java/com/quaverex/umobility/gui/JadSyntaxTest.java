package com.quaverex.umobility.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnevex.zalderel.utility.INIFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The INI syntax of provisioning files as OTAReceiver reads them through INIFile: a file saved on Windows (byte order
 * mark, CRLF), comments, blank lines, spaces around names and values, '=' inside a value, a section given twice, and
 * lines before the first section.
 */
public class JadSyntaxTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void windowsSavedSettingsFile() throws Exception {
		File ini = folder.newFile("Installer.ini");
		// The BOM and Stray come before any section, so Stray belongs to no section. INIDetails
		// appears twice, and its properties are merged in file order.
		Files.write(ini.toPath(), ("\uFEFFStray=1\r\n"
				+ "; uMobility settings\r\n"
				+ "[INIDetails]\r\n"
				+ "  SipUserName = 2001  \r\n"
				+ "\r\n"
				+ "OTALink=http://127.0.0.1:8080/prov?action=get&id=7\r\n"
				+ "[ GENERAL SETTINGS ]\r\n"
				+ "VoIPModeOnly=0\r\n"
				+ "[INIDetails]\r\n"
				+ "Password=pw=2001\r\n").getBytes(StandardCharsets.UTF_8));

		INIFile file = new INIFile(ini.getAbsolutePath());
		// Section names come back trimmed, each listed once, in order of first appearance.
		assertArrayEquals(new String[] { "INIDetails", "GENERAL SETTINGS" }, file.getAllSectionNames());
		INIFile.INISection details = file.getINISection("INIDetails");
		assertArrayEquals(new String[] { "SipUserName", "OTALink", "Password" }, details.getPropNames());
		assertEquals("2001", details.getProperty("SipUserName").getPropValue());
		assertEquals("http://127.0.0.1:8080/prov?action=get&id=7", file.getStringProperty("INIDetails", "OTALink"));
		// Only the first '=' separates the name from the value.
		assertEquals("pw=2001", file.getStringProperty("INIDetails", "Password"));
		assertEquals("0", file.getStringProperty("GENERAL SETTINGS", "VoIPModeOnly"));
		// A missing property reads as an empty string, not null.
		assertEquals("", file.getStringProperty("GENERAL SETTINGS", "LockProfile"));
		assertNull(details.getProperty("Stray"));
	}
}
