/*
 * Connects ImageIcon to its client script. A single service is defined and registered when the
 * class loads, and init lists its id in each server message so the browser loads the script.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.ImageIcon;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class ImageIconPeer extends BaseComponentSynchronizePeer {

    private final static Service IMAGE_ICON_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(ImageIcon.class);

    static {
        // Tying registration to the static block means it happens once per class load, not once
        // per peer instance.
        WebContainerServlet.getServiceRegistry().add(IMAGE_ICON_SERVICE);
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return ImageIcon.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        serverMessage.addLibrary(IMAGE_ICON_SERVICE.getId());
    }
}
