/*
 * Builds and wires the overview of one unit's child units. getOverview creates the item model, the
 * overview and the controller, then calls init; callers of the public constructor must call init
 * themselves. The constructor adds the toolbar buttons, the context menu and the add, delete and
 * properties actions. The selection-based actions come from EntityActionFactory and act on the
 * overview's selection model. The two inner actions act on the unit itself and check the user's
 * permissions on it.
 */
package com.norvatro.ricli.program.studio.usermanagement.entity.unit;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.button.action.ButtonActionMapper;
import com.norvatro.ricli.components.item.selection.ItemSelectionListener;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.menu.action.MenuSeparatorAction;
import com.norvatro.ricli.components.overview.OverviewButton;
import com.norvatro.ricli.components.overview.impl.DefaultOverview;
import com.norvatro.ricli.components.overview.impl.DefaultOverviewController;
import com.norvatro.ricli.components.properties.DefaultTabbedPropertiesWindow;
import com.norvatro.ricli.components.render.list.EntityListItemRenderer;
import com.norvatro.ricli.components.render.list.ListItemPaneRenderer;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.components.wizard.WizardController;
import com.norvatro.ricli.program.studio.usermanagement.entity.action.EntityActionFactory;
import com.norvatro.ricli.program.studio.usermanagement.entity.unit.add.AddUnitWizard;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractAction;
import com.norvatro.ricli.util.action.Action;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.services.language.KeywordConstants;

import nextapp.echo.app.event.ActionEvent;

public class UnitOverviewController extends DefaultOverviewController<UnitItemModel, UnitItem> implements ItemSelectionListener<UnitItem> {

   /**
    * The unit whose children are listed; both inner actions read it.
    */
   private Unit unit;

   private SelectionModelAction<UnitItem> deleteAction;

   private SelectionModelAction<UnitItem> propertiesAction;

   public static UnitOverviewController getOverview(final Unit unit) {
      final UnitItemModel companyItemModel = new UnitItemModel(unit);
      final DefaultOverview<UnitItemModel> overview = new DefaultOverview<>(companyItemModel);

      final UnitOverviewController uoc = new UnitOverviewController(unit, companyItemModel, overview);
      // Must follow construction, so the factory returns only a controller on which init has run.
      uoc.init();

      return uoc;
   }

   public UnitOverviewController(final Unit unit, final UnitItemModel model, final DefaultOverview<UnitItemModel> overview) {
      super(model, overview);

      this.unit = unit;

      // add separator
      overview.addSeparator(3);

      OverviewButton e = new OverviewButton();
      // This button opens the properties of the listed unit itself, not of a selected child; its
      // action is attached further down.
      e.setIcon(RicliImages.ICON_PROPERTIES_SMALL.getImage());

      overview.addButton(e, 4);

      // add context menu actions

      final ItemSelectionModel selectionModel = overview.getItemSelectionModel();
      deleteAction = EntityActionFactory.createDeleteUnitActionOld(selectionModel);
      propertiesAction = EntityActionFactory.createUnitPropertiesAction(unit, selectionModel);
      final SelectionModelAction sendInvitationAction = EntityActionFactory.createUnitInviteAction(selectionModel);

      // Menu order is properties, invitation and delete, with separators between them. Properties,
      // at index 0, is also the default action.
      Action[] actions = new Action[] { propertiesAction, MenuSeparatorAction.INSTANCE, sendInvitationAction, MenuSeparatorAction.INSTANCE, deleteAction, };

      overview.setContextMenuActions(actions);
      overview.setDefaultAction(actions[0]);

      overview.setItemPaneRenderer(new ListItemPaneRenderer(overview, new EntityListItemRenderer(false, true, true)));

      overview.setIcon(RicliImages.ICON_UNIT_HEADER_MEDIUM.getImage());
      overview.setName(KeywordConstants.UNITS_UCASE.getLocalized());
      overview.setDeleteAction(deleteAction);
      overview.setPropertiesAction(propertiesAction);
      overview.setAddAction(new AddUnitAction());

      // Must come after unit is assigned, because OwnUnitPropertiesAction reads it in its
      // constructor to build its label.
      ButtonActionMapper.connect(e, new OwnUnitPropertiesAction());

      // A second button for the invitation action, sharing the selection-based action that the
      // context menu uses.
      e = new OverviewButton();
      ButtonActionMapper.connect(e, sendInvitationAction);

      overview.addButton(e, 1);
   }

   /**
    * Opens the add-unit wizard for the current unit.
    */
   private class AddUnitAction extends AbstractAction {

      public AddUnitAction() {
         super(KeywordConstants.ADD_UCASE.getLocalized(), RicliImages.ICON_ADD_SMALL.getImage(), RicliImages.ICON_ADD_SMALL_DISABLED.getImage());
      }

      @Override
      public boolean isEnabled() {
         // Disabled when the base action is disabled; otherwise enabled only if the user holds
         // COMPANY_ADD on the current unit.
         if (!super.isEnabled()) {
            return false;
         }

         return SecurityUtils.hasPermission(unit, PermissionConstants.COMPANY_ADD);
      }

      @Override
      public void actionPerformed(final ActionEvent e) {
         final WizardController controller = AddUnitWizard.createAddUnitWizardController(unit);
         AddUnitWizard.showAddUnitWizard(controller);
      }
   }

   private class OwnUnitPropertiesAction extends AbstractAction {

      public OwnUnitPropertiesAction() {
         // The label includes the unit's display name as it is when the action is created.
         super(KeywordConstants.PROPERTIES_UCASE.getLocalized() + " (" + unit.getDisplayName() + ")", RicliImages.ICON_PROPERTIES_SMALL.getImage(),
               RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage());
      }

      @Override
      public boolean isEnabled() {
         if (!super.isEnabled()) {
            return false;
         }

         // Requires COMPANY_PROPERTIES_VIEW on the unit itself.
         return SecurityUtils.hasPermission(unit, PermissionConstants.COMPANY_PROPERTIES_VIEW);
      }

      @Override
      public void actionPerformed(ActionEvent e) {
         // Opens the tabbed properties window for the unit itself, under the given properties key.
         WisWindow.show(new DefaultTabbedPropertiesWindow(unit, "com.norvatro.usermanagement.unit.properties"));
      }
   }
}
