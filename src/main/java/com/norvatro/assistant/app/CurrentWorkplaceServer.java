/*
 * Serves the current server's identity and endpoint URLs to WorkplaceServer callers by delegating
 * each getter to the server configuration, and reports reachability through the presence service.
 */
package com.norvatro.assistant.app;

import com.norvatro.assistant.PresenceManager;
import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.config.Config;
import com.norvatro.services.ServiceLocator;

import java.net.URL;

/**
 * Nothing is cached here. Each call reads Config.getServerConfig() again, and the online state
 * comes from the PresenceManager registered in ServiceLocator.
 */
public class CurrentWorkplaceServer implements WorkplaceServer {

    public String getInstallName() {
        // AssistantInformationImpl appends " Workplace Assistant" to this value to form the
        // application title.
        return Config.getServerConfig().getInstallName();
    }

    public URL getServerUrl() {
        return Config.getServerConfig().getServerUrl();
    }

    public URL getWebApplicationUrl() {
        return Config.getServerConfig().getWebApplicationUrl();
    }

    public URL getWebdavRootURL() {
        return Config.getServerConfig().getWebdavRootURL();
    }

    public URL getWebserviceURL(String serviceName) {
        // The service name is passed through unchanged, so URL resolution happens entirely in the
        // server configuration.
        return Config.getServerConfig().getWebserviceURL(serviceName);
    }

    public boolean isServerOnline() {
        // A PresenceManager must be registered first, because the lookup result is dereferenced
        // directly.
        return  ServiceLocator.getService(PresenceManager.class).isWorkplaceServerOnline();
    }

    public String getServerGUID() {
        return Config.getServerConfig().getServerGUID();
    }

}
