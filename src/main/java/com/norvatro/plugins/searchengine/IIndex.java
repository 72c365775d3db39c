/*
 * Operations on one search index: adding and removing files, directories, objects and topics,
 * closing, optimizing, and an exclusive lock. DiscussionsIndexer locks, closes and optimizes an
 * index in that order and treats getIndexName as the path of its directory on disk.
 */
package com.norvatro.plugins.searchengine;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.services.language.Language;

import java.net.URL;

public interface IIndex {
	public void optimize() throws SearchEngineException;
	
	public void close() throws SearchEngineException;
	
	public void remove(IFileContentVersion url) throws SearchEngineException;
	
	public void remove(IDirectory dir) throws SearchEngineException;
	
	/**
	 * Remove the document with the given url from the index
	 */
	public void remove(URL url) throws SearchEngineException;
	
	public void remove(IWisObject url) throws SearchEngineException;
	
	public void remove(Topic topic) throws SearchEngineException;
	
	/**
	 * The overloads without a Language leave the choice of language to the implementation.
	 */
	public void add(IFileContentVersion url, Language lang) throws SearchEngineException;

	public void add(IFileContentVersion url) throws SearchEngineException;
	
	public void add(IDirectory url, Language lang) throws SearchEngineException;
	
	public void add(IDirectory url) throws SearchEngineException;
	
	public void add(IWisObject<?> obj) throws SearchEngineException;
	
	public void add(Topic topic) throws SearchEngineException;
	
	/**
	 * DiscussionsIndexer deletes and renames the directories at this path, so it must be a file
	 * system path.
	 */
	public String getIndexName();
	
	/**
	 * Callers release this with releaseExclusiveLock in a finally block, as DiscussionsIndexer
	 * does.
	 */
	public void acquireExclusiveLock();
	
	/**
	 * Release the exclusive-lock
	 */
	public void releaseExclusiveLock();
}
