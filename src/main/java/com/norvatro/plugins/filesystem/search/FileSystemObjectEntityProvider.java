/*
 * Base class for the search providers: it turns a subclass's paged DAO query into one lazy
 * Iterable over every object. Subclasses supply only the per-page query.
 */
package com.norvatro.plugins.filesystem.search;

import com.norvatro.kernel.search.gps.api.SpiderMultiEntityProvider;
import com.norvatro.plugins.filesystem.api.FileSystemObject;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.IFetchControl;
import com.norvatro.services.dao.fetchcontrol.util.FetchResultIterable;
import com.norvatro.services.dao.fetchcontrol.util.IterableDataProvider;

public abstract class FileSystemObjectEntityProvider<T extends FileSystemObject>
    implements SpiderMultiEntityProvider {

    public Iterable<?> getAll() {
        FetchControl fetchControl = new FetchControl();
        // The pages hold 200 results and begin at start result 1; the later pages are fetched by
        // FetchResultIterable from this initial control.
        fetchControl.setMaxResults(200);
        fetchControl.setStartResult(1);
        // The adapter routes each page request back to the subclass's protected getAll, so the
        // iterable never depends on a concrete object type.
        IterableDataProvider<T> dataProvider = new IterableDataProvider<T>() {
            public FetchResult<T> getData(IFetchControl fetchControl) {
                return FileSystemObjectEntityProvider.this.getAll(fetchControl);
            }
        };

        return new FetchResultIterable<T>(fetchControl, dataProvider);
    }

    /**
     * Must return the page described by the given fetch control.
     */
    protected abstract FetchResult<T> getAll(IFetchControl fetchControl);
}
