/*
 * Backs the mail plugin settings page, where the user picks mail applications in an overview
 * controller and applies or reverts that selection as a saveable item. The controller is created
 * once on first use inside SwingUtil.invokeAndWaitSilent, filled with the current mail
 * applications, and then observed so that its change events become this item's state changes.
 * Application config changes reload the controller's selection through the same call, and dispose
 * removes that registration. hasChanges, applyChanges and revertChanges all work through the
 * controller.
 */
package com.norvatro.workplace.mail.plugin.assistant.ui.config;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.config.change.api.ConfigChange;
import com.norvatro.assistant.config.change.api.ConfigChangeHandler;
import com.norvatro.assistant.config.change.api.ConfigChangeListener;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.integration.ApplicationResolver;
import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.assistant.ui.integration.ApplicationIntegrationComponentBuilder;
import com.norvatro.assistant.ui.integration.ApplicationPluginOverviewController;
import com.norvatro.assistant.ui.integration.InteractiveApplicationIntegrationUpdater;
import com.norvatro.assistant.ui.main.api.AbstractSaveableMainItemUserObject;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiDefaultMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.swing.LabelTextArea;
import com.norvatro.swing.SwingUtil;
import com.norvatro.swing.action.DefaultActionPanel;
import com.norvatro.workplace.mail.plugin.assistant.ui.util.MailApplicationHelper;

import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class MailItemUserObject extends AbstractSaveableMainItemUserObject implements ChangeListener,
                ConfigChangeListener {

    private JPanel contentPanel;
    private DefaultActionPanel actionPanel;
    private ApplicationPluginOverviewController controller;

    MailItemUserObject(ItemDescriptor itemDescriptor) {
        super(itemDescriptor);
        ConfigChangeHandler handler = OsgiServiceLocator.getService(ConfigChangeHandler.class);
        handler.addListener(ConfigChange.APPLICATIONS, this);
    }

    private synchronized ApplicationPluginOverviewController getController() {
        // Once created the controller is returned at once, so the setup and listener registration
        // below happen only once.
        if (controller != null) {
            return controller;
        }

        SwingUtil.invokeAndWaitSilent(new Runnable() {

            public void run() {
                Collection<ApplicationResolver> resolvers = MailApplicationHelper.getMailAppResolvers();
                ApplicationIntegrationComponentBuilder ganderBuilder = OsgiServiceLocator
                                .getService(ApplicationIntegrationComponentBuilder.class);
                // The field is assigned before fillController runs, so the getController call
                // inside it returns this controller instead of creating another.
                controller = ganderBuilder.getOverviewController(resolvers);
                fillController();
            }
        });

        // Registered after the runnable has finished, and only on the creating call, so each
        // change event reaches stateChanged once.
        controller.addChangeListener(this);
        return controller;

    }

    private void fillController() {
        List<Application> mailApplications = MailApplicationHelper.getMailApplications();
        // Sets the selection to the applications currently found; revert and config changes both
        // use this, which throws away any choices not yet applied.
        getController().setSelectedApplications(mailApplications);
    }

    private JPanel buildContentPanel() {
        IMessages messages = new OsgiDefaultMessages();
        // One column at least 50dlu wide that grows; row 1 holds the controller panel (130dlu,
        // growing), then a standard gap, then the explanation text.
        FormLayout layout = new FormLayout("f:50dlu:g", "f:130dlu:g, $lg, p");
        PanelBuilder builder = new PanelBuilder(layout);
        builder.setOpaque(false);

        String explainMessage = messages.getString("mainitem.explain");
        LabelTextArea explainText = new LabelTextArea(explainMessage);
        builder.add(getController().getControlPanel(), "1, 1");
        builder.add(explainText, "1, 3");
        return builder.getPanel();
    }

    @Override
    public JPanel getContentPanel() {
        if (contentPanel == null) {
            contentPanel = buildContentPanel();
        }
        return contentPanel;
    }

    private DefaultActionPanel buildActionPanel() {
        DefaultActionPanel panel = new DefaultActionPanel();
        panel.addAction(getController().getAddAction());
        return panel;
    }

    @Override
    public JPanel getActionPanel() {
        // Make sure the controller is created before building the panel
        getController();
        if (actionPanel == null) {
            actionPanel = buildActionPanel();
        }
        return actionPanel;
    }

    @Override
    public void applyChanges() {
        ApplicationIntegrationComponentBuilder builder = OsgiServiceLocator
                        .getService(ApplicationIntegrationComponentBuilder.class);
        // Passes the cached contentPanel field, which is still null if getContentPanel has not yet
        // been called.
        InteractiveApplicationIntegrationUpdater updater = builder.getIntegrationUpdater(contentPanel);
        // Integrates whatever is selected in the controller at this moment.
        updater.integrate(getController().getSelectedApplications());
    }

    @Override
    public void revertChanges() {
        fillController();
    }

    @Override
    public boolean hasChanges() {
        return getController().hasChanges();
    }

    public void stateChanged(ChangeEvent evt) {
        // Forwards every change event from the controller as a state change of this item.
        this.fireStateChange();
    }

    public void configChanged(ConfigChange change, Object oldValue) {
        // Waits for the reload to finish before the config change notification returns.
        SwingUtil.invokeAndWaitSilent(new Runnable() {

            public void run() {
                fillController();
            }
        });
    }

    /**
     * Called from MailConfigItemDescriptor.dispose; it undoes the registration made in the
     * constructor.
     */
    void dispose() {
        ConfigChangeHandler handler = OsgiServiceLocator.getService(ConfigChangeHandler.class);
        handler.removeListener(ConfigChange.APPLICATIONS, this);
    }
}
