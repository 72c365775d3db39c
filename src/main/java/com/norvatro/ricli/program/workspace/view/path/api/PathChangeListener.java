/*
 * Receives a module's new path, as a list of actions, whenever firePathChange runs.
 */
package com.norvatro.ricli.program.workspace.view.path.api;

import com.norvatro.ricli.util.action.Action;

import java.util.EventListener;
import java.util.List;

public interface PathChangeListener extends EventListener {

    void pathChanged(List<Action> data);
}
