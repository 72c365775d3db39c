/*
 * Declares persistence for announcements: create, update, delete and lookup by id. It also lists
 * and counts the items of one workspace or several, each narrowed by an AnnouncementFetchControl.
 */
package com.norvatro.plugins.contentmanagement.objects.announcements;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;

import java.util.List;

public interface AnnouncementDao {
	public void create(Announcement item);

	public void update(Announcement item);

	public void delete(Announcement item);

	public Announcement get(int id);
	
	public List<Announcement> getAnnouncementsForWorkspace(AbstractWorkspace workspace,AnnouncementFetchControl fetchControl);

	/**
	 * Paired with getAnnouncementsForWorkspace; both take the same workspace and fetch control.
	 */
	public int countAnnouncementsForWorkspace(AbstractWorkspace workspace, AnnouncementFetchControl fetchControl);

	public List<Announcement> getAnnouncementsForWorkspaces(List<AbstractWorkspace> workspaces,AnnouncementFetchControl fetchControl);
	
	public int countAnnouncementsForWorkspaces(List<AbstractWorkspace> workspaces, AnnouncementFetchControl fetchControl);

}
