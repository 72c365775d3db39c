/*
 * Starts the filesystem-import bundle: it sets up localized messages for the bundle, then
 * publishes the editor service through which the bulk-import GUI offers a local folder as an
 * import source.
 */
package com.norvatro.workplace.bulkimport.fs;

import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;
import com.norvatro.osgi.localization.CurrentLocaleService;
import com.norvatro.osgi.localization.IMessagesProvider;
import com.norvatro.osgi.localization.impl.DefaultMessagesProvider;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.workplace.bulkimport.fs.gui.FSSourceProviderEditorService;
import com.norvatro.workplace.bulkimport.gui.api.SourceProviderEditorService;

public class Activator extends AbstractLicenseAwareBundleActivator
{
    private Logger logger;

    public void doStart() throws Exception
    {
        // The logger is created here rather than at field initialisation, so it stays null until
        // the bundle has started.
        logger = Logger.getLogger(Activator.class);
        logger.info("Starting filesystem-import source provider");

        createAndLoadTracker(CurrentLocaleService.class);
        final CurrentLocaleService currentLocaleService;
        currentLocaleService = OsgiServiceLocator.getService(CurrentLocaleService.class);
        final IMessagesProvider provider;
        provider = new DefaultMessagesProvider("messages", getClass().getClassLoader(), currentLocaleService);
        // The provider, reading the "messages" bundle through this bundle's class loader and the
        // current locale, is loaded before the editor service is registered, since each editor,
        // panel and dialog here looks it up when constructed.
        OsgiServiceLocator.getInstance().loadService(IMessagesProvider.class, provider);

        registerService(SourceProviderEditorService.class, new FSSourceProviderEditorService());
        logger.info("filesystem-import source provider started");
    }
}
