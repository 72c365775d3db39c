/*
 * Binds Separator to its client script. One service is defined and registered when the class
 * loads, and init names that library in each server message so the browser loads it.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.Separator;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class SeparatorPeer extends BaseComponentSynchronizePeer {

    private final static Service SEPARATOR_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(Separator.class);

    static {
        // Because static initializers run in order, this registers the service already built
        // above.
        WebContainerServlet.getServiceRegistry().add(SEPARATOR_SERVICE);
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return Separator.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        serverMessage.addLibrary(SEPARATOR_SERVICE.getId());
    }
}
