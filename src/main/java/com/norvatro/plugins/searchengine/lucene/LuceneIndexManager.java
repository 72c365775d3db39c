package com.norvatro.plugins.searchengine.lucene;

import com.norvatro.plugins.searchengine.SearchEngineException;

import java.io.File;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/*
 * Keeps one LuceneIndex instance per index path, so that all access to the
 * same index goes through the same instance and its locks.
 */
public class LuceneIndexManager {

	private static volatile LuceneIndexManager instance;

	private ConcurrentHashMap<String, LuceneIndex> indexMap = new ConcurrentHashMap<String, LuceneIndex>();

	protected LuceneIndexManager() {

	}

	/**
	 * Returns the only instance of this class
	 * 
	 * @return LuceneIndexManager
	 */
	public static LuceneIndexManager getInstance() {
		if (instance == null) {
			synchronized (LuceneIndexManager.class) {
				if (instance == null) {
					instance = new LuceneIndexManager();
				}
			}
		}

		return instance;
	}

	/**
	 * Returns the Index if it exists, otherwise makes it
	 * 
	 * @param name
	 *            path of the index
	 * @return LuceneIndex
	 */
	public LuceneIndex getIndex(String name) {

		// Built before the lookup and dropped when an instance already exists. The constructor
		// only creates locks, so this costs nothing on disk.
		LuceneIndex index = new LuceneIndex(name);
		LuceneIndex existing;

		// Keys are path strings as given, so a relative and an absolute path to one directory
		// yield two instances unless the File overloads are used.
		if ((existing = indexMap.putIfAbsent(name, index)) != null) {
			return existing;
		}

		return index;
	}

	/**
	 * Returns the Index if it exists, otherwise makes it
	 * 
	 * @param dir
	 *            location of the index
	 * @return LuceneIndex
	 */
	public LuceneIndex getIndex(File dir) {
		return getIndex(dir.getAbsolutePath());
	}

	/**
	 * Closes an open index
	 * 
	 * @param name
	 *            name of the index to close
	 */
	public void closeIndex(String name) throws SearchEngineException {

		// The index stays in the map after closing and reopens its writer and reader on next use.
		LuceneIndex index = indexMap.get(name);

		if (index != null) {
			try {
				index.close();

			} catch (NullPointerException e) {
				// if the index was not opened
			}
		}
	}

	/**
	 * Closes an open index
	 * 
	 * @param dir
	 *            dir of the index
	 */
	public void closeIndex(File dir) throws SearchEngineException {
		closeIndex(dir.getAbsolutePath());
	}

	/**
	 * Closes an open index
	 * 
	 * @param index
	 *            LuceneIndex instance to close
	 */
	public void closeIndex(LuceneIndex index) throws SearchEngineException {
		closeIndex(index.getIndexName());
	}

	/**
	 * Closes all open indexes
	 */
	public void closeAll() throws SearchEngineException {

		// The ConcurrentHashMap iterator does not throw when indexes are added meanwhile; such
		// indexes may or may not be closed.
		Iterator<String> indexes = indexMap.keySet().iterator();

		while (indexes.hasNext()) {
			closeIndex(indexes.next());
		}

	}

}
