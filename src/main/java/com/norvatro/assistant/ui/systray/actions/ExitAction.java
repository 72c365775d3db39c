/*
 * Builds the system tray menu entry that shuts the assistant down, described by a fixed message
 * key and the stop icon.
 */
package com.norvatro.assistant.ui.systray.actions;

import com.norvatro.assistant.Assistant;
import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.AbstractLocaleAction;
import com.norvatro.assistant.ui.action.AbstractStateDescriptor;

import java.awt.event.ActionEvent;

/**
 * Exits the assistant applet.
 * <p/>
 *
 */
public class ExitAction extends AbstractLocaleAction {
    
    public ExitAction(ApplicationContext appContext) {
        super(new AbstractStateDescriptor() {
            
            public String getName() {
                return "SysTray.menu.exit";
            }
            
            public AssistantImages.AssistantImage getIcon() {
                return AssistantImages.AssistantImage.STOP;
            }
        });
    }
    
    public void actionPerformed(ActionEvent actionEvent) {
        // Shutdown runs on its own named thread, so the click handler returns at once instead of
        // running userExit on the caller's thread.
        Thread t = new Thread(new Runnable() {
            public void run() {
                Assistant.getInstance().userExit();
            }
        }, "ShutdownAssistant");
        t.start();
    }

}
