package com.norvatro.ricli.program.workspace.modules.api;

import com.norvatro.ricli.program.workspace.view.path.api.PathChangeListener;

/**
 * WorkspaceModule extends this, so every module must accept path change listeners.
 */
public interface PathChangeSupport {

    /**
     * Adds a path change listener to the module.
     *
     * @param listener The {@link PathChangeListener}
     */
    void addPathChangeListener(PathChangeListener listener);

    /**
     * Removes a path change listener from the module.
     *
     * @param listener The {@link PathChangeListener}
     */
    void removePathChangeListener(PathChangeListener listener);

}
