/*
 * Declares an empty marker interface with no members of its own.
 */
package com.norvatro.services.shareable.api;

public interface IShareable {
}
