/*
 * Supplies the install wizard's panels and registers a finish-panel notification for it.
 * Construction registers the notification as an OSGi service tagged with the install wizard id.
 * getPanels returns the introduction, usage agreement, options and finish descriptors, in that
 * order, but only for the install wizard's model; any other wizard gets an empty list.
 */
package com.norvatro.assistant.ui.installwizard;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.osgi.OsgiLauncher;
import com.norvatro.assistant.ui.installwizard.agreement.UsageAgreementPanelDescriptor;
import com.norvatro.assistant.ui.installwizard.introduction.IntroductionPanelDescriptor;
import com.norvatro.assistant.ui.installwizard.options.OptionsPanelDescriptor;
import com.norvatro.assistant.ui.wizard.DefaultWizardPanelProvider;
import com.norvatro.assistant.ui.wizard.WizardModel;
import com.norvatro.assistant.ui.wizard.WizardPanelDescriptor;
import com.norvatro.assistant.ui.wizard.WizardProvider;
import com.norvatro.assistant.ui.wizard.finish.FinishWizardPanelNotification;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.KeyValuePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.osgi.framework.ServiceRegistration;

/**
 * Provides the assistant install wizard.
 *
 */
public class InstallWizardPanelProvider implements WizardProvider {

    private FinishWizardPanelNotification notification;
    private ServiceRegistration notificationRegistration;

    /**
     * Registration happens once per provider instance, when it is created, and the registration
     * handle is kept in a field.
     */
    public InstallWizardPanelProvider() {
        registerNotification();
    }

    /**
     * Gives list of descriptors to create panels of a wizard.
     */
    public List<WizardPanelDescriptor> getPanels(WizardModel model) {
        // Returns an immutable empty list for other wizards, so this provider adds nothing to
        // them.
        if (!"com.norvatro.assistant.installwizard".equals(model.getWizardIdentifier())) {
            return Collections.emptyList();
        }

        List<WizardPanelDescriptor> result = new ArrayList<WizardPanelDescriptor>();

        result.add(new IntroductionPanelDescriptor(model));
        result.add(new UsageAgreementPanelDescriptor(model));
        result.add(new OptionsPanelDescriptor(model));

        // Takes the first DefaultWizardPanelProvider service that the launcher returns, to build
        // the shared finish panel.
        DefaultWizardPanelProvider defaultPanelProvider = ServiceLocator.getService(OsgiLauncher.class).getServices(DefaultWizardPanelProvider.class).get(0);
        // The finish panel gets the install wizard finish id and is positioned against the generic
        // wizard end id.
        result.add(defaultPanelProvider.createFinishPanel(model, "com.norvatro.assistant.installwizard.finish", "com.norvatro.assistant.wizard.end", true));

        return result;
    }

    private void registerNotification() {
        this.notification = new FinishWizardPanelNotification() {
            // Title and message are looked up on every call, so they follow the application's
            // current messages rather than being fixed at registration.
            @Override
            public String getTitle() {
                return ApplicationContext.getMessages().getString("wizard.installWizard.finishWizardPanel.notification.plugin.title");
            }

            @Override
            public String getMessage() {
                return ApplicationContext.getMessages().getString("wizard.installWizard.finishWizardPanel.notification.plugin.message");
            }
        };
        // The service property attaches the install wizard id to the registered notification.
        this.notificationRegistration = ServiceLocator.getService(OsgiLauncher.class).registerService(FinishWizardPanelNotification.class, notification, new KeyValuePair("com.norvatro.assistant.wizard.id", "com.norvatro.assistant.installwizard"));
    }
}
