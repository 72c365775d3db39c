/*
 * Builds the system-tray popup menu from a tree of item descriptors and keeps the tray icon and
 * tooltip in step with the assistant's connection state and the focus frame's message type. The
 * constructor registers a state listener, then builds every Swing object on the event thread
 * before returning. Each descriptor is mirrored into a Swing component recorded in idToMenuItemMap
 * under its identifier. ItemChildHandler listens to descriptors' child lists and adds or removes
 * the matching components when those lists change. The icon is chosen from the current message
 * type together with the online flag.
 */
package com.norvatro.assistant.ui.systray;

import com.norvatro.assistant.PresenceManager;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.config.Config;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.ItemTreeModel;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.api.DefaultItemDescriptor;
import com.norvatro.assistant.ui.api.DialogHelper;
import com.norvatro.assistant.ui.api.ItemDescriptor;
import com.norvatro.assistant.ui.systray.actions.ExitAction;
import com.norvatro.assistant.ui.systray.actions.LockManagementAction;
import com.norvatro.assistant.ui.systray.actions.MainAction;
import com.norvatro.assistant.ui.systray.actions.StatusItem;
import com.norvatro.assistant.ui.systray.actions.StatusMenuAction;
import com.norvatro.assistant.ui.systray.actions.WorkplaceFoldersAction;
import com.norvatro.assistant.ui.systray.settings.InstallPluginAction;
import com.norvatro.assistant.ui.systray.settings.UninstallAssistantAction;
import com.norvatro.assistant.ui.systray.settings.UninstallPluginAction;
import com.norvatro.assistant.ui.systray.workspaces.WorkspacesMenu;
import com.norvatro.swing.EDTHelper;
import com.norvatro.swing.SwingUtil;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public final class SysTrayController implements ISysTrayController {

    /**
     * Prefix for the identifiers of the built-in items, and the type identifier handed to the
     * ItemTreeModel.
     */
    private static final String TYPE_IDENTIFIER = "com.norvatro.assistant.systray";
    /**
     * Maps a focus frame message type to a tray image; the null key, which HashMap accepts, gives
     * the plain TRAY image when no message type is current.
     */
    private static HashMap<DialogHelper.MessageType, AssistantImages.AssistantImage> iconsForMessages =
        new HashMap<DialogHelper.MessageType, AssistantImages.AssistantImage>();
    /**
     * Identifier to the component created for that descriptor; used to find a parent's menu when
     * children are added and the component to take out on removal. A second descriptor with the
     * same identifier overwrites the earlier entry.
     */
    private HashMap<String,JComponent> idToMenuItemMap = new HashMap<String,JComponent>();
    private JPopupMenu systrayMenu;
    private ISysTray sysTray;
    /**
     * Online flag passed to setIcon along with the message image; stays false until an ONLINE
     * state change arrives.
     */
    private boolean status = false;
    private FocusFrameHandler focusFrameHandler;
    private final ApplicationContext context;
    private final StateManagerWithListenerSupport stateManager;
    private final PresenceManager presenceManager;
    /**
     * A single handler instance is attached to every descriptor, so removeItemFromMenu can detach
     * it by passing the same object.
     */
    private ListDataListener itemChildHandler = 
        EDTHelper.createEDTSafeProxy(ListDataListener.class, new ItemChildHandler());
    private ItemTreeModel itemTreeModel;

    static {
        iconsForMessages.put(DialogHelper.MessageType.WARNING, AssistantImages.AssistantImage.TRAY_WARNING);
        iconsForMessages.put(DialogHelper.MessageType.QUESTION, AssistantImages.AssistantImage.TRAY_QUESTION);
        iconsForMessages.put(DialogHelper.MessageType.INFORMATION, AssistantImages.AssistantImage.TRAY_INFORMATION);
        iconsForMessages.put(DialogHelper.MessageType.ERROR, AssistantImages.AssistantImage.TRAY_ERROR);
        iconsForMessages.put(null, AssistantImages.AssistantImage.TRAY);
    }

    public SysTrayController(ApplicationContext context, StateManagerWithListenerSupport stateManager,
                             PresenceManager presenceManager) {
        this.context = context;
        this.stateManager = stateManager;
        this.presenceManager = presenceManager;
        itemTreeModel = new ItemTreeModel(TYPE_IDENTIFIER);
        // The handler's work is run on the event thread through SwingUtil.invokeAndWaitSilent.
        stateManager.addStateChangeListener( new AssistantStateHandler() );

        // initComponents creates the tray and its Swing menu, so it is run on the event thread,
        // and the constructor waits for it before returning.
        SwingUtil.invokeAndWaitSilent( new Runnable() {
            public void run() {
                initComponents();
            }
        });
    }

    private void initComponents() {
        sysTray = new JdicSystray();

        systrayMenu = new JPopupMenu();

        // All entries are built as descriptors under this root first; Swing components are made
        // from them only in addItems below.
        ItemDescriptor rootItem = itemTreeModel.getRoot();

        // Manage Files
        DefaultItemDescriptor manageFilesItem = new DefaultItemDescriptor(TYPE_IDENTIFIER + ".files",
            new ManageFilesAction());
        manageFilesItem.addItem(new DefaultItemDescriptor(TYPE_IDENTIFIER + ".files.explorer",
            new WorkplaceFoldersAction(context)));
        manageFilesItem.addItem(new DefaultItemDescriptor(TYPE_IDENTIFIER + ".files.lockmngt",
            new LockManagementAction(context)));
        rootItem.addItem(manageFilesItem);

        // Workspaces
        DefaultItemDescriptor workspacesItem = new DefaultItemDescriptor(TYPE_IDENTIFIER + ".workspaces",
            new WorkspacesMenu(context));
        rootItem.addItem(workspacesItem);

        // Separator 1
        rootItem.addItem(new DefaultItemDescriptor("com.norvatro.assitant.systray.separator1", new JPopupMenu.Separator()));

        // Configuration
        DefaultItemDescriptor configItem = new DefaultItemDescriptor(TYPE_IDENTIFIER + ".config",
            new DefaultAction("SysTray.menu.configuration", AssistantImages.AssistantImage.SETTINGS));
        // Plugin entries appear only when the client config asks for office configuration; the
        // uninstall-assistant entry is added either way, so Configuration always has a child and
        // becomes a JMenu.
        if (Config.getClientConfig().configureOffices()) {
            configItem.addItem(new DefaultItemDescriptor(TYPE_IDENTIFIER + ".config.installPlugin",
                new InstallPluginAction()));
            configItem.addItem(new DefaultItemDescriptor(TYPE_IDENTIFIER + ".config.uninstallPlugin",
                new UninstallPluginAction(context)));
            configItem.addItem(new DefaultItemDescriptor(TYPE_IDENTIFIER + ".config.separator1",
                new JPopupMenu.Separator()));
        }
        configItem.addItem(new DefaultItemDescriptor(TYPE_IDENTIFIER + ".config.uninstallAssistant",
            new UninstallAssistantAction(context)));
        rootItem.addItem(configItem);

        // Separator 2
        rootItem.addItem(new DefaultItemDescriptor("com.norvatro.assitant.systray.separator2", new JPopupMenu.Separator()));

        // Status
        DefaultItemDescriptor statusItem = new DefaultItemDescriptor(TYPE_IDENTIFIER + ".status",
            new StatusMenuAction(context, stateManager));
        statusItem.addItem(new DefaultItemDescriptor(TYPE_IDENTIFIER + ".status.online",
            new StatusItem(true, stateManager, presenceManager)));
        statusItem.addItem(new DefaultItemDescriptor(TYPE_IDENTIFIER + ".status.offline",
            new StatusItem(false, stateManager, presenceManager)));
        rootItem.addItem(statusItem);

        // Separator 3
        rootItem.addItem(new DefaultItemDescriptor("com.norvatro.assitant.systray.separator3", new JPopupMenu.Separator()));

        // Main
        JMenuItem item = new JMenuItem(new MainAction());
        // The bold Main entry is a finished JMenuItem; because its user object is a JComponent,
        // createItem uses it as is instead of wrapping it.
        item.setFont(item.getFont().deriveFont(Font.BOLD));
        rootItem.addItem(new DefaultItemDescriptor(TYPE_IDENTIFIER + ".main", item));
        
        // Exit
        rootItem.addItem(new DefaultItemDescriptor(TYPE_IDENTIFIER + ".exit", new ExitAction(context)));

        // Add the original items
        addItems(rootItem.getItems());
        // Attached only after the initial items are mirrored, so the additions above do not reach
        // ItemChildHandler a second time.
        rootItem.addItemListener(itemChildHandler);

        // Called after the root listener is in place, so items the model adds to the root from
        // here on are mirrored by ItemChildHandler.
        itemTreeModel.startListeningForProviders();
        // A click on the tray icon itself runs its own MainAction instance, apart from the menu
        // entry.
        sysTray.addActionListener(new MainAction());
        sysTray.setMenu(systrayMenu);
        focusFrameHandler = new FocusFrameHandler(sysTray);
        // Any property change from the focus frame handler refreshes the icon; for example, a
        // current message type of WARNING selects TRAY_WARNING.
        focusFrameHandler.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                updateIcon();
            }
        });
        // Initialized last, once its menu, click listener and focus handler are set.
        sysTray.initialize();
    }

    /**
     * A null menuItem means a top-level entry, appended to the popup with the index ignored;
     * otherwise the component is inserted at index, where -1 appends. The child's own children are
     * not added here.
     */
    private void addItemToMenu(JMenuItem menuItem, ItemDescriptor child, int index) {
        // The child gets the shared listener so that later changes to its own child list are
        // mirrored too.
        child.addItemListener(itemChildHandler);
        JComponent childComponent = createItem(child);
        idToMenuItemMap.put(child.getIdentifier(), childComponent);
        if (menuItem == null) {
            systrayMenu.add(childComponent);
        } else {
            menuItem.add(childComponent, index);
        }
    }

    /**
     * Undoes addItemToMenu for one descriptor: detaches the listener, takes its component out of
     * the parent container and drops the map entry.
     */
    private void removeItemFromMenu(ItemDescriptor child) {
        child.removeItemListener(itemChildHandler);
        JMenuItem parentMenuItem = getParent(child);
        // top-level items live directly in the popup menu
        if (parentMenuItem == null) {
            systrayMenu.remove(idToMenuItemMap.get(child.getIdentifier()));
        } else {
            parentMenuItem.remove(idToMenuItemMap.get(child.getIdentifier()));
        }
        idToMenuItemMap.remove(child.getIdentifier());
    }

    /**
     * Passes index -1 so the component goes to the end of its parent, then recurses into the
     * item's children.
     */
    private void addItem(ItemDescriptor item) {
        JMenuItem parent = getParent(item);
        addItemToMenu(parent, item, -1);
        addItems(item.getItems());
    }

    private void addItems(List<? extends ItemDescriptor> items) {
        for (ItemDescriptor item : items) {
            addItem(item);
        }
    }

    /**
     * A JComponent user object, such as a separator or the bold Main item, is used directly.
     * Otherwise a descriptor with no children gets a JMenuItem and one with children gets a JMenu,
     * judged by the children present at creation time.
     */
    private JComponent createItem(ItemDescriptor item) {
        List<? extends ItemDescriptor> items = item.getItems();
        JComponent component = null;
        Object userObject = item.getUserObject();
        if ((userObject != null) && (userObject instanceof JComponent)) {
            component = (JComponent) userObject;
        } else {
            JMenuItem menuItem = null;
            if (items.isEmpty()) {
                menuItem = new JMenuItem();
            } else {
                menuItem = new JMenu();
            }
            // Action user objects such as ExitAction drive the item directly; anything else is
            // wrapped so title, icon and clicks still come from the descriptor.
            if (userObject instanceof Action) {
                menuItem.setAction((Action) userObject);
            } else {
                menuItem.setAction(new ItemDescriptorAction(item));
            }
            component = menuItem;
        }
        return component;
    }

    private JMenuItem getParent(ItemDescriptor item) {
        return getMenuItem(item.getParent());
    }

    /**
     * A null descriptor or an unmapped identifier yields null, which callers treat as the
     * top-level popup. A mapped component that is not a JMenuItem, such as a separator, cannot
     * hold children and throws IllegalStateException.
     */
    private JMenuItem getMenuItem(ItemDescriptor item) {
        if (item == null) {
            return null;
        }
        JComponent component = idToMenuItemMap.get(item.getIdentifier());
        if (component == null) {
            return null;
        } else if (component instanceof JMenuItem) {
            return (JMenuItem) component;
        } else {
            throw new IllegalStateException("item <"+item.getIdentifier()+"> is of type: "+component.getClass()+" and cannot contain children");
        }
    }

    public ISysTray getSysTray() {
        return sysTray;
    }

    private void updateIcon() {
        // Example: with no current message type and status true, the null key selects TRAY and the
        // online flag passed is true.
        sysTray.setIcon(iconsForMessages.get(focusFrameHandler.getCurrentMessageType()), status);
    }

    private void setOnlineStatus(boolean status) {
        // Stored before updateIcon because updateIcon reads the field.
        this.status = status;
        updateIcon();
    }

    public FocusFrameHandler getFocusFrameHandler() {
        return focusFrameHandler;
    }

    private class AssistantStateHandler extends AssistantStateListenerAdapter {
        private AssistantStateHandler() {
            super(true);
        }

        /**
         * Runs synchronously on the event thread. CLOSING disposes the tray; UNINSTALLING removes
         * the menu and falls through to the OFFLINE case, so the icon turns offline and the
         * tooltip reads SysTray.offline. States not listed change nothing.
         */
        public void stateChange(final StateChangeEvent event) {
            SwingUtil.invokeAndWaitSilent(new Runnable() {
                public void run() {
                    ResourceBundle resourceBundle = ApplicationContext.getResourceBundle();
                    switch( event.getNewState() )
                    {
                        case CLOSING:
                            sysTray.dispose();
                            break;
                        case UNINSTALLING:
                            sysTray.setMenu(null);
                            // NOTE: There is no break so that the user can see the offline icon change
                        case OFFLINE:
                            setOnlineStatus(false);
                            sysTray.setToolTip( resourceBundle.getString( "SysTray.offline" ) );
                            break;
                        case RECONNECTING:
                            setOnlineStatus(false);
                            sysTray.setToolTip( resourceBundle.getString( "SysTray.reconnecting" ) );
                            break;
                        case ONLINE:
                            setOnlineStatus(true);
                            // The user's display name is passed to MessageFormat as argument 0 of
                            // the SysTray.online pattern.
                            String toolTip = MessageFormat.format( resourceBundle.getString( "SysTray.online" ), context.getUser().getDisplayName() );
                            sysTray.setToolTip( toolTip );
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    /**
     * Menu action that is enabled only while the assistant is ONLINE.
     */
    private class ManageFilesAction extends DefaultAction implements AssistantStateListener {
        private ManageFilesAction() {
            super("SysTray.menu.managefiles", AssistantImages.AssistantImage.WORKPLACE_FOLDER);
            stateManager.addStateChangeListener(this);
            // The initial enabled state comes from the current state, because the listener only
            // sees changes made after registration.
            setEnabled(stateManager.getCurrentState() == AssistantState.ONLINE);
        }

        public void stateChange(final StateChangeEvent event) {
            // Queued with invokeLater rather than waited on, unlike AssistantStateHandler.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    switch( event.getNewState() ) {
                        case ONLINE:
                            setEnabled(true);
                            break;
                        default:
                            setEnabled(false);
                            break;
                    }
                }
            });
        }
        public boolean isAsynchronous() {
            return false;
        }
    }

    /**
     * Wraps a descriptor whose user object is not an Action: its title and icon are copied now,
     * and the title is then kept in step through the "title" property.
     */
    private class ItemDescriptorAction extends AbstractAction {
        private ActionListener actionListener;
        public ItemDescriptorAction(ItemDescriptor item) {
            Object userObject = item.getUserObject();
            // Clicks are forwarded only when the user object is an ActionListener; otherwise the
            // item does nothing when chosen.
            if (userObject != null && userObject instanceof ActionListener) {
                actionListener = (ActionListener) userObject;
            }
            putValue(Action.NAME, item.getTitle());
            putValue(Action.SMALL_ICON, item.getIcon());
            item.addPropertyChangeListener("title", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only the title is tracked this way; the icon keeps the value read in the
                    // constructor.
                    putValue(Action.NAME, evt.getNewValue());
                }
            });
        }
        public void actionPerformed(ActionEvent e) {
            if (actionListener != null) {
                actionListener.actionPerformed(e);
            }
        }
    }

    /**
     * Mirrors changes in any descriptor's child list into the Swing menu; the event source is the
     * descriptor whose children changed.
     */
    private class ItemChildHandler implements ListDataListener {

        /**
         * A change is treated as removing the given index range and then adding the same range
         * again, so the children there get new components.
         */
        public void contentsChanged(ListDataEvent e) {
            intervalRemoved(e);
            intervalAdded(e);
        }

        public void intervalAdded(ListDataEvent e) {
            ItemDescriptor container = (ItemDescriptor) e.getSource();
            JMenuItem menuItem = getMenuItem(container);
            // The range is inclusive: index0 2 and index1 3 add children 2 and 3 at positions 2
            // and 3 of the parent's menu. A top-level parent ignores the index and appends.
            for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                ItemDescriptor child = container.getItem(i);
                addItemToMenu(menuItem, child, i);
            }
        }

        public void intervalRemoved(ListDataEvent e) {
            ItemDescriptor container = (ItemDescriptor) e.getSource();
            // Each child in the inclusive range is read from the container by index, then has its
            // component and map entry removed.
            for (int i = e.getIndex0(); i <= e.getIndex1(); i++) {
                ItemDescriptor child = container.getItem(i);
                removeItemFromMenu(child);
            }
        }
    }
}
