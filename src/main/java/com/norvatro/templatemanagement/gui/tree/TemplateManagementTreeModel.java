/*
 * Supplies a five-column tree table for template containers and file-system nodes. getValueAt
 * checks the node's type and pulls each cell from the wrapped object. Directory template
 * containers, directory nodes and mounts all resolve to an IDirectory and share
 * getDirectoryValueAt. Only files get a version cell, read from the versioned content storage
 * service. Cells that have no value or fail to load return null, and the renderers in the render
 * package draw null as an empty or placeholder label.
 */
package com.norvatro.templatemanagement.gui.tree;

import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.echo.app.tree.TreeNode;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileVersionedContentStorage;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.filesystem.tree.DirectoryTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FSUnitTreeNode;
import com.norvatro.ricli.components.filesystem.tree.FileTreeNode;
import com.norvatro.ricli.components.filesystem.tree.MountTreeNode;
import com.norvatro.ricli.util.api.Disposable;
import com.norvatro.templatemanagement.templates.custom.api.CustomTemplateContainer;
import com.norvatro.templatemanagement.templates.directory.api.DirectoryTemplateContainer;

import java.util.Date;

public class TemplateManagementTreeModel extends DefaultTreeModel implements Disposable {
   private static final Logger logger = Logger.getLogger(TemplateManagementTreeModel.class);

   /**
    * Column indices used by getColumnCount, getColumnClass and getValueAt. getColumnCount returns
    * 5 so that indices 0 to 4 are all shown.
    */
   public static final int COLUMN_NAME = 0;
   public static final int COLUMN_PATH = 1;
   public static final int COLUMN_VERSION = 2;
   public static final int COLUMN_MODIFIER = 3;
   public static final int COLUMN_MODIFICATION_DATE = 4;

   /**
    * Creates an instance of TemplateManagementTreeModel.
    */
   public TemplateManagementTreeModel() {
      // The model starts without a root, so one must be set before the tree shows anything;
      // dispose allows for a null root.
      super(null);
   }

   @Override
   public int getColumnCount() {
      return 5;
   }

   @Override
   @SuppressWarnings("rawtypes")
   public Class getColumnClass(int column) {
      // These types match what the renderers cast to: DateRenderer expects Date,
      // FileContentVersionRenderer expects IFileContentVersion and UserRenderer expects User.
      switch (column) {
         case COLUMN_NAME:
            return String.class;
         case COLUMN_PATH:
            return String.class;
         case COLUMN_VERSION:
            return IFileContentVersion.class;
         case COLUMN_MODIFIER:
            return User.class;
         case COLUMN_MODIFICATION_DATE:
            return Date.class;
         default:
            return super.getColumnClass(column);
      }
   }

   @Override
   public boolean isLeaf(Object node) {
      // The root is never reported as a leaf, so it can be expanded even when it has no children.
      if (node.equals(getRoot())) {
         return false;
      }

      return super.isLeaf(node);
   }

   @Override
   public Object getValueAt(Object node, int column) {
      // The instanceof checks run in order, so a node matching several types is handled by the
      // first branch it matches. Container nodes only fill the name column.
      if (node instanceof CustomTemplateContainerTreeNode) {
         CustomTemplateContainerTreeNode containerNode = (CustomTemplateContainerTreeNode) node;
         CustomTemplateContainer container = containerNode.getContainer();
         switch (column) {
            case COLUMN_NAME:
               return container.getName();
            default:
               break;
         }
      }
      else if (node instanceof FileTreeNode) {
         IFile file = ((FileTreeNode) node).getFile();
         switch (column) {
            case COLUMN_NAME:
               return file.getName();
            case COLUMN_PATH:
               try {
                  return file.getParent().getAbsolutePath();
               } catch (MountException e) {
                  logger.error(e, e);
                  break;
               }
            case COLUMN_VERSION:
               // The storage service is looked up on every call that asks for the version cell.
               IFileVersionedContentStorage contentStorage =
                     OsgiServiceLocator.getServiceFromTracker(IFileVersionedContentStorage.class);
               return contentStorage.getPublishedVersion(file);
            case COLUMN_MODIFIER:
               return file.getLastModifier();
            case COLUMN_MODIFICATION_DATE:
               return file.getLastModifiedDate();
            default:
               break;
         }
      }
      else if (node instanceof DirectoryTemplateContainerTreeNode) {
         // Directory-backed nodes have no version column, because getDirectoryValueAt has no
         // COLUMN_VERSION case and returns null for it.
         DirectoryTemplateContainer container = ((DirectoryTemplateContainerTreeNode) node).getContainer();
         return getDirectoryValueAt(container.getDirectory(), column);
      }
      else if (node instanceof DirectoryTreeNode) {
         return getDirectoryValueAt(((DirectoryTreeNode) node).getDirectory(), column);
      }
      else if (node instanceof FSUnitTreeNode) {
         switch (column) {
            case COLUMN_NAME:
               return ((FSUnitTreeNode) node).getUnit().getDisplayName();
            default:
               break;
         }
      }
      else if (node instanceof MountTreeNode) {
         IDirectory directory = ((MountTreeNode) node).getMount().getDirectory();
         return getDirectoryValueAt(directory, column);
      }

      return null;
   }

   private Object getDirectoryValueAt(IDirectory directory, int column) {
      switch (column) {
         case COLUMN_NAME:
            // A directory with no parent is a mount root, so its root mount's name is shown
            // instead of the directory name. If the mount lookup fails, the break skips getName
            // and the cell is null.
            if (directory.getParent() == null) {
               try {
                  return directory.getRootMount().getName();
               } catch (MountException e) {

                  logger.error(e, e);
                  break;
               }
            }

            return directory.getName();
         case COLUMN_PATH:
            try {
               IDirectory parent = directory.getParent();
               // A parentless directory gets a path of a single backslash. Any other directory
               // shows its parent's absolute path.
               return (parent == null) ? "\\" : parent.getAbsolutePath();
            } catch (MountException e) {
               logger.error(e,e);
               break;
            }
         case COLUMN_MODIFIER:
            return directory.getLastModifier();
         case COLUMN_MODIFICATION_DATE:
            return directory.getLastModifiedDate();

         default:
            break;
      }

      return null;
   }

   @Override
   public void dispose() {
      // Hands the root node to DisposeUtil, and does nothing when no root was ever set.
      TreeNode root = (TreeNode) getRoot();
      if (root != null) {
         DisposeUtil.dispose(root);
      }
   }

}
