/*
 * Base exception for the user-management entity layer. Every exception class in these files
 * derives from it and carries a message and an optional cause.
 */
package com.norvatro.plugins.usermanagement.entity.api;

import com.norvatro.WisRuntimeException;

public class EntityException extends WisRuntimeException
{
    public EntityException(String pMessage, Exception pException)
    {
        super(pMessage, pException);
    }

    public EntityException(String pMessage)
    {
        super(pMessage);
    }

}
