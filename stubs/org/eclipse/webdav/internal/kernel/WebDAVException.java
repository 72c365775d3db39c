/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.internal.kernel;

/**
 * The server answered with a status outside 2xx.
 */
public class WebDAVException extends DAVException {
	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public WebDAVException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
