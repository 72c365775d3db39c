package com.norvatro.security.authorization.impl;

import com.norvatro.services.language.KeywordConstants;

/**
 * Indicates that the target-specifier in the method-permission is not valid and cannot be resolved.
 */
public class InvalidTargetException extends com.norvatro.security.SecurityException {

  /**
   * The target expression is the only parameter of the localized message.
   */
  public InvalidTargetException(String target) {
    super(KeywordConstants.EXCEPTION_INVALID_TARGET.getLocalized(new String[]{target}));
  }
}
