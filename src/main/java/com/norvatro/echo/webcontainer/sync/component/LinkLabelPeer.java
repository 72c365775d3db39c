/*
 * Connects LinkLabel to its client script. The service is built and registered once during class
 * initialization, and each server message initialized by this peer names that library.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.LinkLabel;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class LinkLabelPeer extends BaseComponentSynchronizePeer {

    private final static Service LINK_LABEL_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(LinkLabel.class);

    static {
        // Runs after the field above is set, so the registry receives the defined service.
        WebContainerServlet.getServiceRegistry().add(LINK_LABEL_SERVICE);
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return LinkLabel.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        serverMessage.addLibrary(LINK_LABEL_SERVICE.getId());
    }
}
