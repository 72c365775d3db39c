/*
 * Stand-in for the roxes Win32 library (com.roxes.win32), a Windows-only native library that no
 * Maven Central artifact serves. Only the members the project uses; it behaves as on a machine
 * without Windows: no key exists, reads of a missing key and all writes throw Win32Exception.
 */
package com.roxes.win32;

import java.util.Collections;
import java.util.Iterator;

/**
 * A key of the Windows registry, named by its root key (e.g. 0x80000001 for HKEY_CURRENT_USER)
 * and its path below it.
 */
public class Registry {
	private final int rootKey;
	private final String path;

	public Registry(int rootKey) {
		this(rootKey, "");
	}

	public Registry(int rootKey, String path) {
		this.rootKey = rootKey;
		this.path = path;
	}

	public Registry(Registry parent, String path) {
		this(parent.rootKey, parent.path.length() == 0 ? path : parent.path + "\\" + path);
	}

	public boolean exists() {
		return false;
	}

	public Registry openSubKey(String name) {
		return new Registry(this, name);
	}

	/**
	 * Names of the values of the key; none, since the key does not exist.
	 */
	public Iterator<String> valueNames() {
		return Collections.<String> emptyList().iterator();
	}

	public String getStringValue(String name) {
		throw missing();
	}

	public void create() {
		throw missing();
	}

	public void setValue(String name, String value) {
		throw missing();
	}

	private Win32Exception missing() {
		return new Win32Exception("Registry key " + Integer.toHexString(rootKey) + "\\" + path
				+ " not available: no Windows registry on this system");
	}
}
