/*
 * Builds the request body by writing each part in order and then the closing boundary;
 * getContentLength adds up the same pieces, so it must match what writeTo sends.
 */
package com.quaverex.umobility.httphelper;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.params.HttpParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * multipart/form-data request body made of Parts.
 */
public class MultipartEntity extends AbstractHttpEntity {

	private final Part[] parts;
	private final String boundary;

	public MultipartEntity(Part[] parts, HttpParams params) {
		this.parts = parts;
		// A UUID without hyphens is 32 hex characters, unlikely to occur inside the part data.
		boundary = UUID.randomUUID().toString().replace("-", "");
		setContentType("multipart/form-data; boundary=" + boundary);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		long length = 0;
		for (Part part : parts)
			length += part.length(boundary);
		// The closing line is 2 + 32 + 2 + 2 = 38 bytes.
		return length + ("--" + boundary + "--" + Part.CRLF).length();
	}

	@Override
	public InputStream getContent() throws IOException {
		// The whole body is built in memory, file parts included.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (Part part : parts)
			part.send(out, boundary);
		out.write(("--" + boundary + "--" + Part.CRLF).getBytes());
		out.flush();
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
