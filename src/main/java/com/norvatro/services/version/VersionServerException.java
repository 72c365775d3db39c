/*
 * Checked exception for version server failures, carrying a message, a cause, or both.
 */
package com.norvatro.services.version;

public class VersionServerException extends Exception
{
    public VersionServerException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public VersionServerException(String message)
    {
        super(message);
    }

    public VersionServerException(Throwable cause)
    {
        super(cause);
    }
}
