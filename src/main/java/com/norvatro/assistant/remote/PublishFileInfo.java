/*
 * Holds the file chosen in a publish dialog together with the file type filter that was current
 * when the dialog closed. Both are fixed at construction and neither is checked for null.
 */
package com.norvatro.assistant.remote;

import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.ui.filesystem.api.FileTypeFilter;

public class PublishFileInfo<T extends FileTypeFilter>
{
    private final T filter;
    private final FileSystemFileObject fileObject;

    public PublishFileInfo(T filter, FileSystemFileObject fileObject)
    {
        this.filter = filter;
        this.fileObject = fileObject;
    }

    public FileSystemFileObject getFileObject()
    {
        return fileObject;
    }

    public T getFilter()
    {
        return filter;
    }
}
