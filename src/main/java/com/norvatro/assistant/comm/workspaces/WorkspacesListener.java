/*
 * Receives one callback for each workspace added to or removed from the WorkspacesHandler cache.
 */
package com.norvatro.assistant.comm.workspaces;

import com.norvatro.assistant.comm.ws.Workspace;

public interface WorkspacesListener {

	void workspaceAdded(Workspace workspace);

	void workspaceRemoved(Workspace workspace);

}
