/*
 * Checked exception that signals mail content could not be parsed; all four constructors pass
 * their message and cause straight to Exception.
 */
package com.norvatro.workplace.mail.api.parser;

/**
 * The exception class for parsing issues
 * 
 */
public class MailParseException extends Exception 
{
	public MailParseException() 
	{
		super();
	}

	public MailParseException(String message) 
	{
		super(message);
	}

	public MailParseException(Throwable cause) 
	{
		super(cause);
	}
	
	/**
	 * Wraps a lower-level failure as the cause, so its stack trace stays available to whoever
	 * catches this exception.
	 */
	public MailParseException(String message, Throwable cause) 
	{
		super(message, cause);
	}
}
