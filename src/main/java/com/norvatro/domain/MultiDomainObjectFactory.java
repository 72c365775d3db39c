package com.norvatro.domain;

import java.util.Map;

/**
 * A batch variant of get. Ids missing from the returned map were not resolved, so compare against
 * aIds to find misses. Duplicate ids collapse into one map entry.
 */
public interface MultiDomainObjectFactory<Type extends IDomainObject> extends DomainObjectFactory<Type> {

  /**
   * Stateless factory method for fetching multiple {@link IDomainObject} instances.
   *
   * @param aIds the identities.
   * @param <T>  type of identities, defines return-type of map.
   * @return a map of successfully resolved objects, mapping from <b>identity</b> to object. Never <code>null</code>,
   *         but can be empty if no objects where found.
   */
  <T> Map<T, Type> getMultiple(T[] aIds);

}
