/*
 * Stand-in for the roxes Win32 library (com.roxes.win32), a Windows-only native library that no
 * Maven Central artifact serves. Only the members the project uses; it behaves as on a machine
 * without Windows.
 */
package com.roxes.win32;

import java.io.File;

/**
 * Windows shell functions.
 */
public class Win32 {
	private Win32() {
	}

	/**
	 * The shell folder with the given CSIDL number (10 desktop, 13 start menu programs, 14
	 * startup).
	 *
	 * @throws Win32Exception always: without Windows there are no shell folders
	 */
	public static File getSpecialDirectory(int csidl) {
		throw new Win32Exception("No Windows shell folder " + csidl + " on this system");
	}
}
