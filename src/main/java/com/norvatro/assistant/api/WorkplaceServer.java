/*
 * Describes a server's URLs, install name, GUID and whether it is currently online.
 */
package com.norvatro.assistant.api;

import java.net.URL;

public interface WorkplaceServer {
  URL getServerUrl();

  URL getWebApplicationUrl();

  URL getWebdavRootURL();

  URL getWebserviceURL(String serviceName);

  String getInstallName();
  
  boolean isServerOnline();

  String getServerGUID();
}
