/*
 * Stand-in for the ICE JNI Registry library (com.ice.jni.registry), a Windows-only native library
 * that no Maven Central artifact serves. Only the members the project uses; it behaves as on a
 * machine without Windows.
 */
package com.ice.jni.registry;

import java.util.Enumeration;

/**
 * A key of the Windows registry. Without Windows only the root keys exist as objects, and none of
 * them can be read.
 */
public class RegistryKey {
	private final String name;

	RegistryKey(String name) {
		this.name = name;
	}

	public Enumeration<String> keyElements() throws RegistryException {
		throw unavailable();
	}

	public Enumeration<String> valueElements() throws RegistryException {
		throw unavailable();
	}

	public String getStringValue(String valueName) throws RegistryException {
		throw unavailable();
	}

	private RegistryException unavailable() {
		return new RegistryException("Registry key " + name + " cannot be read: no Windows registry on this system");
	}
}
