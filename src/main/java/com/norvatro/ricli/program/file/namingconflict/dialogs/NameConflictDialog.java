/*
 * Builds the dialog shown when an uploaded file's name already exists in the target directory,
 * with three choices: store the upload as a new version of the existing file, overwrite that file,
 * or ignore the upload. Each radio option carries its resolver as its value, and the new-version
 * option is preselected. Nothing is reserved while the dialog is built, so its constructor throws
 * no checked exception.
 */
package com.norvatro.ricli.program.file.namingconflict.dialogs;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.components.styled.WisRadioButton;
import com.norvatro.ricli.program.file.namingconflict.ConflictDialog;
import com.norvatro.ricli.program.file.namingconflict.ConflictResolver;
import com.norvatro.ricli.program.file.namingconflict.ResolverCallback;
import com.norvatro.ricli.program.file.namingconflict.resolvers.IgnoreResolver;
import com.norvatro.ricli.program.file.namingconflict.resolvers.NewVersionResolver;
import com.norvatro.ricli.program.file.namingconflict.resolvers.OverwriteResolver;
import com.norvatro.services.language.KeywordConstants;

public class NameConflictDialog extends ConflictDialog {

    private final IFile file;
    private final ResolverCallback callback;

    public NameConflictDialog(ResolverCallback callback, IFile file) {
        this.callback = callback;
        this.file = file;
        this.setTitle(KeywordConstants.FILE_UPLOAD_EXISTS_DIALOG_TITLE.getLocalized());
        this.setQuestionText(KeywordConstants.FILE_UPLOAD_EXISTS_DIALOG_QUESTION.getLocalized(file.getName()));
        initComponents();
    }

    private void initComponents() {
        final WisRadioButton<ConflictResolver> versionOption = new WisRadioButton<ConflictResolver>(KeywordConstants.FILE_UPLOAD_EXISTS_DIALOG_OPTION_NEW_VERSION.getLocalized(), new NewVersionResolver(file, callback));
        this.addOption(versionOption);
        // The overwrite and new-version options both act on the existing file object passed in,
        // not on a name.
        this.addOption(new WisRadioButton<ConflictResolver>(KeywordConstants.FILE_UPLOAD_EXISTS_DIALOG_OPTION_OVERWRITE.getLocalized(), new OverwriteResolver(file, callback)));
        this.addOption(new WisRadioButton<ConflictResolver>(KeywordConstants.FILE_UPLOAD_CONFLICT_OPTION_IGNORE.getLocalized(), new IgnoreResolver(callback)));
        // Selection happens after all options are added, which makes new version the default
        // choice.
        versionOption.setSelected(true);
    }

}
