/*
 * Checked exception raised when dropped data cannot be turned into a list of files, either because
 * no suitable flavor is offered or because the flavor lookup fails.
 */
package com.norvatro.assistant.ui.filesystem.dialog.dnd;

public class DropDataConversionException extends Exception {

    public DropDataConversionException() {
        super();
    }

    public DropDataConversionException(String message, Throwable cause) {
        super(message, cause);
    }

    public DropDataConversionException(String message) {
        super(message);
    }

    public DropDataConversionException(Throwable cause) {
        super(cause);
    }

}
