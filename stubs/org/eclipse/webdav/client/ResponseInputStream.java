/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.client;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.webdav.IResponse;

/**
 * The body of a response; closing the stream closes the response.
 */
public class ResponseInputStream extends InputStream {
	private final IResponse response;
	private InputStream body;

	public ResponseInputStream(IResponse response) {
		this.response = response;
	}

	private InputStream body() throws IOException {
		if (body == null) {
			body = response.getInputStream();
		}
		return body;
	}

	@Override
	public int read() throws IOException {
		return body().read();
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		return body().read(buffer, offset, length);
	}

	@Override
	public void close() throws IOException {
		response.close();
	}
}
