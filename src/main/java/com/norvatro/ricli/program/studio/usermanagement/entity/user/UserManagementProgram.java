/*
 * Builds the user-management screen for one unit. An overview backed by UserModel lists the unit's
 * users in the content area of a dual-pane view, and a detail section in the sidebar follows the
 * selection. Columns are assigned to the view types they appear in. Actions built from the
 * overview's selection model become the default action, the context menu entries and the top-bar
 * entries. The title joins the localized users keyword with the unit name.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.user;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.ricli.components.dualpane.DualPaneView;
import com.norvatro.ricli.components.item.ItemFieldWrapper;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.overview.columns.HeaderOverviewColumn;
import com.norvatro.ricli.components.overview.columns.KeywordHeaderOverviewColumn;
import com.norvatro.ricli.components.overview2.AdvancedOverviewHelper;
import com.norvatro.ricli.components.overview2.DefaultColumnModel;
import com.norvatro.ricli.components.overview2.ViewType;
import com.norvatro.ricli.components.overview2.advanced.AdvancedOverview;
import com.norvatro.ricli.program.AbstractProgram;
import com.norvatro.ricli.program.studio.usermanagement.entity.action.EntityActionFactory;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.ImageReference;

public class UserManagementProgram extends AbstractProgram {

    private Unit unit;

    private AdvancedOverview<User, ItemFieldWrapper<UserModel.Field>> userOverview;


    public UserManagementProgram(Unit unit) {
        super(true, true);

        this.unit = unit;
        DualPaneView view = new DualPaneView();

        UserModel userModel = new UserModel(unit);

        // Each column is registered only for the listed view types. Separate first and last name
        // columns appear only in DETAILED, while the combined full name appears in MINIMAL and
        // STANDARD. The fixed 26x26 icon column is absent from STANDARD.
        DefaultColumnModel columnModel = new DefaultColumnModel<>();
        columnModel.addField(new HeaderOverviewColumn<>(UserModel.ICON, 26, 26), ViewType.MINIMAL, ViewType.DETAILED);
        columnModel.addField(new KeywordHeaderOverviewColumn<>(UserModel.FIRST_NAME, KeywordConstants.FIRSTNAME_UCASE, 150), ViewType.DETAILED);
        columnModel.addField(new KeywordHeaderOverviewColumn<>(UserModel.LAST_NAME, KeywordConstants.LASTNAME_UCASE, 200), ViewType.DETAILED);
        columnModel.addField(new KeywordHeaderOverviewColumn<>(UserModel.EMAIL, KeywordConstants.EMAILADDRESS_UCASE, 200), ViewType.STANDARD, ViewType.DETAILED);
        columnModel.addField(new KeywordHeaderOverviewColumn<>(UserModel.LOGIN_NAME, KeywordConstants.LOGINNAME_UCASE, 150), ViewType.STANDARD, ViewType.DETAILED);
        columnModel.addField(new KeywordHeaderOverviewColumn<>(UserModel.FULL_NAME, KeywordConstants.NAME_UCASE, 250), ViewType.MINIMAL, ViewType.STANDARD);

        userOverview = new AdvancedOverview(KeywordConstants.USERS_UCASE.getLocalized(),
                RicliImages.ICON_USERNEW_MEDIUM.getImage(),
                userModel, columnModel, true);

        AdvancedOverviewHelper helper = new AdvancedOverviewHelper(userOverview);

        // Every selection-based action shares this one selection model, so each acts on the users
        // currently selected in the overview. The add-user action takes only the unit because it
        // needs no selection.
        ItemSelectionModel<User> selectionModel = userOverview.getItemSelectionModel();
        SelectionModelAction propertiesAction = EntityActionFactory.createUserPropertiesAction(selectionModel);
        SelectionModelAction groupAction = EntityActionFactory.createUserGroupAction(selectionModel);
        SelectionModelAction rolesAction = EntityActionFactory.createUserRoleAction(selectionModel);
        SelectionModelAction sendInvitationAction = EntityActionFactory.createUserInviteAction(selectionModel);
        Action addUserAction = EntityActionFactory.createAddUserAction(unit);
        SelectionModelAction deleteAction = EntityActionFactory.createDeleteEntityAction(selectionModel, unit);

        userOverview.setDefaultAction(propertiesAction);
        // The context menu groups properties, groups and roles, then invitation, then delete,
        // split by separators. The top bar below leaves out groups and roles, and adds add-user
        // after a separator.
        helper.appendContextMenuActions(propertiesAction, groupAction, rolesAction,
                MenuSeparatorAction.INSTANCE,
                sendInvitationAction,
                MenuSeparatorAction.INSTANCE,
                deleteAction);

        helper.appendTopBarActions(propertiesAction, sendInvitationAction, deleteAction,
                MenuSeparatorAction.INSTANCE, addUserAction);

        view.setContentComponent(userOverview.getComponent());
        UserDetailSection userDetail = new UserDetailSection();
        // The detail section listens to the same selection model as the actions, keeping the
        // sidebar in step with the overview.
        userOverview.getItemSelectionModel().addItemSelectionListener(userDetail);
        view.addSideBarComponent(userDetail);

        display.add(view);
    }

    @Override
    public String getTitle() {
        // Example: a unit named "Sales" gives the localized users keyword followed by " - Sales".
        return KeywordConstants.USERS_UCASE.getLocalized() + " - " + unit.getName();
    }

    @Override
    public ImageReference getIcon() { return null; }

    public Unit getUnit() {
        return unit;
    }
}
