/*
 * Exception with a fixed message for a rejected login name. The message gives neither the value
 * nor a reason.
 */
package com.norvatro.plugins.usermanagement.user.api;

import com.norvatro.plugins.usermanagement.entity.api.EntityException;

public class InvalidLoginNameException extends EntityException
{
    public InvalidLoginNameException()
    {
        super("Login name is invalid.");
    }
}
