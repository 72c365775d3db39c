/*
 * Defines a workspace template entity whose overrides mostly call the superclass unchanged and add
 * a transaction or an edit, view or delete permission annotation. Deletion cleanup in
 * doPreDeleteLogic first deletes every workspace built from the template. It then clears build
 * data, settings and page mappings through the build service and the DAO, and runs the superclass
 * hook last. The sharing flag typeShared is read and written through a lazily created inner
 * helper. The helper checks a new sharing state before storing it, and judges whether sharing may
 * be turned off from the units of the template's workspaces.
 */
package com.norvatro.plugins.contentmanagement.site.workspacetype;

import com.norvatro.Transactional;
import com.norvatro.plugins.contentmanagement.ContentManagementException;
import com.norvatro.plugins.contentmanagement.objects.IWisObject;
import com.norvatro.plugins.contentmanagement.page.IPage;
import com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.SiteException;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.Unchecked;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.services.shareable.AbstractDuoStateShareable;

import java.util.List;

/**
 * Entity implementation for a workspace template
 */
@Secured
public class WorkspaceTemplateImpl extends AbstractWorkspaceImpl implements
        WorkspaceTemplate {

    /**
     * With the no-arg constructor all these flags stay false, while the four-argument constructor
     * turns mount, forum and member tab visibility on; startspace starts false either way.
     */
    private boolean startspace;
    private boolean mountVisible;
    private boolean forumVisible;

    /**
     * Flag that is used to persist whether the template is shared.
     */
    private boolean typeShared;

    /**
     * Flag to make the visibility of members tab configurable
     */
    private boolean memberTabVisible;

    /**
     * Null until the first sharing call; getShareHelper creates it on demand and it keeps no state
     * of its own, reading and writing the outer object's typeShared.
     */
    private DuoStateShareableHelper shareHelper;

    /**
     * Default constructor.
     */
    public WorkspaceTemplateImpl() {
        // Every boolean flag keeps its default false here, including the visibility flags the
        // other constructor sets to true.
        super();
    }

    /**
     * Creates a template with mount, forum and member tab visible.
     */
    public WorkspaceTemplateImpl(Unit unit, Entity owner, String name, String description) {
        super(unit, owner, name, description);
        // Only these three flags are set; startspace and typeShared stay false until their setters
        // are called.
        mountVisible = true;
        forumVisible = true;
        memberTabVisible = true;
    }

    /**
     * @see WorkspaceTemplate#update()
     */
    @Override
    @Transactional
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT)
    public void update() throws SiteException {
        // Behaviour is the superclass update; the override exists to attach the transaction and
        // the edit permission to it.
        super.update();
    }

    /**
     * @see WorkspaceTemplate#delete()
     */
    @Override
    @Transactional
    @Privileged
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_DELETE)
    public void delete()  throws SiteException {
        // Same pattern as update, with the delete permission and the privileged marker attached to
        // the superclass delete.
        super.delete();
    }

    /**
     * @see AbstractWorkspaceImpl#doPreDeleteLogic()
     */
    @Override
    protected void doPreDeleteLogic() throws SiteException {
        
        // We've got to remove all spaces from this template
        List<Workspace> spaces = getDao().getWorkspacesOfTemplate(this);
        // The list is fetched once before deleting; an empty list skips the loop, and a
        // SiteException from any workspace stops the cleanup, so the build data, settings,
        // mappings and superclass hook below are not reached.
        for (Workspace space : spaces) {
            space.delete();
        }
        
        // Remove information from different places       
        WorkspaceTemplateBuildService buildService = WorkspaceTemplateFactoryImpl.getInstance().getBuildService();
        // The build service comes from the factory singleton on each deletion rather than from a
        // field.
        buildService.removeBuildForEntity(this);
        buildService.deleteSettings(this);
        // Removes the mappings keyed by this template; handlePageDeletion uses the same DAO call
        // keyed by a page instead.
        getDao().removePageMappings(this);
        
        // The superclass hook runs last, after all template-specific data has been removed.
        super.doPreDeleteLogic();
    }

    /*
     * (non-Javadoc)
     * @see com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl#handlePageDeletion(com.norvatro.plugins.contentmanagement.page.IPage)
     */
    @Override
    public void handlePageDeletion(IPage page) {
        super.handlePageDeletion(page);
        // After the superclass has handled the page, any template page mappings that refer to that
        // page are dropped as well.
        getDao().removePageMappings(page);
    }

    /**
     * @see WorkspaceTemplate#isStartSpace()
     */
    @Unchecked
    public boolean isStartSpace() {
        // Unlike the setters and the other reads, these flag getters carry @Unchecked instead of a
        // permission.
        return startspace;
    }

    /**
     * @see WorkspaceTemplate#setStartSpace(boolean)
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT)
    public void setStartSpace(boolean startSpace) {
        // The field is spelled startspace, while the parameter and accessor use startSpace.
        this.startspace = startSpace;
    }

    /**
     * @see WorkspaceTemplate#setMountVisible(boolean)
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT)
    public void setMountVisible(boolean visible) {
        this.mountVisible = visible;
    }

    /**
     * @see WorkspaceTemplate#setForumVisible(boolean)
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT)
    public void setForumVisible(boolean visible) {
        this.forumVisible = visible;
    }

    /**
     * Hook to be able to set if the member tab should be visible for users in spaces with this type or not.
     * 
     * @param visible true if the tab should be visible
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT)
    public void setMemberTabVisible(boolean visible) {
        // Each visibility setter needs the edit permission, matching the other template setters.
        this.memberTabVisible = visible;
    }

    /**
     * @see WorkspaceTemplate#isMountVisible()
     */
    @Unchecked
    public boolean isMountVisible() {
        return this.mountVisible;
    }

    /**
     * @see WorkspaceTemplate#isForumVisible()
     */
    @Unchecked
    public boolean isForumVisible() {
        return this.forumVisible;
    }

    /**
     * @see WorkspaceTemplate#isMemberTabVisible()
     */
    @Unchecked
    public boolean isMemberTabVisible() {
        return this.memberTabVisible;
    }

    /**
     * @see WorkspaceTemplate#getWorkspaces()
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_VIEW)
    public List<Workspace> getWorkspaces() {
        // Each call runs a fresh DAO query; the share helper also calls this to collect workspace
        // units.
        return getDao().getWorkspacesOfTemplate(this);
    }

    /**
     * @see WorkspaceTemplate#countWorkspaces()
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_VIEW)
    public int countWorkspaces() {
        // Counted by the DAO, so no workspace list is loaded; for a template with 4 workspaces
        // this returns 4 without building the list.
        return getDao().countWorkspacesOfTemplate(this);
    }

    /**
     * @return the dao for workspacetemplates.
     */
    private ISiteWorkspaceTemplateDao getDao() {
        // The DAO is looked up on every call instead of being cached in a field.
        return DaoConfigurator
                .getDao(ISiteWorkspaceTemplateDao.class);
    }

    /**
     * @return a decorator which defines if a template is shared or not
     */
    private synchronized DuoStateShareableHelper getShareHelper() {
        // Synchronized so two threads making the first sharing call at once cannot each create a
        // helper.
        if (shareHelper == null) {
            shareHelper = new DuoStateShareableHelper();
        }
        return shareHelper;
    }

    /**
     * @see WorkspaceTemplate#isShared()
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_VIEW)
    public boolean isShared() {
        // The answer comes from typeShared via the helper.
        return getShareHelper().isShared();
    }

    /**
     * @see WorkspaceTemplate#setShared(boolean)
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT)
    public void setShared(boolean shared) {
        // Routed through the helper so checkNewSharing runs before the flag changes.
        getShareHelper().setShared(shared);
    }

    /**
     * @see WorkspaceTemplate#isShareDisablingAllowed()
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_VIEW)
    public boolean isShareDisablingAllowed() {
        // The helper gathers the workspace units and hands them to the base class check.
        return getShareHelper().isShareDisablingAllowed();
    }

    /**
     * @param name
     *            Workspace Template name.
     */
    @Override
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT)
    public void setDisplayName(String name) {
        // Overridden only to require the edit permission for renaming.
        super.setDisplayName(name);
    }

    /** {@inheritDoc} */
    @Override
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT)
    public void setActive(boolean active) {
        // Activation changes also need the edit permission.
        super.setActive(active);
    }
    
    /* (non-Javadoc)
     * @see com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl#getObjects()
     */
    @Override
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_VIEW)
    public IWisObject[] getObjects() throws ContentManagementException{
    	// Same result as the superclass, now guarded by the view permission.
    	return super.getObjects();
    }

    /* (non-Javadoc)
     * @see com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl#getDescription()
     */
    @Override
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_VIEW)
    public String getDescription() {
        return super.getDescription();
    }

    /* (non-Javadoc)
     * @see com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl#setDescription(java.lang.String)
     */
    @Override
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT)
    public void setDescription(String description) {
        // Description changes require edit, reading it requires view.
        super.setDescription(description);
    }

    /* (non-Javadoc)
     * @see com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl#getOwner()
     */
    @Override
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_VIEW)
    public Entity getOwner() {
        return super.getOwner();
    }

    /* (non-Javadoc)
     * @see com.norvatro.plugins.contentmanagement.site.AbstractWorkspaceImpl#setOwner(com.norvatro.plugins.usermanagement.entity.api.Entity)
     */
    @Override
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT)
    public void setOwner(Entity owner) {
        // Changing the owner needs the edit permission, reading it the view permission.
        super.setOwner(owner);
    }
    
    /**
     * This class lets the activation/deactivation of sharing for the
     * object be controlled within the activation level of the object.
     */
    class DuoStateShareableHelper extends AbstractDuoStateShareable {

        /**
         * @see AbstractDuoStateShareable#isShared()
         */
        @Override
        public boolean isShared() {
            return WorkspaceTemplateImpl.this.typeShared;
        }

        /**
         * @see AbstractDuoStateShareable#setShared(boolean)
         */
        @Override
        public void setShared(boolean shared) {
            // The check runs before the assignment, so if it throws, typeShared keeps its old
            // value.
            checkNewSharing(shared);
            WorkspaceTemplateImpl.this.typeShared = shared;
        }

        /**
         * @see AbstractDuoStateShareable#isShareDisablingAllowed()
         */
        @Override
        public boolean isShareDisablingAllowed() {
            List<Workspace> workspaces = WorkspaceTemplateImpl.this.getWorkspaces();
            // One slot per workspace, without removing duplicates: workspaces in units A, A and B
            // give an array of length 3 holding A twice; no workspaces give an empty array.
            Entity[] units = new Entity[workspaces.size()];
            for (int i = 0; i < workspaces.size(); i++) {
                Workspace workspace = workspaces.get(i);
                units[i] = workspace.getUnit();
            }
            return isShareDisablingAllowed(units);
        }

        /**
         * @return Entity to be used by shareable helper
         */
        @Override
        protected Entity getSharingEntity() {
            // The template's unit, not its owner, is handed to the base class as the sharing
            // entity.
            return WorkspaceTemplateImpl.this.getUnit();
        }
    }

}
