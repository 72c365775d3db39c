/*
 * When a unit's tabbed properties window is opened through this extension point, attaches a helper
 * that sets the window title to the unit's display name followed by the active tab title, and
 * keeps that title current. The helper registers with the event forwarder for UPDATE events on
 * that unit. On each event it reloads a fresh copy of the unit and rewrites the title. Closing the
 * window invalidates the registered listener.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit.properties;

import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.properties.TabbedPropertiesWindow;
import com.norvatro.ricli.components.properties.api.TabbedWindowExtensionProvider;
import com.norvatro.ricli.components.properties.grid.api.SaveHookSupport;
import com.norvatro.ricli.event.RicliEvent;
import com.norvatro.ricli.event.RicliEventListener;
import com.norvatro.ricli.event.listener.InvalidatingRicliEventListener;
import com.norvatro.ricli.eventforwarder.RicliEventForwarder;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoRefreshHelper;

import nextapp.echo.app.event.WindowPaneEvent;
import nextapp.echo.app.event.WindowPaneListener;

public class UnitPropertiesWindowTitleHandlerProvider implements
        TabbedWindowExtensionProvider {
    @Override
    public void provide(IDomainObject o, String extensionPointIdentifier,
            TabbedPropertiesWindow tabbedPropertiesWindow,
            SaveHookSupport propertiesConfig) {
        // Both checks must pass; any other extension point or object type leaves the window
        // untouched.
        if (extensionPointIdentifier.equals("com.norvatro.usermanagement.unit.properties") && o instanceof Unit) {
            // The handler is not stored here; its constructor registers it with the forwarder and
            // the window. The first title is built from the passed unit directly, without
            // reloading it.
            new UnitPropertiesWindowTitleHandler((Unit) o, tabbedPropertiesWindow).refreshTitle((Unit) o);
        }
    }

    private class UnitPropertiesWindowTitleHandler implements RicliEventListener {
        private final Unit unit;

        private final TabbedPropertiesWindow window;

        private final InvalidatingRicliEventListener unitChangeListener;

        public UnitPropertiesWindowTitleHandler(Unit unit, TabbedPropertiesWindow window) {
            this.unit = unit;
            this.window = window;
            // The wrapping listener is kept in a field so the close listener below can invalidate
            // the same instance that was registered with the forwarder.
            RicliEventForwarder.getInstance().addClientEventListener(unit, unitChangeListener = new InvalidatingRicliEventListener(this), RicliEvent.EventType.UPDATE);

            window.addWindowPaneListener(new WindowPaneListener() {
                @Override
                public void windowPaneClosing(WindowPaneEvent e) {
                    unitChangeListener.invalidate();
                }
            });
        }

        @Override
        public void eventPerformed(RicliEvent event) {
            // The event's contents are not read. The unit is reloaded through DaoRefreshHelper so
            // the title reflects the stored state rather than the instance captured at
            // construction.
            refreshTitle(ServiceLocator.getService(DaoRefreshHelper.class).getFreshInstance(unit));
        }

        private void refreshTitle(Unit freshInstance) {
            // The active tab title is read at each refresh. Example: display name "Sales" with
            // active tab "General" gives "Sales - General".
            window.setTitle(freshInstance.getDisplayName() +" - "+window.getActiveTabTitle());
        }
    }
}
