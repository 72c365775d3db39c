/*
 * Persistence contract for last-visit timestamps per user and workspace, with a paged listing of
 * visited workspaces and bulk removal by workspace or by user.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.visitors;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;

import java.util.Date;

public interface SiteWorkspaceVisitDao
{
	Date getLastVisit(Workspace workspace, User user);

	void setLastVisit(Workspace workspace, User user, Date date);

	int countVisitedWorkspaces(User user);

	FetchResult<Workspace> getVisitedWorkspaces(User user, FetchControl attributes);

	void delete(Workspace workspace);

	void delete(User user);
}
