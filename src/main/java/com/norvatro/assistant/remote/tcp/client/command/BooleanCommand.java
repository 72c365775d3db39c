/*
 * Command whose reply parses as true only for "true" in any case; any other reply is false.
 */
package com.norvatro.assistant.remote.tcp.client.command;

public class BooleanCommand extends AbstractCommand<Boolean> {

    public BooleanCommand(String command) {
        super(command);
    }

    public Boolean parseResult(String result) {
        return Boolean.valueOf(result);
    }
}
