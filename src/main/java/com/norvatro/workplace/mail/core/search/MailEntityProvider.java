/*
 * Serves messages to the search indexer. get resolves an id through the IFileFactory service to a
 * file and asks the MessagePersister service for its message, while getAll streams every message
 * by walking the mail folders with MailMessageIterator.
 */
package com.norvatro.workplace.mail.core.search;

import com.norvatro.kernel.search.gps.api.SpiderEntityProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.files.api.NoSuchFileException;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.MessagePersister;

import java.util.Iterator;

/**
 * Default provider to the index module for messages
 */
public class MailEntityProvider implements SpiderEntityProvider
{
	/**
	 * @see com.norvatro.kernel.search.gps.api.SpiderEntityProvider#get(int)
	 */
	public Object get(int id)
	{
		try
		{
			IFileFactory fileFactory = OsgiServiceLocator.getService(IFileFactory.class);
			IFile file = fileFactory.getFile(id);
			MessagePersister messagePersister = OsgiServiceLocator.getService(MessagePersister.class);
			return messagePersister.get(file);
		}
		catch (final NoSuchFileException e)
		{
			// A missing file is reported as null rather than as an error.
			return null;
		}
	}

	/**
	 * @see com.norvatro.kernel.search.gps.api.SpiderEntityProvider#getAll()
	 */
	public Iterable<?> getAll()
	{
		return new Iterable<Message>()
		{
			public Iterator<Message> iterator()
			{
				// Each iterator() call builds a new MailMessageIterator, which gathers the folder
				// list afresh, so every pass sees the current folders.
				return new MailMessageIterator();
			}
		};
	}
}
