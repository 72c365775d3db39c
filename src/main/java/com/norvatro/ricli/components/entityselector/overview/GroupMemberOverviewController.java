/*
 * Shows the members of a group as a list whose rows this controller draws itself. The constructor
 * gives the model and a new EntityOverview to the superclass, names the view with the title, hands
 * the view the controller's model and then installs a pane renderer. That renderer's callback
 * turns each EntityItem and its selection flag into a Row: the entity's icon, then a column with
 * the display name and, for a selected row only, one detail line.
 */
package com.norvatro.ricli.components.entityselector.overview;

import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.group.GroupImpl;
import com.norvatro.plugins.usermanagement.group.api.Group;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.Image;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.overview.AbstractOverviewController;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.render.list.ListItemRenderer;
import com.norvatro.ricli.style.EntityIconFactory;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Alignment;
import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Insets;
import nextapp.echo.app.Label;
import nextapp.echo.app.Row;
import nextapp.echo.app.layout.RowLayoutData;

/**
 * Group member list with its own row renderer. Selecting a row makes its name bold and adds one
 * detail line for its kind.
 */
public class GroupMemberOverviewController extends AbstractOverviewController<EntityOverviewItemModel, EntityItem, EntityOverview> {
    /**
     * The title is used only as the view's name.
     */
    public GroupMemberOverviewController(String title, EntityOverviewItemModel model) {
        super(model, new EntityOverview(model));
        getView().setName(title);
        getView().setModel(getModel());
        // Replaces the renderer installed by the EntityOverview constructor.
        getView().setItemPaneRenderer(new ListItemPaneRenderer(getView(), new ListItemRenderer<EntityItem>() {
            @Override
            public Component createComponent(EntityItem item, int index, boolean selected) {
                Row row = new Row();
                // Insets run left, top, right, bottom, so this gives 5 px at the sides and 2 px
                // above and below.
                row.setInsets(new Insets(5, 2, 5, 2));
                Entity entity = item.getEntity();
                Column data = new Column();
                Label displayName = new Label(entity.getDisplayName());
                displayName.setFont(selected ? FontHelper.DEFAULT_BOLD_FONT : FontHelper.DEFAULT_FONT);
                data.add(displayName);
                Image image = new Image(EntityIconFactory.getIcon(entity));

                // Units show the combined member count, e.g. 3 users and 2 groups give "Members:
                // 5".
                if (entity instanceof Unit) {
                    if (selected) {
                        Unit unit = (Unit) entity;
                        Label members = new Label(KeywordConstants.MEMBERS_UCASE.getLocalized() +
                                ": " + (unit.getUserCount() + unit.getGroupCount()));
                        members.setFont(FontHelper.DEFAULT_FONT);
                        data.add(members);
                    }
                } else if (entity instanceof Group) {
                    if (selected) {
                        // The cast is to GroupImpl rather than Group, so a Group of another class
                        // fails here when selected.
                        Label description = new Label(KeywordConstants.DESCRIPTION_UCASE.getLocalized() +
                                ": " + ((GroupImpl) entity).getDescription());
                        description.setFont(FontHelper.DEFAULT_FONT);
                        data.add(description);
                    }
                } else {
                    if (selected) {
                        Label loginName = new Label(KeywordConstants.LOGINNAME_UCASE.getLocalized() +
                                ": " + ((User) entity).getLoginName());
                        loginName.setFont(FontHelper.DEFAULT_FONT);
                        data.add(loginName);

                    }
                }
                RowLayoutData placeInRow = new RowLayoutData();
                // Top alignment keeps the icon level with the name line even when a detail line
                // makes the column taller.
                placeInRow.setAlignment(new Alignment(Alignment.CENTER, Alignment.TOP));
                // The 8 px right inset keeps the icon apart from the text column.
                placeInRow.setInsets(new Insets(0, 0, 8, 0));
                image.setLayoutData(placeInRow);

                row.add(image);
                row.add(data);
                // Selection also switches the text to white, because dark text would be hard to
                // read on sky blue.
                if (selected) {
                    row.setBackground(ColorHelper.SKYBLUE);
                    row.setForeground(ColorHelper.WHITE);
                } else {
                    // Unselected rows set only the background and keep the default text colour.
                    row.setBackground(ColorHelper.WHITE);
                }
                return row;
            }
        }));
    }
}
