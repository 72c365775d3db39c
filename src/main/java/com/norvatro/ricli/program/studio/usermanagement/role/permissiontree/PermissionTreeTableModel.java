/*
 * Tree table model with three columns: the permission or group label, followed by Boolean allow
 * and deny columns. getValueAt dispatches on the node's user object. Role entries are read from
 * their status, and any other node, such as a group or a node built without an entry, gets fixed
 * values.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.permissiontree;

import com.norvatro.echo.app.tree.DefaultMutableTreeNode;
import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.echo.app.tree.TreeNode;
import com.norvatro.security.roles.AbstractRoleEntry;
import com.norvatro.security.roles.RoleEntry;
import com.norvatro.services.language.KeywordConstants;

public class PermissionTreeTableModel extends DefaultTreeModel
{
    public PermissionTreeTableModel(TreeNode rootNode)
    {
        super(rootNode);
    }

    public Class<?> getColumnClass(int col) 
    {
        switch (col)
        {
            case 0:
                return super.getColumnClass(0);
            case 1:
                return Boolean.class; 
            case 2:
                return Boolean.class;
        }
        
        // Columns outside 0 to 2 are rejected here and in getColumnName.
        throw new IllegalArgumentException("Invalid column number: " + col);
    }

    public int getColumnCount()
    {
        return 3;
    }
    
    public String getColumnName(int col)
    {
        switch (col)
        {
            case 0:
                return KeywordConstants.PERMISSIONS_UCASE.getLocalized();
            case 1:
                return KeywordConstants.ALLOW_UCASE.getLocalized();
            case 2:
                return KeywordConstants.DENY_UCASE.getLocalized();
        }
            
        throw new IllegalArgumentException("Invalid column number: " + col);
    }

    public Object getValueAt(Object nodeObject, int col) 
    {   
        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)nodeObject;
        
        Object userObject = treeNode.getUserObject();
        
        if(userObject instanceof AbstractRoleEntry)
        {
            return getEntryValueAt((RoleEntry)userObject, col);
        }
        else
        {   
            return getNodeValueAt(treeNode, col);
        }
    }
    
    private Object getNodeValueAt(DefaultMutableTreeNode treeNode, int col)
    {
        switch (col)
        {
            case 0:
                return treeNode.toString();
            case 1:
                // Constant values, independent of the allow and deny states stored on the node.
                return true;
            case 2:
                return false;
        }
        
        throw new IllegalArgumentException("Invalid column number: " + col);
    }
    
    private Object getEntryValueAt(RoleEntry entry, int col)
    {
        if(col == 0)
        {
            return entry.getPermission().getLocalizedName();
        }
        
        // UNDEFINED gives null in both check columns. NEGATIVE gives FALSE for allow and TRUE for
        // deny. POSITIVE gives TRUE for allow and FALSE for deny.
        switch (entry.getStatus())
        {
            case UNDEFINED:
                return null;
            case NEGATIVE:
                return col == 1 ? Boolean.FALSE : Boolean.TRUE;
            case POSITIVE:
                return col == 2 ? Boolean.FALSE : Boolean.TRUE;
        }
        
        // Reached only when the status matches none of the three cases.
        throw new IllegalArgumentException("Invalid column number: " + col);
    }
}
