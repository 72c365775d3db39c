/*
 * Opens workspaces in the user's already running spaces-mode app instead of starting a new one. It
 * returns true only when the user is not anonymous, has a tracked HTTP session, has such an app,
 * and that session was accessed within the last 4 seconds. The opening itself is enqueued on the
 * app's task queue and runs later, so true means the work was scheduled, not that it is done.
 */
package com.norvatro.ricli.services.ws;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.api.RicliAppMode;
import com.norvatro.ricli.program.workspace.WorkspaceProgramStarter;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.tracking.UserTracker;

import javax.servlet.http.HttpSession;

public class RicliWorkspaceService {

    public boolean openWorkspaces(final int[] workspaceIds) {
        if (UserContext.currentAnonymous()) {
            return false;
        }

        final User user = UserContext.currentUser();

        HttpSession session = UserTracker.getInstance().getSessionForUser(user);

        if (session != null) {
            final RicliApp spacesApp = RicliApp.getInstance(user, RicliAppMode.SPACES);
            // only reuse the running app if its session was accessed within the last 4 seconds
            if (spacesApp != null && System.currentTimeMillis() - session.getLastAccessedTime() < 1000 * 4) {
                // Inside the task, each id is looked up, wrapped in a WorkspaceProgramStarter and
                // added to the workspace body in array order, duplicates included. An empty array
                // only focuses the app.
                spacesApp.enqueueTask(spacesApp.getTaskQueue(), new Runnable() {
                    public void run() {
                        for (int workspaceId : workspaceIds) {
                            Workspace workspace = WorkspaceFactoryImpl.getInstance().getWorkspace(workspaceId);

                            WorkspaceProgramStarter wps = new WorkspaceProgramStarter(workspace);
                            spacesApp.getDesktopPane().getWorkbaseSplitPane().getWorkspaceBody().addProgram(wps);
                        }
                        spacesApp.focus();
                    }
                });

                return true;
            }
        }

        return false;
    }

    /**
     * Convenience form that wraps the single id in a one-element array.
     */
    public boolean openWorkspace(int workspaceId) {
        return openWorkspaces(new int[]{workspaceId});
    }
}
