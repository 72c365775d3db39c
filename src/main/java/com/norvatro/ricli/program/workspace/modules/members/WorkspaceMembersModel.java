/*
 * Supplies a workspace's members to a paged item view. By default these are the direct members,
 * sorted by display name ignoring case. When switched, the list holds every user reached through
 * those members. Both lists are loaded lazily and cached. Member added or removed events for the
 * workspace clear both caches and fire a model change, so the next page request reloads them. For
 * a WorkspaceImpl, an online-state listener queues an update for a shown member whose state
 * changes; any other workspace type yields no members. The online listener is detached in dispose.
 */
package com.norvatro.ricli.program.workspace.modules.members;

import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.user.UserComparator;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.services.tracking.OnlineStateEvent;
import com.norvatro.services.tracking.OnlineStateListener;
import com.norvatro.services.tracking.UserTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Workspace Members Model.
 */
public class WorkspaceMembersModel extends AbstractPagedItemModel<Entity>
        implements RicliEventListener {

    private final AbstractWorkspace workspace;

    /**
     * Cache of the direct members, sorted in place. It is null until first requested and again
     * after each member event.
     */
    private List<Entity> directMembers;

    /**
     * Cache of all users reached from the direct members, ordered by UserComparator. It is null
     * until first requested and again after each member event.
     */
    private List<Entity> allMembers;

    /**
     * Set only for a WorkspaceImpl, so dispose checks it for null before detaching it from the
     * tracker.
     */
    private OnlineStateListener onlineListener;
    
    private boolean showAllMembers = false;

    /**
     * Constructs an instance for the supplied {@link AbstractWorkspace}.
     *
     * @param workspace an workspace.
     */
    public WorkspaceMembersModel(final AbstractWorkspace workspace) {
        this.workspace = workspace;
        // Only a WorkspaceImpl gets an online listener, matching getMembers, which returns an
        // empty list for every other workspace type.
        if (workspace instanceof WorkspaceImpl) {
            this.onlineListener = new EntityOnlineListener();
            UserTracker.getInstance().addOnlineStateListener(onlineListener);
        }

        RicliEventForwarder.getInstance().addClientEventListener(
                workspace, this, RicliEvent.EventType.MEMBER_ADDED,
                RicliEvent.EventType.MEMBER_REMOVED);
    }

    private List<Entity> getMembers() {
        if (!(workspace instanceof WorkspaceImpl)) {
            return Collections.emptyList();
        }

        if (showAllMembers) {
            ensureAllMembersLoaded();
            return allMembers;
        } else {
            ensureDirectMembersLoaded();
            return directMembers;
        }
    }

    @Override
    protected List<Entity> loadItems(final int from, final int to) {
        List<Entity> members = getMembers();
        // Uses the same 1-based inclusive range as the base class asks for: from=11, to=20 returns
        // indices 10 to 19. The result is a view backed by the cached list.
        return members.subList(from - 1, to);
    }

    @Override
    protected int loadTotalItemCount() {
        return getMembers().size();
    }

    private void ensureDirectMembersLoaded() {
        if (directMembers == null) {
            directMembers = ((Workspace)workspace).getMembers();
            // Sorts the list returned by the workspace in place, so that list has to be
            // modifiable.
            Collections.sort(directMembers,DisplayNameComparator.IGNORE_CASE);
        }
    }
    
    private void ensureAllMembersLoaded() {
        // Direct members are loaded first because the full list is expanded from them.
        ensureDirectMembersLoaded();
        if (allMembers == null) {
            // The TreeSet keeps one user where the same user is reached twice, for example listed
            // directly and also inside a container. Entities that are neither users nor containers
            // are left out.
            Set<User> users = new TreeSet<User>(UserComparator.INSTANCE);
            for (Entity entity : directMembers) {
                if (entity instanceof User) {
                    users.add((User)entity);
                } else if (entity instanceof IEntityContainer) {
                    users.addAll(((IEntityContainer)entity).getAllUsers());
                }
            }
            
            allMembers = new ArrayList<Entity>(users);
        }
    }

    public AbstractWorkspace getWorkspace() {
        return workspace;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.norvatro.ricli.event.RicliEventListener#eventPerformed(com.norvatro.ricli
     * .event.RicliEvent)
     */
    public void eventPerformed(RicliEvent _ricliEvent) {
        // Clearing both caches makes the next loadItems or loadTotalItemCount read the workspace
        // again.
        directMembers = null;
        allMembers = null;

        fireModelChanged();
    }
    
    public void setAllMembersShown(boolean showAllMembers) {
        // No cache is cleared here. The flag only chooses which list getMembers returns, and that
        // list is loaded on first use.
        this.showAllMembers = showAllMembers;
        fireModelChanged();
    }
    
    public boolean getAllMembersShown() {
        return showAllMembers;
    }

    /* (non-Javadoc) @see
     * com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#
     * dispose() */
    @Override
    public void dispose() {
        super.dispose();

        if (onlineListener != null) {
            UserTracker.getInstance().removeOnlineStateListener(onlineListener);
        }
    }

    private class EntityOnlineListener implements OnlineStateListener {

        private final RicliApp app;

        public EntityOnlineListener() {
            this.app = RicliApp.getInstance();
        }

        /* (non-Javadoc) @see
         * com.norvatro.services.tracking.OnlineStateListener#
         * onlineStateChanged(com.norvatro.services.tracking.OnlineStateEvent) */
        public void onlineStateChanged(final OnlineStateEvent event) {
            // The check uses the list currently shown. In direct-member mode, a user who belongs
            // only through a container triggers no update.
            if (getMembers().contains(event.getUser())) {
                // The change is fired later from the application's task queue, not directly inside
                // the tracker callback.
                app.enqueueTask(app.getTaskQueue(), new Runnable() {

                    public void run() {
                        fireModelChanged(new ItemModelChange<Entity>(
                                WorkspaceMembersModel.this, event.getUser(),
                                ItemModelChange.ChangeType.UPDATE));
                    }
                });
            }
        }

    }

}
