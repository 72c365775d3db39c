/*
 * Tray menu entry that opens the main window on its workplace folders item. It starts disabled and
 * registers a state listener with the state manager found through the service locator, so it is
 * enabled only while the state is ONLINE.
 */
package com.norvatro.assistant.ui.systray.actions;

import com.norvatro.assistant.state.StateManagerWithListenerSupport;
import com.norvatro.assistant.state.api.AssistantStateListener;
import com.norvatro.assistant.state.api.AssistantStateListenerAdapter;
import com.norvatro.assistant.state.api.StateChangeEvent;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.services.ServiceLocator;
import com.norvatro.swing.SwingUtil;

import java.awt.event.ActionEvent;

import javax.swing.SwingUtilities;

/**
 * Action that opens the main window.
 *
 */
public class MainAction extends DefaultAction {
    
    public MainAction() {
        super("SysTray.menu.open_assistant",
                AssistantImages.AssistantImage.APPLICATION_ICON_SMALL);
        
        setEnabled(false);

        AssistantStateListener listener = new AssistantStateListenerAdapter(true) {
            public void stateChange(final StateChangeEvent evt) {
                SwingUtil.invokeAndWaitSilent(new Runnable() {
                    public void run() {
                        // Every state other than ONLINE disables the entry, including INITIALIZING
                        // and INITIALIZED, since no state is left unhandled.
                        setEnabled(evt.getNewState().equals(AssistantStateListener.AssistantState.ONLINE));
                    }
                });
            }
        };
        
        StateManagerWithListenerSupport stateManager =
                ServiceLocator.getService(
                        StateManagerWithListenerSupport.class);
        stateManager.addStateChangeListener(listener);
    }
    
    public void actionPerformed(ActionEvent e) {
        // Checked again because the action can be fired directly, not only from an enabled menu
        // item; a call while not online does nothing.
        if (isEnabled()) {
            // Showing the frame is deferred with invokeLater, so the caller does not wait for it.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    MainFrameBuilder mainFrameBuilder = ServiceLocator.getService(
                            MainFrameBuilder.class);
                    mainFrameBuilder.showMainFrame(mainFrameBuilder.getWorkplaceFoldersItem());
                }
            });
        }
    }
}
