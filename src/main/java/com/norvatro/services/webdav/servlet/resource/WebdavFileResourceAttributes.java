/*
 * Presents a file as a non-collection resource. Its MIME type comes from the file's type, and its
 * length is the size of the content version that WebdavFsHelper returns.
 */
package com.norvatro.services.webdav.servlet.resource;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.api.FileContentStoreException;
import com.norvatro.services.webdav.servlet.WebdavFsHelper;

public class WebdavFileResourceAttributes extends
        WebdavFileSystemObjectResourceAttributes<IFile>
{
    public WebdavFileResourceAttributes(IFile file)
    {
        super(file);
        setCollection(false);
    }

    @Override
    public String getMimeType()
    {
        return fsObject.getType().getMimeType();
    }

    @Override
    public long getContentLength()
    {
        try {
            return WebdavFsHelper.getContentVersion(fsObject).getSize();
        } catch (FileContentStoreException e) {
            // The checked store failure is rethrown unchecked with the original as cause, since
            // this getter declares no checked exceptions.
            throw new RuntimeException("Could not determine content length", e);
        }
    }
}
