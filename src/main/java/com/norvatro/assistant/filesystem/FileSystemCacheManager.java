/*
 * Drops cached data for a file-system object, or only a file's cached reactions or versions.
 */
package com.norvatro.assistant.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

public interface FileSystemCacheManager {
  public void purge(FileSystemObject file);
  
  public void purgeReactions(FileSystemFileObject file);
  
  public void purgeVersions(FileSystemFileObject file);
}
