/*
 * Action that refreshes the folder currently shown by the FileSelectionController via
 * RefreshHelper, labelled by the "filedialog.refresh" resource key and the refresh image.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.actions;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.filesystem.RefreshHelper;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;

import java.awt.event.ActionEvent;

public class RefreshFolderAction extends DefaultAction {
    
    private final FileSelectionController controller;
    
    public RefreshFolderAction(FileSelectionController controller) {
        super("filedialog.refresh", AssistantImages.AssistantImage.REFRESH);
        
        this.controller = controller;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            RefreshHelper.refreshCurrentFolder(controller);
        } catch (FileSystemException exception) {
            // actionPerformed cannot declare the checked FileSystemException, so it is rethrown
            // unchecked on the event thread.
            throw new RuntimeException(exception);
        }
    }
}
