/*
 * Keeps lists of recently visited container paths and recently opened file paths, recorded from
 * file-system objects, with ways to drop one path or clear everything.
 */
package com.norvatro.assistant.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;

import java.util.List;

public interface LastVisitedLocation {
  public List<String> getLastVisitedPaths();

  public List<String> getLastOpenedPaths();

  public void addLastVisitedPath(FileSystemContainerObject container);

  public void addLastOpenedPath(FileSystemFileObject file);

  public void invalidatePath(String path);

  public void clear();
}
