/*
 * Picks a small icon for a file system tree node by its type, with each file getting an icon
 * chosen for that file.
 */
package com.norvatro.ricli.components.filesystem.tree;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.tree.TreeCellIconRenderer;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.ImageReference;

public class FileSystemTreeIconRenderer implements TreeCellIconRenderer {

    public ImageReference getIcon(Object node, boolean isRoot, boolean leaf) {
        // The root check comes first, so the root gets the personal-folder icon whatever its type;
        // nodes of any unmatched type, such as unit nodes, get null.
        if (isRoot) {
            return RicliImages.ICON_MYFOLDER_SMALL.getImage();
        } else if (node instanceof MountTreeNode) {
            return RicliImages.ICON_WORKSPACEFOLDER_CLOSED_SMALL.getImage();
        } else if (node instanceof DirectoryTreeNode) {
            return RicliImages.FOLDER_CLOSED.getImage();
        } else if (node instanceof FileTreeNode) {
            IFile file = ((FileTreeNode) node).getFile();
            return FileManagementIcons.getSmallIcon(file);
        }
        return null;
    }
}
