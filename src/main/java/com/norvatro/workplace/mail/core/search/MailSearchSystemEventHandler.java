/*
 * Keeps the search index in step with filesystem and mail events. Creating or modifying a
 * directory that lies in a mail folder adds or updates a FolderImpl in the SearchIndexManager, and
 * deleting a directory removes it. Messages are sent to the ISearchengine as modifications, but
 * only while the MailIndexer reports a full index run. The fullIndex flag is toggled by the
 * indexer's listener callbacks and read in handleAddOrUpdate, both under this instance's lock.
 */
package com.norvatro.workplace.mail.core.search;

import com.norvatro.kernel.search.api.SearchIndexManager;
import com.norvatro.kernel.search.api.SearchModuleException;
import com.norvatro.osgi.services.Logger;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.osgi.services.events.api.SpiderEventListenerAdapter;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.searchengine.ISearchengine;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.workplace.mail.api.MailFolderService;
import com.norvatro.workplace.mail.api.MailIndexer;
import com.norvatro.workplace.mail.api.Message;
import com.norvatro.workplace.mail.api.event.MailIndexerListenerAdapter;
import com.norvatro.workplace.mail.core.impl.FolderImpl;

/**
 * Listens to spider events to update gps whenever it is out of sync
 */
public class MailSearchSystemEventHandler extends SpiderEventListenerAdapter
{
	private final static Logger logger = Logger.getLogger(MailSearchSystemEventHandler.class);
	/**
	 * True between fullIndexStarted and fullIndexFinished; written only under the same instance
	 * lock that handleAddOrUpdate holds.
	 */
	private boolean fullIndex = false;

	/**
	 * Creates MailSearchSystemEventHandler instance
	 */
	public MailSearchSystemEventHandler()
	{
		MailIndexer indexer = OsgiServiceLocator.getService(MailIndexer.class);
		// Registered in the constructor, so the flag only tracks runs that start after this
		// handler exists.
		indexer.addListener(new MailIndexerListenerAdapter()
		{
			/* (non-Javadoc)
			 * @see com.norvatro.workplace.mail.api.event.MailIndexerListenerAdapter#fullIndexStarted()
			 */
			@Override
			public void fullIndexStarted()
			{
				synchronized (MailSearchSystemEventHandler.this)
				{
					fullIndex = true;
				}
			}

			/* (non-Javadoc)
			 * @see com.norvatro.workplace.mail.api.event.MailIndexerListenerAdapter#fullIndexFinished()
			 */
			@Override
			public void fullIndexFinished()
			{
				synchronized (MailSearchSystemEventHandler.this)
				{
					fullIndex = false;
				}
			}
		});
	}

	/**
	 * @see com.norvatro.osgi.services.events.api.SpiderEventListenerAdapter#created(java.lang.Object)
	 */
	public void created(final Object object)
	{
		handleAddOrUpdate(object);
	}

	/**
	 * @see com.norvatro.osgi.services.events.api.SpiderEventListenerAdapter#modified(java.lang.Object)
	 */
	@Override
	public void modified(Object object)
	{
		handleAddOrUpdate(object);
	}

	/**
	 * Synchronized so created and modified events are handled one at a time and read fullIndex
	 * consistently with the listener updates.
	 */
	private synchronized void handleAddOrUpdate(Object object)
	{
		if (object instanceof IDirectory)
		{
			IDirectory dir = (IDirectory)object;
			MailFolderService mailFolderService;
			mailFolderService = OsgiServiceLocator.getService(MailFolderService.class);
			boolean isInMailFolder = mailFolderService.isInMailFolder(dir);
			if (isInMailFolder)
			{
				try
				{
					SearchIndexManager searchIndexManager;
					searchIndexManager = OsgiServiceLocator.getService(SearchIndexManager.class);
					searchIndexManager.addOrUpdate(new FolderImpl(dir));
				}
				catch (final SearchModuleException e)
				{
					logger.error(e.getMessage(), e);
				}
			}
		}
		else
			if (object instanceof Message)
			{
				// Outside a full index run, message events are ignored here.
				if (this.fullIndex)
				{
					ISearchengine searchengine;
					searchengine = OsgiServiceLocator.getService(ISearchengine.class);
					searchengine.update(new ChangeObject(object, ObservableType.MODIFIED));
				}
			}
	}

	/**
	 * @see com.norvatro.osgi.services.events.api.SpiderEventListenerAdapter#deleted(java.lang.Object)
	 */
	public void deleted(Object object)
	{
		// Only directory events lead to a removal; unlike additions, the directory is not first
		// tested for being in a mail folder.
		if (!(object instanceof IDirectory))
		{
			return;
		}
		IDirectory dir = (IDirectory)object;
		try
		{
			SearchIndexManager searchIndexManager;
			searchIndexManager = OsgiServiceLocator.getService(SearchIndexManager.class);
			searchIndexManager.remove(new FolderImpl(dir));
		}
		catch (final SearchModuleException e)
		{
			// Index failures are logged and not rethrown, so the event call returns normally.
			logger.error(e.getMessage(), e);
		}
	}
}
