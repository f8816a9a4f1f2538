package com.quaverex.umobility.gui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * J8: message waiting: once registered the phone subscribes to message-summary at its server (sipp as
 * mwi_uas.xml), takes the server's NOTIFY "Messages-Waiting: yes" and shows the voice mail notification.
 */
@RunWith(PhoneTestRunner.class)
public class GuiManagerVoiceMailTest {

	private final PhoneBench bench = new PhoneBench("voicemail");

	@After
	public void close() throws Exception {
		bench.close();
	}

	@Test
	public void messageWaitingNotifyShowsVoiceMail() throws Exception {
		PhoneBench.Sipp sipp = bench.server("mwi_uas.xml");
		bench.startRegistered(sipp);

		// The SUBSCRIBE is addressed to the user's own URI, 1001.
		String subscribe = sipp.received("SUBSCRIBE sip:1001@");
		assertTrue(subscribe, subscribe.contains("Event: message-summary"));
		assertNotNull("the phone did not take the NOTIFY:\n" + sipp.messages(), sipp.sent("NOTIFY "));
		// received() means sent by the phone, so this 200 OK is its answer to the server's NOTIFY.
		assertNotNull("no 200 OK to the NOTIFY:\n" + sipp.messages(), sipp.received("SIP/2.0 200 OK"));
		// The notification is looked up by its "New voice" text.
		assertTrue("no voice mail notification", PhoneBench.waitFor(() -> "New voice mail".equals(PhoneBench.notification("New voice"))));
	}
}
