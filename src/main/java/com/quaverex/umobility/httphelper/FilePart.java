/*
 * Multipart part whose body is the bytes of a file, sent as application/octet-stream with the file
 * name in the Content-Disposition.
 */
package com.quaverex.umobility.httphelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePart extends Part {

	private final File file;

	public FilePart(String name, File file) {
		super(name);
		this.file = file;
	}

	@Override
	protected String getFileName() {
		return file.getName();
	}

	@Override
	protected String getContentType() {
		return "application/octet-stream";
	}

	@Override
	protected long dataLength() {
		// The declared length is read separately from the bytes sent, so the file must not change
		// between getContentLength and writeTo.
		return file.length();
	}

	@Override
	protected void sendData(OutputStream out) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) > 0)
				out.write(buffer, 0, read);
		} finally {
			in.close();
		}
	}
}
