package com.norvatro.kernel.search.api;

import java.util.List;

/**
 * A paged cursor over search hits; check hasNextPage or hasPrevPage before calling nextPage or
 * prevPage.
 */
public interface CompassResultSet {

  /**
   * @param aEntityName name of entity class that should have it's {@link SpiderEntitySecurityProvider} overriden.
   * @param aProvider   effective provider used.
   */
  void setSecurityProviderOverride(final String aEntityName, final SpiderEntitySecurityProvider aProvider);

  void setPageSize(int aPageSize);

  boolean hasNextPage();

  List<?> firstPage();

  List<?> nextPage();

  boolean hasPrevPage();

  List<?> prevPage();

  int getPageNumber();

  int size();

  List<?> getCurrentPage();
}
