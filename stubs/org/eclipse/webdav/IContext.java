/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav;

import java.util.Enumeration;

/**
 * The headers of a request or response. Names are case-insensitive.
 */
public interface IContext {

	void put(String key, String value);

	String get(String key);

	void removeKey(String key);

	/**
	 * @return the keys present now (a snapshot)
	 */
	Enumeration<String> keys();

	/**
	 * @return the Depth header, or null
	 */
	String getDepth();

	/**
	 * Sets the Lock-Token header; the value is given with its angle brackets.
	 */
	void setLockToken(String lockToken);
}
