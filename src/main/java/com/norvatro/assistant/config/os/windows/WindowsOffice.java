/*
 * Lists the Windows office suites with built-in integration, each constant holding one resolver
 * created when the enum is initialised. WindowsResolver adds them in declaration order, so
 * Microsoft Office comes first.
 */
package com.norvatro.assistant.config.os.windows;

import com.norvatro.assistant.config.office.microsoftoffice.WindowsMicrosoftOfficeResolver;
import com.norvatro.assistant.config.office.openoffice.windows.WindowsOpenOfficeResolver;
import com.norvatro.assistant.integration.ApplicationResolver;

public enum WindowsOffice {

MICROSOFT_OFFICE(new WindowsMicrosoftOfficeResolver()),
OPENOFFICE(new WindowsOpenOfficeResolver());

private ApplicationResolver officeResolver;

private WindowsOffice(ApplicationResolver officeResolver) {
	this.officeResolver = officeResolver;
}

public ApplicationResolver getOfficeResolver() {
	return officeResolver;
	}

}
