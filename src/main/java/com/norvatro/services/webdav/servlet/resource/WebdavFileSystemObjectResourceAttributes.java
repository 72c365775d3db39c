/*
 * Generic base that adapts a file-system object to ResourceAttributes by reading the name and
 * dates from the wrapped object. Subclasses set the collection flag and add type-specific values.
 */
package com.norvatro.services.webdav.servlet.resource;

import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.services.webdav.org.apache.naming.resources.ResourceAttributes;

import java.util.Date;

public class WebdavFileSystemObjectResourceAttributes<Type extends FileSystemObject>
        extends ResourceAttributes
{
    protected Type fsObject;

    protected WebdavFileSystemObjectResourceAttributes(Type fsObject)
    {
        this.fsObject = fsObject;
    }

    @Override
    public String getName()
    {
        // With no wrapped object the name is empty and both date getters fall back to the current
        // time, so attributes can still be produced.
        if (fsObject == null)
            return "";
        else
            return fsObject.getName();
    }

    public Date getCreationDate()
    {
        if (fsObject == null)
            return new Date();
        else
            return fsObject.getCreationDate();
    }

    @Override
    public long getCreation()
    {
        // The millisecond getters go through the Date getters, so a subclass overriding a Date
        // getter changes both forms.
        return getCreationDate().getTime();
    }

    public Date getLastModifiedDate()
    {
        if (fsObject == null)
            return new Date();
        else
            return fsObject.getLastModifiedDate();
    }

    @Override
    public long getLastModified()
    {
        return getLastModifiedDate().getTime();
    }
}
