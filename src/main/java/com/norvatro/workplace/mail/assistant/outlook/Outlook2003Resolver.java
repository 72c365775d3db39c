/*
 * Accepts only Office registry keys whose major version is 11 and wraps each matching executable
 * in an Outlook2003Application, whose type identifier is this class's constant.
 */
package com.norvatro.workplace.mail.assistant.outlook;

import java.io.File;

public class Outlook2003Resolver extends AbstractOutlookApplicationResolver {

	private static final int OFFICE2003_VERSION = 11;

	static final String TYPE_OUTLOOK2003 = "com.norvatro.mail.assistant.outlook2003";

	@Override
	protected boolean supportsVersion(int majorVersion) {
		return majorVersion == OFFICE2003_VERSION;
	}

	public String getTypeIdentifier() {
		return TYPE_OUTLOOK2003;
	}

	@Override
	protected AbstractOutlookApplication buildApplication(int majorVersion,
			File pathToExe) {
		return new Outlook2003Application(pathToExe);
	}
}
