package com.norvatro.plugins.contentmanagement.site.workspace.favorites.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.FavoriteWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.IFavorite;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.IFavoriteWorkspaceDao;

/**
 * A workspace favorite is stored as the shared favorite row plus a workspace row.
 */
public class IFavoriteWorkspaceDaoImpl extends IFavoriteDaoImpl<FavoriteWorkspace> implements IFavoriteWorkspaceDao
{
    /**
     * Constructor for the IFavoriteWorkspaceDaoImpl
     *
     * @param daoManager the manager that this DAO will use to find it's config file
     */
    public IFavoriteWorkspaceDaoImpl(DaoManager daoManager){
        super(daoManager);

    }

    /**
     * Creates a workspace favorite
     * @param favorite The favorite to create
     */
    public void create(IFavorite favorite)
    {
        // Calls this class's createOriginal; the one in IFavoriteDaoImpl is private and runs only
        // through super.create.
        createOriginal(favorite);

    }

    /**
     * Creates the base favorite, then its workspace part
     * @param fav The favorite to create
     */
    void createOriginal(IFavorite fav)
    {
        // The shared row goes first, with type 0, then "insert-ws" writes the workspace part.
        super.create(fav);
        insert("insert-ws", fav);
    }

    /**
     * Deletes a workspace favorite
     * @param favorite The favorite to delete
     */
    public void delete(IFavorite favorite)
    {
        deleteOriginal(favorite);
    }

    /**
     * Deletes the workspace part, then the base favorite
     * @param fav The favorite to delete
     */
    void deleteOriginal(IFavorite fav)
    {
        // The workspace row is removed before the shared row, the reverse of creation.
        delete("delete-ws", fav);
        super.delete(fav);
    }

    /**
     * Updates a workspace favorite
     * @param favorite Favorite value
     */
    public void update(IFavorite favorite)
    {
        updateOriginal(favorite);
    }

    /**
     * Updates the workspace part, then the base favorite
     * @param fav Favorite value
     */
    void updateOriginal(IFavorite fav)
    {
        // The workspace row is updated before the shared row, unlike the URL DAO, which updates
        // the shared row first.
        update("update-ws", fav);
        super.update(fav);
    }

    /**
     * Gets the workspace favorite with the given id through the shared favorite statement.
     * @param favoriteId the id of the favorite
     * @return the favorite, or null if there is none with this id
     */
    public FavoriteWorkspace getFavoriteWorkspace(int favoriteId)
    {
        return get(favoriteId);
    }
}
