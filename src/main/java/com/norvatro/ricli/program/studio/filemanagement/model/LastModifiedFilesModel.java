/*
 * Lists every file the file factory knows about, newest modification first, as a paged item model
 * for the current user. The constructor fixes the descending date order once and subscribes a
 * rebuild listener to IFile create, update and delete events. That listener drops the cached
 * count, then either reports a deletion or, for a file in no workspace or in one the user can see,
 * fires a general change. The count is fetched lazily and cached, and each page load re-checks it
 * and attaches per-file listeners for lock creation and removal.
 */
package com.norvatro.ricli.program.studio.filemanagement.model;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.impl.UpdatingRicliEventListener;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.filter.RicliEventFilter;
import com.norvatro.ricli.event.filter.impl.InstanceofAndEventTypeFilter;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.filemanagement.AbstractFileSystemObjectItemModel;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectField;
import com.norvatro.security.Privileged;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.ISingleOrderFetchControl;
import com.norvatro.services.dao.fetchcontrol.SingleOrderFetchControl;
import com.norvatro.util.CollectionsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class LastModifiedFilesModel extends AbstractFileSystemObjectItemModel<User>
{
    private static final Logger logger = Logger.getLogger(LastModifiedFilesModel.class);

    /**
     * Fetch settings shared by the count query and the page queries; each call rewrites start and
     * size before fetching, so the values always reflect the latest call.
     */
    private ISingleOrderFetchControl<IFile.Orderings> control;

    /**
     * Cached total count; Integer.MIN_VALUE marks it as unknown so loadTotalItemCount queries
     * again, which is why the rebuild listener resets it to that value.
     */
    private int estimatedItemCount = Integer.MIN_VALUE;

    private RicliEventFilter fileFilter = new InstanceofAndEventTypeFilter(IFile.class,
            new RicliEvent.EventType[]{RicliEvent.EventType.CREATE, RicliEvent.EventType.UPDATE,
                    RicliEvent.EventType.DELETE});
    /**
     * Runs only for IFile events that pass fileFilter, so the casts of the event source to IFile
     * and FileSystemObject below hold.
     */
    private RicliEventListener rebuildListener = new RicliEventListener()
    {

        public void eventPerformed(RicliEvent event)
        {
            if (logger.isDebugEnabled())
            {
                logger.debug("Rebuild model " + toString());
            }
            // Clear the cached count first so the next count request refetches it, whichever
            // branch follows.
            estimatedItemCount = Integer.MIN_VALUE;
            // A deleted file is reported directly as a DELETE change for that object, without the
            // workspace check.
            if (event.getType() == RicliEvent.EventType.DELETE)
            {
                fireModelChanged(new ItemModelChange<FileSystemObject>(LastModifiedFilesModel.this,
                        (FileSystemObject) event.getSource(), ItemModelChange.ChangeType.DELETE));
            }
            else
            {
                // Only refresh for files outside workspaces or in workspaces visible to the current user
                Workspace[] workspaces = WorkspaceFactoryImpl.getInstance().getWorkspaces(UserContext.currentUser());
                // Null means the file's root mount is not a site workspace mount or the lookup
                // failed; either way the model refreshes.
                Workspace relatedSpace = extractWorkspace((IFile) event.getSource());
                if (relatedSpace == null || CollectionsUtil.arraySearch(workspaces, relatedSpace) != -1)
                {
                    fireModelChanged();
                }
            }
        }
    };

    /**
     * Finds the workspace through the root mount of the file's parent directory, or returns null
     * when that mount is not a SiteWorkspaceRootMount. Any exception is logged and also yields
     * null, so a failed lookup counts as a file outside workspaces.
     */
    @Privileged
    private static Workspace extractWorkspace(IFile file)
    {
        try
        {
            IRootMount mount = file.getParent().getRootMount();
            if (!(mount instanceof SiteWorkspaceRootMount))
            {
                return null;
            }
            else
            {
                return ((SiteWorkspaceRootMount) mount).getWorkspace();
            }
        }
        catch (Exception e)
        {
            logger.error("Failed to determine related workspace of " + file, e);
            return null;
        }
    }


    /**
     * Binds the model to the current user, sets the newest-first order used by all later queries,
     * and registers the rebuild listener with the event forwarder.
     */
    public LastModifiedFilesModel()
    {
        super(UserContext.currentUser());
        control = new SingleOrderFetchControl<IFile.Orderings>();
        control.setOrder(IFile.Orderings.LAST_MODIFICATION_DATE_DESCENDING);
        RicliEventForwarder.getInstance().addClientEventListener(fileFilter, rebuildListener);
    }

    @Override
    protected int loadTotalItemCount()
    {
        if (estimatedItemCount == Integer.MIN_VALUE)
        {
            try
            {
                // Ask from the first result for zero rows: only the total size of the result is
                // needed, not the objects.
                control.setStartResult(1);
                control.setMaxResults(0);
                estimatedItemCount = ServiceLocator.getService(IFileFactory.class).getFiles(control).getTotalSize();
            }
            catch (FileSystemException e)
            {
                throw new RuntimeException(e);
            }
        }
        return estimatedItemCount;
    }


    @Override
    protected List<FileSystemObject> loadItems(int from, int to)
    {
        try
        {
            control.setStartResult(from);
            // from and to are inclusive, so from 21 and to 40 requests 40 - 21 + 1 = 20 files
            // starting at the 21st.
            control.setMaxResults(to - from + 1);
            List<FileSystemObject> items = new ArrayList<FileSystemObject>();
            FetchResult<IFile> result = ServiceLocator.getService(IFileFactory.class).getFiles(control);
            // If the fetched total differs from the cached count, adopt the new total and tell
            // listeners the item count changed. When the cache is unknown this call runs the count
            // query itself, which rewrites start and size in control after this page was fetched.
            if (result.getTotalSize() != loadTotalItemCount())
            {
                estimatedItemCount = result.getTotalSize();
                notifyListeners(new ItemModelChange<FileSystemObject>(this, ItemModelChange.ChangeType.ITEM_COUNT_UPDATE));
            }
            for (IFile file : result.getObjects())
            {
                items.add(file);
                // Per-file listener that routes its item changes through this model's own
                // listeners.
                RicliEventListener updatingListener = new UpdatingRicliEventListener<IFile>(this, file)
                {
                    @Override
                    protected void notifyListeners(ItemModelChange change)
                    {
                        LastModifiedFilesModel.this.notifyListeners(change);
                    }
                };
                // Registered through addEventListener, the listener gets only the lock create and
                // delete events that LockEventFilter matches to this file.
                RicliEventForwarder.getInstance().addClientEventListener(new LockEventFilter(file), addEventListener(updatingListener));
            }
            return items;
        }
        catch (FileSystemException e)
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null for every item and field.
     */
    public Object getValueFor(FileSystemObject item, FileSystemObjectField field)
    {
        return null;
    }


}
