/*
 * Sends LaunchJnlpCommand to the browser. The command's URI goes out as the single "jnlp"
 * property. Initialization names two script libraries in the server message: the shared common
 * script and this command's own script. The command script is registered with the servlet when
 * this class loads, so its id can be served.
 */
package com.norvatro.echo.webcontainer.sync.command;

import com.norvatro.echo.webcontainer.command.LaunchJnlpCommand;
import com.norvatro.echo.webcontainer.service.CommonService;

import nextapp.echo.app.Command;
import nextapp.echo.app.util.Context;
import nextapp.echo.webcontainer.AbstractCommandSynchronizePeer;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;
import nextapp.echo.webcontainer.service.JavaScriptService;

public class LaunchJnlpCommandPeer extends AbstractCommandSynchronizePeer {

    private static final Service LAUNCH_JNLP_SERVICE = JavaScriptService.forResource("EchoWorkplace.LaunchJnlpCommand",
            "com/norvatro/echo/webcontainer/resource/js/Command.LaunchJnlp.js");

    static {
        // Registration is tied to class loading, so the library id named in init is already known
        // to the registry.
        WebContainerServlet.getServiceRegistry().add(LAUNCH_JNLP_SERVICE);
    }

    public LaunchJnlpCommandPeer() {
        // The cast assumes only LaunchJnlpCommand instances reach this peer, which is what
        // getCommandClass declares. A null URI is passed through unchanged.
        addProperty("jnlp", new PropertyPeer() {

            @Override
            public Object getProperty(Context context, Command command) {
                return ((LaunchJnlpCommand) command).getUri();
            }
        });
    }

    @Override
    public Class getCommandClass() {
        return LaunchJnlpCommand.class;
    }

    @Override
    public void init(Context context) {
        // The superclass setup runs first; the two libraries are then added to the message taken
        // from the context.
        super.init(context);
        ServerMessage serverMessage = (ServerMessage) context.get(ServerMessage.class);
        // The common library is listed before the command library.
        serverMessage.addLibrary(CommonService.INSTANCE.getId());
        serverMessage.addLibrary(LAUNCH_JNLP_SERVICE.getId());
    }
}
