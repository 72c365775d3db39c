package com.norvatro.workplace.bulkimport.core;

import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.notification.api.DefaultThreadNotificationFilter;
import com.norvatro.services.notification.api.NotificationFilter;
import com.norvatro.workplace.bulkimport.core.api.ImportException;

/**
 * Runs another importer with notifications turned off: while it runs, a notification filter denies
 * every change made on the importing thread. Changes made by other threads still notify.
 */
public class NotificationSuppressingImporter implements BulkFileSystemImporter {

    private final BulkFileSystemImporter delegate;

    public NotificationSuppressingImporter(BulkFileSystemImporter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void run() throws ImportException {
        OsgiServiceRegistration registration = ServiceLocator.getService(OsgiServiceRegistration.class);
        NotificationFilter filter = new DefaultThreadNotificationFilter();
        registration.registerService(NotificationFilter.class, filter);
        try {
            delegate.run();
        } finally {
            registration.unregisterService(NotificationFilter.class, filter);
        }
    }
}
