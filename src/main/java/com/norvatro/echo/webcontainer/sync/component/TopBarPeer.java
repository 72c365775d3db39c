/*
 * Ties the TopBar component to its client-side scripts. When the class loads, it registers a
 * JavaScript service built from the component's Application and Render scripts. Init adds that
 * service as a library to each server message.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.TopBar;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;

/**
 * A synchronization peer for the top bar.
 */
public class TopBarPeer extends BaseComponentSynchronizePeer {

  private static final Service TOP_BAR_SERVICE = ComponentPeerUtils
      .defineDefaultJavaScriptService(TopBar.class);

  static {
    // Registration runs once per class load, so the service is in the registry before any init
    // asks for its id.
    WebContainerServlet
        .getServiceRegistry()
        .add(TOP_BAR_SERVICE);
  }

  @Override
  public Class<? extends Component> getComponentClass() {
    return TopBar.class;
  }

  @Override
  protected void init(ServerMessage serverMessage) {
    serverMessage
        .addLibrary(TOP_BAR_SERVICE.getId());
  }

}
