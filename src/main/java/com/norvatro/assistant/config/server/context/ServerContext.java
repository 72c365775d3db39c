/*
 * Wraps an XML context node whose "path" child holds the server's web context path, and builds URL
 * paths for a fixed set of servlets under that context. The constructor looks up the path node
 * once and registers one ServerServlet for each ServerServletId. getPath and setPath read and
 * write that node's text through XmlUtilities, so a changed path shows up in the next servlet path
 * that is built.
 */
package com.norvatro.assistant.config.server.context;

import com.norvatro.util.xml.XmlUtilities;

import java.util.HashMap;

import org.w3c.dom.Node;

public class ServerContext {
  private Node contextPath;

  public enum ServerServletId {
    STUDIO("Studio"),
    DOWNLOAD("download"),
    WEBDAV("webdav"),
    SPACES("Spaces"),
    OSGI("osgi"),
    WEBSERVICE("services"),
    OSGI_WEBSERVICE("osgi/axis/services"),
    PING("anonymous/ping"),
    PREVIEW("preview"),
    SEARCH("search");

    private String servletPath;

    private ServerServletId(String servletPath) {
      this.servletPath = servletPath;
    }

    protected String getServletPath() {
      return servletPath;
    }
  }

  private HashMap<ServerServletId, ServerServlet> servlets = new HashMap<ServerServletId, ServerServlet>();

  public ServerContext(Node contextNode) {
    contextPath = XmlUtilities.searchNode(contextNode, "path");
    for (ServerServletId servletId : ServerServletId.values()) {
      servlets.put(servletId, new ServerServlet(servletId.getServletPath()));
    }
  }

  public String getPath() {
    return XmlUtilities.getNodeTextValue(contextPath);
  }

  public void setPath(String context) {
    XmlUtilities.setNodeTextValue(contextPath, context);
  }

  public ServerServlet getServerServlet(ServerServletId id) {
    return servlets.get(id);
  }

  public String getServerServletPath(ServerServletId id) {
    // A null or empty context leaves out the context segment. For DOWNLOAD this gives
    // "/download/", and with context "app" it gives "/app/download/".
    if (getPath() == null || getPath().length() == 0) {
      return "/" + getServerServlet(id).getPath() + "/";
    } else {
      return "/" + getPath() + "/" + getServerServlet(id).getPath() + "/";
    }
  }
}
