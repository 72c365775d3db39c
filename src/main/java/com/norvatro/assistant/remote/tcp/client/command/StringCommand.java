/*
 * Command that returns the reply line unchanged, except that TCPClient turns "OK" into null.
 */
package com.norvatro.assistant.remote.tcp.client.command;

public class StringCommand extends AbstractCommand<String> {

    public StringCommand(String command) {
        super(command);
    }

    public String parseResult(String result) {
        return result;
    }
}
