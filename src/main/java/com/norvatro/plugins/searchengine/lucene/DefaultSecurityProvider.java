/*
 * Decides whether a search document may be shown by loading the domain object it came from and
 * checking one view permission on it. hasPermission reads the numeric document_type, takes the id
 * from the first id field present, then picks the factory and permission by type. A document with
 * no id field is refused and an unrecognised type is allowed. Any exception during the lookup or
 * the check is logged and counts as a denial.
 */
package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicFactory;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.searchengine.IDocument;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.ServiceLocator;

import org.apache.log4j.Logger;

public class DefaultSecurityProvider implements SecurityProvider {

  private static final Logger logger = Logger.getLogger(DefaultSecurityProvider.class);

  /**
   * Checked in this order and the first field present wins, so a document that has both wfs_id and
   * object_id is looked up by wfs_id; files, directories and reactions all keep their id in
   * wfs_id.
   */
  private static final String[] idNames = {"wfs_id", "object_id", "topic_id"};

  public boolean hasPermission(IDocument doc) {

    // This runs outside the try block, so a missing or non-numeric document_type throws
    // NumberFormatException to the caller instead of denying.
    int documentType = Integer.parseInt(doc.get("document_type"));

    Integer id = getId(doc);

    //no known id field in this document, deny access
    if (id == null) {
      return false;
    }

    boolean result = true;
    // Covers the factory lookups as well as the permission checks, so a failure in either lands in
    // the catch below and denies access.
    try {

      if (IDocument.DOCUMENT_TYPE_FILE == documentType) {            
        IFile file = ServiceLocator.getService(IFileFactory.class).getFile(id);

        result = SecurityUtils.hasPermission(file, PermissionConstants.FILE_CONTENTS_VIEW);
        if (!result && logger.isDebugEnabled()) {
          logger.debug("Not enough rights for file: " + doc.get("name") +
                  " ("+id+")");
        }

      } else if (IDocument.DOCUMENT_TYPE_DIRECTORY == documentType) {
        IDirectory dir = ServiceLocator.getService(DirectoryFactory.class).
                getDirectory(id);


        result =  SecurityUtils.hasPermission(dir, 
                PermissionConstants.DIRECTORY_PROPERTIES_VIEW);

        if (!result && logger.isDebugEnabled()) {
          logger.debug("Not enough rights for directory: " + doc.get("name") +
                  " ("+id+")");
        }

      } else if (IDocument.DOCUMENT_TYPE_REACTION == documentType) {

        // The reaction is loaded by the wfs_id value, because reaction documents store their own
        // id there; file_id only feeds the debug message.
        FileReaction reaction =
                ServiceLocator.getService(FileReactionFactory.class).
                            getReaction(id);

        result =  SecurityUtils.hasPermission(reaction,
                PermissionConstants.FILE_REACTION_OVERVIEW);

        if (!result && logger.isDebugEnabled()) {
          logger.debug("Not enough rights for reaction: "+" ("+id+") on file: " + 
                  doc.get("file_id"));
        }
      } else if (IDocument.DOCUMENT_TYPE_TOPIC == documentType) {
        Topic topic = TopicFactory.getInstance().getTopic(id);

        result = SecurityUtils.hasPermission(topic, PermissionConstants.DISCUSSION_MESSAGE_OVERVIEW);
        if (!result && logger.isDebugEnabled()) {
          logger.debug("Not enough rights for topic: " + doc.get("name") +
                  " ("+id+")");
        }
      } else if (IDocument.DOCUMENT_TYPE_OBJECT == documentType) {
        IWisObject object = AbstractWisObjectFactory.getInstance().getObject(id);
        result = SecurityUtils.hasPermission(object, PermissionConstants.PORTLET_CONTENTS_VIEW);
        if (!result && logger.isDebugEnabled()) {
          logger.debug("Not enough rights for object: " + doc.get("title") +
                  " ("+id+")");
        }
      } else {
        //all other document types are allowed
        result = true;
      }

    } catch (Exception e) {
      logger.error(e, e);
      result = false;
    }
    return result;
  }

  private Integer getId(IDocument doc) {

    for (String key : idNames) {
      String idString = doc.get(key);
      //this is not the right type skip it.
      if (idString != null) {
        // A present but non-numeric value throws NumberFormatException here, and hasPermission
        // does not catch it because getId runs before its try block.
        return Integer.parseInt(idString);
      }
    }
    //none of the id fields is present
    return null;
  }


}
