package com.quaverex.umobility.core;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Parser of a Message/CPIM body (RFC 3862): message headers, CRLF CRLF,
 * MIME headers of the content, CRLF CRLF, content. Both header blocks
 * go into the headers of the resulting CpimMessage.
 */
public class CpimParser {

	private CpimMessage cpimMessage = null;

	public void parseCPIMMessage(String data) throws Exception {
		Hashtable<String,String> headers = new Hashtable<String,String>();
		String separator = CpimMessage.CRLF + CpimMessage.CRLF;

		// message headers
		int begin = 0;
		int end = data.indexOf(separator, begin);
		parseHeaders(data.substring(begin, end), headers);

		// MIME headers of the encapsulated content
		begin = end + separator.length();
		end = data.indexOf(separator, begin);
		parseHeaders(data.substring(begin, end), headers);

		// content
		begin = end + separator.length();
		cpimMessage = new CpimMessage(headers, data.substring(begin));
		if (CpimMessage.MINE_TYPE_MESSAGE_IMDN_XML.equalsIgnoreCase(headers.get(CpimMessage.HEADER_CONTENT_TYPE)))
			new SimpleXmlPullParser().parserXML(data.substring(begin), headers); // imdn status, datetime, message-id
	}

	private void parseHeaders(String block, Hashtable<String,String> headers) throws Exception {
		StringTokenizer lines = new StringTokenizer(block, CpimMessage.CRLF);
		while (lines.hasMoreTokens()) {
			CpimHeader header = CpimHeader.parseHeader(lines.nextToken());
			if (header != null)
				headers.put(header.getName(), header.getValue());
		}
	}

	public CpimMessage getCpimMessage() {
		return cpimMessage;
	}
}
