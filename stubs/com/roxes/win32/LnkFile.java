/*
 * Stand-in for the roxes Win32 library (com.roxes.win32), a Windows-only native library that no
 * Maven Central artifact serves. Only the members the project uses; it behaves as on a machine
 * without Windows.
 */
package com.roxes.win32;

import java.io.File;

/**
 * A Windows shell link (.lnk file) to be written into a folder.
 */
public class LnkFile {
	private final File file;
	private String path;
	private String arguments;
	private String iconLocation;
	private int iconIndex;

	public LnkFile(String directory, String name) {
		this.file = new File(directory, name + ".lnk");
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setArguments(String arguments) {
		this.arguments = arguments;
	}

	public void setIconLocation(String iconLocation) {
		this.iconLocation = iconLocation;
	}

	public void setIconIndex(int iconIndex) {
		this.iconIndex = iconIndex;
	}

	/**
	 * @throws Win32Exception always: shell links are written by the Windows shell
	 */
	public void save() {
		throw new Win32Exception("Cannot write shell link " + file + " to " + path + " " + arguments + " (icon "
				+ iconLocation + "," + iconIndex + "): no Windows shell on this system");
	}
}
