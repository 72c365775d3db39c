/*
 * Server-side peer for the tri-state check box that reuses the toggle-button peer and adds a
 * boolean "mixed" output property. Its script service is registered once when the class loads, and
 * init adds a common library and that service to the server message. getOutputProperty derives
 * "mixed" from the selection state. getUpdatedOutputPropertyNames resends it only when a
 * selectionState change enters or leaves MIXED.
 */
package com.norvatro.echo.webcontainer.sync.component;

import com.norvatro.echo.app.button.tristate.TriStateCheckBox;
import com.norvatro.echo.app.button.tristate.TriStateCheckBoxModel;
import com.norvatro.echo.webcontainer.service.CommonService;
import com.norvatro.echo.webcontainer.sync.component.util.ComponentPeerUtils;

import java.util.Iterator;

import nextapp.echo.app.Component;
import nextapp.echo.app.update.PropertyUpdate;
import nextapp.echo.app.update.ServerComponentUpdate;
import nextapp.echo.app.util.Context;
import nextapp.echo.webcontainer.ServerMessage;
import nextapp.echo.webcontainer.Service;
import nextapp.echo.webcontainer.WebContainerServlet;
import nextapp.echo.webcontainer.sync.component.ToggleButtonPeer;
import nextapp.echo.webcontainer.util.ArrayIterator;
import nextapp.echo.webcontainer.util.MultiIterator;

public class TriStateCheckBoxPeer extends ToggleButtonPeer {

  private static final String PROPERTY_MIXED = "mixed";

  private static final Service TRISTATE_CHECKBOX_SERVICE = ComponentPeerUtils
      .defineDefaultJavaScriptService(TriStateCheckBox.class);

  static {
    WebContainerServlet
        .getServiceRegistry()
        .add(TRISTATE_CHECKBOX_SERVICE);
  }

  public TriStateCheckBoxPeer() {
    super();
    // Declares "mixed" as an output property alongside the inherited toggle-button properties.
    addOutputProperty(PROPERTY_MIXED);
  }

  @Override
  public Class<? extends Component> getComponentClass() {
    return TriStateCheckBox.class;
  }

  @Override
  public String getClientComponentType(boolean shortType) {
    // shortType is ignored, so the type is always the namespaced simple class name, e.g.
    // "WorkplaceApp.TriStateCheckBox".
    return ComponentPeerUtils.componentIdentifier(getComponentClass());
  }

  @Override
  public void init(Context context, Component component) {
    super.init(context, component);
    ServerMessage serverMessage = (ServerMessage) context.get(ServerMessage.class);
    // Adds the common library first, then the tri-state library.
    serverMessage
        .addLibrary(CommonService.INSTANCE.getId());
    serverMessage
        .addLibrary(TRISTATE_CHECKBOX_SERVICE.getId());
  }

  @Override
  public Object getOutputProperty(Context context, Component component, String propertyName,
                                  int propertyIndex) {
    if (PROPERTY_MIXED.equals(propertyName)) {
      TriStateCheckBox triStateCheckBox = (TriStateCheckBox) component;
      // True only for MIXED; any other state, including null, gives false.
      return triStateCheckBox.getSelectionState() == TriStateCheckBoxModel.SelectionState.MIXED;
    } else {
      return super.getOutputProperty(context, component, propertyName, propertyIndex);
    }
  }

  /**
   * Adds the "mixed" property to the updated properties whenever the selection state changes from or to
   * the mixed state.
   */
  @Override
  public Iterator getUpdatedOutputPropertyNames(Context context, Component component, ServerComponentUpdate update) {
    Iterator sie = super.getUpdatedOutputPropertyNames(context, component, update);
    if (update.hasUpdatedProperty("selectionState")) {
      PropertyUpdate prop = update.getUpdatedProperty("selectionState");
      // For example, MIXED to another state sends mixed=false, while a change between two
      // non-mixed states omits "mixed" because its value stays false.
      if (prop.getNewValue() == TriStateCheckBoxModel.SelectionState.MIXED
          || prop.getOldValue() == TriStateCheckBoxModel.SelectionState.MIXED) {
        // Yields the inherited names first, then "mixed".
        return new MultiIterator(new Iterator[] { sie, new ArrayIterator(new String[] { PROPERTY_MIXED }) });
      }
    }
    return sie;
  }

}
