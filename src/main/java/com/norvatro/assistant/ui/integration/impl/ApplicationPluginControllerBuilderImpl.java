/*
 * Factory that hands the integration UI its three collaborators: an overview controller over a set
 * of application resolvers, a per-application controller, and an interactive updater. Each call
 * builds a new instance and the factory keeps no state, so callers own what they receive.
 */
package com.norvatro.assistant.ui.integration.impl;

import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.integration.IntegrationManager;
import com.norvatro.assistant.ui.application.InstallApplicationChooser;
import com.norvatro.assistant.ui.application.InstallPluginController;
import com.norvatro.assistant.ui.integration.ApplicationIntegrationComponentBuilder;
import com.norvatro.assistant.ui.integration.ApplicationIntegrationController;
import com.norvatro.assistant.ui.integration.ApplicationPluginOverviewController;
import com.norvatro.assistant.ui.integration.InteractiveApplicationIntegrationUpdater;

import java.awt.Component;
import java.util.Collection;

public class ApplicationPluginControllerBuilderImpl implements ApplicationIntegrationComponentBuilder {
    public ApplicationPluginOverviewController getOverviewController(Collection<ApplicationResolver> applicationResolvers) {
        // Each overview controller gets its own chooser rather than a shared one.
        final InstallApplicationChooser installApplicationChooser = new InstallApplicationChooser();
        return new InstallPluginController(applicationResolvers, installApplicationChooser);
    }

    public ApplicationIntegrationController getApplicationController(Application application) {
        return new ApplicationIntegrationControllerImpl(application);
    }

    /**
     * IntegrationManager serves as the updater, with the given component passed in as the parent
     * for its dialogs.
     */
    public InteractiveApplicationIntegrationUpdater getIntegrationUpdater(Component dialogParentComponent) {
        return new IntegrationManager(dialogParentComponent);
    }
}
