/*
 * Turns a container object's sub-containers into tree nodes, one node per sub-container. Each node
 * allows children only if its own container has sub-containers, so empty folders can show as
 * leaves.
 */
package com.norvatro.assistant.ui.filesystem.directoryselect;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.swing.tree.TreeNodeFactory;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

public class AfsTreeNodeFactory implements TreeNodeFactory {

    public DefaultMutableTreeNode[] createChildren(Object userObject) throws Exception {
        // The user object must be a FileSystemContainerObject; anything else fails here with a
        // ClassCastException.
        FileSystemContainerObject parent = (FileSystemContainerObject) userObject;
        List<FileSystemContainerObject> containers = new ArrayList<FileSystemContainerObject>(parent.getContainers());
        ArrayList<DefaultMutableTreeNode> result = new ArrayList<DefaultMutableTreeNode>();
        for(FileSystemContainerObject container : containers){
            // This looks one level further down, so each child costs one extra getContainers call.
            boolean hasChildren = !container.getContainers().isEmpty();
            result.add(new DefaultMutableTreeNode(container, hasChildren));
        }
        return result.toArray(new DefaultMutableTreeNode[result.size()]);
    }
}
