/*
 * Implements a directory node of the file system whose contents, ancestry and persistence are read
 * and written through the IFileSystemDao obtained from DaoConfigurator, while creating directories
 * and files and measuring size are handed to services from ServiceLocator. A null parent marks a
 * root directory, whose display name and first absolute path component come from its linked root
 * mount. The mutating operations update, delete and moveTo each check locks through
 * DirectoryFileSystemLocker, notify veto listeners before the change and non-veto listeners after
 * it. Copying creates or reuses the target directory and then fills it inside a locking action
 * that also carries over owner, creator and timestamp metadata.
 */
package com.norvatro.plugins.filesystem.directories.impl;

import com.norvatro.Transactional;
import com.norvatro.domain.IChild;
import com.norvatro.domain.IParent;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.IFileSystemDao;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.api.TargetAlreadyExistsException;
import com.norvatro.plugins.filesystem.directories.api.DestinationAndSourceEqualException;
import com.norvatro.plugins.filesystem.directories.api.DirectoryAlreadyExistsException;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileAlreadyExistsException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.util.AbstractLockingAction;
import com.norvatro.plugins.filesystem.locking.util.FileSystemLockUtils;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.MethodPermissions;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.CollectionsUtil;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@Secured
public class DefaultDirectory implements IDirectory {

    /**
     * Starts at Integer.MIN_VALUE, which nothing in this class changes; equals, hashCode and
     * toString rely on this value alone.
     */
    private int id = Integer.MIN_VALUE;
    private String name;
    private String description;
    
    /**
     * Null means this is a root directory; getDisplayName, getIParent, getRootMount and setName
     * all branch on it.
     */
    private IDirectory parent;
    
    /**
     * Package-private so that CopyContentsAction can set these fields directly on the copy without
     * going through the permission-annotated setters.
     */
    Entity owner;
    User creator;
    Date creationDate;
    User lastModifier;
    Date lastModificationDate;

    public DefaultDirectory() { }
    
    /**
     * Unlike setName, this constructor neither validates the name nor checks it for clashes with
     * siblings.
     */
    DefaultDirectory(IDirectory parent, String name) {
        this();
        this.parent = parent;
        this.name = name;
    }

    @Unchecked
    public int getId() {
        return this.id;
    }

    @Unchecked
    public String getName() {
        return this.name;
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_EDIT)
    @Privileged
    public void setName(String name) throws DirectoryAlreadyExistsException,
        FileAlreadyExistsException {
        // A root directory (null parent) gets only this identifier check, because there are no
        // siblings to clash with.
        if (!FileSystem.isValidIdentifier(name)) {
            throw new IllegalArgumentException("Argument name is invalid");
        } else if (this.parent != null) {
            IDirectory existingDir = this.parent.getSubDirectory(name);
            
            if (existingDir != null) {
                // Renaming to the current name passes, because the existing subdirectory found is
                // this directory itself.
                if (!existingDir.equals(this)) {
                    throw new DirectoryAlreadyExistsException(name);
                }
            } else if (this.parent.containsFile(name)) {
                throw new FileAlreadyExistsException(name);
            }
        }
        
        // Only the field is set here; nothing is written until update() passes this object to the
        // DAO.
        this.name = name;
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW)
    public String getDescription() {
        return this.description;
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_EDIT)
    public void setDescription(String description) {
        this.description = description;
    }

    @Unchecked
    @Privileged
    public String getDisplayName() {
        String displayName;
        // A root directory has no parent name to show, so the name of its linked root mount is
        // shown instead.
        if (this.parent == null) {
            try {
                displayName = getRootMount().getName();
            } catch (MountException e) {
                throw new RuntimeException();
            }
        } else {
            displayName = getName();
        }
        return displayName;
    }

    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    @Privileged
    public long getSize(boolean recursive) throws FileContentStoreException {
        IFileFactory fileFactory = ServiceLocator
            .getService(IFileFactory.class);
        
        // The size is worked out by the content storage of the file factory, not by this class;
        // recursive selects whether subdirectories are included.
        return fileFactory.getContentStorage().getSize(this, recursive);
    }

    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW)
    public IDirectory getParent() {
        return this.parent;
    }
    
    @SystemPermission
    public IParent getIParent() {
        IParent tmp;
        
        // For a root directory the root mount stands in as the parent, so the IChild/IParent tree
        // continues above the topmost directory.
        if (this.parent == null) {
            try {
                tmp = getRootMount();
            } catch (MountException e) {
                throw new RuntimeException(e);
            }
        } else {
            tmp = this.parent;
        }
        
        return tmp;
    }

    @SystemPermission
    public IChild[] getIChildren() {
        // Subdirectories come first in the merged array, followed by files.
        return CollectionsUtil.mergeArrays(this.getSubDirectories(),
            this.getFiles(), IChild.class);
    }

    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW)
    @Privileged
    public IDirectory[] getParents() {
        // The rest of this class treats the last element of this array as the topmost directory
        // and index 0 as the immediate parent.
        return this.getDao().getParents(this);
    }

    @Unchecked
    @Privileged
    public String getAbsolutePath() throws MountException {
        StringBuilder path = new StringBuilder();
        
        for (String pathComponent : getAbsolutePathComponents()) {
            // Components are joined with backslashes, each one preceded by a separator, e.g. ["M",
            // "A", "B", "C"] becomes "\M\A\B\C".
            path.append("\\").append(pathComponent);
        }

        return path.toString();
    }
    
    @Unchecked
    @Privileged
    public List<String> getAbsolutePathComponents() throws MountException {
        List<String> pathComponents = new LinkedList<String>();
        
        IDirectory[] parents = getParents();
        // A directory with no parents is the root: its own name is not used, only the root mount
        // name.
        if (parents.length == 0) {
            pathComponents.add(getRootMount().getName());
        } else {
            // For parents [B, A, R] the list is built as R's root mount name, then A, then B
            // (walking from index length - 2 down to 0), then this name; R's own name never
            // appears.
            pathComponents.add( parents[parents.length - 1].getRootMount()
                    .getName());
            for (int i = parents.length - 2; i >= 0; i--) {
                pathComponents.add(parents[i].getName());
            }
            pathComponents.add(this.name);
        }
        
        return pathComponents;
    }
    
    
    
    @Unchecked
    @Privileged
    public String getRelativePath(IMount mount) {
        if (mount == null) {
            throw new NullPointerException("mount");
        }
        
        // The path is measured from the directory the mount points at.
        return this.getRelativePath(mount.getDirectory());
    }
    
    @Unchecked
    @Privileged
    public String getRelativePath(IDirectory directory){
        String relativePath;
        
        if (directory == null) {
            throw new NullPointerException("directory");
        }

        // With parents [B, A, R] and directory A, the loop prepends B and stops at A, yielding
        // "\B\C" for a directory named C. If the given directory is not an ancestor, every parent
        // name, including the root's, is prepended.
        StringBuilder path = new StringBuilder();
        path.append("\\").append(this.name);
        for (IDirectory parent : this.getParents()) {
            if (parent.equals(directory)) {
                break;
            } else {
                path.insert(0, parent.getName());
                path.insert(0, "\\");
            }
        }
        relativePath = path.toString();
        
        return relativePath;
    }

    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public boolean containsSubDirectory(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Argument name cannot be null");
        }
        
        return this.getDao().containsSubDirectory(this, name);
    }
        
    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public IDirectory getSubDirectory(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Argument name cannot be null");
        }
        
        return this.getDao().getSubDirectory(this, name);
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public int countSubDirectories() {
        // True means first level only, so this counts direct children.
        return this.countSubDirectories(true);
    }

    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public IDirectory[] getSubDirectories() {
        return this.getSubDirectories(true);
    }

    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public int countSubDirectories(IFetchControl fetchControl) {
        return this.getDao().countSubDirectories(this, fetchControl);
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public IDirectory[] getSubDirectories(IFetchControl fetchControl) {
        return this.getDao().getSubDirectories(this, fetchControl);
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public int countSubDirectories(boolean firstLevelOnly) {
        return this.getDao().countSubDirectories(this, firstLevelOnly);
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public IDirectory[] getSubDirectories(boolean firstLevelOnly) {
        // Routed through the private helper so that delete can list children via a method without
        // a @MethodPermission annotation.
        return this.getSubDirectoriesInternal(firstLevelOnly);
    }

    private IDirectory[] getSubDirectoriesInternal(boolean firstLevelOnly) {
        return this.getDao().getSubDirectories(this, firstLevelOnly);
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_ADD)
    public IDirectory createSubDirectory(String name)
        throws DirectoryAlreadyExistsException, FileAlreadyExistsException,
            FileSystemException {
        DirectoryFactory dirFactory = ServiceLocator
            .getService(DirectoryFactory.class);
        
        // Validation and name-clash checks happen in the DirectoryFactory, which declares the same
        // exceptions.
        return dirFactory.createDirectory(this, name);
    }

    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public boolean containsFile(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Argument name cannot be null");
        }
        
        return this.getDao().containsFile(this, name);
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public boolean containsName(String name) {
        // A null name throws IllegalArgumentException from containsSubDirectory before
        // containsFile is reached.
        return this.containsSubDirectory(name) || this.containsFile(name);
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public IFile getFile(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Argument name cannot be null");
        }
        
        return this.getDao().getFile(this, name);
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public int countFiles() {
        return this.countFiles(true);
    }

    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public int countFiles(boolean firstLevelOnly) {
        // The DAO count covers only files directly in this directory.
        int fileCount = this.getDao().countFiles(this);
        
        if (!firstLevelOnly) {
            // Each directory returned for firstLevelOnly false adds only its own direct files,
            // because countFiles() passes true.
            for (IDirectory dir : this.getSubDirectories(false)) {
                fileCount += dir.countFiles();
            }
        }
        
        return fileCount;
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public IFile[] getFiles() {
        return this.getFilesInternal();
    }

    /**
     * Unannotated helper used by delete, mirroring getSubDirectoriesInternal.
     */
    private IFile[] getFilesInternal() {
        return this.getDao().getFiles(this);
    }

    @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW)
    public IFile[] getFiles(IFetchControl fetchControl) {
        return this.getDao().getFiles(this, fetchControl);
    }
    
    @MethodPermission(type = PermissionConstants.FILE_ADD)
    public IFile createFile(String name, InputStream uploadData)
        throws FileAlreadyExistsException, DirectoryAlreadyExistsException,
            FileContentStoreException, FileSystemException {
        IFileFactory fileFactory = ServiceLocator
            .getService(IFileFactory.class);
        
        // The IFileFactory performs the creation and the name checks for this directory.
        return fileFactory.createFile(this, name, uploadData);
    }

    @MethodPermission(type = PermissionConstants.FILE_ADD)
    public IFile createFile(String name, IFile file)
        throws FileAlreadyExistsException, DirectoryAlreadyExistsException,
            FileContentStoreException, FileSystemException {
        IFileFactory fileFactory = ServiceLocator
            .getService(IFileFactory.class);
        
        // This overload hands an existing file to the factory instead of a stream.
        return fileFactory.createFile(this, name, file);
    }

    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW)
    public IRootMount getRootMount() throws MountException {
        IDirectory rootParent;
        // The topmost directory is either this one or the last entry of getParents(); its linked
        // root mount is returned.
        if (this.parent == null) {
            rootParent = this;
        } else {
            IDirectory[] parents = this.getParents();
            rootParent = parents[parents.length - 1];
        }
        return MountFactory.getInstance().getLinkedRootMount(rootParent);
    }
    
    @Unchecked
    public int countMounts() throws MountException {
        return this.getMounts().length;
    }

    @Unchecked
    public IMount[] getMounts() throws MountException {
        // Only mounts linked to this directory itself are returned; descendants are not searched.
        return MountFactory.getInstance().getLinkedMounts(this);
    }
    
    @Transactional
    @MethodPermissions( {
        @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW),
        @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW),
        @MethodPermission(type = PermissionConstants.DIRECTORY_ADD,
            target = "args[0]")
    })
    public void copyTo(IDirectory directory, boolean overwrite)
        throws FileSystemException, VetoException {
        // Copying into the current parent would land on the same name, so it is rejected with its
        // own exception type; copying into itself is an argument error.
        if (directory.equals(this.parent)) {
            throw new DestinationAndSourceEqualException();
        } else if (directory.equals(this)) {
            throw new IllegalArgumentException(
                "Cannot copy directory into itself");
        }

        // Both checks ask for read access only, since neither source nor destination directory is
        // modified here.
        DirectoryFileSystemLocker directoryLocker = ServiceLocator
            .getService(DirectoryFileSystemLocker.class);

        // ensure can at least take a read lock on this directory
        directoryLocker.checkHoldsLock(this, false);
        // ensure can at least take a read lock on target directory
        directoryLocker.checkHoldsLock(directory, false);
        
        // copy root directory
        IDirectory targetDirectory = this.copyInternal(directory, overwrite);
        
        // now copy sub directories and files while holding a lock on the copy
        DefaultDirectory copy = (DefaultDirectory)targetDirectory;

        // lock timeout of 50 years
        FileSystemLockUtils.doLocked(new CopyContentsAction(this, copy, true,
            1576800000000L, copy, overwrite));
    }

    @Privileged
    private IDirectory copyInternal(IDirectory target, boolean overwrite)
        throws FileSystemException, VetoException {
        
        // With overwrite a same-named subdirectory is reused and the contents are merged into it;
        // without overwrite it is an error.
        if (target.containsSubDirectory(this.name)) {
            if (overwrite) {
                return target.getSubDirectory(this.name);
            } else {
                throw new TargetAlreadyExistsException(KeywordConstants.EXCEPTION_FILE_NAME_ALREADY_EXISTS.getLocalized(
                    new String[] {this.name,
                    target.getName()}));
            }
        } else if (target.containsFile(this.name)) {
            throw new TargetAlreadyExistsException(KeywordConstants.EXCEPTION_FILE_NAME_ALREADY_EXISTS.getLocalized(
                new String[] {this.name,
                target.getName()}));
        } else {
            IDirectory newDir = target.createSubDirectory(this.name);
            
            // remove any null locks left for the new name
            getNullLocker().removeLocks(target, name);
            return newDir;
        }
    }
    
    @Transactional
    @MethodPermissions( {
        @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW),
        @MethodPermission(type = PermissionConstants.DIRECTORY_CONTENTS_VIEW),
        @MethodPermission(type = PermissionConstants.DIRECTORY_DELETE),
        @MethodPermission(type = PermissionConstants.DIRECTORY_ADD,
            target = "args[0]")
    })
    public void moveTo(IDirectory directory, boolean overwrite)
        throws FileSystemException, VetoException {
        // The current parent, this directory itself and its descendants are refused here.
        if (directory.equals(this.parent)) {
            throw new DestinationAndSourceEqualException();
        } else if (directory.equals(this) || this.isAncestorOf(directory)) {
            throw new IllegalArgumentException(
                "Cannot move directory into itself or its descendants");
        }
        
        DirectoryFileSystemLocker directoryLocker = ServiceLocator
            .getService(DirectoryFileSystemLocker.class);
        
        // ensure can take at least a write lock here
        directoryLocker.checkHoldsLock(this, true);
        // ensure can at least take a read lock on target directory
        directoryLocker.checkHoldsLock(directory, false);
        
        IDirectory targetDirectory = this.getMoveTarget(directory, overwrite);
        
        // A non-null target means a same-named directory exists and overwrite is set, so the
        // contents are merged instead of relocating this directory.
        if (targetDirectory != null) {
            // move files and subdirectories into the existing target
            // directory
            for (IFile file : this.getFiles()) {
                // Children are always moved with overwrite true, whatever the caller passed, so
                // nested clashes merge instead of failing.
                file.moveTo(targetDirectory, true);
            }

            for (IDirectory subDirectory : this.getSubDirectories()) {
                subDirectory.moveTo(targetDirectory, true);
            }

            // Once emptied, the source directory is removed together with its mounts and locks.
            this.delete();
        } else {
            // move the directory itself
            ServiceLocator.getService(EventNotifier.class)
                .notifyVetoListeners(new ChangeObject(this, ObservableType.DELETE));
            ServiceLocator.getService(EventNotifier.class)
                .notifyNonVetoListeners(new ChangeObject(this, ObservableType.DELETE));
            
            // The parent must be set before update so that the DAO persists the new location;
            // update(false) keeps the last-modifier fields as they were.
            this.parent = directory;
            this.update(false);
            
            // change paths
            getDao().moveDirectoryPaths(this, directory);
            
            // remove any null locks that might be relevant to the new location
            getNullLocker().removeLocks(directory, name);

            // The relocation is announced as a DELETE followed by a CREATED, not as a single
            // modification.
            ServiceLocator.getService(EventNotifier.class)
                .notifyVetoListeners(new ChangeObject(this, ObservableType.CREATED));
            ServiceLocator.getService(EventNotifier.class)
                .notifyNonVetoListeners(new ChangeObject(this, ObservableType.CREATED));
            
        }
    }

    @Privileged
    private IDirectory getMoveTarget(IDirectory target, boolean overwrite)
        throws FileSystemException {
        
        // Same rules as copyInternal, except that no directory is created: null signals that no
        // name clash exists.
        if (target.containsSubDirectory(this.name)) {
            if (overwrite) {
                return target.getSubDirectory(this.name);
            } else {
                throw createTargetAlreadyExistsException(target);
            }
        } else if (target.containsFile(this.name)) {
            throw createTargetAlreadyExistsException(target);
        } else {
            return null;
        }
    }

    private TargetAlreadyExistsException createTargetAlreadyExistsException(
        IDirectory target) {
        // Unlike copyInternal, the message uses the target's display name, which for a root target
        // is its root mount name.
        return new TargetAlreadyExistsException(
            KeywordConstants.EXCEPTION_FILE_NAME_ALREADY_EXISTS.getLocalized(
                new String[] {this.name, target.getDisplayName()}));
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW)
    public Entity getOwner() {
        return this.owner;
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_EDIT)
    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW)
    public Entity getCreator() {
        return this.creator;
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW)
    public Date getCreationDate() {
        return this.creationDate;
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW)
    public Entity getLastModifier() {
        return this.lastModifier;
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW)
    public Date getLastModifiedDate() {
        return this.lastModificationDate;
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_EDIT)
    public void update() throws VetoException, FileSystemException {
        // The public form always stamps the current user and time as last modification.
        this.update(true);
    }
    
    /**
     * Package-private so that moveTo and CopyContentsAction can persist without touching the
     * last-modification fields.
     */
    final void update(boolean updateLastModification)
        throws VetoException, FileSystemException {
        this.updateInternal();
        
        if (updateLastModification) {
            this.updateLastModification();
        }
    }
    
    @Transactional
    private void updateInternal() throws VetoException, FileSystemException {
        // A read lock suffices for a property update; the DAO write happens between the veto and
        // non-veto MODIFIED notifications.
        ServiceLocator
            .getService(DirectoryFileSystemLocker.class)
            .checkHoldsLock(this, false);
        ServiceLocator.getService(EventNotifier.class)
            .notifyVetoListeners(new ChangeObject(this,
                ObservableType.MODIFIED));

        this.getDao().update(this);

        ServiceLocator.getService(EventNotifier.class)
            .notifyNonVetoListeners(new ChangeObject(this,
                ObservableType.MODIFIED));
    }
        
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_EDIT)
    public void updateLastModification() {
        // The current user and time are set in memory first, then written via a DAO call separate
        // from update.
        this.setLastModification(UserContext.currentUser(), new Date());
        
        this.getDao().updateLastModification(this);
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_EDIT)
    public void setLastModification(User lastModifier,
        Date lastModificationDate) {
        this.lastModificationDate = lastModificationDate;
        this.lastModifier = lastModifier;
    }
    
    @Transactional
    @MethodPermission(type = PermissionConstants.DIRECTORY_DELETE)
    public void delete() throws VetoException, FileSystemException {
        DirectoryFileSystemLocker directoryLocker = ServiceLocator
            .getService(DirectoryFileSystemLocker.class);

        // ensure can take at least a write lock here
        directoryLocker.checkHoldsLock(this, true);
        
        // Veto listeners are asked once for this directory before any child is deleted; each
        // child's own delete notifies again for that child.
        ServiceLocator.getService(EventNotifier.class)
            .notifyVetoListeners(new ChangeObject(this, ObservableType.DELETE));
        
        // Children are deleted before this directory: subdirectories first, recursively, then
        // files.
        for (IDirectory directory : this.getSubDirectoriesInternal(true)) {
            directory.delete();
        }
        
        for (IFile file : this.getFilesInternal()) {
            file.delete();
        }
        
        // The non-veto DELETE event is sent only after the DAO removal has completed.
        this.deleteInternal();
        
        ServiceLocator.getService(EventNotifier.class)
            .notifyNonVetoListeners(new ChangeObject(this,
                ObservableType.DELETE));
    }
    
    @Privileged
    private void deleteInternal() throws MountException, VetoException {
        // Linked mounts and both kinds of lock are removed before the DAO deletes the row, so none
        // is left pointing at a deleted directory.
        for (IMount mount : this.getMounts()) {
            mount.delete();
        }
        
        // delete all locks associated to this directory
        ServiceLocator
            .getService(DirectoryFileSystemLocker.class).removeLocks(this);
        
        // delete null locks for this object
        this.getNullLocker().removeLocks(this);
        
        this.getDao().delete(this);
    }
    
    @MethodPermission(type = PermissionConstants.DIRECTORY_PROPERTIES_VIEW)
    public boolean isAncestorOf(FileSystemObject object) {
        // A directory is not its own ancestor.
        if (this.equals(object)) {
            return false;
        } else if (object instanceof IDirectory) {
            return this.getDao().isAncestor(this, (IDirectory)object);
        } else if (object instanceof IFile) {
            // A file's direct parent counts as an ancestor; otherwise the DAO decides whether this
            // directory lies above that parent.
            IDirectory parent = ((IFile) object).getParent();
            
            if (this.equals(parent)) {
                return true;
            } else {
                return this.getDao().isAncestor(this, parent);
            }
        } else {
            return false;
        }
    }
    
    @Override
    public int hashCode() {
        // Equal ids give equal hashes, matching equals; e.g. id 13 gives 5, and the initial
        // Integer.MIN_VALUE gives 0 because it is divisible by 8.
        return this.id % 8;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        } else if (other == this) {
            return true;
        } else if (other instanceof DefaultDirectory) {
            // Identity is the id alone, so two instances both still holding the initial id compare
            // equal; other IDirectory implementations never do.
            return ((DefaultDirectory) other).id == this.id;
        } else {
            return false;
        }
    }
    
    @Override
    public String toString() {
        return "Directory {id: " + this.id + "}";
    }
    
    protected IFileSystemDao getDao() {
        // The DAO is looked up on every call rather than cached in a field.
        return DaoConfigurator.getDao(IFileSystemDao.class);
    }
    
    private NullFileSystemLocker getNullLocker() {
        return ServiceLocator
            .getService(NullFileSystemLocker.class);
    }

    /**
     * Runs while holding the lock on the copy, filling it from the source and then carrying over
     * the source's metadata.
     */
    private static class CopyContentsAction extends AbstractLockingAction<Object> {

        final DefaultDirectory targetDirectory;

        final boolean overwrite;

        final DefaultDirectory outerDirectory;


        CopyContentsAction(DefaultDirectory outerDirectory, FileSystemObject object, boolean exclusive, long timeout, final DefaultDirectory targetDirectory, final boolean overwrite)
            throws VetoException, FileSystemException {
            super(object, exclusive, timeout);
            this.outerDirectory = outerDirectory;
            this.targetDirectory = targetDirectory;
            this.overwrite = overwrite;
        }

        public Object run() throws DestinationAndSourceEqualException, FileSystemException, VetoException {
            // Files are copied before subdirectories; each subdirectory's copyTo takes its own
            // lock on its own copy, so the recursion nests locking actions.
            for (IFile file : outerDirectory.getFiles()) {
                file.copyTo(targetDirectory, overwrite);
            }

            for (IDirectory subDirectory : outerDirectory.getSubDirectories()) {
                subDirectory.copyTo(targetDirectory, overwrite);
            }

            // This is the same instance as targetDirectory, because copyTo passes the copy as both
            // the locked object and the destination.
            DefaultDirectory copy = (DefaultDirectory)getObject();

            copy.creationDate = outerDirectory.creationDate;
            copy.creator = outerDirectory.creator;
            copy.lastModificationDate = outerDirectory.lastModificationDate;
            copy.lastModifier = outerDirectory.lastModifier;
            copy.owner = outerDirectory.owner;

            // update(false) is required here: update(true) would overwrite the copied last
            // modifier and date with the current user and time.
            copy.update(false);

            return null; // void
        }
    }
}
