/*
 * Shows errors from a throwable, optionally with an accompanying message.
 */
package com.norvatro.ricli.api;

public interface MessageDialogService {

    public void showError(Throwable throwable);

    public void showError(String message, Throwable throwable);

}
