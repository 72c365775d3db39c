/*
 * A named group node whose allow and deny states summarize its children. Setting a group's state
 * pushes the value down to every child without letting the children report back. A change arriving
 * from below instead recomputes the group as MIXED, FALSE or the children's shared state, then
 * continues upward through computeState on each ancestor. A group's parent is cast to
 * PermissionGroupTreeNode, so a group with a parent must sit under another group.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.permissiontree;

import com.norvatro.echo.app.button.tristate.TriStateCheckBoxModel.SelectionState;

import java.util.Enumeration;

public class PermissionGroupTreeNode extends AbstractPermissionTreeNode implements IPermissionTreeNode
{ 
    private String name;
    
    public PermissionGroupTreeNode(String name)
    {
        this.name = name;
        
        setUserObject(this.name);
        setAllowsChildren(true);
    }
    
    public String getName()
    {
        return name;
    }
    
    public Object getUserObject()
    {
        return name;
    }
    
    protected void setState(StateType stateType, SelectionState newState, boolean updateChildren, boolean updateParent)
    {
        if(updateChildren)
        {
            Enumeration childrenEnum = children();
            
            while(childrenEnum.hasMoreElements())
            {
                IPermissionTreeNode currNode = (IPermissionTreeNode)childrenEnum.nextElement();
                
                // Passing false stops each child from calling back into this node while the loop
                // is still running.
                currNode.setState(stateType, newState, false);
            }
        }
        else if(updateParent)
        {
            if(isChildrenMixed(stateType))
            {
                // Example: a child just set to TRUE while a sibling stays FALSE makes the group
                // MIXED instead of TRUE.
                newState = SelectionState.MIXED;
            }
        }
        
        // The superclass exclusion dispatches to the three-argument overload here, so clearing the
        // opposite type also pushes FALSE down to every child.
        super.setState(stateType, newState, updateParent);
        
        if(updateParent && getParent() != null)
        {
            ((PermissionGroupTreeNode)getParent()).computeState(stateType, updateParent);
        }
    }
    
    private boolean isChildrenMixed(StateType stateType)
    {
        SelectionState prevState = null;
        boolean hasPrev = false;
        
        Enumeration childrenEnum = children();
        while(childrenEnum.hasMoreElements())
        {
            IPermissionTreeNode currNode = (IPermissionTreeNode)childrenEnum.nextElement();
            
            SelectionState currState = currNode.getState(stateType);
            
            // Null states take part in the comparison, so a null next to FALSE counts as mixed; no
            // children or a single non-MIXED child gives false.
            if(currState == SelectionState.MIXED || (hasPrev && currState != prevState))
            {
                return true;
            }
            
            prevState = currState;
            hasPrev = true;
        }
        
        return false;
    }
    
    public void computeState(StateType stateType, boolean updateParent)
    {
        SelectionState newState;
        
        if(isChildrenMixed(stateType))
        {
            newState = SelectionState.MIXED;
        }
        else if(getChildCount() == 0)
        {
            newState = SelectionState.FALSE;
        }
        else
        {
            // Reached only when all children share one non-MIXED state, so the first child stands
            // for all of them.
            newState = ((IPermissionTreeNode)children().nextElement()).getState(stateType);   
        }
        
        // updateChildren is false, so the recomputed summary never overwrites the children it was
        // derived from.
        setState(stateType, newState, false, updateParent);
    }
    
    public void setState(StateType stateType, SelectionState newState, boolean updateParent)
    {
        setState(stateType, newState, true, updateParent);
    }
    
    public void setState(StateType stateType, SelectionState newState)
    {
        setState(stateType, newState, true, true);
    }
}
