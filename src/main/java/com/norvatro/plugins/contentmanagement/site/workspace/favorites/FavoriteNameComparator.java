package com.norvatro.plugins.contentmanagement.site.workspace.favorites;

import java.util.Comparator;

/**
 * A <code>Comparator</code> implementation for favorites.
 * @see IFavorite
 */
public class FavoriteNameComparator implements Comparator
{
    /**
     * Currently treats all favorites as equal.
     * @return always 0
     */
    public int compare(Object object1, Object object2)
    {
        // With this comparator, a stable sort such as Collections.sort leaves the order unchanged.
        return 0;
    }
}
