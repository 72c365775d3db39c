/*
 * Declares per-application bookkeeping of installed extension descriptors. It supports looking up
 * all plugins or one by plugin id, recording updates and removals, and checking whether a
 * descriptor may be removed. State is written either through a supplied persister or through the
 * parameterless persist, and both may throw any exception.
 */
package com.norvatro.assistant.offices.api;

import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;

import java.util.Collection;

public interface OfficePluginRegistry {

    Collection<ApplicationExtensionDescriptor> getInstalledPlugins(Application application);

    ApplicationExtensionDescriptor getInstalledPlugin(Application application, String pluginId);

    void pluginUpdated(Application application, ApplicationExtensionDescriptor installedPlugin);

    boolean pluginRemoved(Application application, ApplicationExtensionDescriptor descriptor);

    boolean mayRemovePlugin(Application application, ApplicationExtensionDescriptor descriptor);

    void removeAll(Application application);

    boolean hasOfficePlugin(Application application, ApplicationExtensionDescriptor descriptor);

    void persist(OfficePluginRegistryPersister persister) throws Exception;

    void persist() throws Exception;

    void cleanRemovedApplications();
}
