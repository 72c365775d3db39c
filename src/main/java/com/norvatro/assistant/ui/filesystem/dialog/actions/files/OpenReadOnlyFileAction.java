/*
 * Offers a dialog action that opens the selected version of a file in read-only mode through the
 * file opener service. Enablement combines the base class check with whether the opener supports
 * the current file, and every version is accepted. The open call passes the selected version's
 * number, and any failure is shown in a localized error dialog.
 */
package com.norvatro.assistant.ui.filesystem.dialog.actions.files;

import com.norvatro.assistant.filesystem.FileOpenerService;
import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.security.api.Permission;
import com.norvatro.assistant.security.api.WorkplacePermission;
import com.norvatro.assistant.ui.AssistantImages;
import com.norvatro.assistant.ui.api.LocalizedDialogHelper;
import com.norvatro.services.ServiceLocator;

import java.awt.event.ActionEvent;
import java.util.HashMap;

public class OpenReadOnlyFileAction extends AbstractFileVersionedAction
{
    /**
     * Looked up once at construction and used only to report failures from opening the file.
     */
    private final LocalizedDialogHelper localizedDialogHelper;

    /**
     * The Required permissions.
     */
    private static final Permission[] PERMISSIONS = { WorkplacePermission.FILE_SYSTEM_OBJECT_CONTENTS_VIEW };

    /**
     * Instantiates a new Open read-only file action.
     */
    public OpenReadOnlyFileAction()
    {
        super( "filedialog.open.readOnly", "filedialog.open.readOnly", AssistantImages.AssistantImage.FILE_MGT_OPEN );
        localizedDialogHelper = ServiceLocator.getService( LocalizedDialogHelper.class );
    }

    @Override
    public boolean isEnabled()
    {
        // The base check runs first, so the opener service is consulted only when the action is
        // otherwise enabled.
        if ( !super.isEnabled() )
        {
            return false;
        }

        return ServiceLocator.getService( FileOpenerService.class ).supports( getFileSystemObject() );
    }

    @Override
    public boolean isEnabledFor( FileContentVersion version )
    {
        // No version is excluded here; whether the file can be opened at all is decided in
        // isEnabled.
        return true;
    }

    @Override
    public Permission[] requiredPermissions()
    {
        return PERMISSIONS;
    }

    @Override
    public void actionPerformed( ActionEvent event )
    {
        try
        {
            // The selected version's number is read without a null check, so a missing version
            // surfaces as an exception in the catch below, like any failure of the open itself.
            ServiceLocator.getService( FileOpenerService.class )
                          .openFile( this.getFileSystemObject(), this.getVersion().getNumber(), true, new HashMap() );
        }
        catch ( Exception e )
        {
            // Failures here are shown to the user but not logged, unlike in the lock actions.
            localizedDialogHelper.showError( e );
        }
    }
}
