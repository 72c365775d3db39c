/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.internal.kernel;

/**
 * A lock token, kept as given: LOCK hands out the Lock-Token header with its angle brackets,
 * refreshLock takes it with them, unlock without.
 */
public class LockToken {
	private final String token;

	public LockToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
