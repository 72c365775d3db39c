package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.webcontainer.service.CommonService;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.app.util.Context;
import nextapp.echo.webcontainer.AbstractComponentSynchronizePeer;
import nextapp.echo.webcontainer.ServerMessage;

/**
 * Base of the synchronization peers of the com.norvatro.echo components. The client type is the
 * namespaced name of the component class (e.g. "WorkplaceApp.CardPane"); on init the common
 * library is added to the server message, then the subclass adds its own libraries.
 */
public abstract class BaseComponentSynchronizePeer extends AbstractComponentSynchronizePeer {

    @Override
    public abstract Class<? extends Component> getComponentClass();

    @Override
    public String getClientComponentType(boolean shortType) {
        return ComponentPeerUtils.componentIdentifier(getComponentClass());
    }

    @Override
    public void init(Context context, Component component) {
        super.init(context, component);
        ServerMessage serverMessage = (ServerMessage) context.get(ServerMessage.class);
        serverMessage.addLibrary(CommonService.INSTANCE.getId());
        init(serverMessage);
    }

    /**
     * Adds the JavaScript libraries of the component to the server message.
     */
    protected abstract void init(ServerMessage serverMessage);
}
