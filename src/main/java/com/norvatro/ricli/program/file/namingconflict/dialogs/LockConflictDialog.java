/*
 * Builds the dialog shown when an upload collides with a locked file, offering to unlock and
 * upload, to upload under a new name, or to ignore the upload. The constructor checks whether the
 * current user holds the lock and sets the title and question. initComponents then adds one radio
 * option per resolver and preselects one. Building the rename option already reserves a free name
 * through RenameResolver.acquireUniqueName, so constructing the dialog can throw
 * ResolverException.
 */
package com.norvatro.ricli.program.file.namingconflict.dialogs;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.program.file.namingconflict.ConflictDialog;
import com.norvatro.ricli.program.file.namingconflict.ConflictResolver;
import com.norvatro.ricli.program.file.namingconflict.ResolverCallback;
import com.norvatro.ricli.program.file.namingconflict.ResolverException;
import com.norvatro.ricli.program.file.namingconflict.UnlockAndUploadResolver;
import com.norvatro.ricli.program.file.namingconflict.resolvers.IgnoreResolver;
import com.norvatro.ricli.program.file.namingconflict.resolvers.RenameResolver;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;

public class LockConflictDialog extends ConflictDialog {

    private final IFile file;
    /**
     * True only when the lock belongs to the current user; initComponents reads it, so it must be
     * set before that call.
     */
    private boolean lockOwner = false;
    private final ResolverCallback callback;

    public LockConflictDialog(ResolverCallback callback, IFile file, Entity lockOwner) throws ResolverException {
        this.callback = callback;
        this.file = file;
        this.setTitle(KeywordConstants.FILE_UPLOAD_LOCKED_DIALOG_TITLE.getLocalized());

        String lockOwnerName = "";
        // The parameter lockOwner shadows the field here, so the equality check uses the passed
        // entity, while the assignment below sets the field.
        if ((lockOwner).equals(UserContext.currentUser())) {
            this.lockOwner = true;
            lockOwnerName = KeywordConstants.FILE_UPLOAD_LOCKED_CURRENT_USER.getLocalized();
        } else {
            lockOwnerName = lockOwner.getDisplayName();
        }
        this.setQuestionText(KeywordConstants.FILE_UPLOAD_LOCKED_OTHER_DIALOG_QUESTION.getLocalized(file.getName(), lockOwnerName));
        initComponents();
    }

    private void initComponents() throws ResolverException {

        // Only the lock holder gets the unlock option, and it then becomes the default choice.
        if (this.lockOwner) {
            WisRadioButton<ConflictResolver> unlockOption = new WisRadioButton<ConflictResolver>(KeywordConstants.FILE_UPLOAD_LOCKED_DIALOG_OPTION_UNLOCK.getLocalized(), new UnlockAndUploadResolver(file, callback));
            this.addOption(unlockOption);
            unlockOption.setSelected(true);
        }

        final RenameResolver renameResolver = new RenameResolver(file.getParent(), file.getName(), callback);
        // The label shows the name that acquireUniqueName has just reserved, so the user sees the
        // exact name the upload would get.
        final WisRadioButton<ConflictResolver> renameOption = new WisRadioButton<ConflictResolver>(KeywordConstants.FILE_UPLOAD_READONLY_LOCKED_OPTION_RENAME.getLocalized(renameResolver.acquireUniqueName()), renameResolver);
        this.addOption(renameOption);

        //otherwise unlock option should be selected
        if (lockOwner == false) {
            renameOption.setSelected(true);
        }

        this.addOption(new WisRadioButton<ConflictResolver>(KeywordConstants.FILE_UPLOAD_CONFLICT_OPTION_IGNORE.getLocalized(), new IgnoreResolver(callback)));
    }

}
