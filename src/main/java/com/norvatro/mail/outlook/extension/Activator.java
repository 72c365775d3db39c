/*
 * On bundle start, tracks the WorkplaceServer service and registers two
 * ApplicationExtensionProvider services, one per Outlook version, each bound to its own extension
 * subdirectory and application type identifier.
 */
package com.norvatro.mail.outlook.extension;

import com.norvatro.assistant.api.WorkplaceServer;
import com.norvatro.assistant.integration.extension.ApplicationExtensionProvider;
import com.norvatro.osgi.AbstractLicenseAwareBundleActivator;

/**
 * OSGi Bundle activator.  Registers Outlook extension services for Outlook 2003 and Outlook 2007
 * respectively.
 */
public class Activator extends AbstractLicenseAwareBundleActivator {
    @Override
    public void doStart() throws Exception {
        trackService(WorkplaceServer.class);
        // Each directory string ends in a slash, so it resolves as a subdirectory of the
        // provider's base URL instead of replacing that URL's last segment.
        registerService(ApplicationExtensionProvider.class,
                new OutlookExtensionProvider("2003/",
                        "com.norvatro.mail.assistant.outlook2003"));
        registerService(ApplicationExtensionProvider.class,
                new OutlookExtensionProvider("2007/",
                        "com.norvatro.mail.assistant.outlook2007"));
    }
}
