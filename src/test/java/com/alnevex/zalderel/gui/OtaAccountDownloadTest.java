/*
 * Runs the OTA screen, AutoProvisioning, against a local HttpServer that plays the OTA server. The
 * ota context records the raw query and replies with an empty 200 whose header, named by
 * otaHeader, points to /ota.xml on the same server. The /ota.xml context serves a fixed account
 * XML and records that it was fetched. Each test inserts an account aimed at that server, clicks
 * Update, polls until the account changes or a BIZERROR round has passed, then checks what was
 * saved.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alnevex.zalderel.FreshData;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.quaverex.umobility.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * The OTA screen asks the OTA server (apanel/admin/ota) for the account; the BIZSUCCESS header names the
 * XML that OTAXmlParser turns into the account, which is saved. A BIZERROR reply leaves the account as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class OtaAccountDownloadTest {

	private HttpServer server;
	/**
	 * The three fields are volatile because the server's handler threads write them and the test
	 * thread reads them.
	 */
	private volatile String otaHeader;
	private volatile String otaQuery;
	private volatile boolean xmlRequested;

	@Before
	public void otaServer() throws Exception {
		FreshData.reset();
		// Port 0 picks a free port; a backlog of 0 uses the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/apanel/admin/ota", exchange -> {
			otaQuery = exchange.getRequestURI().getRawQuery();
			// The header's name is the reply kind the test chose, and its value is the URL of the
			// XML on this server.
			exchange.getResponseHeaders().add(otaHeader, "http://127.0.0.1:" + server.getAddress().getPort() + "/ota.xml");
			// A length of -1 sends no body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.createContext("/ota.xml", exchange -> {
			xmlRequested = true;
			// The nested Unknown element sits before DisplayName, and DisplayName must still be
			// read.
			byte[] body = ("<?xml version=\"1.0\"?><OTAConfig><Account name=\"Office\"><Username>5001</Username>"
					+ "<Password>ota-pw</Password><Server>localhost</Server><Proxy>localhost:5090</Proxy>"
					+ "<Unknown><Deep>x</Deep></Unknown><DisplayName>Desk 5001</DisplayName></Account></OTAConfig>").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void stop() throws Exception {
		server.stop(0);
		FreshData.reset();
	}

	@Test
	public void bizSuccessXmlUpdatesTheAccount() throws Exception {
		otaHeader = "BIZSUCCESS";
		long id = download();
		Account account = AccountInterface.getObject().getAccountFromID(id);
		assertEquals("Office", account.getStringValues(2));
		assertEquals("5001", account.getStringValues(3));
		assertEquals("ota-pw", account.getStringValues(4));
		assertEquals("Desk 5001", account.getStringValues(5));
		assertEquals("localhost:5090", account.getStringValues(9));
		// The password "ota&secret" must arrive percent-encoded as ota%26secret; only the part
		// before &DeviceId= is compared.
		assertEquals("AuthName=ota-user&Password=ota%26secret", otaQuery.substring(0, otaQuery.indexOf("&DeviceId=")));
	}

	@Test
	public void bizErrorLeavesTheAccount() throws Exception {
		otaHeader = "BIZERROR";
		long id = download();
		// Field 3 stays empty and the XML URL is never fetched.
		assertEquals("", AccountInterface.getObject().getAccountFromID(id).getStringValues(3));
		assertEquals(false, xmlRequested);
	}

	// an account with its OTA server, user and password (acc 62/63/64), then "Update" on the OTA screen
	private long download() throws Exception {
		Account account = new Account();
		account.setStringValues(2, "ota");
		account.setStringValues(62, "127.0.0.1:" + server.getAddress().getPort());
		account.setStringValues(63, "ota-user");
		account.setStringValues(64, "ota&secret");
		long id = AccountInterface.getObject().insertAccount(account);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AutoProvisioning.class).putExtra("AccountId", id);
		AutoProvisioning screen = Robolectric.buildActivity(AutoProvisioning.class, intent).setup().get();
		screen.findViewById(R.id.update).performClick();
		// the download and parse run in an AsyncTask whose result is saved on the main thread
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			if (AccountInterface.getObject().getAccountFromID(id).getStringValues(3).length() > 0
					|| ("BIZERROR".equals(otaHeader) && otaQuery != null && i > 10))
				break;
		}
		return id;
	}
}
