/*
 * Builds the exception text by localizing the given keyword with the message as its only argument.
 */
package com.norvatro.plugins.usermanagement;

import com.norvatro.WisException;
import com.norvatro.services.language.KeywordConstants;

public class UserManagementException extends WisException {

	public UserManagementException(KeywordConstants errorKeyword, String message) {
		super(errorKeyword.getLocalized(new String[] {message}));
	}
}
