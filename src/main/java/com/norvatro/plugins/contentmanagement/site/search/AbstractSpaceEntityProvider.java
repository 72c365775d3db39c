/*
 * Supplies workspaces to the search spider, both as single lookups by id and as a paged walk over
 * every entity of the subclass's type. Subclasses pick the DAO through getDao. getAll wraps that
 * DAO in an IterableDataProvider, which FetchResultIterable drives with a FetchControl.
 */
package com.norvatro.plugins.contentmanagement.site.search;

import com.norvatro.kernel.search.gps.api.SpiderEntityProvider;
import com.norvatro.plugins.contentmanagement.site.ISiteDao;
import com.norvatro.plugins.contentmanagement.site.SpaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.util.FetchResultIterable;
import com.norvatro.services.dao.fetchcontrol.util.IterableDataProvider;

public abstract class AbstractSpaceEntityProvider<T extends AbstractWorkspace>
    implements SpiderEntityProvider
{

    public Object get( int id )
    {
        // The lookup goes through SpaceFactoryImpl rather than getDao, so it behaves the same in
        // every subclass.
        return SpaceFactoryImpl.getInstance().getWorkspace( id );
    }

    protected abstract ISiteDao<T> getDao();

    public Iterable<T> getAll()
    {

        // The DAO is fetched once per getAll call and held in a final local so the anonymous
        // provider can capture it.
        final ISiteDao dao = getDao();
        FetchControl control = new FetchControl();
        // Fetching starts at result 1, with at most 200 results per request.
        control.setMaxResults( 200 );
        control.setStartResult( 1 );

        IterableDataProvider<T> provider = new IterableDataProvider<T>(
        )
        {
            public FetchResult<T> getData( IFetchControl control )
            {
                return (FetchResult<T>) dao.getAll( control );
            }
        };

        return new FetchResultIterable<T>( control, provider );
    }
}
