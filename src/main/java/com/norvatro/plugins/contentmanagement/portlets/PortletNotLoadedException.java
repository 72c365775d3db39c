/*
 * Runtime error for a portlet that is not loaded, with its message localized and given the
 * definition id as its only argument.
 */
package com.norvatro.plugins.contentmanagement.portlets;

import com.norvatro.WisRuntimeException;
import com.norvatro.services.language.KeywordConstants;

public class PortletNotLoadedException extends WisRuntimeException {
	
	public PortletNotLoadedException(String definitionId) {
		super(KeywordConstants.EXCEPTION_PORTLET_NOT_LOADED.getLocalized(new String[]{definitionId}));
	}
	
}
