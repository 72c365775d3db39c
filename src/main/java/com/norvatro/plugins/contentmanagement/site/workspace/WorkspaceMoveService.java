package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.Transactional;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ObjectMoved;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

@Secured
public class WorkspaceMoveService
{

    /**
     * Move a workspace to the destination unit.
     * @param workspace The workspace to move
     * @param destination The destination unit to move the workspace to.
     * @throws Exception If the move was not allowed or something else went wrong
     * @see com.norvatro.vetoable.ObjectMoved
     */
    @Transactional
    @SystemPermission
    public void move(Workspace workspace, Unit destination) throws Exception
    {

        // Creating the ObjectmoveRequest
        ChangeObject change = new ObjectMoved(workspace, workspace.getUnit() , destination);

        // The change is built before setUnit so that it records the current unit as the source.
        // Veto listeners run before the unit changes, so a listener that throws stops the move and
        // leaves the workspace unchanged.
        EventNotifier notifier = ServiceLocator.getService(EventNotifier.class);
        // veto listeners
        notifier.notifyVetoListeners(change);
        //Move
        workspace.setUnit(destination);
        // Non-veto listeners are reached only after update() returns, so they are never told about
        // a move that failed to store.
        workspace.update();
        //Non veto listeners
        notifier.notifyNonVetoListeners(change);

    }

    /**
     * Move all workspaces owned by an entity.
     * @param entity Entity that own the workspace
     * @param destination A unit which will be the new owner
     * @throws Exception If a move was not allowed or something else went wrong
     * @see com.norvatro.vetoable.ObjectMoved
     */
    @Transactional
    @SystemPermission
    public void moveOwned(Entity entity, Unit destination) throws Exception
    {
        // Each workspace goes through move(), so each gets its own veto check. An exception from
        // any one ends the loop at that workspace.
        for(Workspace workspace : WorkspaceFactoryImpl.getInstance().getOwnedWorkspaces(entity) )
        {
            move(workspace, destination);
        }
    }
}
