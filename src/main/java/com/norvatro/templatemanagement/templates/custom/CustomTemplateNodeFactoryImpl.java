/*
 * Keeps a registry that maps preferences nodes to custom template containers. load builds the
 * container for a node first, then hands each child node to the factory that the helper picks for
 * that child, so the tree is filled in from the top down. getTemplateContainer only returns
 * containers that load has already registered. The queries by file scan every registered
 * container. The registry is a plain HashMap with no synchronization.
 */
package com.norvatro.templatemanagement.templates.custom;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateNodeFactory;
import com.norvatro.templatemanagement.templates.impl.helper.TemplateNodeFactoryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/**
 * 
 * Implementation of the CustomTemplateNodeFactory.
 * 
 */
public class CustomTemplateNodeFactoryImpl implements CustomTemplateNodeFactory {

    /**
     * All created containers.
     */
    private Map<Preferences, CustomTemplateContainer> containers = new HashMap<Preferences, CustomTemplateContainer>();

    /**
     * {@inheritDoc}
     * 
     */
    public CustomTemplateContainer getTemplateContainer(final Preferences node) {
        // Returns null for a node that load has not registered. Matching depends on the equals and
        // hashCode of the Preferences key.
        return containers.get(node);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public String getTypeId() {
        return "custom";
    }

    /**
     * @see CustomTemplateNodeFactory#isInTemplateManagement(IFile)
     */
    public boolean isInTemplateManagement(final IFile file) {
        // This is a linear scan. Each getTemplatesAsIFile call copies and sorts that container's
        // list, so the cost grows with the total number of files. Membership uses IFile equality.
        for (CustomTemplateContainer container : containers.values()) {
            if (container.getTemplatesAsIFile().contains(file)) {
                return true;
            }
        }
        // No container lists the file. This is also the result before any node has been loaded.
        return false;
    }

    /**
     * {@inheritDoc}
     * 
     */
    public void load(final Preferences node) {

        // Loading the same node again replaces its registered container with a new one that
        // re-reads the node's file list.
        try {

            // Create the container before loading its children.
            containers.put(node, new CustomTemplateContainerImpl(node));

            // When the helper picks this factory for a child, this load runs again for that child,
            // so the recursion follows the depth of the preferences tree.
            for (String childName : node.childrenNames()) {
                Preferences subNode = node.node(childName);

                // Look up the factory for the type of the child node.
                @SuppressWarnings("rawtypes")
                TemplateNodeFactory factory = getTemplateNodeFactoryHelper()
                        .getTemplateNodeFactory(subNode);

                // Load the child node and its descendants.
                factory.load(subNode);
            }
        }
        catch (BackingStoreException e) {
            // The container for this node is already registered when this is thrown, and so are
            // any children loaded before the failure.
            throw new IllegalStateException("Failed to get the preferences store.", e);
        }

    }

    /**
     * @return the {@link TemplateNodeFactoryHelper}
     */
    private TemplateNodeFactoryHelper getTemplateNodeFactoryHelper() {
        // The helper is looked up on each call rather than kept in a field.
        return OsgiServiceLocator.getService(TemplateNodeFactoryHelper.class);
    }

    /**
     * {@inheritDoc}
     * 
     */
    public List<CustomTemplateContainer> getContainers(final IFile file) {
        // A new list is built on each call, so callers can iterate it while containers change
        // their files.
        List<CustomTemplateContainer> result = new ArrayList<CustomTemplateContainer>();
        for (CustomTemplateContainer container : containers.values()) {
            if (container.getTemplatesAsIFile().contains(file)) {
                result.add(container);
            }
        }
        // Empty when no container holds the file.
        return result;
    }
}
