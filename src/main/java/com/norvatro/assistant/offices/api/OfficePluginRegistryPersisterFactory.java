/*
 * Creates registry persisters and loads the registry, which may throw any exception.
 */
package com.norvatro.assistant.offices.api;

public interface OfficePluginRegistryPersisterFactory {

    OfficePluginRegistryPersister createPersister();

    void loadRegistry() throws Exception;

}
