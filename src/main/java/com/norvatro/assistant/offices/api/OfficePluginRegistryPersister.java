/*
 * Collects application and descriptor entries, each with a set of protected resource ids, writes
 * them out with persist, and loads a registry back.
 */
package com.norvatro.assistant.offices.api;

import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;

import java.util.Set;

public interface OfficePluginRegistryPersister {

    void add(Application application, ApplicationExtensionDescriptor descriptor, Set<String> protectedResourceIds);

    void persist() throws Exception;

    OfficePluginRegistry load() throws Exception;

}
