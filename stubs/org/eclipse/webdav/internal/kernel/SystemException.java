/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.internal.kernel;

/**
 * The request could not be made or its answer not read. The underlying exception is kept apart
 * from the cause, which callers set themselves with initCause(getWrappedException()).
 */
public class SystemException extends DAVException {
	private static final long serialVersionUID = 1L;

	private final Exception wrappedException;

	public SystemException(Exception wrappedException) {
		super(wrappedException.toString());
		this.wrappedException = wrappedException;
	}

	public Exception getWrappedException() {
		return wrappedException;
	}
}
