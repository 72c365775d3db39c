package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

/**
 * Equality is by id, while natural ordering is by name. Two distinct favorites with the same name
 * therefore compare as 0 without being equal, and a sorted set keeps only one of them.
 */
public abstract class AbstractFavorite implements IFavorite, Comparable
{
    /**
     * the id of the favorite
     */
    private int id;
    /**
     * the user or collabgroup that contains this favorite
     */
    private Entity entity;
    /**
     * name for the favorite
     */
    private String name;

    /**
     * Default no-arg constructor.
     */
    public AbstractFavorite()
    {
        super();
    }

    /**
     * Construct with entity and name
     * @param entity
     * @param name
     */
    public AbstractFavorite(Entity entity, String name)
    {
        this();
        this.entity = entity;
        this.name = name;
    }

    /**
     * @return favoriteImpl's id
     */
    public int getId()
    {
        return id;
    }

    /**
     * @return the entity this favoriteImpl is connected to
     */
    public Entity getEntity()
    {
        return entity;
    }

    /**
     * @return the name of the favorite
     */
    public String getName()
    {
        return name;
    }

    /**
     * Set the name of the favorite
     * @param name the name of the favorite
     */
    public void setName(String name)
    {
        // TODO There is currently no unique check for this.
        this.name = name;

    }

    /**
     * Update the favorite in the database.
     */
    public void update()
    {
        FavoriteTypesHandler.getDaoForClass(getClass()).update(this);
    }

    /**
     * Delete the favorite in the database
     */
    public void delete()
    {
        FavoriteTypesHandler.getDaoForClass(getClass()).delete(this);
    }

    /**
     * Compare the instances by primary key
     */
    public boolean equals(Object aFavorite)
    {
        boolean retval = false;
        if ((aFavorite != null) && aFavorite instanceof AbstractFavorite)
        {
            AbstractFavorite that = (AbstractFavorite) aFavorite;
            // The class is not compared, so a FavoriteURL and a FavoriteWorkspace with the same id
            // are equal.
            retval = (this.id == that.id);
        }
        return retval;
    }

    /**
     * maintain equals/hashCode contract
     */
    public int hashCode()
    {
        // Equal ids give equal hashes, which is all the contract needs. Ids 3 and 11 both hash to
        // 3, and negative ids give values from -7 to 0.
        return this.id % 8;
    }

    /**
     * Comparable implementation using name
     */
    public int compareTo(Object anObject)
    {
        // A non-IFavorite argument throws ClassCastException, and a null name on this side throws
        // NullPointerException.
        IFavorite aFavorite = (IFavorite) anObject;
        return this.name.compareTo(aFavorite.getName());
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        return getName();
    }

}
