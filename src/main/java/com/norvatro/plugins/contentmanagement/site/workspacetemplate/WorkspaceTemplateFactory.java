package com.norvatro.plugins.contentmanagement.site.workspacetemplate;

import com.norvatro.WisException;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.vetoable.VetoException;

import java.util.List;

/**
 * Unlike WorkspaceFactory, this is not a SpaceFactory. Lookups return WorkspaceTemplate directly
 * by id. createWorkspaceTemplate can be vetoed with VetoException, as well as fail with
 * WisException.
 */
public interface WorkspaceTemplateFactory
{
    /**
     * Creates a Workspace Template
     * 
     * @param recipientUnit
     * @param creator
     * @param displayName
     * @param description
     * @return
     * @throws VetoException
     * @throws WisException
     */
    public WorkspaceTemplate createWorkspaceTemplate(Unit recipientUnit, Entity creator, String displayName,
            String description) throws VetoException, WisException;

    /**
     * @param spaceId
     * @return
     */
    public WorkspaceTemplate getWorkspaceTemplate(int spaceId);


    /**
     * Get the workspace templates that are part of this unit
     * 
     * @param unit
     * @return
     */
    public List<WorkspaceTemplate> getWorkspaceTemplates(Unit unit);


    /**
     * Get the workspace templates of this unit, optionally leaving out hidden ones
     * 
     * @param unit
     * @param hide
     *            Should hide the hidden workspaces
     * @return
     */
    public List<WorkspaceTemplate> getWorkspaceTemplates(Unit unit, boolean hide);

    /**
     * Give the amount of templates
     * 
     * @return
     */
    public int countTemplates();

}
