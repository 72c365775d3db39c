/*
 * Runtime error for a portlet application that is not loaded, with its message localized and given
 * the application id as its only argument.
 */
package com.norvatro.plugins.contentmanagement.portlets;

import com.norvatro.WisRuntimeException;
import com.norvatro.services.language.KeywordConstants;

public class PortletApplicationNotLoadedException extends WisRuntimeException {
	
	public PortletApplicationNotLoadedException(final String portletAppId) {
		super(KeywordConstants.EXCEPTION_PORTLET_APPLICATION_NOT_LOADED.getLocalized(new String[]{portletAppId}));
	}
}
