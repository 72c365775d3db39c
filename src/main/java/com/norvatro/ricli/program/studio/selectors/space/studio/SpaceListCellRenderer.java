/*
 * Renders each workspace list entry as a text label built from its display name, marking template
 * workspaces with a leading ">" and prefixing every other workspace with a space.
 */
package com.norvatro.ricli.program.studio.selectors.space.studio;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateImpl;

import nextapp.echo.app.Component;
import nextapp.echo.app.list.ListCellRenderer;

public class SpaceListCellRenderer implements ListCellRenderer {

    public Object getListCellRendererComponent(Component list, Object value, int index) {
        // The value is cast without a check, so the list must hold only AbstractWorkspace
        // instances; any other type throws ClassCastException here.
        AbstractWorkspace workspace = (AbstractWorkspace) value;
        if (workspace instanceof WorkspaceTemplateImpl) {
            return ">" + workspace.getDisplayName();
        } else if (workspace instanceof WorkspaceImpl) {
            return " " + workspace.getDisplayName();
        } else {
            return " " + workspace.getDisplayName();
        }
    }

}
