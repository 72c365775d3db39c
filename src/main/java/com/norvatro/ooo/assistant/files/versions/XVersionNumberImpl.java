/*
 * Immutable major.minor version number whose text form drives both toString and equality.
 */
package com.norvatro.ooo.assistant.files.versions;

import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;
import com.sun.star.lib.uno.helper.WeakBase;

public class XVersionNumberImpl extends WeakBase implements XVersionNumber {

	private final int major, minor;

	public XVersionNumberImpl(FileVersionNumber versionNumber) {
		this(versionNumber.getMajor(), versionNumber.getMinor());
	}

	public XVersionNumberImpl(int major, int minor) {
		this.major = major;
		this.minor = minor;
	}

	@Override
	public String getFullQualified() {
		return getMajor() + "." + getMinor();
	}

	@Override
	public int getMajor() {
		return major;
	}

	@Override
	public int getMinor() {
		return minor;
	}

	@Override
	public boolean isEqualTo(XVersionNumber that) {
		// Equality compares the text forms: major 1 minor 10 gives "1.10", which differs from
		// major 1 minor 1, "1.1".
		return this.getFullQualified().equals(that.getFullQualified());
	}

	@Override
	public String toString() {
		return getFullQualified();
	}
}
