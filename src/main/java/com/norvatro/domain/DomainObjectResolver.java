/*
 * Maps a DomainObjectType to a factory, or a type and id to an object.
 */
package com.norvatro.domain;

public interface DomainObjectResolver {

    DomainObjectFactory<? extends IDomainObject> resolveFactory(final DomainObjectType aDomainObjectType);

    IDomainObject resolve(final DomainObjectType aDomainObjectType, final Object aId);

}
