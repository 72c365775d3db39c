/*
 * Stores queued index events through a SpiderGpsDeviceQueueDao and turns them back into
 * ChangeObjects. load reads the stored entries grouped by alias and resolves each alias through
 * the SpiderEntityInfoManager. It fetches each entity by id from its provider and pairs it with
 * the stored event type. add, remove and removeByAlias write straight through to the DAO.
 */
package com.norvatro.kernel.search.gps;

import com.norvatro.kernel.search.gps.api.SpiderEntityProvider;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.api.ChangeObject;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BackupQueue {
	private static final Logger logger = Logger.getLogger(BackupQueue.class);

	private SpiderGpsDeviceQueueDao dao = DaoConfigurator.getDao(SpiderGpsDeviceQueueDao.class);

	public List<ChangeObject<Object>> load(SpiderEntityInfoManager entityInfoManager) {
		// With a null alias collection, the two-argument load reads every alias from the DAO.
		return load(entityInfoManager, null);
	}
	public List<ChangeObject<Object>> load(SpiderEntityInfoManager entityInfoManager, Collection<String> aliases) {
		List<ChangeObject<Object>> result = new LinkedList<ChangeObject<Object>>();
		Map<String, List<QueueEntry>> allEntries;
		if (aliases == null) {
			allEntries = dao.getAll();
		} else {
			allEntries = dao.getAll(aliases);
		}

		for (String alias : allEntries.keySet()) {
			SpiderEntityInfo entityInfo = entityInfoManager.getByName(alias);

			// Aliases with no registered entity info are skipped, and their entries stay in the
			// DAO.
			if (entityInfo == null) {
				continue;
			}

			for (QueueEntry queueEntry : allEntries.get(alias)) {
				Object object;

				SpiderEntityProvider entityProvider = entityInfo.getEntityProvider();

				//check before attempting to get to avoid risk of NPE
				if (entityProvider == null) {
					logger.fatal("No entity provider found for alias [" + alias + "], skip object, object will remain in queue.");
					continue;
				}

				object = entityProvider.get(queueEntry.getId());

				//If we don't get a hit then don't index it and remove from queue as
				//if it's no longer in the DB then it doesn't exist
				if (object == null) {
					remove(queueEntry);
					continue;
				}

				// Loaded entries are not deleted here; only entries whose entity is gone are
				// removed from the DAO.
				ChangeObject<Object> changeObject = new ChangeObject<Object>(object, queueEntry.getEventType());
				result.add(changeObject);
			}
		}
		return result;
	}

	public void add(QueueEntry queueEntry) {
		dao.insert(queueEntry);
	}

	public void remove(QueueEntry queueEntry) {
		dao.delete(queueEntry);
	}

	public void removeByAlias(String alias) {
		dao.deleteByAlias(alias);
	}
}
