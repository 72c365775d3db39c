/*
 * Runs the first index pass for newly added entity mappings on a single background thread. Batches
 * that arrive before start are held in a queue; start creates the executor and submits them in
 * arrival order, and later batches are submitted directly. For each root entity, the alias's
 * SearchModuleConfig index policy and whether the index already holds documents for the alias
 * decide the next step. That step is either a full gps index of the alias or replaying its queued
 * entries through the SpiderGpsDevice. stop discards pending work with shutdownNow.
 */
package com.norvatro.kernel.search.gps;

import com.norvatro.kernel.search.config.CompassMappingsChangeListener;
import com.norvatro.kernel.search.config.api.SearchModuleConfig;
import com.norvatro.osgi.services.OsgiServiceRegistration;
import com.norvatro.services.ServiceLocator;
import com.norvatro.util.StringListBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.Logger;
import org.compass.core.Compass;
import org.compass.core.CompassCallback;
import org.compass.core.CompassException;
import org.compass.core.CompassQuery;
import org.compass.core.CompassQueryBuilder;
import org.compass.core.CompassSession;
import org.compass.core.CompassTemplate;
import org.compass.gps.DefaultIndexPlan;
import org.compass.gps.IndexPlan;
import org.compass.gps.spi.CompassGpsInterfaceDevice;
import org.osgi.framework.InvalidSyntaxException;

public class InitialIndexer implements CompassMappingsChangeListener {
	private static final Logger logger = Logger.getLogger(InitialIndexer.class);

	/**
	 * started and queue are only read or changed inside synchronized methods, so the hand-off from
	 * queue to pool happens as one step.
	 */
	private boolean started = false;
	private final Compass compass;
	private final CompassGpsInterfaceDevice gps;
	private final SpiderGpsDevice spiderDevice;
	private ExecutorService pool;
	private Queue<Indexer> queue = new LinkedList<Indexer>();

	public InitialIndexer(Compass compass,
			CompassGpsInterfaceDevice gps, SpiderGpsDevice spiderDevice) {
		super();
		this.compass = compass;
		this.gps = gps;
		this.spiderDevice = spiderDevice;
	}

	public synchronized void start() {
		pool = Executors.newSingleThreadExecutor();
		started = true;

		Indexer indexer;
		while ((indexer = queue.poll()) != null) {
			pool.submit(indexer);
		}
	}

	public synchronized void stop() {
		pool.shutdownNow();
		started = false;
	}

	@Override
	public synchronized void mappingsAdded(Collection<SpiderEntityInfo> mappings) {
		if (started) {
			pool.submit(new Indexer(mappings));
		} else {
			//track them for indexing when we can process them
			queue.offer(new Indexer(mappings));
		}
	}

	@Override
	public synchronized void mappingsRemoved(Collection<SpiderEntityInfo> mappings) {
	}

	private void indexAliasesIfNeeded(Collection<SpiderEntityInfo> entityInfos) {
		List<String> indexAliases = new ArrayList<String>();
		List<String> backupAliases = new ArrayList<String>();

		//only initialize and index roots
		for (SpiderEntityInfo entityInfo : entityInfos) {
			if (!entityInfo.isRoot()) {
				continue;
			}

			// AUTO stays the policy when no SearchModuleConfig is registered for the alias or when
			// the filter fails to parse.
			SearchModuleConfig.IndexPolicy indexPolicy = SearchModuleConfig.IndexPolicy.AUTO;
			try {
				List<SearchModuleConfig> searchModuleConfigs = ServiceLocator.getService(OsgiServiceRegistration.class)
						.getServices(SearchModuleConfig.class, "(alias=" + entityInfo.getName() + ")");
				if (!searchModuleConfigs.isEmpty()) {
					// Only the first matching config is used if several are registered.
					indexPolicy = searchModuleConfigs.get(0).getIndexPolicy();
				}
			} catch (InvalidSyntaxException e) {
				logger.error(e, e);
			}

			boolean hasIndexItemsForAlias = hasIndexItemsForAlias(entityInfo.getName());

			// ALWAYS reindexes every time and AUTO reindexes only an empty alias. Any other
			// policy, or AUTO with existing documents, falls through to replaying the backup
			// queue.
			if (indexPolicy == SearchModuleConfig.IndexPolicy.ALWAYS
					|| (!hasIndexItemsForAlias
							&& indexPolicy == SearchModuleConfig.IndexPolicy.AUTO)) {
				indexAliases.add(entityInfo.getName());
			} else {
				backupAliases.add(entityInfo.getName());
			}
		}

		if (!indexAliases.isEmpty()) {
			IndexPlan indexPlan = new DefaultIndexPlan();
			indexPlan.setAliases(indexAliases.toArray(new String[indexAliases.size()]));
			gps.index(indexPlan);
		}
		if (!backupAliases.isEmpty()) {
			spiderDevice.processQueuedEntries(backupAliases, true);
		}
	}

	/**
	 * Counts the alias's documents with a query that requires both the alias and match-all, run in
	 * a CompassTemplate session; any nonzero count means the alias was indexed before.
	 */
	private boolean hasIndexItemsForAlias(final String alias) {
		Long count = new CompassTemplate(compass).execute(new CompassCallback<Long>() {
			@Override
			public Long doInCompass(CompassSession session) throws CompassException {
				CompassQueryBuilder builder = session.queryBuilder();
				CompassQuery query = builder
						.bool()
						.addMust(builder.alias(alias))
						.addMust(builder.matchAll())
						.toQuery();
				return query.count();
			}
		});
		return count != 0;
	}

	private class Indexer implements Runnable {
		private final Collection<SpiderEntityInfo> infos;

		private Indexer(Collection<SpiderEntityInfo> infos) {
			super();
			this.infos = infos;
		}

		@Override
		public void run() {
			try {
				indexAliasesIfNeeded(infos);
			} catch (Exception e) {
				StringListBuilder aliases = new StringListBuilder();
				for (SpiderEntityInfo info : infos) {
					aliases.append(info.getName());
				}
				logger.error("Failed to perform initial index for aliases: [" + aliases + "]", e);
			}
		}
	}
}
