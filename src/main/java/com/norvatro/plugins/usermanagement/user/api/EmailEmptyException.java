/*
 * Exception with a fixed message, declared by User.setEmail for an address left empty.
 */
package com.norvatro.plugins.usermanagement.user.api;

import com.norvatro.plugins.usermanagement.entity.api.EntityException;

public class EmailEmptyException extends EntityException
{
    public EmailEmptyException()
    {
        super("The e-mail address must be filled in.");
    }
}
