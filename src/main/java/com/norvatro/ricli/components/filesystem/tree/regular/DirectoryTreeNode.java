/*
 * Tree node for one directory that fills in its own children through loadChildren: a
 * DirectoryTreeNode for each subdirectory and a FileTreeNode for each file, sorted by
 * DefaultFileComparator. Each child directory gets the same loadFiles flag, so a tree built
 * without files leaves them out at every depth.
 */
package com.norvatro.ricli.components.filesystem.tree.regular;

import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.ricli.components.tree.AbstractLazyMutableTreeNode;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

import org.apache.commons.io.filefilter.DirectoryFileFilter;

public class DirectoryTreeNode extends AbstractLazyMutableTreeNode {
    
    private final boolean loadFiles;
    
    public DirectoryTreeNode(final DefaultTreeModel defaultTreeModel, final File directory, final boolean loadFiles) {
        super(defaultTreeModel, directory);
        
        this.loadFiles = loadFiles;
    }
    
    @Override
    public File getUserObject() {
        return (File) super.getUserObject();
    }
    
    @Override
    protected void loadChildren() {
        final File dir = getUserObject();
        
        if (!dir.exists()) {
            return;
        }
        
        // listFiles returns null when the path is not a readable directory or an I/O error occurs,
        // and the check below then leaves the node with no children.
        final File[] files = loadFiles ? dir.listFiles() : dir.listFiles((FileFilter) DirectoryFileFilter.INSTANCE);
        if (files == null) {
            return;
        }
        
        Arrays.sort(files, DefaultFileComparator.INSTANCE);
        
        for (final File file : files) {
            if (file.isDirectory()) {
                add(new DirectoryTreeNode(getModel(), file, loadFiles));
            } else {
                add(new FileTreeNode(file));
            }
        }
    }
    
}
