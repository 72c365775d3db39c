package com.norvatro.templatemanagement.gui.tree;

import com.norvatro.echo.app.tree.TreeNode;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.util.CollectionsUtil;

import java.util.Iterator;

/**
 * Helper methods to handle {@link Disposable} in a consistent way. 
 */
public class DisposeUtil {

    /**
     * Recursively calls dispose on the given {@link TreeNode} and its children. Giving priority to the root node.
     * @param node the TreeNode and all of its children to be disposed. 
     */
    public static void dispose(TreeNode node) {
        // The node is disposed before its children. Nodes that are not Disposable are skipped, but
        // their children are still visited.
        if (node instanceof Disposable) {
            ((Disposable)node).dispose();
        }
        
        Iterator<TreeNode> childIter = CollectionsUtil.asIterator(node.children(), TreeNode.class);
        while (childIter.hasNext()) {
            TreeNode childNode = childIter.next();
            // Recursion depth equals the depth of the subtree.
            dispose(childNode);
        }
    }
}
