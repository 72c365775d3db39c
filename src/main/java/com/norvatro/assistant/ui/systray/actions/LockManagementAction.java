/*
 * Tray menu entry that opens the main window on its locked-files item; the inherited online
 * tracking keeps it disabled until the assistant reports the ONLINE state.
 */
package com.norvatro.assistant.ui.systray.actions;

import com.norvatro.assistant.app.ApplicationContext;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;

/**
 * Displays the main locked files window.
 *
 */
public class LockManagementAction extends AbstractOnlineAction {
    
    public LockManagementAction(ApplicationContext context) {
        super(context, "dialog.lockmgt.systray",
            AssistantImages.AssistantImage.LOCK_MGT);
    }

    public void actionPerformed(final ActionEvent e) {
        MainFrameBuilder mainFrameBuilder = ServiceLocator.getService(
                MainFrameBuilder.class);
        // The item to select comes from the same builder that shows the frame.
        mainFrameBuilder.showMainFrame(mainFrameBuilder.getLockedFilesItem());
    }
}
