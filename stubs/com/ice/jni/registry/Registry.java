/*
 * Stand-in for the ICE JNI Registry library (com.ice.jni.registry), a Windows-only native library
 * that no Maven Central artifact serves. Only the members the project uses; it reads the one
 * in-memory Windows registry of the roxes stand-in (com.roxes.win32.Registry), which fills it.
 */
package com.ice.jni.registry;

/**
 * Entry points to the Windows registry.
 */
public class Registry {
	public static final RegistryKey HKEY_CURRENT_USER = new RegistryKey(new com.roxes.win32.Registry(0x80000001));
	public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey(new com.roxes.win32.Registry(0x80000002));

	private Registry() {
	}

	/**
	 * Opens a subkey with the given access; null when the key does not exist.
	 */
	public static RegistryKey openSubkey(RegistryKey topKey, String keyName, int access) {
		com.roxes.win32.Registry key = topKey.key.openSubKey(keyName);
		return key.exists() ? new RegistryKey(key) : null;
	}
}
