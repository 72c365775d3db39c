package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

import com.ibatis.dao.client.Dao;

/**
 * Implementations of this interface serves as an Data Access Object for
 * some kind of favorite classes. To get data access objects, you should
 * use the methods in the {@link FavoriteTypesHandler} class.
 * @see FavoriteTypesHandler
 *
 */
public interface IFavoriteDao<Type extends IFavorite> extends Dao
{
    /**
     * Gets a favorite
     * @param favoriteId the id
     * @return The favorite or <code>null</code> if it was not found.
     */
    public IFavorite get(int favoriteId);

    /**
     * Creates a favorite
     * @param fav The favorite to create (not stored in data base until now)
     */
    public void create(IFavorite fav);

    /**
     * Updates a favorite in the datastore.
     * @param fav
     */
    public void update(IFavorite fav);

    /**
     * Deletes a favorite in the datastore
     * @param fav
     */
    public void delete(IFavorite fav);
}
