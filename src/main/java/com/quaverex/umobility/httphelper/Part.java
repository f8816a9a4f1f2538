/*
 * Base of the multipart parts: a subclass supplies content type, byte length and data, and may add
 * a filename. send writes the boundary line, the Content-Disposition and Content-Type headers, a
 * blank line, the data and a trailing CRLF; length counts exactly those bytes for the
 * Content-Length.
 */
package com.quaverex.umobility.httphelper;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a multipart/form-data body (RFC 2388).
 */
public abstract class Part {

	protected static final String CRLF = "\r\n";

	private final String name;

	protected Part(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the filename of the Content-Disposition, null for a plain field
	 */
	protected String getFileName() {
		return null;
	}

	protected abstract String getContentType();

	protected abstract long dataLength();

	protected abstract void sendData(OutputStream out) throws IOException;

	byte[] header(String boundary) {
		StringBuilder header = new StringBuilder();
		header.append("--").append(boundary).append(CRLF)
			.append("Content-Disposition: form-data; name=\"").append(name).append('"');
		if (getFileName() != null)
			header.append("; filename=\"").append(getFileName()).append('"');
		header.append(CRLF).append("Content-Type: ").append(getContentType()).append(CRLF).append(CRLF);
		// The header is encoded with the platform default charset, and length measures these same
		// bytes, so both agree.
		return header.toString().getBytes();
	}

	long length(String boundary) {
		return header(boundary).length + dataLength() + CRLF.length();
	}

	void send(OutputStream out, String boundary) throws IOException {
		out.write(header(boundary));
		sendData(out);
		out.write(CRLF.getBytes());
	}
}
