package com.norvatro.assistant.ui.systray.actions;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.PresenceManager;
import com.norvatro.assistant.comm.ws.User;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.swing.SwingUtil;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.SwingUtilities;

import org.jdesktop.swingworker.SwingWorker;

/**
 * Status menu item that can be used to determine whether the assistant should be online or
 * offline.
 *
 */
public class StatusItem extends JCheckBoxMenuItem {

    /**
     * true if this is for going online, false for going offline.
     */
    private boolean onlineItem;

    /**
     * The presence manager.
     */
    private final PresenceManager presenceManager;
    
    /**
     * The state manager.
     */
    private final StateManagerWithListenerSupport stateManager;
    
    /**
     * State listener.
     */
    private AssistantStateListener stateListener = new AssistantStateListenerAdapter() {
        /**
         * Selects the relevant state menu item based on the current state.
         *
         * @param event the event being listened to
         */
        public void stateChange(final StateChangeEvent event) {
            SwingUtil.invokeAndWaitSilent(new Runnable() {
                public void run() {
                    // The online and offline items form a pair, and each event selects exactly one
                    // of them. INITIALIZING and INITIALIZED count as offline. Any other state,
                    // such as UNINSTALLING, leaves the selection unchanged.
                    switch (event.getNewState()) {
                        case ONLINE:
                            setSelected(onlineItem);
                            break;
                        case INITIALIZING:
                        case INITIALIZED:
                        case OFFLINE:
                            setSelected(!onlineItem);
                            break;
                    }
                }
            });
        }
    };

    /**
     * The default constructor.
     *
     * @param onlineItem determines whether this is the online item
     * @param stateManager the state manager
     * @param presenceManager the presence manager
     */
    public StatusItem(boolean onlineItem, StateManagerWithListenerSupport stateManager,
            PresenceManager presenceManager) {
        // Must be assigned before the listener is registered and before TheAction is built, since
        // both read onlineItem.
        this.onlineItem = onlineItem;
        this.stateManager = stateManager;
        this.presenceManager = presenceManager;
        stateManager.addStateChangeListener(stateListener);

        // The name and icon come from the action. The name stays empty until localeUpdated runs on
        // the event thread.
        setAction(new TheAction());
    }
    /**
     * The state menu item action.
     *
     * <p/>
     *
     */
    private class TheAction extends DefaultAction {

        /**
         * Default constructor
         */
        public TheAction() {
            // No icon is taken from the superclass; the icon variant for this item is set just
            // below.
            super(null); //perform super construction without icon 
            
            // getImage(onlineItem) picks a separate image for the online and offline items.
            putValue(SMALL_ICON, new ImageIcon(
                AssistantImages.AssistantImage.APPLICATION_ICON_SMALL.getImage(onlineItem)));
           
            // update the menu item text in the EDT

            SwingUtilities.invokeLater(new Runnable() {
                // Deferred so the label is set on the event thread; until then the item shows no
                // text.
                public void run() {
                    localeUpdated();
                }
            });
        }

        /*
         * (non-Javadoc)
         * @see com.norvatro.assistant.ui.action.DefaultAction#localeUpdated()
         */
        @Override
        protected void localeUpdated() {
            if (onlineItem) {
                // in this case we display the user's name instead of "Online"
                User user = Assistant.getInstance().getContext().getUser();
                String displayName = null;
            
                if (user != null) {
                    displayName = user.getDisplayName();
                }
            
                String labelKey;
             
                // With no user or no display name, the generic online label is used. The argument
                // array still carries the null name.
                if (displayName == null) {
                    labelKey = "SysTray.menu.status.action.online";
                } else {
                    labelKey = "SysTray.menu.status.action.online_user";
                }
                
                putValue(Action.NAME, messages.getString(labelKey, new Object[]{displayName}));
            } else {
                putValue(Action.NAME, messages.getString("SysTray.menu.status.action.offline", new Object[0]));
            }
        }
      
        /**
         * Sets the assistant state after the menu item was clicked.
         * @param e the action event
         */
        public void actionPerformed(ActionEvent e) {
            // operation can be long, so it runs in a swing worker

            SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
                // Runs off the event thread so a slow presence change does not freeze the tray
                // menu.
                protected Void doInBackground() throws Exception {
                    if (onlineItem) {
                        presenceManager.userGoOnline();
                    } else {
                        presenceManager.userGoOffline();
                    }
                    
                    return null;
                }
            
                // Clicking a check box item toggles it before the action runs. done runs on the
                // event thread and resets the selection from the state actually reached, so an
                // unchanged state restores the old selection.
                protected void done() {
                    // set the selection from the state reached after the background processing
                    
                    boolean online = stateManager.getCurrentState() == AssistantStateListener.AssistantState.ONLINE;
                    // Selected exactly when onlineItem equals online. The online item with state
                    // ONLINE gives true, and the offline item with state ONLINE gives false.
                    boolean selected = (onlineItem && online || !onlineItem && !online);
                    setSelected(selected);
                }
            };
            
            worker.execute();
        }
    }
}
