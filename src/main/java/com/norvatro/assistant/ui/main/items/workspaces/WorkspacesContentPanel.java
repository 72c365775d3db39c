/*
 * Shows a refresh icon, a list of workspaces backed by a WorkspacesListViewModel, a details box
 * for a single selected workspace and an explanatory label. When the list selection settles, the
 * panel rebuilds its own copy of the selected workspaces, refills the details labels and then
 * notifies ChangeListeners. A model change rebuilds the copy and the details but sends no
 * notification. A click on the refresh icon sends ActionListeners an event with command "refresh",
 * and a double-click or Enter on the list sends one with "open". setModel must be called before
 * any row can be selected, because the selection code reads rows from the model.
 */
package com.norvatro.assistant.ui.main.items.workspaces;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.comm.ws.PersonalWorkspaceInfo;
import com.norvatro.assistant.comm.ws.Workspace;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.osgi.localization.IMessages;
import com.norvatro.osgi.localization.impl.PrefixedMessages;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.StringListBuilder;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jdesktop.swingworker.SwingWorker;
import org.jdesktop.swingx.JXListView;

public class WorkspacesContentPanel extends JPanel {

    /**
     * Action commands carried by the ActionEvents this panel fires; listeners compare the command
     * against these to tell a refresh request from an open request.
     */
    public static final String REFRESH_ACTION = "refresh";
    public static final String OPEN_ACTION = "open";

    /**
     * Workspaces behind the currently selected rows, in the order the selected rows are returned;
     * rebuilt from scratch on every selection or model change and handed out only as copies.
     */
    private List<Workspace> selectedWorkspaces = new ArrayList<Workspace>();

    private JXListView workspacesList;
    private JLabel workspaceName;
    private JLabel description;
    private JLabel isStartSpace;
    private JLabel owner;
    private JLabel memberCount;
    private JLabel roles;
    private JLabel lastVisit;
    
    private SwingWorker<Void, Void> worker;

    /**
     * Holds both the selection ChangeListeners and the refresh/open ActionListeners; the listener
     * class passed to add, remove and getListeners keeps the two kinds apart.
     */
    private EventListenerList listenerList = new EventListenerList();

    private WorkspacesListViewModel model;
    /**
     * The explanation label and, with "details." added as a prefix, the captions of the details
     * box are looked up here.
     */
    private IMessages messages = ApplicationContext.getMessages("application.section.workspaces.my");

    private ListSelectionListener selectionListener = new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Intermediate events during a drag or shift-selection are skipped, so the details and
            // the listeners are updated once, when the selection is final.
            if (e.getValueIsAdjusting()) {
                return;
            }

            updateSelection();
            fireSelectionChange();
        }
    };

    /**
     * Rows added or changed by the model can change which workspaces the selected view rows stand
     * for, so the copy and the details are rebuilt; no selection change is fired here.
     */
    private TableModelListener modelListener = new TableModelListener() {
        @Override
        public void tableChanged(TableModelEvent e) {
            updateSelection();
        }
    };

    /**
     * Attached to the refresh icon label; any click on it, single or double, asks the listeners to
     * refresh.
     */
    private MouseListener refreshListener = new MouseInputAdapter() {
        @Override
        public void mouseClicked(MouseEvent e) {
            fireActionPerformed(REFRESH_ACTION);
        }
    };

    public WorkspacesContentPanel() {
        setOpaque(false);
        initComponents();
    }

    /**
     * The listener is moved from the old model to the new one, so the replaced model no longer
     * triggers selection rebuilds when it changes.
     */
    public void setModel(WorkspacesListViewModel model) {
        if (this.model != null) {
            this.model.removeTableModelListener(modelListener);
        }

        this.model = model;

        workspacesList.setModel(model, true);
        model.addTableModelListener(modelListener);
    }

    private void updateSelection() {
        selectedWorkspaces.clear();
        // Selected rows are view indices; each is mapped to a model index before the lookup
        // because the table may be sorted, where view row 0 can be model row 3.
        int[] rows = workspacesList.getSelectedRows();
        for (int row : rows) {
            row = workspacesList.getTable().convertRowIndexToModel(row);
            selectedWorkspaces.add(model.getWorkspace(row));
        }

        updateDetails();
    }

    public List<Workspace> getSelectedWorkspaces() {
        // Returns a new list, so callers can keep or change it without affecting the panel's own
        // selection.
        return new ArrayList<Workspace>(selectedWorkspaces);
    }

    private void updateDetails() {
        // Fields are cleared first so values from a previously shown workspace do not remain when
        // the new one has no owner or no personal info.
        clearDetails();

        // Details are shown only for exactly one selected workspace; with none or several the
        // fields stay empty.
        if (selectedWorkspaces.isEmpty() || selectedWorkspaces.size() > 1) {
            return;
        }
        
        if (worker != null && !worker.isDone()) {
            worker.cancel(true);
        }
        
        Workspace workspace = selectedWorkspaces.get(0);
        PersonalWorkspaceInfo info = model.getPersonalWorkspaceInfo(workspace);

        updateDetails(workspace, info);
    }

    /**
     * The header icon is picked by the workspace's row in the model. The boolean and the member
     * count become text by string concatenation, so they show as "true" or "12". Owner, roles and
     * last visit stay empty when the owner, the personal info or the last-opened date is null.
     */
    private void updateDetails(Workspace workspace, PersonalWorkspaceInfo info) {
        workspaceName.setIcon(model.getLargeIcon(model.getRowIndex(workspace)));
        workspaceName.setText(workspace.getName());
        description.setText(workspace.getDescription());
        isStartSpace.setText(workspace.isStartSpace() + "");
        if (workspace.getOwner() != null) {
            owner.setText(workspace.getOwner().getDisplayName());
        }
        memberCount.setText(workspace.getMemberCount() + "");

        if (info != null) {
            roles.setText(join(info.getRoles()));

            Calendar lastVisitDate = info.getLastOpened();
            if (lastVisitDate != null) {
                // Formatted with the JVM default locale's date-and-time style, the same style the
                // list uses for its visit column.
                String lastVisitStr = DateFormat.getDateTimeInstance().format(lastVisitDate.getTime());
                lastVisit.setText(lastVisitStr);
            }
        }
    }

    /**
     * Each element is turned into text with String.valueOf, so a null element appears as the word
     * "null"; the joining itself is done by StringListBuilder.
     */
    private String join(Object[] values) {
        StringListBuilder builder = new StringListBuilder();
        for (Object value : values) {
            builder.append(String.valueOf(value));
        }

        return builder.toString();
    }

    private void clearDetails() {
        workspaceName.setIcon(null);
        workspaceName.setText("");
        description.setText("");
        isStartSpace.setText("");
        owner.setText("");
        memberCount.setText("");
        roles.setText("");
        lastVisit.setText("");
    }

    private void initComponents() {
        // One growing column; the rows are the refresh icon, the list (which takes the remaining
        // height), the details box and the explanation, separated by dialog-unit gaps.
        FormLayout layout = new FormLayout("f:p:g", "p, 3dlu, f:d:g, 3dlu, p, 4dlu, p");
        DefaultFormBuilder builder = new DefaultFormBuilder(layout, this);
        CellConstraints cc = new CellConstraints();

        JLabel refresh = new JLabel(new ImageIcon(AssistantImages.AssistantImage.REFRESH.getImage()));
        refresh.setToolTipText(ApplicationContext.getMessages().getString("general.refreshOverview"));
        refresh.addMouseListener(refreshListener);

        workspacesList = new JXListView();
        // The table's locale comes from the logged-in user's language rather than the JVM default,
        // so locale-aware parts of the table follow the user's setting.
        workspacesList.getTable().setLocale(new Locale(ServiceLocator
                .getService(ApplicationContext.class).getUser().getLanguage()));

        workspacesList.getTable().setEditable(false);
        workspacesList.getSelectionModel().addListSelectionListener(selectionListener);
        // A double-click anywhere on the list requests an open; single clicks only change the
        // selection.
        workspacesList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    fireActionPerformed();
                }
            }
        });

        // Enter is bound on key press in the table's focused input map, so pressing it in the list
        // requests an open just like a double-click.
        workspacesList.getTable().getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "workspaceOpenAction");
        workspacesList.getTable().getActionMap().put("workspaceOpenAction", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fireActionPerformed();
            }
        });

        JLabel actionLabel = new JLabel(messages.getString("explain"));

        // The icon is left-aligned at its default size instead of being stretched across the
        // full-width column.
        builder.add(refresh, cc.xy(1, 1, "l, d"));
        builder.add(workspacesList, cc.xy(1, 3));
        builder.add(createDetailsPanel(), cc.xy(1, 5));
        builder.add(actionLabel, cc.xy(1, 7));
    }

    /**
     * Creates the detail labels that updateDetails and clearDetails write to, so it must run,
     * through initComponents, before any selection event arrives.
     */
    private JPanel createDetailsPanel() {
        IMessages detailMessages = new PrefixedMessages(messages, "details.");

        FormLayout layout = new FormLayout();
        DefaultFormBuilder builder = new DefaultFormBuilder(layout);
        builder.setOpaque(false);

        TitledBorder detailsTitle = BorderFactory.createTitledBorder(detailMessages.getString("title"));
        Border border = BorderFactory.createCompoundBorder(detailsTitle, Borders.DLU2_BORDER);
        builder.setBorder(border);

        // A caption column at preferred width, a related-components gap, then a value column that
        // fills the remaining width.
        builder.appendColumn("pref:none");
        builder.appendRelatedComponentsGapColumn();
        builder.appendColumn("fill:pref:grow");

        workspaceName = new JLabel();
        workspaceName.setFont(workspaceName.getFont().deriveFont(Font.BOLD));
        workspaceName.setVerticalTextPosition(SwingConstants.TOP);
        description = new JLabel();
        isStartSpace = new JLabel();
        owner = new JLabel();
        memberCount = new JLabel();
        roles = new JLabel();
        lastVisit = new JLabel();

        // The workspace name spans all three columns as a bold heading; its icon is set when a
        // workspace is shown.
        builder.append(workspaceName, 3);
        builder.append(detailMessages.getString("description"), description);
        builder.append(detailMessages.getString("start"), isStartSpace);
        builder.append(detailMessages.getString("owner"), owner);
        builder.append(detailMessages.getString("members"), memberCount);
        builder.append(detailMessages.getString("roles"), roles);
        builder.append(detailMessages.getString("lastopened"), lastVisit);

        return builder.getPanel();
    }

    public void addSelectionChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }

    public void removeSelectionChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    /**
     * A new event is built for each notification, and every registered ChangeListener receives it
     * in the order getListeners returns them.
     */
    private void fireSelectionChange() {
        ChangeEvent event = new ChangeEvent(this);

        ChangeListener[] listeners = listenerList.getListeners(ChangeListener.class);
        for (ChangeListener l : listeners) {
            l.stateChanged(event);
        }
    }

    public void addActionListener(ActionListener l) {
        listenerList.add(ActionListener.class, l);
    }

    public void removeActionListener(ActionListener l) {
        listenerList.remove(ActionListener.class, l);
    }

    /**
     * Every ActionListener receives every command, so each listener has to check the command
     * string itself.
     */
    private void fireActionPerformed(String actionCommand) {
        ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, actionCommand);

        ActionListener[] listeners = listenerList.getListeners(ActionListener.class);
        for (ActionListener listener : listeners) {
            listener.actionPerformed(event);
        }
    }

    /**
     * Used by the double-click and Enter paths, which both mean "open".
     */
    private void fireActionPerformed() {
        fireActionPerformed(OPEN_ACTION);
    }

}
