/*
 * Acts only when ignoreupdates.properties exists in the assistant directory; otherwise nothing is
 * read or changed. In that case it sets static to true on the offices element of config.xml,
 * writes the config back and then deletes the ignore file.
 */
package com.norvatro.assistant.update.release_29_10;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.update.AbstractUpdate;
import com.norvatro.assistant.update.UpdateException;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Removes an update ignore file, if present, and marks the configured offices as static.
 */
public class RemoveUpdateIgnoreFile extends AbstractUpdate
{
    public void execute() throws UpdateException
    {
        final File assistantDir = AssistantDirectoryHelper.getAssistantDir(true);
        final File updateFile = new File(assistantDir, "ignoreupdates.properties");
        final File configFile = new File(assistantDir, "config.xml");
        if (updateFile.exists())
        {
            try
            {
                Document config = XMLParser.parse(configFile);
                Node officeNode = XmlUtilities.searchNode(config, "/assistant-config/client/offices");
                // Without an offices element the config is not rewritten, but the ignore file is
                // still deleted below.
                if (officeNode != null)
                {
                    XmlUtilities.setAttribute(officeNode, "static", Boolean.TRUE.toString());
                    XmlUtilities.xml2file(config, configFile);
                }
            }
            catch (Exception e)
            {
                // The throw skips the delete below, so after a failure the ignore file stays in
                // place.
                throw new UpdateException("Failed to update the office suite config.", e);
            }
            updateFile.delete();
        }

    }
}
