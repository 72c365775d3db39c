/**
 * Command execution peer of LaunchJnlpCommand (service "EchoWorkplace.LaunchJnlpCommand"): opens the
 * JNLP file at the URI the server sends as "jnlp", so that Java Web Start launches it. The file is
 * loaded in a hidden frame, which leaves the application's page in place.
 */
WorkplaceApp.LaunchJnlpCommand = Core.extend(Echo.RemoteClient.CommandExec, {

    $static: {

        /** @see Echo.RemoteClient.CommandExecProcessor#execute */
        execute: function(client, commandData) {
            if (!commandData.jnlp) {
                throw new Error("URI not specified in LaunchJnlpCommand.");
            }
            var iframe = document.createElement("iframe");
            iframe.style.cssText = "position:absolute;width:0;height:0;border:0;visibility:hidden;";
            iframe.src = commandData.jnlp;
            document.body.appendChild(iframe);
        }
    },

    $load: function() {
        Echo.RemoteClient.CommandExecProcessor.registerPeer("com.norvatro.echo.webcontainer.command.LaunchJnlpCommand", this);
    }
});
