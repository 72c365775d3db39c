package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.List;

/**
 * Dao class for {@link IFavorite} instances. You should use this when you want to
 * find generic favorites when you don't know what kind of favorites you want to get for
 * example.
 *
 */
public interface GenericFavoriteDao
{

    /**
     * Returns a favorite given its id
     * @param id it's id.
     * @return Will return the favorite of the particular type. Could be null though
     * if no one found that matched the given <code>id</code>.
     */
    public IFavorite get(int id);

    /**
     * Returns a list of all favorites belonging to the <code>entity</code>.
     * @param entity
     * @return A list of all favorites.
     */
    public List<IFavorite> get(Entity entity);
}
