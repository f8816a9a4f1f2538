package com.quaverex.umobility.util;

import java.security.SecureRandom;

/**
 * Base64 for the SDP crypto attribute (RFC 4568 inline key).
 */
public class Base64 {

	private static final SecureRandom random = new SecureRandom();

	public static byte[] decode(byte[] input) {
		return android.util.Base64.decode(input, android.util.Base64.DEFAULT);
	}

	/**
	 * @return a new SRTP master key (16 bytes) and master salt (14 bytes), Base64 encoded
	 */
	public static String randomSRTPKey() {
		byte[] keyAndSalt = new byte[30];
		random.nextBytes(keyAndSalt);
		return android.util.Base64.encodeToString(keyAndSalt, android.util.Base64.NO_WRAP);
	}
}
