/*
 * Keeps a registry of child components keyed by their class and an optional subname, and hands
 * their placement to a pluggable BoardRenderer. Each add or renderer change empties the panel and
 * asks the renderer to lay the registered components out again, so the renderer decides what is
 * shown.
 */
package com.norvatro.assistant.ui.filesystem.dialog.general.view;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A Board component with a layout contract. Board components installs and render a layout delegate.
 */
public class Board extends JPanel {

    /**
     * Two-level lookup: the outer key is the component class and the inner key the subname; a null
     * subname is the key used by the single-argument add and get.
     */
    private Map<Class<? extends JComponent>, Map<String, JComponent>> components = new HashMap<Class<? extends JComponent>, Map<String, JComponent>>();

    private BoardRenderer renderer;

    public <T extends JComponent> void add(Class<T> name, T component) {
        add(name, null, component);
    }
    
    public <T extends JComponent> void add(Class<T> name, String subname, T component) {
        getComponentMap(name, true).put(subname, component);
        rerender();
    }

    private void rerender() {
        // Without a renderer the panel stays empty, though components remain registered.
        this.removeAll();
        if(renderer != null) {
            renderer.render(this);
        }

        this.validate();
    }

    private Map<String, JComponent> getComponentMap(Class<? extends JComponent> name, boolean create) {
        Map<String, JComponent> map = components.get(name);
        if(map == null && create) {
            map = new HashMap<String, JComponent>();
            components.put(name, map);
        }
        return map;
    }

    public <T extends JComponent> T get(Class<T> name) {
        return get(name, null);
    }

    public <T extends JComponent> T get(Class<T> name, String subname) {
        Map<String, JComponent> componentMap = getComponentMap(name, false);
        if(componentMap == null) {
            return null;
        }

        return (T) componentMap.get(subname);
    }

    public void setBoardRenderer(BoardRenderer renderer) {
        this.renderer = renderer;
        rerender();
    }


}
