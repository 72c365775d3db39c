package com.norvatro.assistant.filesystem.webdav.client;

import org.eclipse.webdav.client.DAVClient;

/**
 * Factory interface
 *
 */
public interface DAVClientFactory {

    /**
     * Gets a DAV client
     *
     * @return DAV Client
     */
    DAVClient getDAVClient();
}
