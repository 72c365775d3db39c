/*
 * Callback that turns one parsed command and its arguments into a reply.
 */
package com.norvatro.assistant.remote.tcp.server;

public interface CommandHandler {
    String handle(String command, String arguments);
}
