/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.internal.kernel;

/**
 * A DAV request failed: see {@link WebDAVException} (the server refused) and
 * {@link SystemException} (the request could not be made).
 */
public class DAVException extends Exception {
	private static final long serialVersionUID = 1L;

	public DAVException(String message) {
		super(message);
	}
}
