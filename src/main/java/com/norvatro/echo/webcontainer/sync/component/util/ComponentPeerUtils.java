package com.norvatro.echo.webcontainer.sync.component.util;

import com.norvatro.echo.webcontainer.sync.util.PeerUtils;

import nextapp.echo.app.Component;
import nextapp.echo.webcontainer.Service;

/**
 * Utility methods related to synchronisation peers for components.
 */
public class ComponentPeerUtils {

  /**
   * Must match the namespace the client scripts use to register their component types.
   */
  private static final String COMPONENT_NAMESPACE = "WorkplaceApp.";

  private ComponentPeerUtils() {
    // prevent Instantiation
  }

  /**
   * Returns an identifier for a component to be used when including the implementing JS library on the
   * client side.
   *
   * @param componentClass
   *          a {@link Component} class
   * @return the identifier
   */
  public static String libraryIdentifier(Class<? extends Component> componentClass) {
    // Only the simple name is used, so two component classes with the same simple name in
    // different packages get the same identifier.
    return componentClass.getSimpleName();
  }

  /**
   * Retrieves the client side identifier of a component.
   *
   * @param componentClass
   *          a {@link Component} class
   * @return the client side component identifier
   */
  public static String componentIdentifier(Class<? extends Component> componentClass) {
    // For example, TriStateCheckBox gives "WorkplaceApp.TriStateCheckBox".
    return COMPONENT_NAMESPACE + componentClass.getSimpleName();
  }

  /**
   * Defines a standard {@link JavaScriptService} for a component.
   *
   * @param componentClass
   *          the {@link Component} for which to define the {@link JavaScriptService}
   * @return the {@link Service}
   * @see PeerUtils#defineJavaScriptService(String, String[])
   */
  public static Service defineDefaultJavaScriptService(Class<? extends Component> componentClass) {
    // For TopBar this gives "Application.TopBar.js" then "Render.TopBar.js", in that order.
    String[] jsLibaries = { "Application." + componentClass.getSimpleName() + ".js",
        "Render." + componentClass.getSimpleName() + ".js" };

    return PeerUtils.defineJavaScriptService(libraryIdentifier(componentClass), jsLibaries);
  }

}
