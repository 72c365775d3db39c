/*
 * Builds links to files and folders. It creates an open-file or open-folder action from the item's
 * id and returns that action's absolute or relative URL, chosen by the absolute flag. A null file
 * or directory fails with a NullPointerException on getId().
 */
package com.norvatro.ricli.services.link;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.services.impl.FileSystemGuiLinkService;
import com.norvatro.ricli.action.OpenFileAction;
import com.norvatro.ricli.action.OpenFolderAction;

public class FileSystemGuiLinkServiceImpl implements FileSystemGuiLinkService {
    @Override
    public String createLink(IFile file, boolean absolute) {
        OpenFileAction openFileAction = new OpenFileAction(file.getId());
        return absolute ? openFileAction.getUrl() : openFileAction.getRelativeUrl();
    }

    @Override
    public String createLink(IDirectory directory, boolean absolute) {
        OpenFolderAction openFolderAction = new OpenFolderAction(directory.getId());
        return absolute ? openFolderAction.getUrl() : openFolderAction.getRelativeUrl();
    }
}
