package com.norvatro.plugins.discussions;

import com.norvatro.services.language.KeywordConstants;

/**
 * Is thrown if a forum was not found.
 */
public class NoSuchContainerException extends DiscussionsException {

  public NoSuchContainerException(final int id) {
    super(KeywordConstants.EXCEPTION_NO_SUCH_DISCUSSION_CONTAINER, Integer.valueOf(id));
  }
}
