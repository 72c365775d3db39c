package com.norvatro.osgi.services.http.alias;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * HashMap-backed store keyed by the exact alias string.
 */
public class AliasStoreImpl<ObjectType> implements AliasStore<ObjectType> {

	private Map<String, ObjectType> aliases;

	public AliasStoreImpl() {
		aliases = new HashMap<String, ObjectType>();
	}

	/**
	 * The alias must be non-empty and start with "/", since the first character is dropped.
	 */
	public String searchMappingPath(String alias) {
		if (containsMapping(alias)) {
			return alias;
		}

		// try the longest registered prefix first, dropping one path segment at a time
		String[] splitted = alias.substring(1).split("/");
		// For "/a/b/c" this tries "/a/b/c", "/a/b", then "/a". Only whole segments match, so "/ab"
		// never matches "/a", and "/" is tried last, matching any path.
		for (int i = splitted.length - 1; i >= 0; i--) {
			StringBuilder splitAlias = new StringBuilder();
			for (int ii = 0; ii <= i; ii++) {
				splitAlias.append("/");
				splitAlias.append(splitted[ii]);
			}

			String returnAlias = splitAlias.toString();
			if (aliases.containsKey(returnAlias)) {
				return returnAlias;
			}
		}

		if (aliases.containsKey("/")) {
			return "/";
		}

		return null;
	}

	public void removeMapping(String alias) {
		aliases.remove(alias);
	}

	public boolean containsMapping(String alias) {
		return aliases.containsKey(alias);
	}

	public ObjectType getMappingObject(String alias) {
		return aliases.get(alias);
	}

	public void storeMapping(String alias, ObjectType object) {
		aliases.put(alias, object);
	}

	public Set<String> getMappings() {
		return aliases.keySet();
	}

}
