/*
 * Holds entity infos by alias name in a HashMap. Adding an info whose name already exists replaces
 * the old one. Removal goes by name, so it drops whatever info is stored under that name.
 * getAllEntityInfo returns a read-only live view of the values.
 */
package com.norvatro.kernel.search.gps;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SpiderEntityInfoManager {
	private Map<String, SpiderEntityInfo> entityInfosByName = new HashMap<String, SpiderEntityInfo>();

	public void add(SpiderEntityInfo entityInfo) {
		entityInfosByName.put(entityInfo.getName(), entityInfo);
	}

	public void addAll(Collection<SpiderEntityInfo> entityInfo) {
		for (SpiderEntityInfo info : entityInfo) {
			add(info);
		}
	}

	public void removeAll(Collection<SpiderEntityInfo> entityInfo) {
		for (SpiderEntityInfo info : entityInfo) {
			entityInfosByName.remove(info.getName());
		}
	}

	public SpiderEntityInfo getByName(String name) {
		return entityInfosByName.get(name);
	}

	public Collection<SpiderEntityInfo> getAllEntityInfo() {
		return Collections.unmodifiableCollection(entityInfosByName.values());
	}

	public int getEntityInfoCount() {
		return entityInfosByName.size();
	}
}
