/*
 * Exception for a login name that already exists. The name is inserted into the message without
 * quotes, so a null name shows up as the word null.
 */
package com.norvatro.plugins.usermanagement.user.api;

import com.norvatro.plugins.usermanagement.entity.api.EntityException;

public class LoginNameAlreadyExistsException extends EntityException
{
    public LoginNameAlreadyExistsException(String loginName)
    {
        super("The loginname you specified, " + loginName + " already exists.");
    }
}
