/*
 * Keeps a workspace search index in step with page objects by passing adds and removes to a
 * QueuedIndexer. It also supports a rebuild in which that indexer writes into a temp index that
 * later replaces the main one on disk. Adds, removes and the database refill hold the read lock
 * and can run together, while index switches and shutdown take the write lock and wait for them.
 */
package com.norvatro.plugins.searchengine;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.plugins.contentmanagement.objects.AbstractWisObjectFactory;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.NoSuchObjectException;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.page.PageFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.searchengine.lucene.LuceneIndexManager;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.ExtendedFile;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

public class WorkspacesIndexer {

	private static final Logger logger = Logger.getLogger(WorkspacesIndexer.class);

	/** Lock-Manager for synchronisation between index switches and queue access. */
	private ReentrantReadWriteLock lockManager = new ReentrantReadWriteLock();

	private QueuedIndexer wsIndexer;

	/**
	 * Field initializers run before the constructor body, so wsIndex is already set when the
	 * constructor registers the queued indexer for it.
	 */
	private IIndex wsIndex = LuceneIndexManager.getInstance().getIndex(SearchengineConfig.getWorkspacesIndexDir());
	private IIndex tempWsIndex = LuceneIndexManager.getInstance().getIndex(SearchengineConfig.getWorkspacesIndexTempDir());

	public WorkspacesIndexer() {
		wsIndexer = ServiceLocator.getService(QueuedIndexerRegistry.class).getOrCreateQueuedIndexer(wsIndex);
	}

	/**
	 * Start the recovery: the indexer writes into the temp-index.
	 */
	public void startRecoveryMode() {
		lockManager.writeLock().lock();
		try {
			// Only the indexer's target changes; wsIndex still names the main index, which
			// endRecoveryMode relies on when switching back.
			wsIndexer.changeIndex(tempWsIndex);
			wsIndexer.setInRecoveryMode(true);
		} finally {
			lockManager.writeLock().unlock();
		}
	}

	/**
	 * End the recovery mode.<br>
	 * Optimize the indices and replace the workspaces index with its temp-index.
	 * This also BLOCKS all other accesses to this indexer!
	 * @throws SearchEngineException
	 */
	public void endRecoveryMode() throws SearchEngineException {
		lockManager.writeLock().lock();
		try {
			logger.debug("WorkspacesIndexer :: end recovery mode.");
			wsIndex.acquireExclusiveLock();
			tempWsIndex.acquireExclusiveLock();
			wsIndex.close();
			tempWsIndex.close();
			wsIndex.optimize();
			tempWsIndex.optimize();

			logger.debug("WorkspacesIndexer :: Delete index on disk.");
			File currDir = new File(wsIndex.getIndexName());
			// The loop body runs at most once. If the recursive delete leaves the directory,
			// recovery mode is switched off and the method throws with the indexer still on the
			// temp index. Otherwise it pauses 100 ms and exits.
			while(currDir.exists()) {
				ExtendedFile.deleteRecursive(currDir);
				if (currDir.exists()) {
					wsIndexer.setInRecoveryMode(false);
					throw new SearchEngineException("WorkspacesIndexer :: Could not delete index on disk, staying on temp-index.");
				}
				try { Thread.sleep(100); } catch (InterruptedException e) {  logger.warn(e,e); break; }
			}

			logger.debug("WorkspacesIndexer :: Rename temp-index to main.");
			// renameTo moves the temp directory into the now-free main path; if it fails, the
			// indexer also stays on the temp index.
			if (!new File(tempWsIndex.getIndexName()).renameTo(new File(wsIndex.getIndexName()))) {
				wsIndexer.setInRecoveryMode(false);
				throw new SearchEngineException("WorkspacesIndexer :: Could not rename temp-index to main, staying on temp-index.");
			}

			// Reached only after the swap on disk, so the indexer is pointed back at wsIndex,
			// whose directory now holds the rebuilt files.
			wsIndexer.changeIndex(wsIndex);
			wsIndexer.setInRecoveryMode(false);
		} finally {
			lockManager.writeLock().unlock();
			wsIndex.releaseExclusiveLock();
			tempWsIndex.releaseExclusiveLock();
		}
	}

	public void add(Workspace workspace) {
		lockManager.readLock().lock();
		try {
			// This method already holds the read lock, and add(object) takes it again; that is
			// allowed because the lock is reentrant. No index switch can happen while the whole
			// workspace is enqueued.
			for (IPage page : PageFactory.getInstance().getPages(workspace)) {
				for (IWisObject object : page.getObjects()) {
					add(object);
				}
			}
		} finally {
			lockManager.readLock().unlock();
		}
	}

	public void remove(Workspace workspace) {
		lockManager.readLock().lock();
		try {
			for (IPage page : PageFactory.getInstance().getPages(workspace)) {
				for (IWisObject object : page.getObjects()) {
					remove(object);
				}
			}
		} finally {
			lockManager.readLock().unlock();
		}
	}

	public void add(IWisObject object) {
		lockManager.readLock().lock();
		try {
			wsIndexer.addDocument(object);
		} finally {
			lockManager.readLock().unlock();
		}
	}

	public void remove(IWisObject object) {
		lockManager.readLock().lock();
		try {
			wsIndexer.removeDocument(object);
		} catch (SearchEngineException e) {
			logger.error("An error occurred while trying to remove a WIS-Object from the index. Object: " + object, e);
		} finally {
			lockManager.readLock().unlock();
		}
	}

	private DocumentQueueDao getDao(){
		return DaoConfigurator.getDao(DocumentQueueDao.class);
	}

	/**
	 * Fill the queue again with the elements from the recovery-queue and
	 * the deleted documents stored in the database.
	 */
	public void fillQueueFromDB(){
		String deleteQuery = "DELETE FROM se_documentqueue WHERE wfs_id = ? AND type = ?";
		lockManager.readLock().lock();
		try {
			// Only queue rows of the object type are requested.
			List<DocumentQueueDao.TypeIdTuple> tuples = getDao().get(IDocument.DOCUMENT_TYPE_OBJECT);
			for(DocumentQueueDao.TypeIdTuple tuple : tuples) {
				int id = tuple.getId();
				int type = tuple.getType();

				try {
					add(AbstractWisObjectFactory.getInstance().getObject(id));
				} catch(NoSuchObjectException e) {
					logger.warn("The recovery-queue contained a deleted object.", e);
					QueryExecuter.executeUpdate(deleteQuery, new Object[] { id, type });
				} catch(Exception e) {
					logger.error("Error while adding the document from the recovery-queue.", e);
				}
			}

			// Deleted rows of every type are read. The loop acts only on those of the object type
			// and reads their id column only in that case.
			JDCResultSet rs = QueryExecuter.executeQuery("SELECT DISTINCT wfs_id, type FROM se_deleteddocuments");
			while(rs.next()) {
				int type = rs.getInt(2);
				try {
					if (type == IDocument.DOCUMENT_TYPE_OBJECT) {
						remove(AbstractWisObjectFactory.getInstance().getObject(rs.getInt(1)));
					}
				} catch (Exception e) {
					logger.error("Error while deleting the document found in the recovery-list.",e);
				}
			}
		} finally {
			lockManager.readLock().unlock();
		}
	}

	/**
	 * Shutdown the queue.
	 * @throws SearchEngineException If an error occurs while ending the indexer.
	 */
	public void end() throws SearchEngineException {
		// The write lock makes shutdown wait until running adds, removes and refills release their
		// read locks.
		lockManager.writeLock().lock();
		try {
			wsIndexer.end();
		} finally {
			lockManager.writeLock().unlock();
		}

	}

}
