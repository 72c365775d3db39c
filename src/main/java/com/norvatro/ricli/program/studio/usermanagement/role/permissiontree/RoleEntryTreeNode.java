/*
 * Leaf node that ties a permission to an optional role entry and keeps the entry's status in step
 * with the node's allow and deny states. Each three-argument setState stores the state and
 * rewrites the entry status from both states. When asked to, it then hands the new value to the
 * parent group, which recomputes and passes the change further up.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.permissiontree;

import com.norvatro.echo.app.button.tristate.TriStateCheckBoxModel.SelectionState;
import com.norvatro.security.permissions.WorkplacePermission;
import com.norvatro.security.roles.RoleEntry;
import com.norvatro.security.roles.RoleEntry.RoleEntryStatus;

public class RoleEntryTreeNode extends AbstractPermissionTreeNode implements IPermissionTreeNode
{   
    private RoleEntry roleEntry;
    private WorkplacePermission permission;
    
    public RoleEntryTreeNode(RoleEntry roleEntry)
    {
        this.roleEntry = roleEntry;
     
        permission = roleEntry.getPermission();
        
        RoleEntryStatus status = roleEntry.getStatus();
        
        SelectionState allowState = SelectionState.FALSE;
        SelectionState denyState = SelectionState.FALSE;
        
        switch(status)
        {
            case NEGATIVE:
                denyState = SelectionState.TRUE;
                break;
            case POSITIVE:
                allowState = SelectionState.TRUE;
                break;
            default:
                break;
        }
        
        // updateParent is false, so no parent is contacted while the node is still being built.
        // The status survives both calls: for POSITIVE, setting ALLOW to TRUE clears the
        // still-null DENY and writes POSITIVE again; for NEGATIVE, the ALLOW call sees a null deny
        // state and leaves the status alone.
        setState(StateType.ALLOW, allowState, false);
        setState(StateType.DENY, denyState, false);
    }
    
    public RoleEntryTreeNode(WorkplacePermission permission)
    {
        this.permission = permission;
        
        setState(StateType.ALLOW, SelectionState.FALSE, false);
        setState(StateType.DENY, SelectionState.FALSE, false);
    }
    
    public RoleEntry getRoleEntry()
    {
        return roleEntry;
    }

    public WorkplacePermission getPermission()
    {
        return permission;
    }
    
    public Object getUserObject()
    {
        // Null for nodes built from a bare permission, so the table model shows them through its
        // plain-node path.
        return roleEntry;
    }
    
    private void updateRoleEntry()
    {
        // nodes built from a bare permission have no entry to update
        if(roleEntry == null)
        {
            return;
        }
        
        SelectionState allowState = getState(StateType.ALLOW);
        SelectionState denyState = getState(StateType.DENY);
        
        // Only TRUE/FALSE values change the status: ALLOW TRUE gives POSITIVE whatever DENY holds,
        // while a MIXED or null value leaves the status as it was.
        if(allowState == SelectionState.FALSE)
        {  
            if(denyState == SelectionState.FALSE)
            {
                roleEntry.setStatus(RoleEntryStatus.UNDEFINED);
            }
            else if(denyState == SelectionState.TRUE)
            {
                roleEntry.setStatus(RoleEntryStatus.NEGATIVE);
            }
        }
        else if(allowState == SelectionState.TRUE)
        {
            roleEntry.setStatus(RoleEntryStatus.POSITIVE);
        }
    }
    
    public void setState(StateType stateType, SelectionState newState, boolean updateParent)
    {
        super.setState(stateType, newState, updateParent);
        
        // Runs after the superclass call, so the status also reflects any opposite state that call
        // cleared.
        updateRoleEntry();
        
        if(updateParent)
        {
            ((PermissionGroupTreeNode)getParent()).setState(stateType, newState, false, true);
        }
    }
    
    public void setState(StateType stateType, SelectionState newState)
    {
        setState(stateType, newState, true);
    }
}
