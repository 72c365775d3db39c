package com.norvatro.assistant.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemObject;

/**
 * MoveService enables you to move resources into a target container.
 *
 */
public interface MoveService {
  /**
   * Only the target is typed as a container; failures surface as FileSystemException.
   */
  public void move(FileSystemObject source, FileSystemContainerObject target,
      boolean inheritPermissions) throws FileSystemException;
}
