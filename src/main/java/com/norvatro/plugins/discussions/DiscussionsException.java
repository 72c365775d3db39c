package com.norvatro.plugins.discussions;

import com.norvatro.WisException;
import com.norvatro.services.language.KeywordConstants;

/**
 * Custom exception for the {@link DiscussionsPlugin}.
 */
public class DiscussionsException extends WisException {
  /**
   * Creates a new exception instance.
   * 
   * @param errorKeyword
   *          the error keyword
   */
  public DiscussionsException(final KeywordConstants errorKeyword) {
    super(errorKeyword.getLocalized());
  }

  /**
   * Creates a new exception instance.
   * 
   * @param errorKeyword
   *          the error keyword
   * @param params
   *          parameters for message formatting
   */
  public DiscussionsException(final KeywordConstants errorKeyword, final Object... params) {
    super(errorKeyword.getLocalized(params));
  }

  /**
   * Creates a new exception instance.
   * 
   * @param errorKeyword
   *          the error keyword
   * @param params
   *          parameters for message formatting
   * @param cause
   *          a causing exception
   */
  public DiscussionsException(final KeywordConstants errorKeyword, final Throwable cause,
      final Object... params) {
    super(errorKeyword.getLocalized(params), cause);
  }
}
