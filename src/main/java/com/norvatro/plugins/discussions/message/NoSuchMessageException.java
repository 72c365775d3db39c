/*
 * Signals that no discussion message exists for an id, passing the id to the localized text.
 */
package com.norvatro.plugins.discussions.message;

import com.norvatro.plugins.discussions.DiscussionsException;
import com.norvatro.services.language.KeywordConstants;

public class NoSuchMessageException extends DiscussionsException
{
	public NoSuchMessageException(int id)
	{
		super(KeywordConstants.EXCEPTION_NO_SUCH_MESSAGE , id);
	}
}
