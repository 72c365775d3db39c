/*
 * Stand-in for the Eclipse Team WebDAV client plug-in (org.eclipse.webdav), which no registry
 * serves. Only the members the assistant's WebDAV file system uses, written from its calls.
 */
package org.eclipse.webdav.internal.kernel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.webdav.IContext;

/**
 * Headers by case-insensitive name. Safe for several threads: the assistant shares one default
 * context among all its requests and changes its Cookie while they run.
 */
public class Context implements IContext {
	private final Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public synchronized void put(String key, String value) {
		headers.put(key, value);
	}

	public synchronized String get(String key) {
		return headers.get(key);
	}

	public synchronized void removeKey(String key) {
		headers.remove(key);
	}

	public synchronized Enumeration<String> keys() {
		return Collections.enumeration(new ArrayList<String>(headers.keySet()));
	}

	public String getDepth() {
		return get("Depth");
	}

	public void setLockToken(String lockToken) {
		put("Lock-Token", lockToken);
	}

	@Override
	public synchronized String toString() {
		return headers.toString();
	}
}
