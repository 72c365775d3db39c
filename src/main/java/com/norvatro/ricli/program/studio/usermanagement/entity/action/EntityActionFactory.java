/*
 * Builds the actions that the user-management studio offers for users, groups and units. Most
 * factories return an action tied to an item selection model. Run on a selected item, such an
 * action opens a properties window on a chosen tab, starts an invitation wizard, or sends a delete
 * message. Enablement first asks the base class and then adds a SecurityUtils permission check,
 * or, for deletes, a unit-hierarchy test and a ban on external entities. The invitation actions
 * share one template that builds a one-step wizard from a panel and title supplied by each
 * subclass. The add-user action is not tied to a selection: it checks the licensed account limit,
 * opens a two-step wizard, and can show the new user's properties when the wizard finishes.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.action;

import static com.norvatro.services.language.KeywordConstants.*;

import com.norvatro.license.ExtraLicenseProperties;
import com.norvatro.plugins.usermanagement.entity.ExternalEntity;
import com.norvatro.plugins.usermanagement.entity.api.Entity;
import com.norvatro.plugins.usermanagement.unit.UnitImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.plugins.usermanagement.user.api.User;
import com.norvatro.plugins.usermanagement.user.api.UserFactory;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.entityselector.overview.EntityItem;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.message.impl.DeleteMessage;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.message.impl.UnitDeleteMessage;
import com.norvatro.ricli.components.properties.DefaultTabbedPropertiesWindow;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.WizardPanelDescriptor;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardNavigatorHelper;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.ricli.components.wizard.listeners.WizardActionAdapter;
import com.norvatro.ricli.program.studio.usermanagement.entity.group.GroupItem;
import com.norvatro.ricli.program.studio.usermanagement.entity.group.invite.SendGroupInvitationDescriptor;
import com.norvatro.ricli.program.studio.usermanagement.entity.group.properties.GroupPropertiesWindow;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.UnitItem;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.invite.SendUnitInvitationDescriptor;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.add.AddUserInGroupsPanel;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.add.WizardAddUserPropertiesDescriptor;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.invite.SendUserInvitationDescriptor;
import com.norvatro.ricli.program.studio.usermanagement.entity.user.properties.UserPropertiesWindow;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.authentication.activation.ActivationService;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.license.LicenseHelper;

import de.schlichtherle.license.LicenseContent;

import nextapp.echo.app.event.ActionEvent;

/**
 * Keeps no state of its own; each returned action keeps the selection model and any unit it was
 * created with, so a caller must create a fresh action for another context.
 */
public class EntityActionFactory {

    // SECTION: User Entities
    public static SelectionModelAction<User> createUserPropertiesAction(ItemSelectionModel selectionModel) {
        // The anonymous subclass fixes the label and the enabled and disabled icons; its behaviour
        // comes only from the two overrides below.
        return new AbstractSelectionModelAction<User>(selectionModel,
                PROPERTIES_UCASE.getLocalized(),
                RicliImages.ICON_PROPERTIES_SMALL.getImage(),
                RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage()) {
            @Override
            public boolean isEnabled(User item) {
                // The base check runs first and short-circuits, so the permission lookup happens
                // only for items the base class already allows.
                if (!super.isEnabled(item)) {
                    return false;
                }
                // The permission is checked against the user itself, not against the unit the user
                // belongs to.
                return SecurityUtils.hasPermission(item, PermissionConstants.USER_PROPERTIES_VIEW);
            }

            @Override
            protected void doAction(User item) {
                EntityActionFactory.showUserProperties(item);
            }
        };
    }

    /**
     * Shared by the properties action and the add-user wizard listener, so both open the same
     * window.
     */
    private static void showUserProperties(User user) {
        UserPropertiesWindow upw = new UserPropertiesWindow(user);
        WisWindow.show(upw);
    }

    /**
     * The disabled icon comes from the same icon set by passing false, instead of from a separate
     * constant.
     */
    public static SelectionModelAction<User> createUserGroupAction(ItemSelectionModel selectionModel) {
        RicliImages.Set groupIconSet = RicliImages.Set.ICON_GROUP;
        return new AbstractSelectionModelAction<User>(selectionModel,
                GROUPS_UCASE.getLocalized(),
                groupIconSet.getImage(RicliImages.Set.Size.SMALL),
                groupIconSet.getImage(RicliImages.Set.Size.SMALL, false)) {
            @Override
            protected void doAction(User item) {
                UserPropertiesWindow upw = new UserPropertiesWindow(item);
                // Index 2 is selected before the window is shown, and the roles action below uses
                // index 3; both indices must match the tab order that UserPropertiesWindow builds.
                upw.setActiveTab(2);
                WisWindow.show(upw);
            }
        };
    }

    /**
     * Delegates to the shared invitation template, which opens a one-step wizard for the selected
     * user.
     */
    public static SelectionModelAction<User> createUserInviteAction(ItemSelectionModel<User> selectionModel) {
        return new SendUserInvitationAction(selectionModel);
    }

    public static SelectionModelAction<User> createUserRoleAction(ItemSelectionModel selectionModel) {
        return new AbstractSelectionModelAction<User>(selectionModel,
                ROLES_UCASE.getLocalized(),
                RicliImages.ICON_ROLES_SMALL.getImage(),
                RicliImages.ICON_ROLES_SMALL_DISABLED.getImage()) {
            @Override
            protected void doAction(User item) {
                UserPropertiesWindow upw = new UserPropertiesWindow(item);
                upw.setActiveTab(3);
                WisWindow.show(upw);
            }
        };
    }
    //ENDSECTION: User Entities

    // SECTION: Group Entities

    public static SelectionModelAction<GroupItem> createGroupPropertiesAction(Unit unit, ItemSelectionModel<GroupItem> selectionModel) {
        // The unit is captured by the anonymous class and handed to every group window it opens,
        // as the context that window works in.
        return new AbstractSelectionModelAction<GroupItem>(selectionModel,
                PROPERTIES_UCASE.getLocalized(),
                RicliImages.ICON_PROPERTIES_SMALL.getImage(),
                RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage()) {
            @Override
            public boolean isEnabled(GroupItem item) {
                if (!super.isEnabled(item)) {
                    return false;
                }
                // The permission is checked on the group that the item wraps, not on the list
                // item.
                return SecurityUtils.hasPermission(item.getGroup(), PermissionConstants.GROUP_PROPERTIES_VIEW);
            }

            @Override
            protected void doAction(GroupItem item) {
                GroupPropertiesWindow gpw = new GroupPropertiesWindow(item.getGroup(), unit);
                WisWindow.show(gpw);
            }
        };
    }

    public static SelectionModelAction<UnitItem> createUnitPropertiesAction(Unit unit, ItemSelectionModel<UnitItem> selectionModel) {
        // Same pattern as the group properties action, but the unit parameter is not used; the
        // unit shown is the one wrapped by the selected item.
        return new AbstractSelectionModelAction<UnitItem>(selectionModel,
                PROPERTIES_UCASE.getLocalized(),
                RicliImages.ICON_PROPERTIES_SMALL.getImage(),
                RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage()) {
            @Override
            public boolean isEnabled(UnitItem item) {
                if (!super.isEnabled(item)) {
                    return false;
                }
                // Unit properties are gated by COMPANY_PROPERTIES_VIEW on the item's own unit.
                return SecurityUtils.hasPermission(item.getUnit(), PermissionConstants.COMPANY_PROPERTIES_VIEW);
            }

            @Override
            protected void doAction(UnitItem item) {
                // Uses the generic tabbed properties window, selected by a string key, rather than
                // a dedicated window class as users and groups do.
                WisWindow.show(new DefaultTabbedPropertiesWindow(item.getUnit(),
                        "com.norvatro.usermanagement.unit.properties"));
            }
        };
    }

    public static SelectionModelAction<UnitItem> createUnitInviteAction(ItemSelectionModel<UnitItem> selectionModel) {
        return new SendUnitInvitationAction(selectionModel);
    }

    public static SelectionModelAction<GroupItem> createGroupMembersAction(Unit unit, ItemSelectionModel<GroupItem> selectionModel) {
        // Built with a label only and no icons, and it does not override isEnabled, so enablement
        // rests on the base class alone.
        return new AbstractSelectionModelAction<GroupItem>(selectionModel,
                MEMBERS_UCASE.getLocalized()) {
            @Override
            protected void doAction(GroupItem item) {
                GroupPropertiesWindow gpw = new GroupPropertiesWindow(item.getGroup(), unit);
                // In the group window, members sit at tab index 1 and roles at index 2, which
                // differs from the indices used for the user window.
                gpw.setActiveTab(1);
                WisWindow.show(gpw);
            }
        };
    }

    public static SelectionModelAction<GroupItem> createGroupRoleAction(Unit unit, ItemSelectionModel<GroupItem> selectionModel) {
        return new AbstractSelectionModelAction<GroupItem>(selectionModel,
                ROLES_UCASE.getLocalized(),
                RicliImages.ICON_ROLES_SMALL.getImage(),
                RicliImages.ICON_ROLES_SMALL_DISABLED.getImage()) {
            @Override
            protected void doAction(GroupItem item) {
                GroupPropertiesWindow gpw = new GroupPropertiesWindow(item.getGroup(), unit);
                gpw.setActiveTab(2);
                WisWindow.show(gpw);
            }
        };
    }

    public static SelectionModelAction<GroupItem> createGroupInviteAction(ItemSelectionModel<GroupItem> selectionModel) {
        return new SendGroupInvitationAction(selectionModel);
    }
    //ENDSECTION: Group Entities

    // SECTION: Generische Entities
    public static <ItemType extends Entity> SelectionModelAction<ItemType> createDeleteEntityAction(ItemSelectionModel<ItemType> selectionModel, Unit context) {
        // The context unit is stored in the action and used by isEnabled to allow deletion only of
        // entities whose unit lies below it.
        return new DeleteEntityAction<ItemType>(selectionModel, context);
    }

    @Deprecated
    public static <ItemType extends EntityItem> SelectionModelAction<ItemType> createDeleteEntityActionOld(ItemSelectionModel<ItemType> selectionModel) {
        // Works on list items that carry their own entity and context, instead of taking one
        // context for the whole action.
        return new DeleteEntityActionOld<ItemType>(selectionModel);
    }
    // SECTION: Units

    public static SelectionModelAction<UnitImpl> createDeleteUnitAction(ItemSelectionModel selectionModel, Unit context) {
        // Only doAction is replaced, so the inherited isEnabled still applies the same unit and
        // external-entity checks before a unit can be deleted.
        return new DeleteEntityAction<UnitImpl>(selectionModel, context) {
            @Override
            protected void doAction(UnitImpl item) {
                // Units go through UnitDeleteMessage instead of the generic DeleteMessage used for
                // other entities.
                new UnitDeleteMessage(item).invoke();
            }
        };
    }

    @Deprecated
    public static SelectionModelAction<UnitItem> createDeleteUnitActionOld(ItemSelectionModel selectionModel) {
        return new DeleteEntityActionOld<UnitItem>(selectionModel) {
            @Override
            protected void doAction(UnitItem item) {
                // The unit is taken out of the list item before it is handed to the unit delete
                // message.
                new UnitDeleteMessage(item.getUnit()).invoke();
            }
        };
    }

    //ENDSECTION: Units

    // SECTION: Supporting classes
    private static abstract class AbstractInvitationAction<T> extends AbstractSelectionModelAction<T> {

        /**
         * Every invitation action shares this label and these icons; subclasses only choose the
         * wizard panel and the title.
         */
        protected AbstractInvitationAction(ItemSelectionModel<T> selectionModel) {
            super(selectionModel,
                    INVITATION_SEND.getLocalized(),
                    RicliImages.ICON_INVITE_SMALL.getImage(),
                    RicliImages.ICON_INVITE_SMALL_DISABLED.getImage());
        }

        @Override
        protected void doAction(T item) {
            // The navigator is created first because the panel descriptor needs it in its
            // constructor.
            DefaultWizardNavigatorHelper navigator = new DefaultWizardNavigatorHelper();
            WizardController wc = new WizardController<T>();
            // One step, since exactly one panel is registered below; a wizard with more panels
            // would need this count raised to match.
            wc.getWizard().getModel().setSteps(1);
            WizardPanelDescriptor sendInvitationDescriptor = getInvitationWizardPanelDescriptor(navigator, item);
            // The same descriptor must be both set on the navigator and registered with the
            // controller before the window is shown.
            navigator.setPanels(sendInvitationDescriptor);
            wc.registerWizardPanel(sendInvitationDescriptor);
            String wizardTitle = getWizardTitle(item);
            RicliApp.showWindow(new WizardWindow<T>(wc, wizardTitle));
        }

        /**
         * Hook for the single panel the wizard shows; it receives the shared navigator and the
         * selected item.
         */
        protected abstract WizardPanelDescriptor getInvitationWizardPanelDescriptor(DefaultWizardNavigatorHelper navigator, T item);

        /**
         * Hook for the window title, computed from the selected item each time the action runs.
         */
        protected abstract String getWizardTitle(T item);
    }

    private static final class SendUserInvitationAction extends AbstractInvitationAction<User> {

        private SendUserInvitationAction(ItemSelectionModel<User> selectionModel) {
            super(selectionModel);
        }

        /**
         * The title depends on whether the ActivationService reports the user as already
         * activated, so activated and new users see different wizard windows.
         */
        protected String getWizardTitle(User user) {
            ActivationService activationService = ActivationService.getInstance();
            String wizardTitle;
            if (activationService.hasActivated(user)) {
                wizardTitle = INVITE_STUDIO_ACTIVATED_USER_WINDOW_TITLE.getLocalized();
            } else {
                wizardTitle = INVITE_STUDIO_NEW_USER_WINDOW_TITLE.getLocalized();
            }
            return wizardTitle;
        }

        protected WizardPanelDescriptor getInvitationWizardPanelDescriptor(DefaultWizardNavigatorHelper navigator, User user) {
            return new SendUserInvitationDescriptor(navigator, user);
        }
    }

    private static final class SendGroupInvitationAction extends AbstractInvitationAction<GroupItem> {

        private SendGroupInvitationAction(ItemSelectionModel<GroupItem> selectionModel) {
            super(selectionModel);
        }

        protected String getWizardTitle(GroupItem groupItem) {
            // The group's name is passed into the shared localized title template, so groups and
            // units use the same title text with different names.
            return INVITE_STUDIO_CONTAINER_WINDOW_TITLE.getLocalized(groupItem.getGroup().getName());
        }

        protected WizardPanelDescriptor getInvitationWizardPanelDescriptor(DefaultWizardNavigatorHelper navigator, GroupItem groupItem) {
            // The descriptor gets the wrapped group, not the list item.
            return new SendGroupInvitationDescriptor(navigator, groupItem.getGroup());
        }
    }

    private static final class SendUnitInvitationAction extends AbstractInvitationAction<UnitItem> {

        private SendUnitInvitationAction(ItemSelectionModel<UnitItem> selectionModel) {
            super(selectionModel);
        }

        protected String getWizardTitle(UnitItem unitItem) {
            return INVITE_STUDIO_CONTAINER_WINDOW_TITLE.getLocalized(unitItem.getUnit().getName());
        }

        protected WizardPanelDescriptor getInvitationWizardPanelDescriptor(DefaultWizardNavigatorHelper navigator, UnitItem unitItem) {
            // Mirrors the group variant: the wrapped unit feeds both the title and the descriptor.
            return new SendUnitInvitationDescriptor(navigator, unitItem.getUnit());
        }
    }

    private static class DeleteEntityAction<ItemType extends Entity> extends AbstractSelectionModelAction<ItemType> {

        /**
         * The unit in whose scope deletion is allowed; set once in the constructor and never
         * changed.
         */
        private final Unit context;

        public DeleteEntityAction(ItemSelectionModel<ItemType> selectionModel, Unit context) {
            super(selectionModel,
                    DELETE_UCASE.getLocalized(),
                    RicliImages.ICON_DELETE_SMALL.getImage(),
                    RicliImages.ICON_DELETE_SMALL_DISABLED.getImage());
            this.context = context;
        }

        @Override
        protected void doAction(ItemType item) {
            // The message is typed to Entity whatever ItemType is, so one delete path serves
            // users, groups and other entities.
            new DeleteMessage<Entity>(item).invoke();
        }

        /**
         * All three checks must pass: the base check, the item's unit lying below the context, and
         * the item not being external. For example, an external entity inside an allowed unit is
         * still disabled.
         */
        @Override
        public boolean isEnabled(ItemType item) {
            if (!super.isEnabled(item)) {
                return false;
            }
            // When isBelow reports false for the item's unit against the stored context, the
            // entity cannot be deleted from this view.
            if (!item.getUnit().isBelow(context)) {
                return false;
            }
            // Entities of type ExternalEntity are never deletable through this action.
            if (item instanceof ExternalEntity) {
                return false;
            }
            return true;
        }
    }

    @Deprecated
    private static class DeleteEntityActionOld<ItemType extends EntityItem> extends AbstractSelectionModelAction<ItemType> {

        public DeleteEntityActionOld(ItemSelectionModel<ItemType> selectionModel) {
            super(selectionModel,
                    DELETE_UCASE.getLocalized(),
                    RicliImages.ICON_DELETE_SMALL.getImage(),
                    RicliImages.ICON_DELETE_SMALL_DISABLED.getImage());
        }

        @Override
        protected void doAction(ItemType item) {
            // The deletion targets the entity wrapped by the item, not the list item.
            new DeleteMessage<Entity>(item.getEntity()).invoke();
        }

        @Override
        public boolean isEnabled(ItemType item) {
            if (!super.isEnabled(item)) {
                return false;
            }
            // The context comes from each item, so items in the same selection may be judged
            // against different units.
            if (!item.getEntity().getUnit().isBelow(item.getContext())) {
                return false;
            }
            if (item.getEntity() instanceof ExternalEntity) {
                return false;
            }
            return true;
        }
    }

    /**
     * Not bound to a selection model; it acts on the unit given at creation and is enabled only by
     * permission on that unit.
     */
    private static class AddUserAction extends AbstractAction {

        private final Unit unit;

        private AddUserAction(Unit unit) {
            super(ADD_UCASE.getLocalized(),
                    RicliImages.ICON_ADD_SMALL.getImage(),
                    RicliImages.ICON_ADD_SMALL_DISABLED.getImage());
            this.unit = unit;
        }

        @Override
        public boolean isEnabled() {
            if (!super.isEnabled()) {
                return false;
            }
            // Requires USER_ADD on the target unit, not on any user.
            return SecurityUtils.hasPermission(unit, PermissionConstants.USER_ADD);
        }

        public void actionPerformed(ActionEvent evt) {
            try {
                // The license is verified every time the action fires, so a changed license takes
                // effect without rebuilding the action.
                LicenseContent licenseContent = LicenseHelper.getLicenseManager().verify();
                ExtraLicenseProperties extra = (ExtraLicenseProperties) licenseContent.getExtra();
                int allowedNumberOfAccounts = extra.getUserAccountAmount();
                // A limit of 0 skips the account count entirely and goes straight to the wizard.
                if(allowedNumberOfAccounts != 0){
                    int numberOfAccounts = ServiceLocator.getService(UserFactory.class).countUsers();
                    // Blocks only when the count exceeds the limit: with a limit of 10, 11
                    // existing users show the notification and stop, while 10 users still open the
                    // wizard.
                    if (allowedNumberOfAccounts < numberOfAccounts) {
                        new NotificationMessage(LICENSE_ACCOUNTS_EXCEEDED_TITLE.getLocalized(),
                                LICENSE_ACCOUNTS_EXCEEDED.getLocalized(allowedNumberOfAccounts))
                                .invoke();
                        return;
                    }
                }
            } catch (Exception e) {
                // Any exception from license verification, the cast or counting users is passed to
                // RicliApp.throwable, and no wizard is opened.
                RicliApp.throwable(e);
                return;
            }
            DefaultWizardNavigatorHelper navigator = new DefaultWizardNavigatorHelper();
            WizardAddUserPropertiesDescriptor addUserPropertiesPanel = new WizardAddUserPropertiesDescriptor(unit, navigator);
            AddUserInGroupsPanel addUserInGroupsPanel = new AddUserInGroupsPanel(unit, navigator);
            // The panel order here is the order the wizard steps through: user properties first,
            // then group membership.
            navigator.setPanels(addUserPropertiesPanel, addUserInGroupsPanel);
            WizardController wc = new WizardController<User>();
            // The step count comes from the navigator, which is 2 for the two panels set above.
            wc.getWizard().getModel().setSteps(navigator.getPanelCount());
            wc.registerWizardPanel(addUserPropertiesPanel);
            wc.registerWizardPanel(addUserInGroupsPanel);
            // The listener is added before the window opens so that it receives the finish event.
            wc.addWizardActionListener(new AddUserWizardListener());
            RicliApp.showWindow(new WizardWindow<User>(wc, ADD_USER_UCASE.getLocalized()));
        }

        private class AddUserWizardListener extends WizardActionAdapter<User> {

            @Override
            public void wizardFinish(WizardController.FinishOperation operation, User user) {
                // Only FINISH_AND_OPEN does anything; any other finish operation just closes the
                // wizard without opening the properties window.
                switch (operation) {
                    case FINISH_AND_OPEN:
                        EntityActionFactory.showUserProperties(user);
                }
            }
        }
    }

    //ENDSECTION: Supporting classes

    public static Action createAddUserAction(Unit unit) {
        // The only factory that returns a plain Action, not a selection-model action, since adding
        // a user needs a unit but no selected item.
        return new EntityActionFactory.AddUserAction(unit);
    }
}
