/*
 * Supplies a pageable list of the forums mounted in one entity's site workspace. The paging base
 * class asks for a total through loadTotalItemCount and for pages through loadItems. Both ask the
 * provider for the entity's full mount list on each call, so the count and the page come from
 * separate lookups.
 */
package com.norvatro.ricli.program.workspace.modules.discussions.model;

import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMount;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMountProvider;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel;

import java.util.ArrayList;
import java.util.List;

public class ForumMountModel extends AbstractPagedItemModel<ForumImpl> 
{
	private SiteWorkspaceForumMountProvider provider = new SiteWorkspaceForumMountProvider();
	private Entity entity;
	
	public ForumMountModel(Entity entity) 
	{
		this.entity = entity;
	}
	
	/* (non-Javadoc)
	 * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#loadItems(int, int)
	 */
	@Override
	protected List<ForumImpl> loadItems(int from, int to) 
	{
		List<ForumImpl> result = new ArrayList<ForumImpl>();
		// The range is 1-based and inclusive: from 1, to 10 becomes subList(0, 10), which is the
		// first ten mounts.
		List<SiteWorkspaceForumMount> mounts = provider.getEntityWorkspaceForumMounts(entity).subList(from - 1, to);
		for(SiteWorkspaceForumMount mount : mounts)
		{
			result.add(mount.getForum());
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.norvatro.ricli.components.item.pagable.impl.AbstractPagedItemModel#loadTotalItemCount()
	 */
	@Override
	protected int loadTotalItemCount() 
	{
		return provider.getEntityWorkspaceForumMounts(entity).size();
	}
}
