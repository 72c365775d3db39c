package com.norvatro.services.cache.mbeans;

import com.norvatro.services.jmx.JMXType;

/**
 * The JMX type of the cache controller MBean.
 */
public class CacheJMXType implements JMXType {

	public String getType() {
		return "Cache";
	}
}
