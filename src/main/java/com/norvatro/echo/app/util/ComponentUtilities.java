/*
 * Decides whether a component would actually be displayed by walking up through its ancestors.
 */
package com.norvatro.echo.app.util;

import nextapp.echo.app.Component;
import nextapp.echo.extras.app.TabPane;

public class ComponentUtilities {
    public static boolean isRenderVisible(Component component) {
        // Climbs one ancestor per pass and fails if any level is invisible or sits in a TabPane at
        // a position other than the active tab, for example index 2 while tab 0 is active.
        while (true) {
            if (!component.isVisible()) {
                return false;
            }

            Component parentComponent = component.getParent();

            if (parentComponent instanceof TabPane) {
                // check if we're not the active tab
                int componentIndex = parentComponent.indexOf(component);
                int visibleIndex = ((TabPane) parentComponent).getActiveTabIndex();
                if (componentIndex != visibleIndex) {
                    return false;
                }
            }

            component = parentComponent;
            if (component == null) {
                break;
            }
        }

        return true;
    }
}
