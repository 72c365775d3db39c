/*
 * Provides the "my workspaces" main item and builds its panels only when one is first requested,
 * through UserObject. Building creates the content panel, starts loading a fresh model and creates
 * an action panel holding the single open action. Loading runs on a SwingWorker that refreshes the
 * WorkspacesHandler and then asks the web service for each workspace's personal info, one call at
 * a time, publishing every pair so rows appear as they arrive. Selection changes in the content
 * panel update the open action's caption and enabled state. Its "refresh" command replaces the
 * model, and its "open" command runs the action, which opens the selected workspaces on a
 * background worker.
 */
package com.norvatro.assistant.ui.main.items.workspaces;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.workspaces.WorkspacesHandler;
import com.norvatro.assistant.comm.ws.PersonalWorkspaceInfo;
import com.norvatro.assistant.comm.ws.Workspace;
import com.norvatro.assistant.comm.ws.WorkspaceService;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultModifiableAction;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.assistant.ui.main.api.AbstractMainItemUserObject;
import com.norvatro.assistant.workplace.WorkplaceHelper;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.action.DefaultActionPanel;
import com.norvatro.util.KeyValuePair;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingworker.SwingWorker;

public class WorkspacesItemDescriptor extends DefaultItemDescriptor {

    /**
     * Resolved once when the descriptor is created and used to report errors from opening
     * workspaces.
     */
    private final LocalizedDialogHelper localizedDialogHelper = ServiceLocator.getService(LocalizedDialogHelper.class);

    private DefaultActionPanel actionPanel;
    private WorkspacesContentPanel contentPanel;
    private WorkspacesListViewModel workspacesModel;

    /**
     * Only runs after construction, so the action field it reads is already set by then.
     */
    private ChangeListener selectionChangeListener = new ChangeListener() {
        @Override
        public void stateChanged(ChangeEvent e) {
            action.update();
        }
    };

    /**
     * The action is created during field initialization, while contentPanel is still null, so its
     * first update gives the zero-selection caption and leaves it disabled.
     */
    private OpenAction action = new OpenAction();

    private ActionListener refreshListener = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The refresh listener and the open forwarder are both registered on the same panel
            // and see every command; each ignores all but its own.
            if (!WorkspacesContentPanel.REFRESH_ACTION.equals(e.getActionCommand())) {
                return;
            }

            reloadModel();
        }
    };

    private ActionListener openForwarder = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!WorkspacesContentPanel.OPEN_ACTION.equals(e.getActionCommand())) {
                return;
            }

            action.actionPerformed(e);
        }
    };

    public WorkspacesItemDescriptor() {
        super("com.norvatro.assistant.main.items.workspaces.myWorkspaces", "application.section.workspaces.my.title",
                new ImageIcon(AssistantImages.AssistantImage.MY_WORKSPACES.getImage()));
        setUserObject(new UserObject());
        localeChanged();
    }

    private void init() {
        // Once the panel exists, later calls do nothing. After onClose clears contentPanel, the
        // next getter call builds a new panel, a new model and a new action panel.
        if (contentPanel != null) {
            return;
        }

        contentPanel = new WorkspacesContentPanel();
        reloadModel();

        contentPanel.addSelectionChangeListener(selectionChangeListener);
        contentPanel.addActionListener(openForwarder);
        contentPanel.addActionListener(refreshListener);

        actionPanel = new DefaultActionPanel();
        actionPanel.addAction(action);

        action.update();
    }

    private void reloadModel() {
        // A new model is created on every refresh instead of clearing the old one; a worker still
        // running from an earlier load only fills the model it was given, which is no longer
        // shown.
        workspacesModel = new WorkspacesListViewModel();
        new WorkspacesWorker(workspacesModel).execute();

        // setModel moves the panel's model listener to the new model, so selection rebuilds follow
        // the rows the new worker adds.
        contentPanel.setModel(workspacesModel);
    }

    /**
     * Every getter calls init first, so whichever panel the host asks for first causes all of them
     * to be built.
     */
    class UserObject extends AbstractMainItemUserObject {

        public UserObject() {
            super(WorkspacesItemDescriptor.this);
        }

        @Override
        public void onClose() {
            contentPanel = null;
            super.onClose();
        }

        @Override
        public JPanel getContentPanel() {
            init();
            return contentPanel;
        }

        @Override
        public JPanel getActionPanel() {
            init();
            return actionPanel;
        }

        @Override
        public JButton getDefaultButton() {
            init();
            // Returns the button the action panel created for the open action, used as the item's
            // default button.
            return actionPanel.getButtonFor(action);
        }

    }

    /**
     * Workspaces are fetched and paired with their personal info in the background; process
     * receives the published pairs in batches on the event dispatch thread and appends them to the
     * model. If one info call throws, the loop stops, rows already published remain, and done
     * reports the error.
     */
    private static class WorkspacesWorker extends SwingWorker<Void, KeyValuePair<Workspace, PersonalWorkspaceInfo>> {

        private final WorkspacesListViewModel model;

        private WorkspacesWorker(WorkspacesListViewModel model) {
            this.model = model;
        }

        @Override
        protected Void doInBackground() throws Exception {
            WorkspacesHandler workspacesHandler = ServiceLocator.getService(WorkspacesHandler.class);
            workspacesHandler.refresh();

            List<Workspace> workspaces = workspacesHandler.getWorkspaces();

            WorkspaceService service = Assistant.getInstance().getWebServiceLocator().getWorkspaceService();
            for (Workspace space : workspaces) {
                PersonalWorkspaceInfo info = service.getPersonalWorkspaceInfo(space.getId());
                publish(new KeyValuePair<Workspace, PersonalWorkspaceInfo>(space, info));
            }

            return null;
        }

        @Override
        protected void done() {
            try {
                get();
            } catch (Exception e) {
                ServiceLocator.getService(LocalizedDialogHelper.class).showError(e);
            }
        }

        @Override
        protected void process(List<KeyValuePair<Workspace, PersonalWorkspaceInfo>> chunks) {
            for (KeyValuePair<Workspace, PersonalWorkspaceInfo> pair : chunks) {
                model.addWorkspace(pair.getKey(), pair.getValue());
            }
        }
    }

    /**
     * An action whose caption is a localized message given the selection count, for example the
     * count 3 when three rows are selected; it is disabled when nothing is selected.
     */
    private class OpenAction extends DefaultModifiableAction {

        private IMessages messages = ApplicationContext.getMessages("application.section.workspaces.my.actions.open");

        public OpenAction() {
            super(null, AssistantImages.AssistantImage.LOCK_MGT_OPEN);
            setShortDescription("application.section.workspaces.my.actions.open.tooltip");

            // The mnemonic is the first character of the localized "mnemonic" string.
            putValue(Action.MNEMONIC_KEY, new Integer(messages.getString("mnemonic").charAt(0)));

            update();
        }

        private void update() {
            List<Workspace> selectedWorkspaces;
            if (contentPanel == null) {
                selectedWorkspaces = Collections.emptyList();
            } else {
                selectedWorkspaces = contentPanel.getSelectedWorkspaces();
            }

            putValue(Action.NAME, messages.getString("caption", selectedWorkspaces.size()));
            setEnabled(!selectedWorkspaces.isEmpty());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // getSelectedWorkspaces returns a copy taken now, so selection changes made while the
            // background open is running do not change which workspaces are opened.
            final List<Workspace> selectedWorkspaces = contentPanel.getSelectedWorkspaces();
            new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {
                    WorkplaceHelper.openWorkspaces(selectedWorkspaces);
                    return null;
                }

                @Override
                protected void done() {
                    try {
                        get();
                    } catch (Exception e) {
                        localizedDialogHelper.showError(e);
                    }
                }
            }.execute();
        }

    }

}
