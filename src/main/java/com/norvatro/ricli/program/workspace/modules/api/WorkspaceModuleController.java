package com.norvatro.ricli.program.workspace.modules.api;

/**
 * The interface for classes providing methods for adding/removing
 * {@link WorkspaceModule} instances.
 */
public interface WorkspaceModuleController {

    /**
     * Determines if the workspace interface contains a module with the
     * given name.
     *
     * @param moduleName The name of the module.
     * @return Whether a module with the given name is present.
     */
    boolean containsModule(String moduleName);

    /**
     * Returns the workspace module associated with a given name.
     *
     * @param moduleName The name of the module.
     * @return The module, if found, otherwise null.
     */
    WorkspaceModule getModule(String moduleName);

    /**
     * Adds a module to the workspace interface.
     *
     * @param module The {@link WorkspaceModule} to add.
     */
    void addModule(WorkspaceModule module);

    /**
     * Adds a module to the workspace interface.
     *
     * @param module         The {@link WorkspaceModule} to add.
     * @param hierarchyAfter The name of the {@link WorkspaceModule} that
     *                       this module will come after in the hierarchy.
     */
    void addModule(WorkspaceModule module, String hierarchyAfter);

    /**
     * Inserts a module into the workspace interface at a given position.
     *
     * @param module         The {@link WorkspaceModule} to insert.
     * @param hierarchyAfter The name of the {@link WorkspaceModule} that
     *                       this module will come before in the hierarchy.
     */
    void insertModule(WorkspaceModule module, String hierarchyAfter);

    /**
     * Inserts a module into the workspace interface at a given position.
     *
     * @param module           The {@link WorkspaceModule} to insert.
     * @param hierarchyAfter   The name of the {@link WorkspaceModule} that
     *                         this module will come after in the hierarchy.
     * @param hierarchyBefore The name of the {@link WorkspaceModule} that
     *                         this module will come before in the hierarchy.
     */
    void insertModule(WorkspaceModule module, String hierarchyAfter, String hierarchyBefore);

    /**
     * Removes a workspace module from the interface.
     *
     * @param module The {@link WorkspaceModule} to remove.
     */
    void removeModule(WorkspaceModule module);
}
