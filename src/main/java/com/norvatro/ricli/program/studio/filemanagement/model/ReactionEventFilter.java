/*
 * Passes FileReactionImpl creation and deletion events only when they concern one file. The
 * constructor records the file's existing reactions by id. Creations are recorded and pass when
 * their file equals this one, while deletions pass only for recorded reactions and only while the
 * file still exists and is not being deleted.
 */
package com.norvatro.ricli.program.studio.filemanagement.model;

import com.norvatro.domain.deletionmanager.DeletionManager;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.filter.impl.InstanceofAndEventTypeFilter;
import com.norvatro.services.ServiceLocator;

import java.util.HashMap;
import java.util.Map;

public class ReactionEventFilter extends InstanceofAndEventTypeFilter
{
    private FileSystemObject object;
    // reaction id -> id of the file reacted to
    private Map<Integer, Integer> reactionObjects = new HashMap<Integer, Integer>();


    public ReactionEventFilter(IFile file)
    {
        super(FileReactionImpl.class, new RicliEvent.EventType[]{RicliEvent.EventType.CREATE, RicliEvent.EventType.DELETE});
        this.object=file;
        // Seeds the map so deletions of reactions made before this filter existed can still be
        // matched.
        for (FileReaction reaction: ServiceLocator.getService(FileReactionFactory.class).getReactions(file))
        {
            reactionObjects.put(reaction.getId(), file.getId());
        }
    }

    @Override
    public boolean fireInternal(RicliEvent event)
    {
        if (super.fireInternal(event))
        {
            FileReactionImpl reaction = (FileReactionImpl) event.getSource();
            if (event.getType() == RicliEvent.EventType.CREATE)
            {
                FileSystemObject lockObject = reaction.getFile();
                // Each created reaction is stored whatever its file, but only one on this file
                // passes.
                reactionObjects.put(reaction.getId(), lockObject.getId());
                return lockObject.equals(object);
            }
            else if (event.getType() == RicliEvent.EventType.DELETE && reactionObjects.containsKey(reaction.getId()) &&
                    reactionObjects.get(reaction.getId()) == object.getId())
            {
                // The entry is removed before the existence check, so a later delete event for the
                // same id no longer passes.
                reactionObjects.remove(reaction.getId());
                // Ignore reaction removals caused by the file itself being deleted
                return (!DeletionManager.getInstance().deletionInProgress(object) && ServiceLocator.getService(IFileFactory.class)
                        .fileExists(object.getId()));
            }
        }
        return false;
    }

}
