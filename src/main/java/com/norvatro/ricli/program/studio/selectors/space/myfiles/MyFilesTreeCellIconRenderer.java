package com.norvatro.ricli.program.studio.selectors.space.myfiles;

import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.ricli.components.filesystem.FileManagementIcons;
import com.norvatro.ricli.components.filesystem.tree.MountTreeNode;
import com.norvatro.ricli.components.tree.TreeCellIconRenderer;
import com.norvatro.ricli.style.RicliImages;

import nextapp.echo.app.ImageReference;

/**
 * An implementation of TreeCellIconRenderer that provides support for rendering roots, mounts, and
 * folders in a My Files tree-type pane.
 *
 */
public class MyFilesTreeCellIconRenderer implements TreeCellIconRenderer {
    
    /** 
     * Creates a new MyFilesTreeCellIconRenderer.
     */
    public MyFilesTreeCellIconRenderer() {
        // do nothing
    }

    /** @see com.norvatro.ricli.components.tree.TreeCellIconRenderer#getIcon(java.lang.Object, boolean, boolean) */
    public ImageReference getIcon(Object value, boolean isTreeRoot, boolean leaf) {
        // The root check comes first, so the root gets the root icon even when it is also a leaf.
        if (isTreeRoot) {
            // the tree root
            return RicliImages.TREE_ROOT.getImage();
        } else if (leaf) {
            // Only leaf mount nodes get a mount-specific icon. Every other leaf shows the document
            // icon.
            if (value instanceof MountTreeNode) {
                // leaf node, representing a mount
                IMount mount = ((MountTreeNode)value).getMount();
                return FileManagementIcons.getSmallIcon(mount);
            } else {
                // leaf node, not representing a mount
                return RicliImages.DOCUMENT.getImage();
            }
        }
        // non-leaf tree node
        return RicliImages.FOLDER_CLOSED.getImage();
    }
}
