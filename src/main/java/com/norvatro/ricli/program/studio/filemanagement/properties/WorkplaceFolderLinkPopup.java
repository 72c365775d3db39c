package com.norvatro.ricli.program.studio.filemanagement.properties;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.ricli.action.OpenFolderAction;
import com.norvatro.ricli.components.linkpopup.LinkPopup;
import com.norvatro.services.language.KeywordConstants;

/**
 * Popup offering a link that opens the folder in the workplace.
 */
public class WorkplaceFolderLinkPopup extends LinkPopup {

    private final IDirectory directory;

    public WorkplaceFolderLinkPopup(IDirectory directory) {
        this.directory = directory;
        // Runs after the field is set, because the link is built from the folder.
        initComponents();
    }

    private void initComponents() {
        // The URL is built from the folder id.
        OpenFolderAction openFolderAction = new OpenFolderAction(directory.getId());

        addLink(KeywordConstants.PROPERTIES_HYPERLINK_WORKPLACE_TITLE.getLocalized(), openFolderAction.getUrl());
    }
}
