/*
 * Keeps a per-path cache of MetaData in a HashMap and builds an entry through the subclass's
 * buildMetaData only the first time a path is asked for. Every access goes through methods
 * synchronized on this instance, so lookups, inserts and removals from different threads never
 * interleave.
 */
package com.norvatro.assistant.filesystem;

import com.norvatro.assistant.filesystem.afs.api.FileSystemException;
import com.norvatro.assistant.filesystem.afs.api.FileSystemFileObject;
import com.norvatro.assistant.filesystem.afs.api.MetaData;
import com.norvatro.assistant.filesystem.afs.api.MetaDataService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractMetaDataService implements MetaDataService {

	private final Map<String, MetaData> metaDataStore = new HashMap<String, MetaData>();

	@Override
	public synchronized void init() {
		//nothing to do
	}

	@Override
	public synchronized MetaData getMetaData(FileSystemFileObject fileObject) throws FileSystemException {
		final String path = fileObject.getPath();
		MetaData result = metaDataStore.get(path);

		// A null from buildMetaData is stored as well, and because get then returns null again,
		// the next call builds it anew.
		if (result == null) {
			result = buildMetaData(fileObject);
			putMetaData(path, result);
		}

		return result;
	}

	protected abstract MetaData buildMetaData(FileSystemFileObject fileObject) throws FileSystemException;

	@Override
	public synchronized void removeMetaData(String path) {
		metaDataStore.remove(path);
	}

	protected synchronized void putMetaData(String path, MetaData metaData) {
		metaDataStore.put(path, metaData);
	}

	protected synchronized MetaData getMetaData(String path) {
		return metaDataStore.get(path);
	}

	@Override
	public synchronized Collection<MetaData> getAllMetaData() {
		// Copies the values so callers can iterate after the lock is released without seeing later
		// changes to the store.
		return new ArrayList<MetaData>(metaDataStore.values());
	}

}
