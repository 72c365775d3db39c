/*
 * Creates and looks up directories through the file-system DAO. Each create runs the same steps:
 * build a DefaultDirectory, let doPreCreateLogic fill in audit fields and the owner, persist it
 * through getDao(), then let doPostCreateLogic notify listeners. Any failure during these steps is
 * rethrown as a FileSystemException with a localized message and the original cause. Lookups
 * either return null for a missing directory (get) or throw NoSuchDirectoryException
 * (getDirectory, getDirectories). getMultiple returns a map and does no such check.
 */
package com.norvatro.plugins.filesystem.directories.impl;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.AbstractFactoryLogic;
import com.norvatro.plugins.filesystem.FileSystem;
import com.norvatro.plugins.filesystem.IFileSystemDao;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.DirectoryAlreadyExistsException;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.NoSuchDirectoryException;
import com.norvatro.plugins.filesystem.files.api.FileAlreadyExistsException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.plugins.usermanagement.user.api.UserFactory;
import com.norvatro.security.MethodPermission;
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
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

@Secured
public class DefaultDirectoryFactory
    extends AbstractFactoryLogic<IDirectory>
    implements DirectoryFactory
{
    @Transactional
    @SystemPermission
    public IDirectory createDirectory(Entity owner) throws FileSystemException
    {
        try {
            DefaultDirectory dir = new DefaultDirectory();
            dir.setOwner(owner);
            doPreCreateLogic(dir);
            getDao().create(dir);
            doPostCreateLogic(dir);
            return dir;
        } catch (Exception e) {
            throw new FileSystemException(
                KeywordConstants.EXCEPTION_FILE_DIRECTORY_CREATION_FAILED.getLocalized(),
                e
            );
        }
    }

    /**
     * Delegates with a null description. The security checks come from the annotations on the
     * three-argument overload.
     */
    @Unchecked
    public IDirectory createDirectory(IDirectory parent, String name) throws FileSystemException
    {
        return createDirectory(parent, name, null);
    }

    /**
     * The permission annotation names DIRECTORY_ADD with target args[0], which is the parent
     * argument rather than the new directory.
     */
    @Transactional
    @Privileged
    @MethodPermission(type = PermissionConstants.DIRECTORY_ADD, target = "args[0]")
    public DefaultDirectory createDirectory(IDirectory parent, String name, String description) throws FileSystemException
    {
        if (!FileSystem.isValidIdentifier(name)) {
            throw new IllegalArgumentException("Argument name is invalid");
        }

	    // The duplicate checks run before the try block, so their exceptions reach the caller as
	    // thrown rather than wrapped in FileSystemException. A name is rejected if either a
	    // subdirectory or a file of the parent already uses it.
	    if (parent.containsSubDirectory(name)) {
            throw new DirectoryAlreadyExistsException(name);
        }
        if (parent.containsFile(name)) {
            throw new FileAlreadyExistsException(name);
        }
        // This lock check on the parent runs after the name checks and before any object is built
        // or persisted.
        ServiceLocator.getService(DirectoryFileSystemLocker.class).checkHoldsLock(parent, false);
        try {
            DefaultDirectory dir = new DefaultDirectory(parent, name);
            dir.setDescription(description);
            doPreCreateLogic(dir);
            getDao().create(dir);
            doPostCreateLogic(dir);
            return dir;
        } catch (Exception e) {
            throw new FileSystemException(
                KeywordConstants.EXCEPTION_FILE_DIRECTORY_CREATION_FAILED.getLocalized(),
                e
            );
        }
    }


	/**
	 * Fills in audit and ownership fields before the directory is persisted. An anonymous caller
	 * is recorded as the system user rather than the anonymous one. One Date instance is used for
	 * both timestamps, so a new directory's creation and modification times are equal.
	 */
	@Override
	protected void doPreCreateLogic(IDirectory object) throws VetoException, WisException
	{
		super.doPreCreateLogic(object);
		DefaultDirectory dir = ((DefaultDirectory) object);
		User currentUser = UserContext.currentUser();
		if(UserContext.currentAnonymous())
		{
			currentUser = ServiceLocator.getService(UserFactory.class).getSystemUser();
		}
		Date date=new Date();
		dir.lastModifier = currentUser;
		dir.lastModificationDate = date;
		dir.creator = currentUser;
		dir.creationDate = date;
		// An owner already set, as createDirectory(Entity) does, is kept. Otherwise a root
		// directory is owned by the current user, and a child gets its parent's owner. For
		// example, creating "docs" under a directory owned by entity E makes E the owner of
		// "docs".
		if (dir.owner == null) {
			if (dir.getParent() == null) {
				dir.owner = currentUser;
			}
			else {
				dir.owner = dir.getParent().getOwner();
			}
		}

	}

    /**
     * Runs after getDao().create, so listeners see a directory that has already been persisted. A
     * VetoException thrown here propagates to the caller, and the createDirectory methods wrap it
     * in FileSystemException.
     */
    @Override
    protected void doPostCreateLogic(IDirectory object) throws VetoException, WisException
    {
	    // Veto listeners are notified before non-veto listeners, each with its own CREATED change
	    // object, and both happen before the superclass post-create step.
	    ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(new ChangeObject(object, ObservableType.CREATED));
	    ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(new ChangeObject(object, ObservableType.CREATED));

	    super.doPostCreateLogic(object);
    }

    @SystemPermission
    public int countDirectories()
    {
        return getDao().countDirectories();
    }

    @Unchecked
    public IDirectory getDirectory(int id) throws NoSuchDirectoryException
    {
        IDirectory dir = get(id);
        if (dir == null) {
            throw new NoSuchDirectoryException(id);
        }
        return dir;
    }

    @Unchecked
    public IDirectory[] getDirectories(int ids[]) throws NoSuchDirectoryException
    {
        // The DAO result is read by index alongside ids, with a null entry standing for a missing
        // directory. The loop throws on the first null it finds. For example, ids {4, 9} with 9
        // missing throws NoSuchDirectoryException(9).
        IDirectory retVal[] = getDao().getDirectories(ids);
        for (int i=0; i<ids.length; i++) {
            if (retVal[i] == null) {
                throw new NoSuchDirectoryException(ids[i]);
            }
        }
        return retVal;
    }

    protected IFileSystemDao getDao()
    {
        return DaoConfigurator.getDao(IFileSystemDao.class);
    }

    /**
     * domainID must be an Integer. Any other type fails the cast, and null fails on unboxing,
     * instead of returning null.
     */
    @Unchecked
    public IDirectory get(Object domainID)
    {
        return getDao().getDirectory((Integer) domainID);
    }

	/**
	 *
	 * @param domainIDs Array of domain IDs
	 * @return Map with Domain IDs as keys and the returned domain objects as values
	 */
	@Unchecked
	public <T> Map<T, IDirectory> getMultiple(T[] domainIDs)
	{

		// The cast requires the array to be an Integer[]. Null elements become -1, so {3, null} is
		// passed to the DAO as {3, -1}.
		int[] primitiveIDs = ArrayUtils.toPrimitive((Integer[]) domainIDs, -1);
		// The cast is unchecked. The keys come back as whatever type the DAO uses, regardless of
		// T.
		Map<T, IDirectory> returnValues = (Map<T, IDirectory>) getDao().getDirectoriesMap(primitiveIDs);
		return returnValues;
	}
}
