/*
 * Base for commands. It stores the command keyword and treats every failure as fatal by rethrowing
 * it wrapped in a TCPClientException.
 */
package com.norvatro.assistant.remote.tcp.client.command;

import com.norvatro.assistant.remote.tcp.client.Command;
import com.norvatro.assistant.remote.tcp.client.TCPClientException;

public abstract class AbstractCommand<ReturnType> implements Command<ReturnType> {
    private final String command;

    public AbstractCommand(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }

    /**
     * @see com.norvatro.assistant.remote.tcp.client.Command#handleException(Exception)
     */
    public ReturnType handleException(Exception e) throws TCPClientException {
        // Wraps even an incoming TCPClientException again, keeping its message and cause.
        throw new TCPClientException(e.getMessage(), e);
    }
}
