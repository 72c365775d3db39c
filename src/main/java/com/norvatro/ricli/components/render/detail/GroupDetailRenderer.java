/*
 * Renderer for groups. Its details line gives the member count and, for a shared group viewed from
 * a context unit, splits the members by where their unit lies relative to that unit. The origin
 * text names the unit the group is shared from.
 */
package com.norvatro.ricli.components.render.detail;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControl;
import com.norvatro.plugins.usermanagement.entity.search.EntityFetchControlImpl;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Label;

public class GroupDetailRenderer extends AbstractEntityDetailRenderer
{
    @Override
    protected void addEntitySpecificDetails(EntityDetailRenderInfo info, Column column)
    {
        GroupImpl group = (GroupImpl) info.getEntity();

        // The count includes groups, shared groups, users and units, whereas the breakdown below
        // walks getMembers directly.
        EntityFetchControl control = new EntityFetchControlImpl();
        control.setReturnGroups(true);
        control.setReturnSharedGroups(true);
        control.setReturnUsers(true);
        control.setReturnUnits(true);

        StringBuffer groupsText = new StringBuffer(KeywordConstants.MEMBERS_UCASE.getLocalized() + ": " + group
                .getMemberCount(control));
        // share mode 0: not shared, 2: the only supported shared mode
        if (group.getShareMode() != 0 && info.getContextUnit() != null)
        {
            // Share mode 2 is the only mode handled; any other non-zero mode with a context unit
            // throws IllegalStateException, while a null context unit skips the breakdown
            // entirely.
            if (group.getShareMode() == 2)
            {
                int usersAbove = 0;
                int usersBelow = 0;
                int usersDirect = 0;
                for (Entity entity : group.getMembers())
                {
                    // Each member is placed in exactly one bucket: its unit equals the context
                    // unit, lies below it, or anything else counts as above.
                    if (entity.getUnit().equals(info.getContextUnit()))
                        usersDirect++;
                    else if (entity.getUnit().isBelow(info.getContextUnit()))
                        usersBelow++;
                    else
                        usersAbove++;
                }
                // Example: the context unit has child units, and the group belongs to its parent
                // with members 2 in the context unit, 1 in a child and 1 in the parent, giving
                // mother 1, this 2, daughter 1 inside the parentheses.
                groupsText.append(" (");
                // The mother part is omitted when the group belongs to the context unit itself.
                if (!group.getUnit().equals(info.getContextUnit()))
                {
                    groupsText.append(KeywordConstants.UNIT_MOTHER).append(": ").append(usersAbove).append(", ");
                }
                groupsText.append(KeywordConstants.UNIT_THIS_UCASE).append(": ").append(usersDirect);
                // The daughter part appears only when the context unit has child units.
                if (info.getContextUnit().getUnits().size() > 0)
                {
                    groupsText.append(", ");
                    groupsText.append(KeywordConstants.UNIT_DAUGHTER).append(": ").append(usersBelow);
                }
                groupsText.append(")");
            }
            else
            {
                throw new IllegalStateException("Sharemode " + group.getShareMode() + " isn't supported yet.");
            }

        }
        Label groups = new Label(groupsText.toString());
        // Unlike createLabel, this sets the style name even when it is null.
        groups.setStyleName(info.getLabelStyleName());
        column.add(groups);

    }

    /**
     * Non-shared groups get no origin text; shared ones read as shared from this unit when the
     * context unit owns the group, otherwise as shared from the owning unit's name.
     */
    @Override
    protected String getEntityOriginText(EntityDetailRenderInfo info)
    {
        GroupImpl group = (GroupImpl) info.getEntity();
        if (group.getShareMode() != 0)
        {
            if (info.getContextUnit() != null && info.getContextUnit().equals(group.getUnit()))
            {
                return "(" + KeywordConstants.SHARED_FROM.getLocalized(KeywordConstants.UNIT_THIS_LCASE.getLocalized
                        ()) + ")";
            }
            else
            {
                return "(" + KeywordConstants
                .SHARED_FROM.getLocalized(group.getUnit().getName()) + ")";
            }
        }
        return null;
    }

    @Override
    protected String getEntityTypeName()
    {
        return KeywordConstants.GROUP_LCASE.getLocalized();
    }
}
