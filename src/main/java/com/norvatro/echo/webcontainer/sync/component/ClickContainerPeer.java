/*
 * Binds ClickContainer to its client script and accepts an "action" event from the client. The
 * script service is registered when the class loads, and init names it in each server message.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.ClickContainer;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class ClickContainerPeer extends BaseComponentSynchronizePeer {

    private final static Service CLICK_CONTAINER_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(ClickContainer.class);

    static {
        WebContainerServlet.getServiceRegistry().add(CLICK_CONTAINER_SERVICE);
    }

    public ClickContainerPeer() {
        // The event carries String data from the client. Because no listener property name is
        // given, the superclass decides alone whether the event is reported.
        addEvent(new EventPeer("action", null, String.class));
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return ClickContainer.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        // Without this line the browser would not be told to load the click container script for
        // this component.
        serverMessage.addLibrary(CLICK_CONTAINER_SERVICE.getId());
    }
}
