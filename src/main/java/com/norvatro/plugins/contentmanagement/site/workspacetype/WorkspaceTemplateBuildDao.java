package com.norvatro.plugins.contentmanagement.site.workspacetype;

import com.norvatro.plugins.contentmanagement.site.workspacetemplate.WorkspaceTemplate;
import com.norvatro.plugins.usermanagement.entity.api.IEntityContainer;

import java.util.List;

/**
 * Interface to manage registering entity set to build ws type.
 */
public interface WorkspaceTemplateBuildDao {

    /**
     * Add entity set id to workspace type list of build entities.
     * @param template a WorkspaceTemplate
     * @param container an IEntityContainer
     */
    void addBuildForEntity(WorkspaceTemplate template, IEntityContainer container);

    /**
     * Remove entity set id to workspace type list of build entities.
     * @param template a WorkspaceTemplate
     * @param container an IEntityContainer
     */
    void removeBuildForEntity(WorkspaceTemplate template, IEntityContainer container);

    /**
     * Returns the list of entities to build the workspace for.
     * @param template a WorkspaceTemplate
     * @return a List of IEntityContainer
     * @see IEntityContainer
     */
    List<IEntityContainer> getBuildForEntities(WorkspaceTemplate template);

    /**
     * Remove all entity set to build.
     * @param template a WorkspaceTemplate
     */
    void removeBuildForEntity(WorkspaceTemplate template);

    /**
     * Remove build for all template for this entity.
     * @param container an IEntityContainer
     */
    void removeBuildForEntity(IEntityContainer container);

    /**
     * Returns the list of WorkspaceType to be created for an IEntityContainer.
     * @param container
     * @return a List of WorkspaceTemplate
     */
    List<WorkspaceTemplate> getWSTypesToBuild(IEntityContainer container);

    /**
     * Create settings for a workspace template.
     * @param settings WorkspaceTemplateBuildSettings.
     */
    void createSettings(WorkspaceTemplateBuildSettings settings);

    /**
     * Accessor.
     * @param template WorkspaceTemplate.
     * @return WorkspaceTemplateBuildSettings
     */
    WorkspaceTemplateBuildSettings getSettings(WorkspaceTemplate template);

    /**
     * Updates settings for a workspace template.
     * @param settings WorkspaceTemplateBuildSettings.
     */
    void updateSettings(WorkspaceTemplateBuildSettings settings);

    /**
     * Deletes settings for a workspace template.
     * @param template WorkspaceTemplate.
     */
    void deleteSettings(WorkspaceTemplate template);
}
