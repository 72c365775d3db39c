/*
 * Immutable command that carries one URI, which LaunchJnlpCommandPeer reads through getUri and
 * sends to the client.
 */
package com.norvatro.echo.webcontainer.command;

import nextapp.echo.app.Command;

public class LaunchJnlpCommand implements Command {

    private final String uri;

    public LaunchJnlpCommand(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
