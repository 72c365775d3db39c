package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.IWisObjectSearchRepresentation;
import com.norvatro.plugins.contentmanagement.objects.IWisObjectSearchRepresentationItem;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.reactions.FileReactionFactory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.plugins.searchengine.IIndex;
import com.norvatro.plugins.searchengine.SearchEngineException;
import com.norvatro.plugins.searchengine.lucene.analysis.AnalyzerFactory;
import com.norvatro.plugins.searchengine.lucene.analysis.WISStandardAnalyzer;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.Language;

import java.io.IOException;
import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.NativeFSLockFactory;

/*
 * Wraps a single lucene index on the filesystem. Every item to be indexed is
 * a lucene document with searchable fields.
 * 
 * All access to the index goes through one instance, which guards the writer
 * and reader with a ReentrantReadWriteLock. Instances are handed out by the
 * LuceneIndexManager.
 */
public class LuceneIndex implements IIndex {

	private static final Logger logger = Logger.getLogger(LuceneIndex.class);
	private static final LuceneDocument DOCUMENT = new LuceneDocument();

	private String indexName;
	private IndexWriter writer;
	private IndexReader reader;
	private IndexSearcher searcher;
	/**
	 * add and update take the read lock, so several of them can share the one writer at the same
	 * time. remove, optimize and close take the write lock and wait for all of them. Opening the
	 * reader and searcher is synchronized on this instance.
	 */
	private ReentrantReadWriteLock lockManager = new ReentrantReadWriteLock();
	private Lock nonExclusiveLock;
	private Lock exclusiveLock;
	private FSDirectory directory;

	public LuceneIndex(String indexName) {
		this.indexName = indexName;
		nonExclusiveLock = lockManager.readLock();
		exclusiveLock = lockManager.writeLock();
	}

	/**
	 * Exposes the write lock so that callers can guarantee atomic access to
	 * the index.
	 */
	@Override
	public void acquireExclusiveLock() {
		// The lock is reentrant, and a holder may also take the read lock. So a caller holding it
		// can still call add, update or remove on this index without deadlocking.
		exclusiveLock.lock();
	}

	/**
	 * Release a lock acquired via acquireExclusiveLock. see
	 * {@link #acquireExclusiveLock()}
	 */
	@Override
	public void releaseExclusiveLock() {
		// Must be called by the thread that called acquireExclusiveLock; otherwise
		// ReentrantReadWriteLock throws IllegalMonitorStateException.
		exclusiveLock.unlock();
	}

	private synchronized void openWriter() throws SearchEngineException {
		boolean newIndex = false;
		try {
			// check if there is a writer already
			if (writer != null)
				return;

			ensureDirectory();
			// When true, the writer is opened with create=true and starts an empty index.
			newIndex = !IndexReader.indexExists(directory);

			// A lock left on an existing index, for example by a writer that was never closed,
			// would make the IndexWriter constructor fail, so it is cleared first.
			if (!newIndex && IndexWriter.isLocked(directory)) {
				IndexWriter.unlock(directory);
			}

			if (newIndex && logger.isDebugEnabled()) {
				logger.debug("Index does not exist, create new. Index: " + this.toString());
			}

			// open index writer - create new index
			writer = new IndexWriter(directory, new WISStandardAnalyzer(), newIndex, IndexWriter.MaxFieldLength.LIMITED);
			// performance settings
			writer.setMergeFactor(15);
		} catch (Exception e) {
			throw new SearchEngineException("Failed to open index for writing. " + "Indexname: " + indexName, e);
		}
	}

	private void ensureDirectory() throws IOException {
		if (directory == null) {
			// Opened once and kept until close(), so the writer and reader share the same
			// directory and lock factory.
			directory = FSDirectory.getDirectory(indexName);
			directory.setLockFactory(new NativeFSLockFactory(indexName));
		}
	}

	private void closeWriter() throws SearchEngineException {
		try {
			if (writer != null) {
				writer.close();
				writer = null;
			}
		} catch (IOException e) {
			throw new SearchEngineException("Error closing index for writing. " + "Indexname: " + indexName, e);
		}
	}

	private synchronized void openReader() throws SearchEngineException {
		try {
			if (reader == null || isDirty()) {

				ensureDirectory();
				if (reader != null) {
					IndexReader newReader = reader.reopen();

					// reopen() returns the same instance when nothing changed; only a replaced
					// reader is closed. The previous searcher is closed with it.
					if (newReader != reader) {
						closeReader();
					}

					reader = newReader;
				} else {
					ensureIndexExists();
					reader = IndexReader.open(directory);
				}

				// A new searcher is built whenever the reader was opened or refreshed, so earlier
				// returned searchers must not be kept across calls.
				searcher = new IndexSearcher(reader);
			}
		} catch (Exception e) {
			throw new SearchEngineException("Failed to open index for reading. " + "Indexname: " + indexName, e);
		}
	}

	private void ensureIndexExists() throws IOException {
		// creates an empty index if none exists yet, so that a reader can be
		// opened on it
		if ((writer == null || reader == null) && !IndexReader.indexExists(indexName)) {

			if (logger.isDebugEnabled()) {
				logger.debug("Index does not exist, create new. Index: " + this.toString());
			}

			// create=true writes an empty index; closing the writer at once commits it so
			// IndexReader.open finds it.
			IndexWriter indexWriter = new IndexWriter(directory, new WISStandardAnalyzer(), true,
					IndexWriter.MaxFieldLength.LIMITED);
			indexWriter.close();
		}
	}

	private void closeReader() throws SearchEngineException {

		try {
			if (reader != null) {
				searcher.close();
				reader.close();

				reader = null;
				searcher = null;
			}
		} catch (IOException e) {
			throw new SearchEngineException("Error closing index for reading. " + "Indexname: " + indexName, e);
		}
	}

	/**
	 * Only reached with a non-null reader, because of the short-circuit in openReader.
	 */
	private boolean isDirty() throws IOException {
		// see comment in #ensureIndexExists
		ensureIndexExists();
		// isCurrent() turns false once a writer has committed since this reader was opened.
		return !reader.isCurrent();
	}

	public void optimize() throws SearchEngineException {
		exclusiveLock.lock();

		try {
			openWriter();

			if (logger.isDebugEnabled()) {
				logger.debug("optimizing index: " + indexName + " ...");
			}

			writer.optimize();
			// The writer is closed after optimizing; the next add, update or remove opens it
			// again.
			closeWriter();
		} catch (IOException e) {
			throw new SearchEngineException(
					"An error occurred while optimizing the index. " + "Indexname: " + indexName, e);
		} finally {
			exclusiveLock.unlock();
		}
	}

	public void close() throws SearchEngineException {
		// The write lock waits until no add, update, optimize or remove is running.
		exclusiveLock.lock();

		try {
			if (writer != null) {
				closeWriter();
			}

			if (reader != null) {
				closeReader();
			}

			// The directory is closed last because the writer and reader above still use it. All
			// three are recreated lazily on next use.
			if (directory != null) {
				directory.close();
				directory = null;
			}
		} catch (NullPointerException e) {
			// seems that the index was not initialized
		} finally {
			exclusiveLock.unlock();
		}
	}

	@Override
	public void remove(IFileContentVersion fileVersion) throws SearchEngineException {
		String fileId = DOCUMENT.getId(fileVersion);
		// Deletes the version's own document and every document whose file_id field holds the same
		// id.
		removeDocument(fileId);
		removeDocuments(new Term("file_id", fileId));
	}

	public void remove(FileReaction reaction) throws SearchEngineException {
		removeDocument(DOCUMENT.getId(reaction));
	}

	@Override
	public void remove(IDirectory directory) throws SearchEngineException {
		removeDocument(DOCUMENT.getId(directory));
	}

	@Override
	public void remove(URL url) throws SearchEngineException {
		removeDocument(DOCUMENT.getId(url));
	}

	@Override
	public void remove(IWisObject object) throws SearchEngineException {

		removeDocument(DOCUMENT.getId(object.getSearchRepresentation()));
		// An object's documents are removed under both id forms the search representation can
		// give.
		removeDocument(DOCUMENT.getId(object.getSearchRepresentation(), null));
	}

	@Override
	public void remove(Topic topic) throws SearchEngineException {
		removeDocument(DOCUMENT.getId(topic));
	}

	private void removeDocument(String id) throws SearchEngineException {
		removeDocuments(new Term("id", id));
	}

	private void removeDocuments(Term term) throws SearchEngineException {
		// The write lock keeps adds and updates from running while the deletion is applied and
		// committed.
		exclusiveLock.lock();
		try {
			try {
				openWriter();
				if (logger.isDebugEnabled()) {
					logger.debug("Remove document. Term: " + term);
				}
				writer.deleteDocuments(term);
			} catch (IOException e) {
				throw new SearchEngineException("Deletion failed due to an error in the index.", e);
			} finally {
				try {
					// Commits even after a failure. A failing commit is only logged, so it never
					// replaces the exception from the try block.
					writer.commit();
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
				}
			}
		} finally {
			exclusiveLock.unlock();
		}
	}

	public void add(IFileContentVersion file, Language language) throws SearchEngineException {
		LuceneDocument doc = new LuceneDocument();
		doc.parse(file);

		update(doc, language, doc.getId(file));

		// Each reaction is indexed as its own document, replaced by its own id.
		FileReaction[] reactions = ServiceLocator.getService(FileReactionFactory.class).getCombinedReactions(file);

		for (FileReaction reaction : reactions) {
			add(reaction, language);
		}
	}

	public void add(FileReaction reaction, Language language) throws SearchEngineException {
		LuceneDocument doc = new LuceneDocument();
		doc.parse(reaction);

		update(doc, language, doc.getId(reaction));
	}

	/**
	 * Same as above, but without a language
	 * 
	 * @param file
	 *            File to add to index
	 * @throws SearchEngineException
	 *             Exception thrown if the file cannot be indexed.
	 */
	public void add(IFileContentVersion file) throws SearchEngineException {
		Language language = null;
		add(file, language);
	}

	public void add(IDirectory dir, Language language) throws SearchEngineException {
		LuceneDocument doc = new LuceneDocument();
		doc.parse(dir);
		update(doc, language, doc.getId(dir));
	}

	/**
	 * Same as above, but without a language
	 * 
	 * @param dir
	 *            The directory to add to the index
	 * @throws SearchEngineException
	 *             Exception thrown if the directory cannot be indexed.
	 */
	public void add(IDirectory dir) throws SearchEngineException {
		Language language = null;
		add(dir, language);
	}

	@Override
	public void add(IWisObject<?> object) throws SearchEngineException {
		// 1. remove existing object
		remove(object);

		// 2. index object
		IWisObjectSearchRepresentation<?> searchRep = object.getSearchRepresentation();

		Language language = null;
		LuceneDocument objectDoc = new LuceneDocument();
		objectDoc.parse(searchRep, language);
		add(objectDoc, language);

		for (IWisObjectSearchRepresentationItem item : searchRep.getItems()) {
			LuceneDocument itemDoc = new LuceneDocument();
			itemDoc.parse(searchRep, item, language);
			add(itemDoc, language);
		}
	}

	@Override
	public void add(Topic topic) throws SearchEngineException {
		LuceneDocument doc = new LuceneDocument();
		doc.parse(topic);
		update(doc, null, doc.getId(topic));
	}

	/**
	 * addDocument never deletes anything, so calling this twice for the same content leaves two
	 * documents.
	 */
	private void add(LuceneDocument doc, Language language) throws SearchEngineException {
		nonExclusiveLock.lock();

		try {
			Document luceneDoc = doc.getLuceneDocument();

			openWriter();
			writer.addDocument(luceneDoc, AnalyzerFactory.createAnalyzer(language));
		} catch (Exception e) {
			throw new SearchEngineException("The document could not be indexed. " + "Indexname: " + indexName, e);
		} finally {
			// lucene builds immutable segment indices, it creates for every
			// commit a new segment file.
			try {
				writer.commit();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			nonExclusiveLock.unlock();
		}
	}

	private void update(LuceneDocument doc, Language language, String id) throws SearchEngineException {
		update(doc, language, new Term("id", id));
	}

	private void update(LuceneDocument doc, Language language, Term term) throws SearchEngineException {
		nonExclusiveLock.lock();

		try {
			Document luceneDoc = doc.getLuceneDocument();

			openWriter();

			// updateDocument deletes every document matching the term and adds the new one in one
			// step.
			writer.updateDocument(term, luceneDoc, AnalyzerFactory.createAnalyzer(language));
		} catch (Exception e) {
			throw new SearchEngineException("The document could not be indexed. " + "Indexname: " + indexName, e);
		} finally {
			try {
				writer.commit();
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
			}
			nonExclusiveLock.unlock();
		}
	}

	/**
	 * Returns the searcher shared by all callers of this index; it is replaced and closed once the
	 * index has changed.
	 */
	public Searcher getSearcher() throws SearchEngineException {
		openReader();
		return searcher;
	}

	public IndexReader getIndexReader() throws SearchEngineException {
		openReader();
		return reader;
	}

	public String getIndexName() {
		return indexName;
	}

	@Override
	public String toString() {
		return "LuceneIndex {Indexname: " + getIndexName() + "}";
	}
}
