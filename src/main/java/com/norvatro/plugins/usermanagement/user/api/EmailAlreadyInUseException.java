/*
 * Declared by User.setEmail for an address that is already in use. The message repeats the address
 * in quotes.
 */
package com.norvatro.plugins.usermanagement.user.api;

import com.norvatro.plugins.usermanagement.entity.api.EntityException;

public class EmailAlreadyInUseException extends EntityException
{
    public EmailAlreadyInUseException( String emailAddress )
    {
        super( "The e-mail adress you specified, '" + emailAddress + "', is already in use" );
    }
}
