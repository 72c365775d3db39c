/*
 * Turns a SearchCommand into a lazily paged result set: a prebuilt query is used as given, while
 * query text is parsed in a short template session. No hits are fetched here, because the returned
 * result set runs the query itself when a page is requested.
 */
package com.norvatro.kernel.search.search;

import com.norvatro.kernel.search.api.CompassResultSet;
import com.norvatro.kernel.search.gps.SpiderEntityInfoManager;

import org.compass.core.Compass;
import org.compass.core.CompassCallback;
import org.compass.core.CompassException;
import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;
import org.compass.core.CompassSession;
import org.compass.core.CompassTemplate;

public class CompassSearcher {
    private final Compass compass;
    private CompassTemplate template;
    private final SpiderEntityInfoManager entityInfoManager;

    public CompassSearcher(Compass compass, SpiderEntityInfoManager entityInfoManager) {
        this.compass = compass;
        this.entityInfoManager = entityInfoManager;
        template = new CompassTemplate(compass);
    }

    public CompassResultSet search(SearchCommand searchCommand) {
        CompassQuery query = getQuery(searchCommand);
        return new CompassResultSetImpl(compass, entityInfoManager, query);
    }

    /**
     * A prebuilt query is returned as is; otherwise text that is null or only whitespace throws
     * IllegalArgumentException.
     */
    private CompassQuery getQuery(SearchCommand searchCommand) {
        if (searchCommand.getCompassQuery() != null) {
            return searchCommand.getCompassQuery();
        }

        String queryText = searchCommand.getQueryText();
        if (queryText != null && queryText.trim().length() != 0) {
            CompassQuery q = template.execute(new CompassCallback<CompassQuery>() {

                public CompassQuery doInCompass(CompassSession session) throws CompassException {
                    CompassQueryBuilder builder = session.queryBuilder();
                    // Parsed with Compass query-string syntax; the untrimmed text is passed
                    // through.
                    return builder.queryString(queryText).toQuery();
                }
            });
            return q;
        }
        throw new IllegalArgumentException("no query specified");
    }
}
