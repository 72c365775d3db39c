package com.norvatro.plugins.contentmanagement.site.workspace.visitors;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.dao.fetchcontrol.FetchControl;
import com.norvatro.services.dao.fetchcontrol.FetchResult;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.VetoException;

import java.util.Date;

/**
 * A facade for the {@link com.norvatro.plugins.contentmanagement.site.workspace.visitors.SiteWorkspaceVisitDao DAO} for managing records of when
 * workspaces were last visited.
 */
public class SiteWorkspaceVisitRegistry
{
	/**
	 * Static, but assigned in the private constructor. The static initializer runs that
	 * constructor once at class load, so dao is set before getInstance can return.
	 */
	private static SiteWorkspaceVisitDao dao;

	private static SiteWorkspaceVisitRegistry instance;

	static
	{
		instance = new SiteWorkspaceVisitRegistry();
	}

	private SiteWorkspaceVisitRegistry()
	{
		dao = DaoConfigurator.getDao(SiteWorkspaceVisitDao.class);
	}

	public static SiteWorkspaceVisitRegistry getInstance()
	{
		return instance;
	}

	/**
	 * Returns the date/time recorded as the last time the specified user visited the specified workspace.
	 * 
	 * @param workspace The workspace.
	 * @param user The user.
	 * @return The date/time; <code>null</code> if not known.
	 */
	public Date getLastVisit(Workspace workspace, User user)
	{
		return dao.getLastVisit(workspace, user);
	}

	/**
	 * Sets the current date/time deemed to be the last time the specified user visited the specified workspace.
	 * 
	 * @param workspace The workspace.
	 * @param user The user.
	 */
	public void setLastVisit(Workspace workspace, User user)
	{
		// The timestamp is taken here from the server clock, so callers cannot supply their own
		// visit time.
		dao.setLastVisit(workspace, user, new Date());
	}

	/**
	 * Fetches the number of workspaces recorded as having been visited by the specified user.
	 * 
	 * @param user The user.
	 * @return The count.
	 */
	public int countVisitedWorkspaces(User user)
	{
		return dao.countVisitedWorkspaces(user);
	}

	/**
	 * Fetches the workspaces recorded as having been visited by the specified user, starting at the specified result in the specified order.
	 * 
	 * @param user The user.
	 * @param fetchControl The fetch control.
	 * @return The workspaces.
	 */
	public FetchResult<Workspace> getVisitedWorkspaces(User user, FetchControl fetchControl)
	{
		return dao.getVisitedWorkspaces(user, fetchControl);
	}

	/**
	 * Veto handler for workspace deletions.
	 * 
	 * @param workspace The workspace that got deleted.
	 * @throws VetoException If an error occurs.
	 */
	public void handleWorkspaceDeletion(Workspace workspace) throws VetoException
	{
		// Any failure, checked or unchecked, becomes a VetoException. This lets a failed cleanup
		// of visit records veto the workspace deletion instead of leaving orphaned rows.
		try
		{
			dao.delete(workspace);
		}
		catch (Exception e)
		{
			// The message is localized with the workspace as its argument.
			throw new VetoException(KeywordConstants.EXCEPTION_FAILED_TO_REMOVE_WORKSPACE_STATISTICS.getLocalized(workspace), e);
		}
	}

	/**
	 * Veto handler for user deletions.
	 * 
	 * @param user The user that got deleted.
	 * @throws VetoException If an error occurs.
	 */
	public void handleUserDeletion(User user) throws VetoException
	{
		// This mirrors handleWorkspaceDeletion: if the user's visit records cannot be removed, the
		// user deletion is vetoed.
		try
		{
			dao.delete(user);
		}
		catch (Exception e)
		{
			throw new VetoException(KeywordConstants.EXCEPTION_FAILED_TO_REMOVE_WORKSPACE_STATISTICS_FOR_USER.getLocalized(user), e);
		}
	}
}
