package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

/**
 * Dao class for url favorites
 *
 */
public interface IFavoriteURLDao extends IFavoriteDao<FavoriteURL>
{

    /**
     * Returns a favorite given its id
     * @param favoriteId it's id.
     * @return Will return the favorite or null if no one found that
     * matches the given <code>favoriteId</code>.
     */
    public FavoriteURL getFavoriteURL(int favoriteId);
}
