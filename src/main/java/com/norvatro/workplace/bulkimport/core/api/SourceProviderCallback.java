package com.norvatro.workplace.bulkimport.core.api;

import java.io.InputStream;
import java.util.Date;

/**
 * Interface that needs to be implemented to consume the
 * sources provided by a source provider. All sources are handled
 * and can't be refetched individually.
 */
public interface SourceProviderCallback {

    /**
     * Invoked at the beginning of the process.
     * @param entryCount
     */
    public void start(int entryCount) throws ImportException;
    /**
     * Invoked when a new directory is to be created. 
     * The source provider is responsible to create parent directories too.
     * Additional any provided source file will contain isParent, so an
     * implementation might be sure to get only parent paths ending with a "/".
     * @param name
     * @param modificationDate 
     */
    void processDirectory(String name, Date modificationDate) throws ImportException;

    /**
     * Is invoked when a new file has to be created in the target fs
     * and fetches the source contents.<br/>
     * The implementation just needs to make sure it will consume the inputstream
     * and implementation has to close the inputstream.
     * @param name of the file
     * @param size of the file
     * @param modificationDate
     * @param contents that needs to be written to the target file
     */
    void processFile(String name, long size, Date modificationDate, InputStream contents) throws ImportException;
    
    /**
     * Will be invoked at the end of processing.
     */
    void end() throws ImportException;
    
}
