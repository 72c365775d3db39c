/*
 * Pages through the reactions attached to one file, newest first, and keeps views current through
 * the event forwarder. A listener filtered to creation events for the file fires a full model
 * change, while each loaded reaction gets its own listener for updates and deletes that reports
 * item changes. The file can be swapped with setFile, which drops the old listeners before
 * attaching new ones. With no file, or a file that no longer exists, the model shows zero items.
 */
package com.norvatro.ricli.program.studio.filemanagement.model.files.reactions;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionImpl;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.impl.PreConfiguredRicliEventListener;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.filter.impl.InstanceofAndEventTypeFilter;
import com.norvatro.ricli.event.listener.InvalidatingRicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;

import java.util.Collections;
import java.util.List;

/**
 * View model for a list of FileReactions that are attached to a specified file.
 */
public class FileReactionModel extends AbstractFileReactionModel
{
    /**
     * May be null, in which case no listener is attached and both loaders report nothing.
     */
    private IFile file;
    /**
     * Null until a file is set; it is invalidated and replaced each time attachFileListener runs.
     */
    private InvalidatingRicliEventListener fileListener;

    public FileReactionModel(IFile file)
    {
        this.file = file;
        attachFileListener();
    }

    private void attachFileListener()
    {
        // The old listener is invalidated and cleared first, so a null file leaves no listener
        // behind.
        if (fileListener != null)
        {
            fileListener.invalidate();
            fileListener = null;
        }
        if (file != null)
        {
            fileListener = new InvalidatingRicliEventListener(new RicliEventListener()
            {
                public void eventPerformed(RicliEvent event)
                {
                    // the list has changed
                    fireModelChanged();
                }

            });
            RicliEventForwarder.getInstance().addClientEventListener(
                    new InstanceofAndEventTypeFilter(FileReactionImpl.class, RicliEvent.EventType.CREATE)
                    {
                        @Override
                        public boolean fireInternal(RicliEvent ricliEvent)
                        {
                            // The anonymous filter reads the model's file field when the event
                            // arrives, so it compares against the file set at that moment; the
                            // super check runs first, so the cast only applies to CREATE events
                            // from FileReactionImpl.
                            return super.fireInternal(ricliEvent) && ((FileReaction) ricliEvent.getSource()).getFile().equals(file);
                        }
                    }, fileListener);
        }
    }

    @Override
    protected List<FileReaction> loadItems(int startIndex, int endIndex)
    {

        // A null file gives an empty page without querying the factory.
        if (file == null) {
            return Collections.emptyList();
        }

        FileReactionFactory factory =
                ServiceLocator.getService(FileReactionFactory.class);
        SingleOrderFetchControl control = new SingleOrderFetchControl();
        control.setStartResult(startIndex);
        // Both indexes are inclusive: startIndex 10 and endIndex 19 ask for 10 results.
        control.setMaxResults((endIndex - startIndex) + 1);
        control.setOrder(FileReaction.Orderings.CREATION_DATE_DESCENDING);
        List<FileReaction> reactions = factory.getReactions(file, control).getObjects();

        for (final FileReaction reaction : reactions) {
            // Each reaction on the page gets its own listener, so UPDATE and DELETE events reach
            // this model's listeners as item changes rather than full reloads.
            RicliEventListener eventListener =
                    new PreConfiguredRicliEventListener(this, reaction) {
                        @Override
                        protected void notifyListeners(ItemModelChange itemModelChange) {
                            FileReactionModel.this.notifyListeners(itemModelChange);
                        }
                    };

            RicliEventForwarder.getInstance().addClientEventListener(
                    reaction, addEventListener(eventListener),
                    RicliEvent.EventType.UPDATE, RicliEvent.EventType.DELETE);
        }
        return reactions;
    }

    @Override
    protected int loadTotalItemCount()
    {
        // The existence check makes a file deleted elsewhere count as empty instead of being
        // queried for reactions.
        if (file != null && ServiceLocator.getService(IFileFactory.class).fileExists(file.getId())) {
            FileReactionFactory factory =
                    ServiceLocator.getService(FileReactionFactory.class);
            return factory.countReactions(file);
        }
        return 0;
    }

    public IFile getFile()
    {
        return file;
    }

    /**
     * Change the file that we are viewing reactions for.
     * @param file new file
     */
    public void setFile(IFile file)
    {
        // Per-item listeners for the old file are dropped before the field changes, then the file
        // listener is re-attached, and only then are views told to reload.
        invalidateEventListeners();
        this.file = file;
        attachFileListener();
        fireModelChanged();
    }
}
