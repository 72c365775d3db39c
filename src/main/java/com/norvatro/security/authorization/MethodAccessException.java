package com.norvatro.security.authorization;

import com.norvatro.services.language.KeywordConstants;

/** Indicates that a {@link java.lang.reflect.Method} call is not allowed. */
public class MethodAccessException extends UnauthorizedException {

  /** Creates a new MethodAccessException. */
  public MethodAccessException() {
    // The localized message takes no parameters, so an empty array is passed.
    super(KeywordConstants.EXCEPTION_METHOD_ACCESS_NOT_ALLOWED.getLocalized(new String[0]));
  }
}
