/*
 * Pairs a local file-system path with the file object it belongs to and an optional version number
 * of that object's content. getVersion turns the number into a content version through the file
 * object, so both fields must refer to the same file.
 */
package com.norvatro.assistant.filesystem.store.local.api;

import com.norvatro.assistant.filesystem.afs.api.FileContentVersion;
import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.FileVersionNumber;

import java.io.File;

/**
 * File payload specialized to local files
 */
public class LocalFile extends File {

    private final FileSystemFileObject fileObject;
    private final FileVersionNumber version;

    public LocalFile(String pathname, FileSystemFileObject fileObject, FileVersionNumber version) {
        super(pathname);
        this.fileObject = fileObject;
        this.version = version;
    }

    /**
     * Only the path of the given file is copied; a null file throws a NullPointerException here.
     */
    public LocalFile(File file, FileSystemFileObject fileObject, FileVersionNumber version) {
        this(file.getPath(), fileObject, version);
    }

    public FileSystemFileObject getFileObject() {
        return fileObject;
    }

    public FileVersionNumber getVersionNumber() {
        return version;
    }

    /**
     * A null version number gives null without consulting the file object. Otherwise the lookup is
     * delegated, and its FileSystemException propagates.
     */
    public FileContentVersion getVersion() throws FileSystemException {
        return version == null? null : fileObject.getVersion(version);
    }
    
}
