/*
 * Builds a modal dialog for editing which entities hold which roles on one domain object. The
 * constructor creates a working item model from the caller's model, pairs an initially empty
 * search-result overview with a role overview inside an entity selector, and hands both models to
 * a controller. Applying the dialog reinitializes the caller's model, and the controller's close
 * action closes the window. Add and delete actions edit the working model, and a nested selection
 * model follows the role mapping picked inside the selected entity row so the delete action can be
 * enabled per mapping.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.assignment;

import com.norvatro.domain.IDisplayName;
import com.norvatro.domain.IDomainObject;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.entityselector.EntitySelector;
import com.norvatro.ricli.components.entityselector.EntitySelectorSettings;
import com.norvatro.ricli.components.entityselector.overview.EntityOverview;
import com.norvatro.ricli.components.entityselector.overview.EntityOverviewController;
import com.norvatro.ricli.components.entityselector.overview.EntityOverviewItemModel;
import com.norvatro.ricli.components.item.ItemModelChange;
import com.norvatro.ricli.components.item.ItemModelChangeListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionEvent;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.item.selection.impl.DefaultItemSelectionModel;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.style.InsetHelper;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.permissions.RoleAssignmentPermission;
import com.norvatro.security.roles.RoleMapping;
import com.norvatro.services.language.KeywordConstants;

import java.util.ArrayList;

import nextapp.echo.app.Extent;
import nextapp.echo.app.event.ActionEvent;
import nextapp.echo.app.event.ActionListener;

public class EntityRoleManagementWindow extends WisWindow {
    /**
     * Model passed in by the caller; the dialog only reinitializes it on apply, while edits go to
     * selectedModel.
     */
    private EntityRoleItemModel originalModel;
    private Unit unit;
    /**
     * Working model that the add and delete actions change and the role overview displays.
     */
    private EntityRoleItemModel selectedModel;
    private EntityRoleOverview roleMappings;
    private RoleEntitySelectorController entitySelectorController;
    
    public EntityRoleManagementWindow(EntityRoleItemModel roleMappingModel, Unit unit) {
        originalModel = roleMappingModel;
        this.unit = unit;
        
        // Must come after originalModel and unit are assigned, because cloneModel reads both.
        selectedModel = cloneModel();
        
        String objectName;
        IDomainObject domainObject = roleMappingModel.getModel().getDomainObject();
        // The title uses the display name when the object provides one, otherwise its string form,
        // quoted after a space, for example the localized heading followed by ` "Sales"`.
        if (domainObject instanceof IDisplayName) {
            objectName = " \"" + ((IDisplayName)domainObject).getDisplayName() + "\"";
        } else {
            objectName = " \"" + domainObject + "\"";
        }
        
        setTitle(KeywordConstants.ROLE_ASSIGNMENTS.getLocalized() + objectName);
                
        setModal(true);
        setInsets(InsetHelper.POPUP_INSIDE);
        setHeight(new Extent(540));
        setWidth(new Extent(715));
        
        // Shared by the result overview and the selector controller, so search results the
        // controller produces appear in this view.
        EntityOverviewItemModel searchedModel = new EntityOverviewItemModel(unit);
        EntityOverviewController searchedEntitiesOverviewController = new EntityOverviewController(
                KeywordConstants.RESULT_UCASE.getLocalized(), new ArrayList<>(), searchedModel, true, false);
        // roleMappings must exist before both actions and SubItemSelectionModel, whose constructor
        // registers on its selection model and reads its item model.
        roleMappings = new EntityRoleOverview(unit, selectedModel);
        roleMappings.setAddRoleAction(new AddRoleAction(roleMappings.getItemSelectionModel()));
        // Adding works on the selected entity row, deleting on the single role mapping chosen
        // inside that row.
        roleMappings.setDeleteRoleAction(new DeleteRoleAction(new SubItemSelectionModel()));
        EntityOverview searchedView = searchedEntitiesOverviewController.getView();
        searchedView.setPane(true);
        
        EntitySelector view = new EntitySelector(searchedView, roleMappings, 127, 127);
        view.setDefaultPageSizes(10, 20);
        view.setRightWidth(new Extent(335));
        EntitySelectorSettings settings = new EntitySelectorSettings();
        settings.setDuplicatesAllowed(true);
        entitySelectorController = new RoleEntitySelectorController(unit, settings, view, selectedModel,
                searchedModel, roleMappingModel.getModel());
        // Only the caller's model is refreshed here; selectedModel keeps the dialog's edits.
        entitySelectorController.addDialogApplyListener(new ActionListener() {            
            public void actionPerformed(ActionEvent e) {
                originalModel.reinitialize();
            }            
        });
        entitySelectorController.addCloseActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                userClose();
            }
        });
        add(entitySelectorController.getView());
    }
    
    /**
     * Builds a separate item model from the original's underlying model and unit, so the dialog
     * edits this instance instead of originalModel.
     */
    private EntityRoleItemModel cloneModel() {
        return new EntityRoleItemModel(originalModel.getModel(), unit);
    }

    @Override
    public void dispose() {
        // The controller is released before the window's own disposal.
        entitySelectorController.dispose();
        super.dispose();
    }

    private class AddRoleAction extends AbstractSelectionModelAction<EntityRoleMappingItem> {
        public AddRoleAction(ItemSelectionModel selectionModel) {
            super(selectionModel, KeywordConstants.ADD_ROLE.getLocalized(), RicliImages.ICON_ADD_SMALL.getImage(),
                    RicliImages.ICON_ADD_SMALL_DISABLED.getImage());
        }

        @Override
        protected void doAction(EntityRoleMappingItem item) {
            // Adds the row's entity to the working model again, read from element 0, so the item
            // must hold at least one mapping; the row is then reselected.
            selectedModel.addEntity(item.getRoleMappings()[0].getEntity());
            roleMappings.getItemSelectionModel().setSelectedItem(item);
        }
    }
    
    private class DeleteRoleAction extends AbstractSelectionModelAction<RoleMapping> {
        public DeleteRoleAction(ItemSelectionModel selectionModel) {
            super(selectionModel, KeywordConstants.DELETE_UCASE.getLocalized(), RicliImages.ICON_DELETE_SMALL.getImage(),
                    RicliImages.ICON_DELETE_SMALL_DISABLED.getImage());
        }

        @Override
        protected void doAction(RoleMapping item) {
            selectedModel.removeRoleMapping(item);
        }
        
        /**
         * Disabled when the base check fails, when the mapping has no role, or when SecurityUtils
         * denies a RoleAssignmentPermission for that role on the mapping's resource.
         */
        @Override
        public boolean isEnabled(RoleMapping item) {
            if (!super.isEnabled(item)) {
                return false;
            }
            
            if (item.getRole() == null) {
                return false;
            }
            
            return SecurityUtils.hasPermission(item.getResource(),
                    new RoleAssignmentPermission(item.getRole()));
        }
    }
    
    /**
     * Tracks the role mapping selected inside the currently selected entity row.
     */
    private class SubItemSelectionModel extends DefaultItemSelectionModel<RoleMapping>
            implements ItemSelectionListener<EntityRoleMappingItem> {
        /**
         * Listens for entity-row selection and for content changes of the working model; after any
         * change it clears its selection and re-registers on every row, so rows present after the
         * change also report to it.
         */
        private SubItemSelectionModel() {
            roleMappings.getItemSelectionModel().addItemSelectionListener(this);
            selectedModel.addChangeListener(new ItemModelChangeListener<EntityRoleMappingItem>() {
                @Override
                public void contentChanged(ItemModelChange event) {
                    SubItemSelectionModel.this.setSelectedItem(null);
                    attachListeners();
                }
            });
            attachListeners();
        }

        /**
         * One listener shared by all rows; it copies a row's mapping selection into this model.
         */
        private ItemSelectionListener<RoleMapping> listener;
        {
            listener = new ItemSelectionListener<RoleMapping>() {
                @Override
                public void itemSelected(ItemSelectionEvent<RoleMapping> event) {
                    SubItemSelectionModel.this.setSelectedItem(event.getItem());
                }

                @Override
                public void itemDeselected(ItemSelectionEvent<RoleMapping> event) {
                    SubItemSelectionModel.this.setSelectedItem(null);
                }
            };
        }
        
        private void attachListeners() {
            for (EntityRoleMappingItem item : roleMappings.getModel().getItems()) {
                item.getItemSelectionModel().addItemSelectionListener(listener);
            }
        }
        
        @Override
        public void itemSelected(ItemSelectionEvent<EntityRoleMappingItem> event) {
            this.setSelectedItem(null);
            event.getItem().getItemSelectionModel().addItemSelectionListener(listener);
        }

        /**
         * Clears this selection and every row's mapping selection, then stops listening to the
         * deselected row.
         */
        @Override
        public void itemDeselected(ItemSelectionEvent<EntityRoleMappingItem> event) {
            this.setSelectedItem(null);
            for (EntityRoleMappingItem item : roleMappings.getModel().getItems()) {
                item.getItemSelectionModel().setSelectedItem(null);
            }
            event.getItem().getItemSelectionModel().removeItemSelectionListener(listener);
        }
    }
}
