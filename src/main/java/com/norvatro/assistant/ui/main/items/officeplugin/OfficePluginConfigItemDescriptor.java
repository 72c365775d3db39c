/*
 * Represents one office application's plugin as a child item, with reinstall and uninstall actions
 * taken from an integration controller for that application. The content panel is the controller's
 * control panel, while the action panel is built lazily and rebuilt after each close. Each action
 * fires start to the registered apply listeners, disables the panel and runs the controller's
 * action on a SwingWorker. When the worker finishes, the action re-enables the panel, fires done
 * and shows any failure.
 */
package com.norvatro.assistant.ui.main.items.officeplugin;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.integration.Application;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.application.ApplyChangesListener;
import com.norvatro.assistant.ui.integration.ApplicationIntegrationComponentBuilder;
import com.norvatro.assistant.ui.integration.ApplicationIntegrationController;
import com.norvatro.assistant.ui.main.api.AbstractMainItemUserObject;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.action.DelegatingAction;

import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import org.jdesktop.swingworker.SwingWorker;

public class OfficePluginConfigItemDescriptor extends DefaultItemDescriptor {
    private static final String MESSAGE_PREFIX = "application.section.plugins.config";

    /**
     * Shared across instances so each item gets a distinct id: the first is officePlugins.plugin0,
     * the next plugin1, and the count keeps rising when the parent rebuilds its children.
     */
    private final static AtomicInteger count = new AtomicInteger(0);

    private final Application application;

    private ReInstallAction reInstallAction;

    private UnInstallAction unInstallAction;

    private OfficePluginConfigActionPanel actionPanel;

    private IMessages messages;

    /**
     * True while the action panel still has to be built. init clears it and onClose sets it again,
     * so the next request builds a fresh panel with a current locked-file count.
     */
    boolean init = true;

    private ApplicationIntegrationController uiController;

    public OfficePluginConfigItemDescriptor(Application application) {
        super("com.norvatro.assistant.main.items.config.officePlugins.plugin" + count.getAndIncrement());
        setUserObject(new UserObject());
        this.application = application;
        setIcon(new ImageIcon(AssistantImages.AssistantImage.PLUGIN_SETTINGS.getImage()));
        localeChanged();

        uiController =
                ServiceLocator.getService(ApplicationIntegrationComponentBuilder.class).getApplicationController(
                        application);
    }

    @Override
    protected void localeChanged() {
        super.localeChanged();

        // Without an application there is no name to format the title with, so the localized title
        // is set only once an application is assigned.
        if (application == null) {
            return;
        }

        messages = ApplicationContext.getMessages(MESSAGE_PREFIX);

        String message = messages.getString("title", application.getName());
        setTitle(message);
    }

    /**
     * Builds the action panel with both actions and enables it, but only while init is true.
     */
    private void init() {
        if (!init) {
            return;
        }

        actionPanel = new OfficePluginConfigActionPanel(application);
        reInstallAction = new ReInstallAction();
        unInstallAction = new UnInstallAction();

        actionPanel.addAction(reInstallAction);
        actionPanel.addAction(unInstallAction);
        actionPanel.setEnabled(true);

        init = false;
    }

    /**
     * Calls init first, so the parent can toggle an item whose panel was never shown.
     */
    public void setEnabled(boolean enabled){
        init();
        actionPanel.setEnabled(enabled);
    }

    /**
     * Listeners are kept in the descriptor's event listener list under ApplyChangesListener and
     * receive start and done from both actions.
     */
    public void addApplyChangesListener(ApplyChangesListener l) {
        getEventListenerList().add(ApplyChangesListener.class, l);
    }
    
    public void removeApplyChangesListener(ApplyChangesListener l) {
        getEventListenerList().remove(ApplyChangesListener.class, l);
    }
    
    private void fireApplyChangesStart() {
        ApplyChangesListener[] listeners = getEventListenerList().getListeners(ApplyChangesListener.class);
        for (ApplyChangesListener listener : listeners) {
            listener.start();
        }
    }

    private void fireApplyChangesDone() {
        ApplyChangesListener[] listeners = getEventListenerList().getListeners(ApplyChangesListener.class);
        for (ApplyChangesListener listener : listeners) {
            listener.done();
        }
    }

    class UserObject extends AbstractMainItemUserObject {

        public UserObject() {
            super(OfficePluginConfigItemDescriptor.this);
        }

        public JPanel getContentPanel() {
            return uiController.getControlPanel();
        }

        /**
         * Marks the panel as stale, so reopening the item rebuilds it instead of reusing the old
         * one.
         */
        @Override
        public void onClose() {
            init = true;
        }

        public JPanel getActionPanel() {
            init();
            return actionPanel;
        }
    }

    private class ReInstallAction extends DelegatingAction {

        public ReInstallAction() {
            super(uiController.getReinstallAction());
        }

        /**
         * Start is fired first, so the parent disables its controller. The delegate action then
         * runs off the event thread, and done() re-enables the panel and fires done once the
         * worker finishes, then shows the failure if the delegate threw.
         */
        public void actionPerformed(final ActionEvent e) {
            fireApplyChangesStart();
            actionPanel.setEnabled(false);

            new SwingWorker<Void, Void>() {

                @Override
                protected Void doInBackground() throws Exception {
                    // The delegate gets the original event, but it runs on the worker thread, not
                    // the event thread.
                    getDelegee().actionPerformed(e);
                    return null;
                }

                @Override
                protected void done() {
                    // Re-enabling and firing done happen before get(), so the parent's count drops
                    // even when the action failed.
                    actionPanel.setEnabled(true);
                    fireApplyChangesDone();
                    // get() rethrows a failure from doInBackground wrapped in an
                    // ExecutionException, and that wrapper is what reaches the error dialog.
                    try {
                        get();
                    } catch (Exception ex) {
                        ServiceLocator.getService(LocalizedDialogHelper.class).showError(actionPanel, ex);
                    }
                }
            }.execute();
        }
    }

    private class UnInstallAction extends DelegatingAction {

        public UnInstallAction() {
            super(uiController.getUninstallAction());
        }

        /**
         * Same sequence as ReInstallAction: fire start, disable the panel, run the delegate in the
         * background, then re-enable, fire done and show a failure.
         */
        public void actionPerformed(final ActionEvent e) {
            fireApplyChangesStart();
            actionPanel.setEnabled(false);

            new SwingWorker<Void, Void>() {

                @Override
                protected Void doInBackground() throws Exception {
                    // As in ReInstallAction, an exception thrown here surfaces through get() in
                    // done().
                    getDelegee().actionPerformed(e);
                    return null;
                }

                @Override
                protected void done() {
                    actionPanel.setEnabled(true);
                    fireApplyChangesDone();
                    try {
                        get();
                    } catch (Exception ex) {
                        ServiceLocator.getService(LocalizedDialogHelper.class).showError(actionPanel, ex);
                    }
                }
            }.execute();
        }
    }
}
