/*
 * Deletes the temp folder under the assistant base directory, with everything in it, if that
 * folder exists. A failed delete is only logged as a warning, so this update never reports an
 * UpdateException.
 */
package com.norvatro.assistant.update.release_28_5;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.update.AbstractUpdate;
import com.norvatro.assistant.update.UpdateException;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * To remove the assistant temp directory
 */
public class RemoveTempDir extends AbstractUpdate
{
    private static final Logger logger = Logger.getLogger(RemoveTempDir.class);

    @Override
    public void execute() throws UpdateException
    {
        File tempDir = new File(AssistantDirectoryHelper.getAssistantBaseDir(), "temp");
        if (tempDir.exists())
        {
            try
            {
                FileUtils.deleteDirectory(tempDir);
            }
            catch (IOException e)
            {
                logger.warn("Could not delete temp directory", e);
            }
        }
    }
}
