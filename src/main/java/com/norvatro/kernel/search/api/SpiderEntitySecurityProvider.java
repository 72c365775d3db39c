package com.norvatro.kernel.search.api;

/**
 * Set per entity name through CompassResultSet.setSecurityProviderOverride to replace the
 * permission check.
 */
public interface SpiderEntitySecurityProvider {

  /**
   * @param aSpiderEntity the entity to check.
   * @return <code>true</code> if a user has permission to read this entity (using the current custom logic)
   */
  boolean hasViewPermission(Object aSpiderEntity);
}
