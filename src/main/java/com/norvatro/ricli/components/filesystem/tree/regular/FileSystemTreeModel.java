/*
 * Builds the tree data: a root node labelled with the server's host name, under which sits one
 * MountTreeNode per file system root, sorted by DefaultFileComparator.
 */
package com.norvatro.ricli.components.filesystem.tree.regular;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.DefaultTreeModel;

import java.io.File;
import java.net.InetAddress;
import java.util.Arrays;

import nextapp.echo.webcontainer.WebContainerServlet;

public class FileSystemTreeModel extends DefaultTreeModel {

    public FileSystemTreeModel(final boolean loadFiles) {
        super(new DefaultMutableTreeNode(getServerName()));

        final File[] files = File.listRoots();

        if (files == null) {
            return;
        }

        Arrays.sort(files, DefaultFileComparator.INSTANCE);

        for (final File file : files) {
            getRoot().add(new MountTreeNode(this, file, loadFiles));
        }
    }

    @Override
    public DefaultMutableTreeNode getRoot() {
        return (DefaultMutableTreeNode) super.getRoot();
    }

    private static String getServerName() {
        // This needs an active Echo connection on the calling thread, so the model has to be built
        // while a request is being handled.
        final String serverName = WebContainerServlet.getActiveConnection().getRequest().getServerName();

        try {
            // Looks the name up and returns the resolved host name, or the raw request name if
            // anything fails.
            return InetAddress.getByName(serverName).getHostName();
        } catch (final Exception e) {
            return serverName;
        }
    }

}
