/*
 * Builds slash-separated id paths for directories and units, which the search engine can store as
 * hierarchical fields. It also reads a Reader fully into a String.
 */
package com.norvatro.plugins.searchengine.util;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.usermanagement.entity.api.EntityException;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.ListIterator;

public class SearchUtil {

    /**
     * Writes the parent ids in reverse array order and then the directory's own id with a trailing
     * slash. For example, parents [5, 2] and directory 9 give "/2/5/9/", and no parents give
     * "/9/".
     */
    public static String createWISPath(IDirectory dir) {
        StringBuffer path = new StringBuffer();
        IDirectory dirs[] = dir.getParents();

        // Add dirs, in reverse order
        for (int i=dirs.length-1; i>=0; i--) {
            path.append( "/"+ dirs[i].getId() );
        }

        path.append("/" + dir.getId() + "/");

        return path.toString();
    }
    
    /**
     * Keeps the list order of the units above and adds no trailing slash, unlike createWISPath.
     * For example, units above [1, 4] and unit 7 give "/1/4/7". An EntityException from the unit
     * is wrapped.
     */
    public static String createUnitPath(Unit unit) throws SearchEngineException {
        
        try {
            List wcList = unit.getUnitsAbove();
            ListIterator wcIt = wcList.listIterator();
            StringBuffer path = new StringBuffer();
            // Add the units above, in list order
            while (wcIt.hasNext()) {
                Unit wc = (Unit) wcIt.next();
                path.append( "/"+ wc.getId());
            }
    
            path.append("/" + unit.getId());
    
            return path.toString();
        }
        catch (EntityException e) {
            throw new SearchEngineException("error.", e);
        }
    }
    
    

    /**
     * Convert a reader  to a string.
     *
     * @return The reader as a string.
     * @throws com.norvatro.plugins.searchengine.SearchEngineException
     *          An error occurred while converting the reader to a string.
     */
    public static String readerToString(Reader reader) throws SearchEngineException {
        // Reads in 1024-char chunks until read returns -1. The caller keeps ownership of the
        // reader, which is not closed here.
        StringBuffer sbuffer = new StringBuffer();
        char[] cbuffer = new char[1024];
        try {
            int count=reader.read(cbuffer);
            while(count!=-1) {
                // Only count chars are appended, because a short read leaves old characters from
                // the previous chunk in the rest of the buffer.
                sbuffer.append(cbuffer,0,count);
                count=reader.read(cbuffer);
            }

            return sbuffer.toString();
        } catch (IOException e) {
            throw new SearchEngineException("An error occured while converting the reader to a string", e);
        }
    }
}
