/*
 * Creates workspaces and answers workspace queries for the content management plugin. Creation
 * runs in a fixed order: reserve a unique name through WorkspaceHelper, build the workspace, run
 * the pre-create hook, let the base class persist it, then run the post-create step that sets up
 * mounts, template default roles and memberships. Query methods delegate to ISiteWorkspaceDao,
 * which is fetched from DaoConfigurator on each call. The two mount providers are static and
 * shared by every instance.
 */
package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.ContentManagement;
import com.norvatro.plugins.contentmanagement.site.SpaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.SpaceSecurityHelper;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspace.forummounts.SiteWorkspaceForumMountProvider;
import com.norvatro.plugins.contentmanagement.site.workspace.mounts.SiteWorkspaceMountProvider;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.filesystem.mounts.MountFactory;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.security.roles.Role;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.VetoException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Secured
public class WorkspaceFactoryImpl extends SpaceFactoryImpl<Workspace> implements WorkspaceFactory
{
	private static final SiteWorkspaceMountProvider mountProvider;
	private final static SiteWorkspaceForumMountProvider forumMountProvider;
	
	static
	{
		mountProvider = new SiteWorkspaceMountProvider();
		forumMountProvider = new SiteWorkspaceForumMountProvider();
	}
	
	public WorkspaceFactoryImpl()
	{
		// Each construction registers the shared file mount provider with MountFactory, keyed by
		// the WorkspaceImpl and Entity classes.
		MountFactory.getInstance().registerProvider( 
				mountProvider, new Class[] {  WorkspaceImpl.class, Entity.class } );
	}
	
	@Unchecked
	public static WorkspaceFactoryImpl getInstance()
    {
        return ContentManagement.getInstance().getWorkspaceFactory();
    }
	
	@Transactional
	@MethodPermission( type=PermissionConstants.WORKSPACE_ADD, target="args[4]" )
	@Privileged
	public WorkspaceImpl create( Entity owner, String workspaceName, String description, 
										WorkspaceTemplate type, Unit unit, List<Entity> members, 
										Collection<Role> defaultMemberRoles ) throws VetoException, WisException
	{        
        // The name may change here. If "Sales" cannot be locked, the helper tries "Sales (2)",
        // then "Sales (3)", and the workspace gets the first variant it locks. An invalid name
        // throws IllegalArgumentException before anything is built.
        workspaceName = WorkspaceHelper.createAndLockUniqueWorkspaceName( workspaceName );
        
        WorkspaceImpl workspace = new WorkspaceImpl( unit, owner, workspaceName, description, type );
        
        // Do pre-create logic
        doPreCreateLogic( workspace );
				
        // Create the workspace object
        super.create( workspace );
        
        // Do post create logic
        doPostCreateLogic( workspace, members, defaultMemberRoles );
        
		return workspace;
	}
	
	protected void doPostCreateLogic( WorkspaceImpl workspace,
									  List<Entity> members, 
									  Collection<Role> defaultMemberRoles ) throws VetoException, WisException
	{
		// Both mounts are created for a workspace that super.create has already persisted.
		getMountProvider().createWorkspaceMount( workspace );
        getForumMountProvider().createWorkspaceForumMount( workspace );
		
		// Add the default roles from the workspace template
        for( Role role : workspace.getWorkspaceTemplate().getDefaultRoles() )
        {
        	workspace.addDefaultRole( role );
        }
		
		// Runs after the template default roles are copied, so the base post-create step already
		// sees them on the workspace.
		super.doPostCreateLogic( workspace );

        // Make sure the owner is granted the roles
        workspace.addMember( workspace.getOwner(), defaultMemberRoles );
        
        // Add the additional members
        if( members != null )
        {
	        for( Entity member : members )
	        {
	        	workspace.addMember( member, defaultMemberRoles );
	        }
        }
	}

	/* (non-Javadoc)
     * @see com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactory#getWorkspace(int)
     */
	@Unchecked
	public Workspace getWorkspace( int id )
	{
		return getDao().get( id );
	}
	
	@Unchecked
	public Workspace get( Object id )
	{
		// A non-Integer id throws ClassCastException, and a null id throws NullPointerException on
		// unboxing.
		return getWorkspace( (Integer)id );
	}
	
	@Unchecked
	public int countWorkspaces()
	{
		return getDao().countWorkspaces();
	}
	
	@Unchecked
	public List<Workspace> getUnitWorkspaces( Unit unit )
	{
		return getDao().getUnitWorkspaces( unit );
	}
	
	@Unchecked
	public int countUnitWorkspaces( Unit unit )
	{
		return getDao().countUnitWorkspaces( unit );
	}
	
	@Unchecked
	public Workspace[] getWorkspaces( Entity entity )
	{
		return getWorkspaces( entity, null );
	}
	
	@Unchecked
	public Workspace[] getWorkspaces( Entity entity, Comparator<? super Workspace> order )
	{
		// Finds workspaces through the entity's implicit memberships rather than the entity alone,
		// in one DAO call.
		return getWorkspaces( entity.getImplicitMemberships(), order );
	}
	
	@Unchecked
	private Workspace[] getWorkspaces( Entity[] entities, Comparator<? super Workspace> order )
	{
		List<Workspace> list = getDao().getEntitiesMemberWorkspaces( entities );
		
		// A null comparator keeps the DAO's order. Otherwise the DAO's list is sorted in place
		// before it is copied into the array.
		if( order != null )
			Collections.sort( list, order );
			
		return list.toArray( new Workspace[ list.size() ] );
	}
	
	@Unchecked
	public Workspace getOwnedWorkspace( Entity entity, WorkspaceTemplate type )
	{
		return getDao().getWorkspace( entity, type );
	}
	
	@Unchecked
	public List<Workspace> getOwnedWorkspaces( Entity entity )
	{
		return getDao().getOwnedWorkspaces( entity );
	}
	
	@Unchecked
	public List<Workspace> getEntityMemberWorkspaces( Entity entity )
	{
		return getDao().getEntityMemberWorkspaces( entity );
	}

	@Unchecked
	public List<Workspace> getViewableWorkspaces( Comparator order )
    {
    	// Fetched without an ordering, so sorting happens once, after
    	// SpaceSecurityHelper.mayOpenSite has dropped the workspaces the current user may not
    	// open.
    	Workspace[] workspaces = getWorkspaces( UserContext.currentUser() );
    	
    	List<Workspace> list = new ArrayList<Workspace>( workspaces.length );
    	
    	for( Workspace workspace : workspaces )
    	{
    		if( SpaceSecurityHelper.mayOpenSite( workspace ) )
    	       	list.add( workspace );
    	}
    	
    	if( order != null )
    		Collections.sort( list, order );
    	
    	return list;
    }

	/**
	 * Unlike the query methods, removing every membership of an entity requires system permission.
	 */
	@SystemPermission
	public void removeEntityWorkspacesMemberships( Entity entity )
	{
		getDao().removeWorkspaceMemberShips( entity );
	}

	@Unchecked
	public int countEntityMemberWorkspaces( Entity entity )
	{
		return getDao().countEntityMemberWorkspaces( entity );
	}
	
	@Unchecked
	public SiteWorkspaceMountProvider getMountProvider()
	{
		return mountProvider;
	}
	
	/**
	 * Static, while getMountProvider is an instance method; both return a provider shared by all
	 * instances.
	 */
	@Unchecked
	public static SiteWorkspaceForumMountProvider getForumMountProvider()
	{
		return forumMountProvider;
	}
	
	private ISiteWorkspaceDao getDao()
	{
		// Looked up on every call rather than cached in a field.
		return DaoConfigurator.getDao( ISiteWorkspaceDao.class );
	}
}
