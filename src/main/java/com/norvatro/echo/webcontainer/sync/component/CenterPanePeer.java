/*
 * Connects CenterPane to its client script. The service is created and added to the servlet
 * registry during class initialization, and init names its id in the server message so the client
 * fetches the script.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.CenterPane;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class CenterPanePeer extends BaseComponentSynchronizePeer {

    private final static Service CENTER_PANE_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(CenterPane.class);

    static {
        // The registry must hold the service for the id named in init to be servable; class
        // loading guarantees that order.
        WebContainerServlet.getServiceRegistry().add(CENTER_PANE_SERVICE);
    }


    @Override
    public Class<? extends Component> getComponentClass() {
        return CenterPane.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        serverMessage.addLibrary(CENTER_PANE_SERVICE.getId());
    }
}
