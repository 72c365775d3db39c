/*
 * An ExternalEntityKey subtype whose constructor forwards the string to the parent.
 */
package com.norvatro.entity.sync.external;

public class ExternalGroupKey extends ExternalEntityKey {
    public ExternalGroupKey(String value) {
        super(value);
    }
}
