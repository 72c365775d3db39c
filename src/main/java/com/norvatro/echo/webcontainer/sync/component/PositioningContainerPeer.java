/*
 * Binds PositioningContainer to its client script. A single service is registered during class
 * initialization, and each server message initialized by this peer lists its library id so the
 * client fetches the script.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.PositioningContainer;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class PositioningContainerPeer extends BaseComponentSynchronizePeer {

    private final static Service POSITIONING_CONTAINER_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(PositioningContainer.class);

    static {
        // The registry needs the service before any client requests the id that init names; tying
        // registration to class loading gives that order.
        WebContainerServlet.getServiceRegistry().add(POSITIONING_CONTAINER_SERVICE);
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return PositioningContainer.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        serverMessage.addLibrary(POSITIONING_CONTAINER_SERVICE.getId());
    }
}
