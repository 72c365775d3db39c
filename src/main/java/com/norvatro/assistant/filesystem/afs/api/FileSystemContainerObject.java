package com.norvatro.assistant.filesystem.afs.api;

import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallback;

import java.util.List;

import javax.swing.event.ListDataListener;

/**
 * Abstract representation of a file system container object.
 * A container object is a file system object that can have children (e.g. a directory).
 */
public interface FileSystemContainerObject extends FileSystemObject {
  /**
   * Returns all children of this object, unfiltered.
   *
   * @return list containing children or empty list if there are none
   */
  List<FileSystemObject> getChildren() throws FileSystemException;


  /**
   * Returns all containers that are children of this container.
   *
   * @return list containing containers or empty list if there are none
   */
  List<FileSystemContainerObject> getContainers() throws FileSystemException;

  /**
   * Creates a new container with the given name.
   *
   * @param name the name of the new container
   * @return newly created container
   * @throws FileSystemException
   */
  FileSystemContainerObject createContainer(String name) throws FileSystemException;

  /**
   * Creates a new file in this container.
   *
   * @param name the name of the new file
   * @return newly created file
   * @throws FileSystemException
   */
  FileSystemFileObject createFile(String name) throws FileSystemException;

  /**
   * Creates a new file in this container.
   *
   * @param name     the name of the new file
   * @param callback callback for the file creation
   * @return newly created file
   * @throws FileSystemException
   */
  FileSystemFileObject createFile(String name, CreateFileCallback callback) throws FileSystemException;

  /**
   * Register listener for data changes in this container.
   * The listener will receive add and delete events, but not changes of the nodes themselves.
   *
   * @param listener the listener to add
   */
  void addDataListener(ListDataListener listener);

  /**
   * Remove a listener for data changes in this container.
   *
   * @param listener the listener to remove
   */
  void removeDataListener(ListDataListener listener);

  /**
   * Retrieve a specific child by its name.
   *
   * @param name name of the child
   * @return FileSystemObject for the child or null if there is no child with that name
   */
  FileSystemObject getChildByName(String name) throws FileSystemException;
}
