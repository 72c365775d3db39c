/*
 * Binds JavaWebStartDetector to its client script and receives an "installed" event carrying a
 * Boolean. Whether that event is reported depends on the detector's change listeners rather than
 * on a listener property. The script service is registered when the class loads and is named on
 * init.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.JavaWebStartDetector;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.app.util.Context;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

public class JavaWebStartDetectorPeer extends BaseComponentSynchronizePeer {

    private static final Service JWS_DETECTOR_SERVICE = ComponentPeerUtils.defineDefaultJavaScriptService(JavaWebStartDetector.class);

    static {
        WebContainerServlet.getServiceRegistry().add(JWS_DETECTOR_SERVICE);
    }

    public JavaWebStartDetectorPeer() {
        // The anonymous EventPeer overrides hasListeners to ask the detector whether it has change
        // listeners. With no listener property name, this override is what ties the event to
        // registered listeners.
        addEvent(new EventPeer("installed", null, Boolean.class) {
            @Override
            public boolean hasListeners(Context context, Component c) {
                // The cast relies on this peer being bound only to JavaWebStartDetector, as
                // getComponentClass declares.
                return ((JavaWebStartDetector) c).hasChangeListeners();
            }
        });
    }

    @Override
    public Class<? extends Component> getComponentClass() {
        return JavaWebStartDetector.class;
    }

    @Override
    protected void init(ServerMessage serverMessage) {
        serverMessage.addLibrary(JWS_DETECTOR_SERVICE.getId());
    }
}
