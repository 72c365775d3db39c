/*
 * Declares a contract for building the child tree nodes of a user object.
 */
package com.norvatro.swing.tree;

import javax.swing.tree.DefaultMutableTreeNode;

public interface TreeNodeFactory {

    /**
     * Any checked exception may propagate, so callers must catch or declare it.
     */
    public DefaultMutableTreeNode[] createChildren( Object userObject ) throws Exception;
}
