package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

import com.norvatro.plugins.AbstractFactoryLogic;
import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Factory class for favorites.
 */
public class FavoriteFactory extends AbstractFactoryLogic
{
    /**
     * The single instance of the AbstractFavorite factory.
     */
    private static FavoriteFactory instance = new FavoriteFactory();

    /**
     * Protected no-arg constructor to prevent lone instantiation
     */
    protected FavoriteFactory()
    {
        super();
    }

    /**
     * Gets the single instance of this class.
     * @return The AbstractFavorite factory instance.
     */
    public static FavoriteFactory getInstance()
    {
        return instance;
    }

    /**
     * This goes through the generic dao, so the result may be any favorite type, or null when no
     * favorite has this id.
     */
    public IFavorite getFavorite(int id)
    {
        return FavoriteTypesHandler.getDao().get(id);
    }

    /**
     * Gets a list of Favorites based on an entity.
     * @param entity The entity which the favorites are associated to.
     * @return A list of Favorites related to the entity.
     */
    public List<IFavorite> getFavorites(Entity entity)
    {
        return FavoriteTypesHandler.getDao().get(entity);
    }

    /**
     * Gets an array of all favorites belonging to an user/entity. (i.e.
     * user favorites and those of the collab groups
     * he is member)
     *
     * @param entity The give user
     * @return The array of favorites or an empty array if user doesn't have
     *         any favorites
     */
    public IFavorite[] getAllFavorites(Entity entity)
    {
        // Favorites come only from the entities in getImplicitMemberships(). The entity itself
        // contributes only if it is in that array.
        return getAllFavorites(entity.getImplicitMemberships());
    }

    /**
     * Gets all favorites of the groups passed on
     *
     * @param entities The groups which favorites we want to get
     * @return The array of favorites or an empty array if none of the
     *         groups have favorites
     */
    public IFavorite[] getAllFavorites(Entity[] entities)
    {
        // Results are joined in entity order with no de-duplication, so a repeated entity
        // contributes its favorites twice. An empty array gives an empty result.
        List favorites = new ArrayList();
        for (int i = 0; i < entities.length; i++)
        {
            favorites.addAll(getFavorites(entities[i]));
        }
        return (IFavorite[]) favorites.toArray(new IFavorite[favorites.size()]);
    }
}
