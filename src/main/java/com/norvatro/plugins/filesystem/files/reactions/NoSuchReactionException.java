/*
 * File-system exception for a reaction id that matched no reaction; the message carries that id.
 */
package com.norvatro.plugins.filesystem.files.reactions;

import com.norvatro.plugins.filesystem.api.FileSystemException;

public class NoSuchReactionException extends FileSystemException
{
	public NoSuchReactionException(final int reactionId)
	{
		super("The requested reaction (" + reactionId + ") does not exist.");
	}
}
