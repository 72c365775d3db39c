/*
 * Binds HtmlContainer to its client script. The service is registered during class initialization,
 * and init names it in the server message. HtmlContainerPanePeer inherits both steps, so the two
 * component types share one library.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.HtmlContainer;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class HtmlContainerPeer extends BaseComponentSynchronizePeer {

    private final static Service HTML_CONTAINER_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(HtmlContainer
            .class);

    static {
        WebContainerServlet.getServiceRegistry().add(HTML_CONTAINER_SERVICE);
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return HtmlContainer.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        // Subclasses inherit this line, so HtmlContainerPane rendering also loads the
        // HtmlContainer script.
        serverMessage.addLibrary(HTML_CONTAINER_SERVICE.getId());
    }
}
