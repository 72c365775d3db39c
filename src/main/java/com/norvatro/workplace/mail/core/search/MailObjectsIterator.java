package com.norvatro.workplace.mail.core.search;

import com.norvatro.workplace.mail.api.Folder;
import com.norvatro.workplace.mail.api.MailObject;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over existing mail objects in existing folders
 */
public class MailObjectsIterator implements Iterator<MailObject>
{
	/* The iterator over all mail folders */
	private MailFolderIterator folderIt;

	/* The iterator over the mailobjects contained in the current folder */
	private Iterator<MailObject> mailObjectsIt;

	/* Next object to iterate over  */
	private MailObject next;

	/* flag to indicate if next was used */
	private boolean consumedNext = true;

	/**
	 * MailObjectsIterator constructor
	 */
	public MailObjectsIterator()
	{
		folderIt = new MailFolderIterator();
	}

	/**
	 * Checks if there is a next object
	 * @return true if there is a next entity
	 */
	public boolean hasNext()
	{
		if (consumedNext)
		{
			consumedNext = false;
			getNext();
		}
		return next != null;
	}

	/**
	 * Returns the next entity
	 * @return the next entity
	 */
	public MailObject next()
	{
		if (!hasNext())
		{
			throw new NoSuchElementException();
		}
		consumedNext = true;
		return next;
	}

	private void getNext()
	{
		while ((mailObjectsIt == null) || !mailObjectsIt.hasNext())
		{
			if (!advanceFolder())
			{
				return;
			}
		}

		next = mailObjectsIt.next();
	}

	private boolean advanceFolder()
	{
		if (!folderIt.hasNext())
		{
			next = null;
			return false;
		}

		Folder folder = folderIt.next();
		mailObjectsIt = folder.getMailObjects().iterator();
		return true;
	}

	/**
	 * @see java.util.Iterator#remove()
	 */
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
