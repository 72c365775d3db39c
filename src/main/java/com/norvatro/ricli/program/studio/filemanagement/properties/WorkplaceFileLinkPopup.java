/*
 * Builds a link popup for one file offering a workplace link whose URL comes from an
 * OpenFileAction created from the file's id, with a localized title and description.
 */
package com.norvatro.ricli.program.studio.filemanagement.properties;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.action.OpenFileAction;
import com.norvatro.ricli.components.linkpopup.LinkPopup;
import com.norvatro.services.language.KeywordConstants;

public class WorkplaceFileLinkPopup extends LinkPopup {

    private final IFile file;

    public WorkplaceFileLinkPopup(IFile file) {
        this.file = file;
        // initComponents reads the file field, so the assignment has to come first.
        initComponents();
    }

    private void initComponents() {
        OpenFileAction openFileAction = new OpenFileAction(file.getId());

        addLink(KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_TITLE.getLocalized(), openFileAction.getUrl());
        addLinkDescription(KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_FILE_DESC_TITLE.getLocalized(),
                           KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_FILE_DESC_TEXT.getLocalized());
    }
}
