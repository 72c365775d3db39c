/*
 * Accepts only Office registry keys whose major version is 12 and wraps each matching executable
 * in an Outlook2007Application, whose type identifier is this class's constant.
 */
package com.norvatro.workplace.mail.assistant.outlook;

import java.io.File;

public class Outlook2007Resolver extends AbstractOutlookApplicationResolver {

	private static final int OFFICE2007_VERSION = 12;

	static final String TYPE_OUTLOOK2007 = "com.norvatro.mail.assistant.outlook2007";

	@Override
	protected boolean supportsVersion(int majorVersion) {
		return majorVersion == OFFICE2007_VERSION;
	}

	public String getTypeIdentifier() {
		return TYPE_OUTLOOK2007;
	}

	@Override
	protected AbstractOutlookApplication buildApplication(int majorVersion,
			File pathToExe) {
		return new Outlook2007Application(pathToExe);
	}
}
