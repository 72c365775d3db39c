/*
 * Command run for its effect alone; any reply that is not an error yields null.
 */
package com.norvatro.assistant.remote.tcp.client.command;

public class VoidCommand extends AbstractCommand<Void> {

    public VoidCommand(String command) {
        super(command);
    }

    public Void parseResult(String result) {
        return null;
    }
}
