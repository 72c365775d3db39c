/*
 * A sub container for a directory below a top directory container, built on demand by
 * getSubContainers and getContainer. Its sort order is read from and written to the top
 * container's preferences under this directory's id. It cannot be removed or re-pointed to another
 * directory.
 */
package com.norvatro.templatemanagement.templates.directory;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;

public class DirectoryTemplateContainerImpl extends AbstractDirectoryTemplateContainer {

  private final IDirectory directory;
  private final AbstractDirectoryTemplateContainer parent;


  public DirectoryTemplateContainerImpl(AbstractDirectoryTemplateContainer parent, IDirectory directory) {
    super(parent);
    this.parent = parent;
    this.directory = directory;
    // Runs here so that getSubContainers and getContainer work right after construction.
    updateInternal();
  }

  public IDirectory getDirectory() {
    return this.directory;
  }

  @Override
  public void remove() {
    // Cannot delete sub template containers.
    throw new UnsupportedOperationException("remove");
  }

  @Override
  public void setDirectory(IDirectory directory) {
    // No changing directory for sub template containers
    throw new UnsupportedOperationException("setDirectory");
  }

  @Override
  public void setOrder(InternalTemplateContainer.TemplateOrder order) {
    // Stored in the top container's node under the key "order-" plus this directory's id.
    getTopDirectoryContainer().setOrder(getDirectory(), order);
  }

  public InternalTemplateContainer.TemplateOrder getOrder() {
    return getTopDirectoryContainer().getOrder(getDirectory());
  }

}
