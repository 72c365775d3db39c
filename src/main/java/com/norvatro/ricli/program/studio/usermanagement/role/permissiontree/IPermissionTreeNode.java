/*
 * Contract for tree nodes that hold one tri-state selection per StateType and report changes
 * through listeners kept per type; the two-argument setState leaves propagation to the node, while
 * the three-argument form lets the caller decide whether the parent is updated.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.permissiontree;

import com.norvatro.echo.app.button.tristate.TriStateChangeListener;
import com.norvatro.echo.app.button.tristate.TriStateCheckBoxModel.SelectionState;

public interface IPermissionTreeNode
{
    public enum StateType
    {
        ALLOW,
        DENY;
    }
    
    SelectionState getState(StateType stateType);
    
    void setState(StateType stateType, SelectionState newState);
    
    void setState(StateType stateType, SelectionState newState, boolean updateParent);
    
    void addStateListener(StateType stateType, TriStateChangeListener listener);
    
    void removeStateListener(StateType stateType, TriStateChangeListener listener);
}
