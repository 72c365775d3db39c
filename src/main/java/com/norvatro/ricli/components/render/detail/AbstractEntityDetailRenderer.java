/*
 * Builds a column of labels describing an entity. If enabled, it shows the display name, with any
 * origin text, in bold. It then adds a synchronization line for external entities when the info is
 * external-aware, followed by subclass-specific details and, when allowed, a role count. The
 * tooltip variant reuses the same column with the ToolTip style.
 */
package com.norvatro.ricli.components.render.detail;

import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.IRoleMapperSH;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Label;

public abstract class AbstractEntityDetailRenderer {
    public Component getToolTipComponent(EntityDetailRenderInfo info) {
        Component tooltip = getDetailComponent(info);
        tooltip.setStyleName("ToolTip");
        return tooltip;
    }

    public Component getDetailComponent(EntityDetailRenderInfo info) {
        Entity entity = info.getEntity();
        Column component = new Column();
        if (info.isShowEntityName()) {
            String entityNameStr = entity.getDisplayName();
            String originText = getEntityOriginText(info);
            // A null origin text leaves the name unchanged; the anonymous, owner and unit
            // renderers always return null here.
            if (originText != null) {
                entityNameStr += " " + originText;
            }
            Label entityNameLabel = createLabel(entityNameStr, info.getLabelStyleName());
            entityNameLabel.setFont(FontHelper.DEFAULT_BOLD_FONT);
            component.add(entityNameLabel);
        }
        if (info.isExternalAware() && entity instanceof ExternalEntity) {
            String syncInfo = KeywordConstants.EXTERNAL_SYNCHRONIZED_TYPE.getLocalized(getEntityTypeName());
            component.add(createLabel(syncInfo, info.getLabelStyleName()));
        }

        addEntitySpecificDetails(info, component);

        // The count appears only when requested and when IRoleMapperSH permits reading the
        // entity's roles for the context unit.
        if (info.isShowRoleMappingCount() && IRoleMapperSH.mayGetEntityRoles(ServiceLocator
                .getService(SecurityProvider.class).getRoleMapper(), info.getContextUnit(), info.getEntity())) {
            component.add(createLabel(KeywordConstants.ROLES_UCASE.getLocalized() + ": " + getRoleMappingCount
                    (info), info.getLabelStyleName()));
        }
        return component;
    }

    protected abstract String getEntityTypeName();

    protected abstract String getEntityOriginText(EntityDetailRenderInfo info);

    protected abstract void addEntitySpecificDetails(EntityDetailRenderInfo info, Column column);

    /**
     * Counts the entity's roles on getRoleMappingResource, which falls back to the context unit
     * when no resource is set.
     */
    protected int getRoleMappingCount(EntityDetailRenderInfo info) {
        return ServiceLocator.getService(SecurityProvider.class).getRoleMapper().getEntityRoles(info
                .getRoleMappingResource(), info.getEntity()).size();
    }

    /**
     * A null style name leaves the label with its default style.
     */
    protected static Label createLabel(String text, String labelStyleName) {
        Label label = new Label(text);
        if (labelStyleName != null) {
            label.setStyleName(labelStyleName);
        }
        return label;
    }
}
