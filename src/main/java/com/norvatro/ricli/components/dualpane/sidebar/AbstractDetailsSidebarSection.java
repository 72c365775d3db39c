/*
 * Base sidebar section that shows either a column of detail components or a localized "no item
 * selected" label, with only one of the two visible at a time. The constructor nests both inside a
 * wrapper column and starts in the unselected state. Subclasses fill the details column through
 * addDetailComponent and addDetailSpacing, and switch between the two views with setItemSelected.
 * An optional roles label, added by addMyRolesComponent, is filled by updateMyRoles with the
 * current user's role names for a domain object, looked up through the service locator's security
 * provider.
 */
package com.norvatro.ricli.components.dualpane.sidebar;

import com.norvatro.domain.IDomainObject;
import com.norvatro.echo.app.Strut;
import com.norvatro.ricli.components.ColorHelper;
import com.norvatro.ricli.components.FlipSection;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.styled.label.DefaultLabel;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.roles.Role;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.context.UserContext;
import com.norvatro.services.language.KeywordConstants;
import com.norvatro.util.StringListBuilder;

import java.util.Collection;

import nextapp.echo.app.Column;
import nextapp.echo.app.Component;
import nextapp.echo.app.Extent;
import nextapp.echo.app.ImageReference;
import nextapp.echo.app.Label;

public abstract class AbstractDetailsSidebarSection extends FlipSection {

    /**
     * Spacing extent given to the strut that addDetailSpacing appends to the details column.
     */
    private static final Extent DEFAULT_ADDITIONAL_SPACING = new Extent(5);

    private Column wrapper;
    private Column detailsColumn;
    private Label noSelectionLabel;
    /**
     * Null until addMyRolesComponent runs; updateMyRoles throws IllegalStateException if it is
     * called before that.
     */
    private Label roles;

    public AbstractDetailsSidebarSection() {
        this(KeywordConstants.DETAILS_UCASE.getLocalized(), RicliImages.ICON_DETAILS_HEADER
            .getImage());
    }

    public AbstractDetailsSidebarSection(ImageReference icon) {
        this(KeywordConstants.DETAILS_UCASE.getLocalized(), icon);
    }

    public AbstractDetailsSidebarSection(String title, ImageReference icon) {
        super(title, icon);

        wrapper = new Column();
        detailsColumn = new Column();
        noSelectionLabel = new DefaultLabel();

        addContent(wrapper);

        // The wrapper holds detailsColumn first and then noSelectionLabel, and setItemSelected
        // always sets their visibility to opposite values.
        wrapper.add(detailsColumn);

        detailsColumn.setFont(FontHelper.DEFAULT_FONT);
        detailsColumn.setForeground(ColorHelper.DIMGRAY);
        detailsColumn.setCellSpacing(new Extent(1));

        wrapper.add(noSelectionLabel);

        setItemTypeName(KeywordConstants.ITEM_LCASE.getLocalized());
        // New sections start with the details hidden and the no-selection text showing.
        setItemSelected(false);
    }

    /**
     * @param typeName the item type name shown when no item is selected
     */
    public void setItemTypeName(String typeName) {
        noSelectionLabel.setText(KeywordConstants.NO_ITEM_SELECTED.getLocalized(typeName));
    }

    /**
     * @param selected true to show the details, false to show the no selection text
     */
    public void setItemSelected(boolean selected) {
        noSelectionLabel.setVisible(!selected);
        detailsColumn.setVisible(selected);
    }

    public void addDetailComponent(Component component) {
        detailsColumn.add(component);
    }

    public void addDetailSpacing() {
        detailsColumn.add(new Strut(new Extent(1), DEFAULT_ADDITIONAL_SPACING));
    }

    public void addMyRolesComponent() {
        addDetailComponent(roles = new Label());
    }

    /**
     * @param object the object whose roles of the current user are shown, may be null
     */
    protected void updateMyRoles(IDomainObject object) {
        if (null == roles) {
            throw new IllegalStateException();
        }

        // With a null object the label reads only the localized keyword and a colon. With an
        // object, a space and the role names joined by StringListBuilder follow.
        String text = KeywordConstants.MY_ROLES.getLocalized() + ":";

        if (null != object) {
            text += " ";

            SecurityProvider securityProvider =
                ServiceLocator.getService(SecurityProvider.class);
            Collection<Role> currentRoles =
                securityProvider.getRoleMapper().getRoles(
                    UserContext.currentUser(), object);

            StringListBuilder builder = new StringListBuilder();

            for (Role role : currentRoles) {
                builder.append(role.getName());
            }

            text += builder.toString();
        }

        roles.setText(text);
    }

}
