/*
 * Exposes workspace data as beans: a company's workspaces or templates, the workspace holding a
 * given file, the workspaces the current user may view, and per-user info for chosen workspaces.
 * Company ids are resolved to units through the UnitFactory from ServiceLocator. The bean
 * factories held as fields turn the resulting lists into arrays. Personal info always describes
 * the user from UserContext, combining their last visit date with the display names of their roles
 * in that workspace.
 */
package com.norvatro.services.ws.workspace;

import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceRootMount;
import com.norvatro.plugins.contentmanagement.site.workspace.visitors.SiteWorkspaceVisitRegistry;
import com.norvatro.plugins.contentmanagement.site.workspacetype.WorkspaceTemplateFactoryImpl;
import com.norvatro.plugins.filesystem.files.api.IFile;
import com.norvatro.plugins.filesystem.files.api.IFileFactory;
import com.norvatro.plugins.filesystem.mounts.api.IRootMount;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.unit.api.UnitFactory;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.Role;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.ws.workspace.beans.PersonalWorkspaceInfo;
import com.norvatro.services.ws.workspace.beans.TemplateBean;
import com.norvatro.services.ws.workspace.beans.TemplateBeanFactory;
import com.norvatro.services.ws.workspace.beans.WorkspaceBean;
import com.norvatro.services.ws.workspace.beans.WorkspaceBeanFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class WorkspaceService {
	private WorkspaceBeanFactory workspaceBeanFactory = new WorkspaceBeanFactory();
	private TemplateBeanFactory templateBeanFactory = new TemplateBeanFactory();

	public WorkspaceBean[] getWorkspaces(int companyId) {
		UnitFactory factory = ServiceLocator.getService(UnitFactory.class);
		Unit company = factory.getUnit(companyId);
		List companyWorkspaces = WorkspaceFactoryImpl.getInstance().getUnitWorkspaces(company);
		return workspaceBeanFactory.constructBeanArray(companyWorkspaces);
	}

	public TemplateBean[] getTemplates(int companyId) {
		UnitFactory factory = ServiceLocator.getService(UnitFactory.class);
		Unit company = factory.getUnit(companyId);
		List companyTemplates = WorkspaceTemplateFactoryImpl.getInstance().getWorkspaceTemplates(company);
		return templateBeanFactory.constructBeanArray(companyTemplates);
	}

	public WorkspaceBean getWorkspaceForFile(int fileId) {
		try {
			IFileFactory fileFactory = ServiceLocator.getService(IFileFactory.class);
			IFile file = fileFactory.getFile(fileId);
			// A file counts as part of a workspace only when its parent's root mount is a
			// SiteWorkspaceRootMount; a file under any other mount yields null rather than an
			// error.
			IRootMount rootMount = file.getParent().getRootMount();
			if (rootMount instanceof SiteWorkspaceRootMount) {
				Workspace workspace = ((SiteWorkspaceRootMount) rootMount).getWorkspace();
				return this.workspaceBeanFactory.constructBean(workspace);
			} else {
				return null;
			}
		} catch (Exception e) {
			// Any exception from the lookup is rethrown unchecked, with the file id in the
			// message.
			throw new RuntimeException("Could not look up workspace for file " + fileId, e);
		}
	}

	public WorkspaceBean[] getViewableWorkspaces() {
		// The comparator passed in orders the result by display name, ignoring case.
		List spaces = WorkspaceFactoryImpl.getInstance().getViewableWorkspaces(DisplayNameComparator.IGNORE_CASE);
		return this.workspaceBeanFactory.constructBeanArray(spaces);
	}

	/**
	 * Resolves the id to a Workspace and delegates; the info is built for the current user, not
	 * for a user chosen by the caller.
	 */
	public PersonalWorkspaceInfo getPersonalWorkspaceInfo(int spaceId) {
		Workspace workspace = WorkspaceFactoryImpl.getInstance().getWorkspace(spaceId);
		return getPersonalWorkspaceInfo(workspace);
	}
	
	/**
	 * Combines the visit registry and the role mapper for the current user and the given
	 * workspace, so a current user must be set in UserContext.
	 */
	private PersonalWorkspaceInfo getPersonalWorkspaceInfo(Workspace workspace) {
		User cUser = UserContext.currentUser();
        Date lastVisit = SiteWorkspaceVisitRegistry.getInstance().getLastVisit(workspace, cUser);
        SecurityProvider securityProvider = ServiceLocator.getService(SecurityProvider.class);
        Collection roles = securityProvider.getRoleMapper().getRoles(cUser, workspace);

        // Only display names are kept, in the order the role collection iterates, so two roles
        // sharing a display name both appear.
        List roleNames = new ArrayList();
        for (Iterator iterator = roles.iterator(); iterator.hasNext();) {
            Role role = (Role) iterator.next();
            roleNames.add(role.getDisplayName());
        }
        PersonalWorkspaceInfo info = new PersonalWorkspaceInfo();
        // The entity id is the user's id; the workspace id is set separately below.
        info.setEntityId(cUser.getId());
        info.setWorkspaceId(workspace.getId());
        info.setLastOpened(lastVisit);
        info.setRoles(roleNames);
        return info;
	}

	/**
	 * The array is sized from the returned list, not from workspaceIds. If the factory returns
	 * fewer workspaces than ids, the array is shorter and has no null slots, and entries follow
	 * the list's order.
	 */
	public PersonalWorkspaceInfo[] getPersonalWorkspaceInfos(int[] workspaceIds) {
		List workspaces = WorkspaceFactoryImpl.getInstance().getWorkspaces(workspaceIds);
		PersonalWorkspaceInfo[] infos = new PersonalWorkspaceInfo[workspaces.size()];
		int i = 0;
		for (Iterator iterator = workspaces.iterator(); iterator.hasNext();) {
			Workspace workspace = (Workspace) iterator.next();
			infos[i++] = getPersonalWorkspaceInfo(workspace);
		}
		return infos;
	}
}
