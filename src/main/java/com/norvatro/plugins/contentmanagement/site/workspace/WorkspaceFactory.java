package com.norvatro.plugins.contentmanagement.site.workspace;

import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.site.SpaceFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.filesystem.mounts.api.MountProvider;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.roles.Role;
import com.norvatro.vetoable.VetoException;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * getWorkspace(int) overrides the SpaceFactory method with a Workspace return type, so callers
 * need no cast. create declares VetoException besides WisException, so a creation can be refused
 * as well as fail.
 */
public interface WorkspaceFactory extends SpaceFactory<Workspace>
{
    /**
     * Create a new workspace
     * 
     * @param entity
     *            (Owner of workspace)
     * @param displayName
     * @param description
     * @param workspaceTemplate
     * @param unit
     * @param members
     * @param defaultRoles
     * @return
     * @throws VetoException
     * @throws WisException
     */
    public Workspace create(Entity entity, String displayName, String description,
            WorkspaceTemplate workspaceTemplate, Unit unit, List<Entity> members, Collection<Role> defaultRoles)
            throws VetoException, WisException;

    /**
     * @param spaceId
     * @return
     */
    public Workspace getWorkspace(int spaceId);

    /**
     * @return
     */
    public int countWorkspaces();

    /**
     * Get all the workspaces of this unit
     * 
     * @param unit
     * @return
     */
    public List<Workspace> getUnitWorkspaces(Unit unit);

    /**
     * Count all the workspaces that belong to a specific unit
     * 
     * @param unit
     * @return
     */
    public int countUnitWorkspaces(Unit unit);

    /**
     * @param owner
     * @return
     */
    public Workspace[] getWorkspaces(Entity owner);

    /**
     * Same owner lookup as the overload above, ordered by the given comparator. The bound ? super
     * Workspace also accepts a comparator written for a supertype such as AbstractWorkspace.
     */
    public Workspace[] getWorkspaces(Entity owner, Comparator<? super Workspace> comparator);

    /**
     * Get a workspace owned by workspace owner/creator
     * 
     * @param owner
     * @param workspaceTemplate
     * @return
     */
    public Workspace getOwnedWorkspace(Entity owner, WorkspaceTemplate workspaceTemplate);

    /**
     * Get all workspaces an entity is owner/creator of
     * 
     * @param owner
     * @return
     */
    public List<Workspace> getOwnedWorkspaces(Entity owner);

    /**
     * Get all workspaces an User is member of
     * 
     * @return
     */
    public List<Workspace> getEntityMemberWorkspaces(Entity entity);

    /**
     * get ALL Workspaces entity can view
     * 
     * @param comparator
     * @return
     */
    public List<Workspace> getViewableWorkspaces(Comparator comparator);
    
    /**
     * Removes UnitMember, any Workspace Membership and Workspace Ownership
     * 
     * @param entity
     */
    public void removeEntityWorkspacesMemberships(Entity entity);
    
    /**
     * This is the count counterpart of getEntityMemberWorkspaces.
     */
    public int countEntityMemberWorkspaces(Entity entity); 
    
    public MountProvider getMountProvider();
}
