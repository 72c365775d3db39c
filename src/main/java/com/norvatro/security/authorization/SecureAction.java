package com.norvatro.security.authorization;

/**
 * An action that needs to be executed in a secure environment like, e.g., in an other
 * thread or in a system thread.
 */
public interface SecureAction {

  /** Method to execute the action. */
  Object run();
}
