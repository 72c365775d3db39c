package com.norvatro.plugins.discussions;

import com.norvatro.services.language.KeywordConstants;

/**
 * Is thrown if a forum tree id was not found.
 */
public class NoSuchTreeException extends DiscussionsException {

  /**
   * Constructor.
   * 
   * @param treeId
   *          the searched tree id
   */
  public NoSuchTreeException(final int treeId) {
    super(KeywordConstants.EXCEPTION_NO_SUCH_DISCUSSION_TREE, Integer.valueOf(treeId));
  }
}
