/*
 * Base class for workspace modules that keeps the program given at construction and a list of path
 * listeners. Subclasses call firePathChange to hand a new list of path actions to every registered
 * listener. dispose does nothing unless a subclass overrides it.
 */
package com.norvatro.ricli.program.workspace.modules.api;

import com.norvatro.ricli.program.workspace.api.IWorkspaceProgram;
import com.norvatro.ricli.program.workspace.view.path.api.PathChangeListener;
import com.norvatro.ricli.util.action.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a module that can be placed in a workspace interface.
 *
 * @param <Type> The {@link IWorkspaceProgram} implementation this module interacts with.
 */
public abstract class AbstractWorkspaceModule<Type extends IWorkspaceProgram<?>>
        implements WorkspaceModule {

    private final Type program;
    private final List<PathChangeListener> pathChangeListeners;

    public AbstractWorkspaceModule(Type program) {
        pathChangeListeners = new ArrayList<PathChangeListener>();
        this.program = program;
    }

    public Type getProgram() {
        return program;
    }

    public void addPathChangeListener(PathChangeListener listener) {
        this.pathChangeListeners.add(listener);
    }

    public void removePathChangeListener(PathChangeListener listener) {
        this.pathChangeListeners.remove(listener);
    }

    /**
     * Listeners run synchronously in the order they were added. A listener added twice is called
     * twice, and removal drops only its first entry.
     */
    protected void firePathChange(List<Action> pathElements) {
        for (PathChangeListener listener : pathChangeListeners) {
            listener.pathChanged(pathElements);
        }
    }

    @Override
    public void dispose() {
    }
}
