/*
 * Passes lock creation and deletion events only when they concern one given file system object.
 * The constructor seeds a map from lock id to object id with the object's current locks, using the
 * directory or file locker by the object's type. Creation events add entries; deletion events are
 * matched against the map and then remove their entry.
 */
package com.norvatro.ricli.program.studio.filemanagement.model;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFileSystemLocker;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.api.FileFileSystemLocker;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.locking.NullFileSystemObjectLock;
import com.norvatro.plugins.filesystem.locking.api.FileSystemObjectLock;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.filter.impl.InstanceofAndEventTypeFilter;
import com.norvatro.services.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class LockEventFilter extends InstanceofAndEventTypeFilter
{
    private FileSystemObject object;
    // lock id -> id of the locked object
    private Map<Integer, Integer> lockObjects = new HashMap<Integer, Integer>();


    public LockEventFilter(FileSystemObject object)
    {
        super(FileSystemObjectLock.class, new RicliEvent.EventType[]{RicliEvent.EventType.CREATE, RicliEvent.EventType.DELETE});
        this.object=object;
        // An object that is neither IDirectory nor IFile starts with an empty map, so only locks
        // created later can match it.
        if (object instanceof IDirectory)
        {
            for (FileSystemObjectLock lock : ServiceLocator.getService(DirectoryFileSystemLocker.class).getLocks(
                    ((IDirectory) object), true))
            {
                lockObjects.put(lock.getId(), object.getId());
            }
        }
        else if (object instanceof IFile)
        {
            for (FileSystemObjectLock lock : ServiceLocator.getService(FileFileSystemLocker.class)
                    .getLocks(((IFile) object), true))
            {
                lockObjects.put(lock.getId(), object.getId());
            }
        }
    }

    @Override
    public boolean fireInternal(RicliEvent event)
    {
        if (super.fireInternal(event))
        {
            FileSystemObjectLock lock = (FileSystemObjectLock) event.getSource();
            // Null locks are ignored and never pass.
            if (!(lock instanceof NullFileSystemObjectLock))
            {
                if (event.getType() == RicliEvent.EventType.CREATE)
                {
                    FileSystemObject lockObject = lock.getObject();
                    // Every created lock is recorded, even one on another object, but only a lock
                    // on this object passes.
                    lockObjects.put(lock.getId(), lockObject.getId());
                    return lockObject.equals(object);
                }
                else if (event.getType() == RicliEvent.EventType.DELETE && lockObjects.containsKey(lock.getId()) &&
                        lockObjects.get(lock.getId()) == object.getId())
                {
                    // A deletion passes only if the lock was recorded for this object, and the
                    // entry is then dropped so the map shrinks with it.
                    lockObjects.remove(lock.getId());
                    return true;
                }
            }
        }
        return false;
    }

}
