/*
 * Derives client library ids and default script service definitions for command classes from their
 * simple class names.
 */
package com.norvatro.echo.webcontainer.sync.command.util;

import com.norvatro.echo.webcontainer.sync.util.PeerUtils;

import nextapp.echo.app.Command;
import nextapp.echo.webcontainer.Service;

public class CommandPeerUtils {

    // prevent instantiation
    private CommandPeerUtils() {
    }

    /**
     * For example, LaunchJnlpCommand yields the id "LaunchJnlpCommand".
     */
    public static String libraryIdentifier(Class<? extends Command> commandClass) {
        return commandClass.getSimpleName();
    }

    public static Service defineDefaultJavaScriptService(Class<? extends Command> commandClass) {
        // replace removes every occurrence of "Command", so LaunchJnlpCommand gives
        // "Command.LaunchJnlp.js" and a class named Command gives "Command..js".
        String[] libraryNames = {
                "Command." + commandClass.getSimpleName().replace("Command", "") + ".js"
        };

        return PeerUtils.defineJavaScriptService(libraryIdentifier(commandClass), libraryNames);
    }
}
