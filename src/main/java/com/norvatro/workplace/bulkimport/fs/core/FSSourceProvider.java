/*
 * Walks a folder tree on the local file system and feeds it to a bulk-import callback. provide
 * first counts every entry below the base folder and passes that total to start, then visits the
 * tree depth-first, reporting each directory before its contents and each file with its size,
 * modification date and an opened stream, and finally calls end. Entries are named by their path
 * relative to the base folder.
 */
package com.norvatro.workplace.bulkimport.fs.core;

import com.norvatro.osgi.services.Logger;
import com.norvatro.workplace.bulkimport.core.api.ImportException;
import com.norvatro.workplace.bulkimport.core.api.SourceProvider;
import com.norvatro.workplace.bulkimport.core.api.SourceProviderCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

public class FSSourceProvider implements SourceProvider
{
    private static final Logger logger = Logger.getLogger(FSSourceProvider.class);
    
    private final File baseFolder;

    public FSSourceProvider(File folder)
    {
        this.baseFolder = folder;
    }

    @Override
    public void cleanUp()
    {
    }

    @Override
    public String getName()
    {
        return baseFolder.getAbsolutePath();
    }

    @Override
    public void provide(SourceProviderCallback callback) throws ImportException
    {
        if (!baseFolder.exists())
        {
            // A missing base folder fails before start is called, so the callback receives no
            // events at all.
            throw new ImportException("baseFolder doesn't exist");
        }
        int entryCount = getEntryCount(baseFolder);
        callback.start(entryCount);
        try
        {
            handle(baseFolder, callback);    
        }
        catch (IOException e)
        {
            // An I/O failure aborts the walk part way, and end is then not called.
            throw new ImportException("Unexpected error while importing", e);
        }
        
        callback.end();
    }

    private void handle(File directory, SourceProviderCallback callback) throws  ImportException, IOException
    {
        File[] files = directory.listFiles();
        if (files == null)
        {
            // listFiles returns null for a folder it cannot read; here that aborts the import,
            // whereas getEntryCount just counts such a folder as empty.
            throw new IOException("Cannot list directory " + directory.getAbsolutePath());
        }
        for (File file : files)
        {
            String entryName = getEntryName(file);
            Date entryDate = new Date(file.lastModified());
            if (logger.isDebugEnabled())
            {
                logger.debug("Handling entry " + entryName +", last modified: " + entryDate);
            }
            if (file.isDirectory())
            {
                callback.processDirectory(entryName, entryDate);
                // Recursing only after processDirectory means the callback always sees a directory
                // before anything inside it.
                handle(file, callback);
            }
            else
            {
                callback.processFile(entryName,file.length(), entryDate, new FileInputStream(file));
            }
        }
    }

    // Path relative to the base folder, using '/' as separator
    private String getEntryName(File file)
    {
        int baseLength = baseFolder.getAbsolutePath().length();
        // The leading separator is kept: with base /data/in, the file /data/in/a/b.txt becomes
        // /a/b.txt.
        String strippedPath = file.getAbsolutePath().substring(baseLength);
        // Escaping the separator makes replaceAll match it literally, which matters on Windows
        // where a bare backslash is not a complete regex.
        return strippedPath.replaceAll("\\" + File.separator, "/");
    }

    private int getEntryCount(File directory)
    {
        File[] files = directory.listFiles();
        if (files == null)
        {
            return 0;
        }
        // Directories count as entries too, so a base holding a/x.txt and y.txt gives 3.
        int count = files.length;
        for (File file : files)
        {
            if (file.isDirectory())
            {
                count += getEntryCount(file);
            }
        }
        return count;
   }

}
