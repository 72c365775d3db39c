/*
 * Stores last-visit dates through sql map statements, built on a base template constructed with
 * the visitor DAO's package name. setLastVisit reads through getLastVisit before it writes, and so
 * does an insert-or-update. getVisitedWorkspaces loads one page of workspace ids, resolves each id
 * through the workspace factory, and pairs the page with a separate total count.
 */
package com.norvatro.plugins.contentmanagement.site.workspace.visitors.impl.sqlmap;

import com.ibatis.dao.client.DaoManager;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.visitors.SiteWorkspaceVisitDao;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.dao.fetchcontrol.FetchResultImpl;
import com.norvatro.services.dao.impl.sqlmap.DaoArgHashMap;
import com.norvatro.services.dao.impl.sqlmap.DaoArgMap;
import com.norvatro.services.dao.impl.sqlmap.SqlMapBaseDaoTemplate;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SiteWorkspaceVisitDaoImpl extends SqlMapBaseDaoTemplate<Object> implements SiteWorkspaceVisitDao
{
	public SiteWorkspaceVisitDaoImpl(DaoManager daoManager)
	{
		super(daoManager, SiteWorkspaceVisitDao.class.getPackage().getName());
	}

	public Date getLastVisit(Workspace workspace, User user)
	{
		// The keys "workspace" and "user" must match the parameter names used by the getLastVisit
		// statement.
		DaoArgMap args = new DaoArgHashMap();
		args.put("workspace", workspace);
		args.put("user", user);
		return queryForObject(Date.class, "getLastVisit", args);
	}

	public void setLastVisit(Workspace workspace, User user, Date date)
	{
		DaoArgMap args = new DaoArgHashMap();
		args.put("workspace", workspace);
		args.put("user", user);
		args.put("date", date);
		// A null result means no record exists yet, so a row is created; otherwise the existing
		// row's date is updated.
		if (getLastVisit(workspace, user) == null)
			insert("createLastVisit", args);
		else
			update("setLastVisit", args);
	}

	public int countVisitedWorkspaces(User user)
	{
		return queryForCount("countVisitedWorkspaces", user);
	}

	public FetchResult<Workspace> getVisitedWorkspaces(User user, FetchControl attributes)
	{
		// The user is set on the caller's FetchControl itself, so the passed object still carries
		// this parameter after the call.
		attributes.setDaoParam("user", user);
		// Only ids are returned, and each one costs a separate factory lookup in the loop below.
		List<Integer> spaceIdList = queryForList(Integer.class, "getLastVisitedWorkspaces", attributes);
		List<Workspace> spaces = new ArrayList<Workspace>();
		for (Integer id : spaceIdList)
			spaces.add(WorkspaceFactoryImpl.getInstance().getWorkspace(id.intValue()));
		// The total comes from its own count query, not from the page size. For example, a page of
		// 10 taken from 35 visited workspaces reports a total of 35.
		return new FetchResultImpl<Workspace>(spaces, attributes.getStartResult(), countVisitedWorkspaces(user));
	}

	public void delete(Workspace workspace)
	{
		delete("deleteWorkspaceVisits", workspace);
	}

	public void delete(User user)
	{
		// Removes all visit records for the user. The registry calls this when a user is deleted.
		delete("deleteUserVisit", user);
	}
}
