/*
 * Keeps, in memory, which office plugins are installed into which office application and for which
 * workplaces. Entries are keyed by the application's install location as a string. Each workplace
 * is identified by the external form of the WorkplaceServer web application URL. Loaded data is
 * replayed through the same update path used at runtime. persist walks every entry and hands each
 * plugin with its workplace id set to a persister, which then writes everything at once.
 */
package com.norvatro.assistant.config.office.registry;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor;
import com.norvatro.assistant.offices.api.OfficePluginRegistry;
import com.norvatro.assistant.offices.api.OfficePluginRegistryPersister;
import com.norvatro.assistant.offices.api.OfficePluginRegistryPersisterFactory;
import com.norvatro.services.ServiceLocator;

import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class OfficePluginRegistryImpl implements OfficePluginRegistry {
    
    /**
     * One RegistryEntry per application, keyed by the install location string, so different
     * Application objects at the same location share an entry.
     */
    private Map<String, RegistryEntry> data;
    
    public OfficePluginRegistryImpl() {
        data = new HashMap<String, RegistryEntry>();
    }
    
    /**
     * Builds the registry from persisted data by replaying every (application, plugin, workplace
     * id) triple through pluginUpdated.
     */
    public OfficePluginRegistryImpl(Map<Application, Map<ApplicationExtensionDescriptor, Set<String>>> initialData) {
        this();
        init(initialData);
    }
    
    private void init(Map<Application, Map<ApplicationExtensionDescriptor, Set<String>>> initialData) {
        Set<Map.Entry<Application, Map<ApplicationExtensionDescriptor, Set<String>>>> entrySet = initialData.entrySet();
        for (Map.Entry<Application, Map<ApplicationExtensionDescriptor, Set<String>>> entry : entrySet) {
            init(entry.getKey(), entry.getValue());
        }
    }
    
    /**
     * Each workplace id of a plugin is added with a separate pluginUpdated call, so the
     * version-replacement rule there also applies while loading.
     */
    private void init(Application application, Map<ApplicationExtensionDescriptor, Set<String>> plugins) {
        Set<Map.Entry<ApplicationExtensionDescriptor, Set<String>>> entrySet = plugins.entrySet();
        for (Map.Entry<ApplicationExtensionDescriptor, Set<String>> entry : entrySet) {
            ApplicationExtensionDescriptor descriptor = entry.getKey();
            for (String workplaceId : entry.getValue()) {
                pluginUpdated(application, descriptor, workplaceId);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistry#persist()
     */
    public void persist() throws Exception {
        // The persister comes from the factory registered in ServiceLocator, so this overload
        // needs that service to be loaded.
        OfficePluginRegistryPersisterFactory persisterFactory = ServiceLocator.getService(OfficePluginRegistryPersisterFactory.class);
        persist(persisterFactory.createPersister());
    }

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistry#persist(com.norvatro.assistant.offices.api.OfficePluginRegistryPersister)
     */
    public void persist(OfficePluginRegistryPersister persister) throws Exception {
        // Every plugin of every entry is handed to the persister with its workplace id set.
        for (RegistryEntry entry : data.values()) {
            Set<ApplicationExtensionDescriptor> plugins = entry.getPlugins();
            for (ApplicationExtensionDescriptor plugin : plugins) {
                Set<String> workplaceIds = entry.getWorkplaceIds(plugin);
                persister.add(entry.application, plugin, workplaceIds);
            }
        }
        // The persister writes only after all entries are added, so the output contains the whole
        // registry.
        persister.persist();
    }
    
    

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistry#getInstalledPlugin(com.norvatro.assistant.integration.Application, java.lang.String)
     */
    public ApplicationExtensionDescriptor getInstalledPlugin(Application application, String pluginId) {
        RegistryEntry entry = getEntry(application);
        if (entry == null) return null;
        // The lookup is limited to the current workplace id.
        return entry.getInstalledPlugin(pluginId, getWorkplaceId());
    }

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistry#getInstalledPlugins(com.norvatro.assistant.integration.Application)
     */
    public Collection<ApplicationExtensionDescriptor> getInstalledPlugins(Application application) {
        RegistryEntry entry = getEntry(application);
        // An unknown application gives an immutable empty set.
        if (entry == null) return Collections.emptySet();
        return entry.getPlugins();
    }

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistry#hasOfficePlugin(com.norvatro.assistant.integration.Application, com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor)
     */
    public boolean hasOfficePlugin(Application application, ApplicationExtensionDescriptor plugin) {
        RegistryEntry entry = getEntry(application);
        if (entry == null) return false;
        // The plugin counts only if the current workplace is among its workplace ids.
        if (!entry.hasWorkplaceId(plugin, getWorkplaceId())) return false;
        
        // The descriptor stored in the entry must also equal the given one through equals; the
        // cast makes the call go to equals(Object).
        return ((Object) entry.getPluginEntry(plugin).plugin).equals(plugin);
    }

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistry#pluginRemoved(com.norvatro.assistant.integration.Application, com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor)
     */
    public boolean pluginRemoved(Application application, ApplicationExtensionDescriptor plugin) {
        RegistryEntry entry = getEntry(application);
        if (entry == null) return false;
        
        // Only the current workplace's claim is dropped, and other workplaces keep theirs.
        boolean remove = entry.removeWorkplaceId(plugin, getWorkplaceId());
        if (entry.isEmpty()) {
            // Once no plugin data is left, the whole application entry is removed from the map
            // under the same location key used by getEntry.
            data.remove(application.getInstallLocation().toString());
        }
        return remove;
    }

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistry#mayRemovePlugin(com.norvatro.assistant.integration.Application, com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor)
     */
    public boolean mayRemovePlugin(Application application, ApplicationExtensionDescriptor plugin) {
        RegistryEntry entry = getEntry(application);
        if (entry == null) return false;
        // True only when the current workplace is the plugin's sole user; an unknown application
        // gives false.
        return entry.isOnlyWorkplaceId(plugin, getWorkplaceId());
    }

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistry#pluginUpdated(com.norvatro.assistant.integration.Application, com.norvatro.assistant.integration.extension.ApplicationExtensionDescriptor)
     */
    public void pluginUpdated(Application application, ApplicationExtensionDescriptor plugin) {
        pluginUpdated(application, plugin, getWorkplaceId());
    }
    
    /**
     * The first plugin for an application creates its entry together with the given workplace id.
     */
    private void pluginUpdated(Application application, ApplicationExtensionDescriptor plugin, String workplaceId) {
        RegistryEntry entry = getEntry(application);
        if (entry == null) {
            entry = new RegistryEntry(workplaceId, application, plugin);
            data.put(application.getInstallLocation().toString(), entry);
        }
        else {
            // Suppose the entry records version 1.0 under an id and the incoming descriptor has
            // version 2.0 and no matching plugin entry. The old record under that id is then
            // removed before the workplace id is added, so one id never carries two versions.
            if ((entry.getPluginEntry(plugin) == null) 
                    && !plugin.getVersion().equals(entry.getInstalledVersion(plugin.getId()))) {
                entry.remove(plugin.getId());
            }
            entry.addWorkplaceId(plugin, workplaceId);
        }
    }

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistry#removeAll(com.norvatro.assistant.integration.Application)
     */
    public void removeAll(Application application) {
        RegistryEntry entry = getEntry(application);
        if (entry == null) return;
        // Removes only the current workplace's claims; the entry stays in the map even if it ends
        // up empty.
        entry.removeAll(getWorkplaceId());
    }



    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistry#cleanRemovedApplications()
     */
    public void cleanRemovedApplications() {
        // Iterates over a copy of the values so that entries can be removed from data during the
        // loop.
        Collection<RegistryEntry> entries = new LinkedList<RegistryEntry>(data.values());
        for (RegistryEntry entry : entries) {
            // An entry is dropped when its install location no longer exists on disk.
            if (!entry.application.getInstallLocation().exists()) {
                data.remove(entry.application.getInstallLocation().toString());
            }
        }
    }




    private RegistryEntry getEntry(Application application) {
        return data.get(application.getInstallLocation().toString());
    }
    
    private String getWorkplaceId() {
        // The workplace id is fetched from the WorkplaceServer service on every call, so it
        // follows the URL that service reports at that moment.
        URL url = ServiceLocator.getService(WorkplaceServer.class).getWebApplicationUrl();
        return url.toExternalForm();
    }
}
