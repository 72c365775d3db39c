package com.norvatro.plugins.contentmanagement.site.workspace.favorites.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.GenericFavoriteDao;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.IFavorite;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.List;

/**
 * Read-only access to favorites of any type; creating, updating and deleting go through the
 * type-specific DAOs.
 */
public class GenericFavoriteDaoImpl extends SqlMapBaseDaoTemplate<IFavorite> implements GenericFavoriteDao
{

    public GenericFavoriteDaoImpl(DaoManager daoManager){
        // Passes the same name as IFavoriteDaoImpl and uses the same "get-by-id" statement name as
        // the typed DAOs.
        super(daoManager,IFavorite.class.getPackage().getName());

    }

    /**
     * Gets the IFavorite with the given id
     * @param id the id to retrieve
     * @return the IFavorite to be retrieved
     */
    public IFavorite get(int id)
    {
        return getOriginal(id);
    }

    /**
     * Gets the IFavorite with the given id
     * @param id the id to retrieve
     * @return the IFavorite to be retrieved
     */
    IFavorite getOriginal(int id)
    {
        return queryForObject("get-by-id", Integer.valueOf(id));
    }

    /**
     * Gets all IFavorites where the given entity is the parent
     * @param  e the parent entity
     */
    public List<IFavorite> get( Entity e)
    {
        return getOriginal(e);
    }

    /**
     * Gets all IFavorites where the given entity is the parent
     * @param  e the parent entity
     */
    List<IFavorite> getOriginal(Entity e)
    {
        // Returns favorites of every type whose parent is e, not only one implementation.
        return queryForList("get-by-entity", e);
    }

}
