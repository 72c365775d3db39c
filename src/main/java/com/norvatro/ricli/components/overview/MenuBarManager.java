/*
 * Keeps a map from each added menu bar to the TopBar shown for it, and mirrors additions and
 * removals into the header of a titled canvas when one is set. Bars added before a canvas exists
 * are only recorded and appear when setCanvas is called.
 */
package com.norvatro.ricli.components.overview;

import com.norvatro.echo.app.AbstractTitledCanvas;
import com.norvatro.echo.app.TopBar;
import com.norvatro.ricli.components.titledcanvas.DefaultTopBar;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import nextapp.echo.app.Component;

/**
 * A simple manager for menu bars.
 *
 *
 * If a menu bar is not an instance of {@link TopBar},
 * then it is internally wrapped in a {@link DefaultTopBar}.
 */
public class MenuBarManager {

    private final Map<Component, TopBar> mappings = new HashMap<>();

    private AbstractTitledCanvas canvas;

    public MenuBarManager() {
    }

    public MenuBarManager(AbstractTitledCanvas canvas) {
        this();

        this.canvas = canvas;
    }

    public void setCanvas(AbstractTitledCanvas canvas) {
        this.canvas = canvas;

        // HashMap order is unspecified, so headers added here need not follow the order of
        // addMenuBar calls.
        for (TopBar bar : mappings.values()) {
            canvas.addHeaderComponent(bar);
        }
    }

    public Collection<Component> getMenuBars() {
        return Collections.unmodifiableCollection(mappings.keySet());
    }

    public void addMenuBar(Component bar) {

        TopBar wrappedBar = wrapMenuBar(bar);

        mappings.put(bar, wrappedBar);

        if (canvas != null) {
            canvas.addHeaderComponent(wrappedBar);
        }
    }

    public void removeMenuBar(Component bar) {

        if (canvas != null) {
            // The lookup must happen before the mapping is removed, since the canvas holds the
            // wrapper rather than the original component.
            canvas.removeHeaderComponent(mappings.get(bar));
        }

        mappings.remove(bar);
    }

    public void removeMenuBars() {
        if (canvas != null) {
            canvas.removeHeaderComponents();
        }

        mappings.clear();
    }

    private TopBar wrapMenuBar(Component bar) {
        if (bar instanceof TopBar) {
            return (TopBar) bar;
        } else {
            return new DefaultTopBar(bar);
        }
    }

}
