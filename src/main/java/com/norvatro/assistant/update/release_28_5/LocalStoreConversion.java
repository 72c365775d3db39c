/*
 * Converts each subdirectory of the local store to a new layout, where the document sits in a
 * workingcopy folder and the metadata holds a shortened WebDAV path. For each directory the steps
 * are shouldBeHandled, then convert, then writing the metadata back. A directory that fails a
 * check, fails to convert or throws is deleted. A set of paths that were already converted is
 * shared across iterations, so a second directory that points at the same path is removed as a
 * duplicate.
 */
package com.norvatro.assistant.update.release_28_5;

import com.norvatro.assistant.common.AssistantDirectoryHelper;
import com.norvatro.assistant.update.AbstractUpdate;
import com.norvatro.assistant.update.UpdateException;
import com.norvatro.util.xml.XMLParser;
import com.norvatro.util.xml.XmlUtilities;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.DirectoryFileFilter;
import org.apache.commons.io.filefilter.NameFileFilter;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LocalStoreConversion extends AbstractUpdate
{
    private static final Logger logger = Logger.getLogger(LocalStoreConversion.class);

    /**
     * Holds webdav-path values as they read before conversion, one for each directory that
     * converted successfully; shouldBeHandled rejects any later metadata that carries the same
     * value.
     */
    private Set<String> oldWebdavPaths = new HashSet<String>();

    @Override
    public void execute() throws UpdateException
    {
        File assistantDir = AssistantDirectoryHelper.getAssistantDir(true);
        File localStoreDir = new File(assistantDir, "local");
        if (!localStoreDir.exists())
        {
            logger.info("No local files available, update completed");
            return;
        }

        for (File localDir : localStoreDir.listFiles((FileFilter) DirectoryFileFilter.INSTANCE))
        {
            // MetadataFilter matches only a regular file named metadata.xml, so this array has at
            // most one element, and a directory without one is left untouched rather than deleted.
            File[] localFiles = localDir.listFiles(MetadataFilter.INSTANCE);
            if (localFiles.length > 0)
            {
                logger.info("Attempting to convert " + localDir.getName());
                try
                {
                    Document document = XMLParser.parse(localFiles[0]);
                    if (shouldBeHandled(document))
                    {
                        // The path is read before convert runs, because convert replaces the
                        // webdav-path node with a shortened value and the duplicate check compares
                        // against the original form.
                        String oldWebdavPath = getWebdavPath(document);
                        if (convert(document, localDir))
                        {
                            XmlUtilities.xml2file(document, localFiles[0]);
                            logger.info("Conversion succesful for " + oldWebdavPath);
                            oldWebdavPaths.add(oldWebdavPath);
                        }
                        else
                        {
                            logger.warn("Failed to convert metadata");
                            deleteSilent(localDir);
                        }
                    }
                    else
                    {
                        deleteSilent(localDir);
                    }
                }
                catch (Exception e)
                {
                    // Parse and conversion errors do not stop the update; the affected directory
                    // is deleted and the loop moves on.
                    logger.error(e.getMessage(), e);
                    deleteSilent(localDir);
                }
            }
        }
    }

    /**
     * Returns true only when the metadata has a non-blank webdav-path that no earlier conversion
     * recorded, and a lock-token element with non-blank text.
     */
    private boolean shouldBeHandled(Document document) throws TransformerException
    {
        String webdavPath = getWebdavPath(document);

        if (webdavPath == null || webdavPath.trim().length() == 0)
        {
            logger.warn("No WebDAV path found");
            return false;
        }

        if (oldWebdavPaths.contains(webdavPath))
        {
            return false;
        }

        Node lockTokenNode = getLockTokenNode(document);
        if (lockTokenNode == null)
        {
            logger.warn("No lock token found");
            return false;
        }

        String lockToken = XmlUtilities.getNodeTextValue(lockTokenNode);
        if (lockToken == null || lockToken.trim().length() == 0)
        {
            logger.warn("No lock token found");
            return false;
        }

        return true;
    }

    private String getWebdavPath(Document document) throws TransformerException
    {
        Node node = getWebdavPathNode(document);
        if (node == null)
        {
            return null;
        }
        return XmlUtilities.getNodeTextValue(node);
    }

    private String getDisplayName(Document document) throws TransformerException
    {
        Node node = XmlUtilities.searchNode(document.getDocumentElement(), "display-name");
        if (node == null)
        {
            return null;
        }

        return XmlUtilities.getNodeTextValue(node);
    }

    private Node getWebdavPathNode(Document document) throws TransformerException
    {
        return XmlUtilities.searchNode(document.getDocumentElement(), "webdav-path");
    }

    private Node getLockTokenNode(Document document) throws TransformerException
    {
        return XmlUtilities.searchNode(document.getDocumentElement(), "lock-token");
    }

    /**
     * Returns false when display-name is blank or missing, when no file with exactly that name is
     * in the directory, or when the workingcopy folder cannot be created or the file cannot be
     * moved into it.
     */
    private boolean convert(Document document, File localDir) throws Exception
    {
        Element documentElement = document.getDocumentElement();
        String displayName = getDisplayName(document);
        if (displayName == null || displayName.trim().length() == 0)
        {
            logger.warn("No display name found");
            return false;
        }

        File workingCopy = new File(localDir, "workingcopy");
        // An existing workingcopy folder counts as success and leaves the metadata untouched, so
        // the caller writes the document back as it was parsed and records its path.
        if (workingCopy.exists())
        {
            logger.info("Already converted");
            return true;
        }

        File[] documents = localDir.listFiles((FileFilter) new NameFileFilter(displayName));
        if (documents.length == 0)
        {
            logger.warn("Document " + displayName + " not found");
            return false;
        }

        // Because of short-circuit order, the rename is tried only after mkdirs succeeds; the
        // folder was just found not to exist, so a false result from mkdirs means it could not be
        // created.
        if (!workingCopy.mkdirs() || !documents[0].renameTo(new File(workingCopy, displayName)))
        {
            logger.warn("Document " + displayName + " could not be moved");
            return false;
        }

        Node webdavPathNode = getWebdavPathNode(document);
        String webdavPath = XmlUtilities.getNodeTextValue(webdavPathNode);
        documentElement.removeChild(webdavPathNode);

        Node newWebdavPathNode = document.createElement("webdav-path");
        // Keeps the text after the first occurrence of /webdav/, which is 8 characters long; for
        // example, /dav/webdav/team/report.odt becomes team/report.odt. The new node goes at the
        // end of the root element, not into the old node's position.
        newWebdavPathNode.appendChild(document.createTextNode(webdavPath.substring(webdavPath.indexOf("/webdav/") + 8)));
        documentElement.appendChild(newWebdavPathNode);

        Node downloadedNode = XmlUtilities.searchNode(documentElement, "downloaded");
        if (downloadedNode != null)
        {
            documentElement.removeChild(downloadedNode);
        }
        Node versionNode = XmlUtilities.searchNode(documentElement, "version");
        if (versionNode != null)
        {
            documentElement.removeChild(versionNode);
        }

        return true;
    }

    /**
     * Deletes the directory with all its contents; a failure is only logged, so the conversion
     * loop continues.
     */
    private void deleteSilent(File localDir)
    {
        try
        {
            FileUtils.deleteDirectory(localDir);
        }
        catch (IOException e1)
        {
            logger.warn("Failed to delete directory " + localDir.getName(), e1);
        }
    }

    private static class MetadataFilter implements FileFilter
    {
        private static final MetadataFilter INSTANCE = new MetadataFilter();

        @Override
        public boolean accept(File file)
        {
            return file.isFile() && "metadata.xml".equals(file.getName());
        }
    }
}
