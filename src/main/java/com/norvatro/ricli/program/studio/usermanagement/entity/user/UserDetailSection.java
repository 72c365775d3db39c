/*
 * Sidebar section that shows the user selected in an overview: the name with a user icon, the
 * login name, the e-mail address and the group count. The labels are created once in the
 * constructor. Each selection event rewrites their text and marks the section as selected.
 * Deselection only clears the selected state and leaves the last texts in the labels.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user;

import com.norvatro.echo.app.ClipLabel;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.dualpane.sidebar.AbstractDetailsSidebarSection;
import com.norvatro.ricli.components.font.FontHelper;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Label;

public class UserDetailSection extends AbstractDetailsSidebarSection implements ItemSelectionListener<User> {

    private Label nameLabel, loginLabel, emailLabel, groupLabel;

    /**
     * New instance of class {@link UserDetailSection}.
     */
    public UserDetailSection() {
        initComponents();
    }


    private void initComponents() {
        setFont(FontHelper.DEFAULT_FONT);

        nameLabel = new ClipLabel(RicliImages.Set.ICON_USER.getImage(RicliImages.Set.Size.MEDIUM));
        nameLabel.setStyleName("BoldLabel.Plain");
        loginLabel = new ClipLabel();
        emailLabel = new ClipLabel();
        groupLabel = new Label();

        // Add Components
        addDetailComponent(nameLabel);
        addDetailComponent(loginLabel);
        addDetailComponent(emailLabel);
        addDetailComponent(groupLabel);
    }

    @Override
    public void itemDeselected(ItemSelectionEvent<User> aArgs) {
        // The label texts are not cleared here, so they still hold the previously selected user's
        // values.
        setItemSelected(false);
    }

    @Override
    public void itemSelected(ItemSelectionEvent<User> aArgs) {
        User user = aArgs.getItem();
        nameLabel.setText(user.getDisplayName());
        // Each detail line is a localized keyword, a colon and the value, e.g. the login keyword
        // followed by ": jdoe". The groups line shows the membership count, e.g. ": 3".
        loginLabel.setText(KeywordConstants.LOGINNAME_UCASE.getLocalized() + ": " + user.getLoginName());
        emailLabel.setText(KeywordConstants.EMAILADDRESS_UCASE.getLocalized() + ": " + user.getEmail());
        groupLabel.setText(KeywordConstants.GROUPS_UCASE.getLocalized() + ": " + user.getMembershipsCount());
        setItemSelected(true);
    }

}
