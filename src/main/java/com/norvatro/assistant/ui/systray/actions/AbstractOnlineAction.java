package com.norvatro.assistant.ui.systray.actions;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

/**
 * Enables/disables functions depending on the online status.
 * <p/>
 *
 */
public abstract class AbstractOnlineAction extends DefaultAction {

    /**
     * State listener.
     */
    private AssistantStateListener listener = new AssistantStateListenerAdapter(true) {
        /**
         * Updates enabled status based on new state.
         *
         * @param event the event being listened to
         */
        public void stateChange(final StateChangeEvent event) {
            // The listener may be called on a non-Swing thread. SwingUtil.invokeAndWaitSilent
            // hands setEnabled to it rather than running it on the notifying thread.
            SwingUtil.invokeAndWaitSilent(new Runnable() {
                public void run() {
                    // Any state other than ONLINE and OFFLINE leaves the enabled flag as it was.
                    switch (event.getNewState()) {
                        case ONLINE:
                            setEnabled(true);
                            break;
                        case OFFLINE:
                            setEnabled(false);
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
     * @param titleKey the title key
     * @param icon the icon to use
     */
    public AbstractOnlineAction(ApplicationContext context, String titleKey, AssistantImages.AssistantImage icon) {
        super(titleKey, icon);
        // The action starts disabled and stays so until the first ONLINE event; the current state
        // is never read here.
        setEnabled(false);

        StateManagerWithListenerSupport stateManager =
                ServiceLocator.getService(
                        StateManagerWithListenerSupport.class);
        // The listener field is initialised before this constructor body runs, so it is non-null
        // when registered.
        stateManager.addStateChangeListener(listener);
    }
}
