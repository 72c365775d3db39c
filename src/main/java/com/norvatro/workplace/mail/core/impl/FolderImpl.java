/*
 * Presents a file-system directory as a mail folder. Its children are its subdirectories as
 * folders plus the files the message persister recognises as messages. Parent navigation stops at
 * the mail folder of the workspace the directory belongs to. Equality and hashing rely only on the
 * wrapped directory, and getParent and getParents use that to recognise the workspace's root
 * folder. MountException from the workspace lookup becomes MailStoreException.
 */
package com.norvatro.workplace.mail.core.impl;

import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.api.RelatedWorkspaceService;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.MailStoreException;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.MessagePersister;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class FolderImpl implements Folder {
   private final IDirectory directory;

   /** For Compass, which needs a default constructor in each mapped class (the mail-folder mapping). */
   private FolderImpl() {
      this.directory = null;
   }

   /**
    * Null is rejected here; only the private constructor leaves the field null.
    */
   public FolderImpl(final IDirectory directory) {
      if (directory == null) {
         throw new IllegalArgumentException("directory");
      }
      this.directory = directory;
   }

   /**
    * Subfolders come first, then messages. Files for which persister.get returns null are skipped.
    */
   public Collection<MailObject> getMailObjects() {
      final Collection<MailObject> objects = new ArrayList<MailObject>();

      for (final IDirectory dir : directory.getSubDirectories()) {
         objects.add(new FolderImpl(dir));
      }

      final MessagePersister persister = OsgiServiceLocator
            .getService(MessagePersister.class);
      for (final IFile file : directory.getFiles()) {
         final Message msg = persister.get(file);
         if (msg != null) {
            objects.add(msg);
         }
      }

      return objects;
   }

   public IChild[] getIChildren() {
      final Collection<MailObject> mailObjects = getMailObjects();
      return mailObjects.toArray(new IChild[mailObjects.size()]);
   }

   public IDirectory getRepresentingDirectory() {
      return directory;
   }

   public int getId() {
      return getRepresentingDirectory().getId();
   }

   /**
    * Looks up the workspace mail folder for the parent directory. It returns null when this folder
    * is that root, or when the root's directory is not an ancestor of the parent. It returns the
    * root instance itself when the parent is the root's directory, and otherwise wraps the parent.
    */
   public Folder getParent() {
      final IDirectory parent = directory.getParent();
      if (parent == null) {
         return null;
      }

      try {
         final Folder folder = getRelatedMailFolder(parent);
         if (folder.equals(this)) {
            return null;
         }
         if (folder.getRepresentingDirectory().equals(parent)) {
            return folder;
         }
         if (!folder.getRepresentingDirectory().isAncestorOf(parent)) {
            return null;
         }
         return new FolderImpl(parent);
      } catch (final MountException e) {
         throw new MailStoreException(e);
      }
   }

   public IParent getIParent() {
      return getParent();
   }

   /**
    * Walks getParents in its order and wraps each directory until it reaches the workspace mail
    * folder's directory. It adds the root folder instance there and stops. For example, parents
    * [a, b, root, c] give [a, b, root folder]. If the root is never met, every parent is included.
    */
   public Collection<Folder> getParents() {
      final IDirectory[] parents = directory.getParents();
      if (parents.length == 0) {
         return Collections.emptyList();
      }

      try {
         final Folder folder = getRelatedMailFolder(directory);
         if (folder.equals(this)) {
            return Collections.emptyList();
         }

         final Collection<Folder> parentCollection = new ArrayList<Folder>();
         for (final IDirectory parent : parents) {
            if (folder.getRepresentingDirectory().equals(parent)) {
               parentCollection.add(folder);
               break;
            }
            parentCollection.add(new FolderImpl(parent));
         }
         return parentCollection;
      } catch (final MountException e) {
         throw new MailStoreException(e);
      }
   }

   /**
    * Resolves the workspace related to the directory and then that workspace's mail folder,
    * looking up both services on each call.
    */
   private Folder getRelatedMailFolder(final IDirectory directory) throws MountException {
      final RelatedWorkspaceService relatedService = OsgiServiceLocator
            .getService(RelatedWorkspaceService.class);
      final Workspace workspace = relatedService.getRelatedWorkspace(directory);
      return OsgiServiceLocator.getService(MailFolderService.class)
            .getWorkspaceMailFolder(workspace);
   }

   /**
    * Hashes the directory alone, matching equals.
    */
   @Override
   public int hashCode() {
      return directory.hashCode();
   }

   @Override
   public boolean equals(final Object obj) {
      if (this == obj) {
         return true;
      }
      if (obj == null) {
         return false;
      }
      if (!(obj instanceof FolderImpl)) {
         return false;
      }
      final FolderImpl other = (FolderImpl) obj;
      return directory.equals(other.directory);
   }

   @Override
   public String toString() {
      return "Folder [" + directory.toString() + "]";
   }
}
