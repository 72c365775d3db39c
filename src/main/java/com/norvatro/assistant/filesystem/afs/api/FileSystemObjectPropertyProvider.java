package com.norvatro.assistant.filesystem.afs.api;

import java.util.List;

/**
 * The parameter is varargs: a call with no classes passes an empty array, and null arrives only if
 * passed explicitly.
 */
public interface FileSystemObjectPropertyProvider {

  /**
   * Get instances of {@link com.norvatro.assistant.filesystem.afs.api.FileSystemObjectProperty} for
   * the desired set of different filetypes.
   *
   * @param clazz array of {@link com.norvatro.assistant.filesystem.afs.api.FileSystemObject} derivative types, whose properties are sought
   * @return List of properties
   */
  List<FileSystemObjectProperty> getFileSystemObjectProperties(Class<? extends FileSystemObject>... clazz);
}
