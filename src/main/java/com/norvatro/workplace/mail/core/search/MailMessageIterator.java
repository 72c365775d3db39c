package com.norvatro.workplace.mail.core.search;

import com.norvatro.workplace.mail.api.MailObject;
import com.norvatro.workplace.mail.api.Message;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over existing messages in existing folders
 */
public class MailMessageIterator implements Iterator<Message>
{
    /* The iterator over all mail objects contained in all existing mail folders */
    private MailObjectsIterator mailObjectsIt;

	/* Next object to iterate over  */
	private Message next;

	/* flag to indicate if next was used */
	private boolean consumedNext = true;

	/**
	 * MailMessageIterator constructor
	 */
	public MailMessageIterator()
	{
		mailObjectsIt = new MailObjectsIterator();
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
	public Message next()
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
		MailObject nextMailObject = null;
		while ((nextMailObject == null ||
			!(nextMailObject instanceof Message)) &&
			mailObjectsIt.hasNext())
		{
			nextMailObject = mailObjectsIt.next();
		}

		if (nextMailObject instanceof Message)
		{
			next = (Message)nextMailObject;
		}
		else
		{
			next = null;
		}
	}

	/**
	 * MailMessageIterator does not support removal
	 */
	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
