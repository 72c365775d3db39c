/*
 * Describes one indexable entity type, keyed by its alias name. It holds the provider that loads
 * instances by id, the security check for viewing them, the Compass resource mapping with the URL
 * it came from, and the sub-indexes. An entity counts as a root only when it has a real provider,
 * and the indexer uses that test to decide what to index.
 */
package com.norvatro.kernel.search.gps;

import com.norvatro.kernel.search.api.SpiderEntitySecurityProvider;
import com.norvatro.kernel.search.gps.api.SpiderEntityProvider;

import java.net.URL;
import java.util.Collections;

import org.compass.core.mapping.ResourceMapping;
import org.compass.gps.device.support.parallel.IndexEntity;

public class SpiderEntityInfo implements IndexEntity {
	private String[] subIndexes;
	private final String name;
	/**
	 * The field defaults to a null-object provider, but both constructors overwrite it with their
	 * argument, so the one-argument form leaves it null.
	 */
	private SpiderEntityProvider entityProvider = NullEntityProvider.INSTANCE;
	private SpiderEntitySecurityProvider securityProvider = NullSecurityProvider.INSTANCE;
	private URL mappingUrl;
	private ResourceMapping mapping;

	public SpiderEntityInfo(String name) {
		this(name, null, null);
	}

	public SpiderEntityInfo(String name, SpiderEntityProvider entityProvider,
			String[] subIndexes) {
		this.name = name;
		this.entityProvider = entityProvider;
		this.subIndexes = subIndexes;
	}

	public String getName() {
		return name;
	}

	public void setMapping(ResourceMapping mapping) {
		this.mapping = mapping;
	}

	public ResourceMapping getMapping() {
		return mapping;
	}

	public void setMappingUrl(URL mappingUrl) {
		this.mappingUrl = mappingUrl;
	}

	public URL getMappingUrl() {
		return mappingUrl;
	}

	public SpiderEntityProvider getEntityProvider() {
		return entityProvider;
	}

	public void setEntityProvider(SpiderEntityProvider entityProvider) {
		this.entityProvider = entityProvider;
	}

	public SpiderEntitySecurityProvider getSecurityProvider() {
		return securityProvider;
	}

	public void setSecurityProvider(SpiderEntitySecurityProvider securityProvider) {
		this.securityProvider = securityProvider;
	}

	@Override
	public String[] getSubIndexes() {
		// Null is reported as an empty array, so callers can iterate without a null check.
		if (subIndexes == null) {
			return new String[0];
		}
		return subIndexes;
	}

	public void setSubIndexes(String[] subIndexes) {
		this.subIndexes = subIndexes;
	}

	public boolean isRoot() {
		// Both null and the null-object provider count as no provider.
		return entityProvider != null
				&& entityProvider != NullEntityProvider.INSTANCE;
	}

	private static final class NullEntityProvider implements
			SpiderEntityProvider {
		public static final NullEntityProvider INSTANCE = new NullEntityProvider();

		public Object get(int id) {
			return null;
		}

		public Iterable<?> getAll() {
			return Collections.emptyList();
		}
	}

	private static final class NullSecurityProvider implements
			SpiderEntitySecurityProvider {
		public static final NullSecurityProvider INSTANCE = new NullSecurityProvider();

		/**
		 * Grants view permission for every object when no security provider has been set.
		 */
		public boolean hasViewPermission(Object object) {
			return true;
		}
	}
}
