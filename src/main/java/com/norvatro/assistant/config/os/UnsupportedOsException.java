/*
 * Unchecked error raised when no OsType accepts the current os.name.
 */
package com.norvatro.assistant.config.os;

public class UnsupportedOsException extends RuntimeException
{

	public UnsupportedOsException(String message)
	{
		super(message);
	}
}
