/*
 * Stand-in for the roxes Win32 library (com.roxes.win32), a Windows-only native library that no
 * Maven Central artifact serves. Only the members the project uses (subKeys for the ICE registry
 * stand-in, which reads this same registry); it keeps the registry in memory for the life of the
 * JVM: it starts empty, create() and setValue() fill it, and reads of a missing key or value throw
 * Win32Exception. Key paths compare ignoring case, as in Windows.
 */
package com.roxes.win32;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A key of the Windows registry, named by its root key (e.g. 0x80000001 for HKEY_CURRENT_USER)
 * and its path below it.
 */
public class Registry {
	/**
	 * Values of each existing key, by root key and lower-case path.
	 */
	private static final Map<String, Map<String, String>> KEYS = new HashMap<String, Map<String, String>>();

	/**
	 * The path of each existing key as it was created, by the same id as KEYS.
	 */
	private static final Map<String, String> NAMES = new HashMap<String, String>();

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
		synchronized (KEYS) {
			return KEYS.containsKey(id());
		}
	}

	public Registry openSubKey(String name) {
		return new Registry(this, name);
	}

	/**
	 * Names of the keys right below this key, as they were created; none if it does not exist.
	 */
	public Iterator<String> subKeys() {
		synchronized (KEYS) {
			List<String> names = new ArrayList<String>();
			String prefix = path.length() == 0 ? id() : id() + "\\";
			for (String id : NAMES.keySet()) {
				if (id.startsWith(prefix) && id.length() > prefix.length() && id.indexOf('\\', prefix.length()) == -1) {
					names.add(NAMES.get(id).substring(NAMES.get(id).lastIndexOf('\\') + 1));
				}
			}
			return names.iterator();
		}
	}

	/**
	 * Names of the values of the key in the order they were set; none if the key does not exist.
	 */
	public Iterator<String> valueNames() {
		synchronized (KEYS) {
			Map<String, String> values = KEYS.get(id());
			return values == null ? Collections.<String> emptyList().iterator() : new ArrayList<String>(values.keySet()).iterator();
		}
	}

	public String getStringValue(String name) {
		synchronized (KEYS) {
			Map<String, String> values = KEYS.get(id());
			if (values == null || !values.containsKey(name)) {
				throw missing();
			}
			return values.get(name);
		}
	}

	/**
	 * Creates the key, and the keys above it, if they do not exist.
	 */
	public void create() {
		synchronized (KEYS) {
			for (int end = path.indexOf('\\'); end != -1; end = path.indexOf('\\', end + 1)) {
				new Registry(rootKey, path.substring(0, end)).create();
			}
			if (!KEYS.containsKey(id())) {
				KEYS.put(id(), new LinkedHashMap<String, String>());
				NAMES.put(id(), path);
			}
		}
	}

	public void setValue(String name, String value) {
		synchronized (KEYS) {
			Map<String, String> values = KEYS.get(id());
			if (values == null) {
				throw missing();
			}
			values.put(name, value);
		}
	}

	private String id() {
		return Integer.toHexString(rootKey) + "\\" + path.toLowerCase();
	}

	private Win32Exception missing() {
		return new Win32Exception("Registry key " + Integer.toHexString(rootKey) + "\\" + path
				+ " or the value asked for does not exist");
	}
}
