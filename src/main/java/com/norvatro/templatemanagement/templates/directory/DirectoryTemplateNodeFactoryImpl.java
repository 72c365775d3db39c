/*
 * Registry of top directory containers keyed by their Preferences node, with type id "directory".
 * load creates the container for a node and then hands each child node to whatever factory
 * TemplateNodeFactoryHelper picks for it, so a whole preference subtree loads recursively.
 * Membership and container lookups scan every registered container in turn.
 */
package com.norvatro.templatemanagement.templates.directory;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateNodeFactory;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainer;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateNodeFactory;
import com.norvatro.templatemanagement.templates.impl.helper.TemplateNodeFactoryHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class DirectoryTemplateNodeFactoryImpl implements DirectoryTemplateNodeFactory {

  /**
   * Entries are added only by load; no method of this class removes them.
   */
  private Map<Preferences, DirectoryTemplateContainer> containers;

  public DirectoryTemplateNodeFactoryImpl() {
    containers = new HashMap<Preferences, DirectoryTemplateContainer>();
  }

  @Override
  public DirectoryTemplateContainer getTemplateContainer(Preferences node) {
    // Returns null for a node that load has never seen.
    return containers.get(node);
  }

  @Override
  public String getTypeId() {
    return "directory";
  }

  @Override
  public boolean isInTemplateManagement(IFile file) {
    // A file counts only when its direct parent is the directory of a registered top container.
    return isInTemplateManagement(file.getParent());
  }

  @Override
  public boolean isInTemplateManagement(IDirectory directory) {
    // Only the top containers' own directories match; a subdirectory of one returns false.
    for (final DirectoryTemplateContainer container : containers.values()) {
      if (directory.equals(container.getDirectory())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public List<DirectoryTemplateContainer> getContainers(IDirectory directory) {
    final List<DirectoryTemplateContainer> result = new ArrayList<DirectoryTemplateContainer>();
    for (final DirectoryTemplateContainer container : containers.values()) {
      // getDirectories lists only immediate subdirectories, so a container's own directory is
      // compared separately.
      if (container.getDirectory().equals(directory) || container.getDirectories().contains(directory)) {
        result.add(container);
      }
    }
    return result;
  }

  @Override
  public void load(Preferences node) {
    try {
      // Under the OSGi Preferences API, parent() is null only for the root node, which leaves
      // parentContainer null.
      final Preferences parent = node.parent();
      TemplateContainer parentContainer = null;
      if (parent != null) {
        TemplateNodeFactory parentFactory = getTemplateNodeFactoryHelper().getTemplateNodeFactory(parent);
        parentContainer = parentFactory.getTemplateContainer(parent);
      }
      // Registered before the children load, so a child factory resolving its parent through
      // getTemplateContainer finds this container.
      containers.put(node, new DirectoryTopTemplateContainerImpl(parentContainer, node));
      // Each child may be of a different node type, so the helper picks the factory for each one.
      for (String childName : node.childrenNames()) {
        Preferences subNode = node.node(childName);
        TemplateNodeFactory factory = getTemplateNodeFactoryHelper().getTemplateNodeFactory(subNode);
        factory.load(subNode);
      }
    } catch (BackingStoreException e) {
      // BackingStoreException from childrenNames is rethrown unchecked, which aborts the whole
      // recursive load.
      throw new IllegalStateException("Failed to get the preferences store.", e);
    }
  }

  private TemplateNodeFactoryHelper getTemplateNodeFactoryHelper() {
    return OsgiServiceLocator.getService(TemplateNodeFactoryHelper.class);
  }
}
