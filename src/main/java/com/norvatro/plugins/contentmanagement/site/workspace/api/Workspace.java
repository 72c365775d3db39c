package com.norvatro.plugins.contentmanagement.site.workspace.api;

import com.norvatro.domain.member.IMemberContainer;
import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.roles.Role;

import java.util.Collection;

/**
 * This adds membership on top of the common space contract in AbstractWorkspace.
 */
public interface Workspace extends IMemberContainer, AbstractWorkspace
{
    /**
     * This is the template the workspace was made from. WorkspaceFactory.create takes it, and
     * WorkspaceTemplate.getWorkspaces lists the workspaces in the other direction.
     */
    public WorkspaceTemplate getWorkspaceTemplate();

    /**
     * @param user
     * @return true if user is member of workspace
     */
    public boolean isMember(Entity user);

    /**
     * This is asked separately from isMember.
     */
    public boolean isImplicitMember(Entity entity);
    
    /**
     * Adds a Member to the workspace
     */
    public void addMember(Entity entity);

    /**
     * Adds a Member with specified Roles
     * 
     * @param entity
     * @param roles
     */
    public void addMember(Entity entity, Collection<Role> roles);

    /**
     * Removes member from the workspace. Doesn't take action till user logs back in
     * and workspace reloaded w/ new members.
     * 
     * @param entity
     *            to be removed
     */
    public void removeMember(Entity entity);

}
