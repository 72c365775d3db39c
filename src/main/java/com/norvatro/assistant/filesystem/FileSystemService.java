/*
 * Entry point to the application's file system: it returns the root, optionally refreshed, and
 * looks up files and containers by path. A container lookup can be asked to create the container,
 * and a file lookup can be forced. A file can also be built from MetaData, and MetaData can be
 * obtained for a file. Only container lookups and building from MetaData declare
 * FileSystemException, and building can also throw FileNotFoundException.
 */
package com.norvatro.assistant.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileNotFoundException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemRootObject;
import com.norvatro.assistant.filesystem.afs.api.MetaData;

public interface FileSystemService {
  public FileSystemRootObject getRoot(boolean refresh);

  public MetaData provideMetaData(FileSystemFileObject file);
  
  public FileSystemFileObject constructFileSystemFileObject(MetaData metaData) throws FileNotFoundException, FileSystemException;

  public FileSystemFileObject getFileSystemFileObject(String path);

  public FileSystemContainerObject getFileSystemContainerObject(String path)  throws FileSystemException;

  public FileSystemContainerObject getFileSystemContainerObject(String path, boolean create)  throws FileSystemException;

  public FileSystemFileObject getFileSystemFileObject(String path, boolean force);
}
