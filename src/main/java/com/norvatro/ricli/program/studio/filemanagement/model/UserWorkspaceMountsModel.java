/*
 * Lists the mounts that the workspace mount provider returns for one user, as a paged item model.
 * The mount array is fetched on first use and cached. Any create, update or delete of a
 * SiteWorkspaceRootMount clears the cache and fires a model change, so the next count or page
 * reads fresh mounts. Each page load subscribes listeners for updates to each shown mount and for
 * children added to or removed from its directory.
 */
package com.norvatro.ricli.program.studio.filemanagement.model;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.plugins.filesystem.mounts.api.IMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.filesystem.mounts.api.MountProvider;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.impl.PreConfiguredRicliEventListener;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.studio.filemanagement.AbstractFileSystemObjectItemModel;
import com.norvatro.ricli.program.studio.filemanagement.FileSystemObjectField;
import com.norvatro.services.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class UserWorkspaceMountsModel extends AbstractFileSystemObjectItemModel<User>
{
    /**
     * Mount provider taken from the workspace factory service when the model is built.
     */
    private MountProvider provider = ServiceLocator.getService(
            WorkspaceFactory.class).getMountProvider();


    private RicliEventListener rebuildListener = new RebuildListener();

    /**
     * Cached mounts; null means not yet loaded or cleared by the rebuild listener.
     */
    private IMount[] mounts;

    public UserWorkspaceMountsModel(User user)
    {
        super(user);
        RicliEventForwarder.getInstance().addClientEventListener(SiteWorkspaceRootMount.class, rebuildListener,
                new RicliEvent.EventType[]{RicliEvent.EventType.CREATE, RicliEvent.EventType.UPDATE, RicliEvent.EventType.DELETE});
    }

    private IMount[] getMounts()
    {
        if (mounts == null)
        {
            try
            {
                // Mount errors are rethrown unchecked before the assignment, so mounts stays null
                // and the next call tries again.
                mounts = provider.getMounts(getContainer());
            }
            catch (MountException e)
            {
                throw new RuntimeException(e);
            }
        }
        return mounts;
    }

    @Override
    protected int loadTotalItemCount()
    {
        return getMounts().length;
    }

    @Override
    protected List<FileSystemObject> loadItems(int from, int to)
    {
        IMount[] mounts = getMounts();
        List<FileSystemObject> mountList = new ArrayList<FileSystemObject>();
        // from and to are 1-based
        for (int i = from; i <= Math.min(to, mounts.length); i++)
        {
            IMount mount = mounts[i - 1];
            mountList.add(mount);
            // Forwards UPDATE events of the mount itself to this model's listeners.
            RicliEventListener instanceListener = new PreConfiguredRicliEventListener(this)
            {
                @Override
                protected void notifyListeners(ItemModelChange change)
                {
                    UserWorkspaceMountsModel.this.notifyListeners(change);
                }
            };
            RicliEventForwarder.getInstance().addClientEventListener(mount, addEventListener(instanceListener),
                    RicliEvent.EventType.UPDATE);
            // This listener is built with the mount and hears child additions and removals in the
            // mount's directory.
            instanceListener = new PreConfiguredRicliEventListener(this, mount)
            {
                @Override
                protected void notifyListeners(ItemModelChange change)
                {
                    UserWorkspaceMountsModel.this.notifyListeners(change);
                }
            };
            RicliEventForwarder.getInstance().addClientEventListener(mount.getDirectory(), addEventListener(instanceListener),
                    RicliEvent.EventType.CHILD_ADDED, RicliEvent.EventType.CHILD_REMOVED);
        }
        return mountList;
    }

    private class RebuildListener implements RicliEventListener
    {
        public void eventPerformed(RicliEvent event)
        {
            // Dropping the cache before firing makes listeners that reload see the new mount list.
            mounts = null;
            fireModelChanged();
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
