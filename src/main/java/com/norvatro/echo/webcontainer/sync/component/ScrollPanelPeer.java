/*
 * Connects ScrollPanel to its client script. The script service is created and registered during
 * class initialization, and init adds its library id to every server message this peer
 * initializes.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.ScrollPanel;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class ScrollPanelPeer extends BaseComponentSynchronizePeer {

    private final static Service SCROLL_PANEL_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(ScrollPanel.class);

    static {
        // Runs once, after the field above is assigned, so the registered service is never null.
        WebContainerServlet.getServiceRegistry().add(SCROLL_PANEL_SERVICE);
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return ScrollPanel.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        serverMessage.addLibrary(SCROLL_PANEL_SERVICE.getId());
    }
}
