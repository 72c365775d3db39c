/*
 * Dispatches each event by asking the DirectoryTemplateNodeFactory service for the containers tied
 * to the parent directory and calling update on each one, which rebuilds its snapshot and fires a
 * container change. A single event can therefore refresh several containers, or none at all.
 */
package com.norvatro.templatemanagement.templates.directory;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryEventHandler;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainer;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateNodeFactory;

import java.util.List;

/**
 * Every event refreshes all containers whose own directory is the parent or whose getDirectories()
 * holds it. The changed file or directory argument is not used.
 */
public class DirectoryEventHandlerImpl implements DirectoryEventHandler {

  /**
   * The factory service is looked up again on each event, and the list it returns decides which
   * containers get updated.
   */
  private List<DirectoryTemplateContainer> getContainers(IDirectory directory) {

    DirectoryTemplateNodeFactory factory = OsgiServiceLocator.getService(DirectoryTemplateNodeFactory.class);
    return factory.getContainers(directory);
  }

  /**
   * All six callbacks share the same body, so a change to one normally belongs in all of them.
   */
  @Override
  public void directoryAdded(IDirectory parent, IDirectory file) {
    for (final DirectoryTemplateContainer container : getContainers(parent)) {
      container.update();
    }
  }

  @Override
  public void directoryDeleted(IDirectory parent, IDirectory file) {
    for (final DirectoryTemplateContainer container : getContainers(parent)) {
      container.update();
    }
  }

  @Override
  public void directoryModified(IDirectory parent, IDirectory file) {
    for (final DirectoryTemplateContainer container : getContainers(parent)) {
      container.update();
    }
  }

  @Override
  public void fileAdded(IDirectory parent, IFile file) {
    for (final DirectoryTemplateContainer container : getContainers(parent)) {
      container.update();
    }
  }

  @Override
  public void fileDeleted(IDirectory parent, IFile file) {
    for (final DirectoryTemplateContainer container : getContainers(parent)) {
      container.update();
    }
  }

  @Override
  public void fileModified(IDirectory parent, IFile file) {
    for (final DirectoryTemplateContainer container : getContainers(parent)) {
      container.update();
    }
  }

}
