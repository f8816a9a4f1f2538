package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;

import com.alnevex.zalderel.ZaldeRelStart;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * At the start of a device provisioned from the UMC (acc[94]) without an LDAP login, TC51Prov asks the UMC's
 * d.jsp (tenant acc[13], user acc[3]) for the download link, requests it over a socket, follows the umobility://
 * Location as http and applies the INI it downloads to the account. The UMC is this machine, on the port the code
 * uses for http (8080).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { ZaldeRelStart.LOGGER, "process.UmcProvisioningTest" })
public class UmcProvisioningTest {

	private ZaldeRelStart start;
	private HttpServer umc;
	private volatile String provisioningQuery;

	@Before
	public void setUp() throws Exception {
		umc = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		umc.createContext("/d.jsp", exchange -> {
			// This runs on the server's thread, and volatile lets the test thread see the query
			// once launch returns.
			provisioningQuery = exchange.getRequestURI().getQuery();
			// The href is relative, so the next request has to go back to the same host and port.
			reply(exchange, 200, "<html><body><a href=/ota/link?us=4001>Download</a></body></html>");
		});
		umc.createContext("/ota/link", exchange -> {
			exchange.getResponseHeaders().add("Location", "umobility://127.0.0.1:8080/ota/4001.ini");
			// A length of -1 sends no body with the redirect.
			exchange.sendResponseHeaders(302, -1);
			exchange.close();
		});
		umc.createContext("/ota/4001.ini", exchange -> reply(exchange, 200,
				"[INIDetails]\nSipUserName=4001\nDomain=localhost\nPassword=umc-pw\nDisplayName=Desk 4001\n"));
		umc.start();

		start = new ZaldeRelStart().eulaAccepted().provisionedAccount("4001", "localhost");
		Account account = AccountInterface.getObject().getActiveAccount();
		// The old password makes the acc[4] assertion prove that the INI overwrote it.
		account.setStringValues(4, "old-pw");
		account.setStringValues(13, "tenant1");
		account.setStringValues(135, "http://127.0.0.1");
		account.setBooleanValues(94, true);
		AccountInterface.getObject().updateAccount(account);
	}

	@After
	public void tearDown() {
		try {
			// tc51Prov_ is static and is set only once provisioning has started.
			if (GUIController.tc51Prov_ != null)
				GUIController.tc51Prov_.removeProvisioningTimer();
			start.shutdown();
		} finally {
			// This is in finally so that port 8080 is freed even if shutdown throws; otherwise the
			// next test's create cannot bind.
			umc.stop(0);
		}
	}

	@Test
	public void startProvisionsTheAccountFromTheUmc() {
		start.launch();

		assertEquals("ac=dn&umc=tenant1&us=4001&de=TC51", provisioningQuery);
		Account account = AccountInterface.getObject().getActiveAccount();
		assertEquals("umc-pw", account.getStringValues(4));
		assertEquals("Desk 4001", account.getStringValues(5));
		assertEquals("http://127.0.0.1:8080/ota/4001.ini", account.getStringValues(65));
	}

	private static void reply(HttpExchange exchange, int code, String body) throws IOException {
		// The Content-Length must be the UTF-8 byte count, not the string length.
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
