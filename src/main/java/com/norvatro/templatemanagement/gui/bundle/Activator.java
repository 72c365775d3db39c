/*
 * Starts the template management studio module. When the bundle starts, it opens service trackers
 * for the services the module depends on and publishes a bundle resource loader and a messages
 * provider through the shared OsgiServiceLocator. It then registers a TemplateManagementTool as a
 * Tool service. The order matters: the messages provider is built from the CurrentLocaleService,
 * which is read only after its tracker is loaded, and the tool is created last, once both locator
 * entries are in place.
 */
package com.norvatro.templatemanagement.gui.bundle;

import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.DefaultMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.usermanagement.unit.api.UnitFactory;
import com.norvatro.ricli.components.image.OsgiBundleResourceLoader;
import com.norvatro.ricli.components.image.ResourceLoader;
import com.norvatro.ricli.program.studio.selectors.tools.Tool;
import com.norvatro.services.date.DateFormatter;
import com.norvatro.templatemanagement.gui.TemplateManagementTool;
import com.norvatro.templatemanagement.harvest.api.TemplateProvider;
import com.norvatro.templatemanagement.menu.api.MenuConfiguration;
import com.norvatro.templatemanagement.menu.api.MenuConfigurationEditor;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.api.TemplateManagement;

public class Activator extends AbstractLicenseAwareBundleActivator
{
    private Logger logger;

    @Override
    public void doStart() throws Exception
    {
        logger = Logger.getLogger(Activator.class);
        logger.info("Starting template management studio module");

        // Reads images and other resources from this bundle through its context. Once published
        // under ResourceLoader below, components such as DeleteAction can resolve icon paths like
        // images/IconSmall_Remove.png against it.
        OsgiBundleResourceLoader resourceLoader = new OsgiBundleResourceLoader(context);

        OsgiServiceLocator serviceLocator = OsgiServiceLocator.getInstance();

        // Each tracker is loaded before anything in this method looks the service up.
        // CurrentLocaleService in particular must be tracked before the messages provider is built
        // below.
        createAndLoadTracker(CurrentLocaleService.class);
        createAndLoadTracker(DateFormatter.class);
        createAndLoadTracker(TemplateEventController.class);
        createAndLoadTracker(TemplateProvider.class);
        createAndLoadTracker(TemplateManagement.class);

        createAndLoadTracker(IFileVersionedContentStorage.class);
        createAndLoadTracker(UnitFactory.class);
        createAndLoadTracker(MenuConfiguration.class);
        createAndLoadTracker(MenuConfigurationEditor.class);

        serviceLocator.loadService(ResourceLoader.class, resourceLoader);
        
        // Strings come from the bundle named messages on this bundle's class loader, localized by
        // the tracked CurrentLocaleService. DeleteAction and DestinationSection take their labels
        // from this provider.
        serviceLocator.loadService(IMessagesProvider.class, new DefaultMessagesProvider("messages", getClass().getClassLoader(),
                OsgiServiceLocator.getService(CurrentLocaleService.class)));

        // Created and registered only after the trackers, resource loader and messages provider
        // above are loaded.
        Tool tool = new TemplateManagementTool();
        registerService(Tool.class, tool);

        logger.info("Template management studio module started");
    }
}
