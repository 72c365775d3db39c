/*
 * Represents one Outlook 2007 executable, returning a fixed product name as both name and
 * description, and the same type identifier its resolver returns.
 */
package com.norvatro.workplace.mail.assistant.outlook;

import java.io.File;

public class Outlook2007Application extends AbstractOutlookApplication {
	public Outlook2007Application(File pathToExe) {
		super(pathToExe);
	}

	@Override
	public String getDescription() {
		return getName();
	}

	@Override
	public String getName() {
		return "Microsoft Office Outlook 2007";
	}

	@Override
	public String getTypeIdentifier() {
		return Outlook2007Resolver.TYPE_OUTLOOK2007;
	}
}
