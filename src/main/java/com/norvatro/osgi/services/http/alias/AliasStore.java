/*
 * Contract for a map from alias to registered object, with lookup of the registered alias that
 * covers a request path.
 */
package com.norvatro.osgi.services.http.alias;

import java.util.Set;

public interface AliasStore<ObjectType> {

	public String searchMappingPath(String alias);

	public ObjectType getMappingObject(String alias);

	public void storeMapping(String alias, ObjectType object);

	public void removeMapping(String alias);

	public boolean containsMapping(String alias);

	public Set<String> getMappings();

}
