/*
 * Dialog action that, when triggered, hands the reactions command to the file actions controller
 * instead of doing the work itself. It declares viewing reactions as its only required permission.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.dialog.general.main.FileActionsController;

import java.awt.event.ActionEvent;

/**
 * The Show Reactions Action Listener
 */
public class ReactionsAction extends AbstractFileAction
{
    /**
     * Passed unchanged to the controller's doAction to identify this action.
     */
    public static final String ACTION_COMMAND = "reactions";

    /**
     * The Required permissions.
     */
    public static final Permission[] REQUIRED_PERMISSIONS = { WorkplacePermission.FILE_REACTIONS_VIEW };

    /**
     * Given by the creator and not checked for null, so a null controller fails only when the
     * action fires.
     */
    private final FileActionsController controller;

    public ReactionsAction( FileActionsController controller )
    {
        super(
                "filedialog.reactions",
                "filedialog.reactions",
                AssistantImages.AssistantImage.FILE_DIALOG_FILE_REACTIONS_ICON
        );

        this.controller = controller;
    }

    @Override
    public Permission[] requiredPermissions()
    {
        return REQUIRED_PERMISSIONS;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        controller.doAction( ACTION_COMMAND );
    }
}
