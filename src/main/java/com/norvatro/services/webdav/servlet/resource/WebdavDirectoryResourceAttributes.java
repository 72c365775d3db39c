/*
 * Presents a directory to the WebDAV resource layer, marked as a collection at construction; its
 * name and dates come from the base class.
 */
package com.norvatro.services.webdav.servlet.resource;

import com.norvatro.plugins.filesystem.directories.api.IDirectory;

public class WebdavDirectoryResourceAttributes
        extends WebdavFileSystemObjectResourceAttributes<IDirectory>
{
    public WebdavDirectoryResourceAttributes(IDirectory directory)
    {
        super(directory);
        setCollection(true);
    }
}
