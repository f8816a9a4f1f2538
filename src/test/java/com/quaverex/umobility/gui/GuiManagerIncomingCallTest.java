package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quaverex.umobility.R;
import com.quaverex.umobility.gui.incall.InCallScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * J5: a call comes in: sipp (incoming_uac.xml) sends an INVITE with an offer from 2002 to the phone's SIP port;
 * GuiManager shows the ringing line on the in-call screen and in the notification; Answer on the screen sends
 * 200 OK with an SDP answer, the caller's ACK makes the call active; End sends the BYE (through the phone's
 * outbound proxy, sipp as call_uas.xml).
 */
@RunWith(PhoneTestRunner.class)
@Config(shadows = ShadowPlatformAudioManager.class)
public class GuiManagerIncomingCallTest {

	private final PhoneBench bench = new PhoneBench("incoming");

	@After
	public void close() throws Exception {
		bench.close();
	}

	@Test
	public void answersIncomingCall() throws Exception {
		// This sipp acts as the phone's outbound proxy. The BYE at the end arrives here, not at
		// the caller.
		PhoneBench.Sipp proxy = bench.server("call_uas.xml");
		bench.startRegistered(proxy);

		// The caller sipp sends an INVITE from 2002 to the phone's SIP port.
		PhoneBench.Sipp caller = bench.caller("incoming_uac.xml", "2002");
		InCallScreen screen = bench.openInCallScreen();
		// 801 is the state this test waits for as ringing. The notification is looked up by its
		// "Incoming" text.
		assertTrue("the call is not shown ringing: line " + GuiManager.guiLines_[0].lineState + ", "
				+ PhoneBench.notification("Incoming"), PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 801
				&& "Incoming call : 2002".equals(PhoneBench.notification("Incoming"))));
		assertEquals("2002", ((TextView) screen.findViewById(R.id.phoneNumber)).getText().toString());

		bench.press(R.id.answerButton);
		String ok = caller.received("SIP/2.0 200 OK");
		assertNotNull("no 200 OK to the INVITE:\n" + caller.messages(), ok);
		// CSeq 1 ties this 200 OK to the caller's INVITE, and m=audio shows it carries an SDP
		// answer.
		assertTrue(ok, ok.contains("CSeq: 1 INVITE") && ok.contains("m=audio "));
		assertTrue("the answered call is not shown in progress", PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 802
				&& "Call in progress : 2002".equals(PhoneBench.notification("Call"))));

		bench.press(R.id.endButton);
		// The BYE is caught at the proxy but addressed to the caller's own port.
		assertNotNull("no BYE:\n" + proxy.messages(), proxy.received("BYE sip:2002@127.0.0.1:" + caller.port));
		// 800 is the state this test waits for once the line is free again.
		assertTrue("the line is not freed", PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 800));
	}
}
