/*
 * Builds the overview that lists synchronizer descriptors for one context unit and wires its
 * actions. The static factory creates the item model, the overview with its list renderer, title
 * and icon, then the controller, and only then calls init. The constructor hangs delete, add,
 * properties, context-menu, default and run actions on the overview. Every selection-based action
 * shares the overview's item selection model, so each one works on whatever item is selected. Each
 * action's isEnabled first applies the base class check and then a permission or capability check
 * on that item.
 */
package com.norvatro.ricli.program.studio.tools.ldap.synchronizeroverview;

import com.norvatro.entity.sync.EntitySynchronizerDescriptorSH;
import com.norvatro.plugins.usermanagement.UserManagement;
import com.norvatro.plugins.usermanagement.sync.EntitySynchronizerDescriptorImpl;
import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.RicliApp;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.message.impl.NotificationMessage;
import com.norvatro.ricli.components.overview.DefaultSelectionModelDeleteAction;
import com.norvatro.ricli.components.overview.OverviewButton;
import com.norvatro.ricli.components.overview.impl.DefaultCollapsed;
import com.norvatro.ricli.components.overview.impl.DefaultExpanded;
import com.norvatro.ricli.components.overview.impl.DefaultOverview;
import com.norvatro.ricli.components.overview.impl.DefaultOverviewController;
import com.norvatro.ricli.components.render.list.AbstractListItemRenderer;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.components.wizard.impl.DefaultWizard;
import com.norvatro.ricli.components.wizard.impl.DefaultWizardModel;
import com.norvatro.ricli.components.wizard.impl.WizardWindow;
import com.norvatro.ricli.program.studio.tools.ldap.properties.SynchronizerPropertiesWindow;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.Component;
import nextapp.echo.app.event.ActionEvent;

/**
 * Controller for overview showing all LDAP synchronizer objects in the system.
 */
public class SynchronizerOverviewController
        extends DefaultOverviewController<SynchronizerItemModel, EntitySynchronizerDescriptorImpl> {
    /**
     * Creates new overview.
     *
     * @param contextUnit Context unit
     * @return Controller
     */
    public static SynchronizerOverviewController createOverview(final Unit contextUnit) {
        // The one model instance is handed to both the overview and the controller, so both see
        // the same list of items for the context unit.
        SynchronizerItemModel model = new SynchronizerItemModel(contextUnit);
        DefaultOverview<SynchronizerItemModel> overview = new DefaultOverview<SynchronizerItemModel>(model);
        // The list renderer uses SynchronizerItemRenderer below, which shows the name when
        // collapsed and the name plus the description, when permitted, when expanded.
        overview.setItemPaneRenderer(new ListItemPaneRenderer(overview,
                new SynchronizerItemRenderer()));
        overview.setName(KeywordConstants.LDAP_SERVER_OVERVIEW_TITLE.getLocalized());
        overview.setIcon(RicliImages.ICON_LDAP_SMALL.getImage());
        // The factory calls init only after the constructor has attached all actions and the run
        // button to the overview.
        SynchronizerOverviewController controller = new SynchronizerOverviewController(model, overview, contextUnit);
        controller.init();
        return controller;
    }

    /**
     * Creates controller.
     *
     * @param model Model
     * @param overview Overview
     * @param contextUnit Context unit
     */
    public SynchronizerOverviewController(SynchronizerItemModel model,
                                          DefaultOverview<SynchronizerItemModel> overview, Unit contextUnit) {
        super(model, overview);
        // This single selection model feeds the delete, properties and run actions, so all three
        // act on the same selected item.
        ItemSelectionModel itemSelectionModel = overview.getItemSelectionModel();
        DefaultSelectionModelDeleteAction deleteAction = new DeleteSynchronizerAction(itemSelectionModel);
        // Attaches the localized removal warning to the delete action as its additional message.
        deleteAction.setAdditionalMessage(KeywordConstants.LDAP_SERVER_REMOVE_WARNING.getLocalized());
        overview.setDeleteAction(deleteAction);
        // The add action ignores the selection. It uses the context unit both for its permission
        // check and as the target of the creation wizard.
        overview.setAddAction(new AddSynchronizerAction(contextUnit));
        SynchronizerPropertiesAction propertiesAction = new SynchronizerPropertiesAction(itemSelectionModel);
        overview.setPropertiesAction(propertiesAction);
        // The same propertiesAction instance serves as the properties action, a context-menu entry
        // and the default action, so all three share one enabled rule.
        overview.setContextMenuActions(new Action[]{propertiesAction, deleteAction});
        overview.setDefaultAction(propertiesAction);
        OverviewButton button = new OverviewButton();
        // The run action is bound to a plain overview button through ButtonActionMapper, and the
        // button is added at index 1 of the overview's buttons.
        ButtonActionMapper.connect(button, new RunSynchronizerAction(itemSelectionModel));
        overview.addButton(button, 1);
    }

    /**
     * The "synchronize now" action for the selected synchronizer, with its own enabled and
     * disabled icons.
     */
    private static class RunSynchronizerAction
            extends AbstractSelectionModelAction<EntitySynchronizerDescriptorImpl> {
        /**
         * Creates action.
         *
         * @param itemSelectionModel Selection model
         */
        public RunSynchronizerAction(final ItemSelectionModel itemSelectionModel) {
            super(itemSelectionModel, KeywordConstants.LDAP_SERVER_SYNCHRONIZE_NOW.getLocalized(),
                    RicliImages.ICON_SYNCHRONIZER_EXECUTE_SMALL.getImage(),
                    RicliImages.ICON_SYNCHRONIZER_EXECUTE_SMALL_DISABLED.getImage());
        }

        @Override
        protected void doAction(EntitySynchronizerDescriptorImpl item) {
            // runAsynchronous hands the item to the user-management synchronization controller.
            // The notification that follows only reports that synchronization has started.
            UserManagement.getInstance().getSynchronizationController().runAsynchronous(item);
            new NotificationMessage(KeywordConstants.LDAP_SERVER_SYNCHRONIZE_STARTED_TITLE.getLocalized(),
                    KeywordConstants.LDAP_SERVER_SYNCHRONIZE_STARTED_MSG.getLocalized()).invoke();
        }

        @Override
        public boolean isEnabled(EntitySynchronizerDescriptorImpl item) {
            // The base class check runs first. Running a synchronizer then requires the
            // properties-edit permission on that item, not a separate run permission.
            if (!super.isEnabled(item)) {
                return false;
            }
            return SecurityUtils.hasPermission(item, PermissionConstants.SYNCHRONIZER_PROPERTIES_EDIT);
        }
    }

    /**
     * Builds the two list views of a synchronizer item: collapsed and expanded.
     */
    private static class SynchronizerItemRenderer
            extends AbstractListItemRenderer<EntitySynchronizerDescriptorImpl> {
        @Override
        protected Component getCollapsed(EntitySynchronizerDescriptorImpl item) {
            return new DefaultCollapsed(item.getDisplayName(), null);
        }

        @Override
        protected Component getExpanded(EntitySynchronizerDescriptorImpl item) {
            // The description stays null unless EntitySynchronizerDescriptorSH.mayGetDescription
            // allows reading it for this item, so the expanded view can show the name alone.
            String description = null;
            if (EntitySynchronizerDescriptorSH.mayGetDescription(item)) {
                description = item.getDescription();
            }
            return new DefaultExpanded(item.getDisplayName(), description, null);
        }
    }

    /**
     * A delete action that also asks EntitySynchronizerDescriptorSH whether this particular
     * synchronizer may be deleted.
     */
    private final class DeleteSynchronizerAction
            extends DefaultSelectionModelDeleteAction<EntitySynchronizerDescriptorImpl> {
        private DeleteSynchronizerAction(ItemSelectionModel model) {
            super(model);
        }

        @Override
        public boolean isEnabled(EntitySynchronizerDescriptorImpl item) {
            if (!super.isEnabled(item)) {
                return false;
            }
            // Reached only when the base delete check passes. Both the base check and mayDelete
            // must agree before delete is enabled.
            return EntitySynchronizerDescriptorSH.mayDelete(item);
        }
    }

    /**
     * Opens the wizard that creates a new synchronizer under the context unit.
     */
    private static class AddSynchronizerAction extends AbstractAction {
        private final Unit contextUnit;

        /**
         * Creates action.
         *
         * @param contextUnit Context unit
         */
        public AddSynchronizerAction(Unit contextUnit) {
            super(KeywordConstants.ADD_UCASE.getLocalized(), RicliImages.ICON_ADD_SMALL.getImage(),
                    RicliImages.ICON_ADD_SMALL_DISABLED.getImage());
            this.contextUnit = contextUnit;
            // The enabled state is computed once, here, from the SYNCHRONIZER_ADD permission on
            // the context unit, and nothing in this class recomputes it.
            setEnabled(SecurityUtils.hasPermission(contextUnit,
                    PermissionConstants.SYNCHRONIZER_ADD));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Each click builds a fresh wizard panel and controller, so no input carries over from
            // an earlier run. The wizard holds only this one panel.
            WizardAddSynchronizerDescriptor addUserPropertiesPanel = new WizardAddSynchronizerDescriptor(contextUnit);
            WizardController wc = new WizardController(new DefaultWizard(new DefaultWizardModel()));
            wc.registerWizardPanel(addUserPropertiesPanel);
            WizardWindow.show(new WizardWindow(wc, KeywordConstants.LDAP_SERVER_ADD.getLocalized()));
        }
    }

    /**
     * Opens the properties window for the selected synchronizer.
     */
    private static class SynchronizerPropertiesAction
            extends AbstractSelectionModelAction<EntitySynchronizerDescriptorImpl> {
        /**
         * Creates action.
         *
         * @param selectionModel Selection model
         */
        public SynchronizerPropertiesAction(ItemSelectionModel selectionModel) {
            super(selectionModel, KeywordConstants.PROPERTIES_UCASE.getLocalized(),
                    RicliImages.ICON_PROPERTIES_SMALL.getImage(),
                    RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage());
        }

        @Override
        public boolean isEnabled(EntitySynchronizerDescriptorImpl item) {
            if (!super.isEnabled(item)) {
                return false;
            }
            // Viewing properties needs only the view permission, while the run action needs the
            // edit permission.
            return SecurityUtils.hasPermission(item, PermissionConstants.SYNCHRONIZER_PROPERTIES_VIEW);
        }

        @Override
        protected void doAction(EntitySynchronizerDescriptorImpl item) {
            // Any exception from building or showing the window is passed to RicliApp.throwable,
            // so it does not propagate out of doAction.
            try {
                SynchronizerPropertiesWindow window = new SynchronizerPropertiesWindow(item);
                WisWindow.show(window);
            } catch (Exception e) {
                RicliApp.throwable(e);
            }
        }
    }
}
