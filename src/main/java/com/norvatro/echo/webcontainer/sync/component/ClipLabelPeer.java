/*
 * Connects ClipLabel to its client script. One service is defined and registered when the class
 * loads, and each server message initialized by this peer lists that library for the browser.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class ClipLabelPeer extends BaseComponentSynchronizePeer {

    private final static Service CLIP_LABEL_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(ClipLabel.class);

    static {
        // Registration comes after the field is assigned in textual order, so the registry never
        // receives a null service.
        WebContainerServlet.getServiceRegistry().add(CLIP_LABEL_SERVICE);
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return ClipLabel.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        serverMessage.addLibrary(CLIP_LABEL_SERVICE.getId());
    }
}
