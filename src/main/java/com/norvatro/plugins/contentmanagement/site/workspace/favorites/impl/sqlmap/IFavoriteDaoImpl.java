package com.norvatro.plugins.contentmanagement.site.workspace.favorites.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.domain.HasValue;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.FavoriteURL;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.FavoriteWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.IFavorite;
import com.norvatro.plugins.contentmanagement.site.workspace.favorites.IFavoriteDao;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.HashMap;

/**
 * Writes the shared favorite row; each subclass wraps these writes with the statements for its own
 * type's row.
 */
public abstract class IFavoriteDaoImpl<ImplType extends IFavorite> extends SqlMapBaseDaoTemplate<ImplType> implements IFavoriteDao<ImplType>
{

    /**
     * Constructor for the IFavoriteDaoImpl
     *
     * @param daoManager the DAO manager that this DAO will use to find it's config file
     */
    public IFavoriteDaoImpl(DaoManager daoManager)
    {
        super(daoManager, IFavorite.class.getPackage().getName());

    }


    /**
     * Types of favorites so we can distinguish what type of favorite this is when it is persisted
     */
    protected static enum Type implements HasValue
    {

        /**
         * Workspace favorite ID
         */
        WORKSPACE(0, FavoriteWorkspace.class),
        /**
         * URL favorite ID
         */
        URL(1, FavoriteURL.class);
        /**
         * The ids 0 and 1 are stored with each favorite by createOriginal, so changing them breaks
         * the link to rows already stored.
         */
        private int id;
        private final Class<?> clazz;

        Type(int id, Class<? extends IFavorite> clazz){

            this.id = id;
            this.clazz = clazz;
        }

        /**
         * Get the Id of the IFavorite type
         *
         * @return the Id of the IFavorite type
         */
        public Integer getValue()
        {
            return this.id;
        }

        /**
         * Returns the appropriate type given an IFavorite implementation
         *
         * @param clazz the implementation of the IFavorite to get the Type for
         * @return the Type
         */
        public static Type getForClass(Class<?> clazz)
        {
            for (Type type : Type.values())
            {
                // Matches the exact class only; a subclass of FavoriteWorkspace or FavoriteURL
                // gets null.
                if (type.clazz == clazz)
                {
                    return type;
                }
            }
            return null;
        }

        /**
         * Returns the Type for the given Id
         *
         * @param i the Id to get the Type for
         * @return the Type
         */
        public static Type getForValue(int i)
        {
            for (Type type : Type.values())
            {
                if (type.id == i)
                {
                    return type;
                }
            }
            // An unknown id, such as 2, gives null rather than an exception.
            return null;
        }

    }

    /**
     * Gets the favorite with the given id
     * @param id The id of the favorite to get
     * @return the ImplType
     */
    public ImplType get(int id)
    {
        return getOriginal(id);
    }

    /**
     * Gets the IFavorite with the given id
     * @param id the id to retrieve
     * @return the IFavorite to be retrieved
     */
    ImplType getOriginal(int id)
    {
        // Unchecked cast; a mismatched result fails only where it is used as ImplType.
        return queryForObject("get-by-id", Integer.valueOf(id));
    }

    /**
     * Creates the given favorite
     * @param favorite The favorite to create
     */
    public void create(IFavorite favorite)
    {
        // createOriginal is private, so this always runs the base insert. If it became
        // package-private, the subclass createOriginal would override it and its super.create call
        // would recurse without end. The same holds for delete and update.
        createOriginal(favorite);
    }

    /**
     * Inserts the favorite together with its type
     * @param fav The favorite to create
     */
    private void createOriginal(IFavorite fav)
    {
        // The "insert" statement gets the favorite and its type under these keys, e.g.
        // {favorite=fav, type=1} for a FavoriteURL.
        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("favorite",fav);

        // For any class other than exactly FavoriteWorkspace or FavoriteURL, t is null and the
        // next line throws NullPointerException before anything is inserted.
        Type t = Type.getForClass(fav.getClass());
        map.put("type",t.getValue());
        insert("insert", map);
    }

    /**
     * Deletes the given favorite
     * @param favorite The favorite to delete
     */
    public void delete(IFavorite favorite)
    {
        deleteOriginal(favorite);
    }

    /**
     * Deletes the given favorite
     * @param fav The favorite to delete
     */
    private void deleteOriginal(IFavorite fav)
    {
        delete("delete", fav);
    }

    /**
     * Updates the given favorite
     * @param favorite Favorite value
     */
    public void update(IFavorite favorite)
    {
        updateOriginal(favorite);
    }

    /**
     * Updates the given favorite
     * @param fav Favorite value
     */
    private void updateOriginal(IFavorite fav)
    {
        update("update", fav);
    }


}
