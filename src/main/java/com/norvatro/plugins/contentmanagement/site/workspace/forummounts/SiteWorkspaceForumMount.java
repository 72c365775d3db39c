package com.norvatro.plugins.contentmanagement.site.workspace.forummounts;

import com.norvatro.domain.IParent;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.mounts.ForumMountImpl;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.util.EqualsHelper;

/**
 * A ForumMount for a Workspace.
 *  
 */
@Secured
public class SiteWorkspaceForumMount extends ForumMountImpl {
    private Workspace workspace;
    
    /**
     * Leaves the workspace unset, and getName dereferences it, so a workspace must be assigned
     * before the name is read.
     */
    public SiteWorkspaceForumMount() {
    }

    protected SiteWorkspaceForumMount(Workspace workspace, ForumImpl forum) {
        super(forum);
        this.workspace = workspace;
    }

    /**
     * 
     * @return The associated Workspace.
     */
    @Unchecked
    public Workspace getWorkspace() {
        return workspace;
    }

    /**
     * Deletes this mount from the database.
     */
    @SystemPermission
    public void delete() {
        DaoConfigurator.getDao(SiteWorkspaceForumMountDao.class).delete(this);
    }

    @Override
    @Unchecked
    public String getName() {
        // The mount stores no name of its own, so it always shows the workspace's current display
        // name.
        return workspace.getDisplayName();
    }

    /**
     * equals semantics on mount attributes.  
     * 
     * <p>
     * they do not have to be the same instance, just represent the same mount in the database.
     * </p>
     */
    @Override
    public boolean equals(Object obj) {
        // A null argument fails this instanceof test, so equals(null) returns false. Two mounts
        // are equal when both their forum and their workspace are equal.
        if (obj instanceof SiteWorkspaceForumMount) {
            SiteWorkspaceForumMount other = (SiteWorkspaceForumMount)obj;
            return EqualsHelper.equals(getForum(), other.getForum()) &&
                EqualsHelper.equals(getWorkspace(), other.getWorkspace());
        }
        else {
            return false;
        }
    }
    
    @Override
    public String toString() {
        return "ForumMount {" + getForum() + ", " + getWorkspace() + "}";
    }

    /**
     * @return the associated workspace as the parent of this mount.
     */
    @SystemPermission
    public IParent getIParent() {
        // Returns the same object as getWorkspace, but this method requires system permission.
        return this.getWorkspace();
    }

}
