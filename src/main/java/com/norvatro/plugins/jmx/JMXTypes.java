/*
 * Names the management bean types by string; CACHE takes its string from CacheJMXType, and the
 * other two use fixed literals.
 */
package com.norvatro.plugins.jmx;

import com.norvatro.services.cache.mbeans.CacheJMXType;
import com.norvatro.services.jmx.JMXType;

public enum JMXTypes implements JMXType {
	CACHE(new CacheJMXType().getType()),
	SECURITY("Security"),
	TIMER("Timers");

	private final String type;

	private JMXTypes(String type) {
		this.type = type;
	}

	public String getType() {
		return this.type;
	}
}
