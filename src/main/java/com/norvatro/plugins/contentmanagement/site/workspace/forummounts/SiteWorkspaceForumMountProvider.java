package com.norvatro.plugins.contentmanagement.site.workspace.forummounts;

import com.norvatro.WisException;
import com.norvatro.domain.DisplayNameComparator;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.discussions.DiscussionContainer;
import com.norvatro.plugins.discussions.forum.Forum;
import com.norvatro.plugins.discussions.forum.ForumFactory;
import com.norvatro.plugins.discussions.forum.ForumImpl;
import com.norvatro.plugins.discussions.forum.NoSuchForumException;
import com.norvatro.plugins.discussions.mounts.ForumMount;
import com.norvatro.plugins.discussions.mounts.ForumMountImpl;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.Unchecked;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.vetoable.ObservableType;
import com.norvatro.vetoable.VetoException;
import com.norvatro.vetoable.api.ChangeObject;
import com.norvatro.vetoable.api.EventNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A provider of forumMounts that will be mounted within workspaces.  
 * 
 */
@Secured
public class SiteWorkspaceForumMountProvider {

    /**
     * Create a mount for the given workspace, and all associated objects.  
     * Requires system rights.
     * 
     * @param workspace
     * @throws WisException 
     * @throws VetoException 
     */
    @SystemPermission
    public void createWorkspaceForumMount(Workspace workspace) throws WisException, VetoException {
        
        // create the associated forum for the mount. 
        ForumFactory forumFactory = ForumFactory.getInstance();
        // The forum has to exist first because the mount's constructor takes it. It is created in
        // the workspace's unit and named with the workspace's current display name.
        ForumImpl forum = forumFactory.createRootForum(workspace.getUnit(), workspace.getDisplayName());
        
        // create the mount.
        SiteWorkspaceForumMount workspaceForumMount = new SiteWorkspaceForumMount(workspace, forum);
        
        // commit to the database.
        getDao().create(workspaceForumMount);
        
        // notify the listeners. 
        ServiceLocator.getService(EventNotifier.class).notifyVetoListeners(new ChangeObject(workspaceForumMount, ObservableType.CREATED));
        ServiceLocator.getService(EventNotifier.class).notifyNonVetoListeners(new ChangeObject(workspaceForumMount, ObservableType.CREATED));
    }

    /**
     * Delete the mount for the given workspace, if there is one.
     * @throws VetoException 
     */
    @SystemPermission
    public void deleteWorkspaceForumMount(Workspace workspace) throws VetoException {
        
        // get it.
        ForumMountImpl mount = getDao().getForumMount(workspace);
        // A workspace with no mount is not an error, so deletion does nothing.
        if (mount == null) {
            return;
        }
        
        // and delete it.
        try {
            mount.delete();
        }
        catch (Throwable e) {
            // Every failure, including unchecked exceptions and errors, is reported to the caller
            // as a VetoException. It carries a localized message about this workspace and keeps
            // the original cause.
            throw new VetoException(KeywordConstants.EXCEPTION_FAILED_TO_REMOVE_FORUM_FOR_WORKSPACE.getLocalized(workspace), e);
        }
        
    }

    /**     
     * @param entity
     * @return a list of the forum mounts of the entity's workspaces whose forums are visible,
     * sorted by display name.
     */
    @Unchecked
    public List<SiteWorkspaceForumMount> getEntityWorkspaceForumMounts(Entity entity) {
        Workspace[] workspaces = WorkspaceFactoryImpl.getInstance().getWorkspaces(entity);
        List<SiteWorkspaceForumMount> forumMounts = new ArrayList<SiteWorkspaceForumMount>();
        for (Workspace workspace : workspaces) {
            
            SiteWorkspaceForumMount mount = getDao().getForumMount(workspace);
            
            // add the mount if we have one, and the workspace's forum is visible.
            if (mount != null && workspace.getWorkspaceTemplate().isForumVisible()) {
                forumMounts.add(mount);
            }
        }

        // sort it.
        Collections.sort(forumMounts, DisplayNameComparator.IGNORE_CASE);
        
        // and return it.
        return forumMounts;
    }

    /**
     * 
     * @return the ForumMount for the given Workspace, if one exists.  Throws if there isn't one.
     * @throws NoSuchForumException 
     */
    @Unchecked
    public ForumMount getWorkspaceForumMount(Workspace workspace) throws NoSuchForumException {
        ForumMount forumMount = getDao().getForumMount(workspace);
        // Unlike getForumMountForForum, this method never returns null. A missing mount throws
        // instead.
        if (forumMount == null) {
            throw new NoSuchForumException();
        }
        else {
            return forumMount;
        }
    }

    /**
     * 
     * @param forum
     * @return the SiteWorkspaceForumMount for the given forum, without looking up its parents.
     */
    @Unchecked
    public SiteWorkspaceForumMount getForumMountForForum(Forum forum) {
        // Passing false checks only the forum itself and not its parents. The result is null when
        // the forum has no direct mount.
        return getForumMount(forum, false);
    }

    /**
     * @return the mount for the given container, if any.
     * 
     * @param container
     * @param recursive whether to also look up the container's parents.
     */
    @Unchecked
    public SiteWorkspaceForumMount getForumMount(DiscussionContainer container, boolean recursive) {
        return getDao().getForumMount(container, recursive);
    }

    private SiteWorkspaceForumMountDao getDao() {
        // The DAO is looked up again on every call instead of being kept in a field.
        return DaoConfigurator.getDao(SiteWorkspaceForumMountDao.class);
    }

}
