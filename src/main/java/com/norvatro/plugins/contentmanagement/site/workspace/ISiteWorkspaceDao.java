/*
 * Declares the storage operations for workspaces on top of the generic site DAO. They cover
 * lookups and counts by owner, member entity and unit, membership changes for one workspace or one
 * entity, removal of page mappings, and a name uniqueness check. WorkspaceFactoryImpl gets an
 * implementation through DaoConfigurator and hands its queries and membership removal to it.
 */
package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.ISiteDao;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;

import java.util.List;

public interface ISiteWorkspaceDao extends ISiteDao<Workspace>
{
	public List<Workspace> getOwnedWorkspaces( Entity entity );
	
	public List<Workspace> getEntityMemberWorkspaces( Entity entity );
	
	/**
	 * Takes several entities at once. The factory passes an entity's implicit memberships here to
	 * find every workspace reachable through them.
	 */
	public List<Workspace> getEntitiesMemberWorkspaces( Entity...entities );
	
	public int countEntityMemberWorkspaces( Entity entity );
	
	public List<Entity> getWorkspaceMembers( Workspace workspace );
	
	public int countWorkspaceMembers( Workspace workspace );
	
	public void addWorkspaceMember( Workspace workspace, Entity member );
	
	public void removeWorkspaceMember( Workspace workspace, Entity member );
	
	public void removeWorkspaceMemberShips( Entity member );
	
	public void removeAllMembers( Workspace workspace );
	
	/**
	 * Returns a single workspace for an owner and template pair. The factory exposes it as
	 * getOwnedWorkspace.
	 */
	public Workspace getWorkspace( Entity entity, WorkspaceTemplate type );
	
	public List<Workspace> getUnitWorkspaces( Unit unit );
	
	public int countUnitWorkspaces( Unit unit );
	
	public int countWorkspaces();
	
	public boolean isWorkspaceMember( Workspace workspace, Entity entity );
	
	public boolean containsWorkspaceMember( Workspace workspace, Entity...entity );
	
	public void removePageMappings( IPage page );
	
    public void removePageMappings( Workspace workspace );
    
    public boolean isWorkspaceNameUnique( Workspace workspace, String workspaceName );

}
