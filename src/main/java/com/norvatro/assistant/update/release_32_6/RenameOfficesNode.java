/*
 * Replaces the offices element under client in config.xml with an applications element that holds
 * one application child per office, copying each office's text. The file is then saved in place.
 * An ill-formed config or one without offices is left unchanged, and any failure is rethrown as
 * UpdateException.
 */
package com.norvatro.assistant.update.release_32_6;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.common.config.ConfigHelper;
import com.norvatro.assistant.update.AbstractUpdate;
import com.norvatro.assistant.update.UpdateException;
import com.norvatro.util.xml.IterableNodeList;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class RenameOfficesNode extends AbstractUpdate {
    @Override
    public void execute() throws UpdateException {
        File assistantDir = AssistantDirectoryHelper.getAssistantDir(false);
        File configFile = new File(assistantDir, "config.xml");
        if (!ConfigHelper.isConfigWellFormed(configFile)) {
            return;
        }

        try {
            Document configDocument = XMLParser.parse(configFile);
            Node officesNode = XmlUtilities.searchNode(configDocument,
                    "/assistant-config/client/offices");
            if (officesNode == null) {
                return;
            }

            Node clientNode = officesNode.getParentNode();
            Node  applicationsNode = configDocument.createElement("applications");
            // Inserting before offices keeps the new element at the same position among client's
            // children. This must happen while offices is still attached, because insertBefore
            // needs its reference node to be a child of clientNode.
            clientNode.insertBefore(applicationsNode, officesNode);

            IterableNodeList officeNodeList
                = XmlUtilities.search(officesNode, "office");
            // Order is kept: offices holding office texts A then B yields application elements
            // with texts A then B.
            for (Node officeNode : officeNodeList) {
                XmlUtilities.appendNewTextNode(applicationsNode,
                        "application", XmlUtilities.getNodeTextValue(officeNode));
            }

            // Removal comes last, after the insertion and after every office text has been copied
            // out.
            clientNode.removeChild(officesNode);
            XmlUtilities.xml2file(configDocument, configFile);
        }
        catch (Exception e) {
            throw new UpdateException("Failed to remove redirector node", e);
        }
    }
}
