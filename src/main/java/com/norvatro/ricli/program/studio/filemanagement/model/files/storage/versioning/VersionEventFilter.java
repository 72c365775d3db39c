/*
 * Event filter that lets through only CREATE events whose source is an IFileContentVersion
 * belonging to the file given at construction.
 */
package com.norvatro.ricli.program.studio.filemanagement.model.files.storage.versioning;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.filter.impl.InstanceofAndEventTypeFilter;
import com.norvatro.security.Privileged;

/* 
 * Limits CREATE events on IFileContentVersion to the given file's versions.
 */
public class VersionEventFilter extends InstanceofAndEventTypeFilter
{
    private IFile file;
    
    public VersionEventFilter(IFile file)
    {
        super(IFileContentVersion.class, RicliEvent.EventType.CREATE);
        this.file = file;
    }

    @Override
    @Privileged
    public boolean fireInternal(RicliEvent ricliEvent)
    {
        // The superclass check is evaluated first, so the cast and file comparison happen only for
        // matching version creation events.
        return super.fireInternal(ricliEvent) && ((IFileContentVersion) ricliEvent.getSource()).getFile().equals(file);
    }
}
