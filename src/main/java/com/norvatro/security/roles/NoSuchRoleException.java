package com.norvatro.security.roles;

import com.norvatro.WisException;

/**
 * Thrown when no persisted role has the requested id.
 */
public class NoSuchRoleException extends WisException
{
    public NoSuchRoleException(final String message)
    {
        super(message);
    }
}
