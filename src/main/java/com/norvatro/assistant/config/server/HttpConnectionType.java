/*
 * Marks each HTTP connection scheme as secure or not: HTTPS is secure and HTTP is not.
 */
package com.norvatro.assistant.config.server;

public enum HttpConnectionType {
  HTTP(false), HTTPS(true);

  private boolean secure;

  HttpConnectionType(boolean secure) {
    this.secure = secure;
  }

  public boolean isSecure() {
    return secure;
  }
}
