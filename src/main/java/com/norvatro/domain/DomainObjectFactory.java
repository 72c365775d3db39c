package com.norvatro.domain;

/**
 * The id is typed Object so one factory can accept several id forms.
 */
public interface DomainObjectFactory<Type extends IDomainObject> {

  /**
   * Stateless object factory that fetches a {@link IDomainObject} based on different ids.
   *
   * @param aId id to resolve domain-object with.
   * @return fetched object, or <code>null</code>.
   */
    Type get(Object aId);

}
