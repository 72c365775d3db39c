package com.norvatro.ricli.program.workspace.modules.api;

import com.norvatro.ricli.util.api.Disposable;

/**
 * Represents a module that can be placed in a workspace interface.
 */
public interface WorkspaceModule extends PathChangeSupport, Disposable {

    /**
     * Initializes the module.
     */
    void initialize();

    /**
     * Called on activation of this module.
     *
     * @param data Data exchanged upon activation.
     */
    void onActivate(Object data);

}
