package com.norvatro.assistant.filesystem.afs.api;

/**
 * Encapsulates a file revision number.
 *
 * @see FileSystemFileObject
 */
public class FileVersionNumber implements Comparable<FileVersionNumber> {
  /**
   * Version 1.0; its major part is also the one the one-argument constructor fills in.
   */
  public static final FileVersionNumber INITIAL_VERSION_NUMBER = new FileVersionNumber(1, 0);

  private int major;
  private int minor;

  /**
   * Major defaults to 1, so new FileVersionNumber(3) equals 1.3.
   */
  public FileVersionNumber(int minor) {
    this(1, minor);
  }

  public FileVersionNumber(int major, int minor) {
    this.major = major;
    this.minor = minor;
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  @Override
  public int hashCode() {
    // % binds tighter than +, so 2.15 hashes to 2 + 5 = 7; equal numbers still hash equally, as
    // equals requires.
    return major + minor % 10;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }

    if (other == null || !(other instanceof FileVersionNumber)) {
      return false;
    }

    FileVersionNumber otherNumber = (FileVersionNumber) other;
    return major == otherNumber.major && minor == otherNumber.minor;
  }

  @Override
  public String toString() {
    return getStringRepr();
  }

  @Override
  public int compareTo(FileVersionNumber other) {
    // test major
    if (major == other.major) {
      // Orders by major, then by minor: 1.9 sorts before 1.10, and 1.10 sorts before 2.0; a null
      // argument throws NullPointerException.
      return new Integer(minor).compareTo(other.minor);
    } else {
      return new Integer(major).compareTo(other.major);
    }
  }

  /**
   * Returns the next sequential version number.
   */
  public FileVersionNumber getNext() {
    // Only the minor part grows: 1.9 gives 1.10, never 2.0.
    return new FileVersionNumber(major, minor + 1);
  }

  /**
   * Returns the string representation of this number.
   * This is the same as {@link #toString()}.
   */
  public String getStringRepr() {
    return major + "." + minor;
  }

  /**
   * Creates a new instance based on a string representation.
   *
   * @param string string representation
   * @return new instance; null if the string has neither one nor two parts
   */
  public static FileVersionNumber parseFileVersionNumber(final String string) {
    // split drops trailing empty parts: "" gives one empty part, which is rejected below, "1."
    // gives ["1"], and "1.2.3" gives null; non-numeric parts throw NumberFormatException.
    final String[] versionParts = string.split("\\.");
    FileVersionNumber version = null;
    if (versionParts.length == 2) {

      int major = Integer.parseInt(versionParts[0]);
      int minor = Integer.parseInt(versionParts[1]);
      version = new FileVersionNumber(major, minor);

    } else if (versionParts.length == 1 && string.length() > 0) {

      // A single number is the minor part: "5" and "5." both parse to 1.5.
      final int minor = Integer.parseInt(versionParts[0]);
      version = new FileVersionNumber(minor);
    }
    return version;
  }
}
