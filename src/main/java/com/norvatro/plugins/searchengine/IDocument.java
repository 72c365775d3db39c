package com.norvatro.plugins.searchengine;

import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.objects.IWisObjectSearchRepresentation;
import com.norvatro.plugins.contentmanagement.objects.IWisObjectSearchRepresentationItem;
import com.norvatro.plugins.discussions.topic.Topic;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.files.reactions.FileReaction;
import com.norvatro.plugins.filesystem.files.storage.versioning.api.IFileContentVersion;
import com.norvatro.services.language.Language;

import java.util.Date;

/**
 * This interface represents an indexable 'item'
 */
public interface IDocument {
	/**
	 * Type-identifiers
	 */
	public static final int DOCUMENT_TYPE_FILE = 0;
	/**
	 * Type codes are stored as plain ints, for example in se_documentqueue and
	 * se_deleteddocuments; DiscussionsIndexer filters on DOCUMENT_TYPE_TOPIC (5), so changing a
	 * value breaks stored rows.
	 */
	public static final int DOCUMENT_TYPE_DIRECTORY = 1;
	public static final int DOCUMENT_TYPE_PAGE = 2;
	public static final int DOCUMENT_TYPE_OBJECT = 3;
	public static final int DOCUMENT_TYPE_OBJECT_ITEM = 4;
	public static final int DOCUMENT_TYPE_TOPIC = 5;
	public static final int DOCUMENT_TYPE_REACTION = 6;

	/**
	 * Fields use string keys; set takes String, int or Date values.
	 */
	public String get(String key);

	public Date getDate(String key);

	public void set(String key, String value);

	public void set(String key, int value);

	public void set(String key, Date value);

	public void remove(String key);

	/**
	 * Create a document based on a file content version
	 */
	public void parse(IFileContentVersion url) throws SearchEngineException;

	/**
	 * Create a document based on a directory
	 */
	public void parse(IDirectory url) throws SearchEngineException;

	/**
	 * Create a document based on iwisobject
	 */
	public void parse(IWisObjectSearchRepresentation<IWisObject> representation, Language language) throws SearchEngineException;

	/**
	 * Create a document based on iwisobjectitem
	 */
	public void parse(IWisObjectSearchRepresentation representation, IWisObjectSearchRepresentationItem representationItem,
			Language language);
	
	/**
	 * Create a document based on a topic
	 */
	public void parse(Topic topic);

	/**
	 * Create a document based on a reaction
	 */
	public void parse(FileReaction reaction);
}
