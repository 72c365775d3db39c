/*
 * Keeps a message's attachment metadata (identifier, name, size) in a preferences tree tied to the
 * message's representing file. The tree has an "attachments" node with one child per attachment,
 * and each child may hold a "published-files" node with one numbered entry per file the attachment
 * was published as. Every operation reaches that tree through getPrefs, and getAttachmentNode
 * matches an attachment to its child by identifier. storeAttachments has to create the tree before
 * addPublishedFile or getPublishedFiles can be used, because those throw IllegalStateException
 * when the attachments node is absent. BackingStoreException is always rethrown as
 * MailStoreException.
 */
package com.norvatro.workplace.mail.core.attachment;

import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.prefs.api.SpiderPreferences;
import com.norvatro.osgi.services.prefs.api.SpiderPreferencesService;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.workplace.mail.api.MailStoreException;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.attachment.Attachment;
import com.norvatro.workplace.mail.api.attachment.AttachmentPersister;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class PreferencesAttachmentPersister implements AttachmentPersister {
   private static final String NODE_ATTACHMENTS = "attachments";
   /**
    * Attachment children are named with this prefix plus a counter, for example "attachment-1".
    * Published entries use "published-" plus a number, which getMaxPublishedIdentifier parses
    * back.
    */
   private static final String NODE_ATTACHMENT_BASE = "attachment-";
   private static final String KEY_ATTACHMENT_ID = "id";
   private static final String KEY_ATTACHMENT_NAME = "name";
   private static final String KEY_ATTACHMENT_SIZE = "size";
   private static final String NODE_PUBLISHED_FILES_BASE = "published-";
   private static final String NODE_PUBLISHED_FILES = "published-files";
   private static final String KEY_PUBLISHED_FILE = "file";

   /**
    * Counts the children of the attachments node. Returns 0 without creating the node when the
    * message has none.
    */
   public int getAttachmentCount(final Message message) {
      try {
         final SpiderPreferences prefs = getPrefs(message, false);
         if (prefs == null) {
            return 0;
         } else {
            return prefs.childrenNames().length;
         }
      } catch (final BackingStoreException e) {
         throw new MailStoreException(e);
      }
   }

   public Collection<Attachment> getAttachments(final Message message) {
      try {
         final SpiderPreferences attachmentsNode = getPrefs(message, false);
         if (attachmentsNode == null) {
            return Collections.emptyList();
         }

         final List<Attachment> attachments = new ArrayList<Attachment>();
         final String[] childNames = attachmentsNode.childrenNames();
         // Because the sort is by string, "attachment-10" is returned before "attachment-2".
         Arrays.sort(childNames); // sort as strings
         for (final String childName : childNames) {
            final SpiderPreferences attachmentNode = attachmentsNode.node(childName);
            final AttachmentValuesImpl attachmentValues = new AttachmentValuesImpl();
            // Missing keys give a null identifier or name and a size of -1.
            attachmentValues.setIdentifier(attachmentNode.get(KEY_ATTACHMENT_ID, null));
            attachmentValues.setName(attachmentNode.get(KEY_ATTACHMENT_NAME, null));
            attachmentValues.setSize(attachmentNode.getLong(KEY_ATTACHMENT_SIZE, -1L));

            // Only children that have a published-files node are built with their list of
            // published files.
            if (attachmentNode.nodeExists(NODE_PUBLISHED_FILES)) {
               final List<IFile> publishedAs = getPublishedFilesFromNode(attachmentNode);
               attachments.add(new AttachmentImpl(attachmentValues, publishedAs));
            } else {
               attachments.add(new AttachmentImpl(attachmentValues));
            }
         }

         return attachments;
      } catch (final BackingStoreException e) {
         throw new MailStoreException(e);
      }
   }

   /**
    * Reads the object stored under "file" in each published entry and casts it to IFile. Entries
    * come in string order, so "published-10" comes before "published-2". An entry without that key
    * adds null to the list.
    */
   private List<IFile> getPublishedFilesFromNode(final SpiderPreferences attachmentNode) throws BackingStoreException {
      final List<IFile> publishedAs = new ArrayList<IFile>();

      final SpiderPreferences publishedFilesNode = attachmentNode.node(NODE_PUBLISHED_FILES);
      final String[] publishedChildNames = publishedFilesNode.childrenNames();
      Arrays.sort(publishedChildNames); // sort as strings
      for (final String publishedChildName : publishedChildNames) {
         final IFile file = (IFile) publishedFilesNode.node(publishedChildName).getObject(KEY_PUBLISHED_FILE, null);
         publishedAs.add(file);
      }

      return publishedAs;
   }

   /**
    * Throws IllegalArgumentException when no child matches the attachment's identifier.
    * getAttachmentNode throws IllegalStateException when the message has no attachments node at
    * all.
    */
   public Collection<IFile> getPublishedFiles(final Message message, final Attachment attachment)
         throws MailStoreException {
      try {
         final SpiderPreferences attachmentNode = getAttachmentNode(message, attachment);
         if (attachmentNode == null) {
            throw new IllegalArgumentException("Argument attachment does not belong to given message");
         }

         return getPublishedFilesFromNode(attachmentNode);
      } catch (final BackingStoreException e) {
         throw new MailStoreException(e);
      }
   }

   public void storeAttachments(final Message message, final Collection<Attachment> attachments)
         throws MailStoreException {
      // Any attachment that already has published files rejects the whole call before anything is
      // written; this method stores metadata only.
      for (final Attachment attachment : attachments) {
         if (!attachment.getPublishedAs().isEmpty()) {
            throw new UnsupportedOperationException();
         }
      }

      try {
         // The node is created only when there is something to store. An empty collection for a
         // message without the node returns with no change.
         final SpiderPreferences attachmentsNode = getPrefs(message, !attachments.isEmpty());
         if (attachmentsNode == null) {
            return;
         }
         // An empty collection deletes the whole attachments node, and flushing the parent makes
         // that removal persistent.
         if (attachments.isEmpty()) {
            final Preferences parentNode = attachmentsNode.parent();
            attachmentsNode.removeNode();
            parentNode.flush();
            return;
         }

         final Iterator<Attachment> iter = attachments.iterator();
         int counter = 0;

         // overwrite existing entries
         for (final String childName : attachmentsNode.childrenNames()) {
            final SpiderPreferences attachmentNode = attachmentsNode.node(childName);
            if (iter.hasNext()) {
               final Attachment attachment = iter.next();
               // counter counts the reused nodes, so the names of new nodes start after them.
               counter++;
               attachmentNode.put(KEY_ATTACHMENT_ID, attachment.getIdentifier());
               attachmentNode.put(KEY_ATTACHMENT_NAME, attachment.getName());
               attachmentNode.putLong(KEY_ATTACHMENT_SIZE, attachment.getSize());
               // The old published-files subtree is dropped so that published entries do not stay
               // attached to the new metadata.
               if (attachmentNode.nodeExists(NODE_PUBLISHED_FILES)) {
                  attachmentNode.<SpiderPreferences> node(NODE_PUBLISHED_FILES).removeNode();
               }
            } else {
               attachmentNode.removeNode();
            }
         }

         // add additional entries, if necessary
         while (iter.hasNext()) {
            final Attachment attachment = iter.next();
            // Skips names that are already taken. For example, reused nodes attachment-1,
            // attachment-2 and attachment-5 leave counter at 3. The next attachment gets
            // attachment-4, and the one after probes attachment-5, finds it taken, and gets
            // attachment-6.
            do {
               counter++;
            } while (attachmentsNode.nodeExists(NODE_ATTACHMENT_BASE + counter));
            final Preferences attachmentNode = attachmentsNode.node(NODE_ATTACHMENT_BASE + counter);
            attachmentNode.put(KEY_ATTACHMENT_ID, attachment.getIdentifier());
            attachmentNode.put(KEY_ATTACHMENT_NAME, attachment.getName());
            attachmentNode.putLong(KEY_ATTACHMENT_SIZE, attachment.getSize());
         }
         // One flush persists all overwrites, removals and additions together.
         attachmentsNode.flush();
      } catch (final BackingStoreException e) {
         throw new MailStoreException(e);
      }
   }

   /**
    * Adds a published-file entry under the attachment whose identifier matches and flushes that
    * entry.
    */
   public void addPublishedFile(final Message message, final Attachment attachment, final IFile file) {
      if (file == null) {
         throw new IllegalArgumentException("The argument 'file' may not be null");
      }

      try {
         final SpiderPreferences attachmentNode = getAttachmentNode(message, attachment);
         if (attachmentNode == null) {
            throw new IllegalArgumentException("Argument attachment does not belong to given message");
         }

         final SpiderPreferences publishedFileNode;
         if (attachmentNode.nodeExists(NODE_PUBLISHED_FILES)) {
            final SpiderPreferences publishedNode = attachmentNode.<SpiderPreferences> node(NODE_PUBLISHED_FILES);
            // The new number is one above the highest existing one, so published-1 and published-3
            // give published-4. Gaps left by delete are not filled.
            final int nextId = getMaxPublishedIdentifier(publishedNode) + 1;
            publishedFileNode = publishedNode.<SpiderPreferences> node(NODE_PUBLISHED_FILES_BASE + nextId);
         } else {
            final SpiderPreferences publishedNode = attachmentNode.<SpiderPreferences> node(NODE_PUBLISHED_FILES);
            // node() creates published-files here, and its first entry is published-1.
            publishedFileNode = publishedNode.<SpiderPreferences> node(NODE_PUBLISHED_FILES_BASE + 1);
         }

         publishedFileNode.putObject(KEY_PUBLISHED_FILE, file);
         publishedFileNode.flush();
      } catch (final BackingStoreException e) {
         throw new MailStoreException(e);
      }
   }

   /**
    * Scans the children linearly and compares the attachment's identifier with each child's "id".
    * Returns null when none matches and throws IllegalStateException when the message has no
    * attachments node.
    */
   private SpiderPreferences getAttachmentNode(final Message message, final Attachment attachment)
         throws BackingStoreException {
      final SpiderPreferences attachmentsNode = getPrefs(message, false);
      if (attachmentsNode == null) {
         throw new IllegalStateException();
      }

      for (final String childName : attachmentsNode.childrenNames()) {
         final SpiderPreferences attachmentNode = attachmentsNode.node(childName);
         if (attachment.getIdentifier().equals(attachmentNode.get(KEY_ATTACHMENT_ID, null))) {
            return attachmentNode;
         }
      }

      return null;
   }

   /**
    * Parses the number after "published-" in each child name and returns 0 when there are no
    * children. A name without a numeric suffix makes Integer.parseInt throw NumberFormatException.
    */
   private int getMaxPublishedIdentifier(final Preferences publishedNode) throws BackingStoreException {
      int maxId = 0;
      for (final String publishedChildName : publishedNode.childrenNames()) {
         maxId = Math.max(maxId, Integer.parseInt(publishedChildName.substring(NODE_PUBLISHED_FILES_BASE.length())));
      }
      return maxId;
   }

   /**
    * The existence check comes first because Preferences.node creates a missing node. When
    * createIfNotExists is false, an absent attachments node gives null, so read-only callers leave
    * no empty node behind.
    */
   private SpiderPreferences getPrefs(final Message message, final boolean createIfNotExists)
         throws BackingStoreException {
      final SpiderPreferencesService prefsService = OsgiServiceLocator
            .getService(SpiderPreferencesService.class);
      final SpiderPreferences prefs = prefsService.getSystemPreferences(message.getRepresentingFile());
      if (!createIfNotExists && !prefs.nodeExists(NODE_ATTACHMENTS)) {
         return null;
      }
      return prefs.<SpiderPreferences> node(NODE_ATTACHMENTS);
   }

   /**
    * Removes every published-file entry, found by its "published-" name, from the preferences
    * nodes whose values link to the file. Each parent is flushed after its removal.
    */
   public void delete(final IFile file) {
      try {
         final SpiderPreferencesService prefsService = OsgiServiceLocator
               .getService(SpiderPreferencesService.class);
         final List<SpiderPreferences> nodes = prefsService.getPreferencesLinkedByNodeValues(file);
         for (final SpiderPreferences node : nodes) {
            if (node.name().startsWith(NODE_PUBLISHED_FILES_BASE)) {
               final Preferences parentNode = node.parent();
               node.removeNode();
               parentNode.flush();
            }
         }
      } catch (final BackingStoreException e) {
         throw new MailStoreException(e);
      }
   }
}
