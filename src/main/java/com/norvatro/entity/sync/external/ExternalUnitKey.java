/*
 * An ExternalEntityKey subtype whose constructor forwards the string to the parent.
 */
package com.norvatro.entity.sync.external;

public class ExternalUnitKey extends ExternalEntityKey {
    public ExternalUnitKey(String value) {
        super(value);
    }
}
