/*
 * Read-only holder for a parsed CPIM message: a header table keyed by exact header name, plus the
 * body text. Its constants give the header names, MIME types and IMDN XML element names used by
 * code that builds or reads such messages.
 */
package com.quaverex.umobility.core;

import java.util.Hashtable;

public class CpimMessage {
	public static final String MIME_TYPE_MESSAGE_CPIM = "Message/CPIM";
	public static final String HEADER_TO = "To";
	public static final String HEADER_FROM = "From";
	public static final String HEADER_DATETIME = "DateTime";
	public static final String HEADER_NS = "NS";
	public static final String IMDN_DISPOSITION_NOTIFICATION = "imdn.Disposition-Notification";
	public static final String HEADER_REQUIRE = "Require";
	public static final String HEADER_CONTENT_LENGTH = "Content-length";
	public static final String HEADER_CONTENT_DISPOSITION = "Content-Disposition";
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String MINE_TYPE_TEXT_PLAIN = "text/plain";
	public static final String CPIM_CONTENT_TYPE_TEXT_PLAIN = "text/plain; charset=utf-8";
	public static final String MINE_TYPE_MESSAGE_IMDN_XML = "message/imdn+xml";
	public static final String CRLF 			= "\r\n";
	public static final String HEADER_IMDN_MESSAGE_ID = "imdn.Message-ID" ;
	public static final String HEADER_SUBJECT = "Subject";
	public static final String HEADER_CC = "cc";
	
	public static String XML_MESSAGE_ID = "message-id";
	public static String XML_DATE_TIME = "datetime";
	public static String XML_RECIPIENT_URI = "recipient-uri";
	public static String XML_ORIGINAL_RECIPIENT_URI = "original-recipient-uri" ;
	public static String XML_STATUS = "status" ;
	
	/**
	 * The constructor replaces this with the caller's table, which is kept by reference, so later
	 * changes to that table show through getHeader.
	 */
	private Hashtable<String,String> headers_ = new Hashtable<String,String>();
	private String msgContent_ = null;
	
	public CpimMessage(Hashtable<String,String> headers, String content) {
		headers_ = headers;
		msgContent_ = content;
	}
	
	/**
	 * Hashtable lookup is case-sensitive, so the name must match the stored key exactly, for
	 * example "Content-length" rather than "Content-Length"; returns null when the header is
	 * absent.
	 */
	public String getHeader(String headerName){
		return headers_.get(headerName);
	}
	
	public String getMessageContent(){
		return msgContent_;
	}
	
}
