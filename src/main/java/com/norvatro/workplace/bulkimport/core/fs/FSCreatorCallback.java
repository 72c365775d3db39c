/*
 * Builds the imported tree under one base directory from provider callbacks. Each entry name has
 * its first character dropped and is split by PathInfo into parent path and name. Parents are
 * looked up in a cache keyed by path string, and missing ones are created recursively before the
 * entry itself. The chosen CreationStategy decides what happens to directories and files that
 * already exist. Only processDirectory and processFile do work; start and end are empty.
 */
package com.norvatro.workplace.bulkimport.core.fs;

import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.workplace.bulkimport.core.api.ImportException;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderCallback;

import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Creates file or directory under a single base dir.
 * 
 * Implementation is case sensitive per default!
 */
public class FSCreatorCallback implements SourceProviderCallback {
    /**
     * Keys are parent paths ending in "/" (or "" for the base directory), matched
     * case-sensitively; every created directory is added so later entries under it skip the
     * lookup.
     */
    private Map<String, IDirectory> directoryCache;
    private final CreationStategy creationStrategy;

    public FSCreatorCallback(IDirectory baseDir, CreationStategy creationStrategy) {
        this.creationStrategy = creationStrategy;
        directoryCache = new HashMap<String, IDirectory>();
        directoryCache.put("", baseDir);
    }

    @Override
    public void start(int entryCount) {
    }

    @Override
    public void processDirectory(String name, Date modificationDate) throws ImportException {
        try {
            // Example: "/a/b" becomes "a/b/", giving parent "a/" and name "b/"; the trailing slash
            // marks it as a directory path for PathInfo. An empty name makes substring throw,
            // which is wrapped like any other failure.
            createDirectory(new PathInfo(name.substring(1) + "/"), modificationDate);
        } catch (Exception e) {
            throw new ImportException("Error while processing directory entry " + name, e);
        }
    }

    @Override
    public void processFile(String name, long size, Date modificationDate, InputStream contents) throws ImportException {
        try {
            // Example: "/a/x.txt" gives parent "a/" and name "x.txt".
            createFile(new PathInfo(name.substring(1)), modificationDate, contents);
        } catch (Exception e) {
            throw new ImportException("Error while processing file entry " + name, e);
        }
    }

    @Override
    public void end() {
    }

    private IDirectory createDirectory(PathInfo pathInfo, Date date) throws FileSystemException {
        IDirectory parentDir = getDirectory(pathInfo.getParentPath());
        // Strips the trailing slash PathInfo kept on directory names, so "b/" is created as "b".
        String directoryName = pathInfo.getName().substring(0, pathInfo.getName().length() - 1);
        IDirectory result = creationStrategy.getDirectoryCreator().createDirectory(parentDir, directoryName, date);
        // Cached under the full path with trailing slash, e.g. "a/b/", the same form getParentPath
        // yields for its children.
        directoryCache.put(pathInfo.toString(), result);
        return result;
    }

    private void createFile(PathInfo pathInfo, Date modificationDate, InputStream contents) throws
                                                                                                FileCreationException,
                                                                                                FileSystemException {
        IDirectory directory = getDirectory(pathInfo.getParentPath());
        String fileName = pathInfo.getName();
        creationStrategy.getFileCreator().createFile(directory, fileName, modificationDate, contents);
    }

    private IDirectory getDirectory(String path) throws FileSystemException {
        IDirectory dir = directoryCache.get(path);
        if (dir != null) {
            return dir;
        }
        // A missing parent is created with no date and, through createDirectory, its own missing
        // parents first; e.g. for "a/b/" an uncached "a/" is created under the base directory
        // before "b".
        return createDirectory(new PathInfo(path), null);
    }
    
    public static class PathInfo {
        private String name;
        private String parentPath;

        public PathInfo(String parentPath, String name) {
            this.parentPath = parentPath;
            this.name = name;
        }

        /**
         * Example: "a/b/" gives parent "a/" and name "b/"; "x" gives parent "" and name "x"; ""
         * gives both empty.
         */
        public PathInfo(String completePath) {
            String suffix = null;
            if (completePath.length() == 0) {
                parentPath = "";
                name = "";
                return;
            }
            if (completePath.charAt(completePath.length() - 1) == '/') {
                suffix = "/";
                completePath = completePath.substring(0, completePath.length() - 1);
            }
            int slashPos = completePath.lastIndexOf('/');
            if (slashPos < 0) {
                parentPath = "";
                name = completePath;
            } else {
                parentPath = completePath.substring(0, slashPos + 1);
                name = completePath.substring(slashPos + 1);
            }
            if (suffix != null) {
                name = name + suffix;
            }
        }

        public String getParentPath() {
            return parentPath;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            return parentPath + name;
        }
        
        
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PathInfo) {
                PathInfo other = (PathInfo)obj;
                return name.equals(other.name) && parentPath.equals(other.parentPath);
            }
            return false;
        }

        @Override
        public int hashCode() {
            final int PRIME = 31;
            int result = 1;
            result = PRIME * result + ((name == null) ? 0 : name.hashCode());
            result = PRIME * result + ((parentPath == null) ? 0 : parentPath.hashCode());
            return result;
        }
    }
}
