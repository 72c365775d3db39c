/*
 * Keeps an allow state and a deny state for a tree node, each a tri-state selection, with a
 * separate listener list for each state type. setState stores the value, clears the opposite type
 * when the new value is TRUE, and then notifies the listeners registered for that type. Subclasses
 * override the three-argument setState, so the clearing call made here also runs through their
 * propagation logic.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.permissiontree;

import com.norvatro.echo.app.button.tristate.TriStateChangeEvent;
import com.norvatro.echo.app.button.tristate.TriStateChangeListener;
import com.norvatro.echo.app.button.tristate.TriStateCheckBoxModel.SelectionState;
import com.norvatro.echo.app.tree.DefaultMutableTreeNode;

import java.util.EnumMap;

import javax.swing.event.EventListenerList;

public abstract class AbstractPermissionTreeNode extends DefaultMutableTreeNode implements IPermissionTreeNode
{  
    /**
     * A type that has never been set maps to null, so getState returns null until setState has
     * been called for that type.
     */
    private EnumMap<StateType, SelectionState> stateMap = new EnumMap<StateType, SelectionState>(StateType.class);
    /**
     * Lists are created lazily by addStateListener; a type with no list fires nothing.
     */
    private EnumMap<StateType, EventListenerList> stateListenersMap = new EnumMap<StateType, EventListenerList>(StateType.class);
    
    @Override
    public void addStateListener(StateType stateType, TriStateChangeListener listener) 
    {
        EventListenerList listeners = stateListenersMap.get(stateType);
        
        if(listeners == null)
        {
            stateListenersMap.put(stateType, new EventListenerList());
        }
        
        stateListenersMap.get(stateType).add(TriStateChangeListener.class, listener);
    }

    @Override
    public void setState(StateType stateType, SelectionState newState, boolean updateParent)
    {
        // Captured before the exclusion call below, so the event carries the value this type held
        // on entry.
        SelectionState oldState = stateMap.get(stateType);
        stateMap.put(stateType, newState);
        
        StateType correspondingType;
        
        if(stateType == StateType.DENY)
        {
            correspondingType = StateType.ALLOW;
        }
        else
        {
            correspondingType = StateType.DENY;
        }
        
        // allow and deny exclude each other
        if(newState == SelectionState.TRUE && getState(correspondingType) != SelectionState.FALSE)
        {
            // The call is virtual, so a subclass override handles it, and a null opposite state
            // also counts as not FALSE. Example: setting ALLOW to TRUE while DENY is MIXED first
            // sets DENY to FALSE and fires DENY's listeners, then fires ALLOW's listeners.
            setState(correspondingType, SelectionState.FALSE, updateParent);
        }
        
        // Fires even when oldState equals newState.
        fireStateChange(stateType, oldState, newState);
    }

    @Override
    public SelectionState getState(StateType stateType) 
    {
        return stateMap.get(stateType);
    }

    @Override
    public void removeStateListener(StateType stateType, TriStateChangeListener listener)
    {
        EventListenerList listeners = stateListenersMap.get(stateType);
        
        if(listeners == null)
        {
            return;
        }
                
        listeners.remove(TriStateChangeListener.class, listener);
    }
    
    protected void fireStateChange(StateType stateType, SelectionState oldState, SelectionState newState)
    {
        EventListenerList listenerList = stateListenersMap.get(stateType);
        
        if(listenerList == null)
        {
            return;
        }
        
        TriStateChangeEvent event = new TriStateChangeEvent(this, oldState, newState);
        
        for(TriStateChangeListener listener : listenerList.getListeners(TriStateChangeListener.class))
        {
            listener.stateChanged(event);
        }
    }
}
