package com.norvatro.entity.sync.authentication;

/**
 * An authentication method allows the EntitySynchronizer to provide
 * an out-of-band method of authentication.
 * 
 * @see Authenticator
 */
public interface AuthenticationMethod {
}
