/*
 * Base peer shared by the titled canvas peers. It registers one script service when the class
 * loads and names that library in each server message it initializes. Subclasses change only the
 * component class they bind to.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.AbstractTitledCanvas;
import com.norvatro.echo.app.TitledCanvas;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class AbstractTitledCanvasPeer extends BaseComponentSynchronizePeer {

    /**
     * The service is defined from TitledCanvas rather than AbstractTitledCanvas, so every subclass
     * peer reuses this one service and library id.
     */
    private final static Service TITLED_CANVAS_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(TitledCanvas
            .class);

    static {
        WebContainerServlet.getServiceRegistry().add(TITLED_CANVAS_SERVICE);
    }

    public AbstractTitledCanvasPeer() {

    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return AbstractTitledCanvas.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        // The library is named on every init, so the client loads the titled canvas script before
        // rendering any titled canvas subclass.
        serverMessage.addLibrary(TITLED_CANVAS_SERVICE.getId());
    }

}
