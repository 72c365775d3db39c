/*
 * Maintains the search index on top of Compass. It can delete every entry under one alias, or add,
 * update or remove a single object. The single-object calls do not write to Compass directly. They
 * pass a ChangeObject marked MODIFIED or DELETE to the event listener of the SpiderGpsDevice found
 * through ServiceLocator. Those changes then take the same path as ordinary change events.
 */
package com.norvatro.kernel.search;

import com.norvatro.kernel.search.api.SearchIndexManager;
import com.norvatro.kernel.search.api.SearchModuleException;
import com.norvatro.kernel.search.gps.SpiderEntityInfoManager;
import com.norvatro.kernel.search.gps.SpiderGpsDevice;
import com.norvatro.services.ServiceLocator;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;

import org.compass.core.Compass;
import org.compass.core.CompassCallbackWithoutResult;
import org.compass.core.CompassException;
import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;
import org.compass.core.CompassSession;
import org.compass.core.CompassTemplate;

public class DefaultSearchIndexManager implements SearchIndexManager {
  private final Compass compass;
  private final SpiderEntityInfoManager entityInfoManager;

  public DefaultSearchIndexManager(Compass compass, SpiderEntityInfoManager entityInfoManager) {
    this.compass = compass;
    this.entityInfoManager = entityInfoManager;
  }

  public void deleteIndex(final String alias) {
    CompassTemplate template = new CompassTemplate(compass);

    // The template runs the callback inside a Compass session.
    template.execute(new CompassCallbackWithoutResult() {
      @Override
      protected void doInCompassWithoutResult(CompassSession session) throws CompassException {
        CompassQueryBuilder queryBuilder = session.queryBuilder();
        CompassQuery query = queryBuilder.matchAll();
        // Limits the match-all query to the given alias, so only that alias's entries are deleted.
        query.setAliases(new String[] { alias });
        session.delete(query);
      }
    });
  }

  public void addOrUpdate(Object object) throws SearchModuleException {
    try {
      ServiceLocator.getService(SpiderGpsDevice.class).getSpiderEventListener().update(
          new ChangeObject<Object>(object, ObservableType.MODIFIED));
    } catch (Exception e) {
      throw new SearchModuleException(e);
    }
  }

  public void remove(Object object) throws SearchModuleException {
    try {
      ServiceLocator.getService(SpiderGpsDevice.class).getSpiderEventListener().update(
          new ChangeObject<Object>(object, ObservableType.DELETE));
    } catch (Exception e) {
      throw new SearchModuleException(e);
    }
  }
}
