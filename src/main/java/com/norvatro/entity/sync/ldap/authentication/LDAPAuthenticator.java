/*
 * Provides password authentication for the LDAP synchronizer. The constructor builds one password
 * method tied to the synchronizer, and getMethod returns that same instance for every matching
 * request.
 */
package com.norvatro.entity.sync.ldap.authentication;

import com.norvatro.entity.sync.authentication.AuthenticationMethod;
import com.norvatro.entity.sync.authentication.Authenticator;
import com.norvatro.entity.sync.authentication.PasswordAuthenticationMethod;
import com.norvatro.entity.sync.ldap.LDAPEntitySynchronizer;
import com.norvatro.entity.sync.ldap.authentication.password.LDAPPasswordAuthenticationMethod;

/**
 * Authenticator for LDAP entity synchronizer
 */
public class LDAPAuthenticator extends Authenticator
{
    private final PasswordAuthenticationMethod passwordMethod;

    public LDAPAuthenticator(LDAPEntitySynchronizer synchronizer)
    {
        passwordMethod = new LDAPPasswordAuthenticationMethod(synchronizer);
    }

    /**
     * Returns the shared password method when clazz is PasswordAuthenticationMethod or a subtype
     * of it; any other method type gets null.
     */
    public <MethodType extends AuthenticationMethod> MethodType getMethod(Class<MethodType> clazz)
    {
        if (PasswordAuthenticationMethod.class.isAssignableFrom(clazz))
        {
            return clazz.cast(passwordMethod);
        }
        return null;
    }
}
