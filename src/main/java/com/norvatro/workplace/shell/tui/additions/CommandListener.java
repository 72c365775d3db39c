package com.norvatro.workplace.shell.tui.additions;

/**
 * Called synchronously after the list has changed, on the caller's thread.
 */
public interface CommandListener {

    /**
     * A command has been added to the list
     *
     * @param command the command added
     */
    void addCommand(String command);

    /**
     * A command has been removed from the list
     *
     * @param command the command removed
     */
    void removeCommand(String command);

}
