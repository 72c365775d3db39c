/*
 * Tracks whether mail is enabled for each workspace template, storing a boolean in that template's
 * system preferences, and notifies registered listeners when the flag changes. init decides
 * whether the mail store needs rebuilding. If this bundle has recorded downtime, or the downtime
 * service is missing, it waits for this bundle's STARTED event and then runs the mail indexer as a
 * background task under privileged execution. Message lookup is delegated to the registered
 * MessagePersister service.
 */
package com.norvatro.workplace.mail.core.impl;

import com.norvatro.domain.DomainObjectType;
import com.norvatro.osgi.AbstractBundleActivator;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.downtime.DownTimeRegistration;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.security.authorization.UnauthorizedException;
import com.norvatro.services.api.BackgroundService;
import com.norvatro.services.api.PrivilegedService;
import com.norvatro.workplace.mail.api.MailIndexer;
import com.norvatro.workplace.mail.api.MailStoreException;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.MessagePersister;
import com.norvatro.workplace.mail.api.WorkspaceMailService;
import com.norvatro.workplace.mail.api.event.WorkspaceMailServiceListener;
import com.norvatro.workplace.mail.api.event.WorkspaceMailStateChangeEvent;
import com.norvatro.workplace.mail.api.security.MailSecurity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleListener;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class WorkspaceMailServiceImpl implements WorkspaceMailService {

    private static final Logger logger = Logger.getLogger(WorkspaceMailServiceImpl.class);

    /**
     * This is the preference key for the per-template flag; an absent key reads as disabled.
     */
    private static final String ATTR_ENABLED = "enabled";

    /**
     * The copy-on-write list lets listeners be added or removed while setMailEnabled iterates, and
     * each notification loop sees a snapshot.
     */
    private final List<WorkspaceMailServiceListener> listeners = new CopyOnWriteArrayList<>();

    public void init() {
        logger.info("Initializing Workspace Mail Service implementation");
        if (isUpToDate()) {
            logger.info("Mail store up to date");
        } else {
            final BundleContext bundleContext = OsgiServiceLocator
                    .getService(AbstractBundleActivator.class).getBundleContext();
            final Bundle bundle = bundleContext.getBundle();
            // Indexing is deferred to a bundle listener instead of running inside init. The
            // listener compares the event's bundle with this bundle, so start events from other
            // bundles are ignored.
            bundleContext.addBundleListener(new BundleListener() {
                @Override
                public void bundleChanged(final BundleEvent event) {
                    if (event.getType() == BundleEvent.STARTED && bundle.equals(event.getBundle())) {
                        // Our bundle has started, so a good time to start reindexing the mail store
                        logger.info("Mail store not up to date, rebuilding mail store in background...");
                        // IndexRepositoryRunnable is handed to the background service under the
                        // task name MailIndexer.
                        OsgiServiceLocator.getService(BackgroundService.class).runInBackground(
                            new IndexRepositoryRunnable(), "MailIndexer");
                    }
                }
            });
        }
    }

    @Override
    public Message getMessage(final IFile representingFile) throws MailStoreException {
        return OsgiServiceLocator.getService(MessagePersister.class).get(representingFile);
    }

    @Override
    public boolean isMailEnabled(final WorkspaceTemplate workspaceTemplate) {
        final Preferences preferences = getTemplatePreferences(workspaceTemplate);
        return isMailEnabled(preferences);
    }

    private boolean isMailEnabled(final Preferences preferences) {
        return preferences.getBoolean(ATTR_ENABLED, false);
    }

    /**
     * Authorization is checked before the current value is read, so an unauthorized caller gets
     * UnauthorizedException even when nothing would change.
     */
    @Override
    public void setMailEnabled(final WorkspaceTemplate workspaceTemplate, final boolean enabled) {
        if (!OsgiServiceLocator.getService(MailSecurity.class)
                .maySetMailEnabled(workspaceTemplate)) {
            throw new UnauthorizedException();
        }
        final Preferences preferences = getTemplatePreferences(workspaceTemplate);
        // An unchanged value returns early, so there is no flush and no listener is notified.
        if (isMailEnabled(preferences) == enabled) {
            // No change
            return;
        }
        preferences.putBoolean(ATTR_ENABLED, enabled);
        try {
            preferences.flush();
        } catch (final BackingStoreException e) {
            throw new MailStoreException(e);
        }

        // The second argument is !enabled and the third is enabled, and the early return
        // guarantees they differ; enabling a disabled template gives (template, false, true).
        final WorkspaceMailStateChangeEvent event = new WorkspaceMailStateChangeEvent(workspaceTemplate, !enabled,
            enabled);
        // Listeners run synchronously on the caller's thread after the flush, and an exception
        // from one stops the rest and reaches the caller.
        for (final WorkspaceMailServiceListener listener : listeners) {
            listener.stateChanged(event);
        }
    }

    /**
     * Scans the system preferences of every ABSTRACT_WORKSPACE object and casts the object of each
     * enabled entry to WorkspaceTemplate; entries without the flag count as disabled.
     */
    @Override
    public Collection<WorkspaceTemplate> getMailEnabledTemplates() throws MailStoreException {
        final Collection<WorkspaceTemplate> result = new ArrayList<>();
        final List<SpiderPreferencesService.Entry> all = OsgiServiceLocator
                .getService(SpiderPreferencesService.class)
                .getAllSystemPreferences(DomainObjectType.ABSTRACT_WORKSPACE);
        for (final SpiderPreferencesService.Entry entry : all) {
            if (isMailEnabled(entry.getRootNode())) {
                result.add((WorkspaceTemplate)entry.getObject());
            }
        }
        return result;
    }

    @Override
    public void addListener(final WorkspaceMailServiceListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(final WorkspaceMailServiceListener listener) {
        listeners.remove(listener);
    }

    /**
     * Up to date means the downtime registration records no downtime for this bundle. A missing
     * service counts as not up to date, which makes init schedule reindexing.
     */
    private boolean isUpToDate() {
        final DownTimeRegistration downTimeRegistration = OsgiServiceLocator
                .getService(DownTimeRegistration.class);
        if (downTimeRegistration == null) {
            logger.warn("DownTimeRegistration service not present");
            return false;
        }

        final Bundle bundle = OsgiServiceLocator.getService(AbstractBundleActivator.class)
                .getBundleContext().getBundle();
        return !downTimeRegistration.hasDownTime(bundle);
    }

    /**
     * The completion message is logged only when the indexer returns normally inside the
     * privileged run.
     */
    private void indexRepository() {
        OsgiServiceLocator.getService(PrivilegedService.class).doPrivileged(new Runnable() {

            @Override
            public void run() {
                getIndexer().indexRepository();
                logger.info("Mail store up to date");
            }

        }, true);
    }

    private MailIndexer getIndexer() {
        return OsgiServiceLocator.getService(MailIndexer.class);
    }

    private Preferences getTemplatePreferences(final WorkspaceTemplate workspaceTemplate) {
        return OsgiServiceLocator.getService(SpiderPreferencesService.class)
                .getSystemPreferences(workspaceTemplate);
    }

    /**
     * Any exception is logged and swallowed, so a failed index run ends inside the background task
     * instead of leaving run.
     */
    private final class IndexRepositoryRunnable implements Runnable {
        @Override
        public void run() {
            try {
                indexRepository();
            } catch (final Exception e) {
                logger.error("Failed to index email repository", e);
            }
        }
    }
}
