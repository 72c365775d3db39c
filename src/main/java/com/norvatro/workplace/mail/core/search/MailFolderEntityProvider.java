/*
 * Serves mail folders to the search indexer. get looks up a directory by id through the
 * DirectoryFactory service and wraps it in FolderImpl, and getAll walks the workspace mail folders
 * and their direct subdirectories via MailFolderIterator.
 */
package com.norvatro.workplace.mail.core.search;

import com.norvatro.kernel.search.gps.api.SpiderEntityProvider;
import com.norvatro.osgi.services.OsgiServiceLocator;
import com.norvatro.plugins.filesystem.directories.api.DirectoryFactory;
import com.norvatro.plugins.filesystem.directories.api.IDirectory;
import com.norvatro.plugins.filesystem.directories.api.NoSuchDirectoryException;
import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.core.impl.FolderImpl;

import java.util.Iterator;

/**
 * Default provider to the index module for folders
 */
public class MailFolderEntityProvider implements SpiderEntityProvider
{
	/**
	 * @see com.norvatro.kernel.search.gps.api.SpiderEntityProvider#get(int)
	 */
	public Object get(int id)
	{
		try
		{
			DirectoryFactory mailFolderFactory = OsgiServiceLocator.getService(DirectoryFactory.class);
			IDirectory mailFolder = mailFolderFactory.getDirectory(id);
			return new FolderImpl(mailFolder);
		}
		catch (final NoSuchDirectoryException e)
		{
			// An unknown directory id yields null.
			return null;
		}
	}

	/**
	 * @see com.norvatro.kernel.search.gps.api.SpiderEntityProvider#getAll()
	 */
	public Iterable<?> getAll()
	{
		return new Iterable<Folder>()
		{
			public Iterator<Folder> iterator()
			{
				// A fresh MailFolderIterator per call queries the mail-enabled workspaces again.
				return new MailFolderIterator();
			}
		};
	}
}
