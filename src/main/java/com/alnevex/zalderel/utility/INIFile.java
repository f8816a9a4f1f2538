/*
 * Reads the whole file once in the constructor into an ordered map of sections, each holding an
 * ordered map of properties. After that every lookup runs in memory. getIntegerProperty and
 * getBooleanProperty both build on getStringProperty, so they share its rule that a missing
 * section or property reads as "".
 */
package com.alnevex.zalderel.utility;

import com.zalderel.swig.RTCLogger;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.LinkedHashMap;

/*
 * Reader of INI files (provisioning, MDM and dial-plan files):
 *   ; comment
 *   [Section]
 *   Name=Value
 * Sections and properties keep the file order; names are case sensitive; values are trimmed
 * and left as written (quotes included). A missing property reads as "" (as the callers test it).
 */
public class INIFile
{
	private final LinkedHashMap<String, INISection> sections_ = new LinkedHashMap<String, INISection>();

	public INIFile(String path)
	{
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(path));
			INISection section = null;
			String line;
			while ((line = reader.readLine()) != null)
			{
				// The byte-order mark character is removed wherever it appears, so a file saved
				// with one still matches its first section header.
				line = line.replace("\uFEFF", "").trim();
				int pos = line.indexOf('=');
				if (line.length() == 0 || line.startsWith(";"))
				{
					continue;
				}
				else if (line.startsWith("[") && line.endsWith("]"))
				{
					String name = line.substring(1, line.length() - 1).trim();
					// A repeated section header reuses the existing section. A repeated property
					// overwrites the earlier value, but LinkedHashMap keeps its first position.
					section = sections_.get(name);
					if (section == null)
					{
						section = new INISection(name);
						sections_.put(name, section);
					}
				}
				else if (pos > 0 && section != null)
				{
					// The line splits at the first '=', so "Url=a=b" gives name "Url" and value
					// "a=b". Lines with no name, and lines before any section, are skipped.
					String name = line.substring(0, pos).trim();
					section.properties_.put(name, new INIProperty(name, line.substring(pos + 1).trim()));
				}
			}
		}
		catch (Exception e)
		{
			// A missing file or read error is only logged. The object keeps whatever sections were
			// read so far, and lookups then return "" or empty arrays.
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error("reading " + path + " e :: " + e.toString());
		}
		finally
		{
			try
			{
				if (reader != null)
					reader.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public String[] getAllSectionNames()
	{
		return sections_.keySet().toArray(new String[0]);
	}

	public INISection getINISection(String section)
	{
		// Unlike the other getters, this one returns null for an unknown section.
		return sections_.get(section);
	}

	public String[] getPropertyNames(String section)
	{
		INISection sec = sections_.get(section);
		// An unknown section yields an empty array rather than null.
		return (sec == null) ? new String[0] : sec.getPropNames();
	}

	public String getStringProperty(String section, String property)
	{
		INISection sec = sections_.get(section);
		INIProperty prop = (sec == null) ? null : sec.getProperty(property);
		return (prop == null) ? "" : prop.getPropValue();
	}

	// null when missing or not a number
	public Integer getIntegerProperty(String section, String property)
	{
		String value = getStringProperty(section, property);
		try
		{
			// "" or "0x10" makes valueOf throw, so the method returns null. Values are already
			// trimmed, so surrounding spaces never cause a failure.
			return Integer.valueOf(value);
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}

	// true for 1, true or yes (any case), false for any other value, null when missing
	public Boolean getBooleanProperty(String section, String property)
	{
		String value = getStringProperty(section, property);
		// A line such as "Name=" stores "", so it reads as missing (null) here, not as false.
		// "Yes" gives true and "0" gives false.
		if (value.length() == 0)
			return null;
		return Boolean.valueOf(value.equals("1") || value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes"));
	}

	public static class INISection
	{
		private final String name_;
		/**
		 * The outer constructor fills this map directly as it parses.
		 */
		private final LinkedHashMap<String, INIProperty> properties_ = new LinkedHashMap<String, INIProperty>();

		INISection(String name)
		{
			name_ = name;
		}

		public String getSecName()
		{
			return name_;
		}

		public String[] getPropNames()
		{
			return properties_.keySet().toArray(new String[0]);
		}

		public INIProperty getProperty(String name)
		{
			return properties_.get(name);
		}
	}

	public static class INIProperty
	{
		private final String name_;
		private final String value_;

		INIProperty(String name, String value)
		{
			name_ = name;
			value_ = value;
		}

		public String getPropName()
		{
			return name_;
		}

		public String getPropValue()
		{
			return value_;
		}
	}
}
