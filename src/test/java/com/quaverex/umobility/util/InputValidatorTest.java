/*
 * Runs the InputValidator checks on sample inputs under plain JUnit, with no Robolectric runner.
 */
package com.quaverex.umobility.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The checks of what is typed into the settings screens (server addresses with ports, numbers).
 */
public class InputValidatorTest {

	@Test
	public void serverAddresses() {
		// 65535 passes and 65536 fails, so the port's range is checked and not just its digits. An
		// empty label, a leading dot, a trailing colon and a one-character name all fail.
		assertTrue(InputValidator.isValidProxy("sip.example.com"));
		assertTrue(InputValidator.isValidProxy("pbx-1.corp_net.example:5061"));
		assertTrue(InputValidator.isValidProxy("127.0.0.1:65535"));
		assertFalse(InputValidator.isValidProxy("127.0.0.1:65536"));
		assertFalse(InputValidator.isValidProxy("sip.example.com:"));
		assertFalse(InputValidator.isValidProxy("sip..example.com"));
		assertFalse(InputValidator.isValidProxy(".example.com"));
		assertFalse(InputValidator.isValidProxy("s"));
		assertFalse(InputValidator.isValidIP("256.0.0.1"));
		// isValidDomainPort accepts an empty string but rejects a port that is not numeric.
		assertTrue(InputValidator.isValidDomainPort(""));
		assertTrue(InputValidator.isValidDomainPort("stun.example.com:3478"));
		assertFalse(InputValidator.isValidDomainPort("stun.example.com:port"));
	}

	/** A mistyped server name is refused at once (the check runs on the settings screen's thread). */
	@Test(timeout = 2000)
	public void mistypedServerNameIsRefusedAtOnce() {
		assertFalse(InputValidator.isValidDomainAddress("sipserverexamplecom!"));
		assertFalse(InputValidator.isValidProxy("mycompanypbxserver1/:5060"));
	}

	@Test
	public void numbers() {
		// A leading + is allowed in a number and a space is not. ';' is refused in a chat number.
		// In a voicemail number, * and # pass at the ends but 9*7 fails.
		assertTrue(InputValidator.isValidNumber("+4930123"));
		assertFalse(InputValidator.isValidNumber("12 34"));
		assertFalse(InputValidator.isValidChatNumber("1002;"));
		assertTrue(InputValidator.isValidVMNumber("*97#"));
		assertFalse(InputValidator.isValidVMNumber("9*7"));
	}
}
