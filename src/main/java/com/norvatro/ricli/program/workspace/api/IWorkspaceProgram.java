package com.norvatro.ricli.program.workspace.api;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.ricli.program.IProgram;
import com.norvatro.ricli.program.workspace.modules.api.WorkspaceModule;
import com.norvatro.ricli.program.workspace.modules.api.WorkspaceModuleController;

import nextapp.echo.app.ContentPane;
import nextapp.echo.app.ImageReference;

/**
 * The interface for classes that provide access to workspaces.
 *
 * @param <Type> The type of {@link AbstractWorkspace} this class provides access to.
 */
public interface IWorkspaceProgram<Type extends AbstractWorkspace>
        extends IProgram, WorkspaceModuleController {

    /**
     * Returns the workspace whose contents are directly accessed by this
     * {@link IWorkspaceProgram} implementation.
     *
     * @return The workspace.
     */
    Type getWorkspace();

    /**
     * Activates the tab associated with a given key.
     *
     * @param module The {@link WorkspaceModule}
     * @param key    The key associated with the tab to activate.
     */
    void activateTab(WorkspaceModule module, Object key);

    /**
     * Adds a tab to the workspace interface.
     *
     * @param module The {@link WorkspaceModule}
     * @param key    The key associated with the tab.
     * @param title  The title of the tab.
     * @param icon   The icon to display on the tab.
     * @return The tab's content area.
     */
    ContentPane addTab(WorkspaceModule module, Object key, String title, ImageReference icon);

    /**
     * Removes a tab from the workspace interface.
     *
     * @param module The {@link WorkspaceModule}
     * @param key    The key associated with the tab.
     */
    void removeTab(WorkspaceModule module, Object key);
}
