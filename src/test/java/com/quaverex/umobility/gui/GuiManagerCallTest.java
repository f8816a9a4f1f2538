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
 * J4: a tel: link opened on the phone places a VoIP call: CustomUri (as the manifest resolves the link) hands
 * the number to GuiManager as a dialled one, the core sends the INVITE with its SDP offer to sipp (call_uas.xml
 * answers 180 and 200 OK with SDP), acknowledges, the line becomes active and the in-call screen and call
 * notification show it; End on the screen sends BYE and frees the line.
 */
@RunWith(PhoneTestRunner.class)
@Config(shadows = ShadowPlatformAudioManager.class)
public class GuiManagerCallTest {

	private final PhoneBench bench = new PhoneBench("call");

	@After
	public void close() throws Exception {
		bench.close();
	}

	@Test
	public void placesCallFromTelLinkAndHangsUp() throws Exception {
		PhoneBench.Sipp sipp = bench.server("call_uas.xml");
		bench.startRegistered(sipp);

		bench.openLink("tel:2002");
		String invite = sipp.received("INVITE sip:2002@127.0.0.1");
		assertNotNull("sipp got no INVITE:\n" + sipp.messages(), invite);
		assertTrue(invite, invite.contains("Content-Type: application/sdp") && invite.contains("m=audio "));
		assertNotNull("no ACK for the 200 OK:\n" + sipp.messages(), sipp.received("ACK sip:2002@"));

		InCallScreen screen = bench.openInCallScreen();
		assertTrue("the call is not shown in progress: line " + GuiManager.guiLines_[0].lineState + ", "
				+ PhoneBench.notification("Call"), PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 802
				&& "Call in progress : 2002".equals(PhoneBench.notification("Call"))));
		assertEquals("2002", ((TextView) screen.findViewById(R.id.phoneNumber)).getText().toString());

		bench.press(R.id.endButton);
		assertNotNull("no BYE:\n" + sipp.messages(), sipp.received("BYE sip:2002@"));
		assertTrue("the line is not freed", PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 800
				&& PhoneBench.notification("Call") == null));
	}

	@Test
	public void telLinkOpenedBeforeServiceIsUpIsCalledOnceItIs() throws Exception {
		PhoneBench.Sipp sipp = bench.server("call_uas.xml");
		PhoneBench.startProcess();
		long opened = System.currentTimeMillis();
		bench.openLink("tel:2002");
		assertTrue("the link held the UI thread, which starts the service", System.currentTimeMillis() - opened < 5000);

		bench.startRegistered(sipp);
		assertNotNull("sipp got no INVITE:\n" + sipp.messages(), sipp.received("INVITE sip:2002@127.0.0.1"));
	}
}
