/*
 * Root status menu entry whose label and icon follow the assistant state. It starts with no name
 * and the LOGOFF icon; a listener registered with the given state manager then switches to the
 * online label and LOGON icon on ONLINE, to the offline label and LOGOFF icon on INITIALIZING,
 * INITIALIZED or OFFLINE, and disables the entry on UNINSTALLING.
 */
package com.norvatro.assistant.ui.systray.actions;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultModifiableAction;
import com.norvatro.swing.SwingUtil;

/**
 * Root menu item for setting the assistant status.
 * <p/>
 *
 */
public class StatusMenuAction extends DefaultModifiableAction {

    /**
     * State listener.
     */
    private AssistantStateListener stateListener = new AssistantStateListenerAdapter() {
        /**
         * Changes the icon based on the new state.
         *
         * @param event the event being listened to
         */
        public void stateChange(final StateChangeEvent event) {
            SwingUtil.invokeAndWaitSilent(new Runnable() {
                public void run() {
                    // States not listed leave the name, icon and enabled flag as they were.
                    switch (event.getNewState()) {
                        case ONLINE:
                            setName("SysTray.menu.status.online");
                            setIcon(AssistantImages.AssistantImage.LOGON);
                            break;
                        case UNINSTALLING:
                            // No case here enables the entry again, so after UNINSTALLING it stays
                            // disabled whatever state follows.
                            setEnabled(false);
                            break;
                        case INITIALIZING:
                        case INITIALIZED:
                        case OFFLINE:
                            setName("SysTray.menu.status.offline");
                            setIcon(AssistantImages.AssistantImage.LOGOFF);
                            break;
                    }
                }
            });
        }
    };

    /**
     * The default constructor.
     *
     * @param context the application context
     * @param stateManager the state manager
     */
    public StatusMenuAction(ApplicationContext context,
            StateManagerWithListenerSupport stateManager) {
        // The name stays null until the first state event sets one.
        super(null, AssistantImages.AssistantImage.LOGOFF);
        stateManager.addStateChangeListener(stateListener);
    }
}
