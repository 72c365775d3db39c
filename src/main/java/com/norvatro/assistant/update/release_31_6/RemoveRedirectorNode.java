/*
 * Removes the redirector element under client from the assistant's config.xml and saves the file
 * in place. A config that ConfigHelper does not report as well formed, or one without that
 * element, is left untouched. Any failure while parsing, removing or writing is rethrown as
 * UpdateException, so unlike the local-store conversions this update can fail.
 */
package com.norvatro.assistant.update.release_31_6;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.common.config.ConfigHelper;
import com.norvatro.assistant.update.AbstractUpdate;
import com.norvatro.assistant.update.UpdateException;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RemoveRedirectorNode extends AbstractUpdate {
    @Override
    public void execute() throws UpdateException {
        File assistantDir = AssistantDirectoryHelper.getAssistantDir(false);
        File configFile = new File(assistantDir, "config.xml");
        if (!ConfigHelper.isConfigWellFormed(configFile)) {
            return;
        }

        try {
            Document configDocument = XMLParser.parse(configFile);
            Node redirectorNode = XmlUtilities.searchNode(configDocument,
                    "/assistant-config/client/redirector");
            if (redirectorNode == null) {
                return;
            }

            // A DOM node is removed through its parent, which here is the client element on the
            // search path.
            Node parentNode = redirectorNode.getParentNode();
            parentNode.removeChild(redirectorNode);
            XmlUtilities.xml2file(configDocument, configFile);
        }
        catch (Exception e) {
            throw new UpdateException("Failed to remove redirector node", e);
        }
    }
}
