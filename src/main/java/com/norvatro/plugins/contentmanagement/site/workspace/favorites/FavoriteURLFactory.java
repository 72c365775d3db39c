package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.net.URL;

/**
 * Factory class for URL-favorites.
 * @see FavoriteFactory
 */
public class FavoriteURLFactory extends FavoriteFactory
{
    /**
     * The single instance of the AbstractFavoriteURL factory.
     */
    private static FavoriteURLFactory instance = new FavoriteURLFactory();

    /**
     * Private no-arg constructor to prevent lone instantiation
     */
    private FavoriteURLFactory()
    {
        super();
    }

    /**
     * Gets the single instance of this class.
     * @return The AbstractFavoriteURL factory instance.
     */
    public static FavoriteURLFactory getInstance()
    {
        return instance;
    }

    /**
     * Creates a <code>FavoriteURL</code> which then is persisted in the data store.
     * 
     * @param entity Who this favorite belongs to.
     * @param name Descriptive name for this favorite
     * @param url URL of the site that this favorite will point to
     * @return the created favorite
     */
    public FavoriteURL create(Entity entity, String name, URL url)
    {
        // Before create runs, getId() returns 0. The dao receives this same instance, and that
        // instance is what the caller gets back.
        FavoriteURL fav = new FavoriteURL(entity, name, url);
        FavoriteTypesHandler.getDao(fav).create(fav);
        return fav;
    }

    /**
     * This overrides the inherited lookup with the URL dao and a FavoriteURL return type, so
     * callers need no cast.
     */
    public FavoriteURL getFavorite(int id)
    {
        return FavoriteTypesHandler.getDao(FavoriteURL.class).getFavoriteURL(id);
    }

}
