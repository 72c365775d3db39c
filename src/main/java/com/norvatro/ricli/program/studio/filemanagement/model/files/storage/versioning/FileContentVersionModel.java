package com.norvatro.ricli.program.studio.filemanagement.model.files.storage.versioning;

import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.impl.PreConfiguredRicliEventListener;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.filter.impl.InstanceofAndEventTypeFilter;
import com.norvatro.ricli.event.listener.InvalidatingRicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ViewModel for UI elements that work with {@link IFileContentVersion}
 * objects.
 * 
 */
public class FileContentVersionModel extends AbstractFileContentVersionModel
{
    // the list of versions is limited to versions of the specified file
    private IFile file;

    /**
     * Listener for newly created versions of the current file; replaced whenever the file changes.
     */
    private InvalidatingRicliEventListener fileListener;
    
    public FileContentVersionModel(IFile file)
    {
        super();
        this.file = file;
        
        // Registers the creation listener straight away, so new versions refresh the list from the
        // start.
        attachFileListener();
    }

    /**
     * Attach one instance of fileListener to file, to keep track of file events.
     * This method is safe to call any time, and will invalidate the old fileListener
     * (if the fileListener field is non null) and create a new fileListener for the newly set file field.
     */
    private void attachFileListener()
    {
        if (fileListener != null)
            fileListener.invalidate();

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
            // Only CREATE events pass here; updates and deletes of listed versions use the
            // per-item listeners added in loadItems.
            RicliEventForwarder.getInstance().addClientEventListener(
                    new InstanceofAndEventTypeFilter(IFileContentVersion.class, RicliEvent.EventType.CREATE)
                    {
                        @Override
                        public boolean fireInternal(RicliEvent ricliEvent)
                        {
                            // Reads the file field when the event arrives, so only versions
                            // belonging to this model's file trigger a reload.
                            return super.fireInternal(ricliEvent) && ((IFileContentVersion) ricliEvent.getSource()).getFile().equals(file);
                        }
                    }, fileListener);
        }
    }

    public IFile getFile()
    {
        return file;
    }

    /**
     * Change the file that we are viewing versions for.
     * @param file new file
     */
    public void setFile(IFile file)
    {
        // Drops the per-item listeners for the old file's versions before switching. The file
        // listener is then rebuilt and listeners are told to reload.
        invalidateEventListeners();
        this.file = file;
        attachFileListener();
        fireModelChanged();
    }

    @Override
    protected int loadTotalItemCount()
    {
        // A file that no longer exists counts as having no versions.
        if (file != null && ServiceLocator.getService(IFileFactory.class).fileExists(file.getId())) {
            return ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().countVersions(file);
        }
        return 0;
    }

    @Override
    protected List<IFileContentVersion> loadItems(int startIndex, int endIndex)
    {
        if (file == null)
            return Collections.emptyList();
        
        
        // The full version array is fetched for every page and then sliced here.
        IFileContentVersion[] versions = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getVersions(file);
        List<IFileContentVersion> results = new ArrayList<IFileContentVersion>(); 
        // Indices are used 1-based and inclusive: startIndex 1 and endIndex 10 read versions[0] to
        // versions[9]. The upper bound is capped at versions.length, so a page past the end stops
        // at the last version.
        for (int i=startIndex; i<=Math.min(endIndex, versions.length); i++) {
            final IFileContentVersion version = versions[i-1];

            // Forwards UPDATE/DELETE events on this version to the model's listeners. It is
            // registered through addEventListener so that setFile can invalidate it.
            RicliEventListener eventListener =
                    new PreConfiguredRicliEventListener(this) {
                        @Override
                        protected void notifyListeners(ItemModelChange itemModelChange) {
                            FileContentVersionModel.this.notifyListeners(itemModelChange);
                        }
                    };

            RicliEventForwarder.getInstance().addClientEventListener(
                    version, addEventListener(eventListener),
                    RicliEvent.EventType.UPDATE, RicliEvent.EventType.DELETE);
            results.add(version);
        }
        return results;
    }
}
