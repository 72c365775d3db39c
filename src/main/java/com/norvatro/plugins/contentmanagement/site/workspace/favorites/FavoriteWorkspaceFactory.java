package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

/**
 * Factory class for workspace favorites.
 * @see FavoriteFactory
 */
public class FavoriteWorkspaceFactory extends FavoriteFactory
{
    /**
     * The single instance of the AbstractFavoriteWorkspace factory.
     */
    private static FavoriteWorkspaceFactory instance = new FavoriteWorkspaceFactory();

    /**
     * Private no-arg constructor to prevent lone instantiation
     */
    private FavoriteWorkspaceFactory()
    {
        super();
    }

    /**
     * Gets the single instance of this class.
     * @return The AbstractFavoriteWorkspace factory instance.
     */
    public static FavoriteWorkspaceFactory getInstance()
    {
        return instance;
    }

    /**
     * Creates a <code>FavoriteWorkspace</code> which then is persisted in the data store.
     * 
     * @param entity Who this favorite belongs to.
     * @param name Descriptive name for this favorite
     * @param sw Workspace that this favorite will point to
     * @return the created favorite
     */
    public FavoriteWorkspace create(Entity entity, String name, Workspace sw)
    {
        // Before create runs, getId() returns 0. The dao receives this same instance, and that
        // instance is what the caller gets back.
        FavoriteWorkspace fav = new FavoriteWorkspace(entity, name, sw);
        FavoriteTypesHandler.getDao(fav).create(fav);
        return fav;
    }
    
    /**
     * This overrides the inherited lookup with the workspace dao and a FavoriteWorkspace return
     * type, so callers need no cast.
     */
    public FavoriteWorkspace getFavorite(int id)
    {
        return FavoriteTypesHandler.getWorkspaceDao(FavoriteWorkspace.class).getFavoriteWorkspace(id);
    }

}
