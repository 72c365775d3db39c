/*
 * Dispatches one text line by splitting it at the first space into a command word and the rest.
 * The command word selects a registered handler. If no handler matches, the default handler is
 * used, and if none is set the call throws.
 */
package com.norvatro.assistant.remote.tcp.server;

import java.util.HashMap;
import java.util.Map;

public class ProtocolHandler {
    private Map<String, CommandHandler> commandHandlerMap = new HashMap<String, CommandHandler>();
    private CommandHandler defaultHandler;

    public void addCommandHandler(String command, CommandHandler handler) {
        // Registering the same command again replaces the earlier handler.
        commandHandlerMap.put(command, handler);
    }

    public void addDefaultCommandHandler(CommandHandler handler) {
        this.defaultHandler = handler;
    }

    public String handle(String line) {
        // Blank or whitespace-only lines reach no handler and yield null.
        if (line.trim().length() == 0) {
            return null;
        }
        // The split is at the first space and the arguments keep it. For "open a.txt" the command
        // is "open" and the arguments are " a.txt". A line with no space gives null arguments, and
        // a line starting with a space gives the empty command "".
        int ix = line.indexOf(' ');
        if (ix == -1) {
            ix = line.length();
        }

        String command = line.substring(0, ix);
        String arguments = null;
        if (ix < line.length()) {
            arguments = line.substring(ix);
        }
        CommandHandler handler = commandHandlerMap.get(command);
        if (handler == null) {
            if (defaultHandler == null) {
                throw new UnsupportedOperationException("unknown command: " + command);
            } else {
                handler = defaultHandler;
            }
        }
        return handler.handle(command, arguments);
    }
}
