package com.norvatro.assistant.filesystem.afs.api;

/**
 * A file system object that holds file system objects.
 *
 * @see FileSystemContainerObject
 */
public interface FileSystemRootObject extends FileSystemContainerObject {
}
