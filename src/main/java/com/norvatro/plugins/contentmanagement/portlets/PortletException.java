/*
 * Checked content management error for portlets, built from a localized keyword plus optional
 * message arguments, with or without a causing throwable.
 */
package com.norvatro.plugins.contentmanagement.portlets;

import com.norvatro.plugins.contentmanagement.ContentManagementException;
import com.norvatro.services.language.KeywordConstants;

public class PortletException extends ContentManagementException {
	
	public PortletException(KeywordConstants errorCode, Object... errorParams) {
		super(errorCode, errorParams);
	}
	
	public PortletException(KeywordConstants errorCode, Throwable e, Object... errorParams) {
		super(errorCode, e, errorParams);
	}
	
}
