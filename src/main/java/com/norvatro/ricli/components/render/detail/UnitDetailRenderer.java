/*
 * Renderer for units. It adds user and group counts and, when WorkspaceFactorySH allows it for
 * this unit, a workspace count. Units get no origin text.
 */
package com.norvatro.ricli.components.render.detail;

import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactoryImpl;
import com.norvatro.plugins.contentmanagement.site.workspace.WorkspaceFactorySH;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;

public class UnitDetailRenderer extends AbstractEntityDetailRenderer
{
    @Override
    protected void addEntitySpecificDetails(EntityDetailRenderInfo info, Column column)
    {
        UnitImpl unit = (UnitImpl) info.getEntity();
        column.add(createLabel(KeywordConstants.USERS_UCASE.getLocalized() + ": " + unit.getUserCount(),
                info.getLabelStyleName()));
        column.add(createLabel(KeywordConstants.GROUPS_UCASE.getLocalized() + ": " + unit.getGroupCount(),
                info.getLabelStyleName()));

        WorkspaceFactoryImpl instance = WorkspaceFactoryImpl.getInstance();
        // The workspace line is added only when counting the unit's spaces is permitted; otherwise
        // the column ends after the group count.
        if (WorkspaceFactorySH.mayCountUnitSpaces(instance, unit))
            column.add(createLabel(KeywordConstants.WORKSPACES_UCASE.getLocalized() + ": " + instance.countUnitSpaces
                    (unit), info.getLabelStyleName()));
    }

    @Override
    protected String getEntityOriginText(EntityDetailRenderInfo info)
    {
        return null;
    }

    @Override
    protected String getEntityTypeName()
    {
        return KeywordConstants.UNIT_LCASE.getLocalized();
    }
}
