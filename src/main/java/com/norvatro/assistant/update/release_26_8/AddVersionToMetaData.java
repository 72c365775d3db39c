/*
 * Adds a version element with the value 1.0 to the webdav-resource element of each metadata.xml
 * found one directory below the local store. Plain files in the local store and subdirectories
 * without a metadata.xml are skipped.
 */
package com.norvatro.assistant.update.release_26_8;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.update.AbstractUpdate;
import com.norvatro.assistant.update.UpdateException;
import com.norvatro.util.xml.XmlHelper;

import java.io.File;

public class AddVersionToMetaData extends AbstractUpdate
{
    @Override
    public void execute() throws UpdateException
    {
        File assistantDir = AssistantDirectoryHelper.getAssistantDir(false);
        File localStoreDir = new File(assistantDir, "local");
        if (!localStoreDir.exists())
        {
            return;
        }

        File[] entries = localStoreDir.listFiles();
        for (File entry : entries)
        {
            if (entry.isFile())
            {
                continue;
            }

            File metadata = new File(entry, "metadata.xml");
            if (!metadata.isFile())
            {
                continue;
            }

            try
            {
                // Any failure while reading or writing one metadata file ends the whole loop with
                // an UpdateException, so later directories are not processed.
                XmlHelper metadataDocument = new XmlHelper(metadata);
                XmlHelper webdavResourceElement = metadataDocument.searchNode("webdav-resource");
                XmlHelper versionNode = webdavResourceElement.searchNode("version");
                if (versionNode == null)
                {
                    webdavResourceElement.appendNewTextNode("version", "1.0");
                }
                // The file is rewritten even when a version element already existed.
                metadataDocument.writeToFile(metadata);
            }
            catch (Exception e)
            {
                throw new UpdateException("update failed", e);
            }
        }
    }
}
