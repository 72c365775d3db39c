/*
 * Builds a directory-backed template container on a preferences node. It marks the node with the
 * directory node type, has the DirectoryTemplateNodeFactory service load it, and returns the
 * container that service then reports for the node.
 */
package com.norvatro.templatemanagement.templates.directory.api;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateContainerCreator;
import com.norvatro.templatemanagement.templates.directory.DirectoryTopTemplateContainerImpl;

import org.osgi.service.prefs.Preferences;

public class DirectoryTemplateContainerCreator implements TemplateContainerCreator<DirectoryTemplateContainer> {

    private final IDirectory directory;

    public DirectoryTemplateContainerCreator(IDirectory directory) {
        this.directory = directory;
    }

    /**
     * The returned container comes from the factory lookup after loading, not from the local
     * containerImpl.
     */
    public DirectoryTemplateContainer construct(TemplateContainer parentContainer, Preferences subNode) {
        DirectoryTopTemplateContainerImpl containerImpl = new DirectoryTopTemplateContainerImpl(parentContainer, subNode);
        containerImpl.setDirectory(directory);
        // Stored before load, so the node is already marked as a directory node when it is loaded.
        subNode.put("nodeType", DirectoryTemplateNodeFactory.TEMPLATE_NODE_TYPE_DIRECTORY);
        OsgiServiceLocator.getService(DirectoryTemplateNodeFactory.class).load(subNode);
        return OsgiServiceLocator.getService(DirectoryTemplateNodeFactory.class)
                .getTemplateContainer(subNode);
    }

}
