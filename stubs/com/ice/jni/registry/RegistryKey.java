/*
 * Stand-in for the ICE JNI Registry library (com.ice.jni.registry), a Windows-only native library
 * that no Maven Central artifact serves. Only the members the project uses; it reads the one
 * in-memory Windows registry of the roxes stand-in (com.roxes.win32.Registry).
 */
package com.ice.jni.registry;

import com.roxes.win32.Win32Exception;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

/**
 * A key of the Windows registry.
 */
public class RegistryKey {
	final com.roxes.win32.Registry key;

	RegistryKey(com.roxes.win32.Registry key) {
		this.key = key;
	}

	public Enumeration<String> keyElements() throws RegistryException {
		return enumeration(key.subKeys());
	}

	public Enumeration<String> valueElements() throws RegistryException {
		return enumeration(key.valueNames());
	}

	public String getStringValue(String valueName) throws RegistryException {
		try {
			return key.getStringValue(valueName);
		} catch (Win32Exception e) {
			throw new RegistryException(e.getMessage());
		}
	}

	public void closeKey() throws RegistryException {
	}

	private static Enumeration<String> enumeration(Iterator<String> names) {
		List<String> list = new ArrayList<String>();
		while (names.hasNext()) {
			list.add(names.next());
		}
		return Collections.enumeration(list);
	}
}
