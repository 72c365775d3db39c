package com.norvatro.workplace.shell.tui.additions;

/**
 * Class to maintain the persistent list
 * of favorite commands
 *
 */
public class Favorites extends AbstractCommandsAddition {

    /**
     * Appends at the end, with no size limit and no duplicate check.
     */
    public Favorites() {
        super("command-favorites");
    }
}
