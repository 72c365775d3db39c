package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

/**
 * Dao class for workspace favorites
 *
 */
public interface IFavoriteWorkspaceDao extends IFavoriteDao<FavoriteWorkspace>
{

    /**
     * Returns a favorite given its id
     * @param favoriteId it's id.
     * @return Will return the workspace-favorite or null if no one found that
     * matches the given <code>favoriteId</code>.
     */
    public FavoriteWorkspace getFavoriteWorkspace(int favoriteId);
}
