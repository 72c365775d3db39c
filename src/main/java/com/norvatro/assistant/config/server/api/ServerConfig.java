/*
 * Editable server settings: host, port, secure flag and install name, along with URLs for the
 * server, the web application, the WebDAV root, named web services and single servlets. A servlet
 * URL is asked for by a ServerContext servlet id, and getServerContext returns the context whose
 * path those servlets sit under.
 */
package com.norvatro.assistant.config.server.api;

import com.norvatro.assistant.config.server.HttpConnectionType;
import com.norvatro.assistant.config.server.context.ServerContext;

import java.net.URL;

public interface ServerConfig {
  String getServerHost();

  void setServerHost(String host);

  int getServerPort();

  void setServerPort(int port);

  boolean isServerSecure();

  HttpConnectionType getServerConnectionType();

  URL getServerUrl();

  URL getWebApplicationUrl();

  URL getWebdavRootURL();

  URL getWebserviceURL(String serviceName);

  URL getServletURL(ServerContext.ServerServletId servlet);

  void setServerSecure(boolean secure);

  ServerContext getServerContext();

  String getInstallName();

  void setInstallName(String installName);

  String getServerGUID();
}
