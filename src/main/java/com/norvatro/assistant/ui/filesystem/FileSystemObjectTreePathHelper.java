/*
 * Converts between slash-separated path strings relative to one root, TreePaths of file system
 * objects starting at that root, and the object's own path string. A string is resolved by looking
 * up each segment by name among the current container's children, while an object is resolved by
 * following its parents up to the root. Tree components may also wrap objects in
 * DefaultMutableTreeNode, which toStringPath unwraps.
 */
package com.norvatro.assistant.ui.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class FileSystemObjectTreePathHelper
{
    private final FileSystemRootObject root;

    public FileSystemObjectTreePathHelper(FileSystemRootObject root)
    {
        this.root = root;
    }

    public TreePath getRootPath()
    {
        return new TreePath(root);
    }

    /**
     * Null or a leading slash is rejected, an empty string gives the root path, and a missing
     * segment or a non-container before the last segment gives null; for example docs/a.txt yields
     * root, docs, a.txt.
     */
    public TreePath toTreePath(String treePath) throws FileSystemException
    {
        if (treePath == null)
            throw new IllegalArgumentException("treePath may not be null");
        if (treePath.startsWith("/"))
            throw new IllegalArgumentException("treePath may not start with a /");
        if (treePath.length() == 0)
            return new TreePath(root);
        FileSystemContainerObject current = root;
        // String.split drops trailing empty strings, so docs/ resolves the same as docs.
        String[] parts = treePath.split("/");
        FileSystemObject[] objs = new FileSystemObject[parts.length + 1];
        objs[0] = root;
        for (int i = 0; i < parts.length; i++)
        {
            FileSystemObject child = current.getChildByName(parts[i]);
            if (child == null) // Child not found
                return null;
            objs[(i + 1)] = child;
            if ((child instanceof FileSystemContainerObject))
                current = (FileSystemContainerObject) child;
            else if (i < parts.length - 1) // Child is not a container
                return null;
        }
        return new TreePath(objs);
    }
    
    /**
     * Recurses through parents until one equals the root, so the object must descend from this
     * root.
     */
    public TreePath getPathTo(FileSystemObject container)
    {
        if (container.equals(root))
            return new TreePath(root);
        return getPathTo(container.getParent()).pathByAddingChild(container);
    }
    
    public String toStringPath(TreePath treePath)
    {
        // The last component may be a file system object or a DefaultMutableTreeNode holding one;
        // anything else fails the cast.
        Object object = treePath.getLastPathComponent();
        if (object instanceof DefaultMutableTreeNode) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) object;
            object = node.getUserObject();
        }
        return ((FileSystemObject) object).getPath();
    }
}
