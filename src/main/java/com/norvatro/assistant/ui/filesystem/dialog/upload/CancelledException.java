/*
 * A runtime exception marking a cancelled operation, plus a check that walks a throwable's cause
 * chain for one at any depth.
 */
package com.norvatro.assistant.ui.filesystem.dialog.upload;

public class CancelledException extends RuntimeException {

    public static boolean isCauseCancelledException(Throwable e) {
        if (e instanceof CancelledException)
            return true;
        if (e.getCause() != null) {
            return isCauseCancelledException(e.getCause());
        }
        return false;
    }

    public CancelledException(String message) {
        super(message);
    }
}
