package com.norvatro.plugins.contentmanagement.site.workspacetemplate;

import com.norvatro.plugins.contentmanagement.site.api.AbstractWorkspace;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.services.shareable.api.IDuoStateShareable;

import java.util.List;

/**
 * A template is itself a space, with its own top page, unit and default roles. Workspaces are
 * created from it and point back through Workspace.getWorkspaceTemplate.
 */
public interface WorkspaceTemplate extends AbstractWorkspace, IDuoStateShareable
{
    /**
     * Check to see whether this workspace template will produce a singular workspace
     * for all the members of the unit whose membership in the unit have been verified by it's leader
     * 
     * If set to true, then when a new unit member is created, then it will be a member of his workspace
     * 
     * @return true if is a start space, or false if it is not
     */
    public boolean isStartSpace();

    /**
     * Set whether or not the workspace template is start space or not.
     * This will automatically create and add members who are approved and are members in the unit
     * of the workspace template
     * @param startSpace
     */
    public void setStartSpace(boolean startSpace);
    
    /**
     * Sets whether or not the workspace will be available visually on the mounts
     * @param visible
     */
    public void setMountVisible(boolean visible);
    
    /**
     * Sets whether or not the forums will be visible on the workspace
     * @param visible
     */
    public void setForumVisible(boolean visible);
    
    /**
     * Sets whether or not the members tab is visible on the workspace
     * @param visible
     */
    public void setMemberTabVisible(boolean visible);

    /**
     * These read back the visibility flags written by the matching setters above.
     */
    public boolean isMountVisible();

    public boolean isForumVisible();

    public boolean isMemberTabVisible();

    /**
     * Count that represents how many workspaces derive from this workspace template
     * 
     * @return
     */
    public int countWorkspaces();

    /**
     * Find the workspaces that derive from this workspace template
     * 
     * @return
     */
    public List<Workspace> getWorkspaces();

}
