/*
 * Moves the client section of config.xml from two single-value elements, one for an MS Office
 * location and one for an OpenOffice location, into one offices list. Each old element that is
 * found is read and then removed from the client node. The saved values become office children of
 * a newly appended offices element, and the whole document is written back to the same file.
 */
package com.norvatro.assistant.update.release_26_3;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.update.AbstractUpdate;
import com.norvatro.assistant.update.UpdateException;
import com.norvatro.util.xml.XmlHelper;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;

public class UpdateOfficeLocations extends AbstractUpdate
{
    @Override
    public void execute() throws UpdateException
    {
        File assistantDir = AssistantDirectoryHelper.getAssistantDir(false);
        File configFile = new File(assistantDir, "config.xml");
        // With no config file there is nothing to migrate, so the update ends without an error.
        if (!configFile.exists())
        {
            return;
        }

        try
        {
            XmlHelper config = new XmlHelper(configFile);
            XmlHelper clientNode = config.searchNode("/assistant-config/client");
            XmlHelper oooNode = clientNode.searchNode("ooo-location");
            String oooLocation = null;
            if (oooNode != null)
            {
                oooLocation = oooNode.getString();
                clientNode.getCurrentNode().removeChild(oooNode.getCurrentNode());
            }

            XmlHelper msoNode = clientNode.searchNode("msoffice-location");
            String msoLocation = null;
            if (msoNode != null)
            {
                msoLocation = msoNode.getString();
                clientNode.getCurrentNode().removeChild(msoNode.getCurrentNode());
            }

            // The offices element is appended even when neither old element was present, which
            // leaves it empty; when both exist, the MS Office path becomes the first office entry
            // and the OpenOffice path the second.
            XmlHelper officesNode = clientNode.appendNewNode("offices");
            if (msoLocation != null)
            {
                officesNode.appendNewTextNode("office", msoLocation);
            }
            if (oooLocation != null)
            {
                officesNode.appendNewTextNode("office", oooLocation);
            }

            XmlUtilities.xml2file(config, configFile);
        }
        catch (Exception e)
        {
            throw new UpdateException("Failed to update the config file.", e);
        }

    }
}
