/*
 * Wraps another CreateFileCallback and forwards every conflict and permission question to it
 * unchanged, returning the delegate's answer as is. For five of the seven questions it also keeps
 * the latest answer, so a caller can later ask through isIgnored and isOverwrite what was chosen.
 * Each kept answer is replaced on every call to its question, and a field stays null until its
 * question has been asked. Nothing in the class resets these fields, so an instance reused for
 * several operations keeps earlier answers.
 */
package com.norvatro.assistant.ui.filesystem.dialog.upload;

import com.norvatro.assistant.filesystem.afs.api.FileSystemContainerObject;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.callback.CreateFileCallback;
import com.norvatro.util.KeyValuePair;

import java.io.File;

/**
 * CreateFileCallback that keeps track of selected action.
 */
public class ListenWrapperCreateFileCallback implements CreateFileCallback {

    private final CreateFileCallback delegate;
    /**
     * Latest answers from the delegate. A null field means the question never came up, and the
     * checks below treat that as no choice made.
     */
    private FileAlreadyAsDirectoryResponse fileAlreadyAsDirectoryExists;
    private FileAlreadyExistsResponse fileAlreadyExists;
    private DirectoryAlreadyAsFileResponse directoryAlreadyAsFileExists;
    /**
     * For the lock and read-only questions, the response sits in the pair's key; the String value
     * is passed back to the caller untouched.
     */
    private KeyValuePair<FileNotOverwritableResponse, String> fileAlreadyLocked;
    private KeyValuePair<FileNotOverwritableResponse, String> fileReadOnly;

    public ListenWrapperCreateFileCallback(CreateFileCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public FileAlreadyAsDirectoryResponse fileAlreadyAsDirectoryExists(FileSystemContainerObject subContainer, FileSystemContainerObject container) {
        fileAlreadyAsDirectoryExists = delegate.fileAlreadyAsDirectoryExists(subContainer, container);
        return fileAlreadyAsDirectoryExists;
    }

    @Override
    public DirectoryAlreadyAsFileResponse directoryAlreadyAsFileExists(FileSystemContainerObject subContainer, FileSystemFileObject file) {
        directoryAlreadyAsFileExists = delegate.directoryAlreadyAsFileExists(subContainer, file);
        return directoryAlreadyAsFileExists;
    }

    @Override
    public FileAlreadyExistsResponse fileAlreadyExists(FileSystemFileObject file, FileSystemContainerObject container) {
        fileAlreadyExists = delegate.fileAlreadyExists(file, container);
        return fileAlreadyExists;
    }

    /**
     * The two permission answers are not stored, so they never affect isIgnored or isOverwrite.
     */
    @Override
    public NoAddPermissionResponse noDirectoryCreatePermission(FileSystemContainerObject parentContainer, File file) {
        return delegate.noDirectoryCreatePermission(parentContainer, file);
    }

    @Override
    public NoAddPermissionResponse noFileCreatePermission(FileSystemContainerObject parentContainer, File file) {
        return delegate.noFileCreatePermission(parentContainer, file);
    }

    @Override
    public KeyValuePair<FileNotOverwritableResponse, String> fileAlreadyLocked(FileSystemFileObject file, FileSystemContainerObject parentContainer) {
        fileAlreadyLocked = delegate.fileAlreadyLocked(file, parentContainer);
        return fileAlreadyLocked;
    }

    @Override
    public KeyValuePair<FileNotOverwritableResponse, String> fileReadOnly(FileSystemFileObject file, FileSystemContainerObject parentContainer) {
        fileReadOnly = delegate.fileReadOnly(file, parentContainer);
        return fileReadOnly;
    }

    /**
     * True if any stored answer is IGNORE. For example, fileAlreadyExists answered OVERWRITE while
     * fileReadOnly answered IGNORE still gives true. The null checks guard getKey for pair
     * questions that were never asked.
     */
    public boolean isIgnored() {
        return fileAlreadyAsDirectoryExists == FileAlreadyAsDirectoryResponse.IGNORE ||
                fileAlreadyExists == FileAlreadyExistsResponse.IGNORE ||
                directoryAlreadyAsFileExists == DirectoryAlreadyAsFileResponse.IGNORE ||
                (fileAlreadyLocked != null && fileAlreadyLocked.getKey() == FileNotOverwritableResponse.IGNORE) ||
                (fileReadOnly != null && fileReadOnly.getKey() == FileNotOverwritableResponse.IGNORE);
    }

    /**
     * Only the plain file-exists answer is consulted here.
     */
    public boolean isOverwrite() {
        return fileAlreadyExists == FileAlreadyExistsResponse.OVERWRITE;
    }
}
