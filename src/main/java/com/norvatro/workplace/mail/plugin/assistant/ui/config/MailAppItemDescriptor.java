/*
 * Builds the settings item for one mail application: its id is the mail plugin config id with the
 * application's type identifier appended, and its title is a localized string that includes the
 * application's name. The inner user object gets an integration controller for that application
 * from the ApplicationIntegrationComponentBuilder service on first use. It shows that controller's
 * control panel as its content, and it builds one action panel holding reinstall and uninstall
 * actions above an uninstall warning. Both actions are wrapped so that the controller's action
 * runs on a SwingWorker background thread while the action panel is disabled.
 */
package com.norvatro.workplace.mail.plugin.assistant.ui.config;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.api.LocalizedDialogHelperFactory;
import com.norvatro.assistant.ui.integration.ApplicationIntegrationComponentBuilder;
import com.norvatro.assistant.ui.integration.ApplicationIntegrationController;
import com.norvatro.assistant.ui.main.api.AbstractMainItemUserObject;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.services.OsgiDefaultMessages;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.swing.MessagePanel;
import com.norvatro.swing.action.DefaultActionPanel;
import com.norvatro.swing.action.DelegatingAction;
import com.norvatro.workplace.mail.plugin.assistant.ui.util.ImageHelper;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdesktop.swingworker.SwingWorker;

public class MailAppItemDescriptor extends DefaultItemDescriptor {

    private final Application application;

    public MailAppItemDescriptor(Application application) {
        // The type identifier is appended with no separator, so a type "abc" gives the prefix
        // followed directly by "abc", giving each application its own id.
        super("com.norvatro.assistant.main.items.config.mailPlugins" + application.getTypeIdentifier(), null, null,
                new ImageIcon(ImageHelper.getImage("plugin_settings_icon.png")));
        this.application = application;
        String title = new OsgiDefaultMessages().getString("mainitem.apps.config.title", application.getName());
        setTitle(title);
        setUserObject(new UserObject());
    }

    /**
     * Non-static inner class so that it can read the enclosing descriptor's application.
     */
    private class UserObject extends AbstractMainItemUserObject {

        private ApplicationIntegrationController controller;
        private JPanel actionPanel;
        private Action reIstallAction;
        private Action unInstallAction;

        public UserObject() {
            super(MailAppItemDescriptor.this);
        }

        /**
         * Created once and cached, so the content panel and both wrapped actions all come from the
         * same controller.
         */
        private ApplicationIntegrationController getController() {
            if (controller == null) {
                ApplicationIntegrationComponentBuilder ganderBuilder = OsgiServiceLocator
                        .getService(ApplicationIntegrationComponentBuilder.class);
                controller = ganderBuilder.getApplicationController(application);
            }

            return controller;
        }

        private JPanel buildActionPanel() {
            // One full-width column; row 1 holds the actions, row 2 is a 7dlu gap and row 3 the
            // warning, which is why the constraints below use "1, 1" and "1, 3".
            FormLayout layout = new FormLayout("f:d:g", "t:p, 7dlu, t:p");
            PanelBuilder builder = new PanelBuilder(layout);
            builder.setOpaque(false);

            // This local shadows the actionPanel field. The panel that AsyncUpdateAction disables
            // is the whole panel returned below, which getActionPanel stores in the field.
            DefaultActionPanel actionPanel = new DefaultActionPanel();

            // The wrappers are kept in fields and added to the panel in the order reinstall, then
            // uninstall.
            reIstallAction = new AsyncUpdateAction(getController().getReinstallAction());
            unInstallAction = new AsyncUpdateAction(getController().getUninstallAction());

            actionPanel.addAction(reIstallAction);
            actionPanel.addAction(unInstallAction);

            IMessages messages = new OsgiDefaultMessages();
            String warningMessage = messages.getString("mainitem.apps.config.uninstall.warning", application.getName());

            MessagePanel warning = new MessagePanel(MessagePanel.MessageType.WARNING, warningMessage);

            // The warning is placed in its own panel whose single column starts at 100px and
            // grows, with the message filling it.
            JPanel warningWrapper = new JPanel(new FormLayout("f:100px:g", "f:p:g"));
            warningWrapper.add(warning, "1, 1");

            builder.add(actionPanel, "1, 1");
            builder.add(warningWrapper, "1, 3");

            return builder.getPanel();
        }

        @Override
        public JPanel getContentPanel() {
            // Not cached here; each call asks the shared controller for its control panel.
            return getController().getControlPanel();
        }

        @Override
        public JPanel getActionPanel() {
            if (actionPanel == null) {
                // Built only once, and assigned after buildActionPanel returns, so the field that
                // AsyncUpdateAction reads is set before any of its actions can fire.
                actionPanel = buildActionPanel();
            }

            return actionPanel;
        }

        private class AsyncUpdateAction extends DelegatingAction {

            public AsyncUpdateAction(Action delegee) {
                super(delegee);
            }
            
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The panel is disabled for the duration of the call. done() runs on the event
                // thread after doInBackground finishes, even if the delegate throws, so the panel
                // is always re-enabled and a failure is shown.
                actionPanel.setEnabled(false);

                new SwingWorker<Void, Void>() {

                    @Override
                    protected Void doInBackground() throws Exception {
                        // Runs on the worker thread, not the event thread, and passes on the
                        // original event unchanged.
                        getDelegee().actionPerformed(e);

                        return null;
                    }

                    @Override
                    protected void done() {
                        actionPanel.setEnabled(true);
                        try {
                            get();
                        } catch (Exception ex) {
                            OsgiServiceLocator.getService(LocalizedDialogHelperFactory.class).create().showError(actionPanel, ex);
                        }
                    }
                }.execute();
            }
        }
    }
}
