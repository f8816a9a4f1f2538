/*
 * Stands in for gov.varaha.javax.vsip.clientauthutils.MessageDigestAlgorithmEx of the renamed JAIN-SIP stack the
 * older half was built on: a public entry to the RI's package-private MessageDigestAlgorithm.calculateResponse
 * (RFC 2617 digest), which jain-sip-ri 1.3 only offers with an extra StackLogger argument.
 */
package gov.nist.javax.sip.clientauthutils;

import gov.nist.core.LogWriter;

public class MessageDigestAlgorithmEx {

	public static String calculateResponse(String algorithm, String username, String realm, String password, String nonce,
			String nc, String cnonce, String method, String digestUri, String entityBody, String qop) {
		return MessageDigestAlgorithm.calculateResponse(algorithm, username, realm, password, nonce, nc, cnonce,
				method, digestUri, entityBody, qop, new LogWriter());
	}
}
