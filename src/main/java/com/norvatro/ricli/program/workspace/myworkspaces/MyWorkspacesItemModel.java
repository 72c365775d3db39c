/*
 * Paged list of the current user's workspaces, sorted by WorkspaceComparator and loaded once into
 * an array that both the count and the page loads read. Workspace create, update and delete
 * events, and group member additions or removals, drop the array and fire a model change, so the
 * next access loads it again.
 */
package com.norvatro.ricli.program.workspace.myworkspaces;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.ricli.program.workspace.WorkspaceComparator;
import com.norvatro.services.context.UserContext;

import java.util.Arrays;
import java.util.List;

/**
 * ItemModel of the current user's workspaces
 */
public class MyWorkspacesItemModel extends AbstractPagedItemModel<Workspace> implements RicliEventListener {

    private Workspace[] spaces;

    public MyWorkspacesItemModel() {
        RicliEventForwarder.getInstance().addClientEventListener(WorkspaceImpl.class, this,
                RicliEvent.EventType.CREATE,
                RicliEvent.EventType.UPDATE,
                RicliEvent.EventType.DELETE
        );

        RicliEventForwarder.getInstance().addClientEventListener(Group.class, this,
                RicliEvent.EventType.MEMBER_ADDED,
                RicliEvent.EventType.MEMBER_REMOVED
        );
    }

    private void ensureSpaceLoaded() {
        if (spaces == null) {
            spaces = WorkspaceFactoryImpl.getInstance().getWorkspaces(UserContext.currentUser(),
                    WorkspaceComparator.getInstance());
        }
    }

    protected int loadTotalItemCount() {
        ensureSpaceLoaded();
        return spaces.length;
    }

    protected List<Workspace> loadItems(int from, int to) {
        ensureSpaceLoaded();
        // from is taken as 1-based and to as inclusive, clamped to the array length. With 7
        // workspaces, from 6 and to 10 give subList(5, 7), which is the last two.
        return Arrays.asList(spaces).subList(from - 1, Math.min(spaces.length, to));
    }

    public void eventPerformed(RicliEvent event) {
        // The array is cleared before the change fires, so the reload that the change triggers
        // fetches fresh data.
        spaces = null;
        fireModelChanged();
    }
}
