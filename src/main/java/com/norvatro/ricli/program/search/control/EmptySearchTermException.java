/*
 * Checked exception that carries the localized empty-search-term message and wraps the exception
 * that caused it.
 */
package com.norvatro.ricli.program.search.control;

import com.norvatro.WisException;
import com.norvatro.services.language.KeywordConstants;

public class EmptySearchTermException extends WisException {

  public EmptySearchTermException(Exception e) {
    super(KeywordConstants.EXCEPTION_EMPTY_SEARCH_TERM.getLocalized(), e);
  }
}
