package com.norvatro.entity.sync.authentication;

/**
 * The Authenticator class allows a way for the store to find the most
 * appropriate way of authenticating a user.
 */
public abstract class Authenticator {

    /**
     * Resolves if the TYPE of method is supported
     *
     * @return true if supported, false otherwise
     */
    public boolean supportsMethod(Class<? extends AuthenticationMethod> type) {
        // This relies on getMethod returning null, not throwing, for unsupported types; an
        // implementation that throws breaks this check.
        return getMethod(type) != null;
    }

    /**
     * Gets the AuthenticationMethod by the provided class type or subtype.
     */
    public abstract <MethodType extends AuthenticationMethod> MethodType getMethod(Class<MethodType> type);

}
