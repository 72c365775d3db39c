package com.norvatro.plugins.searchengine;

import com.norvatro.jdc.QueryExecuter;
import com.norvatro.jdc.resultset.JDCResultSet;
import com.norvatro.plugins.filesystem.api.FileSystemException;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.NoSuchDirectoryException;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.lucene.LuceneIndexManager;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.ExtendedFile;

import java.io.File;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;

/**
 * API-Class to index filesystem-elements in the encapsulated {@link IIndex}.<br>
 * Published versions and directories go to the current documents index,
 * other versions go to the archive index.<br>
 * <br>
 * See {@link QueuedIndexer} for further details
 */
public class VersionedFSIndexer {

	private static final Logger logger = Logger.getLogger(VersionedFSIndexer.class);

	private IIndex currDocsIndex;
	private IIndex oldDocsIndex;
	private IIndex currDocsTempIndex;
	private IIndex oldDocsTempIndex;

	private QueuedIndexer currDocsIndexer;
	private QueuedIndexer oldDocsIndexer;

	/** Lock-Manager for synchronisation between index switches and queue access. */
	private ReentrantReadWriteLock lockManager = new ReentrantReadWriteLock();

	public VersionedFSIndexer() {
		currDocsIndex = LuceneIndexManager.getInstance().getIndex(SearchengineConfig.getDocuIndexDir());
		oldDocsIndex = LuceneIndexManager.getInstance().getIndex(SearchengineConfig.getDocuArchiveIndexDir());
		currDocsTempIndex = LuceneIndexManager.getInstance().getIndex(SearchengineConfig.getDocuIndexTempDir());
		oldDocsTempIndex = LuceneIndexManager.getInstance().getIndex(SearchengineConfig.getDocuArchiveIndexTempDir());

		currDocsIndexer = ServiceLocator.getService(QueuedIndexerRegistry.class).getOrCreateQueuedIndexer(currDocsIndex);
		oldDocsIndexer = ServiceLocator.getService(QueuedIndexerRegistry.class).getOrCreateQueuedIndexer(oldDocsIndex);
	}

	/**
	 * Start the recovery: the indexers write into the temp-indices.
	 */
	public void startRecoveryMode() {
		lockManager.writeLock().lock();
		try {
			currDocsIndexer.changeIndex(currDocsTempIndex);
			currDocsIndexer.setInRecoveryMode(true);
			oldDocsIndexer.changeIndex(oldDocsTempIndex);
			oldDocsIndexer.setInRecoveryMode(true);
		} finally {
			lockManager.writeLock().unlock();
		}
	}

	/**
	 * End the recovery mode.<br>
	 * Optimize the temp-indices and replace the current documents index with its temp-index.
	 * This also BLOCKS all other accesses to this indexer!
	 * @throws SearchEngineException
	 */
	public void endRecoveryMode() throws SearchEngineException {
		lockManager.writeLock().lock();
		try {
			logger.debug("VersionedFSIndexer :: end recovery mode.");
			currDocsIndex.acquireExclusiveLock();
			oldDocsIndex.acquireExclusiveLock();
			currDocsTempIndex.acquireExclusiveLock();
			oldDocsTempIndex.acquireExclusiveLock();
			currDocsIndex.close();
			oldDocsIndex.close();
			currDocsTempIndex.close();
			oldDocsTempIndex.close();
			currDocsTempIndex.optimize();
			oldDocsTempIndex.optimize();

			logger.debug("VersionedFSIndexer :: Delete index on disk.");
			File currDocsDir = new File(currDocsIndex.getIndexName());
			while(currDocsDir.exists()) {
				ExtendedFile.deleteRecursive(currDocsDir);
				if (currDocsDir.exists()) {
					currDocsIndexer.setInRecoveryMode(false);
					oldDocsIndexer.setInRecoveryMode(false);
					throw new SearchEngineException("VersionedFSIndexer :: Could not delete index on disk, indexers stay on the temp-indices.");
				}
				try { Thread.sleep(100); } catch (InterruptedException e) { logger.warn(e,e); break; }
			}

			logger.debug("VersionedFSIndexer :: Rename temp-index to main.");
			if (!new File(currDocsTempIndex.getIndexName()).renameTo(currDocsDir)) {
				currDocsIndexer.setInRecoveryMode(false);
				oldDocsIndexer.setInRecoveryMode(false);
				throw new SearchEngineException("VersionedFSIndexer :: Could not rename temp-index to main, indexers stay on the temp-indices.");
			}

			currDocsIndexer.changeIndex(currDocsIndex);
			oldDocsIndexer.changeIndex(oldDocsIndex);
			currDocsIndexer.setInRecoveryMode(false);
			oldDocsIndexer.setInRecoveryMode(false);
		} finally {
			currDocsIndex.releaseExclusiveLock();
			oldDocsIndex.releaseExclusiveLock();
			currDocsTempIndex.releaseExclusiveLock();
			oldDocsTempIndex.releaseExclusiveLock();
			lockManager.writeLock().unlock();
		}
	}

	/**
	 * Add a file and it's versions in the files index.
	 * @param file The IFile-Object to add.
	 */
	public void add(IFile file){
		lockManager.readLock().lock();
		try {
			IFileContentVersion[] versions = ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage().getVersions(file);
			for(IFileContentVersion version : versions){
				add(version);
			}
		} finally {
			lockManager.readLock().unlock();
		}
	}

	/**
	 * Enqueue a version in the queue for documents.<br>
	 * @param fileVersion the Version of the file to index.
	 */
	public void add(IFileContentVersion fileVersion){
		lockManager.readLock().lock();
		try {
			if(fileVersion.isPublished()) {
				currDocsIndexer.addDocument(fileVersion);
			} else {
				oldDocsIndexer.addDocument(fileVersion);
			}
		} finally {
			lockManager.readLock().unlock();
		}
	}

	/**
	 * Enqueue a single-change of a directory in the queue for documents.<br>
	 * Directories without a name are skipped.
	 * @param directory the directory to add.
	 * @throws SearchEngineException If any unspecific error occurs during the storing-process.
	 */
	public void add(IDirectory directory) throws SearchEngineException {
		lockManager.readLock().lock();
		try {
			if (directory.getName() != null) {
				currDocsIndexer.addDocument(directory);
			}
		} finally {
			lockManager.readLock().unlock();
		}
	}

	/**
	 * Archive the predecessor of the published version of this file, if there is one.
	 * @param file
	 * @throws SearchEngineException
	 */
	public void archive(IFile file) throws SearchEngineException {
		lockManager.readLock().lock();
		try {
			IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
			IFileContentVersion fileVersion = fileFactory.getVersionedContentStorage().getPublishedVersion(file);
			IFileContentVersion predecessorVersion = fileVersion.getPredecessor();
			if(predecessorVersion != null) archive(predecessorVersion);
		} finally {
			lockManager.readLock().unlock();
		}
	}

	/**
	 * Move the document of this version from the current documents index
	 * into the archive index.
	 * @param fileVersion The version to be archived.
	 * @throws SearchEngineException
	 */
	public void archive(IFileContentVersion fileVersion) throws SearchEngineException {
		lockManager.readLock().lock();
		try {
			if (logger.isDebugEnabled()) {
				logger.debug("Archive fileversion: " + fileVersion);
			}

			currDocsIndexer.removeDocument(fileVersion);
			oldDocsIndexer.addDocument(fileVersion);
		} finally {
			lockManager.readLock().unlock();
		}
	}

	/**
	 * Remove all versions of a file.
	 * @param file the IFile to be deleted<br>
	 * @throws SearchEngineException If an error while removing occurs.
	 */
	public void remove(IFile file) throws SearchEngineException {
		lockManager.readLock().lock();
		try {
			IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
			IFileContentVersion[] versions = fileFactory.getVersionedContentStorage().getVersions(file);
			for(IFileContentVersion version : versions) {
				remove(version);
			}
		} finally {
			lockManager.readLock().unlock();
		}
	}

	/**
	 *
	 * @param fileVersion The version (document) of a {@link IFile} to delete.
	 * @throws SearchEngineException If an error while removing occurs.
	 */
	public void remove(IFileContentVersion fileVersion) throws SearchEngineException {
		lockManager.readLock().lock();
		try {
			if(fileVersion.isPublished()) {
				currDocsIndexer.removeDocument(fileVersion);
			} else {
				oldDocsIndexer.removeDocument(fileVersion);
			}
		} finally {
			lockManager.readLock().unlock();
		}
	}

	/**
	 * Enqueue a deleted directory.
	 * @param directory to remove.
	 * @throws SearchEngineException If any error while lucene processing occurs.
	 */
	public void remove(IDirectory directory) throws SearchEngineException {
		lockManager.readLock().lock();
		try {
			currDocsIndexer.removeDocument(directory);
		} finally {
			lockManager.readLock().unlock();
		}
	}

	private DocumentQueueDao getDao(){
		return DaoConfigurator.getDao(DocumentQueueDao.class);
	}

	/**
	 * Fill the queues again with the elements from the recovery-queue and
	 * the deleted documents stored in the database.
	 */
	public void fillQueueFromDB(){
		String deleteQuery = "DELETE FROM se_documentqueue WHERE wfs_id = ? AND type = ?";
		lockManager.readLock().lock();
		try {
			List<DocumentQueueDao.TypeIdTuple> tuples = getDao().get(IDocument.DOCUMENT_TYPE_FILE, IDocument.DOCUMENT_TYPE_DIRECTORY);
			for(DocumentQueueDao.TypeIdTuple tuple : tuples) {
				int id = tuple.getId();
				int type = tuple.getType();
				try {
					if (type == IDocument.DOCUMENT_TYPE_FILE) {
						add(ServiceLocator.getService(IFileFactory.class).getFile(id));
					} else if (type == IDocument.DOCUMENT_TYPE_DIRECTORY) {
						add(ServiceLocator.getService(DirectoryFactory.class).getDirectory(id));
					}
				} catch(NoSuchFileException e){
					logger.error("The recovery-queue contained a deleted file.",e);
					QueryExecuter.executeUpdate(deleteQuery, new Object[] { id, type });
				} catch(NoSuchDirectoryException e){
					logger.error("The recovery-queue contained a deleted directory.",e);
					QueryExecuter.executeUpdate(deleteQuery, new Object[] { id, type });
				} catch(Exception e){
					logger.error("Error while adding the document from the recovery-queue.",e);
				}
			}

			JDCResultSet rs = QueryExecuter.executeQuery("SELECT DISTINCT wfs_id, type FROM se_deleteddocuments WHERE type = 0 OR type = 1");
			while(rs.next()) {
				int id = rs.getInt(1);
				int type = rs.getInt(2);
				try {
					if (type == IDocument.DOCUMENT_TYPE_FILE) {
						remove(ServiceLocator.getService(IFileFactory.class).getVersionedContentStorage()
								.getPublishedVersion(ServiceLocator.getService(IFileFactory.class).getFile(id)));
					}else if (type == IDocument.DOCUMENT_TYPE_DIRECTORY) {
						remove(ServiceLocator.getService(DirectoryFactory.class).getDirectory(id));
					}
				} catch (FileSystemException e) {
					logger.error("Error getting part of deleteddocuments from database", e);
				} catch (Exception e) {
					logger.error("Error while deleting the document found in the recovery-list.",e);
				}
			}
		} finally {
			lockManager.readLock().unlock();
		}
	}



	/**
	 * Shutdown the queues.
	 * @throws SearchEngineException If an error occurs while ending the indexers.
	 */
	public synchronized void end() throws SearchEngineException {
		lockManager.writeLock().lock();
		try {
			currDocsIndexer.end();
			oldDocsIndexer.end();
		} finally {
			lockManager.writeLock().unlock();
		}
	}

}
