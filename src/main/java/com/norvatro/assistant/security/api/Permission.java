/*
 * Declares a permission that is identified by a string name.
 */
package com.norvatro.assistant.security.api;

public interface Permission {
    String getName();
}
