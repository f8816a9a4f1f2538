package com.quaverex.umobility.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Reading a received Message/CPIM chat body (RFC 3862) as ChatManager does: message headers, MIME headers, content.
 */
public class CpimParserTest {

	@Test
	public void headersOfBothBlocksAndWholeContent() throws Exception {
		CpimParser parser = new CpimParser();
		// Two header blocks, each closed by an empty line, come before the content. The content
		// keeps its own CRLFs and blank line, so the parser must split at the first two empty
		// lines only.
		parser.parseCPIMMessage("From: Bob <im:1002@127.0.0.1>\r\n"
				+ "To: <im:1001@127.0.0.1>\r\n"
				+ "NS: imdn <urn:ietf:params:imdn>\r\n"
				+ "imdn.Message-ID: m1002-7\r\n"
				+ "DateTime: 2026-01-01T10:00:00+0000\r\n"
				+ "\r\n"
				+ "imdn.Disposition-Notification: positive-delivery\r\n"
				+ "Content-Type: text/plain; charset=utf-8\r\n"
				+ "\r\n"
				+ "first line\r\n\r\nlast line: bye");
		CpimMessage message = parser.getCpimMessage();
		// A header value is everything after "From: ", angle brackets included.
		assertEquals("Bob <im:1002@127.0.0.1>", message.getHeader("From"));
		assertEquals("2026-01-01T10:00:00+0000", message.getHeader("DateTime"));
		assertEquals("m1002-7", message.getHeader("imdn.Message-ID"));
		assertEquals("positive-delivery", message.getHeader("imdn.Disposition-Notification"));
		assertEquals("text/plain; charset=utf-8", message.getHeader("Content-Type"));
		// The colon in "last line: bye" sits in the content and must not be read as a header.
		assertEquals("first line\r\n\r\nlast line: bye", message.getMessageContent());
	}

	/** A body that is not CPIM (no empty line after the headers) is refused: no message comes out of it. */
	@Test
	public void malformedBodyGivesNoMessage() {
		CpimParser parser = new CpimParser();
		try {
			parser.parseCPIMMessage("hello from a plain client");
			fail("parsed a body without CPIM headers");
		} catch (Exception refused) {
			// A parse that throws leaves no message behind.
			assertNull(parser.getCpimMessage());
		}
	}
}
