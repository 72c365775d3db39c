/*
 * Binds a tri-state checkbox to one state type of a permission tree node in both directions: a
 * user action writes the checkbox value into the node, and the node's state events write back into
 * the checkbox.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.permissiontree;

import com.norvatro.echo.app.button.tristate.AbstractTriStateChangeListener;
import com.norvatro.echo.app.button.tristate.TriStateChangeEvent;
import com.norvatro.echo.app.button.tristate.TriStateChangeListener;
import com.norvatro.echo.app.button.tristate.TriStateCheckBox;
import com.norvatro.ricli.program.studio.usermanagement.role.permissiontree.IPermissionTreeNode.StateType;

import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class PermissionCheckBox extends TriStateCheckBox
{
    private IPermissionTreeNode node;
    private StateType type;
    
    /**
     * Also mirrors changes the user did not make here, such as those propagated from a parent,
     * from children, or from the allow/deny exclusion.
     */
    private TriStateChangeListener stateChangeListener = new AbstractTriStateChangeListener() {
        public void stateChanged(TriStateChangeEvent e) 
        {
            PermissionCheckBox.this.setSelectionState(e.getNewState());
        };
    };
    
    private ActionListener actionListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) 
        {
            // The two-argument setState propagates fully, so a single click can update parents,
            // children and the opposite column.
            node.setState(type, PermissionCheckBox.this.getSelectionState());
        };
    };
    
    public PermissionCheckBox(IPermissionTreeNode node, StateType type) 
    {
        this.node = node;
        this.type = type;
        
        addActionListener(actionListener);
    }
    
    @Override
    public void init() 
    {
        super.init();
         
        // The current state is copied before the listener is registered, because registering alone
        // sends no event.
        setSelectionState(node.getState(type));
        node.addStateListener(type, stateChangeListener);
    }
    
    @Override
    public void dispose() 
    {
        super.dispose();
        
        node.removeStateListener(type, stateChangeListener);
    }
}
