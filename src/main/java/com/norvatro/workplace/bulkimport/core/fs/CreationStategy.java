/*
 * Pairs a file creator and a directory creator into one import policy.
 */
package com.norvatro.workplace.bulkimport.core.fs;

public interface CreationStategy {
    
    public FileCreator getFileCreator();
    
    public DirectoryCreator getDirectoryCreator();
    
}
