package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

import com.ibatis.dao.client.DaoException;
import com.norvatro.services.dao.DaoConfigurator;

/**
 * Helper class to handle the difference between the different kinds of favorites 
 */
public class FavoriteTypesHandler
{
    /**
     * Generic dao to handle all favorites at once
     * @return The generic dao
     */
    public static GenericFavoriteDao getDao()
    {
        return DaoConfigurator.getDao(GenericFavoriteDao.class);
    }

    /**
     * Gets a dao that should handle the favorite supplied
     * @param favorite The favorite
     * @return The favorite dao
     */
    public static IFavoriteDao getDao(IFavorite favorite)
    {
        // This dispatches on the runtime class, so the favorite must be exactly a FavoriteURL or a
        // FavoriteWorkspace.
        return getDaoForClass(favorite.getClass());
    }

    /**
     * Gets a dao that should handle the favorite given
     * @param clazz The favorite type
     * @return the dao to be used
     */
    public static IFavoriteURLDao getDao(Class<FavoriteURL> clazz)
    {
        // The clazz argument only selects this overload; its value is never read.
        return DaoConfigurator.getDao(IFavoriteURLDao.class);
    }

    /**
     * Gets a dao that can handle the favorite given
     * @param clazz The favorite type
     * @return the dao to be used
     */
    public static IFavoriteWorkspaceDao getWorkspaceDao(Class<FavoriteWorkspace> clazz)
    {
        // This cannot be another getDao overload, because Class<FavoriteWorkspace> and
        // Class<FavoriteURL> erase to the same signature.
        return DaoConfigurator.getDao(IFavoriteWorkspaceDao.class);

    }

    /**
     * Gets a dao that can handle the favorite given
     * @param clazz The favorite type
     * @return the dao to be used
     * @throws DaoException If the favorite type is not supported
     */
    public static IFavoriteDao getDaoForClass(Class<? extends IFavorite> clazz)
    {
        IFavoriteDao dao;
        // The exact class is matched with ==, so a subclass of either favorite type is rejected
        // with DaoException.
        if (FavoriteURL.class == clazz)
        {
            dao = getDao(FavoriteURL.class);
        }
        else if (FavoriteWorkspace.class == clazz)
        {
            dao = getWorkspaceDao(FavoriteWorkspace.class);
        }
        else
        {
            throw new DaoException("Unsupported class: " + clazz.getName());
        }
        return dao;
    }
}
