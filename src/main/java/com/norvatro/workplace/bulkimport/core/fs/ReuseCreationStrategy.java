/*
 * Policy that reuses existing directories and adds a new version to existing files; each getter
 * returns a new creator.
 */
package com.norvatro.workplace.bulkimport.core.fs;

public class ReuseCreationStrategy implements CreationStategy {

    @Override
    public DirectoryCreator getDirectoryCreator() {
        return new ReuseDirectoryCreator();
    }

    @Override
    public FileCreator getFileCreator() {
        return new NewVersionFileCreator();
    }
   
}
