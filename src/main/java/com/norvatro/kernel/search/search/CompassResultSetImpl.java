/*
 * Pages through the hits of one Compass query, loading each page's entities through a Batcher and
 * dropping hits whose entity is missing or not viewable. Each page load runs the query again
 * inside a template session, wrapped in a boolean query with the original sort reapplied. Each
 * dropped hit lowers the reported size once and shifts the page window forward, so later pages
 * continue after the last visible entity. The page field starts at -1, and size stays -1 until a
 * page has been loaded.
 */
package com.norvatro.kernel.search.search;

import com.norvatro.kernel.search.api.CompassResultSet;
import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.kernel.search.gps.SpiderEntityInfo;
import com.norvatro.kernel.search.gps.SpiderEntityInfoManager;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.Sort;
import org.apache.lucene.search.SortField;
import org.compass.core.Compass;
import org.compass.core.CompassCallback;
import org.compass.core.CompassException;
import org.compass.core.CompassHits;
import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;
import org.compass.core.CompassSession;
import org.compass.core.CompassTemplate;
import org.compass.core.Resource;
import org.compass.core.impl.DefaultCompassQuery;
import org.compass.core.lucene.engine.LuceneSearchEngineQuery;

public class CompassResultSetImpl implements CompassResultSet {
    private final static Logger logger = Logger.getLogger(CompassResultSetImpl.class);
    private CompassTemplate compassTemplate;
    private final CompassQuery query;
    /**
     * Zero-based index of the current page; -1 means no page has been selected yet.
     */
    private int page = -1;
    private int pageSize = 10;
    /**
     * Hit count minus dropped hits seen so far; -1 until the first load, and reset if a reload
     * returns fewer hits.
     */
    private int size = -1;
    // Highest hit index whose drop has already been subtracted from size.
    private int droppedCountedUpTo = -1;
    /**
     * Cached result of the last page load; null after setPageSize forces a reload.
     */
    private List<?> currentPage;
    private final SpiderEntityInfoManager entityInfoManager;
    /**
     * Security providers keyed by entity info name, checked before the info's own provider.
     */
    private Map<String, SpiderEntitySecurityProvider> securityProviderOverrides = new HashMap<String, SpiderEntitySecurityProvider>();

    public CompassResultSetImpl(Compass compass, SpiderEntityInfoManager entityInfoManager, CompassQuery query) {
        this.entityInfoManager = entityInfoManager;
        this.query = query;
        compassTemplate = new CompassTemplate(compass);
    }

    public void setSecurityProviderOverride(String alias, SpiderEntitySecurityProvider securityProvider) {
        this.securityProviderOverrides.put(alias, securityProvider);
    }

    /**
     * Sizes below 1 become 1, and the page index is recomputed to cover the same position: old
     * size 10 on page 3 (hits 30-39) with new size 25 gives page 30 / 25 = 1, hits 25-49.
     */
    public void setPageSize(int newSize) {
        if (newSize < 1) newSize = 1;
        if (newSize == pageSize) return;

        currentPage = null; // invalidate current page

        if (page == -1) {
            this.pageSize = newSize;
            return;
        }

        int oldPageSize = this.pageSize;
        this.pageSize = newSize;
        this.page = (oldPageSize * page) / this.pageSize;
    }

    /**
     * With no page chosen, page 0 is loaded only to learn size and page stays -1, so the next
     * nextPage returns page 0. With size 25 and pageSize 10, page 1 gives 20 < 25, so a third page
     * exists.
     */
    public boolean hasNextPage() {
        if (page == -1) {
            getPage(0);
        }
        return (page + 1) * pageSize < size;
    }

    public List<?> firstPage() {
        page = 0;
        return getPage(page);
    }

    public List<?> nextPage() {
        if (!hasNextPage())
            throw new IndexOutOfBoundsException("No next page left");
        page++;
        return getPage(page);
    }

    public boolean hasPrevPage() {
        return page > 0;
    }

    public List<?> prevPage() {
        if (!hasPrevPage())
            throw new IndexOutOfBoundsException("No previous page left");
        page--;
        return getPage(page);
    }

    public int getPageNumber() {
        return page + 1;
    }

    public int size() {
        return size;
    }

    public List<?> getCurrentPage() {
        if (page == -1)
            throw new IllegalStateException("Invalid page");

        if (currentPage == null)
            return getPage(page);

        return currentPage;
    }

    /**
     * Runs the query and caches the requested page in currentPage without changing the page field;
     * callers set that first.
     */
    private List<?> getPage(final int page) {
        try {
            currentPage = (List<?>) compassTemplate.execute(new CompassCallback<List<?>>() {
                public List<?> doInCompass(CompassSession session) throws CompassException {
                    CompassQueryBuilder.CompassBooleanQueryBuilder builder = session.queryBuilder().bool();
                    builder.addMust(query);

                    CompassQuery wrapperQuery = builder.toQuery();

                    // The query must be a DefaultCompassQuery backed by a Lucene engine query;
                    // otherwise the cast fails and is wrapped in the CompassException below.
                    Sort sort = ((LuceneSearchEngineQuery) ((DefaultCompassQuery) query).getSearchEngineQuery()).getSort();
                    if (sort != null) {
                        // Score and document-order sorts map to implicit sorts; every other field
                        // sort needs a property type from getSortPropertyType.
                        for (SortField sortField : sort.getSort()) {
                            if (sortField.getType() == SortField.SCORE) {
                                wrapperQuery.addSort(CompassQuery.SortImplicitType.SCORE, getSortDirection(sortField));
                                continue;
                            }
                            if (sortField.getType() == SortField.DOC) {
                                wrapperQuery.addSort(CompassQuery.SortImplicitType.DOC, getSortDirection(sortField));
                                continue;
                            }

                            CompassQuery.SortPropertyType type = getSortPropertyType(sortField);
                            CompassQuery.SortDirection direction = getSortDirection(sortField);

                            wrapperQuery.addSort(sortField.getField(), type, direction);
                        }
                    }
                    CompassHits hits = wrapperQuery.hits();
                    return getPageFromHits(hits, page);
                }
            });
            return currentPage;
        } catch (BooleanQuery.TooManyClauses e) {
            throw e;
        } catch (Exception e) {
            throw new CompassException("Error while retrieving page " + page + ", query: " + query, e);
        }
    }

    private CompassQuery.SortPropertyType getSortPropertyType(SortField sortField) {
        CompassQuery.SortPropertyType type;
        switch (sortField.getType()) {
            case SortField.STRING: {
                type = CompassQuery.SortPropertyType.STRING;
            }
            break;
            case SortField.FLOAT: {
                type = CompassQuery.SortPropertyType.FLOAT;
            }
            break;
            case SortField.INT: {
                type = CompassQuery.SortPropertyType.INT;
            }
            break;
            case SortField.AUTO: {
                type = CompassQuery.SortPropertyType.AUTO;
            }
            break;
            // Only STRING, FLOAT, INT and AUTO sort types are mapped.
            default:
                // hmm, Lucene Sort Type that we haven't dealt with
                throw new IllegalStateException();
        }
        return type;
    }

    private CompassQuery.SortDirection getSortDirection(SortField sortField) {
        CompassQuery.SortDirection direction;
        if (sortField.getReverse()) {
            direction = CompassQuery.SortDirection.REVERSE;
        } else {
            // A non-reversed field uses the AUTO direction.
            direction = CompassQuery.SortDirection.AUTO;
        }
        return direction;
    }

    /**
     * Collects visible entities from hit index pageStart through pageEnd, widening the window by
     * one for every dropped hit it passes.
     */
    private List<?> getPageFromHits(CompassHits hits, int page) {
        if (size == -1 || hits.length() < size) {
            size = hits.length();
        }

        int pageStart = page * pageSize;
        // Example: pageSize 10 on page 1 gives pageStart 10 and pageEnd 19, or less if hits run
        // out; with no hits pageEnd is -1 and an empty list is returned.
        int pageEnd = Math.min(pageStart + pageSize - 1,  // do -1 so that pageEnd is an index
                hits.length() - 1);

        List<Object> result = new LinkedList<Object>();
        int i = 0;
        while (i <= pageEnd) {
            // Each batch loads up to pageSize hits starting at i; the outer loop fetches another
            // batch when drops push pageEnd past the hits loaded so far.
            Batcher batcher = createBatcher(hits, i);
            Collection<Batcher.BatchEntry> entries = batcher.retrieve();
            for (Batcher.BatchEntry entry : entries) {
                // After the increment, i is the entry's offset plus one, so i > pageStart means
                // offset >= pageStart.
                if (i++ > pageEnd) break;
                Object object = entry.getObject();
                boolean hasViewPermission = false;
                if (object == null) {
                    logger.warn("compass index contains non-existant object: " + entry.getResource());
                } else {
                    hasViewPermission = hasViewPermission(object, entry.getInfo());
                }
                if (object != null && hasViewPermission) {
                    if (i > pageStart) result.add(object);
                } else {
                    // Stops a hit that was already counted on an earlier load from lowering size
                    // again.
                    if (i - 1 > droppedCountedUpTo) {
                        size--;
                        droppedCountedUpTo = i - 1;
                    }
                    pageEnd = Math.min(pageEnd + 1, hits.length() - 1); // extend range to compensate for the invalid object, but also ensure that it doesn't exceed hits.length
                    // Example: pageSize 10, page 1, hit 3 dropped: pageStart becomes 11 and
                    // pageEnd 20, so this page holds hits 11-20, after page 0's last visible hit
                    // 10.
                    pageStart = Math.min(pageStart + 1, pageEnd); // incr to ensure different page from previous one, unless, there's no more
                }
            }
        }
        return result;
    }

    /**
     * Offsets are absolute hit indexes, and each hit's entity info is looked up by its resource
     * alias.
     */
    private Batcher createBatcher(CompassHits hits, int start) {
        Batcher batcher = new Batcher();
        int end = start + this.pageSize;
        end = Math.min(end, hits.length());
        for (int i = start; i < end; i++) {
            Resource resource = hits.resource(i);
            SpiderEntityInfo entityInfo = entityInfoManager.getByName(resource.getAlias());
            batcher.add(i, entityInfo, resource);
        }
        return batcher;
    }


    /**
     * An override for the info's name wins over the info's own provider; with neither, the entity
     * counts as viewable.
     */
    private boolean hasViewPermission(Object object, SpiderEntityInfo info) {
        SpiderEntitySecurityProvider securityProvider = securityProviderOverrides.get(info.getName());
        if (securityProvider == null) {
            securityProvider = info.getSecurityProvider();
        }
        if (securityProvider != null) {
            return securityProvider.hasViewPermission(object);
        }
        return true;
    }
}
