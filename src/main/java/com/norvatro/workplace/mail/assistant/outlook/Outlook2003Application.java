/*
 * Represents one Outlook 2003 executable, returning a fixed product name as both name and
 * description, and the same type identifier its resolver returns.
 */
package com.norvatro.workplace.mail.assistant.outlook;

import java.io.File;

public class Outlook2003Application extends AbstractOutlookApplication {
	public Outlook2003Application(File installLocation) {
		super(installLocation);
	}

	@Override
	public String getDescription() {
		return getName();
	}

	@Override
	public String getName() {
		return "Microsoft Office Outlook 2003";
	}

	@Override
	public String getTypeIdentifier() {
		return Outlook2003Resolver.TYPE_OUTLOOK2003;
	}
}
