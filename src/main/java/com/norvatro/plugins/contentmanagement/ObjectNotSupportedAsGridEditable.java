/*
 * Checked exception that carries only the supplied message.
 */
package com.norvatro.plugins.contentmanagement;

public class ObjectNotSupportedAsGridEditable extends Exception {

    public ObjectNotSupportedAsGridEditable(String msg) {
        super(msg);
    }
}
