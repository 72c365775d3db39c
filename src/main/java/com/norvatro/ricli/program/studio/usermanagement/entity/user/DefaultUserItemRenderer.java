/*
 * Renders user entries in an entity list. The header text is the user's display name plus an
 * optional origin text. The tooltip and detail components are built by UserDetailRenderer from one
 * shared set of render settings. The tooltip, inline and external flags are handed to the base
 * class.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user;

import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.render.detail.EntityDetailRenderInfo;
import com.norvatro.ricli.components.render.detail.UserDetailRenderer;
import com.norvatro.ricli.program.studio.usermanagement.entity.AbstractEntityItemRenderer;

import nextapp.echo.app.Component;

@Deprecated
public class DefaultUserItemRenderer extends AbstractEntityItemRenderer<UserItem>  {


    /**
     * Default Constructor with default values:
     * inline = true
     * tooltip = false
     * external = false
     */
    public DefaultUserItemRenderer() {
        this(false, true, false);
    }


    /**
     * Constructor
     *
     * @param showToolTip   true = tooltip will be visible in cell render
     * @param showInline    true = inline will be visible in cell render
     * @param externalAware true = tooltip and inline will show externals
     */
    public DefaultUserItemRenderer(boolean showToolTip, boolean showInline, boolean externalAware) {
        super(showToolTip, showInline, externalAware);
    }


    @Override
    protected Component getTooltipComponent(UserItem userItem, int row, boolean side) {
        // The tooltip uses the shared settings unchanged, so unlike the detail component it keeps
        // the entity name.
        EntityDetailRenderInfo info = createEntityDefaultInfo(userItem);
        return new UserDetailRenderer().getToolTipComponent(info);
    }


    /**
     * Collects the settings shared by tooltip and detail: the user, the unit the item is shown in,
     * role-mapping count switched on, and external awareness taken from the constructor flag.
     */
    private EntityDetailRenderInfo createEntityDefaultInfo(UserItem userItem) {
        User user = userItem.getUser();
        EntityDetailRenderInfo info = new EntityDetailRenderInfo(user);
        info.setContextUnit(userItem.getContext());
        info.setShowRoleMappingCount(true);
        info.setExternalAware(isExternalAware());

        return info;
    }


    protected Component getDetailComponent(UserItem userItem, int row, boolean side) {
        EntityDetailRenderInfo info = createEntityDefaultInfo(userItem);
        // The detail omits the entity name because getHeaderText already supplies the display name
        // for the same item.
        info.setShowEntityName(false);
        return new UserDetailRenderer().getDetailComponent(info);
    }


    @Override
    protected String getHeaderText(UserItem userItem, int row, boolean side) {
        String titleText = userItem.getUser().getDisplayName();

        // A null origin text leaves the bare display name. Otherwise it is appended after a space,
        // e.g. "Admin" with origin "(ext)" gives "Admin (ext)".
        final String originText = getEntityOriginText(userItem);

        if (originText != null) {
            titleText += " " + originText;
        }

        return titleText;
    }
}
