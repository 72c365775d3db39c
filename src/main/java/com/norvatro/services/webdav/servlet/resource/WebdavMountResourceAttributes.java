/*
 * Presents a mount as a collection resource, with its name and dates taken from the mount through
 * the base class.
 */
package com.norvatro.services.webdav.servlet.resource;

import com.norvatro.plugins.filesystem.mounts.api.IMount;

public class WebdavMountResourceAttributes
        extends WebdavFileSystemObjectResourceAttributes<IMount>
{
    public WebdavMountResourceAttributes(IMount mount)
    {
        super(mount);
        setCollection(true);
    }
}
