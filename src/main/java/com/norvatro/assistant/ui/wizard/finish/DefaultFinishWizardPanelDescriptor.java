/*
 * Describes the install wizard's closing page, owning a FinishWizardPanelView and feeding it
 * notification services found in the OSGi registry. The constructor builds a ServiceTracker with a
 * filter on the notification type and a fixed wizard id property. The tracker is opened when the
 * page is about to be shown and closed when it is about to be left, so notifications are collected
 * only while the page is up. Tracker callbacks pass each addition or removal to the Swing event
 * thread. Locale and settings events refresh the view and title, and applying the page clears the
 * show-installer flag in the client config.
 */
package com.norvatro.assistant.ui.wizard.finish;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptorAdapter;
import com.norvatro.assistant.ui.wizard.WizardPanelView;
import com.norvatro.assistant.ui.wizard.events.WizardEvent;
import com.norvatro.assistant.ui.wizard.events.settings.WizardSettingsEvent;
import com.norvatro.assistant.ui.wizard.events.system.WizardSystemLocaleChanged;
import com.norvatro.services.ServiceLocator;

import java.text.MessageFormat;

import javax.swing.SwingUtilities;

import org.osgi.framework.BundleContext;
import org.osgi.framework.Filter;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.util.tracker.ServiceTracker;

/**
 * Default finish wizard panel descriptor.
 * 
 */
public class DefaultFinishWizardPanelDescriptor extends WizardPanelDescriptorAdapter {

    private FinishWizardPanelView view;
    private ServiceTracker notificationTracker;
    
    /**
     * Class constructor.
     * 
     * @param model The model.
     * @param identifier The identifier.
     * @param relativePanelIdentifier The relative panel identifier.
     * @param before <code>true</code> if the panel falls before the relative panel.
     */
    public DefaultFinishWizardPanelDescriptor(WizardModel model, String identifier, String relativePanelIdentifier,
                    boolean before) {
        super(model, identifier, relativePanelIdentifier, before);
        
        // The view is created before the tracker because the tracker callbacks below capture it.
        view = new FinishWizardPanelView(model);

        // The bundle context from the OSGi launcher is used both to build the filter and to get
        // and release each notification service.
        OsgiLauncher osgiLauncher = ServiceLocator.getService(OsgiLauncher.class);
        BundleContext context = osgiLauncher.getBundleContext();
        
        // With a null customizer, the overridden methods below act as the customizer.
        notificationTracker = new ServiceTracker(context, createFilter(context), null) {
            public Object addingService(ServiceReference reference) {
                // The filter limits matches to the FinishWizardPanelNotification object class,
                // which is what makes this cast hold.
                final FinishWizardPanelNotification notification = (FinishWizardPanelNotification) context.getService(reference);
                // Tracker callbacks can arrive on any thread, so the view is changed later on the
                // event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        view.addNotification(notification);
                    }
                });
                // The returned object is what the tracker keeps for this reference and later
                // passes to removedService as service.
                return notification;
            }

            public void removedService(ServiceReference reference, final Object service) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        view.removeNotification((FinishWizardPanelNotification) service);
                    }
                });
                // This releases the use taken by getService in addingService; the queued view
                // removal still holds its own object reference.
                context.ungetService(reference);
            }
        };
    }   
    
    private Filter createFilter(BundleContext context) {
        // Result: (&(objectClass=<FinishWizardPanelNotification class
        // name>)(com.norvatro.assistant.wizard.id=com.norvatro.assistant.installwizard)). The
        // pattern must stay free of single quotes, which MessageFormat treats as escapes.
        String filter = "(&(objectClass={0})({1}={2}))";
        filter = MessageFormat.format(filter, FinishWizardPanelNotification.class.getName(), "com.norvatro.assistant.wizard.id", "com.norvatro.assistant.installwizard");
        
        try {
            return context.createFilter(filter);
        } catch(InvalidSyntaxException e) {
            // A filter syntax error is rethrown unchecked, so it surfaces from the constructor.
            throw new RuntimeException(e);
        }
    }

    /**
     * Update the view.
     * 
     * @param event The event. 
     */
    public boolean update(WizardEvent<?> event) {
        // Only locale and settings events are handled: the view reloads its text and summary, and
        // the title is fired again in the current language. True marks the event as handled, false
        // means it was ignored.
        if (event instanceof WizardSystemLocaleChanged || event instanceof WizardSettingsEvent) {
            view.update();
            fireTitleChange(getTitle());
            return true;
        }
        return false;
    }
    
    public String getTitle() {
        // The title is read from the application messages on each call, so it follows the current
        // locale.
        return ApplicationContext.getMessages().getString("wizard.installWizard.finishWizardPanel.title");

    }
    
    public WizardPanelView getWizardPanelView() {
        return view;
    }

    @Override
    public void aboutToDisplay() {
        // Opening delivers services that are already registered through addingService, so the view
        // is refilled each time the page is shown.
        notificationTracker.open();
    }

    @Override
    public void aboutToLeave() {
        // Closing calls removedService for each tracked notification, so the view is emptied and
        // the services are released when the page is left.
        notificationTracker.close();
    }

    @Override
    public void apply() {
        // Applying this page turns off the show-installer flag in the client's installer config.
        Config.getClientConfig().getInstallerConfig().setShowInstaller(false);
    }
    
}
