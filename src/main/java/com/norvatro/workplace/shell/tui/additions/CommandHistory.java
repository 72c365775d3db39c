package com.norvatro.workplace.shell.tui.additions;

import java.util.List;

/**
 * Class that keeps a persistent history of commands
 *
 */
public class CommandHistory extends AbstractCommandsAddition {

    /** the maximum number of elements to keep */
    private int maxHistorySize;

    /**
     * Constructor - initializes persistent node
     * and max history size
     */
    public CommandHistory() {
        super("command-history");
        maxHistorySize = getPreferences().getInt("max-history-size", 25);
    }

    /**
     * Adds the command to the top of the history
     *
     * @param command the command to add
     */
    @Override
    public void addCommand(String command) {
        List<String> commands = getCommands();
        // Drops the oldest entry at most once per call, even when the command is already present;
        // e.g. 25 of 25 and re-adding one leaves 24.
        if (commands.size() >= maxHistorySize) {
            removeCommand(commands.get(commands.size() - 1));
        }
        commands = getCommands();
        if (commands.contains(command)) {
            removeCommand(command);
        }

        // Newest commands go to index 0.
        super.addCommand(0, command);
    }
}
