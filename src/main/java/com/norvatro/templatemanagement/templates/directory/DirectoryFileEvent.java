/*
 * Filters file-system events down to those that touch template-managed directories and forwards
 * them to the DirectoryEventHandler service. Whether a directory is managed is decided by
 * DirectoryTemplateNodeFactory.isInTemplateManagement; the implementation in this package only
 * accepts a top container's own directory. A move is split into a delete at the source and an add
 * at the destination. Both services are looked up again for every event.
 */
package com.norvatro.templatemanagement.templates.directory;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.events.api.SpiderEventListenerAdapter;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryEventHandler;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateNodeFactory;

public class DirectoryFileEvent extends SpiderEventListenerAdapter {

  private DirectoryEventHandler getTemplateEventHandler() {
    return OsgiServiceLocator.getService(DirectoryEventHandler.class);
  }

  @Override
  public void childAdded(IParent parent, IChild child) {
    // Children of anything other than a directory are ignored.
    if (!(parent instanceof IDirectory)) {
      return;
    }
    // Only files and directories are forwarded; any other child type is dropped.
    if (!(child instanceof IFile || child instanceof IDirectory)) {
      return;
    }

    final IDirectory parentDirectory = (IDirectory) parent;
    // Only the immediate parent is checked, so with the factory in this package a file added
    // inside a subdirectory of a template directory is not forwarded.
    if (isInTemplateManagement(parentDirectory)) {
      if (child instanceof IFile) {
        getTemplateEventHandler().fileAdded(parentDirectory, (IFile) child);
      } else {
        getTemplateEventHandler().directoryAdded(parentDirectory, (IDirectory) child);
      }
    }
  }

  private boolean isInTemplateManagement(IDirectory parent) {
    DirectoryTemplateNodeFactory factory = OsgiServiceLocator.getService(DirectoryTemplateNodeFactory.class);
    return factory.isInTemplateManagement(parent);
  }

  @Override
  public void childRemoved(IParent parent, IChild child) {
    if (!(child instanceof IFile || child instanceof IDirectory)) {
      return;
    }

    // A removal under a managed parent is reported with that parent; otherwise the branch below
    // checks the removed directory itself.
    if (parent instanceof IDirectory && isInTemplateManagement((IDirectory) parent)) {
      if (child instanceof IFile) {
        getTemplateEventHandler().fileDeleted((IDirectory) parent, (IFile) child);
      } else {
        getTemplateEventHandler().directoryDeleted((IDirectory) parent, (IDirectory) child);
      }
    }
    // The removed directory itself is a template directory
    else if (child instanceof IDirectory && isInTemplateManagement((IDirectory) child)) {
      // No managed parent exists in this case, so null goes in as the parent.
      getTemplateEventHandler().directoryDeleted(null, (IDirectory) child);
    }
  }

  @Override
  public void modified(Object object) {
    if (object instanceof IFile) {
      IFile file = (IFile) object;
      IDirectory parentDirectory = file.getParent();
      // A modified file is forwarded only when its direct parent is managed.
      if (isInTemplateManagement(parentDirectory)) {
        getTemplateEventHandler().fileModified(parentDirectory, file);
      }
    } else if (object instanceof IDirectory) {
      IDirectory directory = (IDirectory) object;
      IDirectory parentDirectory = directory.getParent();
      // Modified directories are always forwarded, and null replaces the parent when that parent
      // is not managed.
      if (isInTemplateManagement(parentDirectory)) {
        getTemplateEventHandler().directoryModified(parentDirectory, directory);
      } else {
        getTemplateEventHandler().directoryModified(null, directory);
      }
    }
  }

  @Override
  public void moved(Object object, Object src, Object dst) {
    if (!(object instanceof IFile || object instanceof IDirectory)) {
      return;
    }

    // Once object is a file or directory, src and dst must both be directories, or these casts
    // throw ClassCastException.
    IDirectory srcDir = (IDirectory) src;
    IDirectory dstDir = (IDirectory) dst;
    // The source and destination checks are independent: a move between two managed directories
    // sends a delete followed by an add, while a move into one sends only the add.
    if (isInTemplateManagement(srcDir)) {
      if (object instanceof IFile) {
        getTemplateEventHandler().fileDeleted(srcDir, (IFile) object);
      } else {
        getTemplateEventHandler().directoryDeleted(srcDir, (IDirectory) object);
      }
    }

    if (isInTemplateManagement(dstDir)) {
      if (object instanceof IFile) {
        getTemplateEventHandler().fileAdded(dstDir, (IFile) object);
      } else {
        getTemplateEventHandler().directoryAdded(dstDir, (IDirectory) object);
      }
    }
  }

}
