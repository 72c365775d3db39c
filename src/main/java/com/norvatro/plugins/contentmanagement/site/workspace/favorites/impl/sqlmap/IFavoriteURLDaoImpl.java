package com.norvatro.plugins.contentmanagement.site.workspace.favorites.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.FavoriteURL;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.IFavorite;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.IFavoriteURLDao;

/**
 * A URL favorite is stored as the shared favorite row plus a URL row.
 */
public class IFavoriteURLDaoImpl extends IFavoriteDaoImpl<FavoriteURL> implements IFavoriteURLDao
{
    /**
     * Constructor for the IFavoriteURLDaoImpl
     *
     * @param daoManager the DAO manager that this DAO will use to find it's config file
     */
    public IFavoriteURLDaoImpl(DaoManager daoManager){

        super(daoManager);

    }

    /**
     * Creates a URL Favorite
     * @param favorite The URL favorite to create
     */
    public void create(IFavorite favorite)
    {
        // Calls this class's createOriginal, not the private one in IFavoriteDaoImpl.
        createOriginal(favorite);
    }

    /**
     * Creates the base favorite, then its URL part
     * @param fav The URL favorite to create
     */
    void createOriginal(IFavorite fav)
    {
        // The shared row goes first, with type 1, then "insert-url" writes the URL part of the
        // same favorite.
        super.create(fav);
        insert("insert-url", fav);
    }

    /**
     * Deletes a URL Favorite
     * @param favorite The URL favorite to delete
     */
    public void delete(IFavorite favorite)
    {
        deleteOriginal(favorite);

    }

    /**
     * Deletes the URL part, then the base favorite
     * @param fav The URL favorite to delete
     */
    void deleteOriginal(IFavorite fav)
    {
        // Rows go in the reverse of creation: the URL row before the shared row.
        delete("delete-url", fav);
        super.delete(fav);
    }

    /**
     * Updates a URL Favorite
     * @param favorite The URL favorite to update
     */
    public void update(IFavorite favorite)
    {
        updateOriginal(favorite);
    }

    /**
     * Updates the base favorite, then its URL part
     * @param fav The URL favorite to update
     */
    void updateOriginal(IFavorite fav)
    {
        // Shared row first, then the URL row; the workspace DAO uses the opposite order.
        super.update(fav);
        update("update-url", fav);
    }

    /**
     * Gets the url favorite with the given id through the shared favorite statement.
     * @param favoriteId the id of the favorite
     * @return the favorite, or null if there is none with this id
     */
    public FavoriteURL getFavoriteURL(int favoriteId)
    {
        return get(favoriteId);
    }
}
