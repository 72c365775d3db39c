/*
 * Resolves a search index document back to the live object it was indexed from, using the
 * document's string fields. Each typed getter first parses the numeric "document_type" field and
 * throws IllegalArgumentException if it does not match. It then parses an id field and looks the
 * object up through ServiceLocator or a factory singleton. If the lookup raises its "no such"
 * exception, the getter rethrows it as MissingObjectException. getObject picks the getter from the
 * document type and turns every failure that is not already a SearchEngineException into one.
 */
package com.norvatro.plugins.searchengine.util;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.NoSuchObjectException;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObject;
import com.norvatro.plugins.contentmanagement.objects.content.ContentObjectFactory;
import com.norvatro.plugins.discussions.topic.NoSuchTopicException;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicFactory;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.NoSuchDirectoryException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.NoSuchReactionException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.FileVersionNumber;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.services.ServiceLocator;

/**
 * Factory that can be used to retrieve objects that are associated with documents in the index.
 */
public class DocumentSourceObjectFactory {
    /**
     * Finds the file by its "wfs_id" and then asks the versioned content storage for the version
     * parsed from the document's "version" field. A non-numeric id throws NumberFormatException,
     * which is not caught here.
     */
    public static IFileContentVersion getFileVersion(IDocument doc) throws MissingObjectException {
        int type = getType(doc);
        if (type != IDocument.DOCUMENT_TYPE_FILE) {
            throw new IllegalArgumentException("The document is not of type file.");
        }

        IFile file;
        try {
            file = ServiceLocator.getService(IFileFactory.class).getFile(Integer.parseInt(doc.get("wfs_id")));
        } catch (NoSuchFileException e) {
            throw new MissingObjectException(e);
        }

        // Only the file lookup's NoSuchFileException is converted; any failure from version
        // parsing or from the storage lookup propagates unchanged.
        return ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getVersion(
            file, FileVersionNumber.parseFileVersionNumber(doc.get("version")));
    }

    /**
     * Reactions share the "wfs_id" field with files and directories, so the document type is the
     * only thing telling them apart.
     */
    public static FileReaction getFileReaction(IDocument doc) throws MissingObjectException {
        int type = getType(doc);
        if (type != IDocument.DOCUMENT_TYPE_REACTION) {
            throw new IllegalArgumentException("The document is not of type reaction.");
        }

        try {
            return ServiceLocator.getService(FileReactionFactory.class).getReaction(Integer.parseInt(doc.get("wfs_id")));
        } catch (NoSuchReactionException e) {
            throw new MissingObjectException(e);
        }
    }

    /**
     * Directories are looked up by the same "wfs_id" field, here through the DirectoryFactory
     * service.
     */
    public static IDirectory getDirectory(IDocument doc) throws MissingObjectException {
        int type = getType(doc);
        if (type != IDocument.DOCUMENT_TYPE_DIRECTORY) {
            throw new IllegalArgumentException("The document is not of type directory.");
        }

        try {
            return ServiceLocator.getService(DirectoryFactory.class).getDirectory(Integer.parseInt(doc.get("wfs_id")));
        } catch (NoSuchDirectoryException e) {
            throw new MissingObjectException(e);
        }
    }

    /**
     * Topics use their own "topic_id" field and the TopicFactory singleton rather than
     * ServiceLocator.
     */
    public static Topic getTopic(IDocument doc) throws MissingObjectException {
        int type = getType(doc);
        if (type != IDocument.DOCUMENT_TYPE_TOPIC) {
            throw new IllegalArgumentException("The document is not of type topic.");
        }

        try {
            return TopicFactory.getInstance().getTopic(Integer.parseInt(doc.get("topic_id")));
        } catch (NoSuchTopicException e) {
            throw new MissingObjectException(e);
        }
    }

    /**
     * Accepts both object and object-item document types, but also requires "object_type" to equal
     * ContentObject.TYPE's code. A null or different code throws IllegalArgumentException before
     * any lookup happens.
     */
    public static ContentObject getContentObject(IDocument doc) throws MissingObjectException {
        ensureWisObjectType(doc);

        String objectTypeCode = doc.get("object_type");
        if (!ContentObject.TYPE.getCode().equals(objectTypeCode)) {
            throw new IllegalArgumentException("The document does not contain a ContentObject.");
        }

        try {
            // The result is cast to ContentObject on the strength of the object_type check above.
            return (ContentObject) ContentObjectFactory.getInstance().getObject(Integer.parseInt(doc.get("object_id")));
        } catch (NoSuchObjectException e) {
            throw new MissingObjectException(e);
        }
    }

    /**
     * The only object type handled is the content object, so this delegates to getContentObject,
     * which repeats both checks. Any other code is rejected.
     */
    public static IWisObject getWisObject(IDocument doc) throws MissingObjectException {
        ensureWisObjectType(doc);

        String objectTypeCode = doc.get("object_type");
        if (ContentObject.TYPE.getCode().equals(objectTypeCode)) {
            return getContentObject(doc);
        } else {
            throw new IllegalArgumentException("Cannot get the wisobject for object type: " + objectTypeCode);
        }
    }

    /**
     * Shared guard for the two object-based document types; both getters above call it before
     * reading "object_type".
     */
    private static void ensureWisObjectType(IDocument doc) {
        int type = getType(doc);
        if (type != IDocument.DOCUMENT_TYPE_OBJECT && type != IDocument.DOCUMENT_TYPE_OBJECT_ITEM) {
            throw new IllegalArgumentException("The document is not of type wisobject.");
        }
    }

    /**
     * Dispatches on document_type. Codes 3 and 4 are routed to getWisObject, and any code without a
     * case reaches the default branch. A missing or non-numeric field gives a
     * NumberFormatException, which is wrapped like every other non-SearchEngineException.
     */
    public static Object getObject(IDocument doc) throws SearchEngineException {
        try {
            int type = getType(doc);

            switch (type) {
            case IDocument.DOCUMENT_TYPE_FILE:
                return getFileVersion(doc);
            case IDocument.DOCUMENT_TYPE_DIRECTORY:
                return getDirectory(doc);
            case IDocument.DOCUMENT_TYPE_REACTION:
                return getFileReaction(doc);
            case IDocument.DOCUMENT_TYPE_TOPIC:
                return getTopic(doc);
            case IDocument.DOCUMENT_TYPE_OBJECT:
            case IDocument.DOCUMENT_TYPE_OBJECT_ITEM:
                return getWisObject(doc);
            // Mismatches never reach the sub-getters' own type checks through this switch, because
            // each case matches the getter's expected type.
            default:
                throw new IllegalArgumentException("Cannot get the source object for document type: " + type);
            }
        } catch (SearchEngineException e) {
            throw e; // Rethrow to avoid wrapping a search engine exception in a new one.
        } catch (Exception e) {
            throw new SearchEngineException(e);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for a missing (null) or non-numeric field, so
     * every getter fails early on a malformed document.
     */
    private static int getType(IDocument doc) {
        return Integer.parseInt(doc.get("document_type"));
    }
}
