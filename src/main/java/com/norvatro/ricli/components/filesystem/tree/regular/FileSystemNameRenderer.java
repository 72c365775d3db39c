/*
 * Gives each file system tree node its label: the full path for a mount, the last name element for
 * a directory or file, and toString for anything else, such as the root.
 */
package com.norvatro.ricli.components.filesystem.tree.regular;

import com.norvatro.echo.app.tree.TreeNode;
import com.norvatro.ricli.components.tree.TreeCellNameRenderer;

/** Tree cell name renderer for {@link FileSystemTree}. */
public class FileSystemNameRenderer implements TreeCellNameRenderer {
    
    @Override
    public String getName(final TreeNode node) {
        // This check must come before the DirectoryTreeNode check, because MountTreeNode extends
        // DirectoryTreeNode.
        if (node instanceof MountTreeNode) {
            return ((MountTreeNode) node).getUserObject().getPath();
        } else if (node instanceof DirectoryTreeNode) {
            return ((DirectoryTreeNode) node).getUserObject().getName();
        } else if (node instanceof FileTreeNode) {
            return ((FileTreeNode) node).getUserObject().getName();
        }
        
        return node.toString();
    }
    
}
