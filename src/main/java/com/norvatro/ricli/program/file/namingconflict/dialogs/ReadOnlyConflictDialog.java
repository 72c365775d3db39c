/*
 * Builds the dialog for uploading onto a read-only file, where only two choices exist: upload
 * under a fresh name or ignore the upload. The constructor sets the title and question.
 * initComponents then asks a RenameResolver for a free name in the same directory, which also
 * reserves that name, and preselects the rename option.
 */
package com.norvatro.ricli.program.file.namingconflict.dialogs;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.program.file.namingconflict.ConflictDialog;
import com.norvatro.ricli.program.file.namingconflict.ConflictResolver;
import com.norvatro.ricli.program.file.namingconflict.ResolverCallback;
import com.norvatro.ricli.program.file.namingconflict.ResolverException;
import com.norvatro.ricli.program.file.namingconflict.resolvers.IgnoreResolver;
import com.norvatro.ricli.program.file.namingconflict.resolvers.RenameResolver;
import com.norvatro.services.language.KeywordConstants;

public class ReadOnlyConflictDialog extends ConflictDialog {

    private final IFile file;
    private final ResolverCallback callback;


    public ReadOnlyConflictDialog(ResolverCallback callback, IFile file) throws ResolverException {
        this.callback = callback;
        this.file = file;
        this.setTitle(KeywordConstants.FILE_UPLOAD_READONLY_DIALOG_TITLE.getLocalized());
        this.setQuestionText(KeywordConstants.FILE_UPLOAD_READONLY_DIALOG_QUESTION.getLocalized(file.getName()));
        initComponents();
    }

    private void initComponents() throws ResolverException {
        // The resolver starts from the parent directory and the original name. Its
        // acquireUniqueName may throw ResolverException, which propagates out of the constructor.
        final RenameResolver renameResolver = new RenameResolver(file.getParent(), file.getName(), callback);
        final WisRadioButton<ConflictResolver> renameOption = new WisRadioButton<ConflictResolver>(KeywordConstants.FILE_UPLOAD_READONLY_LOCKED_OPTION_RENAME.getLocalized(renameResolver.acquireUniqueName()), renameResolver);
        this.addOption(renameOption);
        renameOption.setSelected(true);
        this.addOption(new WisRadioButton<ConflictResolver>(KeywordConstants.FILE_UPLOAD_CONFLICT_OPTION_IGNORE.getLocalized(), new IgnoreResolver(callback)));
    }

}
