/*
 * Parses an XML configuration document into Account objects using Android's XmlPullParser. parse
 * positions the parser on the root element and passes it to readAccounts, which hands each Account
 * element to parseAccount. parseAccount maps each known child tag to a numbered string, int or
 * boolean slot on Account, converting the text through getTagValue, getBoolValue and getIntValue,
 * and it passes over unknown tags with skip. Each helper leaves the parser on the end tag of the
 * element it consumed, and the loops rely on that. Separately, the accounts already held by
 * AccountInterface are captured in a field used by isAccountAvailable and as parse's fallback
 * result.
 */
package com.alnevex.zalderel.gui;

import android.util.Xml;

import com.zalderel.swig.RTCLogger;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OTAXmlParser {
	
	/**
	 * Set once for each parser instance from AccountInterface. isAccountAvailable searches this
	 * list, and parse returns it on failure; it is not the list built from the XML.
	 */
	ArrayList<Account> accountList = AccountInterface.getObject().getAllAccounts();

	/**
	 * Any exception, including malformed XML or a failed require, is caught and logged here, so
	 * the declared checked exceptions do not escape. On failure the caller receives the stored
	 * accountList instead of parsed accounts.
	 */
	public ArrayList<Account> parse(StringReader in) throws XmlPullParserException,
			IOException {
		try {
			XmlPullParser parser = Xml.newPullParser();
			// With namespace processing off, tag names are compared exactly as written, including
			// any prefix.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			parser.setInput(in);
			// nextTag skips leading whitespace and moves to the root element's start tag, which
			// readAccounts then requires.
			parser.nextTag();
			return readAccounts(parser);
		} catch (Exception e) {
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error(
						"Exception :: " + e.toString());
		}
		return accountList;
	}

	private ArrayList<Account> readAccounts(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		// This local list shadows the field and collects only accounts read from the document; an
		// OTAConfig with no Account children yields an empty list.
		ArrayList<Account> accountList = new ArrayList<Account>();
		Account account;

		parser.require(XmlPullParser.START_TAG, null, "OTAConfig");
		// Each child element is fully consumed by parseAccount or skip, so the first END_TAG this
		// loop meets is the closing OTAConfig tag; text between children is passed over by the
		// continue.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info(
						"OTAConfig tag name :: " + name);
			// Starts by looking for the entry tag
			if (name.equals("Account")) {
				String accountName = parser.getAttributeValue(null, "name");
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info(
							"accountName :: " + accountName);
				account = parseAccount(parser);
				// Runs after parseAccount, so the name attribute overwrites any AccountName child
				// value in slot 2. When the attribute is absent, getAttributeValue returns null
				// and the slot becomes null.
				account.setStringValues(2, accountName);
				accountList.add(account);
			} else {
				skip(parser);
			}
		}
		return accountList;
	}
	
	/**
	 * Does a linear scan over the stored accounts, comparing slot 2 with equals, so the match is
	 * exact and case-sensitive; an empty stored list returns false.
	 */
	public boolean isAccountAvailable(String accountname) {
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug(
					"isAccountAvailable :: " + accountname);
		for (int i = 0; i < accountList.size(); i++) {
			if (accountList.get(i).getStringValues(2)
					.equals(accountname)) {
				if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
					RTCLogger.getLogger().info(
							"isAccountAvailable :: " + "return true");
				return true;
			}
		}
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_DEBUG))
			RTCLogger.getLogger().debug(
					"isAccountAvailable :: " + "return false");
		return false;
	}

	private Account parseAccount(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		Account account = new Account();

		parser.require(XmlPullParser.START_TAG, null, "Account");
		// Every branch below consumes its whole element, so the END_TAG that ends this loop is the
		// closing Account tag.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
				RTCLogger.getLogger().info("Account tag name :: " + name);
			// Tag names are matched exactly and case-sensitively, so UcUrl and UCServer must
			// appear with exactly that casing. Each known tag goes to a fixed slot number, and a
			// tag that appears twice leaves the slot holding its last value.
			if (name.equals("AccountName")) {
				account.setStringValues(2, getTagValue(
						parser, "AccountName"));
			} else if (name.equals("AEC")) {
				account.setBooleanValues(19, getBoolValue(getTagValue(
						parser, "AEC")));
			} else if (name.equals("AuthName")) {
				account.setStringValues(6, getTagValue(
						parser, "AuthName"));
			} else if (name.equals("AutoProvisioning")) {
				account.setBooleanValues(61, getBoolValue(getTagValue(
						parser, "AutoProvisioning")));
			} else if (name.equals("CellNumber")) {
				account.setStringValues(38, getTagValue(
						parser, "CellNumber"));
			} else if (name.equals("ClientMode")) {
				account.setINTValues(46, getIntValue(getTagValue(
						parser, "ClientMode")));
			} else if (name.equals("ConnectivityMode")) {
				account.setINTValues(33, getIntValue(getTagValue(
						parser, "ConnectivityMode")));
			} else if (name.equals("DisplayName")) {
				account.setStringValues(5, getTagValue(
						parser, "DisplayName"));
			} else if (name.equals("DTMFType")) {
				account.setINTValues(21, getIntValue(getTagValue(
						parser, "DTMFType")));
			} else if (name.equals("EchoTailLength")) {
				account.setINTValues(20, getIntValue(getTagValue(
						parser, "EchoTailLength")));
			} else if (name.equals("EnableICE")) {
				account.setBooleanValues(52, getBoolValue(getTagValue(
						parser, "EnableICE")));
			} else if (name.equals("EnableRTPQoS")) {
				account.setBooleanValues(30, getBoolValue(getTagValue(
						parser, "EnableRTPQoS")));
			} else if (name.equals("EnableSTUN")) {
				account.setBooleanValues(53, getBoolValue(getTagValue(
						parser, "EnableSTUN")));
			} else if (name.equals("HoldType")) {
				account.setINTValues(47, getIntValue(getTagValue(
						parser, "HoldType")));
			} else if (name.equals("isAccountActive")) {
				account.setBooleanValues(10, getBoolValue(getTagValue(
						parser, "isAccountActive")));
			} else if (name.equals("isAccountAdvancedEnabled")) {
				account.setBooleanValues(11, getBoolValue(getTagValue(
						parser, "isAccountAdvancedEnabled")));
			} else if (name.equals("EnableProxy")) {
				account.setBooleanValues(8, getBoolValue(getTagValue(
						parser, "EnableProxy")));
			} else if (name.equals("KeepAliveDurationCellData")) {
				account.setINTValues(56, getIntValue(getTagValue(
						parser, "KeepAliveDurationCellData")));
			} else if (name.equals("KeepAliveDurationWifi")) {
				account.setINTValues(55, getIntValue(getTagValue(
						parser, "KeepAliveDurationWifi")));
			} else if (name.equals("KeepAliveTypeCellData")) {
				account.setINTValues(58, getIntValue(getTagValue(
						parser, "KeepAliveTypeCellData")));
			} else if (name.equals("KeepAliveTypeWifi")) {
				account.setINTValues(57, getIntValue(getTagValue(
						parser, "KeepAliveTypeWifi")));
			} else if (name.equals("LogLevel")) {
				account.setINTValues(44, getIntValue(getTagValue(
						parser, "LogLevel")));
			} else if (name.equals("MExtHuntGroupDID")) {
				account.setStringValues(37, getTagValue(
						parser, "MExtHuntGroupDID"));
			} else if (name.equals("OSType")) {
				account.setINTValues(45, getIntValue(getTagValue(
						parser, "OSType")));
			} else if (name.equals("OTAPassword")) {
				account.setStringValues(64, getTagValue(
						parser, "OTAPassword"));
			} else if (name.equals("OTAServer")) {
				account.setStringValues(62, getTagValue(
						parser, "OTAServer"));
			} else if (name.equals("OTAUsername")) {
				account.setStringValues(63, getTagValue(
						parser, "OTAUsername"));
			} else if (name.equals("Password")) {
				account.setStringValues(4, getTagValue(
						parser, "Password"));
			} else if (name.equals("ProfileMode")) {
				account.setINTValues(50, getIntValue(getTagValue(
						parser, "ProfileMode")));
			} else if (name.equals("Proxy")) {
				account.setStringValues(9, getTagValue(
						parser, "Proxy"));
			} else if (name.equals("RegisterExpiry")) {
				account.setINTValues(27, getIntValue(getTagValue(
						parser, "RegisterExpiry")));
			} else if (name.equals("Ringtone")) {
				account.setINTValues(48, getIntValue(getTagValue(
						parser, "Ringtone")));
			} else if (name.equals("RTPDSCPValue")) {
				account.setINTValues(31, getIntValue(getTagValue(
						parser, "RTPDSCPValue")));
			} else if (name.equals("RTPPTime")) {
				account.setINTValues(32, getIntValue(getTagValue(
						parser, "RTPPTime")));
			} else if (name.equals("SecureRTP")) {
				account.setBooleanValues(29, getBoolValue(getTagValue(
						parser, "SecureRTP")));
			} else if (name.equals("Server")) {
				account.setStringValues(7, getTagValue(
						parser, "Server"));
			} else if (name.equals("SIPLocalPort")) {
				account.setINTValues(28, getIntValue(getTagValue(
						parser, "SIPLocalPort")));
			} else if (name.equals("SIPTransport")) {
				account.setINTValues(26, getIntValue(getTagValue(
						parser, "SIPTransport")));
			} else if (name.equals("STUNServer")) {
				account.setStringValues(54, getTagValue(
						parser, "STUNServer"));
			} else if (name.equals("ToneLocalization")) {
				account.setINTValues(49, getIntValue(getTagValue(
						parser, "ToneLocalization")));
			} else if (name.equals("UCPassword")) {
				account.setStringValues(73, getTagValue(
						parser, "UCPassword"));
			} else if (name.equals("UCServer")) {
				account.setStringValues(71, getTagValue(
						parser, "UCServer"));
			} else if (name.equals("UcUrl")) {
				account.setStringValues(70, getTagValue(
						parser, "UcUrl"));
			} else if (name.equals("UCUsername")) {
				account.setStringValues(72, getTagValue(
						parser, "UCUsername"));
			} else if (name.equals("Username")) {
				account.setStringValues(3, getTagValue(
						parser, "Username"));
			} else if (name.equals("VoicemailNumber")) {
				account.setStringValues(76, getTagValue(
						parser, "VoicemailNumber"));
			} else if (name.equals("VoicemailPassword")) {
				account.setStringValues(77, getTagValue(
						parser, "VoicemailPassword"));
			} else if (name.equals("WiFiDisconnectionAlert")) {
				account.setBooleanValues(39, getBoolValue(getTagValue(
						parser, "WiFiDisconnectionAlert")));
			} else {
				// Unknown child tags, together with any content nested inside them, are passed
				// over without changing the account.
				skip(parser);
			}
		}
		return account;
	}

	/**
	 * Requires the parser to be on the named start tag, reads its text, then requires the matching
	 * end tag. The element must therefore hold only text; a child element inside it makes the
	 * second require throw.
	 */
	private String getTagValue(XmlPullParser parser, String accountTag)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, null, accountTag);
		String value = readText(parser);
		// The masking keys off the tag name's suffix, so it covers Password, OTAPassword,
		// UCPassword and VoicemailPassword; a new secret tag is kept out of the log only if its
		// name ends in Password.
		if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_INFO))
			// password values are masked in the log
			RTCLogger.getLogger().info(
					accountTag + " :: " + (accountTag.endsWith("Password") ? "****" : value));
		parser.require(XmlPullParser.END_TAG, null, accountTag);
		return value;
	}
	
	/**
	 * equalsIgnoreCase also accepts TRUE or True; any other text, including "1", "yes" or an empty
	 * string, gives false.
	 */
	private boolean getBoolValue(String value) {
		return value.equalsIgnoreCase("true") ? true : false;
	}
	
	/**
	 * Returns 0 when parsing fails, for example for an empty element or text such as "30s", after
	 * printing the stack trace. A bad value is therefore stored as 0 instead of stopping the
	 * parse.
	 */
	private int getIntValue(String value) {
		int keepAliveTime = 0;
		try {
			keepAliveTime = Integer.parseInt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return keepAliveTime;
	}

	// Extracts the text value of the current tag.
	private String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		// Starts empty, so an element with no text, such as <AEC/> or <AEC></AEC>, yields "" and
		// leaves the parser on its end tag.
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			// Whitespace around the value is trimmed, so " 5060 " becomes "5060" before
			// getIntValue parses it.
			result = parser.getText().trim();
			// Moves past the text to the end tag that getTagValue then requires.
			parser.nextTag();
		}
		return result;
	}

	private void skip(XmlPullParser parser) throws XmlPullParserException,
			IOException {
		// Both loops call skip only after confirming a START_TAG, so this check guards against
		// other callers.
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		// Depth counts open elements. For <Foo><Bar/></Foo> entered at Foo, depth goes from 1 to 2
		// at Bar's start, back to 1 at Bar's end, and to 0 at Foo's end, leaving the parser on
		// Foo's end tag.
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
	
}
