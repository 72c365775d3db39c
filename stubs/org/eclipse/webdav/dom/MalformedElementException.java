/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.dom;

/**
 * An element does not have the form DAV gives it (wrong name, undeclared namespace prefix,
 * unreadable href).
 */
public class MalformedElementException extends Exception {
	private static final long serialVersionUID = 1L;

	public MalformedElementException(String message) {
		super(message);
	}
}
