/*
 * Connects PaneHolder to its client script. The service is defined and registered when the class
 * first loads, and init names its id in each server message so the browser loads the script.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.pane.PaneHolder;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class PaneHolderPeer extends BaseComponentSynchronizePeer {

    private final static Service PANE_HOLDER_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(PaneHolder.class);

    static {
        // Registration happens once per class load, and the static block runs after the service
        // field is assigned.
        WebContainerServlet.getServiceRegistry().add(PANE_HOLDER_SERVICE);
    }


    @Override
    public Class<? extends Component> getComponentClass() {
        return PaneHolder.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        serverMessage.addLibrary(PANE_HOLDER_SERVICE.getId());
    }

}
