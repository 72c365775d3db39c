/*
 * Supplies a J2EE session id and tells whether one is present.
 */
package com.norvatro.assistant.api;

public interface J2eeSessionIdProvider {
  String getSessionId();
  boolean hasSessionId();
}
