package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quaverex.umobility.core.Registrar;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * J1 + J2: the GuiManager service, started as the manifest declares it, brings up its core thread and registers
 * with a real SIP peer on this machine (sipp as registrar on 127.0.0.1, scenario register_uas.xml); sipp's 200 OK
 * shows as registered in GuiManager's state and in the uMobilityNotification status notification. With MultiProxy on
 * and only a secondary proxy set, it registers there; a registrar that answers 404 while a uRoam server is set gets
 * the SIP credentials handed to the uMC (port 8080 of the proxy) in the body of a POST, not in its URL.
 */
@RunWith(PhoneTestRunner.class)
public class GuiManagerRegisterTest {

	private final PhoneBench bench = new PhoneBench("register");

	@After
	public void stop() throws Exception {
		bench.close(); // GuiManager.onDestroy: de-register, then the GUI and core threads end
	}

	@Test
	public void registersWithSipPeer() throws Exception {
		PhoneBench.Sipp sipp = bench.server("register_uas.xml");
		bench.startService(sipp);

		assertNotNull("sipp got no REGISTER:\n" + sipp.messages(), sipp.received("REGISTER sip:127.0.0.1 SIP/2.0"));
		assertNotNull("sipp sent no 200 OK:\n" + sipp.messages(), sipp.sent("SIP/2.0 200 OK"));
		String[] status = new String[1];
		PhoneBench.waitFor(() -> {
			status[0] = PhoneBench.notification("Registered");
			return Registrar.registerState == Registrar.REG_STATE_REGISTERED && GuiManager.getSipNetworkType() == 150
					&& "Registered over Wi-Fi".equals(status[0]);
		});
		System.out.println("status notification: " + status[0]);
		assertEquals(Registrar.REG_STATE_REGISTERED, Registrar.registerState);
		assertEquals(150, GuiManager.getSipNetworkType()); // registered over Wi-Fi
		assertEquals("Registered over Wi-Fi", status[0]);
	}

	@Test
	public void registersWithSecondaryProxyWhenMultiProxyIsOn() throws Exception {
		PhoneBench.Sipp sipp = bench.server("register_uas.xml");
		bench.startService(sipp, "MultiProxy", "1", "PrimaryProxy", "", "SecondaryProxy", "127.0.0.1",
				"SecondaryProxyPort", String.valueOf(sipp.port));

		assertNotNull("the secondary proxy got no REGISTER:\n" + sipp.messages(), sipp.received("REGISTER sip:127.0.0.1 SIP/2.0"));
		assertTrue("not registered", PhoneBench.waitFor(() -> Registrar.registerState == Registrar.REG_STATE_REGISTERED));
	}

	@Test
	public void handsCredentialsToUmcInPostBodyWhenUserIsUnknown() throws Exception {
		String[] posted = new String[2];
		CountDownLatch received = new CountDownLatch(1);
		HttpServer umc = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 8080), 0);
		umc.createContext("/umc/servlet/prov", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = exchange.getRequestBody();
			for (int b; (b = in.read()) != -1;)
				body.write(b);
			posted[0] = exchange.getRequestMethod() + " " + exchange.getRequestURI();
			posted[1] = new String(body.toByteArray(), StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
			received.countDown();
		});
		umc.start();
		try {
			bench.startService(bench.server("register_404_uas.xml"), "uROAM_Server", "127.0.0.1");
			assertTrue("the uMC got no credentials", received.await(PhoneBench.WAIT_MS, TimeUnit.MILLISECONDS));
		} finally {
			umc.stop(0);
		}
		assertEquals("POST /umc/servlet/prov?action=setcredentials", posted[0]);
		assertTrue(posted[1], posted[1].startsWith("usrname=1001&pssword=secret1001&authname=1001&"));
	}
}
