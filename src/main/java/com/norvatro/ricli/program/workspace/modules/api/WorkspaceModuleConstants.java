/*
 * Holds the name strings of four workspace modules. The class is never instantiated.
 */
package com.norvatro.ricli.program.workspace.modules.api;

public class WorkspaceModuleConstants {

    public static final String WORKSPACE_FILES_MODULE = "workspace.files.module";

    public static final String WORKSPACE_PAGES_MODULE = "workspace.pages.module";

    public static final String WORKSPACE_MEMBERS_MODULE = "workspace.members.module";

    public static final String WORKSPACE_DISCUSSIONS_MODULE = "workspace.discussions.module";

    /**
     * Private so that the class only serves as a holder of constants.
     */
    private WorkspaceModuleConstants() {
        // Constants class
    }
}
