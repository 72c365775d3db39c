/*
 * Base for template containers that mirror a file-system directory, with subclasses supplying
 * getDirectory and getOrder. updateInternal snapshots the directory's subdirectories into fields
 * that getSubContainers and getContainer(String) read, so it must run before them and again after
 * the tree changes; update does both steps and then fires a container change. Sub containers are
 * created fresh on each call and sorted, as files are, by the comparators of the current order.
 * Listing access is checked through the DirectorySecurity service.
 */
package com.norvatro.templatemanagement.templates.directory;

import com.norvatro.filesystem.FileBeanFactory;
import com.norvatro.filesystem.beans.FileBean;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.DirectorySecurity;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.templatemanagement.harvest.api.TemplateContainer;
import com.norvatro.templatemanagement.templates.api.InternalTemplateContainer;
import com.norvatro.templatemanagement.templates.api.TemplateEventController;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class AbstractDirectoryTemplateContainer implements DirectoryTemplateContainer {

  private static final Logger logger = Logger.getLogger(AbstractDirectoryTemplateContainer.class);
  /**
   * Filled by updateInternal with this container's own directory followed by its subdirectories.
   */
  private List<IDirectory> directories;
  /**
   * Null until updateInternal first runs, so getSubContainers and getContainer need it called
   * beforehand.
   */
  private List<IDirectory> subDirectories;
  private TemplateContainer parent;
  /**
   * Looked up from the service tracker on the first mayView(IDirectory) call and reused
   * afterwards.
   */
  private DirectorySecurity directorySecurity;

  public AbstractDirectoryTemplateContainer(TemplateContainer parent) {
    this.parent = parent;
  }

  protected TemplateContainer getParent() {
    return parent;
  }

  public List<IDirectory> getDirectories() {
    // Asks the directory on each call instead of using the cached lists.
    return Arrays.asList(getDirectory().getSubDirectories());
  }

  /**
   * Synchronized so the lazy lookup of directorySecurity runs under this instance's lock.
   */
  private synchronized boolean mayView(IDirectory dir) {
    if (directorySecurity == null) {
      directorySecurity = OsgiServiceLocator.getServiceFromTracker(DirectorySecurity.class);
    }
    return directorySecurity.mayListFiles(dir);
  }

  @Override
  public TemplateContainer[] getSubContainers() {
    List<TemplateContainer> subContainers = new ArrayList<TemplateContainer>();
    // Each sub container is a new object whose constructor runs updateInternal on its own
    // directory, so every call yields fresh snapshots; subdirectories the user may not list are
    // left out.
    for (IDirectory subdir : subDirectories) {
      if (mayView(subdir)) {
        DirectoryTemplateContainerImpl subContainer = new DirectoryTemplateContainerImpl(this, subdir);
        subContainers.add(subContainer);
      }
    }

    Collections.sort(subContainers, getOrder().getTemplateContainerComparator());

    return subContainers.toArray(new TemplateContainer[subContainers.size()]);
  }

  @Override
  public FileBean[] getFiles() {
    List<FileBean> result = new ArrayList<FileBean>();
    // Copying into a new list keeps the sort from reordering the array getFiles returned, which
    // Arrays.asList alone would wrap and write through to.
    List<IFile> files = new ArrayList<IFile>(Arrays.asList(getDirectory().getFiles()));

    Collections.sort(files, getOrder().getFileComparator());

    for (IFile file : files) {
      result.add(FileBeanFactory.createFileBean(file));
    }

    return result.toArray(new FileBean[result.size()]);
  }

  /**
   * Path of this container: the parent's name (if any), a slash and this container's name
   */
  @Override
  public String getPath() {
    // Only the parent's name is used, not its path: for nested directories a/b/c, container c
    // reports "b/c", and a container without a parent reports "/c".
    String base = "";
    if (parent != null) {
      base = parent.getName();
    }
    return base + "/" + getName();
  }

  @Override
  public String getName() {
    // A directory whose parent is not a directory is named by its absolute path without the first
    // character, so "/shared" gives "shared"; a mount failure yields "No name".
    if (!(getDirectory().getParent() instanceof IDirectory)) {
      try {
        return getDirectory().getAbsolutePath().substring(1);
      } catch (final MountException e) {
        logger.error(e);
        return "No name";
      }
    }
    return getDirectory().getName();
  }

  @Override
  public void update() {
    updateInternal();
    OsgiServiceLocator.<TemplateEventController>getService(TemplateEventController.class).fireContainerChange(this);
  }

  /**
   * Replaces both lists with new ones on every call instead of clearing them in place.
   */
  public void updateInternal() {
    directories = new ArrayList<IDirectory>();
    subDirectories = new ArrayList<IDirectory>();
    directories.add(getDirectory());
    for (final IDirectory subDir : getDirectory().getSubDirectories(true)) {
      directories.add(subDir);
      subDirectories.add(subDir);
    }
  }

  public boolean mayView() {
    return OsgiServiceLocator.<DirectorySecurity>getServiceFromTracker(DirectorySecurity.class)
        .mayViewProperties(getDirectory());
  }

  public DirectoryTopTemplateContainerImpl getTopDirectoryContainer() {
    // Climbs the parent chain until DirectoryTopTemplateContainerImpl returns itself, so every
    // parent up to the top must be an AbstractDirectoryTemplateContainer or the cast fails.
    return ((AbstractDirectoryTemplateContainer) parent).getTopDirectoryContainer();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public InternalTemplateContainer getContainer(String path) {
    // An empty path, including the remainder left by a trailing slash such as "a/", resolves to
    // this container.
    if (path.equals("")) {
      return this;
    }
    // For "a/b", slash is 1, so child "a" is resolved first and then asked for "b"; a leading
    // slash gives 0 and the whole string is matched as one name.
    int slash = path.indexOf('/');
    if (slash > 0) {
      String name = path.substring(0, slash);
      InternalTemplateContainer container = getContainer(name);
      String remainder = path.substring(slash + 1);
      return container.getContainer(remainder);
    }
    for (IDirectory subDirectory : subDirectories) {
      if (subDirectory.getName().equals(path)) {
        return new DirectoryTemplateContainerImpl(this, subDirectory);
      }
    }
    // A name that matches no cached subdirectory throws instead of returning null.
    throw new IllegalArgumentException("No child found with name " + path + " in " + getPath());
  }
}
