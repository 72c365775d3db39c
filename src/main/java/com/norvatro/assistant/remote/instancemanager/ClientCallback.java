package com.norvatro.assistant.remote.instancemanager;

/**
 * Interface which can be implemented by objects interested in certain
 * callback events from the {@link SingleInstanceClient}.
 */
public interface ClientCallback {

    /**
     * Notify the callback object that the client wants to exit the application.
     */
    void exit();

    /**
     * Notify the callback object that the client wants to exit the application
     * because an error occurred.
     *
     * @param e the exception that caused the exit.
     */
    void exitWithError(Exception e);
}
