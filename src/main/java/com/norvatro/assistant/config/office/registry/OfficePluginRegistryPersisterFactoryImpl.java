/*
 * Creates file-backed registry persisters and runs the startup load. That load reads the registry
 * file, rewrites it, drops applications whose install folders are gone, saves again and registers
 * the registry as a ServiceLocator service.
 */
package com.norvatro.assistant.config.office.registry;

import com.norvatro.assistant.offices.api.OfficePluginRegistry;
import com.norvatro.assistant.offices.api.OfficePluginRegistryPersister;
import com.norvatro.assistant.offices.api.OfficePluginRegistryPersisterFactory;
import com.norvatro.services.ServiceLocator;

import java.io.File;

public class OfficePluginRegistryPersisterFactoryImpl implements OfficePluginRegistryPersisterFactory {
    
    private final File file;

    public OfficePluginRegistryPersisterFactoryImpl(File file) {
        this.file = file;
    }

    public OfficePluginRegistryPersister createPersister() {
        // Each call returns a new persister with an empty buffer, all bound to the same file.
        return new OfficePluginRegistryPersisterImpl(file);
    }

    /* (non-Javadoc)
     * @see com.norvatro.assistant.offices.api.OfficePluginRegistryPersisterFactory#loadRegistry()
     */
    public void loadRegistry() throws Exception {
        // The same persister both loads and writes, so the write holds exactly what load kept.
        OfficePluginRegistryPersister persister = createPersister();
        OfficePluginRegistry registry = persister.load();
        // Rewrites the file from the loaded buffer. Applications that no longer resolve, and
        // plugins left with no workplace ids, disappear from disk at this point.
        persister.persist();
        // drop entries whose application install location no longer exists
        registry.cleanRemovedApplications();
        // persist changes 
        registry.persist();
        // load as service
        ServiceLocator.getInstance().loadService(OfficePluginRegistry.class, registry);
    }
    
}
