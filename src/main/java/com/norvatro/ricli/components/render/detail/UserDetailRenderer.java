/*
 * Fills in the user-specific parts of a detail view: labelled rows for login name, email and
 * membership count, and an origin note that names the user's unit when it differs from the unit in
 * the render context.
 */
package com.norvatro.ricli.components.render.detail;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;

/**
 * This class is used to render detail information of a {@link User}.
 */
public class UserDetailRenderer extends AbstractEntityDetailRenderer {

    @Override
    protected void addEntitySpecificDetails(EntityDetailRenderInfo entityDetailRenderInfo, Column detailViewColumn) {
        // The cast assumes the rendered entity is a User; any other entity type fails here with a
        // ClassCastException.
        User user = (User) entityDetailRenderInfo.getEntity();

        detailViewColumn.add(createLabel(KeywordConstants.LOGINNAME_UCASE.getLocalized() + ": " + user.getLoginName(),
                entityDetailRenderInfo.getLabelStyleName()));
        detailViewColumn.add(createLabel(KeywordConstants.EMAILADDRESS_UCASE.getLocalized() + ": " + user.getEmail(),
                entityDetailRenderInfo.getLabelStyleName()));
        detailViewColumn.add(createLabel(KeywordConstants.GROUPS_UCASE.getLocalized() + ": " + user.getMembershipsCount(),
                entityDetailRenderInfo.getLabelStyleName()));
    }

    @Override
    protected String getEntityOriginText(EntityDetailRenderInfo entityDetailRenderInfo) {
        Unit entityUnit = entityDetailRenderInfo.getEntity().getUnit();
        Unit contextUnit = entityDetailRenderInfo.getContextUnit();

        // A null context unit gives no origin text; for example, a user in unit A viewed from unit
        // B yields "(<localized unit keyword>: <A's display name>)".
        if (contextUnit != null && !contextUnit.equals(entityUnit)) {
            return "(" + KeywordConstants.UNIT_UCASE.getLocalized() + ": " + entityUnit.getDisplayName() + ")";
        }
        return null;
    }

    @Override
    protected String getEntityTypeName() {
        return KeywordConstants.USER_LCASE.getLocalized();
    }
}
