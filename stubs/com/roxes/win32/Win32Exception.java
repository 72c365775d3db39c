/*
 * Stand-in for the roxes Win32 library (com.roxes.win32), a Windows-only native library that no
 * Maven Central artifact serves. Only the members the project uses; it behaves as on a machine
 * without Windows.
 */
package com.roxes.win32;

/**
 * A failed call into Windows.
 */
public class Win32Exception extends RuntimeException {
	public Win32Exception(String message) {
		super(message);
	}
}
