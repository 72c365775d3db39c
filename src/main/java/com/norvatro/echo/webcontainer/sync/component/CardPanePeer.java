/*
 * Binds CardPane to its client script. The script service is defined and registered once when the
 * class loads, and each server message this peer initializes names that library so the browser
 * loads it.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.CardPane;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class CardPanePeer extends BaseComponentSynchronizePeer {

    private final static Service CARD_PANE_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(CardPane.class);

    static {
        // The static block runs after the field above is assigned, so the service is registered
        // before any init can name its id.
        WebContainerServlet.getServiceRegistry().add(CARD_PANE_SERVICE);
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return CardPane.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        serverMessage.addLibrary(CARD_PANE_SERVICE.getId());
    }
}
