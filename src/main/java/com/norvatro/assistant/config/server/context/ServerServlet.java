/*
 * Holds one servlet's path segment; ServerContext adds the context and surrounding slashes.
 */
package com.norvatro.assistant.config.server.context;

public class ServerServlet {
  private final String servletPath;

  public ServerServlet(String servletPath) {
    super();
    this.servletPath = servletPath;
  }

  public String getPath() {
    return servletPath;
  }
}
