/*
 * Stand-in for the ICE JNI Registry library (com.ice.jni.registry), a Windows-only native library
 * that no Maven Central artifact serves. Only the members the project uses; it behaves as on a
 * machine without Windows.
 */
package com.ice.jni.registry;

/**
 * A failed registry operation.
 */
public class RegistryException extends Exception {
	public RegistryException(String message) {
		super(message);
	}
}
