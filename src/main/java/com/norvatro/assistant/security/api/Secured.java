/*
 * Declares a check of an object against a varargs list of permissions.
 */
package com.norvatro.assistant.security.api;

public interface Secured {
    boolean hasPermissions(Permission... permissions);
}
