/*
 * An ExternalEntityKey subtype whose constructor forwards the string to the parent.
 */
package com.norvatro.entity.sync.external;

public class ExternalUserKey extends ExternalEntityKey {
    public ExternalUserKey(String value) {
        super(value);
    }
}
