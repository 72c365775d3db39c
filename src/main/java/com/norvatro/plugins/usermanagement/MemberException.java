/*
 * Exception for failures when changing group membership. It only passes a message and an optional
 * cause to EntityException.
 */
package com.norvatro.plugins.usermanagement;

import com.norvatro.plugins.usermanagement.entity.api.EntityException;

public class MemberException extends EntityException
{
    public MemberException(String pMessage)
    {
        super(pMessage);
    }

    public MemberException(String pMessage, Exception pException)
    {
        super(pMessage, pException);
    }
}
