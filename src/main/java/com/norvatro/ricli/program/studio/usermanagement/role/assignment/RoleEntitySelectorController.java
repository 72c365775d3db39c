package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.entityselector.EntitySelector;
import com.norvatro.ricli.components.entityselector.EntitySelectorController;
import com.norvatro.ricli.components.entityselector.EntitySelectorModel;
import com.norvatro.ricli.components.entityselector.EntitySelectorSettings;
import com.norvatro.ricli.components.entityselector.overview.EntityOverviewItemModel;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.message.impl.ConfirmationMessage;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.security.SecurityProvider;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.IRoleMapper;
import com.norvatro.security.roles.RoleMapping;
import com.norvatro.services.ServiceLocator;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import nextapp.echo.app.Extent;
import nextapp.echo.app.WindowPane;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

/**
 * Drives an entity selector in which each chosen entity carries role mappings for a unit, and
 * writes the changes back when the user applies. Apply first warns about mappings with no role,
 * then compares the original mappings with the current selection to find what to remove and what
 * to add. If anything changed, a copy dialog asks for the copy type and carries out the update
 * through the security service; its OK handler notifies the registered apply listeners and closes
 * the selector when asked to. Removal from the selection is allowed only where the user has the
 * assignment permission for every role involved.
 */
public class RoleEntitySelectorController extends EntitySelectorController {

    /**
     * The mappings as loaded before editing, used as the baseline when working out what changed.
     */
    private RoleMappingItemModel originalRoles;
    private EntityRoleItemModel selectedModel;
    private List<ActionListener> dialogApplyListeners = new ArrayList<ActionListener>();

    public RoleEntitySelectorController(Unit unit, EntitySelectorSettings settings, EntitySelector view, EntityRoleItemModel selectedModel, EntityOverviewItemModel searchedModel, RoleMappingItemModel model) {
        // The selected model is wrapped so the base selector can treat it as an entity overview
        // model, while this class keeps the unwrapped model to read role mappings.
        super(new EntitySelectorModel(unit), settings, view, searchedModel, new EntityOverviewItemModelAdapter(selectedModel));
        originalRoles = model;
        this.selectedModel = selectedModel;
    }

    @Override
    protected AbstractSelectionModelAction getRemoveAction() {
        ItemSelectionModel selectionModel = getView().getSelectedItemSelectionModel();
        AbstractSelectionModelAction<EntityRoleMappingItem> removeAction = new AbstractSelectionModelAction<EntityRoleMappingItem>(selectionModel, KeywordConstants.SELECTION_UCASE.getLocalized()) {

            @Override
            protected void doAction(EntityRoleMappingItem item) {
                // The item passed in is not used; removal works on whatever the base controller
                // has selected.
                RoleEntitySelectorController.this.removeFromSelection();
            }

            @Override
            public boolean isEnabled(EntityRoleMappingItem item) {
                // Beyond the base checks, the item can be removed only if the user holds the
                // assignment permission for each of its roles on the mapping's resource; mappings
                // without a role are not checked.
                if (!super.isEnabled(item)) {
                    return false;
                }
                for (RoleMapping mapping : item.getRoleMappings()) {
                    if (mapping.getRole() != null) {
                        if (!SecurityUtils.hasPermission(mapping.getResource(), new RoleAssignmentPermission(mapping.getRole()))) {
                            return false;
                        }
                    }
                }
                return true;
            }
        };
        return removeAction;
    }

    @Override
    public void applyAndClose() {
        apply(true);
    }

    @Override
    public void apply() {
        apply(false);
    }

    private void apply(boolean close) {
        List<RoleMapping> newMappings = selectedModel.getRoleMappings();
        for (RoleMapping roleMapping : newMappings) {
            // Only the first mapping without a role triggers the warning, and the method returns
            // at once; applying goes on only if the user answers yes, otherwise nothing is saved
            // and the window stays open.
            if (roleMapping.getRole() == null) {
                String title = KeywordConstants.WARN_NO_ROLE_ASSIGNED_TITLE.getLocalized();
                String text = KeywordConstants.WARN_NO_ROLE_ASSIGNED.getLocalized();
                ConfirmationMessage roleConfirmMessage = new ConfirmationMessage(title, text) {
                    @Override
                    public boolean yes() {
                        applyInternal(close);
                        return true;
                    }
                };
                WindowPane window = roleConfirmMessage.getWindow();
                window.setWidth(new Extent(360));
                window.setHeight(new Extent(150));
                RicliApp.showWindow(window);
                return;
            }
        }

        applyInternal(close);
    }

    private void applyInternal(boolean closeWindow) {
        // Loads every original mapping in one page, starting at page 1, sized to the total count.
        List<RoleMapping> oldMappings = originalRoles.loadItems(1, originalRoles.loadTotalItemCount());
        List<RoleMapping> newMappings = selectedModel.getRoleMappings();
        List<RoleMapping> toRemove = new ArrayList<RoleMapping>();

        // A diff by equals: old mappings missing from the selection are removed, and old mappings
        // still present are dropped from the new list, which leaves only additions. For example
        // old {A, B} and new {B, C} give toRemove {A} and new {C}.
        for (RoleMapping oldMapping : oldMappings) {
            if (!newMappings.contains(oldMapping)) {
                toRemove.add(oldMapping);
            } else {
                // This changes the list returned by the selected model while walking over the old
                // list, not the list being modified.
                newMappings.remove(oldMapping);
            }
        }

        // Mappings without a role are kept out of the additions, so a confirmed warning saves the
        // other changes without them.
        for (Iterator<RoleMapping> it = newMappings.iterator(); it.hasNext();) {
            if (it.next().getRole() == null) {
                it.remove();
            }
        }

        // When nothing changed no dialog appears and the window just closes if asked; otherwise
        // closing waits for the OK button, and a cancelled dialog leaves the selector open.
        if (toRemove.size() > 0 || newMappings.size() > 0) {
            RoleCopyDialog rcd = new RoleCopyDialog(new RoleCopier(newMappings, toRemove));
            rcd.addOkButtonListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    for (ActionListener listener : dialogApplyListeners) {
                        listener.actionPerformed(e);
                    }
                    if (closeWindow) {
                        cancel();
                    }
                }
            });
            RicliApp.showWindow(rcd);
            // This runs as soon as the dialog is shown, before the user picks a copy type.
            originalRoles.firstPage();
        } else {
            if (closeWindow) {
                cancel();
            }
        }
    }

    @Override
    public void removeAllFromSelection() {
        super.removeAllFromSelection();
        // Entities still present after the base removal are counted and reported to the user.
        if (getSelectedOverviewModel().getEntityCount() > 0) {
            new NotificationMessage(KeywordConstants.WARN_ENTITIES_NOT_REMOVED_TITLE.getLocalized(),
                    KeywordConstants.WARN_ENTITIES_NOT_REMOVED.getLocalized(getSelectedOverviewModel().getEntityCount())).invoke();
        }
    }

    /**
     * Listeners added here run only after the copy dialog's OK has carried out an update, before
     * the selector closes.
     */
    public void addDialogApplyListener(ActionListener listener) {
        dialogApplyListeners.add(listener);
    }

    /**
     * Holds the two computed lists so the copy dialog can start the update once the user has
     * chosen a copy type.
     */
    class RoleCopier {

        private final List<RoleMapping> mappingsToRemove;
        private final List<RoleMapping> mappingsToAdd;

        public RoleCopier(List<RoleMapping> mappingsToAdd, List<RoleMapping> mappingsToRemove) {
            this.mappingsToRemove = mappingsToRemove;
            this.mappingsToAdd = mappingsToAdd;
        }

        public void performCopy(IRoleMapper.CopyType copyType) {
            SecurityProvider secProvider = ServiceLocator.getService(SecurityProvider.class);
            IRoleMapper roleMapper = secProvider.getRoleMapper();
            // The role mapper gets both lists in one call together with the chosen copy type.
            roleMapper.updateRoleMappings(mappingsToRemove, mappingsToAdd, copyType);
        }
    }
}
