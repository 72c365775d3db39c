/*
 * Leaf tree node holding one File, with getUserObject narrowed to File for the renderers and for
 * the selection lookup.
 */
package com.norvatro.ricli.components.filesystem.tree.regular;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;

import java.io.File;

public class FileTreeNode extends DefaultMutableTreeNode {
    
    public FileTreeNode(final File file) {
        super(file, false);
    }
    
    @Override
    public File getUserObject() {
        return (File) super.getUserObject();
    }
    
}
