/*
 * Stand-in for the ICE JNI Registry library (com.ice.jni.registry), a Windows-only native library
 * that no Maven Central artifact serves. Only the members the project uses; it behaves as on a
 * machine without Windows: every subkey is reported absent.
 */
package com.ice.jni.registry;

/**
 * Entry points to the Windows registry.
 */
public class Registry {
	public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER");
	public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");

	private Registry() {
	}

	/**
	 * Opens a subkey with the given access; null when the key does not exist, as here for every
	 * key.
	 */
	public static RegistryKey openSubkey(RegistryKey topKey, String keyName, int access) {
		return null;
	}
}
