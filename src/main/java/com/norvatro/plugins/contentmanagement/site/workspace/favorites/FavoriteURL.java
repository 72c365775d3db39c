package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

import com.norvatro.plugins.usermanagement.entity.api.Entity;

import java.net.URL;

/**
 * Equality and hashing come from the id alone, so changing the target or name leaves both
 * unchanged.
 */
public class FavoriteURL extends AbstractFavorite
{
    /**
     * The url that is referenced
     */
    private URL url;

    /**
     * Default no-arg constructor.
     */
    public FavoriteURL()
    {
        super();
    }

    public FavoriteURL(Entity entity, String name, URL url)
    {
        super(entity, name);
        this.url = url;
    }

    /**
     * Returns the url of this favorite
     * @return URL
     */
    public URL getTarget()
    {
        return url;
    }

    /**
     * This changes only this object; update() stores it.
     */
    public void setTarget(URL url)
    {
        this.url = url;
    }


}
