package com.norvatro.plugins.contentmanagement.site.workspace.forummounts;

import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.mounts.ForumMountDao;

/**
 * A Dao to get SiteWorkspaceForumMounts.
 *  
 */
public interface SiteWorkspaceForumMountDao extends ForumMountDao<SiteWorkspaceForumMount> {

    /**
     * @param workspace
     * 
     * @return the workspace mount for the given workspace, or null if there isn't one.
     */
    SiteWorkspaceForumMount getForumMount(Workspace workspace);

    /**
     * Commits the forum mount to the database.
     * 
     * @param mount
     */
    void create(SiteWorkspaceForumMount mount);

    /**
     * Deletes a mount from the database.
     * 
     * @param forumMount
     */
    void delete(SiteWorkspaceForumMount forumMount);

    /**
     * @return the mount for the given container, if any.
     * 
     * @param container
     * @param recursive whether to also look up the container's parents.
     */
    SiteWorkspaceForumMount getForumMount(DiscussionContainer container, boolean recursive);
}
