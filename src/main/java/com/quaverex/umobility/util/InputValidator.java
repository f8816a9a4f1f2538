/*
 * Checks settings input by matching the whole string against precompiled patterns, logging each
 * result at debug level, with null always invalid. Proxy and domain-port values are split at their
 * first colon, and host and port are checked apart.
 */
package com.quaverex.umobility.util;

import android.util.Log;
import java.util.regex.Pattern;

/**
 * Checks of the values typed into the settings screens.
 * Domain, port and IP patterns are those of the ZaldeRel FieldValidator.
 */
public class InputValidator {

	/**
	 * The lookahead needs two alphanumerics with at most one '_', '.' or '-' between them, so "a"
	 * and "a..b" fail while "a.b" and "ab-" pass.
	 */
	private static final Pattern DOMAIN = Pattern.compile("^(?=[a-zA-Z0-9][\\_\\.-]?[a-zA-Z0-9])[a-zA-Z0-9]++(?:[\\_\\.-][a-zA-Z0-9]++){0,249}+[\\_\\.-]?$"); // same names as ([a-zA-Z0-9]|[a-zA-Z0-9]+[\\_\\.-]?|[a-zA-Z0-9]){2,250}, without its exponential backtracking
	/**
	 * Accepts 0 to 65535 without leading zeros: "080" and "65536" fail.
	 */
	private static final Pattern PORT = Pattern.compile("^(6553[0-5]|655[0-2]\\d|65[0-4]\\d\\d|6[0-4]\\d{3}|[1-5]\\d{4}|[1-9]\\d{0,3}|0)$");
	private static final Pattern IP = Pattern.compile("^((25[0-5]|2[0-4][0-9]|1[0-9]{2}|[0-9]{1,2})\\.){3}(25[0-5]|2[0-4][0-9]|1[0-9]{2}|[0-9]{1,2})$");
	private static final Pattern NUMBER = Pattern.compile("^[+]?[0-9]+$");
	/**
	 * Every part is optional, so "" passes, as do "*86#" and "+123".
	 */
	private static final Pattern VM_NUMBER = Pattern.compile("^[+]?[*]?[0-9]*[#]?$");

	private static boolean matches(Pattern pattern, String str) {
		boolean valid = str != null && pattern.matcher(str).matches();
		if (LogWriter.isValidLevel(Log.DEBUG))
			LogWriter.write("InputValidator :: " + str + " :: " + valid);
		return valid;
	}

	public static boolean isValidNumber(String str) {
		return matches(NUMBER, str);
	}

	public static boolean isValidChatNumber(String str) {
		return matches(NUMBER, str);
	}

	public static boolean isValidVMNumber(String str) {
		return matches(VM_NUMBER, str);
	}

	public static boolean isValidIP(String str) {
		return matches(IP, str);
	}

	public static boolean isValidPort(String str) {
		return matches(PORT, str);
	}

	public static boolean isValidDomainAddress(String str) {
		return matches(DOMAIN, str) || matches(IP, str);
	}

	/**
	 * @param str host with an optional ":port"
	 */
	public static boolean isValidProxy(String str) {
		if (str == null || str.length() == 0)
			return false;
		// With a second colon, "host:5060:1" leaves "5060:1" as the port, which fails.
		int colon = str.indexOf(':');
		String host = colon < 0 ? str : str.substring(0, colon);
		// Without a port the host alone decides, since 5060 always passes.
		String port = colon < 0 ? "5060" : str.substring(colon + 1);
		return isValidPort(port) && isValidDomainAddress(host);
	}

	/**
	 * @param str empty, or domain with an optional ":port"
	 */
	public static boolean isValidDomainPort(String str) {
		// An empty field counts as not set, so it is valid.
		if (str.length() == 0)
			return true;
		int colon = str.indexOf(':');
		String host = colon < 0 ? str : str.substring(0, colon);
		// The host is checked against DOMAIN only, with no separate IP alternative.
		return matches(DOMAIN, host) && (colon < 0 || isValidPort(str.substring(colon + 1)));
	}
}
