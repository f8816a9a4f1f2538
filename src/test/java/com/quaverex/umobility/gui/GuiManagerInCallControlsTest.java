package com.quaverex.umobility.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quaverex.umobility.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * J6: in-call controls on the in-call screen of an active call (sipp as incall_uas.xml): a dialpad key sends the
 * digit as SIP INFO (DTMFType "SIP INFO" as NetworkSettings stores it), Mute shows the muted microphone, Hold
 * sends a re-INVITE whose offer puts the call on hold (connection address 0.0.0.0) and shows the call on hold.
 */
@RunWith(PhoneTestRunner.class)
@Config(shadows = ShadowPlatformAudioManager.class)
public class GuiManagerInCallControlsTest {

	private final PhoneBench bench = new PhoneBench("incall");

	@After
	public void close() throws Exception {
		bench.close();
	}

	@Test
	public void dtmfMuteAndHoldOnActiveCall() throws Exception {
		PhoneBench.Sipp sipp = bench.server("incall_uas.xml");
		// The extra pair sets DTMFType to "SIP INFO" for this run, and the INFO check below relies
		// on it.
		bench.startRegistered(sipp, "DTMFType", "SIP INFO");
		bench.openLink("sip:2002");
		// Waiting for the ACK means the call is set up on the SIP side before the screen opens.
		assertNotNull("no ACK for the 200 OK:\n" + sipp.messages(), sipp.received("ACK sip:2002@"));
		bench.openInCallScreen();
		// The line state (802, the state this test reads as active) and the notification must both
		// agree. waitFor polls because the update comes asynchronously.
		assertTrue("the call is not shown active", PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 802
				&& "Call in progress : 2002".equals(PhoneBench.notification("Call"))));

		bench.press(R.id.dialpadButton);
		// Pressing five must produce an INFO with the dtmf-relay content type whose body carries
		// Signal=5.
		bench.press(R.id.five);
		String info = sipp.received("INFO sip:2002@");
		assertNotNull("no INFO for the digit:\n" + sipp.messages(), info);
		assertTrue(info, info.contains("Content-Type: application/dtmf-relay") && info.contains("Signal=5"));

		bench.press(R.id.muteButton);
		assertTrue("the microphone is not shown muted", PhoneBench.waitFor(() -> "Microphone muted".equals(PhoneBench.notification("Microphone"))));

		bench.press(R.id.holdButton);
		// the phone holds a call the RFC 2543 way: its re-offer has the connection address 0.0.0.0
		String hold = sipp.received("INVITE sip:2002@127.0.0.1:" + sipp.port);
		assertNotNull("no re-INVITE for the hold:\n" + sipp.messages(), hold);
		// Only the c= line is checked, so the hold must set the connection address to 0.0.0.0.
		assertTrue(hold, hold.contains("c=IN IP4 0.0.0.0"));
		assertTrue("the call is not shown on hold: line " + GuiManager.guiLines_[0].lineState,
				PhoneBench.waitFor(() -> GuiManager.guiLines_[0].lineState == 804
				&& "Call on hold : 2002".equals(PhoneBench.notification("Call"))));

		bench.press(R.id.endButton);
		assertNotNull("no BYE:\n" + sipp.messages(), sipp.received("BYE sip:2002@"));
	}
}
