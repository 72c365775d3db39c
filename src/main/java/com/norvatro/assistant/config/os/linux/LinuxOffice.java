/*
 * Lists the office resolvers built into Linux support; each constant holds a single resolver
 * instance that LinuxResolver returns on every call.
 */
package com.norvatro.assistant.config.os.linux;

import com.norvatro.assistant.config.office.openoffice.unix.UnixOpenOfficeResolver;
import com.norvatro.assistant.integration.ApplicationResolver;

public enum LinuxOffice
{
	OPENOFFICE(new UnixOpenOfficeResolver());

	private ApplicationResolver officeResolver;

	LinuxOffice(ApplicationResolver officeResolver)
	{
		this.officeResolver = officeResolver;
	}

	public ApplicationResolver getOfficeResolver()
	{
		return officeResolver;
	}
}
