/*
 * Represents one file in the plugin's file system: its name, type, description, owner, counters,
 * read-only state and parent directory, plus copy, move, delete and update. Shared services come
 * from ServiceLocator, and rows are written through the IFileSystemDao that DaoConfigurator
 * returns. Operations that change state first check the locks the caller holds through the file,
 * directory and null lockers. Most of them also send a ChangeObject to veto listeners before the
 * change and to non-veto listeners after it. The plain setters only change fields in memory, and
 * update() is what persists them.
 */
package com.norvatro.plugins.filesystem.files.impl;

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
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileAlreadyExistsException;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.plugins.filesystem.filetypes.FileType;
import com.norvatro.plugins.filesystem.locking.NullFileSystemLocker;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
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
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.Date;
import java.util.List;

/**
 * Default implementation of the <code>File</code> interface.
 * @see com.norvatro.plugins.filesystem.files.api.IFile
 */
@Secured
public class DefaultFile implements IFile {

    /**
     * Starts at Integer.MIN_VALUE until a value is assigned; equals, hashCode and toString all
     * depend only on this field.
     */
    private int id = Integer.MIN_VALUE;

    private String name;

    String description;

    /**
     * Derived from the name by FileType.extractType in the convenience constructor and in setName,
     * and can be overridden later through setType.
     */
    private FileType type;

    /**
     * Path building, name-collision checks, update's null-lock check and moveTo all go through
     * this directory; moveTo is the only place that reassigns it.
     */
    private IDirectory parent;

    Entity owner;

    User creator;

    Date creationDate;

    User lastModifier;

    Date lastModificationDate;

    private long viewCount;

    private long downloadCount;

    /**
     * Paired with readOnlyDate: setReadOnly stamps the date when it turns this on, and
     * setReadOnlyDate is refused while this is false.
     */
    private boolean readOnly;

    private Date readOnlyDate;

    /** Default constructor */
    public DefaultFile() { }

    /** Convenience constructor */
    public DefaultFile(IDirectory parent, String name) {
        // Leaves name null when the default constructor is used alone, which setName treats as the
        // first assignment rather than a rename.
        this();
        this.parent = parent;
        this.name = name;
        // Ties the type to the name's form, so a later rename through setName recomputes it the
        // same way.
        type = FileType.extractType(name);
    }

    @Unchecked
    public int getId() {
        return id;
    }

    @Unchecked
    public String getName() {
        return name;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_EDIT)
    @Privileged
    public void setName(String name)
        throws FileAlreadyExistsException, DirectoryAlreadyExistsException {
        // The identifier check comes first, so an invalid name is rejected even when name is still
        // null.
        if (!FileSystem.isValidIdentifier(name))
            throw new IllegalArgumentException("Argument name is invalid");
        // A file being filled from its stored row has no name yet and takes the stored one.
        if (this.name == null) {
            this.name = name;
            return;
        }
        // Renaming to the current name returns before the collision check, since the parent would
        // otherwise report this very file as a clash.
        if (this.name.equals(name)) return;
        // A clash with a sibling file or subdirectory throws, and name and type are left
        // unchanged. Nothing is persisted here; the caller must call update() afterwards.
        if (parent.containsFile(name))
            throw new FileAlreadyExistsException(name);
        else if (parent.containsSubDirectory(name))
            throw new DirectoryAlreadyExistsException(name);
        this.name = name;
        this.type = FileType.extractType(name);
    }

    @Unchecked
    public String getDisplayName() {
        return getName();
    }

    @Unchecked
    public FileType getType() {
        return type;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_EDIT)
    public void setType(FileType type) {
        this.type = type;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public String getDescription() {
        return description;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_EDIT)
    public void setDescription(String description) {
        this.description = description;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public long getViewCount() {
        return viewCount ;
    }

    @SystemPermission
    public void incrementViewCount() {
    	// The DAO increment runs first, so if it throws, the in-memory count stays in step with
    	// the stored one.
    	getDao().incrementViewCount(this);
    	viewCount++;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public long getDownloadCount() {
        return downloadCount;
    }

    @SystemPermission
    public void incrementDownloadCount() {
    	  // Same order as incrementViewCount: the stored counter is written first, then the cached
    	  // field.
    	  getDao().incrementDownloadCount(this);
    	  downloadCount++;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public IDirectory getParent() {
        return parent;
    }

    @Unchecked
    @Privileged
    public String getAbsolutePath() throws MountException {
        StringBuilder path = new StringBuilder();
        for (String pathComponent : getAbsolutePathComponents()) {
            // Each component gets a backslash before it, so components [root, docs, a.txt] give
            // "\root\docs\a.txt", with a leading separator and none at the end.
            path.append("\\").append(pathComponent);
        }
        return path.toString();
    }

    @Unchecked
    @Privileged
    public List<String> getAbsolutePathComponents() throws MountException {
        // Appends this file's name to the list the parent returns and hands back that same list
        // object.
        List<String> pathComponents = parent.getAbsolutePathComponents();
        pathComponents.add(name);
        return pathComponents;
    }

    @Unchecked
    @Privileged
    public String getRelativePath(IMount mount) {
        if (mount == null) throw new NullPointerException("mount");
        return getRelativePath(mount.getDirectory());
    }

    @Unchecked
    @Privileged
    public String getRelativePath(IDirectory directory) {
        if (directory == null) throw new NullPointerException("directory");
        StringBuilder path = new StringBuilder();
        // When the reference directory is the parent itself, the result is just "\" plus the name.
        // Otherwise the parent's path relative to that directory comes first, e.g. "\sub" +
        // "\a.txt".
        if (!directory.equals(parent)) {
            path.append(parent.getRelativePath(directory));
        }
        path.append("\\").append(name);
        return path.toString();
    }

    /**
     * {@inheritDoc}
     */
    @SystemPermission
    public IParent getIParent() {
        return parent;
    }

    /**
     * {@inheritDoc}
     */
    @SystemPermission
    public IChild[] getIChildren() {
        FileReactionFactory reactionFactory = ServiceLocator.getService(FileReactionFactory.class);
        // The reactions attached to this file serve as its children in the generic parent/child
        // model.
        return (IChild[]) (Object) reactionFactory.getReactions(this);
    }

    @MethodPermissions(value = {
            @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW),
            @MethodPermission(type = PermissionConstants.FILE_CONTENTS_VIEW),
            @MethodPermission(type = PermissionConstants.FILE_ADD, target = "args[0]")
    })
    @Transactional
    public void copyTo(IDirectory directory, boolean overwrite)
        throws FileSystemException, VetoException {
    	  
    	  DirectoryFileSystemLocker directoryLocker = ServiceLocator.getService(DirectoryFileSystemLocker.class);
    	  FileFileSystemLocker fileLocker = ServiceLocator.getService(FileFileSystemLocker.class);
        // Copying into the current parent is refused before any lock check, since the copy would
        // clash with the file itself.
        if (directory.equals(parent)) throw new DestinationAndSourceEqualException();
        
        // A read lock on this file and on the destination is enough, because copying changes
        // neither of them.
        fileLocker.checkHoldsLock(this, false);
        directoryLocker.checkHoldsLock(directory, false);

        // Returns null when the name is free, or the existing file when overwriting is allowed.
        // Any other clash throws before anything is deleted.
        IFile targetFile = getCopyMoveTarget(directory, overwrite);
        if (targetFile != null) {
        	  // if we've got an existing file, delete it but ONLY with a lock for it
        	  fileLocker.checkHoldsLock(targetFile, true);
        	  
            // The old target is deleted before createFile so that the name is free when the copy
            // is created under it.
            targetFile.delete();
            // hold a null lock on the freed name (about 50 years) unless one is held already
            NullFileSystemLocker nullLocker = getNullLocker();
            if (!nullLocker.holdsLock(directory, name, false)) {
            	  // The expiry is now plus 1000*60*60*24*365*50 ms = 1,576,800,000,000 ms. The
            	  // long suffixes keep that product from overflowing int arithmetic.
            	  NullFileSystemObjectLock lock = new NullFileSystemObjectLock(directory, name, new Date(System.currentTimeMillis() + (1000l*60l*60l*24l*365l*50l)), false, UserContext.currentUser());
                nullLocker.createLock(lock);
            }
        }
        
        // The destination directory creates the new file, taking this file's name and this file as
        // the source of the copy.
        directory.createFile(name, this);
    }

    @Privileged
    private IFile getCopyMoveTarget(IDirectory target, boolean overwrite)
        throws FileSystemException {
        String targetName;
        // A root directory has no parent, so its mount name is used in error messages instead of a
        // directory name.
        if (target.getParent() == null) {
            targetName = target.getRootMount().getName();
        } else {
            targetName = target.getName();
        }
        if (target.containsFile(name)) {
            if (overwrite) {
                return target.getFile(name);
            } else {
                // Covers only the case where overwrite is false; with overwrite true, the existing
                // file is returned for the caller to replace.
                throw new TargetAlreadyExistsException(
                        KeywordConstants.EXCEPTION_FILE_NAME_ALREADY_EXISTS.getLocalized(
                                new String[]{name, targetName}));
            }
        }
        // A subdirectory with the same name blocks the copy or move even when overwrite is true,
        // since only files can be replaced.
        if (target.containsSubDirectory(name)) {
            throw new TargetAlreadyExistsException(
                    KeywordConstants.EXCEPTION_FILE_NAME_ALREADY_EXISTS.getLocalized(
                            new String[]{name, targetName}));
        }
        return null;
    }

    @MethodPermissions(value = {
            @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW),
            @MethodPermission(type = PermissionConstants.FILE_CONTENTS_VIEW),
            @MethodPermission(type = PermissionConstants.FILE_DELETE),
            @MethodPermission(type = PermissionConstants.FILE_ADD, target = "args[0]")
    })
    @Transactional
    public void moveTo(IDirectory directory, boolean overwrite)
        throws FileSystemException, VetoException {
    	  
    	  DirectoryFileSystemLocker directoryLocker = ServiceLocator.getService(DirectoryFileSystemLocker.class);
    	  FileFileSystemLocker fileLocker = ServiceLocator.getService(FileFileSystemLocker.class);
        // Moving into the current parent is refused before any lock check.
        if (directory.equals(parent)) throw new DestinationAndSourceEqualException();
        
        // write lock on this file, read lock on the target directory
        fileLocker.checkHoldsLock(this, true);
        // Moving needs a write lock on this file, but only a read lock on the destination
        // directory.
        directoryLocker.checkHoldsLock(directory, false);
        
        IFile targetFile = getCopyMoveTarget(directory, overwrite);
        if (targetFile != null) {
        	  // an existing target file is overwritten only with a write lock for it
        	  fileLocker.checkHoldsLock(targetFile, true);
            FileReactionFactory reactionFactory =
                ServiceLocator.getService(FileReactionFactory.class);
            // Overwriting keeps the target's identity. Its reactions are cleared, it receives this
            // file's contents and reactions, it is stamped as modified, and then this file is
            // deleted.
            reactionFactory.ensureReactionsDeleted(targetFile);
            ServiceLocator.getService(IFileFactory.class).getContentStorage()
                .copyContents(this, targetFile);
            reactionFactory.copyReactions(this, targetFile);
            targetFile.updateLastModification();
            // Runs after the contents are copied, because delete removes this file's stored
            // contents.
            delete();
        } else {
        	  EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
    	  	  // A plain move is announced as a delete from the old place followed by a create in
    	  	  // the new one. A veto in the first call stops the move before parent changes.
    	  	  eventNotifier.notifyVetoListeners(new ChangeObject(this, ObservableType.DELETE));
    	  	  eventNotifier.notifyNonVetoListeners(new ChangeObject(this, ObservableType.DELETE));
    	  	  
        	  // The new parent must be set before updatePrivileged, because updateInternal's
        	  // null-lock fallback and the DAO row both use the current parent.
        	  this.parent = directory;
            // Passing false persists the new parent without changing the last-modifier fields.
            updatePrivileged(false);
            // remove if locked
            getNullLocker().removeLocks(directory, name);

            // fire off created event here
            eventNotifier.notifyVetoListeners(new ChangeObject(this, ObservableType.CREATED));
            eventNotifier.notifyNonVetoListeners(new ChangeObject(this, ObservableType.CREATED));
        }
    }

    public void uncompress(boolean overwrite) throws FileSystemException {
        // Uses the file's own parent directory as the destination.
        uncompressTo(parent, overwrite);
    }

    @Transactional
    public void uncompressTo(IDirectory directory, boolean overwrite)
            throws FileSystemException {
        // Any type other than ZIP is rejected before the locks are checked.
        if (getType() != FileType.ZIP) {
            throw new UnsupportedOperationException(
                    "Only ZIP-files can be uncompressed");
        }
        // Read locks on both the archive and the destination directory are required.
        ServiceLocator.getService(FileFileSystemLocker.class).checkHoldsLock(this, false);
        ServiceLocator.getService(DirectoryFileSystemLocker.class).checkHoldsLock(directory, false);
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_EDIT)
    public void update() throws VetoException, FileSystemException {
        // The public entry point always stamps the last modification after saving.
        update(true);
    }

    @Privileged
    private void updatePrivileged(boolean updateLastModification)
        throws FileSystemException, VetoException {
        // Lets moveTo persist through the same path as update() while choosing not to stamp the
        // modification.
        update(updateLastModification);
    }

    private void update(boolean updateLastModification)
            throws VetoException, FileSystemException {
        updateInternal();
        if (updateLastModification) {
            // Runs only after updateInternal succeeds, so a veto or lock failure leaves the
            // modification fields unchanged.
            updateLastModification();
        }
    }
    
    @Transactional
    private void updateInternal() throws VetoException, FileSystemException {
    	  // A caller without a lock on the file itself may still update it while holding a null
    	  // lock on the parent and name, such as the one copyTo creates.
    	  if (!ServiceLocator.getService(FileFileSystemLocker.class).holdsLock(this, false)) {
            getNullLocker().checkHoldsLock(parent, name, false);
        }
		EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
		// Veto listeners run before the DAO write, so a VetoException prevents the row from being
		// changed.
		eventNotifier.notifyVetoListeners(new ChangeObject(this, ObservableType.MODIFIED));
		getDao().update(this);
		eventNotifier.notifyNonVetoListeners(new ChangeObject(this, ObservableType.MODIFIED));
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_EDIT)
    public void updateLastModification() {
        // Takes the current user from UserContext and the present time, then writes only these two
        // fields through the DAO.
        setLastModification(UserContext.currentUser(), new Date());
        getDao().updateLastModification(this);
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_EDIT)
    public void setLastModification(User user, Date date) {
        this.lastModifier = user;
        this.lastModificationDate = date;
    }

    @Transactional
    @MethodPermission(type = PermissionConstants.FILE_DELETE)
	@Privileged
    public void delete()
        throws VetoException, FileContentStoreException, FileSystemException {
    	   FileFileSystemLocker fileLocker = ServiceLocator.getService(FileFileSystemLocker.class);
        // Deletion requires a write lock on this file.
        fileLocker.checkHoldsLock(this, true);
		  
        EventNotifier eventNotifier = ServiceLocator.getService(EventNotifier.class);
        // A veto here aborts the delete before reactions, contents, locks or the row are touched.
        eventNotifier.notifyVetoListeners(new ChangeObject(this, ObservableType.DELETE));
        
        FileReactionFactory reactionFactory = 
            ServiceLocator.getService(FileReactionFactory.class);
        reactionFactory.ensureReactionsDeleted(this);
        ServiceLocator.getService(IFileFactory.class).getContentStorage()
            .deleteContents(this);
        // The file's locks are removed before its row is deleted, and non-veto listeners hear of
        // the delete only after all the cleanup.
        fileLocker.removeLocks(this);
        getDao().delete(this);
        
        eventNotifier.notifyNonVetoListeners(new ChangeObject(this, ObservableType.DELETE));
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public Entity getOwner() {
        return owner;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_EDIT)
    public void setOwner(Entity owner) {
        // Any owner that is not a User is rejected, including null, since instanceof is false for
        // null.
        if (!(owner instanceof User)) {
            throw new IllegalArgumentException();
        }
        this.owner = owner;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public Entity getCreator() {
        return creator;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public Date getCreationDate() {
        return creationDate;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public Entity getLastModifier() {
        return lastModifier;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public Date getLastModifiedDate() {
        return lastModificationDate;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public boolean isReadOnly() {
        return readOnly;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_READONLY_EDIT)
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
        // Turning read-only off leaves the old date in place; turning it on always overwrites the
        // date with the current time.
        if (readOnly) this.readOnlyDate = new Date();
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public Date getReadOnlyDate() {
        return readOnlyDate;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_READONLY_EDIT)
    public void setReadOnlyDate(Date readOnlyDate) {
        // The date can only be set while the file is read-only, so setReadOnly(true) must come
        // first.
        if (!readOnly) {
            throw new IllegalStateException("File is not read-only");
        }
        this.readOnlyDate = readOnlyDate;
    }

    @MethodPermission(type = PermissionConstants.FILE_PROPERTIES_VIEW)
    public boolean isAncestorOf(FileSystemObject object) {
        // Returns false for every object.
        return false;
    }

    @Override
    public int hashCode() {
        // Keeps hashCode consistent with equals, which compares ids only. For example id 13 gives
        // 5, id -13 gives -5, and Integer.MIN_VALUE gives 0.
        return id % 8;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) return false;
        if (other == this) return true;
        if (other instanceof DefaultFile) {
            // Equality is by id alone, so two files that both still hold the initial
            // Integer.MIN_VALUE compare equal.
            return ((DefaultFile) other).id == id;
        } else {
            return false;
        }
    }

    @Override
    public String toString() {
        return "File {id: " + id + "}";
    }

    protected IFileSystemDao getDao() {
        // Protected, so a subclass can supply a different DAO; every persistence call in this
        // class goes through this method.
        return DaoConfigurator.getDao(IFileSystemDao.class);
    }

    private NullFileSystemLocker getNullLocker() {
        // Looked up on each call rather than cached in a field.
        return ServiceLocator.getService(NullFileSystemLocker.class);
    }

}
