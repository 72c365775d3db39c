/*
 * Resolves a domain object by type and id: the first DomainTypeMapper.DomainType constant with
 * that DomainObjectType supplies the factory, which is then asked for the id; an unmatched type
 * yields a null factory.
 */
package com.norvatro.domain;

public class DefaultDomainObjectResolver implements DomainObjectResolver {
	public IDomainObject resolve(DomainObjectType domainType, Object id) {
		return resolveFactory(domainType).get(id);
	}

	public DomainObjectFactory<? extends IDomainObject> resolveFactory(DomainObjectType type) {
		for (DomainTypeMapper.DomainType domainType : DomainTypeMapper.DomainType.values()) {
			if (domainType.getDomainObjectType() == type) {
				return domainType.getFactory();
			}
		}

		return null;
	}
}
