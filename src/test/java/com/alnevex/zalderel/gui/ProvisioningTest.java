/*
 * Checks how a uMobility INI is applied to the active account. One test fetches the INI over HTTP
 * through LicenseActivationProcess.doProvisioning, reached by reflection. The others write it to
 * ZaldeRel.PROV_FILE and call uMobilityOTAReceiver.parseuMobilityINI directly. Each test starts
 * with one account, user 4001 at localhost, and a GUIController handed to OTAReceiver. Afterwards
 * the data is reset and PROV_FILE removed. Assertions read back the account, proxy list and custom
 * ringtone rows.
 */
package com.alnevex.zalderel.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alnevex.zalderel.FreshData;
import com.alnevex.zalderel.OTAReceiver;
import com.alnevex.zalderel.ZaldeRel;
import com.alnevex.zalderel.gui.DataStorage.AccountInterface;
import com.alnevex.zalderel.gui.DataStorage.CustomRingtoneInterface;
import com.alnevex.zalderel.gui.DataStorage.ProxyListInterface;
import com.alnevex.zalderel.gui.license.LicenseActivationProcess;
import com.alnevex.zalderel.uMobilityOTAReceiver;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.ArrayList;

/**
 * A uMobility INI ([INIDetails]) applied to the active account, whether it comes from the
 * licence server's provisioning URL (user_ini) or from a provisioning link (PROV_FILE).
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {

	/**
	 * Its user and domain match the active account, so it is applied. Proxy_1 has no port and
	 * Proxy_2 has one, and SipToS is hex with no prefix.
	 */
	private static final String[] USER_INI = { "[INIDetails]", "SipUserName=4001", "Domain=localhost", "Password=new",
			"DisplayName=Desk 4001", "Proxy=localhost", "Port=5080", "MultiProxy=1", "Proxy_2=localhost:5082",
			"Proxy_1=localhost", "Proxy_1_SIPTransport=2",
			"[Advanced]", "Codec=0,8,18", "PTime=40", "SipToS=2E", "LogLevel=3" };

	private long accountId;

	@Before
	public void activeAccount() throws Exception {
		FreshData.reset();
		// OTAReceiver is handed a GUIController before any INI is parsed.
		OTAReceiver.setGuicontrollerInstance(new GUIController());
		Account account = new Account();
		account.setStringValues(2, "Default");
		account.setStringValues(3, "4001");
		account.setStringValues(7, "localhost");
		account.setBooleanValues(10, true);
		accountId = AccountInterface.getObject().insertAccount(account);
	}

	@After
	public void dropData() throws Exception {
		FreshData.reset();
		// PROV_FILE is one fixed path shared by every test, so it is deleted after each to keep a
		// later test from reading it.
		new File(ZaldeRel.PROV_FILE).delete();
	}

	@Test
	public void userIniFromTheLicenceProvisioningUrlIsApplied() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/prov/user_ini", exchange -> {
			byte[] body = String.join("\n", USER_INI).getBytes("UTF-8");
			// The test expects this header's instant to be stored in account field 92 as epoch
			// milliseconds, 1751364000000.
			exchange.getResponseHeaders().add("Last-Modified", "Tue, 01 Jul 2025 10:00:00 GMT");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			Method doProvisioning = LicenseActivationProcess.class.getDeclaredMethod("doProvisioning", String.class);
			doProvisioning.setAccessible(true);
			doProvisioning.invoke(new LicenseActivationProcess(new GUIController()),
					"http://127.0.0.1:" + server.getAddress().getPort() + "/prov/user_ini");
			// the parse runs in an AsyncTask; its end deletes PROV_FILE
			for (int i = 0; i < 200 && new File(ZaldeRel.PROV_FILE).exists(); i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			server.stop(0);
		}
		assertFalse(new File(ZaldeRel.PROV_FILE).exists());
		Account account = AccountInterface.getObject().getAccountFromID(accountId);
		assertEquals("new", account.getStringValues(4));
		assertEquals(1751364000000L, account.getLongValues(92));
	}

	@Test
	public void userIniUpdatesTheActiveAccount() throws Exception {
		// The INI's user matches the active account, so the active account itself is updated.
		uMobilityOTAReceiver.parseuMobilityINI(write(USER_INI), "", false);

		Account account = AccountInterface.getObject().getActiveAccount();
		assertEquals(accountId, account.getLongValues(1));
		assertEquals("new", account.getStringValues(4));
		assertEquals("Desk 4001", account.getStringValues(5));
		assertTrue(account.getBooleanValues(8));
		assertEquals("localhost:5080", account.getStringValues(9));
		// The test expects codec list 0,8,18 to be stored as 0,1,2 in field 15, and field 16 to
		// become 1,1,1.
		assertEquals("0,1,2", account.getStringValues(15));
		assertEquals("1,1,1", account.getStringValues(16));
		assertEquals(40, account.getINTValues(32));
		// "2E" is read as hex, so field 34 holds 46.
		assertEquals(0x2E, account.getINTValues(34));
		assertEquals(20000, account.getINTValues(44));

		ArrayList<Proxy> proxies = ProxyListInterface.getObject().getAllProxyLists(accountId);
		assertEquals(2, proxies.size());
		// Proxy_1 has no port and is stored as localhost:5060, first in the list though listed
		// after Proxy_2. Both proxies get transport 2, though only Proxy_1 names one, and Proxy_2
		// gets the account's domain.
		assertEquals("localhost:5060", proxies.get(0).getProxyName());
		assertEquals(2, proxies.get(0).getTransport());
		assertEquals("localhost:5082", proxies.get(1).getProxyName());
		assertEquals(2, proxies.get(1).getTransport());
		assertEquals("localhost", proxies.get(1).getDomainName());
	}

	@Test
	public void sipToSWithHexPrefixLeavesTheRestOfTheIniApplied() throws Exception {
		// "0x2E" must not stop the parse: the Password, DisplayName and PTime keys read before it
		// stay stored.
		uMobilityOTAReceiver.parseuMobilityINI(write("[INIDetails]", "SipUserName=4001", "Domain=localhost", "Password=new",
				"DisplayName=Desk 4001", "[Advanced]", "PTime=40", "SipToS=0x2E"), "", false);

		Account account = AccountInterface.getObject().getActiveAccount();
		assertEquals("new", account.getStringValues(4));
		assertEquals("Desk 4001", account.getStringValues(5));
		assertEquals(40, account.getINTValues(32));
	}

	@Test
	public void ringtoneRulesOfTheIniAreStoredForTheAccount() throws Exception {
		// A Ring_<number> key becomes a rule: the number after the underscore is the rule and the
		// value the ringtone name.
		uMobilityOTAReceiver.parseuMobilityINI(write("[INIDetails]", "SipUserName=4001", "Domain=localhost",
				"[Ringtone]", "RingToneURL=localhost", "Ring_4002=door.wav"), "", false);

		ArrayList<CustomRingtone> rings = CustomRingtoneInterface.getObject().getAllCustomRingData(accountId);
		assertEquals(1, rings.size());
		assertEquals("door.wav", rings.get(0).getRingToneName());
		assertEquals("4002", rings.get(0).getRingToneRule());
	}

	@Test
	public void iniOfAnotherUserOrWithoutDetailsLeavesTheAccount() throws Exception {
		// A different SipUserName applies nothing and starts AutoProvisioningUserPopUp instead.
		uMobilityOTAReceiver.parseuMobilityINI(write("[INIDetails]", "SipUserName=4002", "Domain=localhost", "Password=other"), "", false);
		Intent popUp = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AutoProvisioningUserPopUp.class.getName(), popUp.getComponent().getClassName());

		// Without an [INIDetails] section no popup starts, and the password field stays empty
		// after both parses.
		uMobilityOTAReceiver.parseuMobilityINI(write("[BIZFMS]", "SipUserName=4001", "Password=other"), "", false);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		assertEquals("", AccountInterface.getObject().getAccountFromID(accountId).getStringValues(4));
	}

	/**
	 * FileWriter overwrites PROV_FILE with the lines joined by newlines; the path is returned for
	 * parseuMobilityINI.
	 */
	private static String write(String... lines) throws Exception {
		File file = new File(ZaldeRel.PROV_FILE);
		FileWriter out = new FileWriter(file);
		out.write(String.join("\n", lines));
		out.close();
		return file.getPath();
	}
}
