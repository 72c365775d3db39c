/*
 * Favorite whose target is a workspace, adding it to the entity and name kept by the base class;
 * its update and delete reach the workspace DAO because the type lookup matches this exact class.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

public class FavoriteWorkspace extends AbstractFavorite
{
    /**
     * Stays null after the no-arg constructor until setTarget runs.
     */
    private Workspace workspace;
    /**
     * Default no-arg constructor.
     */
    public FavoriteWorkspace()
    {
        super();
    }

    public FavoriteWorkspace(Entity entity, String name, Workspace workspace)
    {
        super(entity, name);
        this.workspace = workspace;
    }

    /**
     * Returns the workspace of this favorite
     * @return Workspace
     */
    public Workspace getTarget()
    {
        return workspace;
    }

    public void setTarget(Workspace workspace)
    {
        this.workspace = workspace;
    }

}
