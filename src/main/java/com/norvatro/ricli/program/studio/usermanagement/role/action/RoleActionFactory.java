/*
 * Builds the two menu actions offered for a selected role, both opening a RolePropertiesWindow for
 * that role with the given unit as context. Each action is enabled only when the base selection
 * check passes and the current user holds the matching view permission in the role's own unit.
 */
package com.norvatro.ricli.program.studio.usermanagement.role.action;

import com.norvatro.plugins.usermanagement.unit.api.Unit;
import com.norvatro.ricli.components.item.selection.ItemSelectionModel;
import com.norvatro.ricli.components.window.WisWindow;
import com.norvatro.ricli.program.studio.usermanagement.role.RolePropertiesWindow;
import com.norvatro.ricli.style.RicliImages;
import com.norvatro.ricli.util.action.AbstractSelectionModelAction;
import com.norvatro.ricli.util.action.SelectionModelAction;
import com.norvatro.security.PermissionConstants;
import com.norvatro.security.SecurityUtils;
import com.norvatro.security.roles.DefaultRole;
import com.norvatro.services.language.KeywordConstants;

public class RoleActionFactory
{

   /**
    * The returned action carries both an icon and a disabled icon; the context unit is handed to
    * the window, while the permission check uses the role's unit instead.
    */
   public static SelectionModelAction<DefaultRole> createRolePropertyAction(ItemSelectionModel selectionModel, final Unit context)
   {
      return new AbstractSelectionModelAction<DefaultRole>(selectionModel, KeywordConstants.PROPERTIES_UCASE.getLocalized(), RicliImages.ICON_PROPERTIES_SMALL.getImage(), RicliImages.ICON_PROPERTIES_SMALL_DISABLED.getImage())
      {

         @Override
         public boolean isEnabled(DefaultRole item)
         {
            // Checked first so the permission lookup only runs for an item the base action already
            // accepts.
            if (!super.isEnabled(item))
            {
               return false;
            }

            return SecurityUtils.hasPermission(item.getUnit(), PermissionConstants.ROLE_PROPERTIES_VIEW);
         }

         @Override
         protected void doAction(DefaultRole role)
         {
            RolePropertiesWindow rpw = new RolePropertiesWindow(role, context);
            WisWindow.show(rpw);
         }
      };
   }

   public static SelectionModelAction<DefaultRole> createRolePermissionAction(ItemSelectionModel selectionModel, final Unit context)
   {
      // Built without icons, unlike the properties action.
      return new AbstractSelectionModelAction<DefaultRole>(selectionModel, KeywordConstants.PERMISSIONS_UCASE.getLocalized())
      {
         @Override
         public boolean isEnabled(DefaultRole item)
         {
            if (!super.isEnabled(item))
            {
               return false;
            }

            return SecurityUtils.hasPermission(item.getUnit(), PermissionConstants.ROLE_PERMISSIONS_VIEW);
         }

         @Override
         protected void doAction(DefaultRole role)
         {
            RolePropertiesWindow rpw = new RolePropertiesWindow(role, context);
            // Opens the same window as the properties action but switches to tab index 1 before
            // showing it.
            rpw.setActiveTab(1);
            WisWindow.show(rpw);
         }
      };
   }
}
