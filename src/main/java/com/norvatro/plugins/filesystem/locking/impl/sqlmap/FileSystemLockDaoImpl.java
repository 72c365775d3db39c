/*
 * Stores and loads file system locks through named SQL map statements, keeping each lock as a
 * shared lock record plus one record for its kind: directory, file or null lock. A read by id
 * first fetches a numeric lock type and then runs the query for that kind. Creating a lock writes
 * the shared record before the kind record, and deleting removes them in the reverse order. Most
 * methods pick the statement from the runtime type of the object or lock passed in and throw
 * IllegalArgumentException for any other type. Null locks are addressed by a parent directory and
 * a name instead of an object.
 */
package com.norvatro.plugins.filesystem.locking.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DirectoryLock;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.impl.DirectoryLockImpl;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.impl.FileLockImpl;
import com.norvatro.plugins.filesystem.locking.FileSystemLockDao;
import com.norvatro.plugins.filesystem.locking.FileSystemObjectLockImpl;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FileSystemLockDaoImpl extends
        SqlMapBaseDaoTemplate<FileSystemObjectLock> implements
        FileSystemLockDao {

    /**
     * The lock type to identify directory locks.
     */
    private static final int LOCK_TYPE_DIRECTORY = 1;

    /**
     * The lock type to identify file locks.
     */
    private static final int LOCK_TYPE_FILE = 2;

    /**
     * The lock type to identify null locks.
     */
    private static final int LOCK_TYPE_NULL = 3;

    public FileSystemLockDaoImpl(DaoManager daoManager) {
        super(daoManager, FileSystemObjectLock.class.getPackage().getName());
    }

    /**
     * Takes two queries: getLockType yields the kind code, then the matching typed query loads the
     * lock, so a code of 2 leads to getFileLock. The typed results are returned as
     * FileSystemObjectLockImpl, so each of those classes must be assignable to it.
     */
    public FileSystemObjectLockImpl get(int lockId) {
        Integer lockType = queryForObject(Integer.class, "getLockType", lockId);
        // A missing row gives null and a code of 0 is treated the same way, as is any code other
        // than 1, 2 or 3 below.
        if (null == lockType || lockType == 0)
            return null;
        else if (lockType == LOCK_TYPE_DIRECTORY)
            return getDirectoryLock(lockId);
        else if (lockType == LOCK_TYPE_FILE)
            return getFileLock(lockId);
        else if (lockType == LOCK_TYPE_NULL)
            return getNullLock(lockId);
        else
            return null;
    }

    private DirectoryLockImpl getDirectoryLock(int lockId) {
        return queryForObject(DirectoryLockImpl.class, "getDirectoryLock", lockId);
    }

    private FileLockImpl getFileLock(int lockId) {
        return queryForObject(FileLockImpl.class, "getFileLock", lockId);
    }

    private NullFileSystemObjectLock getNullLock(int lockId) {
        return queryForObject(NullFileSystemObjectLock.class, "getNullLockById", lockId);
    }

    /**
     * The indirect flag reaches the statements under the key "inherited", next to the object
     * itself.
     */
    public FileSystemObjectLock[] get(FileSystemObject object, boolean indirect) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("object", object);
        args.put("inherited", indirect);
        List list;
        if (object instanceof IDirectory)
            list = queryForList("getDirectoryLocks", args);
        else if (object instanceof IFile)
            list = queryForList("getFileLocks", args);
        else
            throw new IllegalArgumentException("Given file system object is not supported");
        // The array's component type is FileSystemObjectLockImpl, so a row mapped to any other
        // class makes toArray throw ArrayStoreException.
        return (FileSystemObjectLock[]) list.toArray(new FileSystemObjectLockImpl[list.size()]);
    }

    /**
     * Compares classes with ==, so only the IDirectory and IFile interfaces themselves are
     * accepted and an implementing class passed here throws.
     */
    public FileSystemObjectLock<FileSystemObject>[] get(Class<? extends FileSystemObject> objectClass) {
        List list;
        if (objectClass == IDirectory.class)
            list = queryForList("getAllDirectoryLocks", null);
        else if (objectClass == IFile.class)
            list = queryForList("getAllFileLocks", null);
        else
            throw new IllegalArgumentException("Given file system object class is not supported");
        return (FileSystemObjectLock[]) list.toArray(new FileSystemObjectLockImpl[list.size()]);
    }

    /**
     * Looks up null locks by parent directory and entry name, both passed in one argument map.
     */
    public NullFileSystemObjectLock[] getNull(IDirectory directory, String name) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("directory", directory);
        args.put("name", name);
        List list = queryForList(NullFileSystemObjectLock.class, "getNullLocksByName", args);
        return (NullFileSystemObjectLock[]) list.toArray(new NullFileSystemObjectLock[list.size()]);
    }

    public NullFileSystemObjectLock[] getNull(IDirectory directory) {
        // Runs the same getNullLocks statement as the no-argument overload below, which passes
        // null where this one passes the directory.
        List list = queryForList(NullFileSystemObjectLock.class, "getNullLocks", directory);
        return (NullFileSystemObjectLock[]) list.toArray(new NullFileSystemObjectLock[list.size()]);
    }

    public NullFileSystemObjectLock[] getNull() {
        List list = queryForList(NullFileSystemObjectLock.class, "getNullLocks", null);
        return (NullFileSystemObjectLock[]) list.toArray(new NullFileSystemObjectLock[list.size()]);
    }

    /**
     * Resolves the external id to an internal lock id and reuses get(int), so a hit costs three
     * queries in all: one here and two there.
     */
    public FileSystemObjectLockImpl getByExternalId(String externalId) {
        Integer lockId = queryForObject(Integer.class, "getLockIdByExternalId", externalId);
        if (null == lockId) return null;
        return get(lockId.intValue());
    }

    /**
     * Delegates with write false and no user.
     */
    public boolean isLocked(FileSystemObject object) {
        return hasLock(object, false, null);
    }

    public boolean isLocked(IDirectory directory, String name) {
        return hasLock(directory, name, false, null);
    }

    public boolean hasLock(FileSystemObject object, boolean write, User user) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("object", object);
        args.put("exclusive", write);
        args.put("owner", user);
        // The Boolean result is unboxed on return, so a null from either query would throw
        // NullPointerException.
        if (object instanceof IDirectory)
            return queryForObject(Boolean.class, "hasDirectoryLock", args);
        else if (object instanceof IFile)
            return queryForObject(Boolean.class, "hasFileLock", args);
        else
            throw new IllegalArgumentException("Given file system object is not supported");
    }

    /**
     * Checks by parent directory and name, because a null lock has no file system object to pass.
     */
    public boolean hasLock(IDirectory directory, String name, boolean write, User user) {
        DaoArgMap args = new DaoArgHashMap();
        args.put("directory", directory);
        args.put("name", name);
        args.put("exclusive", write);
        args.put("owner", user);
        return queryForObject(Boolean.class, "hasNullLock", args);
    }

    /**
     * The shared createLock insert always runs first. If the lock's type is not supported, the
     * exception comes after that insert, with no kind record written.
     */
    public void create(FileSystemObjectLock lock) {
        insert("createLock", lock);
        if (lock instanceof DirectoryLockImpl)
            insert("createDirectoryLock", lock);
        else if (lock instanceof FileLockImpl)
            insert("createFileLock", lock);
        else if (lock instanceof NullFileSystemObjectLock)
            insert("createNullLock", lock);
        else
            throw new IllegalArgumentException("Given lock of type " + lock.getClass().getSimpleName() + " is not supported");
    }

    /**
     * Only the shared record is touched here; the kind records are never rewritten after creation.
     */
    public void update(FileSystemObjectLock lock) {
        update("refreshLock", lock);
    }

    /**
     * Removes the kind record before the shared one in deleteLock, the reverse of the order used
     * by create.
     */
    public void delete(FileSystemObjectLock lock) {
        if (lock instanceof DirectoryLockImpl)
            delete("deleteDirectoryLock", lock);
        else if (lock instanceof FileLockImpl)
            delete("deleteFileLock", lock);
        else if (lock instanceof NullFileSystemObjectLock)
            delete("deleteNullLock", lock);
        else
            throw new IllegalArgumentException("Given lock of type " + lock.getClass().getSimpleName() + " is not supported");
        delete("deleteLock", lock);
    }

    /**
     * Like get(Class), accepts only the exact IDirectory or IFile class objects.
     */
    public int count(Class<? extends FileSystemObject> objectClass) {
        String queryId;
        if (objectClass == IDirectory.class)
            queryId = "countDirectoryLocks";
        else if (objectClass == IFile.class)
            queryId = "countFileLocks";
        else
            throw new IllegalArgumentException("Given file system object class is not supported");
        // The cast to Object picks the queryForCount overload that takes an object parameter.
        return queryForCount(queryId, (Object) null);
    }

    public int countNull() {
        return queryForCount("countNullLocks", (Object) null);
    }

    /**
     * A lock that is not inheritable returns an empty list at once, with no query run.
     */
    public Collection<FileSystemObjectLock> getConflictingLocks(DirectoryLock lock, boolean exhaustive) {
        if (!lock.isInheritable())
            return Collections.emptyList();
        DaoArgMap args = new DaoArgHashMap();
        args.put("directory", lock.getObject());
        args.put("exclusive", lock.isExclusive());

        // When not exhaustive, the same query is limited to offset 0 and at most one row. That is
        // enough to show whether any conflict exists without loading every match.
        if (exhaustive)
            return queryForList("getConflictingLocks", args);
        else
            return queryForList("getConflictingLocks", args, 0, 1);
    }
}
