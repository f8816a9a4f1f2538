/*
 * Makes later HttpsURLConnection instances in the process accept any server certificate chain and
 * any host name, by installing a process-wide default socket factory and host name verifier.
 */
package com.alnevex.zalderel.http;

import com.zalderel.swig.RTCLogger;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/*
 * Turns off certificate and host name checks of HttpsURLConnection for the whole process, so that
 * provisioning servers with self-signed certificates can be reached (used before OTA/UMC downloads).
 */
public class byPassHttpsCert {

	public static void disableSSLCertificateChecking() {

		// Both check methods return without throwing and no issuers are listed, so the handshake
		// accepts any chain.
		TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[0];
			}

			public void checkClientTrusted(X509Certificate[] certs, String authType) {
			}

			public void checkServerTrusted(X509Certificate[] certs, String authType) {
			}
		} };

		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, trustAllCerts, new java.security.SecureRandom());
			// These are static defaults, so they apply to connections created after this call, not
			// only to this class's callers.
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			});
		} catch (Exception e) {
			// If getting or initialising the TLS context throws, the defaults have not been
			// changed yet and the error is only logged.
			if (RTCLogger.getLogger().isLogEnableFor(RTCLogger.LOG_ERROR))
				RTCLogger.getLogger().error("Exception :: " + e.toString());
		}
	}
}
