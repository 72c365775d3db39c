/*
 * Picks the small icon for each file system tree node: a server icon for the root, a drive icon
 * for a mount, a closed folder for a directory and a file-type icon for a file. Any other node
 * falls back to the default renderer.
 */
package com.norvatro.ricli.components.filesystem.tree.regular;

import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.tree.DefaultTreeCellIconRenderer;
import com.norvatro.ricli.style.RicliImages;

import java.io.File;

import nextapp.echo.app.ImageReference;

public class FileSystemTreeIconRenderer extends DefaultTreeCellIconRenderer {

    @Override
    public ImageReference getIcon(final Object node, final boolean isRoot, final boolean leaf) {
        if (isRoot) {
            return RicliImages.ICON_SERVER_SMALL.getImage();
        } else if (node instanceof MountTreeNode) {
            final File file = ((MountTreeNode) node).getUserObject();
            // A mount whose root no longer exists gets the error drive icon instead.
            return file.exists() ? RicliImages.ICON_HARDDRIVE_SMALL.getImage() : RicliImages.ICON_HARDDRIVE_ERROR_SMALL.getImage();
        } else if (node instanceof DirectoryTreeNode) {
            return RicliImages.FOLDER_CLOSED.getImage();
        } else if (node instanceof FileTreeNode) {
            return FileManagementIcons.getSmallIcon(FileType.extractType(((FileTreeNode) node).getUserObject()
                    .getName()));
        }

        return super.getIcon(node, isRoot, leaf);
    }
    
}
