/*
 * Dialog action that, when triggered, hands the versions command to the file actions controller,
 * which does the actual work. It declares viewing contents as its only required permission.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.filesystem.dialog.general.main.FileActionsController;

import java.awt.event.ActionEvent;

/**
 * The Show Versions Action Listener
 */
public class VersionsAction extends AbstractFileAction
{
    /**
     * Passed unchanged to the controller's doAction to identify this action.
     */
    public static final String ACTION_COMMAND = "versions";

    /**
     * The Required permissions.
     */
    public static final Permission[] REQUIRED_PERMISSIONS = { WorkplacePermission.FILE_SYSTEM_OBJECT_CONTENTS_VIEW };

    /**
     * Given by the creator and not checked for null, so a null controller fails only when the
     * action fires.
     */
    private final FileActionsController controller;

    public VersionsAction( FileActionsController controller )
    {
        super(
                "filedialog.versions",
                "filedialog.versions",
                AssistantImages.AssistantImage.FILE_DIALOG_FILE_VERSIONS_ICON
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
