package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

/**
 * Interface for favorites. To be implemented by favorite implementation
 * classes.
 */
public interface IFavorite
{
    /**
     * @return favoriteImpl's id
     */
    int getId();

    /**
     * @return the entity this favoriteImpl is connected to
     */
    Entity getEntity();

    /**
     * @return the name of the favorite
     */
    String getName();

    /**
     * Set the name of the favorite
     * @param name the name of the favorite
     */
    void setName(String name);

    /**
     * Update the favorite in the database.
     */
    public void update();

    /**
     * Delete the favorite in the database
     */
    public void delete();
}
