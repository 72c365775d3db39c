package com.norvatro.workplace.bulkimport.core.api;

/**
 * Callback based strategy of providing source files for import. Since sources might be multiple
 * files (e.g. a zip file contains multiple entries) and the source might 
 * be remote (e.g. ftp) we cannot return a simple InputStream.
 */
public interface SourceProvider {

    /**
     * Pass in a callback that will be called with all source files to be
     * imported.
     * @param callback
     */
    void provide(SourceProviderCallback callback) throws ImportException;
    
    /**
     * @return Source provider name.
     */
    String getName();
    
    /**
     * Cleans up 
     */
    void cleanUp();
    
    
}
