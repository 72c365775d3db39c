/*
 * Builds a tree node for a unit whose children are first nodes for its sub-units, when
 * includeSubUnits is set, then one mount node per workspace of the unit. Both flags pass unchanged
 * to sub-unit nodes, and includeFiles also reaches each mount node.
 */
package com.norvatro.ricli.components.filesystem.tree;

import com.norvatro.echo.app.tree.DefaultTreeModel;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.filesystem.mounts.api.MountException;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.tree.AbstractLazyMutableTreeNode;
import com.norvatro.services.ServiceLocator;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class FSUnitTreeNode extends AbstractLazyMutableTreeNode {

    private final static Logger logger = Logger.getLogger(FSUnitTreeNode.class);

    private final Unit unit;
    private final boolean includeSubUnits;
    private final boolean includeFiles;

    public FSUnitTreeNode(DefaultTreeModel model, Unit unit, boolean includeSubUnits, boolean includeFiles) {
        super(model, unit, true);
        this.unit = unit;
        this.includeSubUnits = includeSubUnits;
        this.includeFiles = includeFiles;
    }

    public Unit getUnit() {
        return unit;
    }

    @Override
    protected void loadChildren() {
        // Sub-unit nodes repeat this loading for their own sub-units and workspaces, so the whole
        // unit hierarchy below appears.
        if (includeSubUnits) {
            for (Unit subUnit : unit.getUnits()) {
                add(new FSUnitTreeNode(getModel(), subUnit, includeSubUnits, includeFiles));
            }
        }

        // Load workspaces
        List workspaces = WorkspaceFactoryImpl.getInstance().getUnitWorkspaces(unit);
        for (Iterator iterator = workspaces.iterator(); iterator.hasNext();) {
            Workspace workspace = (Workspace) iterator.next();
            // A workspace whose root mount cannot be obtained is logged by id and skipped, so the
            // remaining workspaces still get nodes; the exception itself is not logged.
            try {
                IRootMount mount = ServiceLocator.getService(WorkspaceFactory.class).getMountProvider().getRootMount(workspace);
                // These mount nodes always allow children but attach no event listeners.
                add(new MountTreeNode(getModel(), mount, true, includeFiles));
            } catch (MountException e) {
                logger.error("Error while getting mount for workspace " + workspace.getId());
                // Ignore
            }
        }
    }

}
