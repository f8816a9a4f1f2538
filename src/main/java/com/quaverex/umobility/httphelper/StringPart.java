/*
 * Plain form field whose value is sent as UTF-8 text.
 */
package com.quaverex.umobility.httphelper;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringPart extends Part {

	private final byte[] content;

	public StringPart(String name, String value) {
		super(name);
		byte[] bytes;
		try {
			// The byte count, not the character count, sets dataLength: "é" is 1 character but 2
			// bytes.
			bytes = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			bytes = value.getBytes();
		}
		content = bytes;
	}

	@Override
	protected String getContentType() {
		return "text/plain; charset=UTF-8";
	}

	@Override
	protected long dataLength() {
		return content.length;
	}

	@Override
	protected void sendData(OutputStream out) throws IOException {
		out.write(content);
	}
}
