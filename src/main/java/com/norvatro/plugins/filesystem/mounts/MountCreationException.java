/*
 * Mount exception with the fixed message "Failed to create mount." that wraps the underlying
 * cause.
 */
package com.norvatro.plugins.filesystem.mounts;

import com.norvatro.plugins.filesystem.mounts.api.MountException;

public class MountCreationException extends MountException
{
	public MountCreationException(Throwable cause)
	{
		super("Failed to create mount.", cause);
	}

	
}
