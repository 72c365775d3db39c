package com.norvatro.plugins.filesystem.files.storage.versioning.api;

/**
 * The number of a stored file version, written major.minor. A file starts at 1.0; a new minor
 * version raises the minor part, a new major version raises the major part and resets the minor
 * part to 0.
 */
public class FileVersionNumber {

	/**
	 * The number of the first version of every file, 1.0.
	 */
	public static final FileVersionNumber INITIAL_VERSION_NUMBER = new FileVersionNumber(1, 0);

	private final int major;
	private final int minor;

	public FileVersionNumber(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	/** For the SQL maps, which fill major and minor from a stored version's columns. */
	private FileVersionNumber() {
		this(0, 0);
	}

	public int getMajor() {
		return major;
	}

	public int getMinor() {
		return minor;
	}

	/**
	 * Reads the text toString gives, "major.minor", back into an equal number. A single number is
	 * taken as the minor part of major version 1, so "5" gives 1.5.
	 *
	 * @param string the text to read
	 * @return the number; null if the text is null or has neither one nor two parts
	 * @throws NumberFormatException if a part is not a number
	 */
	public static FileVersionNumber parseFileVersionNumber(String string) {
		if (string == null) {
			return null;
		}
		String[] parts = string.trim().split("\\.", -1);
		if (parts.length == 2) {
			return new FileVersionNumber(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
		}
		if (parts.length == 1 && parts[0].length() > 0) {
			return new FileVersionNumber(INITIAL_VERSION_NUMBER.getMajor(), Integer.parseInt(parts[0]));
		}
		return null;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof FileVersionNumber)) {
			return false;
		}
		FileVersionNumber number = (FileVersionNumber) other;
		return major == number.major && minor == number.minor;
	}

	@Override
	public int hashCode() {
		return 31 * major + minor;
	}

	@Override
	public String toString() {
		return major + "." + minor;
	}
}
