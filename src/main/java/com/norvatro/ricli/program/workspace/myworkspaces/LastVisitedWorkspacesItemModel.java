/*
 * Paged list of the workspaces the current user has visited. It is read from the visit registry on
 * each load, and the model caches nothing. Workspace update and delete events and group member
 * removals only fire a model change, so the view reloads.
 */
package com.norvatro.ricli.program.workspace.myworkspaces;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.visitors.SiteWorkspaceVisitRegistry;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.fetchcontrol.FetchControl;

import java.util.List;

public class LastVisitedWorkspacesItemModel extends AbstractPagedItemModel<Workspace> implements RicliEventListener {


    private static SiteWorkspaceVisitRegistry factory = SiteWorkspaceVisitRegistry.getInstance();
    /**
     * Captured once when the model is built, so later loads keep querying for this user.
     */
    private User user = UserContext.currentUser();

    public LastVisitedWorkspacesItemModel() {
        RicliEventForwarder.getInstance().addClientEventListener(WorkspaceImpl.class, this,
                RicliEvent.EventType.UPDATE,
                RicliEvent.EventType.DELETE
        );

        RicliEventForwarder.getInstance().addClientEventListener(Group.class, this,
                RicliEvent.EventType.MEMBER_REMOVED
        );
    }

    protected int loadTotalItemCount() {
        return factory.countVisitedWorkspaces(user);
    }

    protected List<Workspace> loadItems(int from, int to) {
        FetchControl control = new FetchControl();
        control.setStartResult(from);
        // Both bounds are inclusive, so from 6 and to 10 ask for 5 results starting at 6.
        control.setMaxResults(to - from + 1);
        return factory.getVisitedWorkspaces(user, control).getObjects();
    }

    /**
     * The event content is ignored; any registered event triggers a full reload.
     */
    public void eventPerformed(RicliEvent event) {
        fireModelChanged();
    }
}
