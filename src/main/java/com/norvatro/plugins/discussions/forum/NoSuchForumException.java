package com.norvatro.plugins.discussions.forum;

import com.norvatro.plugins.discussions.DiscussionsException;
import com.norvatro.services.language.KeywordConstants;

/**
 * Exception thrown when a forum is not found
 */
public class NoSuchForumException extends DiscussionsException {

		/**
		 * Carries only the localized keyword message. The requested forum id is not included.
		 */
		public NoSuchForumException() {
				super(KeywordConstants.EXCEPTION_NO_SUCH_FORUM);
		}
}
