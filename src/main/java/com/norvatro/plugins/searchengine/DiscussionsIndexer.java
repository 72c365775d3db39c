/*
 * Guards the topic index with a read-write lock. add, remove and fillQueueFromDB hold the read
 * lock and can run together, while the recovery switches and end take the write lock and wait for
 * them. Recovery points the queued indexer at the temporary index. Ending recovery replaces the
 * main directory with the temporary one and points the indexer back. fillQueueFromDB replays
 * queued topics from the database and removes deleted ones.
 */
package com.norvatro.plugins.searchengine;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.plugins.discussions.topic.NoSuchTopicException;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.discussions.topic.TopicFactory;
import com.norvatro.plugins.searchengine.lucene.LuceneIndexManager;
import com.norvatro.security.Privileged;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.ExtendedFile;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

/*
 * The Discussions indexer passes all topic add- and remove-requests to a queued indexer.
 * While in recovery mode, a temporary index directory is used.
 */
public class DiscussionsIndexer {
	private static final Logger logger = Logger.getLogger(DiscussionsIndexer.class);

	private ReentrantReadWriteLock lockManager = new ReentrantReadWriteLock();

	private QueuedIndexer indexer;

	private IIndex index = LuceneIndexManager.getInstance().getIndex(SearchengineConfig.getDiscussionsIndexDir());

	private IIndex tempIndex = LuceneIndexManager.getInstance().getIndex(SearchengineConfig.getDiscussionsIndexTempDir());

	public DiscussionsIndexer() {
		QueuedIndexerRegistry queuedIndexerRegistry = ServiceLocator.getService(QueuedIndexerRegistry.class);
		indexer = queuedIndexerRegistry.getOrCreateQueuedIndexer(index);
	}

	public void startRecoveryMode() {
		lockManager.writeLock().lock();
		try {
			// Under the write lock no add or remove is in flight, so every later document goes to
			// the temporary index.
			indexer.changeIndex(tempIndex);
			indexer.setInRecoveryMode(true);
		} finally {
			lockManager.writeLock().unlock();
		}
	}

	/**
	 * use this method to put the index into 'normal' mode again
	 */
	public void endRecoveryMode() throws SearchEngineException {
		lockManager.writeLock().lock();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("DiscussionsIndexer :: end recovery mode.");
			}
			// make sure noone touches the actual index
			index.acquireExclusiveLock();
			tempIndex.acquireExclusiveLock();

			// Both indexes are closed and optimized under their exclusive locks before any
			// directory on disk is touched.
			index.close();
			tempIndex.close();

			index.optimize();
			tempIndex.optimize();

			if (logger.isDebugEnabled()) {
				logger.debug("DiscussionsIndexer :: Delete index on disk.");
			}

			// delete and rename the index
			File currDir = new File(index.getIndexName());
			// If the main directory cannot be deleted, the indexer leaves recovery mode on the temp
			// index and the failure is thrown; an interrupt ends the loop early.
			for (;;) {
				// The loop deletes at most once: if the directory survives the delete it throws;
				// otherwise it sleeps 100 ms, and the next pass finds the directory gone and
				// breaks.
				if (currDir.exists()) {
					ExtendedFile.deleteRecursive(currDir);
					if (currDir.exists()) {
						indexer.setInRecoveryMode(false);
						throw new SearchEngineException("DiscussionsIndexer :: Could not delete index on disk, staying on temp-index.");
					}
				} else {
					break;
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					logger.warn(e, e);
					break;
				}
			}

			if (logger.isDebugEnabled()) {
				logger.debug("DiscussionsIndexer :: Rename temp-index to main.");
			}
			File newDir = new File(tempIndex.getIndexName());
			// The temporary directory is renamed onto the main path, and only after that succeeds
			// is the indexer moved back to the main index.
			if (!newDir.renameTo(new File(index.getIndexName()))) {
				indexer.setInRecoveryMode(false);
				throw new SearchEngineException("DiscussionsIndexer :: Could not rename temp-index to main, staying on temp-index.");
			}

			indexer.changeIndex(index);
			indexer.setInRecoveryMode(false);
		} finally {
			// The write lock and both exclusive locks are released on every exit, including the
			// two throws above.
			lockManager.writeLock().unlock();
			index.releaseExclusiveLock();
			tempIndex.releaseExclusiveLock();
		}
	}

	public void add(Topic topic) {
		// The read lock lets concurrent adds proceed but makes them wait while the index is being
		// switched.
		lockManager.readLock().lock();
		try {
			indexer.addDocument(topic);
		} finally {
			lockManager.readLock().unlock();
		}
	}

	public void remove(Topic topic) {
		lockManager.readLock().lock();
		try {
			indexer.removeDocument(topic);
		} catch (SearchEngineException e) {
			logger.error(e, e);
		} finally {
			lockManager.readLock().unlock();
		}
	}

	private DocumentQueueDao getDao(){
		return DaoConfigurator.getDao(DocumentQueueDao.class); 
	}

	/**
	 * Adds the queued topics from the database to the index and removes the deleted ones
	 */
	public @Privileged void fillQueueFromDB() {
		String deleteQuery = "DELETE FROM se_documentqueue WHERE wfs_id = ? AND type = ?";

		// add and remove take the read lock again inside this hold, which the reentrant lock
		// allows on the same thread.
		lockManager.readLock().lock();
		try {
			List<DocumentQueueDao.TypeIdTuple> tuples = getDao().get(IDocument.DOCUMENT_TYPE_TOPIC);
			for (DocumentQueueDao.TypeIdTuple tuple : tuples) {
				int id = tuple.getId();
				int type = tuple.getType();
				
				try {
					add(TopicFactory.getInstance().getTopic(id));
				} catch ( NoSuchTopicException e ) {
					// A queued id whose topic no longer exists has its queue row deleted using the
					// tuple's id and type; any other failure is only logged and the loop
					// continues.
					logger.error( "The recovery-queue contained a deleted topic.", e );
					QueryExecuter.executeUpdate( deleteQuery, new Object[] { id, type } );
				} catch ( Exception e ) {
					logger.error( "Error while adding the document from the recovery-queue.", e );
				}
			}

			// remove the deleted topics from the index
			JDCResultSet rs = QueryExecuter.executeQuery("SELECT DISTINCT wfs_id, type FROM se_deleteddocuments");
			while (rs.next()) {
				int type = rs.getInt(2);
				try {
					// Only rows of the topic type are removed; other types are skipped, and no row
					// is deleted from this table here.
					if (type == IDocument.DOCUMENT_TYPE_TOPIC) {
						remove(TopicFactory.getInstance().getTopic(rs.getInt(1)));
					}
				} catch (Exception e) {
					logger.error("Error while deleting the document found in the recovery-list.", e);
				}
			}
		} finally {
			lockManager.readLock().unlock();
		}
	}

	/**
	 * Stops the queued indexer
	 */
	public void end() throws SearchEngineException {
		// The write lock makes end wait until in-flight adds and removals release their read
		// locks.
		lockManager.writeLock().lock();
		try {
			indexer.end();
		} finally {
			lockManager.writeLock().unlock();
		}
	}
}
