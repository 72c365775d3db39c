/*
 * Supplies one shared, stateless comparator instance for ordering workspaces.
 */
package com.norvatro.ricli.program.workspace;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;

import java.util.Comparator;

/**
 * Orders workspaces: start spaces first, then by display name ignoring case.
 */
public class WorkspaceComparator implements Comparator<Workspace> {
    /**
     * Holds no state, so every caller can reuse this single instance.
     */
    private static final WorkspaceComparator comparator = new WorkspaceComparator();

    private WorkspaceComparator() {}

    public static WorkspaceComparator getInstance() {
        return comparator;
    }

    /**
     * When both or neither are start spaces, the names decide. For example, normal workspaces
     * "beta" and "Alpha" sort as Alpha first because case is ignored.
     */
    public int compare(Workspace o1, Workspace o2) {
        if (o1.getWorkspaceTemplate().isStartSpace()
                && !o2.getWorkspaceTemplate().isStartSpace()) {
            return -1;
        } else if (!o1.getWorkspaceTemplate().isStartSpace()
                && o2.getWorkspaceTemplate().isStartSpace()) {
            return 1;
        } else {
            return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
        }
    }
}
