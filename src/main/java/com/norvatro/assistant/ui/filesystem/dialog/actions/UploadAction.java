/*
 * Lets the user pick local files and folders in a chooser and hands them to the upload controller
 * in one call. isEnabled bases availability on the selection controller's current folder, and the
 * constructor applies that state once after both controllers are stored.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.action.DefaultAction;
import com.norvatro.assistant.ui.filesystem.dialog.general.FileSelectionController;
import com.norvatro.assistant.ui.filesystem.dialog.upload.UploadFileController;
import com.norvatro.assistant.ui.main.MainFrameBuilder;
import com.norvatro.assistant.ui.util.dialog.JFileChooserHelper;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import javax.swing.JFileChooser;

public class UploadAction extends DefaultAction {
    private final FileSelectionController selectionController;
    private final UploadFileController uploadFileController;
    
    /**
     * Passes the caption, tooltip and mnemonic to DefaultAction as message keys.
     */
    public UploadAction(final FileSelectionController selectionController, final UploadFileController uploadFileController) {
        super("filedialog.upload.action.caption",
              "filedialog.upload.action.tooltip",
              "filedialog.upload.action.mnemonic",
              AssistantImages.AssistantImage.FILE_DIALOG_UPLOAD);
        this.selectionController = selectionController;
        this.uploadFileController = uploadFileController;
        // Runs after the fields are assigned, because isEnabled reads selectionController;
        // isEnabled itself recomputes the state on every call.
        setEnabled(isEnabled());
    }
    
    @Override
    public boolean isEnabled() {
        if (selectionController == null) {
            // use without selectionController is always possible
            return true;
        }
        
        FileSystemContainerObject currentContainer = selectionController.getCurrentContainer();
        // Without a current folder the action is off; otherwise either the folder-add or the
        // file-add permission alone is enough to enable it.
        if (currentContainer == null) {
            return false;
        }

        // required permissions
        return currentContainer.hasPermissions(new Permission[] {WorkplacePermission.DIRECTORY_ADD})	
            || currentContainer.hasPermissions(new Permission[] {WorkplacePermission.FILE_ADD});
    }
    
    @Override
    public void actionPerformed(final ActionEvent e) {

        // Create a file chooser
        final JFileChooser jfc = JFileChooserHelper.getFileChooser();
        
        // set approve button text
        jfc.setApproveButtonText(messages.getString("filedialog.upload.action.select.caption"));
        
        // set dialog title
        jfc.setDialogTitle(messages.getString("filedialog.upload.action.select.title"));
        
        // set selection mode
	    jfc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        // Several files and folders can be chosen at once, and all of them go into one upload
        // call.
        jfc.setMultiSelectionEnabled(true);

        // show dialog
	    MainFrameBuilder helper = ServiceLocator.getService(MainFrameBuilder.class);
        // The chooser is parented to the view of the current main frame controller.
        int returnVal = jfc.showOpenDialog(helper.getCurrentController().getView());
        
	    if (returnVal == JFileChooser.APPROVE_OPTION) {
            
	        // Any return other than approval skips the upload; on approval, the selected files are
	        // passed as a fixed-size list.
	        uploadFileController.upload(Arrays.asList(jfc.getSelectedFiles()));
	        
	    }
    }
    
    
}
