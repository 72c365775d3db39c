package com.norvatro.assistant.config.office;

import com.norvatro.assistant.integration.FileHandlingApplication;
import com.norvatro.assistant.offices.api.OfficeType;

import java.io.File;

/**
 * Base of the office suites the assistant opens files with, each found at an install location.
 * Its type identifier is the id of its {@link OfficeType}. Two instances of the same class at
 * the same location stand for the same install, so an install resolved again is found in the
 * configured applications.
 */
public abstract class AbstractOfficeApplication implements FileHandlingApplication {

	private final File location;

	public AbstractOfficeApplication(File location) {
		this.location = location;
	}

	public File getInstallLocation() {
		return location;
	}

	public abstract OfficeType getOfficeType();

	public String getTypeIdentifier() {
		return getOfficeType().getId();
	}

	/**
	 * Most suites need nothing before files are opened with them; those that have to be
	 * registered or connected first override this.
	 */
	public void initialize() {
	}

	@Override
	public boolean equals(Object obj) {
		return obj != null && obj.getClass() == getClass()
				&& ((AbstractOfficeApplication) obj).location.getAbsoluteFile().equals(location.getAbsoluteFile());
	}

	@Override
	public int hashCode() {
		return location.getAbsoluteFile().hashCode();
	}
}
