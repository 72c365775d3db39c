/*
 * Updates every entry directly under the assistant directory's local folder. An entry without a
 * metadata.xml is deleted. For any other entry, the metadata document is parsed, two last-opened
 * values are overwritten and the document is written back to the same file. A failure on one entry
 * is logged and the loop moves on, so this code itself never throws UpdateException.
 */
package com.norvatro.assistant.update.release_30_4;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.update.AbstractUpdate;
import com.norvatro.assistant.update.UpdateException;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class LocalStoreLastOpenedConversion extends AbstractUpdate {
    private static final Logger logger = Logger.getLogger(LocalStoreLastOpenedConversion.class);

    @Override
    public void execute() throws UpdateException {
        File assistantDir = AssistantDirectoryHelper.getAssistantDir(true);
        File localstorage = new File(assistantDir, "local");

        // With no local folder there is nothing to convert, so the update ends as completed rather
        // than failing.
        if (!localstorage.exists()) {
            logger.info("No local files available, update completed");
            return;
        }

        File[] files = localstorage.listFiles();

        for (File folder : files) {
            File metadataFile = new File(folder, "metadata.xml");
            // Missing metadata means the whole folder is removed, contents included.
            if (!metadataFile.exists()) {
                try {
                    FileUtils.deleteDirectory(folder);
                } catch (IOException ex) {
                    logger.error(ex, ex);
                }
            } else {
                try {
                    Document metadata = XMLParser.parse(metadataFile);
                    Node rootNode = metadata.getDocumentElement();
                    // The office becomes the literal unknown. The date becomes the current time in
                    // epoch milliseconds, written as a decimal string, so every converted entry
                    // carries the moment this update ran.
                    XmlUtilities.setNodeTextValue(rootNode, "last-opened-office", "unknown");
                    XmlUtilities.setNodeTextValue(rootNode, "last-opened-date", Long.toString((new Date()).getTime()));

                    XmlUtilities.xml2file(metadata, metadataFile);
                }
                catch(Exception ex) {
                    logger.error(ex, ex);
                }
            }
        }
    }
}
