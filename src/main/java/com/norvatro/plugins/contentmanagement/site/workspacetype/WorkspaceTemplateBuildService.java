package com.norvatro.plugins.contentmanagement.site.workspacetype;

import com.norvatro.Transactional;
import com.norvatro.WisException;
import com.norvatro.plugins.contentmanagement.page.PageFactory;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.api.Workspace;
import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.security.MethodPermission;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.Privileged;
import com.norvatro.security.Secured;
import com.norvatro.security.SystemPermission;
import com.norvatro.security.roles.Role;
import com.norvatro.services.dao.DaoConfigurator;
import com.norvatro.vetoable.VetoException;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Provides functions to create workspace instances from templates.
 * 
 */
@Secured
public class WorkspaceTemplateBuildService {

    /**
     * Retrieves the list of {@code IEntityContainer} that are set to build workspaces of specified type.
     * @param template WorkspaceTemplate
     * @return List of IEntityContainer
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_VIEW, target = "args[0]")
    public List<IEntityContainer> getBuildForEntities(WorkspaceTemplate template) {
        return getDao().getBuildForEntities(template);
    }

    /**
     * Adds an {@code IEntityContainer} to build a WorkspaceType for.
     * @param template WorkspaceTemplate
     * @param container IEntityContainer
     * @throws VetoException if vote to add build for IEntityContainer fails for a {@code WorkspaceType} 
     * @throws WisException if error creating workspaces of new workspace type for an existing entity.
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT, target = "args[0]")
    @Privileged
    public void addBuildForEntity(WorkspaceTemplate template, IEntityContainer container)
        throws VetoException, WisException {

        // Throws the unchecked SettingsNotFoundException when the template has no settings, so
        // createSettings must run first; nothing is registered in that case.
        WorkspaceTemplateBuildSettings settings = getSettings(template);
        // With build disabled the container is still registered below, but no workspaces are
        // created now.
        if (settings.isBuildEnabled()) {
            for (Entity entity : container.getEntities()) {
                if (settings.isBuildForEntity(entity)) {
                    // Only missing workspaces are created, so adding the same container again
                    // creates no duplicates.
                    createWorkspaceIfAbsent(template, entity);
                }
            }
        }
        // Registered only after every creation succeeded; if a creation throws, this line is not
        // reached and the container stays unregistered.
        getDao().addBuildForEntity(template, container);
    }

    /**
     * Delete the IEntity to build workspace for, from all {@code WorkspaceType}s.
     * @param container IEntityContainer
     */
    @SystemPermission
    public void removeBuildForEntity(IEntityContainer container) {
        getDao().removeBuildForEntity(container);
    }

    /**
     * Removes an {@code IEntityContainer} to build a WorkspaceType for.
     * @param template WorkspaceTemplate
     * @param container IEntityContainer
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT, target = "args[0]")
    public void removeBuildForEntity(WorkspaceTemplate template, IEntityContainer container) {
        getDao().removeBuildForEntity(template, container);
    }

    /**
     * Removes all <code>IEntityContainer</code>s to build a WorkspaceType for.
     * @param template WorkspaceTemplate
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT, target = "args[0]")
    public void removeBuildForEntity(WorkspaceTemplate template) {
        getDao().removeBuildForEntity(template);
    }

    /**
     * Creates a workspace on an entity. 
     * @param template WorkspaceTemplate
     * @param owner Entity
     * @return Workspace instance created
     * @throws VetoException if vote to create workspace fails for a {@code WorkspaceInstance}
     * @throws WisException if error creating workspace.
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_ADD, target = "args[1].getUnit()")
    public Workspace createWorkspace(WorkspaceTemplate template, Entity owner) throws VetoException,
        WisException {
        // For example, template "Project" and owner "Sales" give the name "Project-Sales". The
        // description comes from the template, and members and roles are passed as null.
        String name = template.getDisplayName() + "-" + owner.getDisplayName();
        return createWorkspace(template, owner, owner.getUnit(), name, template.getDescription(),
            null, null);
    }

    /** @see #createWorkspace(WorkspaceTemplate, Entity) */
    @MethodPermission(type = PermissionConstants.WORKSPACE_ADD, target = "args[2]")
    @Transactional
    @Privileged
    public WorkspaceImpl createWorkspace(WorkspaceTemplate template, Entity owner, Unit unit, String name,
        String description, List<Entity> members, Collection<Role> roles) throws VetoException, WisException {
        // The workspace must exist before copyPages, which needs it as the copy target.
        WorkspaceImpl workspace = WorkspaceFactoryImpl.getInstance().create(
            owner, name, description, template, unit, members, roles);

        // Raw Map; per storePageMappings its keys and values are IPage instances.
        Map pageMappings = PageFactory.getInstance().copyPages(template, workspace);
        // Uses the site template DAO, not getDao(), which returns the build DAO.
        DaoConfigurator.getDao(ISiteWorkspaceTemplateDao.class).storePageMappings(pageMappings);
        return workspace;
    }

    /**
     * Creates the missing workspaces of every template set to build for the container.
     * @param owner Entity
     * @param container IEntityContainer
     * @throws VetoException if vote to create workspace fails for a {@code WorkspaceInstance}
     * @throws WisException if error creating workspace.
     */
    @SystemPermission
    public void buildWorkspaces(Entity owner, IEntityContainer container) throws VetoException, WisException {

        // Only templates that have this container registered through addBuildForEntity.
        List<WorkspaceTemplate> templates = getDao().getWSTypesToBuild(container);
        for (WorkspaceTemplate workspaceTemplate : templates) {
            // A template without settings throws SettingsNotFoundException, ending the loop and
            // skipping the remaining templates.
            WorkspaceTemplateBuildSettings settings = getSettings(workspaceTemplate);
            // Unlike addBuildForEntity, isBuildEnabled is not consulted here; only
            // isBuildForEntity decides.
            if (settings.isBuildForEntity(owner)) {
                createWorkspaceIfAbsent(workspaceTemplate, owner);
            }
        }
    }

    /**
     * Creates a workspace if absent.
     * @param template WorkspaceTemplate
     * @param owner Entity
     * @throws VetoException if vote to create workspace fails for a {@code WorkspaceInstance}
     * @throws WisException if error creating workspace.
     */
    private void createWorkspaceIfAbsent(WorkspaceTemplate template, Entity owner) throws VetoException,
        WisException {

        // Existence is checked by owner and template, so both build paths yield at most one
        // workspace per owner and template.
        Workspace ws = WorkspaceFactoryImpl.getInstance().getOwnedWorkspace(owner, template);
        if (ws == null) {
            createWorkspace(template, owner);
        }
    }

    /**
     * Create settings for a workspace template.
     * @param template WorkspaceTemplate.
     * @return WorkspaceTemplateBuildSettings
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_EDIT, target = "args[0]")
    public WorkspaceTemplateBuildSettings createSettings(WorkspaceTemplate template) {
        // The new settings take their defaults from the constructor; the same instance is stored
        // and returned.
        WorkspaceTemplateBuildSettings settings = new WorkspaceTemplateBuildSettings(template);
        getDao().createSettings(settings);
        return settings;

    }

    /**
     * Accessor.
     * @param template WorkspaceTemplate.
     * @return WorkspaceTemplateBuildSettings
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_VIEW, target = "args[0]")
    public WorkspaceTemplateBuildSettings getSettings(WorkspaceTemplate template) {
        WorkspaceTemplateBuildSettings settings = getDao().getSettings(template);
        // Callers never receive null: missing settings become an exception.
        if (settings == null) {
            throw new SettingsNotFoundException(template);
        }
        return settings;
    }

    /**
     * Deletes settings for a workspace template.
     * @param template WorkspaceTemplate.
     */
    @MethodPermission(type = PermissionConstants.WORKSPACE_TEMPLATE_DELETE, target = "args[0]")
    public void deleteSettings(WorkspaceTemplate template) {
        getDao().deleteSettings(template);
    }

    private WorkspaceTemplateBuildDao getDao() {
        // Looked up on every call rather than cached in a field.
        return DaoConfigurator.getDao(WorkspaceTemplateBuildDao.class);
    }

}
