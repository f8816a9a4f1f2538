/*
 * Drives chat end to end against sipp. In sendsAndReceivesChat, the user fills in CreateMessage
 * and presses send; the test checks the CPIM MESSAGE at the server and waits for the stored
 * message to be marked delivered. Then 1003 writes to the phone, and the test checks the 200 OK,
 * the unread count, the stored columns and the outgoing delivery report. Last, the Chats list is
 * opened and must show both conversations. The second test uses a plain scenario and checks that
 * the stored message has no read receipt. Both tests read results back from MessageStorage through
 * messages and field.
 */
package com.quaverex.umobility.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.quaverex.umobility.R;
import com.quaverex.umobility.core.MessageStorage;
import com.quaverex.umobility.util.Config;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * J11 chat: a chat typed in CreateMessage goes out as a SIP MESSAGE (Message/CPIM) to the server (sipp on
 * 127.0.0.1, chat_uas.xml), whose delivery report marks it delivered; a chat that user 1003 sends
 * (chat_message_uac.xml) is answered 200 OK, stored, counted as unread in the chat notification and
 * acknowledged with a delivery report. The Chats list then shows both conversations.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = { ShadowDeviceDataPath.class, ShadowDeviceDataPath.ContextPath.class },
		instrumentedPackages = { "com.quaverex.media.MediaSession", "com.quaverex.media.AEC", "umobility.process.chatTest" })
public class ChatTest {

	// A fresh bench per test instance, named "chat"; stop closes it after each test.
	private final PhoneBench bench = new PhoneBench("chat");

	@After
	public void stop() throws Exception {
		bench.close();
	}

	@Test
	public void sendsAndReceivesChat() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PhoneBench.Sipp server = bench.server("chat_uas.xml");
		// The LogLevel pair is applied before registering and only affects this test.
		bench.startRegistered(server, "LogLevel", "Debug");

		// send: the new-message screen, as the user fills it in
		Intent compose = new Intent(app, CreateMessage.class);
		// Checks that the manifest declares the screen before it is built; null means the activity
		// is not declared.
		ResolveInfo declared = app.getPackageManager().resolveActivity(compose, 0);
		assertNotNull("CreateMessage is not declared in the manifest", declared);
		CreateMessage screen = Robolectric.buildActivity(CreateMessage.class, compose).setup().get();
		((EditText) screen.findViewById(R.id.sms_number)).setText("1002");
		((EditText) screen.findViewById(R.id.newMessage)).setText("hello from 1001");
		// checkedPerformClick is used instead of a plain click so that the press fails when the
		// send button cannot be clicked.
		assertTrue(shadowOf((android.view.View) screen.findViewById(R.id.newSend)).checkedPerformClick());

		// The request line must carry the server's own port, so a MESSAGE sent to another address
		// does not match.
		String sent = server.received("MESSAGE sip:1002@127.0.0.1:" + server.port);
		assertNotNull("no MESSAGE at the server:\n" + server.messages(), sent);
		assertTrue(sent, sent.contains("Content-Type: Message/CPIM"));
		assertTrue(sent, sent.contains("imdn.Message-ID: 1001"));
		assertTrue(sent, sent.contains("hello from 1001"));
		// Delivery is reported asynchronously, so the test polls the stored DeliveryStatus instead
		// of reading it once.
		assertTrue("the delivery report did not mark the chat delivered: " + messages("1002"),
				PhoneBench.waitFor(() -> "delivered".equals(field(messages("1002"), "hello from 1001", "DeliveryStatus"))));

		// receive: 1003 writes to this phone
		PhoneBench.Sipp peer = bench.caller("chat_message_uac.xml", "1003");
		assertNotNull("no 200 OK for the MESSAGE:\n" + peer.messages(), peer.received("SIP/2.0 200 OK"));
		// The notification is looked up by the text "1 unread", then compared in full.
		assertTrue("no unread chat notification", PhoneBench.waitFor(() -> "1 unread chat(s)".equals(PhoneBench.notification("1 unread"))));
		assertEquals("1", Config.getValue("UnreadCHAT"));
		// These reads are not polled: by the time the notification shows the unread count, the
		// received chat must already be stored.
		assertEquals("m1002-1", field(messages("1003"), "hello from bob", "MessageId"));
		assertEquals("Bob", field(messages("1003"), "hello from bob", "Name"));
		assertEquals("1", field(messages("1003"), "hello from bob", "IsReadReceiptRequired"));
		// Matches the tab-indented message-id element as it appears in the server's log of the
		// delivery report.
		assertTrue("no delivery report for m1002-1:\n" + server.messages(),
				PhoneBench.waitFor(() -> server.messages().contains("<message-id>\n\t\tm1002-1")));

		// the chat list, as the user opens it: the sent and the received conversation
		bench.routeBindings(new Intent(app, GuiManager.class));
		// routeBindings is called before Chats is built, so the list can bind to GuiManager while
		// it is set up.
		ListView list = (ListView) Robolectric.buildActivity(Chats.class, new Intent(app, Chats.class)).setup().get()
				.findViewById(android.R.id.list);
		assertNotNull("no chat with 1002 listed", shadowOf(list).findItemContainingText("hello from 1001"));
		assertNotNull("no chat with 1003 listed", shadowOf(list).findItemContainingText("hello from bob"));
	}

	// The class-level Config is replaced here by a different process package, so this test runs
	// apart from sendsAndReceivesChat.
	@Test
	@org.robolectric.annotation.Config(instrumentedPackages = "umobility.process.chatPlainTest")
	public void chatWithoutDispositionNotificationIsStoredWithoutReadReceipt() throws Exception {
		PhoneBench.Sipp server = bench.server("chat_uas.xml");
		bench.startRegistered(server);

		PhoneBench.Sipp peer = bench.caller("chat_message_plain_uac.xml", "1003");
		assertNotNull("no 200 OK for the MESSAGE:\n" + peer.messages(), peer.received("SIP/2.0 200 OK"));
		assertTrue("the chat was not stored: " + messages("1003"),
				PhoneBench.waitFor(() -> "m1002-1".equals(field(messages("1003"), "hello from bob", "MessageId"))));
		// With the plain scenario the column is "0", while in sendsAndReceivesChat the same column
		// is "1".
		assertEquals("0", field(messages("1003"), "hello from bob", "IsReadReceiptRequired"));
	}

	// Returns an empty list while MessageStorage has no instance yet, so polling lambdas can call
	// this before the core has started.
	private static List<HashMap<String, String>> messages(String number) {
		MessageStorage storage = MessageStorage.getObject();
		return storage == null ? new ArrayList<HashMap<String, String>>() : storage.getAllMessages(number);
	}

	/** A column of the stored chat message whose text starts with the given text, or null. */
	private static String field(List<HashMap<String, String>> messages, String text, String column) {
		// Matches by prefix because the stored text may carry more after the typed words; the
		// first matching message wins.
		for (HashMap<String, String> message : messages)
			if (message.get("Message") != null && message.get("Message").startsWith(text))
				return message.get(column);
		// Returns null when nothing matches, which fails equality checks in waitFor until the
		// message is stored.
		return null;
	}
}
