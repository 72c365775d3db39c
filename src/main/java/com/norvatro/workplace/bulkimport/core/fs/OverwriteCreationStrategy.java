/*
 * Policy that reuses existing directories and replaces existing files; each getter returns a new
 * creator instance.
 */
package com.norvatro.workplace.bulkimport.core.fs;

public class OverwriteCreationStrategy implements CreationStategy {

    @Override
    public DirectoryCreator getDirectoryCreator() {
        return new ReuseDirectoryCreator();
    }

    @Override
    public FileCreator getFileCreator() {
        return new NewFileCreator();
    }
   
}
